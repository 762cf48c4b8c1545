/*
 * Loads localized message bundles for one process-wide language and country, and reads strings
 * from them. A bundle comes from a properties file in an optional folder set by setAltPath, or
 * else through ResourceBundle.getBundle. setLocale and setAltPath change static state that each
 * later getResBundle call reads, so they must run before bundles are fetched. getResBundle records
 * each bundle with its base name, so getResString can reopen that base name for en_US when a key
 * is missing or blank.
 */
package ralradex.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class RxRes
{
    // localization
    public static final String DEFAULT_LANGUAGE = "en";
    public static final String DEFAULT_COUNTRY  = "US";
    private static String m_strLanguage = DEFAULT_LANGUAGE;
    private static String m_strCountry  = DEFAULT_COUNTRY;
    /**
     * Folder prefix for external properties files; it stays null until setAltPath runs, and after
     * that it always ends with File.separator.
     */
    private static String m_AltPath;

    protected RxRes()
    {

    }

    public static Locale getLocale()
    {
        return new Locale( m_strLanguage, m_strCountry );
    }

    public static String getLanguage()
    {
        return new String( m_strLanguage );
    }

    public static boolean canUseBasicFont()
    {
        return false;
    }

    /**
     * Loads all resources from a folder, i.e. a German Message.properties file looks like
     * Message_de.properties and a French Message.properties is Message_fr.properties
     * You can toggle between languages using RxRes.setLocale(String,String)
     * @param path the folder holding the properties files
     */
    public static void setAltPath(String path)
    {
        // Removes one double quote from each end, so a quoted argument such as "/opt/res" becomes
        // /opt/res/ where the separator is /.
        if (path.startsWith("\""))
        {
            path = path.substring(1, path.length());
        }
        if (path.endsWith("\""))
        {
            path = path.substring(0, path.length() - 1);
        }
        if (!path.endsWith(File.separator))
        {
            path += File.separator;
        }

        m_AltPath = new String(path);

        System.out.println("RxRes:setAltPath:" + path + ":" + File.separator);
    }

    /**
     * Sets strLanguage and strCountry to the values passed. The country is only taken over
     * if it is not empty or the language is not the default language.
     *
     * @param strLanguage a String according to the ISO standard
     * @param strCountry  the country (not really an official attribute)
     */
    public static void setLocale(String strLanguage, String strCountry)
    {
        m_strLanguage = strLanguage;

        // The country changes only when a non-blank one is given or the language is not en:
        // setLocale("en", null) keeps the current country, while setLocale("de", null) sets it to
        // an empty string.
        if ((strCountry != null && strCountry.trim().length() >= 1) || !m_strLanguage.equals(DEFAULT_LANGUAGE))
        {
            m_strCountry = strCountry != null ? strCountry : "";
        }
    }


    /**
     * Base name from the most recent getResBundle call; getResString uses it in error text, and as
     * the fallback name when a bundle has no entry in m_BundleNames.
     */
    static String m_LastBundle;

    /**
     * Weak keys let a bundle be collected once callers drop it, and the synchronized wrapper
     * serializes puts and gets from several threads.
     */
    private static final Map<ResourceBundle, String> m_BundleNames =
        Collections.synchronizedMap(new WeakHashMap<ResourceBundle, String>());

    private static ResourceBundle remember(ResourceBundle rb, String strFileName)
    {
        m_BundleNames.put(rb, strFileName);
        return rb;
    }

    protected static ResourceBundle getResBundle(String strFileName)
    {
        m_LastBundle = new String(strFileName);

        Locale currentLocale;

        // The en/US pair maps to the Locale.US constant; any other pair builds a new Locale.
        if (m_strLanguage.equals(DEFAULT_LANGUAGE) && m_strCountry.equals(DEFAULT_COUNTRY))
        {
            currentLocale = Locale.US;
        }
        else
        {
            currentLocale = new Locale(m_strLanguage, m_strCountry);
        }

        if (m_AltPath != null)
        {
            // The file name uses only the language, so language de with base name Message looks
            // for <altPath>Message_de.properties whatever the country is.
            String filename = m_AltPath + strFileName + "_" + m_strLanguage + ".properties";
            File file = new File(filename);
            if (file.exists())
            {
                System.out.println("RxRes:getResBundle:loading resource from file:" + filename);
                try
                {
                    PropertyResourceBundle rb = new PropertyResourceBundle(new FileInputStream(file));
                    return remember(rb, strFileName);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace(System.out);
                    // A read failure falls back to the classpath bundle for the current locale.
                    return remember(ResourceBundle.getBundle(strFileName, currentLocale), strFileName);
                }
            }
            else
            {
                System.out.println("RxRes:getResBundle:resource file:" + filename + " does not exist");
                return remember(ResourceBundle.getBundle(strFileName, currentLocale), strFileName);
            }
        }
        else
        {
            // The JVM default locale is swapped to the chosen locale around getBundle and restored
            // afterwards, so the lookup's default-locale fallback uses the chosen locale and not
            // the platform one.
            Locale oldDefault = Locale.getDefault();

            Locale.setDefault(currentLocale);

            ResourceBundle rb = ResourceBundle.getBundle(strFileName, currentLocale);
            Locale.setDefault(oldDefault);

            return remember(rb, strFileName);
        }
    }

    protected static String getResString(ResourceBundle bundle, String strKey)
    {
        String strRet = null;

        try
        {
            strRet = bundle.getString(strKey);
            // an empty value is treated as a missing one
            if(strRet.trim().length() < 1)
            {
                throw new Exception("Empty String for:" + strKey + ":in:" + m_LastBundle + "_" + bundle.getLocale());
            }

        }
        catch (Exception ex)
        {
            // A missing key (MissingResourceException) and a blank value both arrive here.
            System.out.println("RxRes:getResString:" + ex.getLocalizedMessage());

            // fall back to the en_US bundle
            String strBase = m_BundleNames.get(bundle);
            // The base name comes from the map when getResBundle returned this bundle, and
            // otherwise from the last requested name; if the key is missing there too, the outer
            // exception's message becomes the result.
            ResourceBundle rb = ResourceBundle.getBundle(strBase != null ? strBase : m_LastBundle, new Locale("en","US"));
            if(rb != null)
            {
                try
                {
                    strRet = rb.getString(strKey);

                return strRet.trim();
            }
                catch (Exception ex1)
                {
        }
            }

            // last resort: the error message
            strRet = ex.getMessage();
        }

        if (strRet != null)
        {
            return strRet.trim();
        }

        return strRet;
    }

    protected static String getResString(ResourceBundle bundle, String strKey, String defaultValue)
    {
        // A null bundle or a missing key yields defaultValue, trimmed when it is not null; unlike
        // the two-argument form, a blank value comes back as an empty string and is not replaced.
        if (bundle == null)
        {
            return defaultValue;
        }

        String strRet = null;

        try
        {
            strRet = bundle.getString(strKey);
        }
        catch (Exception ex)
        {
            strRet = defaultValue;
        }

        if (strRet != null)
        {
            return strRet.trim();
        }

        return strRet;
    }

}
