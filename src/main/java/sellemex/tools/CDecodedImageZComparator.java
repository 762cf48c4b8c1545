/*
 * Orders decoded images by their z coordinate, ascending or descending as chosen at construction,
 * and prints both z values, the first image's slice thickness and both images' series attributes
 * to standard output on every comparison.
 */
package sellemex.tools;

import java.util.Comparator;

import sellemex.types.CDecodedImage;
import sellemex.types.CImage;

public class CDecodedImageZComparator implements Comparator {
    
	//------------------------------- Data fields ------------------------------
    
    protected boolean m_bSortAsc;

    //--------------------------------- Methods --------------------------------

    public CDecodedImageZComparator(boolean bSortAsc) {
        m_bSortAsc = bSortAsc;
    }

    public int compare(Object o1, Object o2) {
        if (o1 instanceof CDecodedImage && o2 instanceof CDecodedImage) {
            CDecodedImage cdimage1 = (CDecodedImage)o1;
            CDecodedImage cdimage2 = (CDecodedImage)o2;

            // The printing runs before the ordering on every call, so a sort prints two lines per
            // comparison it makes.
            System.out.println("Z1 "+cdimage1.getZCoord()+" Z2 "+cdimage2.getZCoord()+"  Thickness "+cdimage1.getCImage().getDoubleAttrib(CImage.AT_SLICE_THICKNESS));
            CImage cimage1 = cdimage1.getCImage();
            CImage cimage2 = cdimage2.getCImage();
            System.out.println("I1 "+cimage1.getStringAttrib(CImage.AT_SERIES_INSTANCE_UID)+" "+cimage1.getStringAttrib(CImage.AT_SERIES_NUMBER)+"I2 "+cimage2.getStringAttrib(CImage.AT_SERIES_INSTANCE_UID)+" "+cimage2.getStringAttrib(CImage.AT_SERIES_NUMBER));

            double z1 = cdimage1.getZCoord();
            double z2 = cdimage2.getZCoord();
            
            // Explicit -1/0/1 rather than subtraction keeps the sign exact; equal z values, and
            // two NaN values, both yield 0.
            int result = 0;
            if (z1<z2) 
                result = -1;
            else if (z1>z2)
                result = 1;
            if (m_bSortAsc==false)
                result = -result;
            return result;

        } else {
	        // A pair in which either object is not a decoded image compares as equal.
	        return 0;
        }
    }
    
}
