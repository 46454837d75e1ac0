package com.hp.webapp.tablerock;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.Device;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;

/**
 * DocumentationList.java
 * This is the DocumentationList holding class.  This class is responsible for
 * storing the individual DocumentationList entries.
 */

public class DocumentationList {

    /**
     * Filled once by ListXMLParser in the constructor; every lookup scans it linearly.
     */
    private HashSet    m_valueContainer;
    private Device     m_theDevice       = null;
    private String     m_fileName        = null;        // Saved for parser  

	// Constructor:
    public DocumentationList(String argFileName, Device theDevice) {
		m_theDevice = theDevice;
		m_fileName = argFileName;
		m_valueContainer = (new ListXMLParser(m_theDevice, m_fileName)).getListContainer();
	}

	/**
	 * getListValue -->
	 * This takes the associate variable name and matches it to a specific dataEntry
	 * 
	 * @param varName the String name of the variable to match
	 * 
	 * @return  String containing the value found.  Will be null if no value is found.
	 * */

	public String getListValue(String varName) {
	    int validEntry     = 0;             // 0 == no match found yet
    	String dataValue   = null;
	    Iterator itCont = null;

	    itCont = m_valueContainer.iterator();
        
        // HashSet order is unspecified, so if two entries share a name, which one is returned is
        // not fixed.
        while(validEntry == 0 && itCont.hasNext()) {
	        ListValueEntry dataEntry = (ListValueEntry) itCont.next();
	       				
	        if(dataEntry.m_name.equals(varName)) {
	            validEntry=1;
				// Boolean entries come back as "true" or "false"; any other type returns the
				// string value. Null means no entry has the name.
				if (dataEntry.m_dataType.equals("boolean")) 
	                dataValue = dataEntry.m_booleanValue.toString();
				else
					dataValue = dataEntry.m_stringValue;
	        }
	    }			
	    		
	    return (dataValue);
	}

	/**
	 * getListValue -->
	 * This takes the associate variable name and matches it to a specific dataEntry
	 * This function deals exclusively with boolean values.
	 * 
	 * @param varName the String name of the variable to match
	 * @param type indicates if value is a boolean attribute 
	 * 
	 * @return  boolean containing the value found.  Will be set to false if no value is found.
	 * */

	public boolean getListValue(String varName, boolean type) {
	    int validEntry     = 0;             // 0 == no match found yet
    	boolean dataValue   = false;
	    Iterator itCont = null;

	    itCont = m_valueContainer.iterator();
        
		// Returns false when type is false, when the name is missing and when the entry is not
		// boolean, so false alone does not show which case occurred.
		if(type == true) {
			while(validEntry == 0 && itCont.hasNext()) {
		        ListValueEntry dataEntry = (ListValueEntry) itCont.next();
		       		
		        if(dataEntry.m_name.equals(varName)) {
		            validEntry=1;
					if (dataEntry.m_dataType.equals("boolean")) 
		                dataValue = dataEntry.m_booleanValue;
		        }
		    }			
		}
		else {
			dataValue = false;	// Looking for something that isn't a bool is an error!
		}
	    		
	    return (dataValue);		
	}

    /**
     * Checks for existence of doc file
     *
     * @param fileName    String containing the doc file 
     *
     * @return  Returns boolean.
     *
     */
    public boolean docInstalled(String fileName) {

        // The path is HomePath + baseProductURI + "/" + fileName, e.g. "/h/" + "p" + "/" +
        // "ug.pdf" gives "/h/p/ug.pdf". Any existing path counts, including a directory.
        File aFile = new File(new StringBuffer(Preferences.getValue("HomePath")).append((String)m_theDevice.getElement("baseProductURI")).append("/").append(fileName).toString());
        aFile = new File(aFile.getAbsolutePath());

		return aFile.exists();
	}

	/**
	 * toString --> 
	 * This is a basic displayer class that prints out the content of the device list.
	 * This is mostly for testing/debugging purposes
	 * 
	 * @return a string containing the formatted contents of the device list.
	 * */

	public String toString() {
		// Lines end in CRLF; entries of a type other than string or boolean show only name and
		// type.
		StringBuffer roB = new StringBuffer();
		
		roB.append("DocumentationList Object");
		roB.append("\r\n");
		
		Iterator itCont = m_valueContainer.iterator();

		roB.append("---");
		roB.append("Documentation List:");
		roB.append("\r\n");
		
		    while(itCont.hasNext()) {                  // Dumping the List structure...
		        ListValueEntry the_entry = (ListValueEntry) itCont.next();
		        
		        roB.append("    ");
		        roB.append(the_entry.m_name.toString());
		        roB.append(" ");
				
				roB.append("dataType=");
				roB.append(the_entry.m_dataType.toString());
        
				if(the_entry.m_dataType.equals("string")) {
					roB.append(" value=");
	            	roB.append(the_entry.m_stringValue.toString());
				} else if(the_entry.m_dataType.equals("boolean")) {
					roB.append(" ");
					roB.append(" value=");
					roB.append(the_entry.m_booleanValue.toString());
				}
		        roB.append("\r\n");
		    }
		        
	   return(roB.toString());	
	}
	
     /**
     * TestCode
     * This is merely some testing code to ensure correct access/parsing has occurred.
     */
	private void TestCode() {
		DebugOutput.println(toString(), 5);
	
		// Testing the user guide entries
		DebugOutput.println("Testing Value userGuidePDF = "+getListValue("userGuidePDF"), 5);
	
		DebugOutput.println("Testing Value userGuideCHM = "+getListValue("userGuideCHM"), 5);
	
		// Other Guide locations
		DebugOutput.println("Testing Value hdi_print_dev_settings = "+getListValue("hdi_print_dev_settings"), 5);
		// Other help files
		DebugOutput.println("Testing Value help_copyReduceEnlarge  = "+getListValue("help_copyReduceEnlarge"), 5);
	}

}
