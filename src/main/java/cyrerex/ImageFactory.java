package cyrerex;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

import javax.swing.ImageIcon;

import cyrerex.icons.Icons;

/**
 * Get images and icons from the classpath.  Icons are cached, stretched images
 * can be cached and colorized.
 */
public class ImageFactory {
    
    /**
     * Stretched images keyed by CacheKey; entries are never removed, so every distinct size and
     * color pair stays in memory for the life of the class.
     */
    private static Hashtable m_ImageCache = new Hashtable(100);
    /**
     * Fully transparent 1x1 image returned instead of null when the requested size is zero or
     * negative or the buffer cannot be allocated, so callers can always draw the result.
     */
    private static Image m_NullImage = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
    static {
        Graphics g = m_NullImage.getGraphics();
        g.setColor(new Color(0,0,0,0));
        g.fillRect(0, 0, 1, 1);
    }    
    private static int m_CacheMissCount = 0;

    private static Toolkit toolkit = Toolkit.getDefaultToolkit();
    /**
     * Icons keyed by class name plus resource name, so the same file name resolved against two
     * classes gives two entries.
     */
    private static Hashtable<String, ImageIcon> m_IconHash = new Hashtable<String, ImageIcon> ();
    static int hits = 0;

    private static final byte[] readStream(InputStream stream)
        throws IOException
    {
        ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        int read;
        while ( (read = stream.read(buf, 0, buf.length)) != -1)
            byteStream.write(buf, 0, read);
        return byteStream.toByteArray() ;
    }

    /**
     * Get an icon/transparent gif from the classpath, returning null if not found.  Will
     * load using class resource name mapping.  Icons are cached.
     * @param cls This class is used to lookup the name
     * @param name of image
     * @return ImageIcon, maybe null
     */
    public static ImageIcon loadIcon(Class cls, String name)   {
        // The key includes the class because Class.getResource resolves relative names against
        // that class's package.
        String hashname = cls.getName() + "." + name;

        ImageIcon ii = m_IconHash.get(hashname);
        if (ii != null)
            return ii;

        try {
            URL url = cls.getResource(name);
            // A missing resource is not cached, so each later call for it looks it up again.
            if (url == null)
                return null;
            // Toolkit.getImage may load asynchronously; wrapping it in ImageIcon waits for the
            // load so width and height are known.
            Image i = toolkit.getImage(url);
            ii = new ImageIcon(i);
            m_IconHash.put(hashname, ii);

            return ii;
        }
        catch (Exception e) {
            e.printStackTrace();
            System.out.println("Error getting resource "+name);
        }
        return null;
    }
    
    /**
     * Get an icon/transparent gif from the classpath, returning null if not found.  Resolved
     * with respect to the cyrerex.icons package.  Icons are cached.
     * @param name of image
     * @return ImageIcon, maybe null
     */
    public static ImageIcon loadIcon(String name)   {
        return loadIcon(Icons.class,name);
    }

    /**
     * Get an image from the classpath, returning null if not found.  Resolved with
     * respect to the cyrerex.icons package.  Maybe transparent gif/png/etc.  Will
     * load using resource name mapping.  Icons are cached.
     * @param name name without package
     * @return Image, maybe null
     */
    public static Image loadImage(String name)   {
        return loadImage(Icons.class,name);
    }

    /**
     * Get an image from the classpath, returning null if not found.  Maybe
     * transparent gif/png/etc.  Will load using class resource name mapping.
     * Icons are cached.
     * @param clss Class to use as the class for resource name resolution
     * @param name name of the image resource
     * @return Image, maybe null
     */
    public static Image loadImage(Class clss, String name)   {
        ImageIcon ii = loadIcon(clss, name);
        if (ii == null)
            return null;
        return ii.getImage();
    }

    /**
     * Copies a w by h block unscaled; a zero or negative size draws nothing, which lets corners
     * and edges with a zero marker be skipped.
     */
    private static void copyPixels(Graphics g, Image src, int sx, int sy, int dx, int dy, int w, int h) {
        if (w <= 0 || h <= 0) return;
        g.drawImage(src, dx,dy,dx+w,dy+h,sx,sy,sx+w,sy+h, null);
    }

    /**
     * Copies the source rectangle scaled to the destination rectangle; any zero or negative
     * dimension draws nothing.
     */
    private static void copyPixels(Graphics g, Image src, int sx, int sy, int sw, int sh,int dx, int dy, int dw, int dh) {
        if (sh <= 0 || sw <= 0 || dw <= 0 || dh <=0) return;
        g.drawImage(src, dx,dy,dx+dw,dy+dh,sx,sy,sx+sw,sy+sh, null);
    }

    /**
     * Key for stretched images. Image and colors are compared by reference, so an equal but
     * distinct Color object misses the cache.
     */
    static class CacheKey  {
        private Image m_Image;
        private int m_Width, m_Height;
        private Color m_ForeColor, m_BackColor;

        public CacheKey(Image i, int w, int h, Color fc, Color bc) {
            if (i == null) throw new IllegalArgumentException("Image parameter cannot be null");
            m_Image = i;
            m_Width = w;
            m_Height = h;
            m_ForeColor = fc;
            m_BackColor = bc;
        }

        public boolean equals(Object o) {
            CacheKey t = (CacheKey)o;

            if (m_Image == t.m_Image
                    && m_Width == t.m_Width && m_Height == t.m_Height
                    && m_ForeColor == t.m_ForeColor && m_BackColor == t.m_BackColor)
                return true;
            return false;
        }

        public int hashCode() {
            // Colors are left out of the hash; they are still compared in equals, so keys
            // differing only by color share a bucket.
            return m_Image.hashCode() + m_Width + m_Height;
        }
    }

    private static Image getFromCache(Image src, int w, int h, Color fc, Color bc) {
        CacheKey key = new CacheKey(src, w, h, fc, bc);
        Image img = (Image)m_ImageCache.get(key);
        if (img == null)
            m_CacheMissCount++;
        return img;
    }

    private static void putIntoCache(Image image, Image src, int w, int h, Color fc, Color bc) {
        CacheKey key = new CacheKey(src, w, h, fc, bc);
        m_ImageCache.put(key, image);
    }

    /**
     * Recolors in place and returns the same image. Each channel blends between bc at 0 and fc at
     * 255; for example channel 128 with fc 255 and bc 0 gives 128. Alpha is kept.
     */
    private static BufferedImage colorIt(BufferedImage src, Color fc, Color bc) {
        int w = src.getWidth(null);
        int h = src.getHeight(null);
        int[] pxls = new int[w*h];
        src.getRGB(0, 0, w, h, pxls, 0, w);

        int t;
        int n = w*h;
        int fr=fc.getRed(), fg=fc.getGreen(), fb=fc.getBlue();
        int br=bc.getRed(), bg=bc.getGreen(), bb=bc.getBlue();
        int pr,pg,pb;
        for (int i=0;i<n;i++) {
            t = pxls[i];
            pr = (t >> 16) & 0xFF;
            pg = (t >> 8) & 0xFF;
            pb = t & 0xFF;
            pr = ( (pr*fr + 127) / 255)  + ( ((255-pr)*br+127)/255 );
            pg = ( (pg*fg + 127) / 255)  + ( ((255-pg)*bg+127)/255 );
            pb = ( (pb*fb + 127) / 255)  + ( ((255-pb)*bb+127)/255 );
            
            // Two rounded terms can add up to 256, so each channel is clamped to 255.
            pr = pr>255 ? 255 : pr;
            pg = pg>255 ? 255 : pg;
            pb = pb>255 ? 255 : pb;
            
            t = (t & 0xFF000000) + (pr << 16) + (pg << 8) + pb;
            pxls[i] = t;
        }

        src.setRGB(0, 0, w, h, pxls, 0, w);
        return src;
    }

    /**
     * Stretch wrap an image.
     * @param src source image
     * @param w1,w2,h1,h2 width & height markers
     * @param w,h new width and height
     * @param scale if true, use scale factors else, repeat the source
     * @param fc optional foreground, if bc is also non null
     * @param bc optional background, if fc is also non null
     */
    public static Image strechImage(Image src, int w1, int w2, int h1, int h2,
                           int w, int h, boolean scale, Color fc, Color bc) {
        return strechImage(src, w1,w2,h1,h2, w,h, scale, fc, bc, true);
    }

    /**
     * Stretch wrap an image.
     * @param src source image
     * @param w1,w2,h1,h2 width & height markers
     * @param w,h new width and height
     * @param scale if true, use scale factors else, repeat the source
     * @param fc optional foreground, if bc is also non null
     * @param bc optional background, if fc is also non null
     * @param useCache if true, check cache and store image if necessary
     */
    public static Image strechImage(Image src, int w1, int w2, int h1, int h2,
                           int w, int h, boolean scale, Color fc, Color bc, boolean useCache) {
        // Checked before the cache, so a zero or negative size never creates or stores a cache
        // entry.
        if (w <= 0 || h <= 0) return m_NullImage;

        if (useCache) {
            Image cached = getFromCache(src, w,h,fc,bc);
            if (cached != null)
                return cached;
        }

        int sw = src.getWidth(null);
        int sh = src.getHeight(null);
        int mw = sw - w1 - w2;
        int mh = sh - h1 - h2;

        // The middle can only be empty when the target adds no space between the markers;
        // otherwise the tiling loops would never advance (mw or mh is 0), so this size is
        // rejected.
        if ( ((mw <= 0) && w>(w1+w2)) ||
             ((mh <= 0) && h>(h1+h2))
           )
            throw new IllegalArgumentException("Unscalable size(s) (2) w1="+w1+" w2="+w2+" h1="+h1+" h2="+h2+" sw="+sw+" sh="+sh+" w="+w+" h="+h+" mh="+mh+" mw="+mw);

        BufferedImage dst = null;
        try {
            dst = new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
        }
        catch (Exception ex) {
            System.out.println("ImageFactory:stretchImage:"+ex);
            return m_NullImage;
        }

        Graphics g = dst.getGraphics();
        ((Graphics2D)g).setRenderingHint(RenderingHints.KEY_INTERPOLATION,
                                         RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        // The new ARGB buffer is cleared to transparent so areas the corners and edges do not
        // cover show through.
        g.setColor(new Color(0,0,0,0));
        g.fillRect(0,0, w,h);

        //corners
        copyPixels(g,src, 0, 0, 0, 0,w1, h1);  //NW
        copyPixels(g,src, 0, sh-h2, 0, h-h2,w1, h2); //SW
        copyPixels(g,src, sw-w2, sh-h2, w-w2, h-h2,w2, h2); //SE
        copyPixels(g,src, sw-w2, 0, w-w2, 0,w2, h1); //NE

        if (!scale) {
            //Repeat fill for left and right sides
            {
                int ty = h1;
                int th;
                // Tiles the side edges downward in steps of at most mh, cutting the last tile to
                // fit the remaining height.
                for (int hl = h-h1-h2;hl>0; hl-=th) {
                    th = (hl>mh) ? mh : hl;
                    copyPixels(g,src, 0, h1, 0, ty,w1,th);
                    copyPixels(g,src, sw-w2, h1, w-w2, ty,w2,th);
                    ty += th;
                }
            }
        }
        else {
        //scale fill for the sides (mh to h-h1-h2)
        //left
          copyPixels(g,src, 0,h1, w1,mh, 0,h1, w1,h-h1-h2);
        //right
          copyPixels(g,src, sw-w2,h1, w2,mh, w-w2,h1, w2,h-h1-h2);
        }

        if (!scale) {
            int tx = w1;
            int tw;
            for (int wl = w-w1-w2;wl>0; wl-=tw) {
                tw = (wl>mw) ? mw : wl;
                copyPixels(g,src, w1, 0, tx,0,tw,h1);
                copyPixels(g,src, w1, sh-h2, tx,h - h2,tw,h2);
                tx += tw;
            }
        }
        else {
            //scale fill for horizontal strip h1
            copyPixels(g,src, w1, 0, mw, h1, w1,0, w-w1-w2, h1);
            //scale for h2
            copyPixels(g,src, w1, sh-h2, mw, h2, w1,h-h2, w-w1-w2, h2);
        }

        if (!scale) {
            //Repeat fill center
            int ty = h1;
            int th;
            for (int hl = h-h1-h2;hl>0; hl-=th) {
                th = (hl>mh) ? mh : hl;
                int tx = w1;
                int tw;
                for (int wl = w-w1-w2;wl>0; wl-=tw) {
                    tw = (wl>mw) ? mw : wl;
                    copyPixels(g,src, w1, h1, tx,ty,tw,th);
                    tx += tw;
                }
                ty += th;
            }
        }
        else {
          //stretch it
          copyPixels(g,src, w1, h1, mw, mh, w1,h1, w-w1-w2, h-h1-h2);
        }

        // Colorizing needs both colors; with either one null the image keeps its source colors.
        if (fc != null && bc != null)
            colorIt(dst, fc, bc);

        // The cache key uses the parameters but not the markers or scale, so the same src
        // stretched to the same size with other markers returns the first result.
        if (useCache)
            putIntoCache(dst, src, w, h, fc, bc);
        return dst;
    }
}
