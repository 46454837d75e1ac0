package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;

/**
 * Removes categories and positions from the layout of the current device.
 */
public class PruningManager implements IHWEPConstants, IDevKitConstants
{
	/**
	 * The device is fixed at construction, and both prune methods read its layout through it.
	 */
	private Device m_currentDevice;
	private StringFactory		m_sf;

/*******Constructor************************************/

public  PruningManager ( Device currentDevice, StringFactory sf)
		{
			m_currentDevice			= currentDevice;
			m_sf					= sf;
		}

/****************************************************/

// Prunes category of given category name

public void LayoutTabPrune (String categoryName)
	{
		String stringEntry	= null;
		LayoutAttribute la = (LayoutAttribute)m_currentDevice.getElement("LayoutAttribute");
		int categoryCount	= la.getNumCategories();

		// look through the categories; when the title of one matches
		// the given category name, prune it

		for (int id =0; id < categoryCount ; id++)
			{
				// Categories are keyed by their index as a decimal string, "0" up to count-1. An
				// index with no entry is skipped.
				CategoryAttribute catAttr =(CategoryAttribute)la.getElement(Integer.toString(id));
				if(catAttr!=null)
					{
						String title		= (String)catAttr.getElement("title");
						// The title is a string key. The resolved text is compared with the given
						// name, ignoring case.
						stringEntry			= m_sf.getString(title);
						if(stringEntry.equalsIgnoreCase(categoryName))
							{
								// Only slot 0 is filled; the other entries stay null.
								Integer[]	positionNumbers = new Integer[categoryCount];
								positionNumbers[0] = new Integer(id);
								la.removeItems(positionNumbers);

								// Only the first matching category is removed; later ones with the
								// same title are kept.
								return;
							}
					   }
			}
	}
// prunes the given position name in given category
public void LayoutPositionPrune (String categoryName, String positionName)
	{
		String stringEntry 				= null;
		LayoutAttribute la 				= (LayoutAttribute)m_currentDevice.getElement("LayoutAttribute");
		int categoryCount 				= la.getNumCategories();

		int positionCount			    = 0;

		// First we need to get the category  in which the layout  is to be removed.
		for (int indexCat=0; indexCat < categoryCount ; indexCat++)
			{
				CategoryAttribute catAtt =(CategoryAttribute)la.getElement(Integer.toString(indexCat));
				if(catAtt!=null)
					{
						String title = (String)catAtt.getElement("title");
						stringEntry			= m_sf.getString(title);
						if(stringEntry.equalsIgnoreCase(categoryName))
							{
			   					positionCount =catAtt.getNumPositions();
					   			for (int indexPos =0; indexPos < positionCount ; indexPos++)
  									 {
				  						PositionAttribute positionAttr =(PositionAttribute)catAtt.getElement(Integer.toString(indexPos ));
				  						if(positionAttr!=null)
				 							{
												String positionTitle = (String)positionAttr.getElement("title");
												stringEntry			 = m_sf.getString(positionTitle);
												if(stringEntry.equalsIgnoreCase(positionName))
													{
														// The position is given as a (category index,
														// position index) pair. Only slot 0 is set.
														Pair[] positionNumbers = new Pair[positionCount*categoryCount];
														Pair p =new Pair(indexCat,indexPos ) ;
														positionNumbers[0] = p;
														la.removeItems(positionNumbers);
														// This break leaves only the position loop. The
														// category loop goes on, so a later category with
														// the same title is searched too.
														break;
													}
				 							}
					  					}
							}
				   	 }
	}

}
}
