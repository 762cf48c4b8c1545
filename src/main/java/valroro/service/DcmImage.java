package valroro.service;

import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.DicomInputStream;
import com.pixelmed.dicom.TagFromName;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.ProgressMonitor;

import valroro.pmdicom.StorageMsgIn;

import sellemex.types.CDecodedImage;

import solmetra.types.CPatient;

/**
 * Wraps one DICOM object read by loadFile or loadImage, keeping its attribute list plus the
 * patient and decoded image derived from it.
 */
public class DcmImage {	
	// ***** Data members *****
	
	CPatient  m_CPatient;
	CDecodedImage m_CDImage;
	private int m_DebugLevel = 0;
	/**
	 * Static, so setProgressMonitor on any instance replaces the monitor shared by every DcmImage.
	 */
	public static ProgressMonitor m_ProgressMonitor = null;
	public static boolean m_DoGarbaceCollection = true;
	
	AttributeList	m_AttributeList;
	/**
	 * When true, reading stops at the pixel data tag, so only header attributes are loaded.
	 */
	boolean m_HeaderOnly = false;
	

	// ***** Methods *****
	
	/**
	 * Constructor
	 */
	public DcmImage() {
	}
	
	/**
	 * Constructor
	 */
	public DcmImage(boolean headeronly) {
		m_HeaderOnly = headeronly;
	}
	
	/**
	 * Sets the progress monitor to be used when loading this pm.dicom image
	 */
	public void setProgressMonitor(ProgressMonitor pm) {
		m_ProgressMonitor = pm;
	}

	/**
	 * Load DICOM image from pm.dicom file
	 */
	public void loadFile(File file) throws Exception {
		FileInputStream fis = new FileInputStream(file);
		BufferedInputStream bis = new BufferedInputStream(fis);
		
		// A file load passes no byte array on to the decoder; only loadImage(byte[]) supplies one.
		byte[] arrImage = null;
		
		loadImage(bis, arrImage, file);
	}
	
	/**
	 * Load DICOM image from byte array
	 */
	public void loadImage(byte[] arrImage) throws Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(arrImage);
		
		loadImage(bais, arrImage, null);		
	}
	
	/**
	 * Load DICOM image from stream
	 */		
	private void loadImage(InputStream inputStream, byte[] arrImage, File file) throws Exception {
		
		DicomInputStream dicomStream = null;
		
		//  Try reading the file.
		
		try {
			dicomStream = new DicomInputStream(inputStream);
		}
		
		//  Something went wrong. Try again giving the "correct" transfer syntax.
		
		catch (IOException e) {
			
			// A stream cannot be reopened, so a byte array load rethrows the first failure instead
			// of retrying.
			if(file == null)		
				throw e;
			
			FileInputStream fis = new FileInputStream(file);
			String transferSyntax = null;
			boolean bigendian = false;
			boolean explicitvr = false;
			byte[] header = new byte[8];
			
			//  Sniff the first eight bytes of the header to guess the byte order
			//  and whether the VR is explicit.
			
			if (fis.read(header,0,8) == 8) {
				// A little-endian group number puts its low byte first, so a smaller first byte
				// than second suggests big-endian.
				if      (header[0]<header[1]) bigendian = true;		// 0001H
				else if (header[0]==0 && header[1]==0 && header[4]<header[7])
					bigendian = true;								// 0H0000H
				// Two uppercase letters at offset 4 look like a VR code, which only explicit-VR
				// encodings carry.
				if ((char)header[4] >= 'A' && (char)header[4] <= 'Z'
				 && (char)header[5] >= 'A' && (char)header[5] <= 'Z')
					explicitvr = true;
			}
			// Only when big-endian is guessed is a syntax chosen; otherwise it stays null for the
			// stream to work out.
			if (bigendian) {
				if (explicitvr)    transferSyntax = "1.2.840.10008.1.2.2";
				else if (explicitvr) transferSyntax = "1.2.840.10008.1.2.1";
				else                 transferSyntax = "1.2.840.10008.1.2";
			}
						
			//  Reopen the file and read it with the guessed transfer syntax.
			
			fis.close();
			// The first stream has been consumed, so a fresh stream is opened to read from the
			// start.
			inputStream = new FileInputStream(file);
			dicomStream = new DicomInputStream(inputStream, transferSyntax, false);
		}
		
		m_AttributeList = new AttributeList();
		
		if(m_HeaderOnly)
			m_AttributeList.read(dicomStream, TagFromName.PixelData);
		else
			m_AttributeList.read(dicomStream);			
		   	
		// Closing here also closes the underlying file or byte stream.
		dicomStream.close();	
			
		// Patient and image are both derived from the same attribute list, so they must follow the
		// read.
		m_CPatient = StorageMsgIn.patientFromAttribList(m_AttributeList);
				
		m_CDImage  = StorageMsgIn.cdimageFromAttribList(m_AttributeList, arrImage, m_HeaderOnly);
	}
	
	public AttributeList getAttributeList() {
		return m_AttributeList;
	}
	
	
	/**
	 * Gets patient data in CPatient format
	 */
	public CPatient getPatient() {
		return m_CPatient;
	}
	
	public void setPatient(CPatient patient) {
		m_CPatient = patient;
	}
		
	/**
	 * Gets image in decoded format
	 * @return decoded image
	 */
	public CDecodedImage getCDImage() {
		return m_CDImage;
	}
}
