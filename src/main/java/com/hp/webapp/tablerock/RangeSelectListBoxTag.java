package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.DeviceEnumerator;
import com.hp.webapp.tablerock.devkit.EnumerationException;
import com.hp.webapp.tablerock.devkit.IDevKitConstants;
import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
 * Enhanced List Box Writer.
 * Obtains properties for a list box that has a range beginning at a set value and ending at a
 * set value. This allows only the first and last values to be passed into the list box.
 */
public class RangeSelectListBoxTag extends TagSupport implements IHWEPConstants, IDevKitConstants
{
	String selectedItem	= null;					// value of the list box item that should be selected
	String rangeBegin = "0";						// the value to be used at the beginning of the range
	String rangeEnd = "255";						// the value to be used as the range end
	String selectName	= "DefaultName";			// name to be used for the list box
	String selectId		= "DefaultId";				// id to be used for the list box
	String selectAccesskey	= "DefaultAccesskey";	// access key to be used for the list box

	private Device 				m_currentDevice;
	private StringFactory		m_sf;


/*****************************
 * sets list box selected item
 @param selectedItem String name of the selected item
***************************/
	public void setSelectedItem(String selectedItem)
	{
		this.selectedItem = selectedItem;
	}

/*****************************
 * sets list box range value beginning point
 @param rangeBegin String number to represent the smallest value in the range
***************************/
	public void setRangeBegin(String rangeBegin)
	{
		this.rangeBegin = rangeBegin;
	}


/*****************************
 * sets list box range value end point
 @param rangeEnd String number to represent the end of the range
***************************/
	public void setRangeEnd(String rangeEnd)
	{
		this.rangeEnd = rangeEnd;
	}


/*****************************
 * sets name for the list box
 @param selectName String name for the list box
***************************/
	public void setSelectName(String selectName)
	{
		this.selectName = selectName;
	}

/*****************************
 * sets id for the list box
 @param selectId String id for the list box
***************************/
	public void setSelectId(String selectId)
	{
		this.selectId = selectId;
	}

/*****************************
 * sets access key for the list box
 @param selectAccesskey String key for the list box
***************************/
	public void setSelectAccesskey(String selectAccesskey)
	{
		this.selectAccesskey = selectAccesskey;
	}
/**
 * Writes the select list box with one option for each value in the range.
 */
public int doStartTag()
	{
		// declare the string variables and gather the appropriate string instances
		String devAddress	= null;
		// Here "device" is read as a request attribute, not a parameter. The "advDevice" fallback
		// is still a parameter.
		devAddress		= (String)super.pageContext.getRequest().getAttribute("device");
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
				LogFile.msg("RangeSelectListBoxTag: doStartTag: "+ee.toString());
				try
					{
						super.pageContext.include("/"+"/ErrorPageInclude.jsp?param=nouse"+"&"+"message"+"="+"res_err_v1");
					}
				catch(Exception e) { }
				return TagSupport.SKIP_BODY;
			}

		try
			{
				// start the select list box
				super.pageContext.getOut().println("<select id=\""+selectId+"\" name=\""+selectName+"\" accesskey=\""+selectAccesskey+"\" >");

				// convert range values to numbers
				int rangeBeginning = new Integer(this.rangeBegin).intValue();
				int rangeEnding = new Integer(this.rangeEnd).intValue();

				// change string selected item to integer
				if(selectedItem == null)			// if not selected item given, make sure we've got one
					selectedItem = "1";
				int selected = new Integer(selectedItem).intValue();

				// write the range into the list box, noting the selected item
				for (int count = rangeBeginning; count <= rangeEnding; count++)
				{
					super.pageContext.getOut().print("  <option value="+count);
					if (count == selected)
						super.pageContext.getOut().print(" selected");
					super.pageContext.getOut().println(">"+count+"</option>");
				}

				// end the list box
				super.pageContext.getOut().println ("</select>");
			}
	 	catch (Exception e)
	 	{
			DebugOutput.println("Exception writing RangeSelectListBoxTag: "+e.getMessage(), 0);
		}
		// The body is evaluated even after a write error. SKIP_BODY is returned only when there is
		// no device address or no such device.
		return EVAL_BODY_INCLUDE;
	}
}
