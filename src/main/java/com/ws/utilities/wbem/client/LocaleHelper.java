package com.ws.utilities.wbem.client;

import java.util.Locale;

/**
 * Utility for handling messages to locale.
 *
 */
public class LocaleHelper {

    /**
     * Build a {@link Locale} array based on a string like "en-US,de-DE".
     *
     * @param pAcceptLanguage the "Accept-Language" header string to parse.
     *
     * @return requested locales or <code>null</code> if <code>pAcceptLanguage</code> is <code>null</code>.
     */
    public static Locale[] getLocaleArray(String pAcceptLanguage) {
        if (pAcceptLanguage != null) {
            String[] languages = pAcceptLanguage.split(",");
            Locale[] localeArray = new Locale[languages.length];

            for (int i = 0; i < languages.length; i++) {
                String[] subtags = languages[i].split(";")[0].trim().split("-");
                if (subtags.length == 1) {
                    localeArray[i] = new Locale(subtags[0]);
                } else if (subtags.length == 2) {
                    localeArray[i] = new Locale(subtags[0], subtags[1]);
                } else {
                    localeArray[i] = Locale.forLanguageTag(languages[i].split(";")[0].trim());
                }
            }
            return localeArray;
        }

        return null;
    }
}
