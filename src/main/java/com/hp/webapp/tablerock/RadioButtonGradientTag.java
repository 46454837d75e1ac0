package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.LogFile;

import javax.servlet.jsp.tagext.TagSupport;

/**
 An extended TagSupport element to handle the Gradient Radio Button elements.
 @param buttonName String The name of the radio button
 @param numChoices String value (should be a numeric value 1.. ) of the number of choices
 @param checkedChoice String value (should be a numeric value 0... ) designating the checked choice of the radio button
 @param cellWidth String value (% value) This is the percentage value (I.E "33" translates to 33%) of the width of each of the gradient bars
 @param showBorder Boolean String (true or false) designating  whether the table should have a border or not.
 */
public class RadioButtonGradientTag extends TagSupport implements IHWEPConstants {


	String buttonName  = "buttonName";
	String numChoices  = "0";
	String checkedChoice = "0";
	String cellWidth = "0";
	String showBorder = "false";

	private StringFactory		m_sf;

   /** Sets the button Name
    @param buttonName String name for radio buttons
    */
	public void setButtonName (String buttonName ){
		this.buttonName = buttonName;
	}

   /** Sets the number of choices
    @param numChoices String number of choices for the radio buttons
    */
	public void setNumChoices (String numChoices)
	{
		this.numChoices = numChoices;
	}

   /** Sets the choice that will be checked
    @param checkedChoice String choice to be initially checked
    */
	public void setCheckedChoice (String checkedChoice)
	{
		this.checkedChoice = checkedChoice;
	}

   /** Sets the width of each cell
    @param cellWidth String The percentage of the width each cell should take up
    */
	public void setCellWidth (String cellWidth)
	{
		this.cellWidth = cellWidth;
		// The percent sign is added here, so "33" becomes "33%" in every cell. The default "0"
		// carries no sign.
		this.cellWidth += "%";
	}

   /** Sets the table border
    @param showBorder String True to show a border, false for no border
    */
	public void setShowBorder (String showBorder)
	{
		this.showBorder = showBorder;
	}


///////////////////////////////////////////////////
// For the entire gradient button, we would like to
// 1 - Create a table with one column per choice
// 2		Each containing a shade of gray, getting darker to the right
// 3 - A row of radio buttons, one per column
// 4 - Beneath the first column place "Light", a diamond under the middle
//     column and "Dark" under the last column
//
///////////////////////////////////////////////////
	public int doStartTag()
	{
		// Strings are read from the session attribute "GlobalStrings" on every call.
		m_sf = (StringFactory)super.pageContext.getSession().getAttribute("GlobalStrings");

		int result = EVAL_BODY_INCLUDE;
		int counter = 0;

		String light = m_sf.getString("res_Light");
		String dark = m_sf.getString ("res_Dark");


		String button_Name = buttonName;
		// Both parses run outside the try below, so a non-numeric value throws out of doStartTag
		// and nothing is written.
		int choice_Checked =(Integer.parseInt( checkedChoice));
		int button_Count = Integer.parseInt(numChoices);
		// numChoices must be at least 1, because the default "0" makes this division throw. With 4
		// choices the factor is 63, so the first column is 255-63=192, hex c0, giving #c0c0c0.
		// Each next column is 63 darker.
		int factor = 255/button_Count;
		String shade;

		try {
			super.pageContext.getOut().println("<table width=\"90%\" cellpadding=\"0\" cellspacing=\"0\"");
					// The compare is case-sensitive, so only the exact string "true" gives a
					// border.
					if (showBorder.compareTo("true") ==0 ) {
						super.pageContext.getOut().println("border=\"1\" bordercolor=\"#000000\" >" );
					} else {
						super.pageContext.getOut().println("border=\"0\">");
					}
			super.pageContext.getOut().println("    <tr>" );
			super.pageContext.getOut().println("        <td border=\"0\">" );
			super.pageContext.getOut().println("        <table width=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">" );
			super.pageContext.getOut().println("        <tr>" );

			for (int i=1; i <= button_Count; i++) {
				shade = Integer.toHexString( ( 255 - (i * factor) ));
				super.pageContext.getOut().println("            <td align=center bgcolor=\"#" + shade + shade + shade + "\" width=\"" + cellWidth + "\">&nbsp;</td>");
			}
			super.pageContext.getOut().println("        </tr>" );
			super.pageContext.getOut().println("        <tr>" );

			// Radio values are 0-based column indexes. A checkedChoice outside 0..count-1 leaves
			// no button checked.
			for (int i=0; i < button_Count; i++) {
				super.pageContext.getOut().println("            <td align=center width=\"" + cellWidth + "\"><input type=\"radio\" name=\"" + button_Name +
						"\" value=\"" + i + "\" ");

				if (i == choice_Checked) {
						super.pageContext.getOut().println("checked > </td>");
				} else {
						super.pageContext.getOut().println(" > </td>");
				}
			}
			super.pageContext.getOut().println("        </tr>" );
			super.pageContext.getOut().println("        <tr>" );

			for (int i=0; i < button_Count; i++) {
				// The first column always gets "Light". The middle test comes before the last
				// test, so with two choices column 1 gets the diamond and no "Dark" is written.
				// With 5 choices the diamond sits under column 2.
				if ( i == 0) {
					super.pageContext.getOut().println("            <td align=center width=\"" + cellWidth + "\" nowrap><font class=\"if\">" + light + "</font></td>" );
				} else if ( i == button_Count / 2 ) {
					super.pageContext.getOut().println("            <td align=center width=\"" + cellWidth + "\"><img src=\"images/diamond9.gif\" width=\"9\" height=\"9\"></td>" );
				} else if ( i == (button_Count-1) ) {
					super.pageContext.getOut().println("            <td align=center width=\"" + cellWidth + "\" nowrap><font class=\"if\">" + dark + "</font></td> " );
				} else {
					super.pageContext.getOut().println("            <td align=center width=\"" + cellWidth + "\"><font class=\"if\">&nbsp;</font></td>" );
				}
			}

			super.pageContext.getOut().println("        </tr>" );
			super.pageContext.getOut().println("        </table>" );
			super.pageContext.getOut().println("        </td>" );
			super.pageContext.getOut().println("    </tr>" );
			super.pageContext.getOut().println("</table>" );

		}
		catch (Exception e){
			System.out.println ("Exception writing the Radio Gradient buttons: "+e.getMessage());
			LogFile.msg ("Exception writing the Radio Gradient buttons: "+e.getMessage());
		}
		return result;
	}
}
