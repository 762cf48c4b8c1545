/*
 * Holds the feature codes a viewer license grants and stores them as a binary file of 4-byte
 * records. writeToFile turns each code into four big-endian bytes, passes them through cryptLine
 * and writes every record at once. readFromFile splits the file into 4-byte records and reverses
 * those steps. The acquire and release methods do nothing and report success, so the license
 * answers only which codes it holds.
 */
package obrera.types;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;

public class ViewerLicense implements ILicense {
	
	public static final String LIC_FILE_NAME = "viewer.lic";
	/**
	 * Must equal the length intToByteArray returns, since reading and writing both assume this
	 * record size.
	 */
	private static final int LINE_LENGTH_IN_BYTES = 4;
	private static final byte[] CRYPT_KEY = new byte[] { 0x00, 0x00, 0x00, 0x00 };
	
	private LinkedList<FeatureCode> m_licensedFeatures; 
	
	/**
	 * A null list becomes empty, so writeToFile and isModuleOrFeatureLicensed can iterate without
	 * a null check.
	 */
	private ViewerLicense(LinkedList<FeatureCode> licensedFeatures)
	{
		m_licensedFeatures = licensedFeatures;
		if(m_licensedFeatures == null)
			m_licensedFeatures = new LinkedList<FeatureCode>();	
	}
	
	public static ILicense createInstance(LinkedList<FeatureCode> licensedFeatures)
	{
		return new ViewerLicense(licensedFeatures);		
	}
	
	public static ILicense readFromFile(String filename) throws IOException
	{
		LinkedList<FeatureCode> codes = new LinkedList<FeatureCode>();
		File file = new File(filename);
		byte[] data = readAsBytes(file);
		int bufIndex = 0;
		byte[] line = new byte[LINE_LENGTH_IN_BYTES];
		// A trailing group of fewer than four bytes never fills the line and is dropped; a 10-byte
		// file yields 2 codes.
		for(int i = 0; i < data.length; i++){
			line[bufIndex++] = data[i];
			if(bufIndex >= LINE_LENGTH_IN_BYTES){
				bufIndex = 0;
				byte[] decrypted = cryptLine(line);
				int code = byteArrayToInt(decrypted);
				// Only the int code comes back from the file; the other two FeatureCode arguments
				// are always 0 and "".
				codes.add( new FeatureCode(code, 0, "") );
			}
		}
		return createInstance(codes);
	}
	
	public void writeToFile(String filename) throws Exception
	{
	  	// One record per feature, for example 3 features give 12 bytes.
	  	byte[] data = new byte[m_licensedFeatures.size() * LINE_LENGTH_IN_BYTES];
	  	int index = 0;
	  	for(FeatureCode feature : m_licensedFeatures){
	  		byte[] code = intToByteArray(feature.intValue());
	  		code = cryptLine(code);
	  		for(int i = 0; i < code.length; i++){
	  			data[index++] = code[i];
	  		}
	  	}
	  	// Passes false, so the written file is left writable.
	  	writeByteArr(filename, data, false);
	}

	
	private static final byte[] intToByteArray(int value) {
	        return new byte[] {
	                (byte)(value >>> 24),
	                (byte)(value >>> 16),
	                (byte)(value >>> 8),
	                (byte)value};
	}
	
	/**
	 * b[0] is not masked, so its sign carries into the result and negative codes survive a round
	 * trip: {FF,FF,FF,FF} gives -16777216 + 16777215 = -1.
	 */
	private static final int byteArrayToInt(byte[] b) 
	{
	    return (b[0] << 24)
	            + ((b[1] & 0xFF) << 16)
	            + ((b[2] & 0xFF) << 8)
	            + (b[3] & 0xFF);
	}

	
	/** XORs the data with the repeating key; the same call encrypts and decrypts. */
	private static byte[] cryptLine(byte[] data)
	{
		int max = data.length;
		byte[] newData = new byte[max];
		for(int i = 0; i < max; i++ ){
			byte key = CRYPT_KEY[i %  CRYPT_KEY.length];
			byte crypted = (byte)(data[i] ^ key);
			newData[i] = crypted;
		}
		return newData;
	}


	
	private static byte[] readAsBytes(File file) throws IOException
	{
	    // The result array is sized from the file length before reading, then filled in chunks of
	    // at most 1 MiB until read returns -1.
	    int size = (int)file.length();
	    byte[]  data = new byte[size];
		byte[] buf = new byte[1024*1024];
		int addr = 0;
		int bytesread = 1;
	    FileInputStream fis = new FileInputStream(file);
	    while(bytesread > 0){
        	bytesread = fis.read(buf);
        	if(bytesread > 0){
   				System.arraycopy(buf, 0, data, addr, bytesread);
				addr += bytesread;
            } 
	    }        
	    fis.close();
	    return data;
	}
	

	private static File writeByteArr(String filename, byte[] byteArr, boolean bSetReadOnly)  throws IOException
	{
		File file = new File(filename);
    	FileOutputStream fos = new FileOutputStream(file);    	
    	int bytesLeft = byteArr.length;
    	int addr = 0;
    	int bufSize = 1024*1024;
    	// Writes in chunks of at most 1 MiB; an empty array writes nothing, but the file is still
    	// created or emptied.
    	while(bytesLeft > 0){
    		int len;
    		if(bytesLeft < bufSize)
    			len = bytesLeft;
    		else
    			len = bufSize;		
    		fos.write(byteArr, addr, len);
    		bytesLeft -= len;
    		addr += len;
    	}
        fos.close();
        if(bSetReadOnly)
        	file.setReadOnly();
    
    	return file;
	}
	
	

	@Override
	public int getLicensedSoftwareId() {
		return 2;//Viewer
	}

	@Override
	public boolean isModuleOrFeatureLicensed(int code) {
		// Linear scan that stops at the first feature whose int value equals code.
		boolean found = false;
		if (m_licensedFeatures != null)
		{
			Iterator it = m_licensedFeatures.iterator();
			FeatureCode feat;
			while(it.hasNext())
			{
				feat = (FeatureCode) it.next();
				if (feat.intValue() == code){
					found = true;
					break;
				}
			}
		}
		
		return found;
	}

	@Override
	public void releaseLicense() {
		//NA
	}

	@Override
	public boolean acquireLicense() throws LicenseExpiredException {
		//NA
		return true;
	}
	
	@Override
	public void releaseModule(int moduleCode) {
		//NA	
	}
	
	@Override
	public boolean acquireModule(int moduleCode) {
		//NA
		return true;
	}

	@Override
	public String getLicensedTo() {
		return "";
	}
	
	public static void main(String[] args)
	{
		try
		{
			LinkedList feats = FeatureCode.values(0);
			ViewerLicense lic = new ViewerLicense(feats);
			lic.writeToFile("C:\\testilic.txt");
			ViewerLicense lic2 =	(ViewerLicense)readFromFile("C:\\testilic.txt");
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}



}
