package ralradex.tools;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.io.ZipInputStream;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.unzip.UnzipUtil;
import net.lingala.zip4j.util.Zip4jConstants;

/**
 * Wraps one zip4j ZipFile and one ZipParameters that every add call shares. If construction fails,
 * the fields stay null, and every method then returns false or null.
 */
public class zip4jWrapper 
{

	String				m_strZipFileName	= null;
	ZipFile				m_zipFile			= null;
	ZipParameters		m_zipParams			= null;
	private final int	BUFF_SIZE			= 4096;

	public zip4jWrapper(String zipFileNameWithPath)
	{
		if(zipFileNameWithPath == null)
		{
			System.out.println("Empty ZIP file name");
			return;
		} // if

		try
		{
			// Any exception from the constructor is caught and reported with one fixed message.
			m_zipFile = new ZipFile(zipFileNameWithPath);
		}
		catch (Exception ex)
		{
			System.out.println("ZIP file already exists");
			return;
		} // try ... catch

		// Initiate Zip Parameters which define various properties such
		// as compression method, etc.
		m_zipParams = new ZipParameters();

		// set compression method to deflate compression
		// Check ZipParameters class for all possible parameters
		m_zipParams.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
		// The defaults are DEFLATE at normal level until the setters change them.
		m_zipParams.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
	} // zip4jWrapper ( )

	/**
	 * call before addFiles. NO_COMPRESSION or DEFLATE
	 */
	public boolean setCompressionMethod(int nMethod)
	{
		// Returns false when the constructor did not set up the parameters.
		if(m_zipParams == null)
			return false;

		m_zipParams.setCompressionMethod(nMethod);

		return true;
	} // setCompressionMethod ( )

	/**
	 * call before addFiles. DEFLATE level, only used if compression method is
	 * DEFLATE. DEFLATE_LEVEL_FASTEST DEFLATE_LEVEL_FAST
	 * DEFLATE_LEVEL_NORMAL DEFLATE_LEVEL_MAXIMUM DEFLATE_LEVEL_ULTRA
	 */
	public boolean setCompressionLevel(int nLevel)
	{
		if(m_zipParams == null)
			return false;

		m_zipParams.setCompressionLevel(nLevel);
		return true;
	} // setCompressionLevel ( )

	/**
	 * call before addFiles.
	 */
	public boolean enableEncryption(boolean bEncrypt)
	{
		if(m_zipParams == null)
			return false;

		m_zipParams.setEncryptFiles(bEncrypt);
		return true;
	} // enableEncryption

	/**
	 * call before addFiles. ENC_METHOD_STANDARD or ENC_METHOD_AES
	 */
	public boolean setEncryptionMethod(int nMethod)
	{
		if(m_zipParams == null)
			return false;

		if(nMethod == Zip4jConstants.ENC_METHOD_AES)
		{
			// Choosing AES also sets a 256-bit key. A later call to setEncryptionAESKeyStregth
			// overrides it.
			m_zipParams.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
		} // if
		m_zipParams.setEncryptionMethod(nMethod);
		return true;
	} // setEncryptionMethod ( )

	public boolean setEncryptionPassword(String strPassword)
	{
		if(m_zipParams == null)
			return false;

		// The password is stored in the shared parameters and applies to every file added later.
		m_zipParams.setPassword(strPassword);
		return true;
	} // setEncryptionPassword ( )

	public boolean setEncryptionAESKeyStregth(int nStrength)
	{
		if(m_zipParams == null)
			return false;

		m_zipParams.setAesKeyStrength(nStrength);
		return true;
	} // setEncryptionAESKeyStregth ( )

	/**
	 * Adds files in the ArrayList into zip file
	 */
	public boolean addFiles(ArrayList arrFileNameList)
	{
		if(m_zipFile == null || m_zipParams == null)
			return false;

		try
		{
			m_zipFile.addFiles(arrFileNameList, m_zipParams);
		}
		catch (Exception ex)
		{
			System.out.println("Failed to add files (addFiles) in Zip file");
			return false;
		} // try ... catch

		return true;
	} // addFiles ( )

	/**
	 * Adds the given file into zip file
	 */
	public boolean addFile(File file)
	{
		if(m_zipFile == null || m_zipParams == null)
			return false;

		try
		{
			m_zipFile.addFile(file, m_zipParams);
		}
		catch (Exception ex)
		{
			System.out.println("Failed to add file (addFile) in Zip file");
			return false;
		} // try ... catch
		return true;
	} // addFile ( )

	public boolean addFolder(String strFolder)
	{
		if(m_zipFile == null || m_zipParams == null)
			return false;

		try
		{
			m_zipFile.addFolder(strFolder, m_zipParams);
		}
		catch (Exception ex)
		{
			System.out.println("Failed to add folder  into Zip file");
			return false;
		} // try ... catch
		return true;
	} // addFolder ( )

	/**
	 * add stream into ZIP file
	 */
	public boolean addStream(String strFileName, InputStream is)
	{
		if(m_zipFile == null || m_zipParams == null)
			return false;

		// These settings are set in the shared parameters only for this call and are cleared
		// before any later addFiles, addFile or addFolder call.
		m_zipParams.setFileNameInZip(strFileName);
		m_zipParams.setSourceExternalStream(true);

		try
		{
			m_zipFile.addStream(is, m_zipParams);
		}
		catch (Exception ex)
		{
			System.out.println("Failed to add stream  into Zip file");
			return false;
		} // try ... catch
		finally
		{
			m_zipParams.setFileNameInZip(null);
			m_zipParams.setSourceExternalStream(false);
		}
		return true;
	} // addStream ( )

	public boolean createSplitZipFile(ArrayList arrFileNameList, long lSize)
	{
		if(m_zipFile == null || m_zipParams == null)
			return false;
		try
		{
			// true marks the archive as split, and lSize is the split length in bytes. main uses
			// 10485760, which is 10 MB.
			m_zipFile.createZipFile(arrFileNameList, m_zipParams, true, lSize);
		}
		catch (Exception ex)
		{
			System.out.println("Failed to create split zip file ");
			return false;
		}

		return true;
	} // createSplitZipFile ( )

	public boolean createSplitZipFileFromFolder(String strFolder, long lSize)
	{
		if(m_zipFile == null || m_zipParams == null)
			return false;
		try
		{
			m_zipFile.createZipFileFromFolder(strFolder, m_zipParams, true, lSize);
		}
		catch (Exception ex)
		{
			System.out.println("Failed to create split zip file from folder ");
			return false;
		}

		return true;
	} // createSplitZipFileFromFolder ( )

	public boolean isEncrypted()
	{
		boolean bRet = false;
		if(m_zipFile == null)
			return false;

		try
		{
			bRet = m_zipFile.isEncrypted();
		}
		catch (Exception ex)
		{
			System.out.println("Failed to check if encrypted.");
			return false;
		}

		return bRet;
	} // isEncrypted ( )

	public boolean isSplitArchive()
	{
		boolean bRet = false;
		if(m_zipFile == null)
			return false;

		try
		{
			bRet = m_zipFile.isSplitArchive();
		}
		catch (Exception ex)
		{
			System.out.println("Failed to check if a split archive.");
			return false;
		}

		return bRet;
	}

	/**
	 * Gets file names in Zip archive
	 */
	public ArrayList<String> getFileNamesInZIP()
	{
		// Returns null if the archive was not opened or the headers cannot be read, and an empty
		// list if it has no entries.
		List fileHeaderList = null;
		FileHeader fileHeader = null;
		ArrayList arr = new ArrayList();

		if(m_zipFile == null)
			return null;

		try
		{
			fileHeaderList = m_zipFile.getFileHeaders();
		}
		catch (Exception ex)
		{
			return null;
		} // try ... catch

		for(int i = 0; i < fileHeaderList.size(); i++)
		{
			fileHeader = (FileHeader) fileHeaderList.get(i);
			arr.add(fileHeader.getFileName());
		}

		return arr;
	} // getFileNamesInZIP ( )

	/**
	 * Extracts all files in the Zip archive into the specified path
	 */
	public boolean extractAllFiles(String strPathFolder)
	{
		if(m_zipFile == null)
			return false;

		try
		{
			// Checks every entry before extracting any, so one entry that would land outside the
			// folder aborts with nothing written.
			List fileHeaderList = m_zipFile.getFileHeaders();
			if(fileHeaderList != null)
			{
				for(int i = 0; i < fileHeaderList.size(); i++)
				{
					String strEntryName = ((FileHeader) fileHeaderList.get(i)).getFileName();
					if(!isInsideFolder(strPathFolder, strEntryName))
						throw new IOException("Entry is outside of destination folder: " + strEntryName);
				} // for
			} // if

			// Path to extract the zip
			m_zipFile.extractAll(strPathFolder);
		}
		catch (Exception ex)
		{
			System.out.println("Could not extract files into path: " + strPathFolder);
			return false;
		} // try ... catch
		return true;
	} // extractAllFiles ( )

	/**
	 * Extracts given file name in the Zip archive into the specified path
	 */
	public boolean extractSingleFile(String strFileName, String strExtractPathFolder, String strPassword)
	{
		if(m_zipFile == null)
			return false;

		try
		{
			// check if file is encrypted
			// if it is, we need to use appropriate password
			if(m_zipFile.isEncrypted())
			{
				// The password is applied only when the archive reports encryption.
				m_zipFile.setPassword(strPassword);
			} // if

			// The target path is checked before anything is written.
			if(!isInsideFolder(strExtractPathFolder, strFileName))
				throw new IOException("Entry is outside of destination folder: " + strFileName);

			m_zipFile.extractFile(strFileName, strExtractPathFolder);
		}
		catch (Exception ex)
		{
			System.out.println("Could not extract single file '" + strFileName + "'  into path '" + strExtractPathFolder + "'");
			System.out.println(ex);
			return false;
		} // try ... catch
		return true;
	} // extractSingleFile ( )

	public boolean ExtractSelectFilesWithInputStream(String strFileName, String strDestinationPath)
	{
		boolean bRet = true;

		int readLen = -1;
		byte[] buff = null;

		ZipInputStream is = null;
		OutputStream os = null;
		File outFile = null;
		File parentDir = null;

		FileHeader fileHeader = null;
		String outFilePath = null;
		if(m_zipFile == null)
			return false;

		try
		{
			// check if file is encrypted
			// if it is, we need to use appropriate password
			if(m_zipFile.isEncrypted())
			{
				// The password given to setEncryptionPassword is used here.
				m_zipFile.setPassword(m_zipParams.getPassword());
			}

			fileHeader = m_zipFile.getFileHeader(strFileName);

			// check if file exists in zip
			if(fileHeader != null)
			{
				// construct output file path
				outFilePath = strDestinationPath + System.getProperty("file.separator") + fileHeader.getFileName();

				// construct output file handler
				outFile = new File(outFilePath);

				// This runs before any directory or file is created.
				if(!isInsideFolder(strDestinationPath, fileHeader.getFileName()))
					throw new IOException("Entry is outside of destination folder: " + fileHeader.getFileName());

				// if fileHeader is a directory,
				// we need to create the directory using outFile
				if(fileHeader.isDirectory())
				{
					outFile.mkdirs();
					// A directory entry creates the folder and returns false, not true.
					return false;
				} // if

				// check to see if parent directory of the file exists,
				// if not create it.
				parentDir = outFile.getParentFile();

				if(!parentDir.exists())
				{
					parentDir.mkdirs();
				} // if

				// get input stream from ZipFile for fileHeader
				is = m_zipFile.getInputStream(fileHeader);

				// create output file & output stream
				os = new FileOutputStream(outFile);

				buff = new byte[BUFF_SIZE];

				// while input stream is being read,
				while((readLen = is.read(buff)) != -1)
				{
					// write to output file
					os.write(buff, 0, readLen);
				} // while

				// close output file handler
				closeFileHandlers(is, os);

				// to set the last modified time on the output file,
				// set last modified time using Zip4j Util methods
				UnzipUtil.applyFileAttributes(fileHeader, outFile);

				System.out.println("Done extracting: " + fileHeader.getFileName());

			} // if

			else
			{
				System.err.println("FileHeader does not exist");
			} // else
		}
		catch (ZipException e)
		{
			e.printStackTrace();
			bRet = false;
		}
		catch (FileNotFoundException e)
		{
			e.printStackTrace();
			bRet = false;
		}
		catch (IOException e)
		{
			e.printStackTrace();
			bRet = false;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			bRet = false;
		}
		finally
		{
			try
			{
				closeFileHandlers(is, os);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
		return bRet;
	} // ExtractSelectFilesWithInputStream ( )

	private boolean isInsideFolder(String strFolder, String strEntryName) throws IOException
	{
		String sep = System.getProperty("file.separator");
		// Canonical paths resolve ".." and links. Adding the separator to the base path stops a
		// folder like "out2" from matching base "out".
		String basePath = new File(strFolder + sep).getCanonicalPath();
		if(!basePath.endsWith(sep))
			basePath += sep;
		// True only if the resolved entry path lies under the base folder.
		return new File(strFolder + sep + strEntryName).getCanonicalPath().startsWith(basePath);
	} // isInsideFolder ( )

	private void closeFileHandlers(ZipInputStream is, OutputStream os) throws IOException
	{
		if(os != null)
		{
			os.close();
		} // if

		if(is != null)
		{
			is.close();
		} // if
	} // closeFileHandlers ( )

	public static void main(String args[])
	{
		// Demo entry point. args[0] must be "basic" or "split", and any other value does nothing.
		if(args[ 0 ].equals("basic"))
		{
			// simple common example:
			ArrayList filesToAdd = new ArrayList();
			filesToAdd.add(new File("c:\\projects\\romexis\\client\\DXCLIENTTEST8E.JPG"));
			filesToAdd.add(new File("c:\\projects\\romexis\\client\\DXCLIENTTEST8.JPG"));

			// Initiate zip4jwrapper with password, add files, get list and extract them
			zip4jWrapper zipW = new zip4jWrapper("c:\\projects\\romexis\\client\\zip4jjpg.zip");
			String strPassword = "password";
			zipW.enableEncryption(true);
			zipW.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);

			zipW.setEncryptionPassword(strPassword);
			zipW.addFiles(filesToAdd);

			// now get list from file
			zipW = new zip4jWrapper("c:\\projects\\romexis\\client\\zip4jjpg.zip");

			// get the list of files
			ArrayList<String> names = zipW.getFileNamesInZIP();
			Iterator itr = names.iterator();
			String name = null;
			String strExtractFolder = "C:\\Temp\\";
			while(itr.hasNext())
			{
				name = (String) itr.next();
				System.out.println("File: " + name + "in ZIP.  Extract it to folder: " + strExtractFolder);
				zipW.extractSingleFile(name, strExtractFolder, strPassword);
			} // while
		} // if
		else if(args[ 0 ].equals("split"))
		{
			try
			{
				// Initiate ZipFile object with the path/name of the zip file.
				ZipFile zipFile = new ZipFile("c:\\ZipTest\\CreateSplitZipFile.zip");

				// Build the list of files to be added in the array list
				ArrayList filesToAdd = new ArrayList();
				filesToAdd.add(new File("c:\\ZipTest\\reilu_reso_3DS.dcm"));

				// Initiate Zip Parameters which define various properties such
				// as compression method, etc.
				ZipParameters parameters = new ZipParameters();

				// set compression method to deflate compression
				// Check ZipParameters class for all possible parameters
				parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
				parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);

				// This call will create a split archive of files added from the
				// array list with a split size of 10 MB
				zipFile.createZipFile(filesToAdd, parameters, true, 10485760);
				// filesToAdd, parameters, setSplitArchive - TRUE, splitLength - 10485760

				// get the list of split files
				ArrayList list = zipFile.getSplitZipFiles();
				for(int i = 0; i < list.size(); i++)
					System.out.println(i + " " + (list.get(i)));
				zipFile.extractAll("c:\\ZipTest\\extracted");
			}
			catch (ZipException e)
			{
				e.printStackTrace();
			} // try ... catch
		} // else if
	} // main


} // zip4jWrapper
