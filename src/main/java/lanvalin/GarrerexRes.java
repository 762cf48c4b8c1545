package lanvalin;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

/**
 * Resource manager
 *
 * Resources are loaded from resource bundles, optionally from an alternative
 * path, and accessed via a pair of getResString functions.
 *
 */
public class GarrerexRes
{

    //
    // Default language settings.
    //
    @SuppressWarnings("PMD.FieldNamingConventions")
    public static final String DEFAULT_LANGUAGE = "en";

    @SuppressWarnings("PMD.FieldNamingConventions")
    public static final String DEFAULT_COUNTRY = "US";

    private static String m_strLanguage = "en";
    private static String m_strCountry = "US";
    private static String m_AltPath = null;

    /**
     * Constructor - protected against instantiation
     */
    protected GarrerexRes()
    {
    }

//
// Get Locale
//
    public static Locale getLocale()
    {
        // Built from the language and country last set with setLocale.
        return (new Locale(m_strLanguage, m_strCountry));
    }

    public static String getLanguage()
    {
        return new String(m_strLanguage);
    }

    /**
     * Enable or disable if resources needs rendering via basic font (western
     * alphabet)
     *
     * @return if resources needs rendering via basic font
     */
    public static boolean canUseBasicFont()
    {
        return false;
    }

    /**
     * Set an alternative folder to load resource files from
     *
     * @param path
     */
    public static void setAltPath(String path)
    {
        // Strips one surrounding quote on each side and makes sure the path ends in the platform
        // separator; "\"C:\\res\"" becomes "C:\\res\\" on Windows.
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
            path = path + File.separator;
        }

        m_AltPath = new String(path);
        System.out.println("RxRes:setAltPath:" + path + ":" + File.separator);
    }

    /**
     * Set locale
     *
     * @param strLanguage The language code.
     * @param strCountry The country code.
     */
    public static void setLocale(String strLanguage, String strCountry)
    {
        // Language is always replaced. Country is kept from the previous call only when the
        // language is the default and the country is null or blank, so the default language keeps
        // "US".
        m_strLanguage = strLanguage;

        if ((strCountry != null) && (strCountry.trim().length() >= 1)
                || ((m_strLanguage.equals(DEFAULT_LANGUAGE) == false))) // only default language can be set w/ no country code
        {
            m_strCountry = (strCountry != null) ? strCountry : "";
        }
    }

    /**
     * Retrieve properly named resource bundle.
     *
     * @param strFileName The base Java resource file name (e.g., "myForm" ==>
     * "myForm_xx_cc.properties").
     */
    protected static ResourceBundle getResBundle(String strFileName)
    {
        // Remembered so getResString can fall back to the same base name in English.
        m_LastBundle = new String(strFileName);
        Locale currentLocale;

        // retrieve region and language code as desired
        if (m_strLanguage.equals(DEFAULT_LANGUAGE) && m_strCountry.equals(DEFAULT_COUNTRY))
        {
            // use default locale
            currentLocale = Locale.US;
        }
        else
        {
            currentLocale = new Locale(m_strLanguage, m_strCountry);
        }

        if (m_AltPath != null)
        {
            // An override file is named by language only, for example myForm_de.properties; the
            // country code is not used.
            String filename = "" + m_AltPath + strFileName + "_" + m_strLanguage + ".properties";
            File file = new File(filename);
            if (file.exists() == true)
            {
                System.out.println("RxRes:getResBundle:loading resource from file:" + filename);
                try
                {
                    // The opened FileInputStream is passed straight to the bundle here and is
                    // never closed in this method.
                    PropertyResourceBundle rb = new PropertyResourceBundle(new FileInputStream(file));
                    return remember(rb, strFileName);
                }
                catch (IOException ex)
                {
                    ex.printStackTrace(System.out);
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
            // The JVM default locale is switched for the lookup so the fallback search does not
            // land on the machine's own locale; it is restored afterwards. This is process-wide,
            // so other threads can see the temporary value.
            Locale oldDefault = Locale.getDefault();
            Locale.setDefault(currentLocale);
            ResourceBundle rb = ResourceBundle.getBundle(strFileName, currentLocale);
            Locale.setDefault(oldDefault);
            return remember(rb, strFileName);
        }
    }

    //
    // last bundle
    //
    static String m_LastBundle;

    private static final Map<ResourceBundle, String> m_BundleNames =
        Collections.synchronizedMap(new WeakHashMap<ResourceBundle, String>());

    private static ResourceBundle remember(ResourceBundle rb, String strFileName)
    {
        m_BundleNames.put(rb, strFileName);
        return rb;
    }

    /**
     * Retrieve specified resource string from given resource bundle
     *
     * @param bundle Java resource bundle (expected to match site code)
     * @param strKey Java resource string name
     *
     * @return (First) String resource associated with the given key
     */
    protected static String getResString(ResourceBundle bundle, String strKey)
    {
        String value = null;
        try
        {

            // peel out the string value
            value = bundle.getString(strKey);

            // A blank value counts as missing so the English bundle can be tried.
            if (value.trim().length() < 1)
            {
                throw new Exception("Empty String for:" + strKey + ":in:" + m_LastBundle + "_" + bundle.getLocale());
            }
        }
        catch (Exception ex)
        {
            System.out.println("RxRes:getResString:" + ex.getLocalizedMessage());
            // if it doesn't exist in the custom bundle, try it in the default (English)
            String strBase = m_BundleNames.get(bundle);
            ResourceBundle rb = ResourceBundle.getBundle(strBase != null ? strBase : m_LastBundle, new Locale(DEFAULT_LANGUAGE, DEFAULT_COUNTRY));

            if (rb != null)
            {
                try
                {
                    value = rb.getString(strKey);
                    return value.trim();
                }
                catch (Exception ex2)
                {
                }
            }

            // When both bundles fail, the text returned is the exception message, not null.
            value = ex.getMessage();
        }
        if (value != null)
        {
            return value.trim();
        }
        else
        {
            return value;
        }
    }

    /**
     * Retrieve specified resource string from given resource bundle
     *
     * @param bundle Java resource bundle (expected to match site code)
     * @param strKey Java resource string name
     * @param defaultValue String resource return if key does not exist
     *
     * @return String resource associated with the given key or return default
     * if key does not exist
     */
    protected static String getResString(ResourceBundle bundle, String strKey, String defaultValue)
    {
        // Returns the default when the bundle is null or the key is missing; the result is trimmed
        // when it is not null.
        if (bundle == null)
        {
            return defaultValue;
        }

        String value = null;
        try
        {
            // peel out the string value
            value = bundle.getString(strKey);
        }
        catch (Exception ex)
        {
            value = defaultValue;
        }
        if (value != null)
        {
            return value.trim();
        }
        else
        {
            return value;
        }
    }

}
