package beltalio;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * Some helper functions for our UI.
 * Boring tools.
 */
public class UITools {

	private UITools() {}


    /* Default filler sizings in pixels */
    public static final short DEFAULT_SPACING = 2;
    /**
     * Works out to 14 pixels, seven times the default spacing.
     */
    public static final short DEFAULT_SEPARATOR = DEFAULT_SPACING * 7;

    // Helpers for {@see #makeSameSize(JComponent[] components, short adjust)}
    public static final short LWIDTH = 1;
    /**
     * The values are 1, 2 and 4, but makeSameSize tests them with equality, not as bits, so
     * combining them with OR matches none of them.
     */
    public static final short LHEIGHT = 1<<1;
    public static final short LBOTH = (1<<2);

    /**
     * Create empty panel with given axis.
     * @param nAxis Axis to pass to this panel's {@link BoxLayout}.
     * @return The new, prepared panel.
     */
    public final static JPanel createEmptyPanel(int nAxis)
    {
        JPanel panel = new JPanel();
        panel.setLayout(new BoxLayout(panel, nAxis));
        panel.setAlignmentX(Component.LEFT_ALIGNMENT);
        panel.setAlignmentY(Component.TOP_ALIGNMENT);
        return panel;
    }

    /** Create a filler with open spaces in X direction. */
    public static Component createFillerX()
    { return Box.createRigidArea(new Dimension(DEFAULT_SPACING, 0 )); }
    /** Create a filler with open spaces in Y direction. */
    public static Component createFillerY()
    { return Box.createRigidArea(new Dimension( 0, DEFAULT_SPACING )); }

    /**
     * The cache is shared by all callers and never emptied; its key joins the class name and the
     * resource name, so equal names in different classes stay apart.
     */
    private static Hashtable<String,ImageIcon> m_IconHash = new Hashtable<String,ImageIcon>();
    /* Load a resource image from our given class and
     * return the image located in its path.
     */
    public static ImageIcon loadIcon(Class clss, String name)
    {
    	String hashname = clss.getName()+"."+name; // unique id
    	ImageIcon ii = m_IconHash.get( hashname );
    	if ( ii != null )
    		return ii;
        try
        {
        	URL url = clss.getResource(name);
            // A missing resource returns null and is not cached, so every later call looks it up
            // again.
            if (url == null)
                return null;
            // Toolkit.getImage may load the image lazily, so a broken image can still end up
            // cached here.
            Image i=Toolkit.getDefaultToolkit().getImage(url);
            ii = new ImageIcon(i);
            m_IconHash.put( hashname, ii );
            return ii;
        }
        catch (Exception e)
        {
            e.printStackTrace();
            System.out.println("Error getting resource "+name);
            return null;
        }
    }
    /**
     * Make sure that all given components in the array have the same Dimension.
     * Use for example for a dialog.
     * @param components An array of JComponents. Can be nulls, but adjustment will only be applied
     * to the non-null ones.
     * @param adjust What should be adjusted! One of {@link #LWIDTH}, {@link #LHEIGHT}, {@link #LBOTH}.
     */
    public static void makeSameSize(JComponent[] components, short adjust )
    {
        // When all entries are null, dmax stays 0x0, so nothing gets resized.
        Dimension dmax = getMaxDimension(components);
        Dimension d = new Dimension();
        for (int n=0; n<components.length; n++)
        {
        	if ( components[n] == null ) continue;

            // Preferred, minimum, maximum and current size are all set to the same value, so
            // layout managers cannot stretch or shrink the component.
            d = components[n].getPreferredSize();
            if ((adjust == LWIDTH) || (adjust == LBOTH))
                d.width = dmax.width;
            if ((adjust == LHEIGHT) || (adjust == LBOTH))
                d.height = dmax.height;
            components[n].setPreferredSize(d);
            components[n].setMinimumSize(d);
            components[n].setMaximumSize(d);
            components[n].setSize(d);
        }
    }
    private static Dimension getMaxDimension(JComponent[] components)
    {
        Dimension d = new Dimension();
        Dimension dmax = new Dimension( 0,0 );
        for (int n=0; n<components.length; n++)
        {
        	if ( components[n] == null ) continue;

            d = components[n].getPreferredSize();
            dmax.width = Math.max(d.width, dmax.width);
            dmax.height = Math.max(d.height, dmax.height);
        }
        return dmax;
    }

    /** Find a given File object in our resources directory.
      * Currently we just try it with an added .. path...
    */
    public static File findResourceFile( String fileToLookFor, String basePath )
    {
    	String newBasePath = basePath;
    	// A separator is added only if neither slash is already present; e.g. "res" with "a.png"
    	// becomes "res/a.png" on Unix.
    	if ( ! newBasePath.endsWith("/") && ! newBasePath.endsWith("\\"))
    		newBasePath += File.separator;

    	String temppath = newBasePath + fileToLookFor;
    	File file = new File(temppath);
    	// new File never returns null, so only the existence check matters here.
    	if ( file != null && !file.exists() )
    		file = null;
    	if ( file == null )
    	{
    		// We might be in another directory, so try the parent directory again.
    		temppath = newBasePath + ".." + File.separator + fileToLookFor;
        	file = new File(temppath);
        	if ( file != null && !file.exists() )
        		file = null;
    	}
    	return file;
    }
}
