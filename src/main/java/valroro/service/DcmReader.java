/*
 * Scans one directory of DICOM files and, for each file that has no matching txt file in that
 * listing, reads only the header and writes a UTF-8 txt file of patient and image fields as
 * key=value lines into a second directory. Numbered single-frame series are reduced to the file
 * whose name holds 001. removeExtension supplies the base names used both for the existence check
 * and for the output file name.
 */
package valroro.service;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;

import valroro.pmdicom.StorageMsgIn;

import sellemex.typesg.ImageInfo;

import solmetra.types.CPatient;

public class DcmReader {
	
	public static void main(String[] args) {
		
		String tempDir = "";
		File sourceDir = null;
		
		if(args.length < 2) {
			System.out.println("Usage: source_directory temp_directory");
			System.out.println("\n---Example---");
			System.out.println("../images ../temp");
			System.exit(1);
		}
		
		tempDir = args[1];
		
		System.out.println("Info path: " + tempDir);
		System.out.println("Image path: " + args[0]);
		
		// Both arguments are later joined to file names by plain string concatenation, so each
		// must already end with a path separator to address a file inside its directory.
		sourceDir = new File(args[0]);
		
		if(sourceDir != null) {
			String filesList[] = null;
			
			filesList = sourceDir.list();
			
			// list() returns null when the path is not a readable directory; the program then
			// exits with status 0.
			if(filesList == null) {
				System.out.println("filesList == Null! SourceDir was: " + sourceDir.getPath());
				System.exit(0);
			}
			
			// Creates info dir
			File tdir = new File(tempDir);
			
			tdir.mkdirs();
			
			for(String image : filesList) {
				boolean found = false;
				File sourceImage = null;
				boolean isSingleFrame = false;
				String dcmWithoutExtension = "";
				
				// The lowercased name is used only for the digit, extension and txt matches; the
				// original name still opens the file and names the output.
				String dcmName = image.toLowerCase();
				
				// Names with a three-digit number are single frames of a series
				if(dcmName.matches(".*\\d{3}.*"))
					isSingleFrame = true; 
				
				// Skips txt files and all single frames but the first
				if(dcmName.endsWith(".txt") || (isSingleFrame && !dcmName.matches(".*001.*")))
					continue;
				
				// For single frames with only one dot, dcmWithoutExtension stays empty, and the
				// empty name matches only a txt file whose base name is empty.
				if(!isSingleFrame || (isSingleFrame && dcmName.split("\\.").length > 2))
					dcmWithoutExtension = removeExtension(dcmName);
				
				// Check if txt file is already present
				for(int j = 0; j < filesList.length; j++) {
					// Only the source listing is searched, while output goes to tempDir, so an
					// earlier txt counts only if both directories are the same. Example: scan.dcm
					// is skipped when scan.txt is listed.
					if(filesList[j].toLowerCase().endsWith(".txt") &&
							removeExtension(filesList[j].toLowerCase()).equals(dcmWithoutExtension)) {
						found = true;
						break;
					}
				}
				
				// If txt isn't present
				if(!found) {
					sourceImage = new File(args[0] + image);
					
					// The flag makes the loader stop reading before the pixel data, so only header
					// attributes are loaded.
					DcmImage infoImage = new DcmImage(true);
					
					try {
						infoImage.loadFile(sourceImage);
					}
					catch(Exception ex) {
						// A load failure is only logged and the file is not skipped here; the
						// getCDImage check below decides whether a txt is written.
						System.out.println("LoadFile error: " + image);
					}
					
					CPatient patientInfo = StorageMsgIn.patientFromAttribList(infoImage.getAttributeList());
					ImageInfo imgInfo = null;
					
					if(infoImage.getCDImage() != null) {
						try {
							imgInfo = infoImage.getCDImage().getImageInfo();
						}
						catch(Exception ex) {
							System.out.println("Error getting image info: " + ex.toString());
							// Without image info no txt is written and the loop moves to the next
							// file.
							continue;
						}
						
						try {
							BufferedWriter out = new BufferedWriter(new OutputStreamWriter(
							    new FileOutputStream(tempDir + removeExtension(image) + ".txt"), "UTF8"));
							
							out.write("[PATIENT]\n");
							out.write("PATIENT_ID=" + patientInfo.getPersonID() + "\n");							
							out.write("FIRST_NAME=" + patientInfo.getFirstName() + "\n");
							out.write("FAMILYNAME=" + patientInfo.getLastName() + "\n");
							out.write("EXTERNAL_ID=" + patientInfo.getExternalID() + "\n\n");
							
							out.write("[IMAGE]\n");
							out.write("DATE=" + imgInfo.getImageDate() + "\n");
							out.write("IMAGE_TYPE=" + imgInfo.getImageType() + "\n");
							out.write("IMAGE_SUBTYPE=" + imgInfo.getImageSubType() + "\n");
							out.write("IMAGE_FORMAT=" + imgInfo.getImageFormat() + "\n");
							
							// The flag line appears only for names with three digits; for other
							// files the key is absent, not 0.
							if(isSingleFrame)
								out.write("IMAGE_IS_SINGLEFRAME=1\n");
							
							out.close();
						}
						catch (Exception e) {
						   System.err.println("Error: " + e.getMessage());
						}
					}
				}
			}
		}
	}
	
	/**
	 * Keeps the part after the last platform separator, up to the last dot. With '/' as separator,
	 * "dir/scan.001.dcm" gives "scan.001" and "scan" stays "scan".
	 */
	public static String removeExtension(String s) {

	    String separator = System.getProperty("file.separator");
	    String filename;

	    // Remove the path upto the filename.
	    int lastSeparatorIndex = s.lastIndexOf(separator);
	    if (lastSeparatorIndex == -1) {
	        filename = s;
	    } else {
	        filename = s.substring(lastSeparatorIndex + 1);
	    }

	    // Remove the extension.
	    int extensionIndex = filename.lastIndexOf('.');
	    if (extensionIndex == -1)
	        return filename;

	    return filename.substring(0, extensionIndex);
	}
}
