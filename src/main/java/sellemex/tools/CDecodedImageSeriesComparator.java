/*
 * Orders decoded images by the string held in attribute 16 of their underlying image, ascending or
 * descending as chosen at construction.
 */
package sellemex.tools;

import java.util.Comparator;

import sellemex.types.CDecodedImage;

public class CDecodedImageSeriesComparator implements Comparator {
    
	//------------------------------- Data fields ------------------------------
    
    protected boolean m_bSortAsc;

    //--------------------------------- Methods --------------------------------

    public CDecodedImageSeriesComparator(boolean bSortAsc) {
        m_bSortAsc = bSortAsc;
    }

    public int compare(Object o1, Object o2) {
        if (o1 instanceof CDecodedImage && o2 instanceof CDecodedImage) {
            CDecodedImage cdimage1 = (CDecodedImage)o1;
            CDecodedImage cdimage2 = (CDecodedImage)o2;
            String seriesUID_1 = cdimage1.getCImage().getStringAttrib(16);
            String seriesUID_2 = cdimage2.getCImage().getStringAttrib(16);
            
            int result = 0;
            // If either string is null, the pair counts as equal; otherwise ordering is
            // lexicographic, so "10" sorts before "9".
            if (seriesUID_1!=null && seriesUID_2!=null)
                result = seriesUID_1.compareTo(seriesUID_2);
            // Descending order negates the ascending result, e.g. "A" against "B" turns a negative
            // result positive.
            if (m_bSortAsc==false)
                result = -result;
            return result;
        } else {
	        return 0;
        }
    }
    
}
