package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * This class contains different methods necessary for the display of data in a
 * Device tables, such as formatting date and hex numbers.
 */
public class DevicePMLFormatting {

    /**
      * This method formats the device date/time, given in seconds since the epoch,
      * with the format dd MMM yyyy'/'H:mm z in the GMT timezone.
      * 
      * @return the formatted date/time String, or null if 
      *         the passed string does not contain a date/time.
      */
    public String formatDateTime(String epochDate, Locale userLocale) {

        // Stays null for a null input, a non-numeric input or a negative time, so callers must
        // handle a null result.
        String formattedDate = null;
        if (epochDate!=null) {

            //convert to milliseconds and get a new Date object
            long milliseconds = -1;
            try {
                // Input is seconds and Date wants milliseconds. For example, "86400" gives
                // 86400000, formatted as "02 Jan 1970/0:00 GMT" with an English locale.
                milliseconds = Long.parseLong(epochDate) * 1000;
            }
            catch (NumberFormatException e) { 
                DebugOutput.println("Error on converting CPRDateTime pml object to long", 5);
            }

            // -1 marks a failed parse, so any negative product is rejected too. Zero, the epoch
            // itself, is still formatted.
            if (milliseconds > -1) {
                Date d = new Date (milliseconds);
                
                //set the format and timezone for output
                SimpleDateFormat sdf = new SimpleDateFormat ("dd MMM yyyy'/'H:mm z", userLocale);
                // Fixed to GMT so the output does not depend on the server's zone. The locale only
                // changes month names.
                sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
                formattedDate = sdf.format(d);
                DebugOutput.println ("formatted date = " + formattedDate, 5);
            }
        }

        return formattedDate;

    }

    /**
      * This method formats a hex number (in integer format) into a string
      * 
      * @return the formatted hex number String
      */
    public String formatHexNumber(int i, int totalDigits) {

        StringBuffer sb = new StringBuffer (20);
        
        //convert to uppercase hex number, pad with leading zeroes if necessary
        String hexString = Integer.toHexString(i).toUpperCase();
        // This only pads, and a value longer than totalDigits is not cut. For example, 255 with 4
        // digits gives "00FF", and -1 gives "FFFFFFFF".
        for (int j = hexString.length(); j < totalDigits; j++) {
            sb.append ('0');
        }
        sb.append (hexString);

        return sb.toString();

    }


    
    /**
      * This method calculates the percent remaining on a PML item
      * 
      * @return the percentage as a String, or null if it cannot be calculated
      */
    public String getPercentRemaining (String maxCapacity, String remainingCapacity) {

        // Null when either input is null or not an integer, or when maxCapacity is zero, since
        // every exception is swallowed.
        String percentRemaining = null; 

        if (maxCapacity != null && remainingCapacity != null) {
            try {
                int maxCap = Integer.parseInt (maxCapacity);
                int remCap = Integer.parseInt (remainingCapacity);
            
                // Integer division truncates: 37 of 120 gives 3700/120 = 30.
                percentRemaining = new Integer (remCap * 100/maxCap).toString();
            }
            catch (Exception e) {
            }
        }
        return percentRemaining;
    }

    /** 
      * Returns the text following "HP " in the given string, or an empty
      * string if "HP" does not occur after the first character.
      */
    public String getPartNumber (String s) {
        String partNumber = "";
    
        // indexOf > 0 ignores "HP" at the very start. The +3 skips "HP" and the one character
        // after it, so "Toner HP C4127X" gives "C4127X".
        if (s != null && s.indexOf("HP") > 0) {
            partNumber = s.substring(s.indexOf("HP") + 3);
        }

        return partNumber;
    }
    
    /**
      * This method will turn the input raw dimension value
      * into a value to display, depending on the dimension unit
      *
      */
    public String getDimensions(String rawValue, String dimensionUnit) {

        // A null value or unit returns rawValue unchanged. A non-numeric value throws
        // NumberFormatException to the caller.
        String newDimension = rawValue;
        float f;

        if (rawValue != null && dimensionUnit != null) {

            f = Float.parseFloat(newDimension);
    
            //unit "3" is scaled by 1/10000, any other unit by 1/1000 and rounded
            if (dimensionUnit.equals("3"))
                f = f/Float.parseFloat("10000");
            else
                f = Math.round(f/Float.parseFloat("1000"));
    
            // Math.round returns an integer, so for units other than "3" the text always ends in
            // ".0": "215900" gives "216.0". Unit "3" with "25400" gives "2.54".
            newDimension = new Float(f).toString();
        }
        
        return newDimension;

    }
    
    /**
      * This method will return the pitch of a paper stock
      * in other words, the paper size width (allocated space)
      *
      */
    public String getPitch(String rawValue) {
       
        String pitch = rawValue;
        float f;
 
        if (pitch != null) {
            f = Float.parseFloat(pitch);
            // For example, "2159" gives 21.59. Null passes through, and non-numeric input throws
            // NumberFormatException.
            f = f/Float.parseFloat("100");
            pitch = new Float(f).toString();
        }

        return pitch;

    }

    /**
     * Escape these html chars:
     * &lt;, &gt;, &amp;, &#39;, &quot;
     */
    public String escapeHTMLChars(String strValue) {

        // Null becomes an empty string, not null.
        if (strValue == null)
            return "";

        //if there is a straight ampersand
        if (strValue.indexOf("&") != -1) {
            // Ampersands go first, so the '&' inside the entities added below is not escaped a
            // second time.
            char ampersand = '&';
            String htmlcode = "&amp;";
            // subChar trims its result, so the position is taken in the trimmed string.
            int index = strValue.trim().indexOf("&");		
            strValue = subChar(strValue, htmlcode, ampersand, 0);
            // Moves past the inserted "&amp;" so its own '&' is not matched again. subChar does
            // not recurse for '&', hence this loop.
            index += htmlcode.length();
			
            //make sure we've got all the ampersands here
            while (strValue.indexOf(ampersand, index) != -1 && index < strValue.length()) {		
                index = strValue.indexOf(ampersand, index);
                //trim whitespace
                strValue = strValue.trim();
                strValue = subChar(strValue, htmlcode, ampersand, index);					
                index += htmlcode.length();
            }
        }

        if (strValue.indexOf("<") != -1)
            strValue = subChar(strValue, "&lt;", '<', 0);

        if (strValue.indexOf(">") != -1)
            strValue = subChar(strValue, "&gt;", '>', 0);

        if (strValue.indexOf("'") != -1)
            strValue = subChar(strValue, "&#39;", '\'', 0);

        if (strValue.indexOf("\"") != -1)
            strValue = subChar(strValue, "&quot;", '"', 0);

        return strValue;
    }
	
    /**
     * Replaces the character ch in strValue by str, at the given index
     * (0 means the first occurrence). Except for '&', all further
     * occurrences are replaced as well. The result is trimmed.
     */		
    public String subChar(String strValue, String str, char ch, int index) {
		
        String val = null;
        int charPos = 0;
        String empty = " ";
        String empty2 = " ";

        // Index 0 means search for the first occurrence, so the caller must make sure ch is
        // present.
        if (index == 0)
            charPos = strValue.indexOf(ch);
        else
            charPos = index;
	       
        // A leading match gets a space prefix, which the final trim removes. For example, "<"
        // alone becomes " &lt; " and then "&lt;".
        if (charPos == 0) {
            String prefix = empty.concat(str);
            if (charPos+1 != strValue.length())		
                empty2 = strValue.substring(charPos+1);
            val = prefix.concat(empty2);
			
        } else if (charPos+1 == strValue.length()) {
            val = strValue.substring(0, charPos);
            val = val.concat(empty2.concat(str).trim());		
        } else {
            String val1 = strValue.substring(0, charPos);
            String val2 = strValue.substring(charPos+1);
            val1 = val1.concat(str);
            val = val1.concat(val2);
        }
		
        //do a final recursive check
        if (val.indexOf(ch) != -1 && ch != '&') {
            return subChar(val.trim(), str, ch, 0);
        }
        else {
            return val.trim();
        }
    }
}
