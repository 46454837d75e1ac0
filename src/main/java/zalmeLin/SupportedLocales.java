/*
 * Loads supported language and country pairs from the file named by the PLS_SupportedLocalesFile
 * preference under the application path. The pairs fill two static collections that the static
 * getters expose. The getters return empty results until a constructor has run, and each
 * construction adds to the same collections rather than replacing them.
 */
package zalmeLin;

import com.hp.webapp.tablerock.devkit.DebugOutput;
import com.hp.webapp.tablerock.devkit.PersistenceManager;
import com.hp.webapp.tablerock.devkit.Preferences;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public class SupportedLocales {

    static Map supportedLangMap = new HashMap();
	static Set supportedLocaleSet = new HashSet();
    /**
     * Instance field, so the preference is read again for each construction.
     */
    String supportedLocalesFilename = Preferences.getValue("PLS_SupportedLocalesFile");
	
	String line = null;
	
	public SupportedLocales() 
	{
		BufferedReader rdr = null;
		File f = null;
		StringBuffer sb = new StringBuffer();
		
		sb.append(PersistenceManager.GetAppPath());
		sb.append(supportedLocalesFilename);
		f = new File(sb.toString());

		// A missing file leaves the collections as they were and reports nothing.
		if (f.exists()) {	
			try (FileReader in = new FileReader(f)) {
				rdr = new BufferedReader(in);	
				if (true == rdr.ready()) {
					
					StringTokenizer localeToks = null;
					String lang = null;
					String country = null;
					
					// Each line holds whitespace-separated pairs, language then country; for
					// example, "en US fr FR" adds en→US and fr→FR.
					while (null != (line = rdr.readLine())) {
						localeToks = new StringTokenizer(line);
						
						while (null != localeToks && localeToks.hasMoreTokens()) {
							lang = localeToks.nextToken();
							country = localeToks.nextToken();
							// A repeated language keeps only its last country in the map, while
							// the set holds every distinct Locale.
							supportedLangMap.put(lang, country);
							supportedLocaleSet.add(new Locale(lang, country));						
						}
					}
				}
			}
			catch (IOException e) {
				DebugOutput.println(e.getLocalizedMessage(), 1);
			}
		}
	}
	
	public static Iterator getSupportedLocales()
	{
		return supportedLocaleSet.iterator();
	}
	
	public static Map getLangCountry() 
	{
		return supportedLangMap;
	}	
}
