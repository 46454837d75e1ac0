package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.Preferences;
import com.hp.webapp.tablerock.devkit.XMLAttribute;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds string replacements read from the device's filter XML file and applies them to page text
 * for one category and position.
 */
public class Filter implements IHWEPConstants {
	// ### Final Class Variables
	private final String WILDCARD_TAG = "[#WILDCARD#]";
	private final String START_ENCODED_TAG = "[#START_ENCODED_CONTENT#]"; 
	private final String END_ENCODED_TAG = "[#END_ENCODED_CONTENT#]"; 
	private final String ENCODED_CONTENT_TAG = "[#ENCODED_CONTENT#]";

	// ### Variables
	private String			filterFileName;
	/**
	 * Stays false when the file cannot be read or no attribute matches, so applyFilter then
	 * returns its input unchanged.
	 */
	private boolean			active;
	private XMLAttribute	xml;
	private ArrayList		replacementsArray;
	private String			address;
	private int				category;
	private int				position;
	private boolean			textMap;

	
	public Filter(Device currentDevice, int category, int position, boolean textMap) {
		this((String)currentDevice.getElement("FilterXML"), category, position, (String)currentDevice.getElement("address"), textMap);
	}
	
	public Filter(Device currentDevice, String category, String position, boolean textMap) {
		this((String)currentDevice.getElement("FilterXML"), Integer.parseInt(category), Integer.parseInt(position), (String)currentDevice.getElement("address"), textMap);
	}

	/**
	 * A null address is stored as "" so decode can always substitute [%ADDRESS%].
	 */
	public Filter(String filterXMLFile, int category, int position, String address, boolean textMap) {
		DebugOutput.println("\n\n\n[Filter] - ### Initializing Constructor\n", 5);
		DebugOutput.println("[Filter] - Device Address: " + address + "\n", 5);
		this.textMap = textMap;
		// set the device address
		if (address != null) 
		   this.address = new String(address);
		else
		   this.address = "";
		// set the filter's full XML file name
		filterFileName = Preferences.getValue("HomePath") + filterXMLFile;
		DebugOutput.println("[Filter] - this.filterFileName: " + filterFileName + "\n", 5);
		
		try {
			// set this filter's category and position
			this.category = category;
			this.position = position;
			DebugOutput.println("[Filter] - category = " + category + 
								" - position = " + position + "\n", 5);

			// read filter file
			xml = new XMLAttribute(filterFileName);
			if (xml != null) {
				replacementsArray = new ArrayList();
			
				// Enumerate the Filter's attribute list.
				Iterator i = xml.getNameIterator(null);			
				DebugOutput.println("\n[Filter] - Mapping Replacements - START\n", 5);
				DebugOutput.println("[Filter] - this.textMap = " + this.textMap + "\n", 5);
				while(i.hasNext()) {
					String[] s = new String[2]; 
					s[0] = "";
					s[1] = "";

					// get attribute name
					String attrName = (String)i.next();
					
					// rules for mapping an attribute to the data in this instance of Filter
					boolean tmMapping 					 = attrName.startsWith("textMap") && textMap;	
					// Names starting "comm" apply everywhere, "category.N.comm" to one category,
					// and "category.N.position.M" to one slot. The textMap prefix applies only
					// when textMap is set, the graphics prefixes only when it is not.
					boolean allMapping					 = attrName.startsWith("comm");
					boolean allCatMapping				 = attrName.startsWith("category." + this.category + ".comm");
					boolean allCatPosMapping			 = attrName.startsWith("category." + this.category + ".position." + this.position);
					boolean graphicAllMapping			 = attrName.startsWith("graphics.comm") && !textMap;
					boolean graphicAllCatMapping		 = attrName.startsWith("graphics.category." + this.category + ".comm") && !textMap;
					boolean graphicAllCatPosMapping		 = attrName.startsWith("graphics.category." + this.category + ".position." + this.position) && !textMap;
										
					// check if this attribute should be mapped to data in this instance of Filter
					DebugOutput.println("\n[Filter] - mapping: '" + attrName + "'", 5);
					if(tmMapping || allMapping || allCatMapping || allCatPosMapping || graphicAllMapping || graphicAllCatMapping || graphicAllCatPosMapping){
						DebugOutput.println("[Filter] - mapped", 5);

						// decode and map original string and its replacement, if it has one
						if (attrName.endsWith(".put")) {
							// decode and map original string
							String oldStr = decode((String)xml.getElement(attrName));
							
							// decode and map its replacement
							String replacement = (String)i.next();
							// The attribute after a ".put" is consumed here, so the outer loop
							// never sees it. It must directly follow in iteration order.
							String newStr = decode((String)xml.getElement(replacement));
							// insert mapping into array list 
							s[0] = new String(newStr);
							// The next attribute's value (s[0]) is the text searched for, and the
							// ".put" value (s[1]) is what replaces it.
							s[1] = new String(oldStr);
						}
						// handle a "remove"
						else if (attrName.endsWith(".remove")) {
							// decode and map the string to remove
							String removeStr = decode((String)xml.getElement(attrName));

							// insert "remove" mapping into array list
							s[0] = new String(removeStr);							
						}
						
						// insert mapping into array list, unless it has nothing to search for
						// (an empty template would match at the same place forever)
						if (s[0].length() > 0)
							replacementsArray.add(s);
					}
					else
						DebugOutput.println("[Filter] - rejected", 5);
				}
				DebugOutput.println("\n[Filter] - Mapping Replacements - END\n", 5);

				// check to have at least one item in the list
				if (!replacementsArray.isEmpty())
					 active = true;
			}
		}
		catch (Exception e) {
			DebugOutput.println("Exception initializing Filter: " + e.toString(), 5);
		}
		DebugOutput.println("[Filter] - Filter Active Status = " + active + "\n", 5);
		DebugOutput.println("[Filter] - ### Finalizing Constructor\n\n", 5);		
	}


	/**
	 * Rules run in file order, each on the previous result. An exception stops the remaining rules
	 * but keeps the ones already applied.
	 */
	public String applyFilter(String originalString) {
		// only processing active filters
		if (isActive()) {
			StringBuffer sb = new StringBuffer(originalString);
				
			DebugOutput.println("\n\n[Filter] - ### Applying Filter - START\n", 5);			

			// do try/catch in case the data is non-standard 
			try {
				// apply all replacements from the file
				DebugOutput.println("[Filter] - Replacements: " + replacementsArray.size(), 5);
				for (int i = 0; i < replacementsArray.size(); i++) {
					DebugOutput.println("\n[Filter] - Making Replacement number: " + i, 5);
					String[] replacements = (String[])replacementsArray.get(i);
					sb = substitute(sb.toString(), replacements[0], replacements[1]);
				}
			}
			catch (Exception e) {
				DebugOutput.println("Filter Exception: " + e, 5);
			}
			DebugOutput.println("\n[Filter] - ### Applying Filter - END\n\n", 5);			
			
			return sb.toString();
		}
		else
			return originalString;
	}
	
	
    
    
	/**
	 * The template may split literal pieces with [#WILDCARD#]. A match is all pieces found in
	 * order, and the span from the first piece's start to the last piece's end is replaced.
	 * Example: pieces "a=" and ";" in "x a=5; y" sit at 2 and 5, so the span 2..6 is replaced.
	 * Text between the encoded-content markers is URL-encoded into [#ENCODED_CONTENT#].
	 */
	private StringBuffer substitute(String originalString, String templateString, String replaceString) {
		StringBuffer s;
		StringBuffer sb = new StringBuffer(originalString);
		String localTemplateString = new String(templateString);
		String localReplaceString = new String(replaceString);
		int indexOfExpressions[];

		// strip start/end tags from template string
		templateString = replace(templateString, START_ENCODED_TAG, "");
		templateString = replace(templateString, END_ENCODED_TAG, "");

		// get a list of all the sub items from original expression
		ArrayList expressionArray = splitStringToArrayList(templateString, WILDCARD_TAG);
	
		indexOfExpressions = getAllIndexOfExpressions(originalString, expressionArray);
		
		int length = 0;

		if (indexOfExpressions != null)
			length = indexOfExpressions.length;
			
		s = sb;
				
		// start loop
		while(indexOfExpressions != null) {
			// get a new instance of replace string
			replaceString = new String(localReplaceString);
			
			// get a list of all the sub items from original expression
			ArrayList subExpressionArray = splitStringToArrayList(localTemplateString, WILDCARD_TAG);

			// find indexes to start / end tags
			int[][] indexOfIgnoredAreas = new int[subExpressionArray.size()][2];
			for (int k = 0; k < subExpressionArray.size(); k++) {
				// These are marker offsets inside each unstripped piece. The piece's match
				// position is added to them below.
				indexOfIgnoredAreas[k][0] = ((String)subExpressionArray.get(k)).indexOf(START_ENCODED_TAG);
				indexOfIgnoredAreas[k][1] = ((String)subExpressionArray.get(k)).indexOf(END_ENCODED_TAG);
			}

			// check for tags
			if (replaceString.indexOf(ENCODED_CONTENT_TAG) != -1) {
				String normalContent = "";
				// find start / end indexes of content that needs encoding
				int indexStartEncoded = -1;
				int indexEndEncoded = -1;
				// Only the first start marker and the first end marker found are used.
				for (int k = 0; k < indexOfExpressions.length; k++) {
					if (indexStartEncoded == -1 && indexOfIgnoredAreas[k][0] != -1) {
						indexStartEncoded = indexOfIgnoredAreas[k][0] + indexOfExpressions[k];
						indexOfIgnoredAreas[k][0] = -1;
					}
					if (indexEndEncoded == -1 && indexOfIgnoredAreas[k][1] != -1) {
						indexEndEncoded = indexOfIgnoredAreas[k][1] + indexOfExpressions[k];
						indexOfIgnoredAreas[k][1] = -1;
					}
				}
				DebugOutput.println("[Filter] - indexStartEncoded: " + indexStartEncoded + " - indexEndEncoded: " + indexEndEncoded, 5); 
				normalContent = sb.substring(indexStartEncoded, indexEndEncoded);
				DebugOutput.println("[Filter] - ENCODE CONTENT - normal: '" + normalContent + "'", 5);
				// URLEncoder.encode(String) uses the platform default charset.
				normalContent = URLEncoder.encode(normalContent);
				DebugOutput.println("[Filter] - ENCODE CONTENT - encoded: '" + normalContent + "'\n", 5);
				// substitute template with encoded content
				replaceString = replace(replaceString, ENCODED_CONTENT_TAG, normalContent);
			}
			// get new string
			s.replace(indexOfExpressions[0], (indexOfExpressions[length - 1] + ((String)expressionArray.get(length - 1)).length()), replaceString);
						
			
			// The search resumes after the inserted text, so the replacement is not matched again.
			// The loop ends when no further ordered match exists.
			indexOfExpressions = getAllIndexOfExpressions(s.toString(),	expressionArray, indexOfExpressions[0] + replaceString.length());
		}
		
		return s;
	}


	/**
	 * n tokens give n+1 pieces, which may be empty. E.g. "a[#WILDCARD#]b" gives ["a", "b"]. With
	 * no token, the whole string is the only piece.
	 */
	private ArrayList splitStringToArrayList(String originalString, String token) {
			ArrayList result = new ArrayList();
			int index = originalString.indexOf(token);
			if(index != -1) {
				int startPos = 0;		
				while (originalString.indexOf(token, startPos) != -1) {
					result.add(originalString.substring(startPos, originalString.indexOf(token, startPos)));
					startPos = originalString.indexOf(token, startPos) + token.length();
				}
				result.add(originalString.substring(startPos));
						
			}
			else
				// adding the only token
				result.add(originalString);
			
			return result;
	}

	
	private int[] getAllIndexOfExpressions(String originalString, ArrayList expressionArray)
	{
	    return getAllIndexOfExpressions(originalString, expressionArray, 0);
	}

	/**
	 * Each piece is searched from the end of the previous one, starting at startIndex. Returns
	 * null if any piece is missing.
	 */
	private int[] getAllIndexOfExpressions(String originalString, ArrayList expressionArray, int startIndex)
	{
	    int[] s = new int[expressionArray.size()];
	    
	    int pos = startIndex;
	    for (int i = 0; s != null && i < s.length; i++)
	    {
	        s[i] = originalString.indexOf((String)expressionArray.get(i), pos);

	        pos = s[i] + ((String)expressionArray.get(i)).length();

	        // If the current substring doesn't exists... all set to null
	        if (s[i] == -1) {
	            i = s.length;
	            s = null;
	        }
	    }

	    // If all substrings exists... check if they are in order
	    if (s != null) {
	        for (int i = 0; s != null && i < s.length - 1; i++) {
				if ((s[i] + ((String)expressionArray.get(i)).length()) > s[i + 1])
					 s = null;
	        }
	    }

	    return s;
	}



	/**
	 * [%LA%], [%RA%] and [%AND%] become "<", ">" and "&". [%ADDRESS%], [%CAT%] and [%POS%] become
	 * this filter's values. Any other [%name%] becomes "&name;". The special tags must be replaced
	 * first or the generic rule would turn them into entities.
	 */
	private String decode(String str) {
		String replace[] = {"[%LA%]",
							"[%RA%]",
							"[%AND%]",
							"[%ADDRESS%]",
							"[%CAT%]",
							"[%POS%]"};

		String by[] = {"<",
					   ">",
					   "&",
					   new String(address),
					   String.valueOf(category),
					   String.valueOf(position)};

		String result = new String(str);
		
		// substitute special tags
		for(int i = 0; i < replace.length; i++)
			result = replace(result, replace[i], by[i]);
		
		// substitute standard tags
		result = replace(result, "[%", "&");
		result = replace(result, "%]", ";");

		return result;		
	}

	
	
	private String replace(String originalString, String templateString, String replaceString) {
		StringBuffer sb = new StringBuffer(originalString);
		int startIndex = 0;

		startIndex = sb.toString().indexOf(templateString);
		while (startIndex != -1) {
			sb.replace(startIndex, (startIndex + templateString.length()), replaceString);
			// Searching after the inserted text keeps a replacement that contains the template
			// from looping.
			startIndex = sb.toString().indexOf(templateString, startIndex + replaceString.length());
		}
		
		return sb.toString();
	}
	

	public boolean isActive() {
		return active;
	}
}
