package sellemex.tools;

import java.beans.XMLDecoder;
import java.beans.XMLEncoder;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.ListIterator;

import ralradex.tools.FileTools;
import ralradex.tools.RxDateTime;
import ralradex.tools.RxTimeTools;

import sellemex.types.CImage;
import sellemex.types.CStudy;
import sellemex.types.CView3d;
import sellemex.typesg.ImageAttrib;
import sellemex.typesg.ImageInfo;
import sellemex.typesg.View3d;
import sellemex.typesg.ViewAttrib;

/**
 * This class defines values for working with DICOM
 * and supplies some services to support DICOM coding.<br>
 *
 */
public class DicomTools
{
	/**
	 *    Transfer syntax index for Implicity VR Little Endian.
	 */
	public static final int TS_ImplicitVRLittleEndianID = 0;

	/**
	 *    Transfer syntax index for Explicity VR Little Endian.
	 */
	public static final int TS_ExplicitVRLittleEndianID = 1;

	/**
	 *  Transfer syntax index for  Explicity VR Big Endian.
	 */
	public static final int TS_ExplicitVRBigEndianID = 2;

	/**
	 *  Transfer syntax index for  Deflated Explicity VR Little Endian.
	 */
	public static final int TS_DeflatedExplicitVRLittleEndianID = 3;

	/**
	 * Transfer syntax index for bzip compression.
	 */
	public static final int TS_PixelMedBzip2ExplicitVRLittleEndian = 4;

	/**
	 * Array with all supported Transfer syntax uids.<br>
	 * The order is corresponding to the index.
	 */
	public static final String TRANSFER_SYNTAXES[] = new String[5];

	static
	{
		TRANSFER_SYNTAXES[ TS_ImplicitVRLittleEndianID ]			= "1.2.840.10008.1.2"; // Implicit VR Little Endian: Default Transfer Syntax for DICOM
		TRANSFER_SYNTAXES[ TS_ExplicitVRLittleEndianID ]			= "1.2.840.10008.1.2.1"; // Explicit VR Little Endian
		TRANSFER_SYNTAXES[ TS_ExplicitVRBigEndianID ]				= "1.2.840.10008.1.2.2"; // Explicit VR Big Endian
		TRANSFER_SYNTAXES[ TS_DeflatedExplicitVRLittleEndianID ] 	= "1.2.840.10008.1.2.1.99"; // Deflated Explicit VR Litlle Endian
		TRANSFER_SYNTAXES[ TS_PixelMedBzip2ExplicitVRLittleEndian ]	= "1.3.6.1.4.1.5962.300.1"; // PixelMed Explicit VR Little Endian bzip
	}
	
	private static final int LEN_DICOM_UID							= 64;
	private static final String PM_DICOM_UID_ROOT					= "2.16.840.1.113669.632.10.";
	private static final String UID_SEPARATOR						= ".";
	private static short m_Cnt										= 1;

	/**
	 * Only static methods. Prevent to create an instance.
	 */
	private DicomTools( )
	{
	}

	/**
	 * Return a UID based on ROOT, date, time, id given and a running counter.<br>
	 * 
	 * @param id
	 * int id
	 * @return
	 * String with unique UID
	 */
	public static String generateUID( int id )
	{
		RxDateTime		dateTime;
		StringBuffer 	uid;
		int				timeEnd;

		dateTime = RxTimeTools. getRxDateTime();
		uid		= new StringBuffer( LEN_DICOM_UID );
		uid.append( PM_DICOM_UID_ROOT );
		uid. append( dateTime. m_Date );
		uid. append( UID_SEPARATOR );
		uid. append( dateTime. m_Time );
		timeEnd = uid.length( );
		uid. append( UID_SEPARATOR );
		uid. append( id );
		uid. append( UID_SEPARATOR );
		uid. append( m_Cnt );
		// --- an odd length is evened out after the time, so the counter stays as it is ---
		if( uid.length( ) % 2 != 0 )
			uid. insert( timeEnd, "0" );
		
		m_Cnt++;
		if( m_Cnt > 9999 )
			m_Cnt = 0;
		
		return uid. toString( );
	}


	/**
	 * Returns a UID for a study series.<br>
	 * It is built from ROOT, study date, study time and study id.<br>
	 * An odd length is evened out: if the last digit is a '0' the running
	 * counter is inserted before it, else a "0" is appended.
	 * 
	 * @param study
	 * valid object Study<br>
	 * null not allowed<br>
	 * @return
	 * String with unique UID
	 */
	public static String generateStudySeriesUID( CStudy study )
	{
		StringBuffer uid;

		uid   = new StringBuffer( LEN_DICOM_UID );
		uid. append( PM_DICOM_UID_ROOT );
		uid. append( study.getStudy( ).getStudyDate( ));
		uid. append( UID_SEPARATOR );
		uid. append( study.getStudy( ).getStudyTime( ));
		uid. append( UID_SEPARATOR );
		uid. append( study.getStudy( ).getStudyID( ));
		
		if( uid.length( ) % 2 != 0 ) {
			if( uid. charAt( uid. length( )-1 ) == '0')
			{
				uid. insert( uid. length( )-1, m_Cnt );
				m_Cnt++;
				if( m_Cnt > 9999 )
					m_Cnt = 0;
			}
			else
				uid. append( "0" );
		}

		return uid. toString( );
	}
	
	/**
	 * Returns a UID for an image info.<br>
	 * 
	 * @param ii
	 * valid object ImageInfo<br>
	 * null not allowed<br>
	 * @return
	 * String with unique UID
	 */
	public static String generateImageInfoUID( ImageInfo ii )
	{
		StringBuffer uid;

		uid   = new StringBuffer( LEN_DICOM_UID );
		uid. append( PM_DICOM_UID_ROOT );
		uid. append( Integer.toString( ii.getImageDate( )));
		uid. append( UID_SEPARATOR );
		uid. append( Integer.toString( ii.getImageTime( )));
		uid. append( UID_SEPARATOR );
		uid. append( Integer.toString( ii.getImageID( )));
		
		if( uid.length( ) % 2 != 0 ) 
			uid. append( "0" );

		return uid. toString( );
	}

	
	/**
	 * Returns a UID for a DICOM image instance.<br>
	 * If there is an image serial number available, its digits are used,
	 * else the image id.<br>
	 * The generated UID is also stored as attribute of the image.
	 * 
	 * @param cimage
	 * The image to work with
	 * @return
	 * ImageInstanceUID
	 */
	public static String generateImageInstanceUID( CImage cimage )
	{
		int 			num;
		String 			sNum;
		StringBuffer 	serialNum;
		String 			sopInstanceUID;
		int 			len, n; 
		char 			c;
		int 			idx;
		boolean 		numOnly;

		num = 0;
		sNum = cimage.getStringParam( 500 ); 
		if( sNum != null )
		{
			serialNum = new StringBuffer( sNum );
			// --- remove characters ---
			numOnly = false;
			while( numOnly == false )
			{
				numOnly = true;
				idx = -1;
				len = serialNum.length( );
				for( n = 0; n < len; n++ )
				{
					c = serialNum. charAt( n );
					if( Character. isDigit( c ) == false)
					{
						idx = n;
						break;
					}
				}
				if( idx >= 0 )
				{
					serialNum.deleteCharAt( idx );
					numOnly = false;
				}
			}
			if( serialNum. length( ) > 0 )
			{
				try
				{
					num = Integer. parseInt( serialNum.toString( ));
				}
				catch( Exception e )
				{
					System. out. println( "getOrGenerateImageInstanceUID()\n" + e );
				}
			}
		}
		if( num == 0 )
			num	= cimage. getImageID( );
		sopInstanceUID = DicomTools. generateUID( num ) ;
		cimage. replaceAttribute( CImage.AT_IMAGE_INSTANCE_UID, sopInstanceUID );

		return sopInstanceUID;
	}
	
	/**
	 * Returns a UID with a constant added
	 * 
	 * @param uid
	 * valid UID<br>
	 * null not allowed<br>
	 * @param c
	 * constant to add
	 * @return
	 * String with unique UID
	 */
	public static String addConstantToUID( String uid, int c )
	{
		StringBuffer suid   = new StringBuffer( uid );
		suid. append( UID_SEPARATOR );
		suid. append( c );
		if( suid.length( ) % 2 != 0 ) 
			suid.append( "0" );

		return suid.toString( );
	}
	
	
	public static void setCImageValues( CImage image, String pathName )
	{
		File					xmlFile;
		ByteArrayInputStream	inputStream;
		XMLDecoder				decoder;
		byte[]					stream;
	    CImageContent 			content ;	
	    Hashtable<View3d, LinkedList<ViewAttrib>> 		viewHash;
	    LinkedList< ImageAttrib >						imgAttribs;
	    Enumeration<View3d> 				e ;
	    View3d								view;
	    LinkedList< ViewAttrib >			viewAttribs;
	    CView3d								cview;
	    LinkedList< CView3d >				cviews;
		ListIterator< ImageAttrib >			itr;
	    ImageAttrib				attrib;
	    String					name;
	    File file;
		
		try
		{
			file = new File( pathName );
			name = file.getName( );
			if( file.isDirectory( ))
				name += FileTools.getFileSeparator( ) + "view.xml";
			else if( name.toLowerCase( ). endsWith( ".dcm" ))
				name = name.substring( 0, name.lastIndexOf( "." )) + ".xml" ;
			else if( name.toLowerCase( ). endsWith( ".xml" ))
				;
			else if( name.endsWith( "_" ))
				name += "view.xml";
			else
				name += ".xml";
			
			xmlFile = new File( file.getParent( ) + FileTools.getFileSeparator( ) + name );
			if( xmlFile.exists( ))
			{
				stream 			= FileTools.readAsBytes( xmlFile );
				inputStream		= new ByteArrayInputStream( stream );
				decoder			= new XMLDecoder( new BufferedInputStream( inputStream ));
				content 		= (CImageContent) decoder. readObject( );
				decoder. close();
				
				viewHash		= content. getCViews( );
				imgAttribs		= content. getImageAttribs( );
				
			    cviews			= new LinkedList< CView3d >( );
			    e 				= viewHash. keys( );
			    while( e.hasMoreElements( ))
			    {
			    	view		= e.nextElement( );
			    	viewAttribs	= viewHash. get( view );
			    	
			    	cview 		= new CView3d( view );
			    	cview. setViewAttributes( viewAttribs );
			    	cviews.add( cview );
			    }
			    image. set3DViews( cviews );

			    if( imgAttribs != null )
			    {
					itr = imgAttribs. listIterator( );
					while( itr. hasNext( ))
					{
						attrib		= itr . next( );
						// --- attributes of type 1 are not restored ---
						if( attrib. getAttribType( ) != CImage.AT_IMAGE_PATH )
							image. replaceAttribute( attrib );
					}
			    }
			    
			}
		}
		catch( Exception ex )
		{
			ex. printStackTrace( System. out );
		}
	}


	/**
	 * 
	 * Stores the CViews
	 * 
	 * @param image
	 * @param pathName
	 */
	public static void storeCImageValues( CImage image, String pathName )
	{
		File					xmlFile		= null;
		FileOutputStream		xmlStream 	= null;
		XMLEncoder				encoder		= null;
	    CImageContent 			content		;
	    LinkedList< CView3d >	cviews		;
	    CView3d					view			;
	    File 					file		;
	    LinkedList< ImageAttrib >				imgAttribs;
	    String					name;
	    ListIterator< CView3d >	itr;
	    Hashtable<View3d, LinkedList<ViewAttrib>> 	viewHash;

	    // --- The CViews
	    file 	= new File( pathName );
	    name	= file.getName( );
	    
		try
		{  		
		    if( file.isDirectory( ))
		    {
		    	xmlFile 	= new File( file.getAbsolutePath( ) + FileTools.getFileSeparator( ) + "view.xml" );
		    }
		    else
		    {
				if( name.toLowerCase( ). endsWith( ".dcm" ))
				{
					name 	= name.substring( 0, name.lastIndexOf( "." )) + ".xml" ;
					xmlFile	= new File( file.getParent( ) + FileTools.getFileSeparator( ) + name );
				}
				else if( name.toLowerCase( ). endsWith( ".xml" ))
				{
					xmlFile	= file;
				}
				else
				{
			    	if( name.toLowerCase( ). endsWith( "_" ))
						xmlFile 				= new File( file.getAbsolutePath( ) + "view.xml" );
					else
						xmlFile 				= new File( file.getAbsolutePath( ) + ".xml" );
				}
		    }
			xmlStream 	= new FileOutputStream( xmlFile );
			encoder 	= new XMLEncoder( new BufferedOutputStream( xmlStream ));
			
			content 	= new CImageContent( );
			cviews		= image. get3DViews( );
			// --- an image without 3D views stores an empty set of them ---
			if( cviews == null )
				cviews	= new LinkedList< CView3d >( );

			itr			= cviews. listIterator( );
			viewHash 	= new Hashtable<View3d, LinkedList<ViewAttrib> >( );
			while( itr.hasNext( ))
			{
				view		= itr . next( );
				// --- views of type 4 are not stored ---
				if( view. getViewType( ) != 4 )
					viewHash. put( view. getView3d(), view. getViewAttributes( ));
			}
			content. setCViews( viewHash );
			
			imgAttribs		= image. getAttributes( );
			content.setImageAttribs( imgAttribs );
			
			encoder.writeObject( content );
			encoder.close();
		}
		catch( IOException ioe )
		{
			ioe. printStackTrace( System. out );
		}
		finally
		{
			try
			{
				if( xmlStream != null )
					xmlStream. close( );
			}
			catch( IOException e ){ }
		}
	}

	
	/**
	 * For Testing only.<br>
	 * 
	 * @param args
	 * String[]
	 */
	public static void main(String[] args)
	{
		String s1;
		
		s1 = DicomTools. generateUID( 1234567891 );
		System. out. println( s1 + " len " + s1.length( ));
		s1 = DicomTools. generateUID( 11 );
		System. out. println( s1 + " len " + s1.length( ));
		
		
	}
}
