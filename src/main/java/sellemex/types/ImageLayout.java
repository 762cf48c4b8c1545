/*
 * Keeps a grid of image slots as one int per row or per column, each counting the images in that
 * row or column, and edits it in place. The add methods either append a new entry of 1 or raise
 * the smallest entry, both through growByOne and incrementSmallest. removeCell lowers an entry and
 * drops it once it reaches zero, unless it is the only entry. fromTemplate builds the starting
 * array from the 1-based X and Y of a template's images, and later add and remove calls reshape
 * that array.
 */
package sellemex.types;

import java.util.LinkedList;

import sellemex.typesg.Template;
import sellemex.typesg.TemplateImage;

/**
 * Holds image layout information as arrays of integers.
 * An array row is denoted either as number of rows of images or
 * as number of columns of images depending on the layout type:
 * 1 = number of columns of images for each row
 * 2 = number of rows of images for each column
 */
public class ImageLayout {
    /**
     * fromTemplate, addRowCell and addColumnCell treat every type other than ROW_LAYOUT as a
     * column layout.
     */
    public final static int ROW_LAYOUT = 1;
    public final static int COLUMN_LAYOUT = 2;
    /**
     * Every mutator edits or replaces this array, and the getter and add methods return the
     * reference itself, so a caller holds the live array only until the next resize swaps it.
     */
    private int[] m_Layout = null;
    private int m_LayoutType = 0;
    
    public ImageLayout(int[] layout, int type) {
        m_Layout = layout;
        m_LayoutType = type;
    }
    
    public int[] getLayout() {
        return m_Layout;
    }
    
    public int getLayoutType() {
        return m_LayoutType;
    }
    
    /**
     * In row layout a new row of 1 is appended while there are fewer than maxRow rows, otherwise
     * the emptiest row gets one more. In column layout the emptiest column grows while its count
     * is below maxRow, otherwise a new column of 1 is appended. Example in column layout: [2,3]
     * with maxRow 3 raises index 0 to give [3,3]; a second call finds min 3, not below 3, and
     * gives [3,3,1].
     */
    public int[] addRowCell(final int maxRow) {
        if (m_LayoutType == ROW_LAYOUT) {
            if (m_Layout.length < maxRow) {
                growByOne();
            } else {
                incrementSmallest();
            }
        } else {
            final boolean getIndex = false;
            int min = getSmallestRowOrCol(getIndex);
            if (min < maxRow) {
                incrementSmallest();
            } else {
                growByOne();
            }
        }
        return m_Layout;
    }
    
    /**
     * Takes the same steps as addRowCell with maxCol as the bound, so both methods give the same
     * result for the same bound.
     */
    public int[] addColumnCell(final int maxCol) {
        if (m_LayoutType == ROW_LAYOUT) {
            if (m_Layout.length < maxCol) {
                growByOne();
            } else {
                incrementSmallest();
            }
        } else {
            final boolean getIndex = false;
            int min = getSmallestRowOrCol(getIndex);
            if (min < maxCol) {
                incrementSmallest();
            } else {
                growByOne();
            }
        }
        return m_Layout;
    }
    
    /**
     * Caps the entry count at 3 for any type but COLUMN_LAYOUT and at 6 for COLUMN_LAYOUT. Past
     * the cap the first smallest entry grows, e.g. [2,1,3] in row layout becomes [2,2,3].
     */
    public int[] addCell() {
        int max = 3;
        if (m_LayoutType == COLUMN_LAYOUT) {
            max = 6;
        }
        if (m_Layout.length < max) {
            growByOne(); // Add new row/column
        } else {
            incrementSmallest(); // Add to existing row/column
        }
        return m_Layout;
    }
    
    /**
     * Indexes at or past the end are ignored, and an entry already at zero is left alone.
     */
    public void removeCell(final int rowOrColumn) {
        if (rowOrColumn >= m_Layout.length) {
            return;
        }
        if (m_Layout[rowOrColumn] > 0) {
            --m_Layout[rowOrColumn];
            if (m_Layout[rowOrColumn] == 0) {
                // Bubbles the emptied entry to the end so the others keep their order, then
                // removeEmpty trims it: [2,1,3] with rowOrColumn 1 goes [2,0,3], [2,3,0], [2,3].
                for (int n = rowOrColumn; n < (m_Layout.length - 1); ++n) {
                    int tmp = m_Layout[n];
                    m_Layout[n] = m_Layout[n+1];
                    m_Layout[n+1] = tmp;
                }
                removeEmpty();
            }            
        }
    }
    
    /**
     * Cuts trailing zeros off a copy, stopping before index 0, so a non-empty array keeps at least
     * one entry: [1] emptied by removeCell stays as [0].
     */
    private void removeEmpty() {
        int newSize = m_Layout.length;
        for (int n = m_Layout.length-1; (n > 0) && (m_Layout[n] == 0); --n) {
            --newSize;
        }
        if (newSize < m_Layout.length) {
            int[] layout = new int[newSize];
            for (int n = 0; n < newSize; ++n) {
                layout[n] = m_Layout[n];
            }
            m_Layout = layout;
        }
    }
    
    /**
     * Copies into an array one longer and sets the new last entry to 1, so a fresh row or column
     * starts with one image.
     */
    private void growByOne() {
        int[] layout = new int[m_Layout.length + 1];
        for (int n = 0; n < m_Layout.length; ++n) {
            layout[n] = m_Layout[n];
        }
        layout[m_Layout.length] = 1;
        m_Layout = layout;
    }
    
    /**
     * Ties go to the lowest index because getSmallestRowOrCol only moves on a strict less-than.
     */
    private void incrementSmallest() {
        final boolean getIndex = true;
        int minIdx = getSmallestRowOrCol(getIndex);
        ++m_Layout[minIdx];
    }
    
    /**
     * Linear scan starting from a bound of 100, so entries of 100 or more are never picked; on an
     * empty array it returns -1 as the index or 100 as the value.
     */
    private int getSmallestRowOrCol(final boolean getIndex) {
        int minVal = 100;
        int minIdx = -1;
        for (int n = 0; n < m_Layout.length; ++n) {
            if (m_Layout[n] < minVal) {
                minVal = m_Layout[n];
                minIdx = n;
            }
        }
        return getIndex ? minIdx : minVal;
    }

    /**
     * Makes two passes over the template images whose status is 1. The first pass finds the
     * largest X and Y, each at least 1, to size the array. The second stores in each entry the
     * largest position along it. In row layout Y picks the entry and X is the value; in column
     * layout the roles swap. Entries start at 1, so a row or column with no images still counts
     * one.
     */
    public static ImageLayout fromTemplate(CTemplate ctemplate) {
        int type = ctemplate.getTemplate().getLayoutType();
        int[] layout = null;
        int maxX = 0;
        int maxY = 0;
        LinkedList<CTemplateImage> ctemplateImages = ctemplate.getCTemplateImages();
        for (CTemplateImage ctimage : ctemplateImages) {
            TemplateImage timage = ctimage.getTemplateImage();
            if (timage.getStatus() != 1) {
                continue;
            }
            int x = timage.getX();
            int y = timage.getY();
            if (x > maxX) {
                maxX = x;
            }
            if (y > maxY) {
                maxY = y;
            }
        }
        if (maxX < 1) {
            maxX = 1;
        }
        if (maxY < 1) {
            maxY = 1;
        }
        if (type == ROW_LAYOUT) {
            layout = new int[maxY];
        } else {
            layout = new int[maxX];
        }
        for (int n = 0; n < layout.length; ++n) {
            layout[n] = 1;
        }
        for (CTemplateImage ctimage : ctemplateImages) {
            TemplateImage timage = ctimage.getTemplateImage();
            if (timage.getStatus() != 1) {
                continue;
            }
            int x = timage.getX();
            int y = timage.getY();
            int dim, val;
            if (type == ROW_LAYOUT) {
                dim = y-1;
                val = x;
            } else {
                dim = x-1;
                val = y;
            }
            // A coordinate of 0 or below gives a negative index, so the image is reported on the
            // console and skipped.
            if (dim < 0) {
                System.out.println("ImageLayout fromTemplate(), invalid input: x or y is 0");
                continue;
            }
            // Keeps the highest position seen. Example in row layout with images at (1,1) and
            // (3,4): the array gets 4 entries, all 1, and the second image sets entry 3 to 3,
            // giving [1,1,1,3].
            if (val > layout[dim]) {
                layout[dim] = val;
            }
        }
        return new ImageLayout(layout, type);
    }
    
    /**
     * Builds a row-layout template with images at (1,1) and (3,4) and passes it to fromTemplate;
     * the result is discarded.
     */
    public static void main(String[] args) {
        
        // test
        Template temp = new Template();
        temp.setLayoutType(ROW_LAYOUT);
        LinkedList<CTemplateImage> ctemplateImages = new LinkedList<CTemplateImage>();
        TemplateImage ti = new TemplateImage();
        ti.setImageType(3);
        ti.setX(1);
        ti.setY(1);
        CTemplateImage cti = new CTemplateImage(ti);
        ctemplateImages.add(cti);
        ti = new TemplateImage();
        ti.setImageType(3);
        ti.setX(3);
        ti.setY(4);
        cti = new CTemplateImage(ti);
        ctemplateImages.add(cti);
        CTemplate ctemplate = new CTemplate(temp, ctemplateImages);
        
        ImageLayout.fromTemplate(ctemplate);
    }
}
