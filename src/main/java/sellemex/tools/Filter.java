package sellemex.tools;

import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ConvolveOp;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferInt;
import java.awt.image.DirectColorModel;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;

/**
 * <p>Description: Image filters.<br>
 * Attention: Take care that Kernels are odd and symmetrical!</p>
 *
 */
public class Filter
{
	/**
	 * Box kernel whose nine weights sum to 1, so flat areas keep their brightness.
	 */
	private static final Kernel LOWPASS_KERNEL = new Kernel(3, 3, new float[]{
            1/9f, 1/9f, 1/9f,
            1/9f, 1/9f, 1/9f,
            1/9f, 1/9f, 1/9f
        });
	
	/**
	 * EDGE_NO_OP copies the one-pixel border from source unfiltered.
	 */
	private static final ConvolveOp LOWPASS_OP = new ConvolveOp( LOWPASS_KERNEL, ConvolveOp. EDGE_NO_OP, null );
	
	

	/**
	 * Prevent to create a filter object.<br>
	 * Only static methods.
	 */
	private Filter()
	{
	}

	
	/**
	 * Applies a lowpass filter.
	 * 
	 * @param source
	 * 	BufferedImage source<br>
	 * @param dest
	 * 	BufferedImage dest<br>
	 * @return
	 * BufferedImage
	 */
	public static BufferedImage lowpassFilter( BufferedImage source, BufferedImage dest )
	{
		// A null dest lets ConvolveOp create a compatible image. ConvolveOp rejects the same image
		// as both source and dest.
		return LOWPASS_OP. filter( source, dest );
	}

	
	/**
	 * Returns a lowpass filter operater with a 3x3 kernel.
	 * 
	 * @return
	 * BufferedImageOp
	 */
    public static BufferedImageOp getLowpassOp()
    {
        return LOWPASS_OP;
    }
	
	
    /**
     * Calculates a normalized lowpass kernel for the given radius.
     * 
     * @param radius
     * double radius<br>
     * the kernel size is 2 * round(radius) + 1
     * @return
     * Kernel
     */
    public static Kernel getLowpassKernel( double radius )
    {
    	Kernel 			kernel;
    	
    	int 			size;

    	int 			idx;

    	float[] 		kernelArr;
    	float			sum;
    	float 			rx, ry;
    	float 			r2;
    	int				sz;
    	
    	// The radius is rounded half up: 1.0 gives size 1 (3x3), 2.5 gives 3 (7x7) and 5.0 gives 5
    	// (11x11).
    	size		= (int) (radius+0.5);
    	idx			= 0;
    	sum  		= 0.0f;
    	r2 			= size*size;
    	sz			= size+size+1;
    	kernelArr 	= new float[ sz * sz ];
       	for( int y = -size; y <= size; ++y )
    	{
    		for( int x = -size; x <= size; ++x )
    		{
				// Each offset moves half a pixel toward the centre, and the weight is the height
				// of a hemisphere of radius size there. For radius 1 the centre gets 1, edge
				// pixels sqrt(0.75) ≈ 0.866 and corners sqrt(0.5) ≈ 0.707, which sum to ≈ 7.29.
				if( x > 0 )
					rx = x-0.5f;
				else if( x < 0 )
					rx = x+0.5f;
				else
					rx = 0.0f;
				if( y > 0 )
					ry = y-0.5f;
				else if( y < 0 )
					ry = y+0.5f;
				else
					ry = 0.0f;
    			kernelArr [ idx ] = r2 - rx*rx - ry*ry;
    			// Offsets outside the circle get weight 0, so the kernel is a disc inside the
    			// square. For size 3, the corner (2.5, 2.5) gives 9 − 12.5 < 0.
    			if( kernelArr [ idx ] < 0 )
    				kernelArr [ idx ] = 0;
    			else
	    			{
	    				kernelArr [ idx ] = (float) Math.sqrt( kernelArr [ idx ]);
	    				sum += kernelArr [ idx ];
	    			}
				++idx;
    		}
    	}
       	// Normalising makes the weights sum to 1; in the radius 1 example the centre becomes ≈
       	// 0.137. Without any positive weight, the array is left unscaled rather than dividing by
       	// zero.
       	if( sum > 0 )
       	{
       		for( int i = 0; i < kernelArr.length; i++ )
       		{
       			kernelArr[ i ] /= sum;
       		}
       	}
       	// The kernel is odd in size and symmetric, so Kernel's default origin (size, size) is its
       	// centre and no flipping is needed.
       	kernel = new Kernel( sz, sz, kernelArr );
    	return kernel;
    }


    /**
     * Returns a lowpass filter operator for the given radius.
	 * 
     * @param radius
     * double radius<br>
     * @return
     * valid object ConvolveOp<br>
     */
    public static ConvolveOp getLowpassOp( double radius )
    {
		Kernel 			kernel;
		
    	kernel	= getLowpassKernel( radius );
    	// Builds a new operator on every call. EDGE_NO_OP leaves a border of size pixels
    	// unfiltered.
    	return new ConvolveOp( kernel, ConvolveOp. EDGE_NO_OP, null );
    }


	/**
	 * Applies a Unsharp Mask filter.
	 * 
	 * @param maxGray
	 * int maxGray<br>
	 * @param source
	 * 	BufferedImage source<br>
	 * @param dest
	 * 	BufferedImage dest<br>
	 * @param radius
	 * double radius<br>
	 * radius for lowpass
	 * @param amount
	 * double amount<br>
	 * 0.0 ...
	 * @return
	 * BufferedImage
	 */
	public static BufferedImage applyUnsharpMask( int maxGray, BufferedImage source, BufferedImage dest, int bitDepth, double radius, double amount )
	{
		ConvolveOp lowpassOp;
		
		lowpassOp 	= getLowpassOp( radius );
		return applyUnsharpMask( maxGray, source, dest, bitDepth, lowpassOp, amount );
	}

	
	/**
	 * Applies a Unsharp Mask filter.
	 * 
	 * @param maxGray
	 * int maxGray<br>
	 * @param source
	 * 	BufferedImage source<br>
	 * @param dest
	 * 	BufferedImage dest<br>
	 * @param lowpassOp
	 * ConvolveOp lowpassOp<br>
	 * @param amount
	 * double amount<br>
	 * 0.0 ...
	 * @return
	 * BufferedImage
	 */
	public static BufferedImage applyUnsharpMask( int maxGray, BufferedImage source, BufferedImage dest, int bitDepth, ConvolveOp lowpassOp, double amount )
	{
		RxImage8		src8;
		RxImage8		dest8;
		RxImage16		src16;
		RxImage16		dest16;
		WritableRaster	srcRaster;
		DataBuffer		srcBuffer;
		WritableRaster	dstRaster;
		DataBuffer		dstBuffer;
		int				srcScanlineStride;
		int				dstScanlineStride;

		// The blur is written into dest first. The routines below read it back from dest and
		// overwrite it with src + amount·(src − blur), clamped to 0..maxGray. For example, src
		// 100, blur 80 and amount 0.5 give 110. Border pixels copied by EDGE_NO_OP have blur equal
		// to src, so they come out unchanged.
		dest = lowpassOp. filter( source, dest );

		if( bitDepth == 16 )
		{
			src16	= new RxImage16( source );
			dest16 	= new RxImage16( dest );

			unsharpMask16( src16. arrImage, src16. width, src16. height, src16. scanlineStride, 
					maxGray, dest16. arrImage, dest16. scanlineStride, amount );
		}
		else if( bitDepth == 8 )
		{
			src8	= new RxImage8( source );
			dest8 	= new RxImage8( dest );

			unsharpMask8( src8. arrImage, src8. width, src8. height, src8. scanlineStride, 
					maxGray, dest8. arrImage, dest8. scanlineStride, amount );
		}
		else if( bitDepth == 24 )
		{
			// Packed pixels require an int-based DataBuffer, otherwise the casts below throw
			// ClassCastException. Other 24-bit images are handled as three separate bytes per
			// pixel.
			if( source.getColorModel( ) instanceof DirectColorModel )
			{
				srcRaster 			= source.getRaster( );
				srcBuffer			= srcRaster.getDataBuffer( );
				dstRaster 			= dest.getRaster( );
				dstBuffer			= dstRaster.getDataBuffer( );
				srcScanlineStride 	= ImageTools. getScanlineStride( source );
				dstScanlineStride 	= ImageTools. getScanlineStride( dest );
				unsharpMaskForDirectColorModel( ((DataBufferInt) srcBuffer).getData( ), 
						source.getWidth( ), source.getHeight( ), srcScanlineStride, 
						maxGray, ((DataBufferInt) dstBuffer).getData( ), 
						dstScanlineStride, amount );
			}
			else
			{
				src8	= new RxImage8( source );
				dest8 	= new RxImage8( dest );

				unsharpMask24( src8. arrImage, src8. width, src8. height, src8. scanlineStride, 
						maxGray, dest8. arrImage, dest8. scanlineStride, amount );
			}
		}
		// For a bitDepth other than 8, 16 or 24, the image is returned only blurred.
		return dest;
	}

	
    /**
     * Applies a Unsharp Mask on Direct Color Models.<br>
     * The lowpass result in arrDest is replaced by the sharpened pixels.
     * 
     * @param arrSrc
     * 	source pixels<br>
     * @param maxGray
     * int maxGray<br>
     * @param arrDest
     * 	lowpass filtered pixels, overwritten with the result<br>
     * @param amount
     * double amount<br>
     * 0.0 ...
     * 
     */
	private static void unsharpMaskForDirectColorModel(
            int[] arrSrc, int width, int height, int scanlineStrideSrc, 
            int maxGray,
            int[] arrDest, int scanlineStrideDest, double amount )
    {
    	int		alpha;
    	int		barIn;
    	int		barOut;
    	int 	deltab;
        int     b;
        int		gbarIn;
       	int		gbarOut;
       	int		deltag;
        int     g;
        int		rbarIn;
       	int		rbarOut;
       	int		deltar;
        int     r;
        int		rgb;
        int     addrIn, addrOut;

        alpha	= 0xff;
        addrIn	= 0;
        addrOut	= 0;
        for( int y = 0; y < height; y++ )
        {
        	// Each row start comes from its own stride, so row padding is skipped and source and
        	// dest strides may differ.
        	addrIn	= y * scanlineStrideSrc;
        	addrOut	= y * scanlineStrideDest;
            for( int x=0; x < width; x++ )
            {
            	// Alpha is taken from the source. Blue is in bits 0–7, green in 8–15 and red in
            	// 16–23. The packing masks each channel to 8 bits, so maxGray must not exceed 255.
            	alpha		= arrSrc[ addrIn ]>>24 & 0xff;
            	barIn		= arrSrc[ addrIn ] & 0xff;
               	barOut		= arrDest[ addrOut ] & 0xff;
               	deltab		= barIn - barOut;
               	// The cast truncates toward zero, so a correction of −0.7 becomes 0, not −1.
               	b			= barIn + (int) (amount * deltab);
               	if( b < 0 )
               		b = 0;
               	else if( b > maxGray )
               		b = maxGray;
               	gbarIn		= arrSrc[ addrIn ] >> 8 & 0xff;
               	gbarOut		= arrDest[ addrOut ] >> 8 & 0xff;
               	deltag		= gbarIn - gbarOut;
               	g			= gbarIn + (int) (amount * deltag);
               	if( g < 0 )
               		g = 0;
               	else if( g > maxGray )
               		g = maxGray;
               	rbarIn		= arrSrc[ addrIn ] >> 16 & 0xff;
               	rbarOut		= arrDest[ addrOut ] >> 16 & 0xff;
               	deltar		= rbarIn - rbarOut;
               	r			= rbarIn + (int) (amount * deltar);
               	if( r < 0 )
               		r = 0;
               	else if( r > maxGray )
               		r = maxGray;
               	
               	rgb		= alpha << 24 	& 0xff000000 | 
               				  r << 16	& 0x00ff0000 |
               				  g << 8	& 0x0000ff00 |
               				  b 		& 0x000000ff;
               	arrDest[ addrOut++ ] = rgb;
            	addrIn++; 
            }
        }
    }

	
    /**
     * Applies a Unsharp Mask on 16Bit images.<br>
     * The lowpass result in arrDest is replaced by the sharpened pixels.
     * 
     * @param arrSrc
     * 	source pixels<br>
     * @param maxGray
     * int maxGray<br>
     * @param arrDest
     * 	lowpass filtered pixels, overwritten with the result<br>
     * @param amount
     * double amount<br>
     * 0.0 ...
     * 
     */
	private static void unsharpMask16(
            short[] arrSrc, int width, int height, int scanlineStrideSrc, 
            int maxGray,
            short[] arrDest, int scanlineStrideDest, double amount )
    {
    	int		valIn;
    	int		valOut;
    	int 	diff;
        int     val;
        int     addrIn, addrOut;

        addrIn	= 0;
        addrOut	= 0;
        for( int y = 0; y < height; y++ )
        {
        	addrIn	= y * scanlineStrideSrc;
        	addrOut	= y * scanlineStrideDest;
            for( int x=0; x < width; x++ )
            {
            	// The mask reads the short as unsigned 0..65535. The (short) cast stores back the
            	// low 16 bits, so values up to 65535 round-trip.
            	valIn		= arrSrc[ addrIn ] & 0xffff;
               	valOut		= arrDest[ addrOut ]& 0xffff;
               	diff		= valIn - valOut;
               	val			= valIn + (int) (amount * diff);
               	if( val < 0 )
               		val = 0;
               	else if( val > maxGray )
               		val = maxGray;
                arrDest[ addrOut ] = (short) val;
                addrIn++;
                addrOut++;
            }  
        }
    }

	/**
     * Applies a Unsharp Mask on 8Bit images.<br>
     * The lowpass result in arrDest is replaced by the sharpened pixels.
     * 
     * @param arrSrc
     * 	source pixels<br>
     * @param maxGray
     * int maxGray<br>
     * @param arrDest
     * 	lowpass filtered pixels, overwritten with the result<br>
     * @param amount
     * double amount<br>
     * 0.0 ...
     * 
     */
	private static void unsharpMask8(
            byte[] arrSrc, int width, int height, int scanlineStrideSrc, 
            int maxGray,
            byte[] arrDest, int scanlineStrideDest, double amount )
    {
    	int		valIn;
    	int		valOut;
    	int 	diff;
        int     val;
        int     addrIn, addrOut;

        addrIn	= 0;
        addrOut	= 0;
        for( int y = 0; y < height; y++ )
        {
        	addrIn	= y * scanlineStrideSrc;
        	addrOut	= y * scanlineStrideDest;
            for( int x=0; x < width; x++ )
            {
            	// The mask reads each byte as unsigned 0..255.
            	valIn		= arrSrc[ addrIn ] & 0xff;
               	valOut		= arrDest[ addrOut ]& 0xff;
               	diff		= valIn - valOut;
               	val			= valIn + (int) (amount * diff);
               	if( val < 0 )
               		val = 0;
               	else if( val > maxGray )
               		val = maxGray;
                arrDest[ addrOut ] = (byte) val;
                addrIn++;
                addrOut++;
            }  
        }
    }

	
    /**
     * Applies a Unsharp Mask on 3x8 bit images.<br>
     * The lowpass result in arrDest is replaced by the sharpened pixels.
     * 
     * @param arrSrc
     * 	source pixels<br>
     * @param maxGray
     * int maxGray<br>
     * @param arrDest
     * 	lowpass filtered pixels, overwritten with the result<br>
     * @param amount
     * double amount<br>
     * 0.0 ...
     * 
     */
	private static void unsharpMask24(
            byte[] arrSrc, int width, int height, int scanlineStrideSrc, 
            int maxGray,
            byte[] arrDest, int scanlineStrideDest, double amount )
    {
    	int		valIn;
    	int		valOut;
    	int 	diff;
        int     val;
        int     addrIn, addrOut;

        addrIn	= 0;
        addrOut	= 0;
        for( int y = 0; y < height; y++ )
        {
        	addrIn	= y * scanlineStrideSrc;
        	addrOut	= y * scanlineStrideDest;
            // Each of the three bytes of a pixel is sharpened as an independent sample, so channel
            // order does not matter.
            for( int x=0; x < width * 3; x++ )
            {
            	valIn		= arrSrc[ addrIn ] & 0xff;
               	valOut		= arrDest[ addrOut ]& 0xff;
               	diff		= valIn - valOut;
               	val			= valIn + (int) (amount * diff);
               	if( val < 0 )
               		val = 0;
               	else if( val > maxGray )
               		val = maxGray;
                arrDest[ addrOut ] = (byte) val;
                addrIn++;
                addrOut++;
            }  
        }
    }

    
	/**
	 * Only builds the 3x3, 11x11 and 7x7 kernels and discards them.
	 */
	public static void main(String[] args)
	{
		Filter. getLowpassKernel( 1.0 );
		Filter. getLowpassKernel( 5.0 );
		Filter. getLowpassKernel( 2.5 );
	}
}
