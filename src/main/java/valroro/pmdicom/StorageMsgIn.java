/*
 * Converts a parsed DICOM attribute list into the application's patient and image objects.
 * patientFromAttribList builds a Person from the patient tags and splits the caret-separated name
 * with parsePersonName. cdimageFromAttribList checks that the SOP class is an image storage class,
 * then decodes the pixels. It fills an ImageInfo with depth, date, time, type and pixel size,
 * builds a CImage and a CDecodedImage from it, and copies study, equipment, exposure and
 * private-tag values into CImage attributes. Every helper is static and works only on the list it
 * is given, so the class holds no state between calls.
 */
package valroro.pmdicom;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.DicomDictionary;
import com.pixelmed.dicom.DicomException;
import com.pixelmed.dicom.PersonNameAttribute;
import com.pixelmed.dicom.PixelDataAttribute;
import com.pixelmed.dicom.SOPClass;
import com.pixelmed.dicom.SequenceAttribute;
import com.pixelmed.dicom.SequenceItem;
import com.pixelmed.dicom.SpecificCharacterSet;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.display.SourceImage;

import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.Locale;
import java.util.StringTokenizer;

import valroro.types.DcmConstants;

import sellemex.tools.ImageTools;
import sellemex.types.CDecodedImage;
import sellemex.types.CImage;
import sellemex.types.RawImage;
import sellemex.types.ToothMask;
import sellemex.typesg.ImageAttrib;
import sellemex.typesg.ImageInfo;

import solmetra.types.CPatient;
import solmetra.typesg.Person;

/**
 * Holds static mapping helpers only; nothing from one call is kept for the next.
 */
public class StorageMsgIn {

	/**
	 * Private so the class is never instantiated.
	 */
	private StorageMsgIn() {
	}

	/**
	 * Returns a CPatient whose Person carries ID, other IDs, name parts, birth name, birth date,
	 * sex and occupation. Absent tags leave the matching Person fields unset or null.
	 */
	public static CPatient patientFromAttribList(AttributeList list) {
		Person person = new Person();
		// Only a non-empty ID is stored, trimmed, so surrounding padding is not kept in the
		// external ID.
		String id = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.PatientID);
		if (id != null && id.length() > 0) {
			person.setExternalID(id.trim());
		}
		id = Attribute.getSingleStringValueOrNull(list, TagFromName.OtherPatientIDs);
		person.setOtherID(id);
		String name = null;
		try {
			name = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.PatientName);
		}
		catch (Exception e) {
			System.out.println("StorageMsgIn:patientFromAttribList:PatientName:" + e);
		}
		// name stays null only if the string read above threw. In that case the raw bytes are
		// decoded with the attribute's own character set.
		if (name == null) {
			Attribute attr = list.get(TagFromName.PatientName);
			System.out.println("StorageMsgIn:patientFromAttribList:PatientName:" + attr.getClass().getName());
			if (attr instanceof PersonNameAttribute) {
				PersonNameAttribute pna = (PersonNameAttribute)attr;
				SpecificCharacterSet scs = pna.getSpecificCharacterSet();
				try {
					name = scs.translateByteArrayToString(pna.getByteValues(), 0, pna.getByteValues().length);
				}
				catch (DicomException e) {
					// The sentinel still goes through parsePersonName, giving last name "dicom"
					// and first name "error".
					name = "dicom^error";
				}
			}
		}
		if (name != null) {
			parsePersonName(name, person);
		}
		// PatientBirthName is looked up through the standard dictionary by keyword instead of
		// through a TagFromName constant.
		String str = Attribute.getSingleStringValueOrNull(list, DicomDictionary.StandardDictionary.getTagFromName("PatientBirthName"));
		if (str != null) {
			person.setMaidenName(str.trim());
		}
		str = Attribute.getSingleStringValueOrNull(list, TagFromName.PatientBirthDate);
		if (str != null && str.length() > 0) {
			try {
				// The DICOM date is kept as a plain integer, for example "19800115" becomes
				// 19800115. A non-numeric value is logged and the birth date is left unset.
				person.setDateOfBirth(Integer.parseInt(str));
			}
			catch (NumberFormatException ee) {
				System.out.println("StorageMsgIn:patientFromAttribList:PatientBirthDate format error:" + str);
			}
		}

		person.setGender(Attribute.getSingleStringValueOrNull(list, TagFromName.PatientSex));
		person.setOccupation(Attribute.getSingleStringValueOrNull(list, TagFromName.Occupation));

		return new CPatient(person, null);
	}

	/**
	 * Same as the three-argument form with ignorenodata false, so a list with no decodable pixels
	 * throws.
	 */
	public static CDecodedImage cdimageFromAttribList(AttributeList list, byte[] arrImage) throws Exception {
		return cdimageFromAttribList(list, arrImage, false);
	}

	/**
	 * Builds the image in a fixed order: validate the SOP class, decode the pixels, fill
	 * ImageInfo, create the CImage, add attributes, wrap it in a CDecodedImage, then attach the
	 * pixels. With ignorenodata true, a list without pixels still returns an image that has
	 * metadata but no raster.
	 */
	public static CDecodedImage cdimageFromAttribList(AttributeList list, byte[] arrImage, boolean ignorenodata) throws Exception {
		String sopClassUID = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.SOPClassUID);

		SourceImage sImg = null;
		BufferedImage bimage = null;
		RawImage rawImage = null;
		if (!SOPClass.isImageStorage(sopClassUID))
			throw new DicomException("Data does not represent an image file");

		ImageInfo imageInfo = new ImageInfo();

		int width = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Columns, 0);
		int height = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.Rows, 0);
		int depth = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.BitsAllocated, 0);
		// SamplesPerPixel defaults to 1. Planar (by-plane) layout only counts when there is more
		// than one sample.
		int samples = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.SamplesPerPixel, 1);
		boolean byplane = samples > 1 && Attribute.getSingleIntegerValueOrDefault(list, TagFromName.PlanarConfiguration, 0) == 1;
		int numFrames = Attribute.getSingleIntegerValueOrDefault(list, TagFromName.NumberOfFrames, 1);

		// Multi-frame 16-bit data is kept as raw shorts in a RawImage and never goes through
		// SourceImage. All other data is decoded to a BufferedImage of the first frame only.
		if (numFrames > 1 && depth == 16) {
			// adding CT image support
			Attribute paData;
			// extract pixel attribute as PixelAttribute
			paData = list.get(TagFromName.PixelData);

			if (paData != null) {
				// shift CT pixel values unless RescaleIntercept is -1000 or -1024
				double rescale = Attribute.getSingleDoubleValueOrDefault(list, TagFromName.RescaleIntercept, -99999);
				if (paData instanceof PixelDataAttribute) {
					PixelDataAttribute attr = (PixelDataAttribute)paData;
					short data[][] = (short[][])attr.getPixelValues();
					if (rescale != -99999) {
						Double defi = Double.parseDouble("-1000");
						if (rescale != defi && rescale != -1000 && rescale != -1024) {
							// The offset is the intercept minus -1000, truncated to short. For
							// example, an intercept of 0 adds 1000 to every sample, so 500 becomes
							// 1500, and an intercept of -2000 subtracts 1000. Intercepts of -1000
							// and -1024 leave the data unchanged. The sums are short arithmetic,
							// so they wrap on overflow.
							short offs = (short) (rescale - defi);
							for (int i=0; i<data.length; i++) {
								for (int j=0; j<data[i].length; j++) {
									data[i][j] += offs;
								}
							}
						}
					}
					// The frame arrays returned by the attribute are shifted in place and then
					// handed to RawImage.
					rawImage = new RawImage(width, height, numFrames, data, null);
				} else { // must be short[] data
					// Non-PixelDataAttribute storage gives one flat short array covering all
					// frames. It gets the same shift as the per-frame case.
					short data[] = paData.getShortValues();
					if (rescale != -99999) {
						Double defi = Double.parseDouble("-1000");
						if (rescale != defi && rescale != -1000 && rescale != -1024) {
							short offs = (short) (rescale - defi);
							for (int i=0; i<data.length; i++) {
								data[i] += offs;
							}
						}
					}
					rawImage = new RawImage(width, height, numFrames, data, null);
				}
			}
		}
		else
		if (bimage == null) {
			// SourceImage decodes the whole list, but only buffered image 0 is used.
			sImg = new SourceImage(list);
			if (sImg != null) {
				if (sImg.getNumberOfBufferedImages() > 0) {
					bimage = sImg.getBufferedImage(0);
				}
			}
		}
		// Either pixel path may leave both images null, for example when the PixelData attribute
		// is missing. This check turns that into the same exception as a non-image SOP class
		// unless the caller opted out.
		if (bimage == null && rawImage == null && !ignorenodata) {
			throw new DicomException("Data does not represent an image file");
		}
		if (bimage != null) {
			int type = bimage.getType();
			if (type == BufferedImage.TYPE_CUSTOM) {
				System.out.println("Dcm Image Type " + type);
			}
		}

		// MONOCHROME2 is assumed when the tag is absent. Only MONOCHROME1 leads to inversion
		// later.
		String photomInterp = Attribute.getSingleStringValueOrDefault(list, TagFromName.PhotometricInterpretation, "MONOCHROME2");
		boolean inverted = photomInterp.equals("MONOCHROME1");

		// Stored bit depth counts all samples, for example 8 bits times 3 samples gives 24.
		imageInfo.setBitDepth(depth * samples);
		imageInfo.setImageFormat("dcm");
		imageInfo.setImageSource(CImage.SOURCE_DICOM);
		imageInfo.setImageDate(getDateForImage(list));
		imageInfo.setImageTime(getTimeForImage(list));

		String modality = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.Modality);
		String slt = Attribute.getSingleStringValueOrNull(list, TagFromName.SliceThickness);
		// A present SliceThickness, even an empty one, counts as thickness when classifying
		// secondary-capture images.
		imageInfo.setImageType(getImageTypeByModality(modality, width, height, numFrames, slt != null));

		// ImagerPixelSpacing takes priority. For multi-frame data the enhanced shared functional
		// groups are tried next, and plain PixelSpacing is the last fallback. A result of 0 means
		// nothing usable was found.
		imageInfo.setPixelSize(getPixelSize(list, TagFromName.ImagerPixelSpacing));
		if (imageInfo.getPixelSize() == 0) {
			if (numFrames > 1) {
				// enhanced CT images have PixelSpacing in shared functional groups sequence
				imageInfo.setPixelSize(getPixelSizeEnhCT(list));
				if (imageInfo.getPixelSize() == 0)
					imageInfo.setPixelSize(getPixelSize(list, TagFromName.PixelSpacing));
			}
			else
				imageInfo.setPixelSize(getPixelSize(list, TagFromName.PixelSpacing));
		}
		// The tooth mask is derived only for intraoral modality.
		if (modality.equals("IO")) {
			imageInfo.setToothMask(getToothMask(list));
		}
		// CBCT sub-type 1 is used for multi-frame volumes and 2 for single-frame slices.
		if (imageInfo.getImageType() == CImage.TYPE_CBCT) {
			if (numFrames > 1) {
				imageInfo.setImageSubType(1);
			}
			else {
				imageInfo.setImageSubType(2);
			}
		}

		// construct the CImage
		CImage cimage = new CImage(imageInfo, arrImage);

		// Unlike the pixel size, the calibrated scale keeps PixelSpacing as the parsed double
		// without scaling. It is set only when positive.
		double calibratedScale = Attribute.getSingleDoubleValueOrDefault(list, TagFromName.PixelSpacing, -1.0);
		if (calibratedScale > 0.0) {
			// replace tag with parsed actual value
			cimage.replaceAttribute(CImage.AT_CALIBRATED_SCALE, calibratedScale);
		}
		Attribute aSliceLoc = list.get(TagFromName.SliceLocation);
		if (aSliceLoc != null) {
			// If the value cannot be read as a number, -1.0 is stored. The integer value 1 is then
			// set on the same attribute.
			double sliceLocation = Attribute.getSingleDoubleValueOrDefault(list, TagFromName.SliceLocation, -1.0);
			cimage.replaceAttribute(CImage.AT_SLICE_LOCATION, sliceLocation);
			ImageAttrib iaSliceLoc = cimage.getAttrib(CImage.AT_SLICE_LOCATION);
			iaSliceLoc.setIntValue(1);
		}
		String sopInstanceUID = Attribute.getSingleStringValueOrNull(list, TagFromName.SOPInstanceUID);
		// Stored even when the instance UID is absent, unlike the optional tags below, which are
		// written only when present.
		cimage.replaceAttribute(CImage.AT_IMAGE_INSTANCE_UID, sopInstanceUID);

		String studyInstanceUID = Attribute.getSingleStringValueOrNull(list, TagFromName.StudyInstanceUID);
		if (studyInstanceUID != null) {
			cimage.replaceAttribute(CImage.AT_STUDY_INSTANCE_UID, studyInstanceUID);
		}
		String seriesInstanceUID = Attribute.getSingleStringValueOrNull(list, TagFromName.SeriesInstanceUID);
		if (seriesInstanceUID != null) {
			cimage.replaceAttribute(CImage.AT_SERIES_INSTANCE_UID, seriesInstanceUID);
		}
		String studyID = Attribute.getSingleStringValueOrNull(list, TagFromName.StudyID);
		if (studyID != null) {
			cimage.replaceAttribute(CImage.AT_STUDY_ID, studyID);
		}
		String seriesNumber = Attribute.getSingleStringValueOrNull(list, TagFromName.SeriesNumber);
		if (seriesNumber != null) {
			cimage.replaceAttribute(CImage.AT_SERIES_NUMBER, seriesNumber);
		}
		String accessionNumber = Attribute.getSingleStringValueOrNull(list, TagFromName.AccessionNumber);
		if (accessionNumber != null) {
			cimage.replaceAttribute(CImage.AT_ACCESSION_NUMBER, accessionNumber);
		}
		String referringPhysician = Attribute.getSingleStringValueOrNull(list, TagFromName.ReferringPhysicianName);
		if (referringPhysician != null) {
			cimage.replaceAttribute(CImage.AT_REFERRING_PHYSICIAN, referringPhysician);
		}
		String performingPhysician = Attribute.getSingleStringValueOrNull(list, TagFromName.PerformingPhysicianName);
		if (performingPhysician != null) {
			cimage.replaceAttribute(CImage.AT_PERFORMING_PHYSICIAN, performingPhysician);
		}
		// The modality was read with the empty-string default, so an empty modality is stored as
		// well.
		if (modality != null) {
			cimage.replaceAttribute(CImage.AT_MODALITY, modality);
		}
		String studyDescription = Attribute.getSingleStringValueOrNull(list, TagFromName.StudyDescription);
		if (studyDescription != null) {
			cimage.replaceAttribute(CImage.AT_STUDY_DESCRIPTION, studyDescription);
		}
		String manufacturer = Attribute.getSingleStringValueOrNull(list, TagFromName.Manufacturer);
		if (manufacturer != null) {
			cimage.replaceAttribute(CImage.AT_MANUFACTURER, manufacturer);
		}
		String manufacturerModel = Attribute.getSingleStringValueOrNull(list, TagFromName.ManufacturerModelName);
		if (manufacturerModel != null) {
			cimage.replaceAttribute(CImage.AT_MANUFACTURER_MODEL, manufacturerModel);
		}

		// The CDecodedImage wraps the CImage built above. Attributes written to cimage afterwards
		// remain reachable through it.
		CDecodedImage cdimage = new CDecodedImage(cimage);

		// getStandardCTParams writes through cdimage, so it runs only after the wrapper exists.
		getImageParams(list, cimage);
		if(imageInfo.getImageType() == CImage.TYPE_CBCT) {
			getStandardCTParams(list, cdimage);
			boolean flip = false;
			if (numFrames > 1) {
				flip = getVerticalFlipEnhCT(list);
			}
			
		}

		// Raw CT data goes onto the CImage itself, while a decoded BufferedImage is given to the
		// CDecodedImage. The second argument of setImage is false only for CBCT.
		if (rawImage != null) {
			cimage.setRawImage(rawImage);
		}
		else
		if (bimage != null) {
			cdimage.setImage(bimage, imageInfo.getImageType()!=CImage.TYPE_CBCT);
		}

		// if inverted, invert pixel values
		if (inverted && bimage != null) {
			// Inversion applies only to the BufferedImage path. RawImage samples are never
			// inverted here.
			cdimage.invertOrig();
		}
		// The first non-empty value among ImageComments, StudyComments and SeriesDescription
		// becomes the image comment.
		String comments = Attribute.getSingleStringValueOrNull(list, TagFromName.ImageComments);
		if (comments != null && comments.length() > 0) {
			cimage.replaceAttribute(CImage.AT_IMAGE_COMMENTS, comments);
		}
		else {
			comments = Attribute.getSingleStringValueOrNull(list, TagFromName.StudyComments);
			if (comments != null && comments.length() > 0) {
				cimage.replaceAttribute(CImage.AT_IMAGE_COMMENTS, comments);
			}
			else {
				comments = Attribute.getSingleStringValueOrNull(list, TagFromName.SeriesDescription);
				if (comments != null && comments.length() > 0) {
					cimage.replaceAttribute(CImage.AT_IMAGE_COMMENTS, comments);
				}
			}			
		}
		
		// read parameters from private tags
		try {
			// All five private values are read before any is written. An exception while reading
			// therefore skips every write in this block, but it is only logged, and the image is
			// still returned.
			String providerID = null;
			String scannerID = null;
			String clinicID = null;
			String templateDescription = null;
			int studyorder = 0;

			Attribute attribute = null;
			attribute = list.get( new AttributeTag(DcmConstants.VGR_PRIVATE_GROUP, DcmConstants.VGR_PRIVATE_PROVIDERID_TAG));
			if (attribute != null) {
				providerID = attribute.getSingleStringValueOrNull();
			}
			attribute = list.get( new AttributeTag(DcmConstants.VGR_PRIVATE_GROUP, DcmConstants.VGR_PRIVATE_SCANNERID_TAG));
			if (attribute != null) {
				scannerID = attribute.getSingleStringValueOrNull();
			}
			attribute = list.get( new AttributeTag(DcmConstants.VGR_PRIVATE_GROUP, DcmConstants.VGR_PRIVATE_CLINICID_TAG));
			if (attribute != null) {
				clinicID = attribute.getSingleStringValueOrNull();
			}
			attribute = list.get( new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP, DcmConstants.RX_PRIVATE_STUDY_TEMPLATE_DESCRIPTION));
			if (attribute != null) {
				templateDescription = attribute.getSingleStringValueOrNull();
			}
			attribute = list.get( new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP, DcmConstants.RX_PRIVATE_STUDY_TEMPLATE_ORDER_NUMBER));
			if (attribute != null) {
				studyorder = attribute.getSingleIntegerValueOrDefault(0);
			}

			if (providerID != null) {
				cimage.replaceAttribute(CImage.AT_PROVIDER_ID, providerID);
			}
			if (scannerID != null) {
				cimage.replaceAttribute(CImage.AT_SCANNER_ID, scannerID);
			}
			if (clinicID != null) {
				cimage.replaceAttribute(CImage.AT_CLINIC_ID, clinicID);
			}
			if (templateDescription != null) {
				cimage.replaceAttribute(CImage.AT_TEMPLATE_DESCRIPTION, templateDescription);
			}
			// An order number of 0 or less, including the default when the tag is missing, is not
			// stored.
			if (studyorder > 0) {
				cimage.replaceAttribute(CImage.AT_STUDY_ORDER, studyorder);
			}
		}
		catch (Exception ex) {
			ex.printStackTrace(System.out);
		}
		// A separate try block, so a failure in the block above does not stop these values from
		// being read.
		try {
			String smartPanInstanceUID = null;
			String smartPanLayerStr = null;
			String smartPanSliceStr = null;

			Attribute attribute = list.get( new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP, DcmConstants.RX_PRIVATE_SMARTPAN_INSTANCE_UID));
			if (attribute != null) {
				smartPanInstanceUID = attribute.getSingleStringValueOrNull();				
			}
			attribute = list.get( new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP, DcmConstants.RX_PRIVATE_SMARTPAN_LAYER));
			if (attribute != null) {
				smartPanLayerStr = attribute.getSingleStringValueOrNull();				
			}
			attribute = list.get( new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP, DcmConstants.RX_PRIVATE_SMARTPAN_SLICE));
			if (attribute != null) {
				smartPanSliceStr = attribute.getSingleStringValueOrNull();				
			}

			if (smartPanInstanceUID != null) {
				cimage.replaceAttribute(CImage.AT_SMARTPAN_INSTANCE_UID, smartPanInstanceUID);
			}
			if (smartPanLayerStr != null) {
                try {
					// A layer or slice that is not an integer is silently left out, while the
					// instance UID is still stored.
					cimage.replaceAttribute(CImage.AT_SMARTPAN_LAYER, Integer.parseInt(smartPanLayerStr));
                } catch (NumberFormatException e) {
                    // keep calm and go ahead
                }
            }
			if (smartPanSliceStr != null) {
                try {
                	cimage.replaceAttribute(CImage.AT_SMARTPAN_SLICE, Integer.parseInt(smartPanSliceStr));
				}
                catch (NumberFormatException e) {
                    // keep calm and go ahead
                }
            }
		} catch (Exception ex) {
			ex.printStackTrace(System.out);
		}

		return cdimage;
	}

	/**
	 * Uses AcquisitionDate, then ContentDate, then StudyDate, taking the first that is not blank.
	 * The value is returned as an integer, with 0 when all three are empty. Unlike the time, the
	 * parse is not caught, so a non-numeric date throws NumberFormatException out of this method
	 * and out of cdimageFromAttribList.
	 */
	public static int getDateForImage(AttributeList list) {
		String str = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.AcquisitionDate);
		if (str == null || str.trim().length() < 1) {
			str = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.ContentDate);
		}
		if (str == null || str.trim().length() < 1) {
			str = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.StudyDate);
		}
		int date = 0;
		if (str != null && str.length() > 0) {
			date = Integer.parseInt(str);
		}

		return date;
	}
	/**
	 * Uses the same fallback chain with AcquisitionTime, ContentTime and StudyTime. Only the
	 * leading HHMMSS digits are kept, multiplied by 1000.
	 */
	public static int getTimeForImage(AttributeList list) {
		String str = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.AcquisitionTime);
		if (str == null || str.trim().length() < 1) {
			str = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.ContentTime);
		}
		if (str == null || str.trim().length() < 1) {
			str = Attribute.getSingleStringValueOrEmptyString(list, TagFromName.StudyTime);
		}
		int time = 0;
		if (str != null && str.length() > 0) {
			try {
				// For example, "143015.123" becomes 143015, then 143015000. A value shorter than
				// six characters or one that is not numeric makes substring or parseInt throw, and
				// the time stays 0.
				time = Integer.parseInt(str.trim().substring(0, 6)); // take HHMMSS
				time *= 1000; // milliseconds
			}
			catch (Exception ex) {
			}
		}

		return time;
	}
	/**
	 * Returns the spacing times 1000, rounded, so "0.1" gives 100.5, truncated to 100. Missing or
	 * unparsable values return 0.
	 */
	private static int getPixelSize(AttributeList list, AttributeTag tag) {
		String str = Attribute.getSingleStringValueOrNull(list, tag);
		int pixelSize = 0;
		if (str != null) {
			try {
				double spacing = Double.parseDouble(str);
				pixelSize = (int)(spacing * 1000.0 + 0.5);
			}
			catch (Exception ex) {
			}
		}

		return pixelSize;
	}

	/**
	 * Searches each shared functional group item for a PixelMeasuresSequence. Within an item, the
	 * last spacing above 0.0001 wins. The search stops at the first item that produced a positive
	 * size, and 0 is returned if none did.
	 */
	private static int getPixelSizeEnhCT(AttributeList list) {
		int pixelSize = 0;
		SequenceAttribute sa = (SequenceAttribute)list.get(TagFromName.SharedFunctionalGroupsSequence);
		if (sa == null) {
			return 0;
		}
		Iterator it = sa.iterator();
		while (it.hasNext()) {
			SequenceItem item = (SequenceItem)it.next();
			AttributeList sqalist = item.getAttributeList();
			SequenceAttribute sapm = (SequenceAttribute)sqalist.get(TagFromName.PixelMeasuresSequence);
			if (sapm != null) {
				Iterator itpm = sapm.iterator();
				while (itpm.hasNext()) {
					SequenceItem itempm = (SequenceItem)itpm.next();
					AttributeList sqalistpm = itempm.getAttributeList();
					double d = Attribute.getSingleDoubleValueOrDefault(sqalistpm, TagFromName.PixelSpacing, 0);
					if (d > 0.0001) {
						pixelSize = (int)(d * 1000.0 + 0.5);
					}
				}
			}
			if (pixelSize > 0) {
				break;
			}
		}
		return pixelSize;
	}
	/**
	 * Compares the z values (third component of ImagePositionPatient) of the first two frames
	 * whose z is positive. It returns true when z grows, for example 5.0 then 6.0, and false when
	 * it falls or stays the same. Frames with z of 0 or less are skipped. Fewer than two positive
	 * values give false.
	 */
	private static boolean getVerticalFlipEnhCT(AttributeList list) {
		// main idea is we have list of z coordinates PlanePosition: 0,1,2,3,..,N or N,...,3,2,1,0
		boolean flip = false;
		SequenceAttribute sa = (SequenceAttribute)list.get(TagFromName.PerFrameFunctionalGroupsSequence);
		if (sa == null) {
			return false;
		}
		Iterator it = sa.iterator();
		// zcoord from the first item
		double prevZ = -1;
		while (it.hasNext()) {
			SequenceItem item = (SequenceItem)it.next();
			AttributeList sqalist = item.getAttributeList();
			SequenceAttribute saPP = (SequenceAttribute)sqalist.get(TagFromName.PlanePositionSequence);
			if (saPP != null) {
				Iterator itPP = saPP.iterator();
				while (itPP.hasNext()) {
					SequenceItem itemPP = (SequenceItem)itPP.next();
					AttributeList sqalistPP = itemPP.getAttributeList();
					if (sqalistPP != null) {
						Attribute positionAttr = sqalistPP.get(TagFromName.ImagePositionPatient);
						if (positionAttr != null) {
							try {
								double[] pos = positionAttr.getDoubleValues();
								if (pos == null)
									continue;
								double z = pos[2];
								// prevZ starts at -1, so the first positive z only sets prevZ, and
								// the decision is made at the second positive z.
								if (z > 0 && prevZ > 0) {
									if (z > prevZ) {
										// direction out to bottom
										return true;
									}
									// otherwise  z < prevZ - direction out to  top
									return false;
								}
								if (z > 0) {
									prevZ = z;
								}
							}
							catch (Exception ex) {
							}
						}
					}
				}
			}
		}
		
		return flip;
	}
	/**
	 * The z coordinate is set only when ImagePositionPatient has at least three values. A
	 * SliceThickness that does not parse as a number is logged and not stored.
	 */
	private static void getStandardCTParams(AttributeList list, CDecodedImage cdimage) {
		// calculate zCoord
		double[] pos = Attribute.getDoubleValues(list, TagFromName.ImagePositionPatient);
		if (pos != null && pos.length > 2) {
			cdimage.setZCoord(pos[2]);
		}
		String s = Attribute.getSingleStringValueOrNull(list, TagFromName.SliceThickness);
		if (s != null) {
			try {
				double d = Double.valueOf(s);
				// replace tag with parsed actual value
				cdimage.getCImage().replaceAttribute(CImage.AT_SLICE_THICKNESS, d);
			}
			catch (Exception ex) {
				System.out.println("Invalid value for tag " + TagFromName.SliceThickness + " " + s);
			}
		}
	}
	/**
	 * Starts from the mask 0 selection and marks the tooth for each code item that DcmConstants
	 * recognises. Unknown codes, indicated by a negative index, are ignored. Without the sequence
	 * the mask is 0.
	 */
	private static int getToothMask(AttributeList list) {
		SequenceAttribute sa = (SequenceAttribute)list.get(TagFromName.PrimaryAnatomicStructureSequence);
		if (sa == null) {
			return 0;
		}
		SequenceItem item = null;
        String  codeValue = null;
		Iterator it = sa.iterator();
		boolean[] selection = ToothMask.selectionFromToothMask(0);
		while (it.hasNext()) {
			item = (SequenceItem)it.next();
			AttributeList sqalist = item.getAttributeList();
			codeValue = Attribute.getSingleStringValueOrNull (sqalist, TagFromName.CodeValue);
			if (codeValue != null) {
				int index = DcmConstants.toothIndexByCode(codeValue);
				if (index >= 0)
					selection[index] = true;
			}
		}
		return ToothMask.makeToothMask(selection);
	}
	/**
	 * Copies kVp, exposure time, tube current, dose area product and detector ID into CImage
	 * attributes. Each written attribute is marked with setClean.
	 */
	private static void getImageParams(AttributeList list, CImage cimage) {
		String s = Attribute.getSingleStringValueOrNull(list, DicomDictionary.StandardDictionary.getTagFromName("KVP"));
		if (s != null) {
			cimage.replaceAttribute(CImage.AT_VOLTAGE, s);
			ImageAttrib attrib = cimage.getAttrib(CImage.AT_VOLTAGE);
			attrib.setClean();
		}
		// ExposureTimeInms is preferred, and ExposureTime is used only when the first is missing
		// or not positive. Both are divided by 1000, so 250 is stored as "0.25".
		double d = Attribute.getSingleDoubleValueOrDefault(list, DicomDictionary.StandardDictionary.getTagFromName("ExposureTimeInms"), -1);
		if (d > 0) {
			d = d / 1000.0;
			s = Double.toString(d);
			cimage.replaceAttribute(CImage.AT_EXP_TIME, s);
			ImageAttrib attrib = cimage.getAttrib(CImage.AT_EXP_TIME);
			attrib.setClean();
		}
		else {
			d = Attribute.getSingleDoubleValueOrDefault(list, DicomDictionary.StandardDictionary.getTagFromName("ExposureTime"), -1);
			if (d > 0) {
				d = d / 1000.0;
				s = Double.toString(d);
				cimage.replaceAttribute(CImage.AT_EXP_TIME, s);
				ImageAttrib attrib = cimage.getAttrib(CImage.AT_EXP_TIME);
				attrib.setClean();
			}
		}
		s = Attribute.getSingleStringValueOrNull(list, DicomDictionary.StandardDictionary.getTagFromName("XRayTubeCurrent"));
		if (s != null) {
			cimage.replaceAttribute(CImage.AT_CURRENT, s);
			ImageAttrib attrib = cimage.getAttrib(CImage.AT_CURRENT);
			attrib.setClean();
		}
		// The software version and model name decide whether the dose area product is scaled. Both
		// are also logged.
		boolean version2 = false;
		boolean promax = false;
		s = Attribute.getSingleStringValueOrNull(list, TagFromName.SoftwareVersions);
		if (s != null) {
			System.out.println("StorageMsgIn:getImageParams:SoftwareVersion:" + s);
			if (s.startsWith("2.")) {
				version2 = true;
			}
		}
		s = Attribute.getSingleStringValueOrNull(list, TagFromName.ManufacturerModelName);
		if (s != null) {
			System.out.println("StorageMsgIn:getImageParams:ManufacturerModelName:" + s);
			if( s.toLowerCase().indexOf("promax") >= 0) {
				promax = true;
			}
			
		}
		// The dose is multiplied by 100 unless the model name contains the checked text and the
		// software version does not start with "2.". For example, 1.234 normally becomes "123.4",
		// but stays "1.2" for such a model. Format uses Locale.US so the decimal separator is
		// always a dot.
		d = Attribute.getSingleDoubleValueOrDefault(list, DicomDictionary.StandardDictionary.getTagFromName("ImageAndFluoroscopyAreaDoseProduct"), -1);
		if (d > 0) {
			if (!promax || version2) {
				d *= 100.0;
			}
			// dose area product is stored with one decimal digit
			s = String.format(Locale.US, "%.1f", d);
			cimage.replaceAttribute(CImage.AT_DAP, s);
			ImageAttrib attrib = cimage.getAttrib(CImage.AT_DAP);
			attrib.setClean();
		}
		s = Attribute.getSingleStringValueOrNull(list, TagFromName.DetectorID);
		if (s != null) {
			cimage.replaceAttribute(CImage.AT_DETECTOR_ID, s);
			ImageAttrib attrib = cimage.getAttrib(CImage.AT_DETECTOR_ID);
			attrib.setClean();
		}
	}

	/**
	 * A null or unknown modality falls back to panoramic. Secondary capture is split by shape:
	 * multi-frame or slice-thickness data is CBCT, images over 1000 pixels on both sides are
	 * panoramic, and anything else is intraoral. For example, 1200x1500 gives PAN, and 800x1200
	 * gives INTRA.
	 */
	private static int getImageTypeByModality(String modality, int width, int height, int frames, boolean hasthickness) {
		int type = CImage.TYPE_PAN;

		if (modality == null) {
			return type;
		}

		if (modality.equals("IO")) { // intraoral
			type = CImage.TYPE_INTRA;
		}
		else
		if (modality.equals("PX")) { // panoramic
			type = CImage.TYPE_PAN;
		}
		else if (modality.equals("CT")) { // CT
			type = CImage.TYPE_CBCT;
		}
		else if (modality.equals("DX")) { // digital radiography
			type = CImage.TYPE_CEPH;
		}
		else if (modality.equals("XC")) { // external camera photography
			type = CImage.TYPE_PHOTO;
		}
		else if (modality.equals("SC")) { // secondary capture, key guess panoramic SC are large
			if (frames > 1 || hasthickness) {
				type = CImage.TYPE_CBCT;
			}
			else
			if (width > 1000 & height > 1000) {
				type = CImage.TYPE_PAN;
			}
			else {
				type = CImage.TYPE_INTRA;
			}
		}
		else {
			type = CImage.TYPE_PAN;
		}

		return type;
	}
	
	/**
	 * Assigns caret-separated components in order: last name, first name, second name, title,
	 * suffix. Last and first name end up as empty strings rather than null if they were not set.
	 */
	public static void parsePersonName(String name, Person person) {
		final String sDelim = "^";
		String sToken = null;
		// StringTokenizer skips empty components, so "LAST^^MIDDLE" puts MIDDLE into the first
		// name.
		StringTokenizer st = new StringTokenizer(name, sDelim);
		if (st.hasMoreTokens()) {
			sToken = st.nextToken();
			person.setLastName(sToken.trim());
		}
		if (st.hasMoreTokens()) {
			sToken = st.nextToken();
			person.setFirstName(sToken.trim());
		}
		if (st.hasMoreTokens()) {
			sToken = st.nextToken();
			person.setSecondName(sToken.trim());
		}
		if (st.hasMoreTokens()) {
			sToken = st.nextToken();
			// The title is cut to 20 characters and the suffix to 10, and unlike the name parts,
			// neither is trimmed.
			if (sToken.length() > 20) {
				sToken = sToken.substring(0, 20);
			}
			person.setTitle(sToken);
		}
		if (st.hasMoreTokens()) {
			sToken = st.nextToken();
			if (sToken.length() > 10) {
				sToken = sToken.substring(0, 10);
			}
			person.setNameSuffix(sToken);
		}

		if (person.getLastName() == null) {
			person.setLastName("");
		}
		if (person.getFirstName() == null) {
			person.setFirstName("");
		}
	}
}
