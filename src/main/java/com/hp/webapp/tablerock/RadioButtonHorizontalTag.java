package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.Attribute;
import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import java.util.Iterator;
import java.util.StringTokenizer;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * This program will take in a variety of parameters and then print a horizontal row of radio buttons to the screen. The button values are
 * taken from the DeviceInformationAttribute of the current device.
 * <br /><h3>Calling the program</h3>
 * <blockquote>The current way to call the program:
 * <code><br />&lt;hTags:radioButtonHorizontal buttonName=\"PaperTypeChoice\" numChoices=\"4\" checkedChoice=\"0\" cellWidth=\"25\" showBorder=\"false\"
 * showText=\"true\" textString=\"Thick glossy - Thick matte - Plain paper\" supportContents=\"PenTypeChoices.SelectablePenType\"
 * supportString=\"Glossy-Matte-Plain\" /&gt;</code>
 * </blockquote>
 * <code>supportContents</code> is represented as the container name in which the radio buttons need to be placed. With periods "." in between the container names
 * <blockquote>
 * 		The names of the elements in this container are iterated, and the last dot-separated field of each name is compared
 * 		with the entries of <code>supportString</code>.
 * 	</blockquote>
 * <code>SupportString</code> represents the extension that should be added to the container name to which the radio button should refer.
 * <blockquote><br />
 * 		These are separated by the delimiter "-". For each value in supportString there should be a corresponding container element to which to point (supportContents)
 * 		<blockquote>
 * 			-- A container element ending in <code>.SelectablePen1</code> is matched by the <code>supportString</code> entry <i>SelectablePen1</i><br />
 * 			-- The value of the matched element becomes the value of the radio button<br />
 * 	</blockquote>
 * <code>textString</code> represents the set of values that will be written underneath each corresponding radio button according to the value in
 * 	<i>supportString</i>
 * 	<blockquote><br />
 * 		<code>textString</code> will have delimiters including "-" values between each desired text value<br />
 * 		Pay attention to the placement/order of each text variable. These should have a correspondence with the order of <i>supportString</i>
 *		</blockquote>
 * @param buttonName String The name of the radio button
 * @param numChoices String value (should be a numeric value 1.. ) of the number of choices
 * @param checkedChoice String value (should be a numeric value) of the element that should be checked
 * @param cellWidth String value (% value) This is the percentage value (I.E "33" translates to 33%) of the width of each column
 * @param showBorder Boolean String (true or false) designating  whether the table should have a border or not.
 * @param showText Boolean String (true or false) designating whether the description text below each radio button should be shown or not.
 * @param textString String a series of designated values to be printed under the radio button when showText is set to true<br />
 *	<i>See NOTE above on placement of text values</i>
 * @note For variable <i>SupportString</i> the values must be corresponding to <i>supportContents</i> containers. They must also be separated by the delimiter "-"
 */


public class RadioButtonHorizontalTag extends TagSupport implements IHWEPConstants, IDevKitConstants
{
	String buttonName			= "buttonName";
	String numChoices			= "0";
	String checkedChoice		= "0";
	String cellWidth			= "0";
	String showBorder			= "false";
	String showText				= "false";
	String textString			= null;
	String supportContents		= null;
	String supportString		= null;

	private StringFactory		m_sf;
	private Device 				m_currentDevice;
	private DeviceStringMap		m_dsm;
	
/**sets the button Name
	@param buttonName String name for radio buttons
	*/
	public void setButtonName (String buttonName )
	{
		this.buttonName = buttonName;
	}
/**sets the number of choices
	@param numChoices String number of choices for the radio buttons
	*/
	public void setNumChoices (String numChoices)
	{
		this.numChoices = numChoices;
	}
/**sets the choice that will be checked
	@param checkedChoice String choice to be initially checked
	*/
	public void setCheckedChoice (String checkedChoice)
	{
		this.checkedChoice = checkedChoice;
	}
/**sets the width of each cell
	@param cellWidth String The percentage of the width each cell should take up
	*/
	public void setCellWidth (String cellWidth)
	{
		this.cellWidth = cellWidth;
		// The percent sign is added here, so "25" becomes "25%" in every cell.
		this.cellWidth += "%";
	}
/**sets the table border
	@param showBorder String True to show a border, false for no border
	*/
	public void setShowBorder (String showBorder)
	{
		this.showBorder = showBorder;
	}
/**sets whether the text should be shown or not
	@param showText String True to show the text, false to ignore text values
	*/
	public void setShowText (String showText)
	{
		this.showText = showText;
	}
/**sets the text of all data to be put under the radio buttons
	@param textString String Value for each radio button listed, separated by "-"
	*/
	public void setTextString (String textString)
	{
		this.textString = textString;
	}
/**Sets a container to look for the path so that radio buttons may be mapped to it
	@param supportContents String value for a container to look for specifically
	*/
	public void setSupportContents(String supportContents)
	{
		this.supportContents = supportContents;
	}
/**Provides a list of extensions to be added to supportContents in order to derive the actual path up unto the element name
	@param supportString String value for a container to look for specifically
	*/
	public void setSupportString (String supportString)
	{
		this.supportString = supportString;
	}

///////////////////////////////////////////////////
// For the output radiobuttons, we would like to
// 1 - Create a table with x columns that consist of a table ( determined by the integer value passed in and assigned to numChoices)
// 2 - Each containing a single radio button ( the one whose value equals checkedChoice is checked)
// 3	Directly beneath, place the all the text values associated with each radio button
//
///////////////////////////////////////////////////
public int doStartTag()
	{
		// declare variables and gather instances of other necessary classes
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");

		int		result		= EVAL_BODY_INCLUDE;
		int 	counter		= 0;
		String	button_Name	= buttonName;
		String devAddress	= null;
		int		button_Count = Integer.parseInt(numChoices);
		// The value is parsed only as a check. Later it is compared as a string with each device
		// value, not as an index.
		Integer.parseInt( checkedChoice);		// checkedChoice must be numeric

		// The address is taken from the "device" parameter, or else from "advDevice". With
		// neither, SKIP_BODY is returned and nothing is written.
		devAddress		= super.pageContext.getRequest().getParameter("device");
		if(devAddress==null)
			devAddress		= super.pageContext.getRequest().getParameter("advDevice");
			
		if(devAddress==null)	return TagSupport.SKIP_BODY;		// if no device, nothing we can do, exit
		try
			{
				DeviceEnumerator dm = (DeviceEnumerator)super.pageContext.getSession().getAttribute("DeviceManager");
				m_currentDevice = dm.getDevice(devAddress);
			}
		catch(EnumerationException ee)
			{
				LogFile.msg("RadioButtonHorizontalTag: doStartTag: "+ee.toString());
				try
					{
						super.pageContext.include("/"+"/ErrorPageInclude.jsp?param=nouse"+"&"+"message"+"="+"res_err_v1");
					}
				catch(Exception e) { }
				return TagSupport.SKIP_BODY;
		}				
						
						
		m_dsm	= (DeviceStringMap)m_currentDevice.getElement("DeviceStringMap");
		/******************************* Check for integrity of the Static XML file **********************/
		Attribute DI			= (Attribute)m_currentDevice.getElement("DeviceInformationAttribute");
		// A single update with "Complete" is tried. If the error remains, it is only logged and
		// rendering continues.
		if (DI.getLastError()!=null)
			{
				DebugOutput.println("RadioButtonHorizontalTag:  Error in Static XML Data.  Updating the attribute...", 5);
				DI.update(Attribute.updateComplete, DI.m_updateTarget);							// Update the value of the attribute
				if (DI.getLastError()!=null)										// And if the error isn't fixed now, then we're in trouble
					DebugOutput.println("RadioButtonHorizontalTag:  Error in Static XML Data after update.  The update didn't work.", 5);
			}

		// create new Iterator class with most up to date status on the elements
		Iterator it = null;
		if(DI!=null)
			it = DI.getNameIterator(supportContents);		// get the iterator for the names in supportContents
		/**********************************************************************************************/

		// create the html table
		try {
			super.pageContext.getOut().println("<table width=\"90%\" cellpadding=\"0\" cellspacing=\"0\" ");
						if (showBorder.compareTo("true") ==0 )
							{
								super.pageContext.getOut().println("border =\"1\" bordercolor=\"#000000\">" );
							}
				  		 else
				   			{
								super.pageContext.getOut().println("border =\"0\">" );
				   			}
      		// create a row in the table
			super.pageContext.getOut().println("<tr>" );
			super.pageContext.getOut().println("<td border=\"0\">" );

			// print out a new row in the table
			super.pageContext.getOut().println("<table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
			super.pageContext.getOut().println("<tr>" );

			String containerStringName	= null;
			StringBuffer sb 			= new StringBuffer();
			String lastElementValue		= null;
			Object o 					= null;
			// supportString must hold at least one entry separated by "-". Otherwise this call
			// throws, and the catch below ends output part way through the table.
			StringTokenizer tokenizer	= new StringTokenizer(supportString, "-");		// token the support string to allow for proper support references in container and the entire container name
			String tokenizerEntry			= tokenizer.nextToken();
			if (DI != null && it!=null)
				{
		   	 // Each button needs a scan of the names until one whose last dot-separated field
		   	 // equals the current supportString entry. Buttons therefore follow supportString
		   	 // order, not container order. If an entry matches no name, the iterator runs out and
		   	 // no later entries are written.
		   	 while  	(it.hasNext() && counter < button_Count) 		// stop once numChoices buttons have been written
						{
		   					// Capacity is never less than length, and delete stops at the length,
		   					// so this clears the whole buffer.
		   					sb.delete(0, sb.capacity()); 							// clear to allow new string for next loop operation
		 					o = it.next();											// obtain the iterator value
							sb.append(o);
							containerStringName				= sb.toString();		// obtain the string value of container name
							StringTokenizer	tokenizer1			= new StringTokenizer(containerStringName, ".");	// token the string into separate fields
							/*the final value represents the last element after all of the delimiters have been parsed. This element's value is also
				   			compared with the supportString value so that we are sure where to stop */
							while 	(tokenizer1.hasMoreTokens()) {lastElementValue		= tokenizer1.nextToken();}

							// For "PenTypeChoices.SelectablePen1" the last field is
							// "SelectablePen1". The compare is case-sensitive. A name with no dot
							// is compared whole.
							if (lastElementValue.compareTo(tokenizerEntry) == 0)		// find the correct element to point to
								{
									// The device value becomes the radio value. It is checked only
									// when it equals checkedChoice exactly as a string, so "1" and
									// "01" differ.
									String value								= (String) DI.getElement(containerStringName); // get the correct value
									super.pageContext.getOut().println("<td width=\"" + cellWidth + "\" align=\"center\"><input type=\"radio\" value=\"" + value +
										 "\" name=\"" + button_Name + "\" ");
									// compare the checked field with the value within the radio button
									if (value.compareTo(checkedChoice) == 0)
										{
											super.pageContext.getOut().println("checked > </td>");
										}
									else
										{
											super.pageContext.getOut().println(" > </td>");
										}
									counter++;
									// now reset the iterator and the token to read in the next set of values
									if (counter < button_Count)
										{
											// The scan restarts from the first name for the next
											// entry. supportString must then hold at least
											// numChoices entries, or nextToken throws here.
											it			= DI.getNameIterator(supportContents);
											tokenizerEntry	= tokenizer.nextToken();
										}
								}
						}
				}

      	 // complete the row
      	 super.pageContext.getOut().println("</tr>" );
      	// write all of the text information which is directly associated with the corresponding radio button
			counter		= 0;
			// The text row does not depend on how many buttons were written. Up to numChoices
			// cells are taken from textString in order.
			if (showText.compareTo("true") == 0 && textString != null)
				{
					// create the token which will refer to the Text values, delimited with "-"
					StringTokenizer st = new StringTokenizer(textString, "-");
					String value = null;
					super.pageContext.getOut().println("<tr>" );
					// while we have remaining tokens, and while counter is less than the total number of choices, keep printing out the value
					while (st.hasMoreTokens() && counter < button_Count)
						{
							value		= st.nextToken();		// get the next value
							super.pageContext.getOut().println("<td align=\"center\" width=\"" + cellWidth + "\" nowrap><font class=\"if\">" +
								value + " </font></td>");
							counter++;
						 }
					super.pageContext.getOut().println("</tr>" );
				}
			// clean up all of the remaining table variables
			super.pageContext.getOut().println("</table>" );
			super.pageContext.getOut().println("</td>" );
			super.pageContext.getOut().println("</tr>" );
			super.pageContext.getOut().println("</table>" );

		}
		catch (Exception e)
		{
				System.out.println ("Exception writing the Radio Gradient buttons: "+e.getMessage());
				LogFile.msg ("Exception writing the Radio Gradient buttons: "+e.getMessage());
		}
		// The only other return is SKIP_BODY, given when there is no device address or
		// no such device.
		return result;
	}
}
