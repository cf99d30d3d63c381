/*
 * Checks that LocaleHelper.getLocaleArray turns a comma-separated Accept-Language value into
 * locales in header order, drops q weights and the blanks around entries, and answers null for a
 * null header.
 */
package com.ws.utilities.wbem.client;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Locale;

import org.junit.jupiter.api.Test;

public class LocaleHelperTest {

    @Test
    void localesFromAcceptLanguage() {
        Locale[] locales = LocaleHelper.getLocaleArray("en-US,de");
        System.out.println("LocaleHelper: en-US,de -> " + Arrays.toString(locales));
        assertArrayEquals(new Locale[] { Locale.US, Locale.GERMAN }, locales);
        assertNull(LocaleHelper.getLocaleArray(null));
    }

    @Test
    void weightsAndBlanksOfBrowserHeadersLeftOut() {
        // Once "en;q=0.9" loses its weight, the second entry is plain English.
        assertArrayEquals(new Locale[] { Locale.US, Locale.ENGLISH }, LocaleHelper.getLocaleArray("en-US,en;q=0.9"));
        assertArrayEquals(new Locale[] { new Locale("da"), Locale.UK, Locale.ENGLISH },
            LocaleHelper.getLocaleArray("da, en-gb;q=0.8, en;q=0.7"));
    }
}
