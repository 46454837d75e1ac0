/*
 * Escapes and unescapes four characters as percent codes in text carried in XML. encode rewrites
 * each %, <, & and " with its code through convertSpecialCharacter. decode scans for codes and
 * replaces them in place.
 */
package zalmeLin;

import com.hp.webapp.tablerock.devkit.DebugOutput;

public class XMLTextData
{
	public static String encode (String inString)
	{
		if (inString != null)
		{
			// The percent sign must be escaped first; otherwise the % of codes inserted by later
			// steps would be escaped again, turning "<" into "%253C" instead of "%3C".
			if (inString.indexOf('%') != -1)
				inString = convertSpecialCharacter(inString, '%', "%25");
			
			if (inString.indexOf('<') != -1)
				inString = convertSpecialCharacter(inString, '<', "%3C");
			
			if (inString.indexOf('&') != -1)
				inString = convertSpecialCharacter(inString, '&', "%26");

			if (inString.indexOf('"') != -1)
				inString = convertSpecialCharacter(inString, '"', "%22");
		}
		return inString;
	}
	
	public static String decode (String inString)
	{
		DebugOutput.println ("XMLTextData.decode - input string: " + inString, 5);

		if (inString != null)
		{
			StringBuffer stringBuffer = new StringBuffer(inString);
			StringBuffer tmp = new StringBuffer (inString);
			int numChars = stringBuffer.length();
			int currentIndex = 0;
			
			// only positions with room for a full three-character escape are examined
			while (currentIndex < stringBuffer.length()-2)
			{
				String currentChar = stringBuffer.substring(currentIndex, currentIndex+1);
				
				if (currentChar.equals("%"))
				{
					testAndRemoveSpecialCharacter (stringBuffer, currentIndex);
				}
				currentIndex++;
			}
		
			DebugOutput.println ("XMLTextData.decode - output string: " + stringBuffer.toString(), 5);
			
			return stringBuffer.toString();
		}
		else
			return inString;
	}
	
	private static String convertSpecialCharacter (String originalString, char charForm, String charCode)
	{
		StringBuffer newString = new StringBuffer();
		int numChars = originalString.length();
		char[] newCharArray = new char[numChars];
		originalString.getChars(0, numChars, newCharArray, 0);
		
		for (int i = 0; i != numChars; i++)
		{
			if (newCharArray[i] == charForm)
			{
				newString.append(charCode);
			}
			else
			{
				newString.append(newCharArray[i]);
			}
		}
		
		return newString.toString();
	}

	private static void testAndRemoveSpecialCharacter (StringBuffer stringBuffer, int index)
	{
		String tmp = stringBuffer.substring(index,index+3);
			// Codes are matched case-insensitively, so "%3c" decodes as well. The double-quote
			// code becomes the character reference &#x22; rather than a bare quote, and unknown
			// codes such as "%41" are left unchanged.
			if (tmp.equalsIgnoreCase("%22"))	
				decodeSpecialCharacter (stringBuffer, index, "&#x22;");
		
			else if (tmp.equalsIgnoreCase("%25"))
				decodeSpecialCharacter (stringBuffer, index, "%");
				
			else if (tmp.equalsIgnoreCase("%26"))
				decodeSpecialCharacter (stringBuffer, index, "&");
				
			else if (tmp.equalsIgnoreCase("%3C"))
				decodeSpecialCharacter (stringBuffer, index, "<");
	}
	
	private static void decodeSpecialCharacter (StringBuffer originalString, int index, String charCode)
	{
		originalString.replace(index, index+3, charCode);
		return;
	}

}
