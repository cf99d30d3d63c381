package com.ws.utilities;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The Resources class is used to load resources from resource bundles.
 */
public class Resources
{
    private static final String ERROR_NO_RESOURCE_BUNDLE = "CRITICAL ERROR: Could not load resource bundle ";
    private final Locale        mLocale                  = Locale.getDefault();
    private final String        mResourceBundle;

    /**
     * Constructor
     * @param   resourceBundle: name of the resource bundle
     */
    public Resources(String resourceBundle)
    {
        mResourceBundle = resourceBundle;
    }

    public String getResourceBundle()
    {
        return mResourceBundle;
    }

    /**
     * Retrieves a string from the resource bundle.
     *
     * @param key   the key indexing the required string.
     * @return the required string.
     */
    public String loadString(String key)
    {
        return loadString(key, mLocale);
    }

    /**
     * Retrieves a string from the resource bundle.
     *
     * @param key   the key indexing the required string.
     * @param locale the locale of the required bundle.
     * @return the required string.
     */
    public String loadString(String key, Locale locale) throws MissingResourceException
    {
        ResourceBundle bundle = null;
        try
        {
            bundle = ResourceBundle.getBundle(mResourceBundle, locale);
        }
        catch (MissingResourceException mre)
        {
            try
            {
                bundle = ResourceBundle.getBundle(mResourceBundle, Locale.ENGLISH);
            }
            catch (MissingResourceException e)
            {
                throw e;
            }
        }
        if (bundle == null)
        {
            System.err.println(ERROR_NO_RESOURCE_BUNDLE + mResourceBundle);
            return null;
        }
        else
        {
            try
            {
                return bundle.getString(key);
            }
            catch (MissingResourceException e)
            {
                throw e;
            }
        }
    }
    /**
     * Retrieves a resource bundle from a list of locales.
     * 
     * @param locales array of locales to try in order.
     * @return a resource bundle
     */
    private ResourceBundle getBundle(Locale[] locales)
    {
        ResourceBundle bundle = null;
        if (locales != null)
        {
            for (int i = 0; i < locales.length; i++)
            {
                try
                {
                    bundle = ResourceBundle.getBundle(mResourceBundle, locales[i]);
                    return bundle;
                }
                catch (MissingResourceException mre)
                {
                    bundle = null;
                }
            }
        }
        if (bundle == null)
        {
            try
            {
                bundle = ResourceBundle.getBundle(mResourceBundle, Locale.ENGLISH);
            }
            catch (MissingResourceException me)
            {
                throw me;
            }
        }
        return bundle;
    }

    /**
     * Retrieves a string from the resource bundle. Try to load resource string
     * for each Locale in the order that they are given.
     * 
     * @param key
     *            the key indexing the required string.
     * @param locales
     *            the list of locales for the required bundle in the order in
     *            which they should be tried.
     * @return the required string.
     * @throws MissingResourceException 
     */
    public String loadString(String key, Locale[] locales) throws MissingResourceException
    {
        ResourceBundle bundle = getBundle(locales);
        if (bundle == null)
        {
            System.err.println(ERROR_NO_RESOURCE_BUNDLE + mResourceBundle);
            return null;
        }            
        else
        {
            try
            {
                return bundle.getString(key);
            }
            catch (MissingResourceException me)
            {
                throw me;
            }
        }
    }
}
