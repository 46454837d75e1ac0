package com.hp.webapp.tablerock;

import java.util.Locale;

/**
 * Take a locale and know which direction the text should run.
 */
public class Il8nUtilities{
  private static Locale arLocale = new Locale("ar", "");
  private static Locale heLocale = new Locale("he", "");

  /**
   * Provide a locale to receive a String describing the direction
	 * in which a string written in that locale should be rendered.
	 * Since ltr is default, and rarely changes, list the rtl locales.
   */
  public static String getTextDirection(Locale l){
  	// Only the language counts: "ar" and "he" give "rtl" whatever the country and variant.
  	if (l.getLanguage().equals(arLocale.getLanguage()) || l.getLanguage().equals(heLocale.getLanguage()))
			return "rtl";
		else
			return "ltr";
	}

	/*
   * Creates the Locale and calls other method.
	 */
	public static String getTextDirection(String language,
	                                       String country){
		Locale l = new Locale(language, country);
		return Il8nUtilities.getTextDirection(l);
	}
}
