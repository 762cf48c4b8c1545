package sellemex.tools;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.image.BandedSampleModel;
import java.awt.image.BufferedImage;
import java.awt.image.ByteLookupTable;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferUShort;
import java.awt.image.LookupOp;
import java.awt.image.LookupTable;
import java.awt.image.Raster;
import java.awt.image.ShortLookupTable;
import java.awt.image.WritableRaster;

/**
 * Finds and blends the exposure wedge of a ceph image, in separate 8-bit and 16-bit versions with
 * matching logic.
 */
public class CephFilter {

    //---------------------------------- Constants -----------------------------
    
    static LookupTable m_LookupTable16 = new ShortLookupTable(0, new short[65536]);
    /**
     * Shared static tables are refilled on every apply call, so concurrent calls race on their
     * contents.
     */
    static LookupTable m_LookupTable8 = new ByteLookupTable(0, new byte[256]);

    //--------------------------------- Methods --------------------------------
    
    // Main method for finding the ceph wedge
    
    public static boolean findCephWedge8 (BufferedImage bi, int nEdgeLim1, int[] wedges) {
        // Needs at least 2 slots in wedges; on success slot 0 gets the left wedge x and slot 1 the
        // right wedge x.
        if (wedges==null || wedges.length<2) return false;
        int nWedgeLeft = -1;
        int nWedgeRight = -1;

        Dimension sizeImage = new Dimension(bi.getWidth(),bi.getHeight());
        byte[] image = ImageTools.getContiguousArray8(bi);

        // Skips 200 rows at the top and at the bottom, so images less than about 400 rows high
        // find nothing.
        int YStart = 200;
        int YEnd = sizeImage.height-200;
        int XLeft = sizeImage.width / 2;
        int XRight = sizeImage.width - 30;
        int nMaxX = XLeft;
        int nVal1, nVal2, nVal3, nVal4, nVal5, nVal6;
        int nValEdge1 = 0;
        int nAddr = 0;
        int nX, nY;

        // Filter out wedges on the right side of image
        // The 16-bit version's limit of 2000 on 12-bit data, in 8 bits.
        short nWhiteMargLim = 2000 >> 4;
        int nY2 = 0;
        short nWhiteCnt;
        nMaxX = XRight;
        for (nX = XRight; nX > XLeft+sizeImage.width/4; nX--) {
            nAddr = YStart*sizeImage.width + nX;
            nWhiteCnt = 0;
            // count number of white pixels in column
            for (nY = YStart; nY < YEnd; nY++) {
                nVal1 = 255 & image[nAddr];
                if (nVal1 > nWhiteMargLim) nWhiteCnt++;
                nAddr += sizeImage.width;
            }
            // too many whites seems to indicate we hit the enamel of last right tooth
            if (nWhiteCnt <= 20) break;
            nMaxX = nX;
        }
        XRight = nMaxX;
        // Look for strongest edge on right side with which to clip image on right side
        nMaxX = XLeft;
        for (nY = YStart; nY < YEnd; nY++) {
            nAddr = nY*sizeImage.width + XRight;
            for (nX = XRight; nX > XLeft+sizeImage.width/4; nX--) {
                nVal1 = 255 & image[nAddr];
                // Reads two rows below nY, so rows up to YEnd+1 are read; this is within bounds
                // only because YEnd is 200 rows from the bottom.
                nVal2 = 255 & image[nAddr+sizeImage.width];	// Increase edge detection robustness by
                nVal3 = 255 & image[nAddr+sizeImage.width*2];	// analyzing 3 successive pixel rows
                nVal4 = 255 & image[nAddr-10];
                nVal5 = 255 & image[nAddr-10+sizeImage.width];
                nVal6 = 255 & image[nAddr-10+sizeImage.width*2];
                // Needs an intensity drop of more than nEdgeLim1 from 10 pixels to the left on all
                // three rows; nX > nMaxX keeps the rightmost hit across all rows.
                if (nVal4-nVal1 > nEdgeLim1 && nVal5-nVal2 > nEdgeLim1 && nVal6-nVal3 > nEdgeLim1 && nX > nMaxX) {
                    nMaxX = nX;
                    nWedgeRight = nX;
                    nValEdge1 = 255 & image[nAddr];
                    break;
                }
                nAddr--;
            }
        }
        if (nWedgeRight < 0) return false;
        // Moves 20 pixels inside the right edge so the next search starts within the wedge.
        XRight = nMaxX - 20;

        // Find edge on left side
        XLeft = XRight - sizeImage.width/3;
        // The floor of 5 keeps the nAddr-5 reads below inside the row.
        if (XLeft < 5) XLeft = 5;
        YStart = sizeImage.height/2;
        nMaxX = XLeft;
        
        // Find mininum and maximum values in the right wedge
        Rectangle sizeROI = new Rectangle();
        sizeROI.x = XLeft;
        sizeROI.y = YStart;
        sizeROI.width = XRight-XLeft;
        sizeROI.height = YEnd-YStart;
        int [] nMinMax = new int[2];
        nMinMax = ImageStatistics.getMinMaxROI(image,sizeImage,sizeROI);
        
        // 70% of the ROI maximum, e.g. a maximum of 200 gives a threshold of 140.
        short nEdgeLim2 = (short)((double)nMinMax[1]*0.7);
        for (nY = YStart; nY < YEnd; nY++) {
            nAddr = nY*sizeImage.width + XRight;
            for (nX = XRight; nX > XLeft; nX--) {
                nVal1 = 255 & image[nAddr];
                nVal2 = 255 & image[nAddr-5];
                nVal3 = 255 & image[nAddr-5-sizeImage.width*2];
                nVal4 = 255 & image[nAddr-5+sizeImage.width*2];
                if (nVal1 > nEdgeLim2 && nVal2 > nEdgeLim2 && nVal3 > nEdgeLim2 && nVal4 > nEdgeLim2 && nX > nMaxX) {
                    nMaxX = nX;
                    nWedgeLeft = nX;
                    nY2 = nY;
                    break;
                }
                nAddr--;
            }
        }
        if (nWedgeLeft < 0) return false;

        // If edge found, look for transition over to the ceph wedge
        boolean bEdgeFound = false;
        nAddr = nY2*sizeImage.width + nMaxX;
        XLeft = nMaxX;
        for (nX = XLeft; nX < XRight; nX++) {
            nVal1 = 255 & image[nAddr];
            nVal2 = 255 & image[nAddr+10];
            // Needs a drop of more than nEdgeLim1 to 10 pixels on the right, where the value is
            // also more than nEdgeLim1 above the right edge value.
            if (nVal1 - nVal2 > nEdgeLim1 && nVal2 - nValEdge1 > nEdgeLim1) {
                nMaxX = nX;
                nWedgeLeft = nX;
                bEdgeFound = true;
                break;
            }
            nAddr++;
        }
        if (bEdgeFound) {
            XLeft = nMaxX;
            nAddr = nY2*sizeImage.width + nMaxX;
            for (nX = XLeft; nX < XLeft+10; nX++) {
                nVal1 = 255 & image[nAddr];	// Avoid following down edge of blue text
                nVal2 = 255 & image[nAddr+1];	// Stop when edge drops 
                // Moves right at most 10 pixels and stops at the first drop of more than 5.
                if (nVal1 - nVal2 > 5) break;
                nMaxX = nX;
                nWedgeLeft = nX;
                nAddr++;
            }
        }
        // Mirrors the width: with left 900 and right 1000, wedges[0] is 800, which can be negative
        // for wide wedges.
        wedges[0] = nWedgeLeft - (nWedgeRight-nWedgeLeft);	// Left wedge is same width as right
        wedges[1] = nWedgeRight;
        return true;
    }

    /**
     * Blends a gamma-corrected copy into biDst with an exponential ramp between the wedge columns,
     * leaving one side as the original.
     */
    public static void cephWedgeApplyWithLevels8(BufferedImage biSrc, BufferedImage biDst, int nWedgeLeft, int nWedgeRight, double gamma, boolean left){
    	
    	Dimension sizeImage = new Dimension(biSrc.getWidth(),biSrc.getHeight());
    	byte [] image = ImageTools.getContiguousArray8(biSrc);
    	LookupOp lookupOp;
        int nVal;
    	
        Lut.calcLut8(m_LookupTable8, false, 0, 255, gamma);
        lookupOp = new LookupOp(m_LookupTable8, null);
        // filter may return a new image when biDst is null, but the local assignment does not
        // reach the caller, so biDst must be supplied.
        biDst = lookupOp.filter(biSrc, biDst);
    	byte [] procImage = ImageTools.getContiguousArray8(biDst);
    	
        double d = 0; double d1 = 0;		// Initialized on first nozzle open point

        // left copies [nWedgeRight, width); otherwise [0, nWedgeLeft).
        int startX = left ? nWedgeRight : 0; 
        int stopX = left ? sizeImage.width : nWedgeLeft;

        // Copy the image data in the area where the nozzle will not be raised
        int nAddr;
        int nX, nY;
        for (nX = startX; nX < stopX; nX++) {
            nAddr = nX;
            for (nY = 0; nY < sizeImage.height; nY++) {
                nVal = 255 & image[nAddr];
                procImage[nAddr] = (byte)nVal;
                nAddr += sizeImage.width;
            }
        }
        
        // Modify image data in the area where nozzle will be opened
        startX = left ? nWedgeRight : nWedgeLeft; 
        // With left set, stopX 0 stops the loop before column 0, so column 0 keeps the corrected
        // value.
        stopX = left ? 0 : sizeImage.width;
        int stepX = left ? -1 : 1;
        
        double mathexp1 = Math.exp(1.0);
        double mult;
        // Equal wedge columns give range 0, so mult becomes NaN or infinite.
        double range = nWedgeRight - nWedgeLeft;
        for (nX = startX; nX != stopX; nX += stepX) {
            nAddr = nX;
            // Past the ramp, d1 keeps its last value; without left, that is the value at
            // nWedgeRight, which is 0.
            if ( ((!left) && nX <= nWedgeRight) || (left && nX <= nWedgeRight && nX >= nWedgeLeft) ) {
                // Create smooth function x from x=1 to x=0
                if (left) {
                    mult = (double)(nWedgeRight - nX) / range;
                    mult = 1.0 - mult;
                } else {
                    mult = (double)(nWedgeRight - nX) / range;
                }
                // mult=1 gives d=exp(0)=1 and d1=0, which keeps the original; mult=0 gives
                // d=exp(-e), about 0.066, and d1 about 0.934.
                d = mathexp1 - mult*mathexp1;
                // Take exponentia to force non-linearity to the function
                d = Math.exp(-d);
                d1 = 1.0-d;
            }
            for (nY = 0; nY < sizeImage.height; nY++) {
                nVal = 255 & image[nAddr];
                int nDiff = (255 & procImage[nAddr]) - (255 & image[nAddr]);
                // Only brightening is blended; if the correction is darker, the original value is
                // kept.
                if (nDiff > 0) {
                    nDiff = (int)((double)nDiff * d1);
                    if (nVal + nDiff <= 255) {
                        procImage[nAddr] = (byte)(nVal + nDiff);
                    } else {
            	        procImage[nAddr] = (byte)255;
                    }
                } else {
                    procImage[nAddr] = (byte)nVal;
                }
                nAddr += sizeImage.width;
            }
        }
        
        BufferedImage tmp = ImageTools.createGrayscaleImage(sizeImage.width, sizeImage.height, procImage);
        ImageTools.copyImageData8(tmp, biDst);
    }

    /**
     * 16-bit version of findCephWedge8; the samples are read as signed shorts, so values above
     * 32767 come out negative.
     */
    public static boolean findCephWedge16 (BufferedImage bi, int nEdgeLim1, int[] wedges) {
        if (wedges==null || wedges.length<2) return false;
        int nWedgeLeft = -1;
        int nWedgeRight = -1;
        
        Dimension sizeImage = new Dimension(bi.getWidth(),bi.getHeight());
        short[] image = ImageTools.getContiguousArray16(bi);

        int YStart = 200;
        int YEnd = sizeImage.height-200;
        int XLeft = sizeImage.width / 2;
        int XRight = sizeImage.width - 30;
        int nMaxX = XLeft;
        int nVal1, nVal2, nVal3, nVal4, nVal5, nVal6;
        short nValEdge1 = 0;
        int nAddr = 0;
        int nX, nY;

        // Filter out wedges on the right side of image
        short nWhiteMargLim = 2000;
        int nY2 = 0;
        short nWhiteCnt;
        nMaxX = XRight;
        for (nX = XRight; nX > XLeft+sizeImage.width/4; nX--) {
            nAddr = YStart*sizeImage.width + nX;
            nWhiteCnt = 0;
            // count number of white pixels in column
            for (nY = YStart; nY < YEnd; nY++) {
                nVal1 = image[nAddr];
                if (nVal1 > nWhiteMargLim) nWhiteCnt++;
                nAddr += sizeImage.width;
            }
            // too many whites seems to indicate we hit the enamel of last right tooth
            if (nWhiteCnt <= 20) break;
            nMaxX = nX;
        }
        XRight = nMaxX;
        // Look for strongest edge on right side with which to clip image on right side
        nMaxX = XLeft;
        for (nY = YStart; nY < YEnd; nY++) {
            nAddr = nY*sizeImage.width + XRight;
            for (nX = XRight; nX > XLeft+sizeImage.width/4; nX--) {
                nVal4 = image[nAddr-10];
                nVal5 = image[nAddr-10+sizeImage.width];
                nVal6 = image[nAddr-10+sizeImage.width*2];
                nVal1 = image[nAddr];							// Increase edge detection robustness by
                nVal2 = image[nAddr+sizeImage.width];			// analyzing 3 successive pixel rows
                nVal3 = image[nAddr+sizeImage.width*2];
                if (nVal4-nVal1 > nEdgeLim1 && nVal5-nVal2 > nEdgeLim1 && nVal6-nVal3 > nEdgeLim1 && nX > nMaxX) {
                    nMaxX = nX;
                    nWedgeRight = nX;
                    nValEdge1 = image[nAddr];
                    break;
                }
                nAddr--;
            }
        }
        if (nWedgeRight < 0) return false;
        XRight = nMaxX - 20;

        // Find edge on left side
        XLeft = XRight - sizeImage.width/3;
        if (XLeft < 5) XLeft = 5;
        YStart = sizeImage.height/2;
        nMaxX = XLeft;
        
        // Find mininum and maximum values in the right wedge
        Rectangle sizeROI = new Rectangle();
        sizeROI.x = XLeft;
        sizeROI.y = YStart;
        sizeROI.width = XRight-XLeft;
        sizeROI.height = YEnd-YStart;
        int [] nMinMax = new int[2];
        nMinMax = ImageStatistics.getMinMaxROI(image,sizeImage,sizeROI);
        
        short nEdgeLim2 = (short)((double)nMinMax[1]*0.7);
        for (nY = YStart; nY < YEnd; nY++) {
            nAddr = nY*sizeImage.width + XRight;
            for (nX = XRight; nX > XLeft; nX--) {
                nVal1 = image[nAddr];	
                nVal2 = image[nAddr-5];	
                nVal3 = image[nAddr-5-sizeImage.width*2];
                nVal4 = image[nAddr-5+sizeImage.width*2];
                if (nVal1 > nEdgeLim2 && nVal2 > nEdgeLim2 && nVal3 > nEdgeLim2 && nVal4 > nEdgeLim2 && nX > nMaxX) {
                    nMaxX = nX;
                    nWedgeLeft = nX;
                    nY2 = nY;
                    break;
                }
                nAddr--;
            }
        }
        if (nWedgeLeft < 0) return false;

        boolean bEdgeFound = false;
        nAddr = nY2*sizeImage.width + nMaxX;
        XLeft = nMaxX;
        for (nX = XLeft; nX < XRight; nX++) {
            nVal1 = image[nAddr];
            nVal2 = image[nAddr+10];
            if (nVal1 - nVal2 > nEdgeLim1 && nVal2 - nValEdge1 > nEdgeLim1) {
                nMaxX = nX;
                nWedgeLeft = nX;
                bEdgeFound = true;
                break;
            }
            nAddr++;
        }
        if (bEdgeFound) {
            XLeft = nMaxX;
            nAddr = nY2*sizeImage.width + nMaxX;
            for (nX = XLeft; nX < XLeft+10; nX++) {
                nVal1 = image[nAddr];		// Avoid following down edge of blue text
                nVal2 = image[nAddr+1];		// Stop when edge drops 
                if (nVal1 - nVal2 > 5) break;
                nMaxX = nX;
                nWedgeLeft = nX;
                nAddr++;
            }
        }
        wedges[0] = nWedgeLeft - (nWedgeRight-nWedgeLeft);	// Left wedge is same width as right
        wedges[1] = nWedgeRight;
        return true;
    }

    public static void cephWedgeApplyWithLevels16(BufferedImage biSrc, BufferedImage biDst, int nWedgeLeft, int nWedgeRight, double gamma, boolean left){
    	
    	Dimension sizeImage = new Dimension(biSrc.getWidth(),biSrc.getHeight());
    	short [] image = ImageTools.getContiguousArray16(biSrc);
    	LookupOp lookupOp;
        int nVal;
    	
        // The table covers 0..4095, so the data is assumed to be 12 bits stored in 16-bit samples.
        Lut.calcLut(m_LookupTable16, false, 0, 4095, gamma, 4095);
        lookupOp = new LookupOp(m_LookupTable16, null);
        biDst = lookupOp.filter(biSrc, biDst);
    	short [] procImage = ImageTools.getContiguousArray16(biDst);
    	
        double d = 0; double d1 = 0;		// Initialized on first nozzle open point

        int startX = left ? nWedgeRight : 0; 
        int stopX = left ? sizeImage.width : nWedgeLeft;

        // Copy the image data in the area where the nozzle will not be raised
        int nAddr;
        int nX, nY;
        for (nX = startX; nX < stopX; nX++) {
            nAddr = nX;
            for (nY = 0; nY < sizeImage.height; nY++) {
                nVal = image[nAddr];
                procImage[nAddr] = (short)nVal;
                nAddr += sizeImage.width;
            }
        }
        
        // Modify image data in the area where nozzle will be opened
        startX = left ? nWedgeRight : nWedgeLeft; 
        stopX = left ? 0 : sizeImage.width;
        int stepX = left ? -1 : 1;
        double mathexp1 = Math.exp(1.0);
        double mult;
        double range = nWedgeRight - nWedgeLeft;
        for (nX = startX; nX != stopX; nX += stepX) {
            nAddr = nX;
            if ( ((!left) && nX <= nWedgeRight) || (left && nX <= nWedgeRight && nX >= nWedgeLeft) ) {
                // Create smooth function x from x=1 to x=0
                if (left) {
                    mult = (double)(nWedgeRight - nX) / range;
                    mult = 1.0 - mult;
                } else {
                    mult = (double)(nWedgeRight - nX) / range;
                }
                d = mathexp1 - mult*mathexp1;
                // Take exponentia to force non-linearity to the function
                d = Math.exp(-d);
                d1 = 1.0-d;
            }
            for (nY = 0; nY < sizeImage.height; nY++) {
                nVal = 0xFFFF & image[nAddr];
                // Signed subtraction, correct while the values stay at most 4095.
                int nDiff = procImage[nAddr] - image[nAddr];
                if (nDiff > 0) {
                    nDiff = (short)((double)nDiff * d1);
                    procImage[nAddr] = (short)(nVal + nDiff);
                    // The clamp runs after the cast to short, which works only while the sum stays
                    // below 32768.
                    if (procImage[nAddr] > 4095) {
            	        procImage[nAddr] = (short)4095;
                    }
                } else {
                    procImage[nAddr] = (short)nVal;
                }
                nAddr += sizeImage.width;
            }
        }
        
        // Push the image data and additional data back to color model again
        DataBufferUShort dbuf = 
            new DataBufferUShort(procImage, sizeImage.width*sizeImage.height, 0);
        int numBanks = dbuf.getNumBanks();
        BandedSampleModel sampleModel = new BandedSampleModel(DataBuffer.TYPE_USHORT, sizeImage.width, sizeImage.height, numBanks);
        WritableRaster raster =  Raster.createWritableRaster(sampleModel, dbuf, null);
        BufferedImage tmp = new BufferedImage(biSrc.getColorModel(), raster, false, null);
        ImageTools.copyImageData16(tmp, biDst);
    }
}
