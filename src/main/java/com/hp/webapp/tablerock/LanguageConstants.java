/*
 * Gives each two-letter language code a character limit for text that must fit on one line or
 * across two lines. The limits come from fixed per-language tables, and codes not listed fall back
 * to a default. Both methods are static and keep no state.
 */
package com.hp.webapp.tablerock;

public class LanguageConstants implements IHWEPConstants {
    // Maximum number of characters on a single line for the given language code
    public static int getSingleLineStringLength(String language){
        // Codes not listed keep this default. Matching is the whole string, so a code with a
        // region, such as "en-US", gets 30. A null language throws NullPointerException at the
        // first comparison.
        int length = 30;
        // The comparison ignores case, so "EN" and "en" both take this branch. Its value equals
        // the default, so it only names English explicitly.
        if(language.compareToIgnoreCase("en")==0){
             length = 30;
        } else if(language.compareToIgnoreCase("cs")==0){
            length = 22;
        } else if(language.compareToIgnoreCase("de")==0){
            length = 27;
        } else if(language.compareToIgnoreCase("el")==0){
            length = 27;
        } else if(language.compareToIgnoreCase("es")==0){
            length = 22;
        } else if(language.compareToIgnoreCase("fi")==0){
            length = 29;
        } else if(language.compareToIgnoreCase("fr")==0){
            length = 23;
        } else if(language.compareToIgnoreCase("hu")==0){
            length = 25;
        } else if(language.compareToIgnoreCase("it")==0){
            length = 25;
        } else if(language.compareToIgnoreCase("ko")==0){
            length = 10;
        } else if(language.compareToIgnoreCase("nl")==0){
            length = 23;
        } else if(language.compareToIgnoreCase("no")==0){
            length = 28;
        } else if(language.compareToIgnoreCase("pl")==0){
            length = 22;
        } else if(language.compareToIgnoreCase("pt")==0){
            length = 22;
        } else if(language.compareToIgnoreCase("ru")==0){
            length = 23;
        } else if(language.compareToIgnoreCase("sk")==0){
            length = 25;
        } else if(language.compareToIgnoreCase("sv")==0){
            length = 27;
        } else if(language.compareToIgnoreCase("th")==0){
            length = 29;
        } else if(language.compareToIgnoreCase("tr")==0){
            length = 25;
         }
        return length;
    }
    
    // Maximum number of characters over two lines for the given language code
    public static int getDoubleLineStringLength(String language){
        // Only four codes override this default of 40. English gets 38, which is below the
        // default, and French gets 50, which is above it.
        int length = 40;
        if(language.compareToIgnoreCase("el")==0){
            length = 33;
        } else if(language.compareToIgnoreCase("en")==0){
             length = 38;
        }else if (language.compareToIgnoreCase("fr")==0){
            length = 50;
        }else if (language.compareToIgnoreCase("ru")==0){
            length = 35;
        }
        return length;        
    }

}
