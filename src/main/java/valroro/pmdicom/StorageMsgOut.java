package valroro.pmdicom;

import com.pixelmed.dicom.Attribute;
import com.pixelmed.dicom.AttributeList;
import com.pixelmed.dicom.AttributeTag;
import com.pixelmed.dicom.CodeStringAttribute;
import com.pixelmed.dicom.DateAttribute;
import com.pixelmed.dicom.DateTimeAttribute;
import com.pixelmed.dicom.DecimalStringAttribute;
import com.pixelmed.dicom.DicomDictionary;
import com.pixelmed.dicom.FileMetaInformation;
import com.pixelmed.dicom.FloatDoubleAttribute;
import com.pixelmed.dicom.IntegerStringAttribute;
import com.pixelmed.dicom.LongStringAttribute;
import com.pixelmed.dicom.LongTextAttribute;
import com.pixelmed.dicom.OtherByteAttribute;
import com.pixelmed.dicom.OtherWordAttribute;
import com.pixelmed.dicom.PersonNameAttribute;
import com.pixelmed.dicom.PixelDataAttribute;
import com.pixelmed.dicom.SequenceAttribute;
import com.pixelmed.dicom.ShortStringAttribute;
import com.pixelmed.dicom.SignedShortAttribute;
import com.pixelmed.dicom.SpecificCharacterSet;
import com.pixelmed.dicom.TagFromName;
import com.pixelmed.dicom.TimeAttribute;
import com.pixelmed.dicom.UniqueIdentifierAttribute;
import com.pixelmed.dicom.UnsignedLongAttribute;
import com.pixelmed.dicom.UnsignedShortAttribute;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.AffineTransform;
import java.awt.geom.Rectangle2D;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.DataBufferByte;
import java.awt.image.DataBufferUShort;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.util.LinkedList;
import java.util.Locale;

import javax.imageio.ImageIO;

import ralradex.tools.RxDateTime;
import ralradex.tools.RxTimeTools;
import ralradex.tools.StrTools;
import ralradex.types.CLocalSettings;
import ralradex.types.RxSettings;

import valroro.types.DcmConstants;

import sellemex.tools.DicomTools;
import sellemex.tools.Histogram;
import sellemex.tools.ImageTools;
import sellemex.tools.ImageView;
import sellemex.tools.Lut;
import sellemex.types.CAnnotation;
import sellemex.types.CDecodedImage;
import sellemex.types.CImage;
import sellemex.types.CImageOp;
import sellemex.types.CStudy;
import sellemex.types.CStudyImage;
import sellemex.types.CTemplate;
import sellemex.types.CTemplateImage;
import sellemex.types.RawImage;
import sellemex.types.ToothMask;
import sellemex.typesg.Annotation;
import sellemex.typesg.ImageAttrib;
import sellemex.typesg.ImageInfo;
import sellemex.typesg.Study;
import sellemex.typesg.Template;

import solmetra.types.CPatient;
import solmetra.types.CPerson;
import solmetra.typesg.Person;

/**
 * Converts image and patient data to a dicom message
 */
public class StorageMsgOut {
	
	/**
	 * All methods are static, so no instances are made.
	 */
	private StorageMsgOut(){
		//don't instantiate
	}
	
	/**
	 * Makes a dicom message for this image and patient. 
	 * @param cpatient patient information
	 * @param cdimage image information
	 * @param useProcessedImage if false and if cdimage has the original 
	 * image, then the original image is saved, otherwise the
	 * processed image is saved.
	 * @param frameNum only for pmct images. If frameNum is less than 0, 
	 * then an enhanced ct message is created from all frames in cimage. 
	 * If frameNum>=0 then only that frame is saved.  
	 * @param list write into this dicom message data
	 * @param sendAnnotations draw annotations on top of the image and
	 * include the image in the message
	 */
	public static void makeStorageMsg(CPatient cpatient, CDecodedImage cdimage, 
			boolean useProcessedImage, int frameNum, int frameZ, CStudy cstudy, AttributeList list,
			boolean sendAnnotations, String[] forcedSOPClasses, String[] forcedModalities) throws Exception
	{

		// Delegates with annotations only: no anonymizing, index 1 and no LUT.
		makeStorageMsg(cpatient,cdimage,
				useProcessedImage,frameNum,frameZ,cstudy,list,
				sendAnnotations,false,1,false,forcedSOPClasses,forcedModalities);
	}

	/**
	 * Makes a dicom message for this image and patient. 
	 * @param cpatient patient information
	 * @param cdimage image information
	 * @param useProcessedImage if false and if cdimage has the original 
	 * image, then the original image is saved, otherwise the
	 * processed image is saved.
	 * @param frameNum only for pmct images. If frameNum is less than 0, 
	 * then an enhanced ct message is created from all frames in cimage. 
	 * If frameNum>=0 then only that frame is saved.  
	 * @param list write into this dicom message data
	 * @param sendAnnotations draw annotations on top of the image and
	 * include the image in the message
	 */
	public static void makeStorageMsg(CPatient cpatient, CDecodedImage cdimage, 
			boolean useProcessedImage, int frameNum, int frameZ, CStudy cstudy, AttributeList list,
			boolean sendAnnotations, boolean anonymize, int anonymizingIndex, boolean sendLUT, 
			String[] forcedSOPClasses, String[] forcedModalities) throws Exception
	{

		// Delegates with the image unrotated.
		makeStorageMsg(cpatient,cdimage,
				useProcessedImage,frameNum,frameZ,cstudy,list,false,
				sendAnnotations,anonymize,anonymizingIndex,sendLUT,forcedSOPClasses,forcedModalities);
	}

	
	/**
	 * Makes a dicom message for this image and patient. 
	 * @param cpatient patient information
	 * @param cdimage image information
	 * @param useProcessedImage if false and if cdimage has the original 
	 * image, then the original image is saved, otherwise the
	 * processed image is saved.
	 * @param frameNum only for pmct images. If frameNum is less than 0, 
	 * then an enhanced ct message is created from all frames in cimage. 
	 * If frameNum>=0 then only that frame is saved.  
	 * @param list write into this dicom message data
	 * @param sendAnnotations draw annotations on top of the image and
	 * include the image in the message
	 */
	@SuppressWarnings("deprecation")
	public static void makeStorageMsg(CPatient cpatient, CDecodedImage cdimage, 
			boolean useProcessedImage, int frameNum, int frameZ, CStudy cstudy, AttributeList list,
			boolean sendRotated, boolean sendAnnotations, boolean anonymize, int anonymizingIndex, boolean sendLUT, 
			String[] forcedSOPClasses, String[] forcedModalities) throws Exception
	{
		RxDateTime dateTime = RxTimeTools.getRxDateTime();
		Attribute attribute = null;

		// group 08 DICOM Common
		//specific character set(0008,0005)
		attribute = new CodeStringAttribute(TagFromName.SpecificCharacterSet);
		// Setting 176 defaults to code 1, which maps to ISO_IR 100.
		int savedCSet = RxSettings.getGN(176,1);
		String val = getCharSetByRxCode(savedCSet);
		System.out.println("StorageMsgOut:makeStorageMsg:saved:"+savedCSet+":val:"+val);
		attribute.addValue(val);
		list.put(attribute);
		//image type(0008,0008)
		Attribute imageTypeAttrib = new CodeStringAttribute(TagFromName.ImageType);
		imageTypeAttrib.addValue("ORIGINAL");
		imageTypeAttrib.addValue("PRIMARY");
		list.put(imageTypeAttrib);
		//instance creation date(0008,0012)
		String date = Integer.toString(dateTime.m_Date);
		attribute = new DateAttribute(TagFromName.InstanceCreationDate);
		attribute.addValue(date);
		list.put(attribute);
		//instance creation time(0008,0013)
		String time = Integer.toString(RxTimeTools.getTimeWithoutMilliseconds(dateTime.m_Time));
		// Times shorter than six digits are zero-padded. For example, 93015 becomes "093015".
		if (time.length() < 6)
			time = StrTools.addLeadingZeros(time, 6);
		attribute = new TimeAttribute(TagFromName.InstanceCreationTime);
		attribute.addValue(time);
		list.put(attribute);
		//Sop Class UID (0008,0016)and this modality
		CImage cimage = cdimage.getCImage();
		String sopClassUID = setSopClassUID(cimage,frameNum,forcedSOPClasses,list);
		// Only raw volumes count as CT. A forced CT class on a non-raw image takes the 2D path.
		boolean isCT = (cimage.isRawImage() && 
				(sopClassUID.equals("1.2.840.10008.5.1.4.1.1.2.1")
						|| sopClassUID.equals("1.2.840.10008.5.1.4.1.1.2")));
		boolean isEnhancedCT = (isCT && sopClassUID.equals("1.2.840.10008.5.1.4.1.1.2.1"));
		// The third ImageType value is added after the attribute was put into the list, so it
		// still appears in the message.
		if (isCT && !isEnhancedCT)
			imageTypeAttrib.addValue("AXIAL");

		//SOP Instance UID (0008,0018)
		setSopInstanceUID(cimage, frameNum, list);

		//date(0008,0020, 0008,0021, 0008,0022, 0008,0023), common for all series
		setDates(cimage, isEnhancedCT, cstudy, list);
		//time(0008,0030, 0008,0031, 0008,0032, 0008,0033), common for all series
		setTimes(cimage, isEnhancedCT, cstudy, list);
		
		//VGR Tags
		//local
		setVGRTags(cimage, cstudy, list);

		//smart pan tags
		setSmartPanTags(cimage, list);
		
		// The character set is read back from the list, so this must come after
		// SpecificCharacterSet is put.
		SpecificCharacterSet specificCharacterSet = new SpecificCharacterSet(
				Attribute.getStringValues(list,TagFromName.SpecificCharacterSet));

		//referring physician's name (0008,0090)
		String referringPhysician = cimage.getStringAttrib(CImage.AT_REFERRING_PHYSICIAN);
		String performingPhysician = cimage.getStringAttrib(CImage.AT_PERFORMING_PHYSICIAN);
		attribute = new PersonNameAttribute(TagFromName.ReferringPhysicianName,specificCharacterSet);
		if (referringPhysician != null)
			attribute.addValue(referringPhysician);
		list.put(attribute);
		//accession number(0008,0050)
		setAccessionNumber(cimage, cstudy, list);
		//performing physician's name(0008,1050)
		if (performingPhysician != null)
		{
			attribute = new PersonNameAttribute(TagFromName.PerformingPhysicianName,specificCharacterSet);
			attribute.addValue(performingPhysician);
			list.put(attribute);
		}

		//modality (0008,0060)
		setModality(cimage, forcedModalities, list);
		//presentation intent type(0008,0068)
		setPresentationIntent(sopClassUID, list);
		
		//institution(0008,0080) Optional
		//department(0008,1040)
		//station(0008,1010)
		val = CLocalSettings.getDefaultInstitutionName();
		// When anonymizing, the value becomes empty instead of null, so the tag is still written
		// with an empty value.
		if (anonymize)
			val = "";
		// A null name from settings leaves the tag out entirely.
		if (val != null)
		{
			attribute = new LongStringAttribute(TagFromName.InstitutionName, specificCharacterSet);
			attribute.addValue(val);
			list.put(attribute);
		}
		val = CLocalSettings.getDefaultDepartmentName();
		if (anonymize)
			val = "";
		if (val != null)
		{
			attribute = new LongStringAttribute(TagFromName.InstitutionalDepartmentName, specificCharacterSet);
			attribute.addValue(val);
			list.put(attribute);
		}
		val = CLocalSettings.getDefaultStationName();
		if (anonymize)
			val = "";
		if (val != null)
		{
			attribute = new ShortStringAttribute(TagFromName.StationName, specificCharacterSet);
			attribute.addValue(val);
			list.put(attribute);
		}

		//study description(0008,1030)
		setStudyDescription(cimage, cstudy, list);
		
		//manufacturer(0008,0070)
		attribute = new LongStringAttribute(TagFromName.Manufacturer);
		if (cimage.isPmImage())
			attribute.addValue("Examplemed");
		else
		{
			String s = cimage.getStringAttrib(CImage.AT_MANUFACTURER, null);
			if (s == null)
			{
				System.out.println("StorageMsgOut:makeStorageMsg:manufacturer info missing, setting default manufacturer");
				s = "Examplemed";
			}
			attribute.addValue(s);
		}
		list.put(attribute);
		//manufacturer's model name(0008,1090) Optional
		setModelName(cimage, list);
		//PrimaryAnatomicStructureSequence
		//AnatomicRegionSequence (0008,2218)
		
		if (sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.3") || 
				sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.3.1") )
		{
			// Tooth numbers are only written for the intraoral classes.
			setIntraToothNumbers(cimage,list);
		}
		
		//AnatomicRegionSequence for pan and ceph (0008,2218)
		setAnatomicRegionSequenceForPanAndCeph(cimage, list);
		
		// These must run after SOP class selection, because isCT and isEnhancedCT depend on it.
		if (isEnhancedCT)
			setEnhancedCTGroup08Tags(list);

		setPatientTags(cpatient, list, anonymize, anonymizingIndex);
		setBodyPartExamined(cimage,list);
		if (isCT)
			setPatientPositionCT(list);

		//image params
		setImageParams(cimage, isCT, isEnhancedCT, list);
		//enhanced ct specific fields in other groups
		setGroup20Tags(cimage, isCT, frameNum, frameZ, isEnhancedCT, cstudy, list, anonymize);
		// setGroup28Tags may store default window values in cdimage before the pixel data is
		// written.
		setGroup28Tags(cdimage,useProcessedImage,isCT,isEnhancedCT,sendRotated,sendAnnotations,sendLUT,list);
		setGroup40Tags(cdimage, list);
		// Histogram tags are only written for the Digital X-Ray classes (for presentation and for
		// processing).
		if (sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.1") ||
				sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.1.1") )
		{
			setHistogramTags(cdimage,list);
		}

		//pixel data tags (7Fe0,0010)
		if (isCT)
			setPixelDataCT(cdimage,frameNum,list);
		else
			setPixelData(cdimage, sendRotated, useProcessedImage, list, sendAnnotations);
	}
	
	/**
	 * set sop class uid (0008,0016), which controls the dicom library which writes
	 * the actual file. Also returned for other functions's use.
	 * @param cimage image
	 * @param frameNum frame number, less than 0 selects enhanced ct for raw images
	 * @param forcedSOPClasses optional sop class names by image type, may be null
	 * @param list if not null, the uid is written here
	 */
	public static String setSopClassUID(CImage cimage,int frameNum,
			String[] forcedSOPClasses, AttributeList list) throws Exception
	{
		boolean forced = (forcedSOPClasses != null);
		String sopClassUID = null;
		ImageInfo imageInfo = cimage.getImageInfo();
		int imageType = imageInfo.getImageType();
		//allow forced values for image types form 1 to 5
		if (imageType == CImage.TYPE_INTRA)
		{
			// Forced SOP classes are indexed by image type minus one, with index 5 used for
			// subtype 2 of type 5. An entry is used only when its name is found in SOP_CLASS_MAP;
			// otherwise the default applies.
			if (forced && forcedSOPClasses.length>2 && forcedSOPClasses[2] != null &&
					DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[2]) != null)
			{
				sopClassUID = DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[2]);
			} else
			{
				//an image with a tooth mask is sent as intraoral
				int toothMask = imageInfo.getToothMask();
				// Any nonzero tooth mask selects Digital Intra-Oral X-Ray (for presentation).
				// Without one, Digital X-Ray is used.
				if (toothMask != 0)
					sopClassUID = "1.2.840.10008.5.1.4.1.1.1.3";
				else
					sopClassUID = "1.2.840.10008.5.1.4.1.1.1.1";
			}
		} else if (imageType == CImage.TYPE_PAN)
		{
			if (forced && forcedSOPClasses.length>0 && forcedSOPClasses[0] != null &&
					DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[0]) != null)
			{
				sopClassUID = DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[0]);
			} else
			{
				sopClassUID = "1.2.840.10008.5.1.4.1.1.1.1";
			}
		} else if (imageType == CImage.TYPE_CEPH)
		{
			if (forced && forcedSOPClasses.length>1 && forcedSOPClasses[1] != null &&
					DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[1]) != null)
			{
				sopClassUID = DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[1]);
			} else
			{
				sopClassUID = "1.2.840.10008.5.1.4.1.1.1.1";
			}
		} else if (imageType == CImage.TYPE_PHOTO)
		{
			if (forced && forcedSOPClasses.length>3 && forcedSOPClasses[3] != null &&
					DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[3]) != null)
			{
				sopClassUID = DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[3]);
			} else
			{
				System.out.println("TODO: getSopClassUID(), VL for photo");
				sopClassUID = "1.2.840.10008.5.1.4.1.1.7";
			}
		} else if (imageType == CImage.TYPE_CBCT)
		{
			int subType = imageInfo.getImageSubType();
			if (forced && subType == 2 &&
					forcedSOPClasses.length>5 && forcedSOPClasses[5] != null &&
					DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[5]) != null)
			{
				sopClassUID = DcmConstants.SOP_CLASS_MAP.get(forcedSOPClasses[5]);
			} else
			{
				//frameNum<0 => enhanced
				if (frameNum<0 && cimage.isRawImage())
					sopClassUID = "1.2.840.10008.5.1.4.1.1.2.1";
				else
					sopClassUID = "1.2.840.10008.5.1.4.1.1.2";
			}
		} else //should not get here!
			sopClassUID = "1.2.840.10008.5.1.4.1.1.7";

		// Passing null for the list only computes the UID.
		if (list != null)
		{
			Attribute attribute = new UniqueIdentifierAttribute(TagFromName.SOPClassUID);
			attribute.addValue(sopClassUID);
			list.put(attribute);
		}
		return sopClassUID;
	}
	


	//if you change this, remember to modify settings default value
	public static String getCharSetByRxCode(int savedCSet)
	{
		//could return charset in iso escaped format
		String val = "ISO_IR 100";
		// Unknown codes fall back to ISO_IR 100, the same as code 1.
		switch(savedCSet)
		{
		case 0:
			val = "ASCII";
			break;

		case 1:
			val = "ISO_IR 100";
			break;

		case 2:
			val = "ISO_IR 101";
			break;

		case 3:
			val = "ISO_IR 109";
			break;

		case 4:
			val = "ISO_IR 110";
			break;

		case 5:
			val = "ISO_IR 144";
			break;

		case 6:
			val = "ISO_IR 127";
			break;

		case 7:
			val = "ISO_IR 126";
			break;

		case 8:
			val = "ISO_IR 138";
			break;

		case 9:
			val = "ISO_IR 148";
			break;

		case 10:
			val = "ISO_IR 13";
			break;

		case 11:
			val = "ISO_IR 87";
			break;

		case 12:
			val = "ISO_IR 149";
			break;

		case 13:
			val = "ISO_IR 159";
			break;

		case 14:
			val = "ISO_IR 166";
			break;

		case 15:
			val = "ISO_IR 192";
			break;
			
		case 16:
			val = "ISO 2022 IR 13";
			break;
			
		case 17:
			val = "ISO 2022 IR 149";
			break;
			
		case 18:
			val = "GB18030";
			break;
		}
		return val;
	}
	
	/**
	 * sets sop instance uid
	 * @param cimage image
	 * @param frameNum if greater than 0, the frame number is appended 
	 * to the uid so that each frame gets its own uid
	 * @return sop instance uid
	 */
	public static String setSopInstanceUID(CImage cimage, 
			int frameNum, AttributeList list) throws Exception
	{
		String sopInstanceUID = cimage.getStringAttrib(CImage.AT_IMAGE_INSTANCE_UID);
		if (sopInstanceUID == null)
			sopInstanceUID = DicomTools.generateImageInstanceUID(cimage);
		if (frameNum>0)
		{
			//remember max length of uid
			String num = Integer.toString(frameNum);
			StrTools.addLeadingZeros(num, 3);
			sopInstanceUID += ".";
			sopInstanceUID += num;			
		}		
		if (list != null)
		{
			Attribute attribute = new UniqueIdentifierAttribute(TagFromName.SOPInstanceUID);
			attribute.addValue(sopInstanceUID);
			list.put(attribute);
		}
		return sopInstanceUID;
	}

	private static void setDates(CImage cimage, 
			boolean isEnhancedCT, CStudy cstudy, 
			AttributeList list) throws Exception
	{
		ImageInfo imageInfo = cimage.getImageInfo();
		int date = imageInfo.getImageDate();
		// A missing image date is set to today and stored back into the image info.
		if (date == 0)
		{
			RxDateTime dateTime = RxTimeTools.getRxDateTime();
			imageInfo.setImageDate(dateTime.m_Date);
		}
		String imageDate = Integer.toString(imageInfo.getImageDate());	

		String studyDate = null;
		// A study date of 0 counts as unset, in which case the image date is used.
		if (cstudy != null &&	cstudy.getStudy().getStudyDate() != 0)
		{
			//need to use study date, sometimes images are taken month apart
			//and need to be brought as study on some date. Some servers do not recognize 
			//multi day studies, so forcing all study related fields to a common study 
			//date might be good idea.
			studyDate = Integer.toString(cstudy.getStudy().getStudyDate());
		}else
			studyDate = imageDate;
		//study date(0008,0020)
		Attribute attribute = new DateAttribute(TagFromName.StudyDate);
		attribute.addValue(studyDate);
		list.put(attribute);
		//series date(0008,0021), assume same date as study
		attribute = new DateAttribute(TagFromName.SeriesDate);
		attribute.addValue(studyDate);
		list.put(attribute);

		//enhanced ct does not have acquisition date
		//acquisition date(0008,0022)
		if (!isEnhancedCT)
		{
			attribute = new DateAttribute(TagFromName.AcquisitionDate);
			attribute.addValue(imageDate);
			list.put(attribute);
		}
		//content date(0008,0023) , type 1
		attribute = new DateAttribute(TagFromName.ContentDate);
		attribute.addValue(imageDate);
		list.put(attribute);
		//enhanced ct, datetime type1C
		if (isEnhancedCT)
		{
			int itime = RxTimeTools.getTimeWithoutMilliseconds(cimage.getImageInfo().getImageTime());
			String dateTime = imageDate+String.format("%06d", itime)+".000000";
			attribute = new DateTimeAttribute(TagFromName.AcquisitionDateTime);
			attribute.addValue(dateTime);
			list.put(attribute);
		}
	}

	private static void setTimes(CImage cimage, 
			boolean isEnhancedCT, CStudy cstudy, AttributeList list) throws Exception
	{
		int itime = RxTimeTools.getTimeWithoutMilliseconds(cimage.getImageInfo().getImageTime());
		String imageTime = RxTimeTools.timeToString(itime);

		String studyTime = null;
		// With a study, the series time comes from the study. Without one, it equals the image
		// time.
		if (cstudy != null)
		{
			int stime = RxTimeTools.getTimeWithoutMilliseconds(cstudy.getStudy().getStudyTime());
			studyTime = RxTimeTools.timeToString(stime);
		}
		else
			studyTime = imageTime;

		//study time
		Attribute attribute = new TimeAttribute(TagFromName.StudyTime);
		attribute.addValue(imageTime);
		list.put(attribute);
		//series time
		attribute = new TimeAttribute(TagFromName.SeriesTime);
		attribute.addValue(studyTime);
		list.put(attribute);
		//acquisition time, not used with enhanced ct
		if (!isEnhancedCT)
		{
			attribute = new TimeAttribute(TagFromName.AcquisitionTime);
			attribute.addValue(imageTime);
			list.put(attribute);
		}
		//content time
		attribute = new TimeAttribute(TagFromName.ContentTime);
		attribute.addValue(imageTime);
		list.put(attribute);
	}

	private static void setSmartPanTags(CImage cimage,  AttributeList list) throws Exception
	{
		if (!cimage.isSmartPanImage())
			return;
		
		String smartPanInstanceUID = cimage.getStringAttrib(CImage.AT_SMARTPAN_INSTANCE_UID);
		ImageAttrib aSmartPanLayer = cimage.getAttrib(CImage.AT_SMARTPAN_LAYER);
		ImageAttrib aSmartPanSlice = cimage.getAttrib(CImage.AT_SMARTPAN_SLICE);
		
		//add block only if it has any content
		if (smartPanInstanceUID != null ||
				aSmartPanLayer != null)
		{
			AttributeTag atSPBlock =  
				new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP,DcmConstants.RX_PRIVATE_SMARTPAN_BLOCK);
				Attribute aSP = new LongStringAttribute(atSPBlock);
				aSP.addValue("SmartPan");
				list.put(aSP);
		}
		Attribute attribute = null;
		if (smartPanInstanceUID != null)
		{
			AttributeTag at = new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP,DcmConstants.RX_PRIVATE_SMARTPAN_INSTANCE_UID);
			attribute = new LongStringAttribute(at);
			attribute.addValue(smartPanInstanceUID);
			list.put(attribute);
			System.out.println("StorageMsgOut:setSmartPanTags:adding smartPanInstanceUID:"+smartPanInstanceUID);
		}
		if (aSmartPanLayer != null)
		{
			int smartPanLayer = aSmartPanLayer.getIntValue();
			AttributeTag at = new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP,DcmConstants.RX_PRIVATE_SMARTPAN_LAYER);
			attribute = new IntegerStringAttribute(at);
			attribute.addValue(smartPanLayer);
			list.put(attribute);
			System.out.println("StorageMsgOut:setSmartPanTags:adding smartPanLayer:"+smartPanLayer);
		}
		if (aSmartPanSlice != null)
		{
			int smartPanSlice = aSmartPanSlice.getIntValue();
			AttributeTag at = new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP,DcmConstants.RX_PRIVATE_SMARTPAN_SLICE);
			attribute = new IntegerStringAttribute(at);
			attribute.addValue(smartPanSlice);
			list.put(attribute);
			System.out.println("StorageMsgOut:setSmartPanTags:adding smartPanSlice:"+smartPanSlice);
		}
	}
	
	private static void setVGRTags(CImage cimage, CStudy cstudy,  AttributeList list) throws Exception
	{
		String providerID = cimage.getStringAttrib(CImage.AT_PROVIDER_ID);
		String scannerID = cimage.getStringAttrib(CImage.AT_SCANNER_ID);
		String clinicID = cimage.getStringAttrib(CImage.AT_CLINIC_ID);
		
		//add block only if it has any content
		if (providerID != null ||
				scannerID != null ||
				clinicID != null)
		{
			AttributeTag atVGR =  
				new AttributeTag(DcmConstants.VGR_PRIVATE_GROUP,DcmConstants.VGR_PRIVATE_HSA_IDS_BLOCK);
				Attribute aVGR = new LongStringAttribute(atVGR);
				aVGR.addValue("VGR - HSA-IDs");
				list.put(aVGR);
		}
		Attribute attribute = null;
		if (providerID != null)
		{
			AttributeTag at = new AttributeTag(DcmConstants.VGR_PRIVATE_GROUP,DcmConstants.VGR_PRIVATE_PROVIDERID_TAG);
			attribute = new LongStringAttribute(at);
			attribute.addValue(providerID);
			list.put(attribute);
			System.out.println("StorageMsgOut:setVGRTags:adding ProviderID:"+providerID);
		}
		if (scannerID != null)
		{
			AttributeTag at = new AttributeTag(DcmConstants.VGR_PRIVATE_GROUP,DcmConstants.VGR_PRIVATE_SCANNERID_TAG);
			attribute = new LongStringAttribute(at);
			attribute.addValue(scannerID);
			list.put(attribute);
		}
		if (clinicID != null)
		{
			AttributeTag at = new AttributeTag(DcmConstants.VGR_PRIVATE_GROUP,DcmConstants.VGR_PRIVATE_CLINICID_TAG);
			attribute = new LongStringAttribute(at);
			attribute.addValue(clinicID);
			list.put(attribute);
		}
		
		if (cstudy != null)
		{
			System.out.println("StorageMsgOut:setVGRTags:has study:"+cstudy.getCTemplate().getDescription());
			CStudyImage csi = cstudy.findImageByID(cimage.getImageID());
			if (csi != null)
			{
				//write study image order number to dicom
				//local
				AttributeTag atRx =  
					new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP,DcmConstants.RX_PRIVATE_STUDY_TEMPLATE_BLOCK);
				Attribute aRx = new LongStringAttribute(atRx);
				aRx.addValue("Planmeca Romexis - Study Template Order");
				list.put(aRx);
				//save study description
				if (cstudy.getCTemplate().getDescription() != null)
				{
					AttributeTag atName =  
						new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP,DcmConstants.RX_PRIVATE_STUDY_TEMPLATE_DESCRIPTION);
					Attribute aName = new LongStringAttribute(atName);
					aName.addValue(cstudy.getCTemplate().getDescription());
					System.out.println("StorageMsgOut:setVGRTags:added study description:"+cstudy.getCTemplate().getDescription());
					list.put(aName);
				}
				int tii = csi.getStudyImage().getTemplateImageID();
				// Template image IDs of 0 or less write no order number.
				if (tii > 0)
				{
					LinkedList<CTemplateImage> ctis = cstudy.getCTemplate().getCTemplateImages();
					int c=0;
					for (CTemplateImage cti:ctis)
					{
						// Counts the position of the template image in the template list. The
						// number written is 1-based, so the third entry gives 3. If no entry
						// matches, the value is the list size plus one.
						if (cti.getTemplateImageID() == tii)
							break;
						c++;
					}
					c++;
					AttributeTag at = new AttributeTag(DcmConstants.RX_PRIVATE_IMAGE_GROUP,DcmConstants.RX_PRIVATE_STUDY_TEMPLATE_ORDER_NUMBER);
					attribute = new IntegerStringAttribute(at);
					attribute.addValue(c);
					System.out.println("StorageMsgOut:setVGRTags:added studyorder:"+c);
					list.put(attribute);
				}
			}
		}
	}
	/**
	 * accession number(0008,0050)
	 * @param cimage image data
	 * @param cstudy if not null, the accession number can be taken from the study.
	 * If image has other accession number, then this is not overwritten.
	 * The purpose is to allow multiple study for one accession number
	 * @param list write data here
	 */
	private static void setAccessionNumber(CImage cimage, CStudy cstudy, AttributeList list) throws Exception
	{
		String accessionNumber = cimage.getStringAttrib(CImage.AT_ACCESSION_NUMBER);
		// The accession number stored in the image wins over the study's. When both are missing,
		// the tag is written empty.
		if (accessionNumber == null && cstudy != null)
			accessionNumber = cstudy.getStudy().getAccessionNumber();
		Attribute attribute = new ShortStringAttribute(TagFromName.AccessionNumber);
		if (accessionNumber != null)
			attribute.addValue(accessionNumber);
		list.put(attribute);
	}

	private static void setModality(CImage cimage, String[] forcedModalities, AttributeList list) throws Exception
	{
		boolean forced = (forcedModalities != null);
		String modality = cimage.getStringAttrib(CImage.AT_MODALITY);
		//should set modality only if not set before
		if (forced || modality == null)
		{
			int type = cimage.getImageInfo().getImageType();
			if (type == CImage.TYPE_CBCT)
			{
				if (cimage.getImageSubType() == 2)
				{
					if (forced && forcedModalities.length>5 && forcedModalities[5] != null) 
						modality = forcedModalities[5];
					else
						modality = "DX";
				} else
				{
					if (forced && forcedModalities.length>4 && forcedModalities[4] != null) 
						modality = forcedModalities[4];
					else
						modality = "CT";							
				}
			} else
			{
				if (type == CImage.TYPE_INTRA)
				{
					if (forced && forcedModalities.length>2 && forcedModalities[2] != null) 
						modality = forcedModalities[2];
					else
						modality = "IO";

				} else if (type == CImage.TYPE_PHOTO)
				{
					if (forced && forcedModalities.length>3 && forcedModalities[3] != null) 
						modality = forcedModalities[3];
					else
						modality = "XC";

				} else if (type == CImage.TYPE_CEPH)
				{
					if (forced && forcedModalities.length>1 && forcedModalities[1] != null) 
						modality = forcedModalities[1];
					else
						modality = "DX";

				} else if (type == CImage.TYPE_PAN)
				{
					if (forced && forcedModalities.length>0 && forcedModalities[0] != null) 
						modality = forcedModalities[0];
					else
						modality = "PX";
				} else
				{
					// Unknown image types are sent as PX.
					modality = "PX";
				}
			}
		}
		Attribute attribute = new CodeStringAttribute(TagFromName.Modality);
		attribute.addValue(modality);
		list.put(attribute);
	}

	private static void setPresentationIntent(String sopClassUID, AttributeList list) throws Exception
	{
		String intent = null;
		if (sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.3") ||
				sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.1"))
			intent = "FOR PRESENTATION";
		if (sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.3.1") || 
				sopClassUID.equals("1.2.840.10008.5.1.4.1.1.1.1.1"))
			intent = "FOR PROCESSING";
		// Other SOP classes get no presentation intent tag.
		if (intent != null)
		{
			Attribute attribute = new CodeStringAttribute(TagFromName.PresentationIntentType);
			attribute.addValue(intent);
			list.put(attribute);
		}		
	}
	
	private static void setStudyDescription(CImage cimage, CStudy cstudy, AttributeList list) throws Exception
	{
		String templateDesc = null;
		String studyComment = null;
		String desc = null;
		//description stored in the image data comes first
		desc = cimage.getStringAttrib(CImage.AT_STUDY_DESCRIPTION);
		if (desc == null && cstudy != null)
		{
			templateDesc = cstudy.getCTemplate().getDescription();
			studyComment = cstudy.getStudy().getStudyComment();
			// The template description and study comment are joined with a space. If that exceeds
			// 64 characters, only the first 63 are kept.
			if (templateDesc != null)
			{
				desc = templateDesc;
				if (studyComment != null)
				{
					desc = templateDesc+" "+studyComment;
					// substring(0,63) keeps 63 characters, not 64.
					if (desc.length() > 64)
						desc = desc.substring(0,63);
				}
			} else
				desc = studyComment;
		}
		if (desc != null)
		{
			System.out.println("StorageMsgOut:setStudyDescription:"+desc);
			SpecificCharacterSet specificCharacterSet = new SpecificCharacterSet(
					Attribute.getStringValues(list,TagFromName.SpecificCharacterSet));
			Attribute attribute = new LongStringAttribute(TagFromName.StudyDescription, specificCharacterSet);
			attribute.addValue(desc);
			list.put(attribute);
		}
	}

	/**
	 * sets anatomic region sequence by image placement.
	 * @param cimage image
	 * @param list sequence is written here
	 */
	private static void setAnatomicRegionSequence(CImage cimage, AttributeList list) throws Exception
	{
		//(0008,2218) AnatomicRegionSequence, type3, sequence
		SequenceAttribute sequence = new SequenceAttribute(TagFromName.AnatomicRegionSequence);
		int placement = cimage.getImagePlacement();
		AttributeList sqaList = new AttributeList();
		// Placement 1 is maxilla and 2 is mandible. Any other value is coded as both jaws.
		if (placement == CImage.IMAGE_UPPER) //maxilla
		{
			//(0008,0100)
			Attribute attribute = new ShortStringAttribute(TagFromName.CodeValue);
			attribute.addValue("T-11170");
			sqaList.put(attribute);
			//(0008,0102)
			attribute = new ShortStringAttribute(TagFromName.CodingSchemeDesignator);
			attribute.addValue("SRT");
			sqaList.put(attribute);
			//(0008,0104)
			Attribute cmAttrib = new LongStringAttribute(TagFromName.CodeMeaning);
			cmAttrib.addValue("Maxilla".toUpperCase());
			sqaList.put(cmAttrib);
		} else if (placement == CImage.IMAGE_LOWER) //mandible
		{
			//(0008,0100)
			Attribute attribute = new ShortStringAttribute(TagFromName.CodeValue);
			attribute.addValue("T-11180");
			sqaList.put(attribute);
			//(0008,0102)
			attribute = new ShortStringAttribute(TagFromName.CodingSchemeDesignator);
			attribute.addValue("SRT");
			sqaList.put(attribute);
			//(0008,0104)
			Attribute cmAttrib = new LongStringAttribute(TagFromName.CodeMeaning);
			cmAttrib.addValue("Mandible".toUpperCase());
			sqaList.put(cmAttrib);
		} else
		{
			//(0008,0100)
			Attribute attribute = new ShortStringAttribute(TagFromName.CodeValue);
			attribute.addValue("T-D1217");
			sqaList.put(attribute);
			//(0008,0102)
			attribute = new ShortStringAttribute(TagFromName.CodingSchemeDesignator);
			attribute.addValue("SRT");
			sqaList.put(attribute);
			//(0008,0104)
			Attribute cmAttrib = new LongStringAttribute(TagFromName.CodeMeaning);
			cmAttrib.addValue("Maxilla and mandible".toUpperCase());
			sqaList.put(cmAttrib);
		}
		sequence.addItem(sqaList);

		list.put(sequence);
	}

	private static void setIntraToothNumbers(CImage cimage,AttributeList list) throws Exception
	{
		setAnatomicRegionSequence(cimage,list);

		boolean[] selection = ToothMask.selectionFromToothMask(cimage.getImageInfo().getToothMask());
		//(0008,2229) PrimaryAnatomicStructureSequence, type3, sequence
		SequenceAttribute sequence = new SequenceAttribute(TagFromName.PrimaryAnatomicStructureSequence);
		// Adds one item per selected tooth, using the selection index as the tooth code index.
		// With no teeth selected the sequence is written empty.
		for (int n=0;n<selection.length;n++)
		{
			if (selection[n])
			{
				AttributeList sqaList = new AttributeList();
				//(0008,0100)
				Attribute attribute = new ShortStringAttribute(TagFromName.CodeValue);
				attribute.addValue(DcmConstants.toothCodeByIndex(n));
				sqaList.put(attribute);
				//(0008,0102)
				attribute = new ShortStringAttribute(TagFromName.CodingSchemeDesignator);
				attribute.addValue("SNM3");
				sqaList.put(attribute);
				sequence.addItem(sqaList);
			}
		}
		list.put(sequence);	

	}

	/**
	 * adds anatomic region sequence for this image.
	 * Adds anatomic region sequence only when processing pan or ceph image.
	 * @param cimage image to be processed
	 * @param list dicom attributes
	 */
	private static void setAnatomicRegionSequenceForPanAndCeph(CImage cimage, AttributeList list) 
	throws Exception
	{
		//panorama and ceph, skull SNOMED code = T-11100, head = T-D1100
		//(0008,2218)
		ImageInfo imageInfo = cimage.getImageInfo();
		int imageType = imageInfo.getImageType();
		// Only image types 1 (skull) and 2 (head) get this sequence.
		if ( imageType == CImage.TYPE_PAN || 
				imageType == CImage.TYPE_CEPH)
		{
			// sequence
			SequenceAttribute sequence = new SequenceAttribute(TagFromName.AnatomicRegionSequence);
			AttributeList sqaList = new AttributeList();

			if (imageType == CImage.TYPE_PAN)
			{
				//(0008,0100)
				Attribute attribute = new ShortStringAttribute(TagFromName.CodeValue);
				attribute.addValue("T-11100");
				sqaList.put(attribute);
				//(0008,0102)
				attribute = new ShortStringAttribute(TagFromName.CodingSchemeDesignator);
				attribute.addValue("SNM3");
				sqaList.put(attribute);
				//(0008,0104)
				Attribute cmAttrib = new LongStringAttribute(TagFromName.CodeMeaning);
				cmAttrib.addValue("Skull".toUpperCase());
				sqaList.put(cmAttrib);
			} else if (imageType == CImage.TYPE_CEPH)
			{
				//(0008,0100)
				Attribute attribute = new ShortStringAttribute(TagFromName.CodeValue);
				attribute.addValue("T-D1100");
				sqaList.put(attribute);
				//(0008,0102)
				attribute = new ShortStringAttribute(TagFromName.CodingSchemeDesignator);
				attribute.addValue("SNM3");
				sqaList.put(attribute);
				//(0008,0104)
				Attribute cmAttrib = new LongStringAttribute(TagFromName.CodeMeaning);
				cmAttrib.addValue("Head".toUpperCase());
				sqaList.put(cmAttrib);
			}

			sequence.addItem(sqaList);

			list.put(sequence);
		} 
	}

	private static void setModelName(CImage cimage,AttributeList list) throws Exception
	{
		String deviceName = cimage.getStringParam(110);
		if (deviceName != null)
		{
			//limit 64 chars
			if (deviceName.length() > 64)
				deviceName = deviceName.substring(0,63);
			Attribute attribute = new LongStringAttribute(TagFromName.ManufacturerModelName);
			attribute.addValue(deviceName);
			list.put(attribute);
		} else
		{
			String s = cimage.getStringAttrib(CImage.AT_MANUFACTURER_MODEL, null);
			if (s == null)
			{
				System.out.println("StorageMsgOut:setModelName:device id missing, setting default model");
				s = "ProMax";
			}
			Attribute attribute = new LongStringAttribute(TagFromName.ManufacturerModelName);
			attribute.addValue(s);
			list.put(attribute);
		}
	}

	/**
	 * Constructs a dicom formatted name for this person
	 * @param p person to be written. 
	 * @return name of the form "Last^First^Middle^Title^Suffix",
	 * or null if the person has no last or first name
	 */
	public static String getPersonNameString(Person p)
	{
		if (p.getLastName() == null && p.getFirstName() == null)
			return null;
		int INITIAL_NAME_LENGTH = 100;
		StringBuffer name = new StringBuffer(INITIAL_NAME_LENGTH);
		name.append(p.getLastName());
		// With no first name, only the last name is returned, without any ^ separators.
		if (p.getFirstName() == null || p.getFirstName().length() == 0)
			return name.toString();
		name.append("^");
		name.append(p.getFirstName());
		name.append("^");
		String secondName = p.getSecondName();
		String thirdName = p.getThirdName();
		// The third name is added only after a present second name, separated by a space.
		if (secondName != null && secondName.length()>0)
		{
			//secondName may be maxOneWord, but thirdName can be two words
			if (thirdName != null && thirdName.length()>0)
			{
				secondName += " ";
				secondName += thirdName;
			}
			name.append(secondName);
		}
		name.append("^");
		String title = p.getTitle();
		if (title != null && title.length()>0)
			name.append(title);
		name.append("^");
		String nameSuffix = p.getNameSuffix();
		if (nameSuffix != null && nameSuffix.length()>0)
			name.append(nameSuffix);
		return name.toString();
	}

	/**
	 * set patient tags. 
	 * @param cperson person details
	 * @param list tags are written here
	 * @param anonymize if true, then remove patient name and other details
	 * @param anonymizingIndex index for the anonymized name and id
	 */
	private static void setPatientTags(CPerson cperson, AttributeList list,
			boolean anonymize, int anonymizingIndex) throws Exception
	{
		// The patient name, ID and other person details are all read from this one Person.
		Person person = cperson.getPerson();
		//patient's name(0010,0010), type1
		String name = anonymize?
				DcmConstants.DCM_ANONYMOUS_PATIENT_NAME_PREFIX+String.valueOf(anonymizingIndex)+"^^^^":
				getPersonNameString(person);
		SpecificCharacterSet specificCharacterSet = new SpecificCharacterSet(
				Attribute.getStringValues(list,TagFromName.SpecificCharacterSet));
		PersonNameAttribute pna = new PersonNameAttribute(TagFromName.PatientName, specificCharacterSet);
		if (name != null)
			pna.addValue(name.toString());
		list.put(pna);
		//patient ID(0010,0020), type1
		String personID = person.getExternalID();
		String otherID = person.getOtherID();
		// An empty external ID falls back to the internal person ID number.
		if (personID == null || personID.length() == 0)
			personID = Integer.toString(person.getPersonID());
		Attribute attribute = new LongStringAttribute(TagFromName.PatientID, specificCharacterSet);
		//if anonymizing, use the anonymous prefix and index
		attribute.addValue(anonymize?
				DcmConstants.DCM_ANONYMOUS_PATIENT_ID_PREFIX+String.valueOf(anonymizingIndex):
					personID);
		list.put(attribute);
		//other patient ids(0010,1000), Optional
		if (otherID != null && otherID.length()>0)
		{
			attribute = new LongStringAttribute(TagFromName.OtherPatientIDs, specificCharacterSet);
			// A single space keeps the optional tag present while dropping the value.
			attribute.addValue(anonymize?" ":otherID);
			list.put(attribute);
		}
		//birthdate(0010,0030), type2
		attribute = new DateAttribute(TagFromName.PatientBirthDate);
		// A birth date of 0 or less leaves this type 2 tag empty.
		if (person.getDateOfBirth() > 0)
		{
			String date = Integer.toString(person.getDateOfBirth());
			//if anonymizing, type2 patient birth date may be empty
			attribute.addValue(anonymize?" ":date);
		}
		list.put(attribute);
		//sex (0010,0040), type2
		attribute = new CodeStringAttribute(TagFromName.PatientSex);
		String s = person.getGender();
		// Only M and F are written. Any other gender value leaves the tag empty.
		if (s != null &&  (s.equals("M") || s.equals("F")))
		{
			//if anonymizing, type2, may be empty
			attribute.addValue(anonymize?" ":s);	
		}
		list.put(attribute);
		//occupation(0010,2180)
		s = person.getOccupation();
		if (s != null && s.length()>0)
		{
			attribute = new ShortStringAttribute(TagFromName.Occupation, specificCharacterSet);
			attribute.addValue(anonymize?" ":s);
			list.put(attribute);
		}
	}
	
	private static void setBodyPartExamined(CImage cimage, AttributeList list) throws Exception
	{
		String bodyPart = null;
		ImageInfo imageInfo = cimage.getImageInfo(); 
		int imageType = imageInfo.getImageType();
		if ( imageType == CImage.TYPE_INTRA)
		{
			bodyPart = "JAW";
		} else if ( imageType == CImage.TYPE_PAN)
		{
			bodyPart = "SKULL";//has both upper and lower
		} else if ( imageType == CImage.TYPE_CEPH )
		{
			bodyPart = "HEAD";
		} else if ( imageType == CImage.TYPE_PHOTO)
		{
			bodyPart = "HEAD";
		} else if ( imageType == CImage.TYPE_CBCT )
		{
			bodyPart = "HEAD";
		}
		
		if (bodyPart != null)
		{
			Attribute attribute = new CodeStringAttribute(TagFromName.BodyPartExamined);
			attribute.addValue(bodyPart);
			list.put(attribute);
		}
	}

	private static double getSliceThickness(CImage cimage)
	{
		double d = cimage.getPixelSize_mm();
		// A pixel size below 0.001 mm is treated as missing, and 0.16 mm is used instead.
		if (d < 0.001)
			d = 0.16;
		return d;
	}
	private static void setImageParams(CImage cimage, boolean isCT, boolean isEnhancedCT,
			AttributeList list) throws Exception
	{
		Attribute attribute = null;
		//kv(0018,0060)
		int kv = (int)cimage.getDoubleParam(100);
		attribute = new DecimalStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("KVP"));
		boolean addKV = false;
		if (kv > 0)
		{
			attribute.addValue(Integer.toString(kv));
			addKV = true;
		}else
		{
			String s = cimage.getStringAttrib(CImage.AT_VOLTAGE, null);
			if (s != null)
			{
				attribute.addValue(s);
				addKV = true;
			}			
		}
		// CT always carries KVP, even when it is empty.
		if (addKV || isCT)
		{
			list.put(attribute);
		}
		
		if (isCT || isEnhancedCT)
		{
			//if this is pm-ct, then in most cases multislice
			//slice thickness is same as one pixel size
			double d = getSliceThickness(cimage);
			//slice thickness(0018,0050), type2
			attribute = new DecimalStringAttribute(TagFromName.SliceThickness);
			attribute.addValue(Double.toString(d));
			list.put(attribute);
		}
		//device serial number (0018,1000), type3
		String s = cimage.getStringParam(500);
		attribute = new LongStringAttribute(TagFromName.DeviceSerialNumber);
		if (s != null && s.length()>0)
			attribute.addValue(s);
		else //does not work with charset if empty string
			attribute.addValue("0");
		list.put(attribute);
		//software version, type3
		s = cimage.getStringParam(111);
		attribute = new LongStringAttribute(TagFromName.SoftwareVersions);
		if (s != null && s.length()>0)
			attribute.addValue(s);
		else
			attribute.addValue("0");
		list.put(attribute);
		//exposure time, type2 (0018,1150) in milliseconds
		attribute = new IntegerStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("ExposureTime"));
		s = getExposureTimeInMS(cimage);
		if (s != null)
		{
			attribute.addValue(s);
			list.put(attribute);
		}
		//exp current, type 2(0018,1151) 
		attribute = new IntegerStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("XRayTubeCurrent"));
		s = getExposureCurrent(cimage);
		if (s != null)
		{
			attribute.addValue(s);
			list.put(attribute);
		}
		//dap, Value Multiplicity(VM) 1(0018,115e) type3. 
		double dap = cimage.getDoubleParam(107);
		attribute = new DecimalStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("ImageAndFluoroscopyAreaDoseProduct"));
		if (dap > 0)
		{
			// DAP is divided by 100. The round trip through float trims binary noise from the
			// decimal string, so 1234.5 is written as "12.345".
			float fdap = (float)(dap/100.0);
			//strip off excessive decimals
			double ddap = Double.parseDouble(Float.toString(fdap));
			s = Double.toString(ddap);
		}else
			s = cimage.getStringAttrib(CImage.AT_DAP);
		if (s != null)
		{
			attribute.addValue(s);
			list.put(attribute);
		}
		
		//imager pixel spacing(0018,1164), not for ct
		if (!isCT)
		{
			double d = cimage.getPixelSize_mm();
			if (d > 0)
			{
				s = String.format(Locale.US, "%.4f", d);
				attribute = new DecimalStringAttribute(TagFromName.ImagerPixelSpacing);
				attribute.addValue(s);
				attribute.addValue(s);
				list.put(attribute);
			}
		}
		
		//detector type. not allowed for ct
		if (!isCT)
		{
			attribute = new CodeStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("DetectorType"));
			attribute.addValue("SCINTILLATOR");
			list.put(attribute);
		}
		
		//detector id
		//use the device id, or the original id if loaded from dicom
		s = cimage.getStringParam(500);
		// The detector ID prefers parameter 500, then string attribute 19. When neither is present
		// the tag is left out.
		if (s != null && s.length()>0)
		{
			attribute = new ShortStringAttribute(TagFromName.DetectorID);
			attribute.addValue(s);
			list.put(attribute);
		} else
		{
			s = cimage.getStringAttrib(CImage.AT_DETECTOR_ID);	//original clinical system id
			if (s != null && s.length()>0)
			{
				attribute = new ShortStringAttribute(TagFromName.DetectorID);
				attribute.addValue(s);
				list.put(attribute);
			}
		}		
    	//acquisition duration from the exposure time
		if (isEnhancedCT)
		{
			attribute = new CodeStringAttribute(TagFromName.ContentQualification);
			attribute.addValue("PRODUCT");
			double d = cimage.getDoubleParam(102);
			if (d <= 0)
				d = 1.0; //1 sec is as good as any
			attribute = new FloatDoubleAttribute(TagFromName.AcquisitionDuration);
			attribute.addValue(d);
			list.put(attribute);
		}
	}

	private static String getExposureCurrent(CImage cimage)
	{
		// A current of zero or less falls back to the string attribute, which may be null.
		int i = (int) cimage.getDoubleParam(101);
		String s = null;
		if (i>0)
			s = Integer.toString(i);
		else
			s = cimage.getStringAttrib(CImage.AT_CURRENT);
		return s;
	}
	/**
	 * gets the exposure time from cimage.
	 * @param cimage
	 * @return number in milliseconds
	 */
	private static String getExposureTimeInMS(CImage cimage)
	{
		double d = cimage.getDoubleParam(102);
		String s = null;
		if (d>0)
			s = Integer.toString((int)RxTimeTools.secondsToMilliseconds(d));
		else
		{
			s = cimage.getStringAttrib(CImage.AT_EXP_TIME);
			if (s != null && s.length()>0)
			{
				// If the stored text does not parse as a number, it is returned unchanged.
				try
				{
					//dicom format would be in seconds, convert to milliseconds
					d = Double.parseDouble(s);
					s = Integer.toString((int)RxTimeTools.secondsToMilliseconds(d));
				}catch(Throwable t){}
			}
		}
		return s;
	}
	
	private static void setEnhancedCTGroup08Tags(AttributeList list) throws Exception
	{
		// group 0008 tags for enhanced ct
		//pixel presentation must be same as image representation(0028,0004)
		Attribute attribute = new CodeStringAttribute(TagFromName.PixelPresentation);
		// Must match the photometric interpretation written in group 0028.
		attribute.addValue("MONOCHROME");
		list.put(attribute);
		//volumetric properties(0008,9206), type1
		attribute = new CodeStringAttribute(TagFromName.VolumetricProperties);
		attribute.addValue("VOLUME");
		list.put(attribute);
		//volume-based calculation tech
		attribute = new CodeStringAttribute(TagFromName.VolumeBasedCalculationTechnique);
		attribute.addValue("NONE");
		list.put(attribute);
	}

	private static void setPatientPositionCT(AttributeList list) throws Exception
	{
		//patient position(0018,5100), type2c for ct
		Attribute attribute = new CodeStringAttribute(TagFromName.PatientPosition);
		// Always head first supine.
		attribute.addValue("HFS");
		list.put(attribute);
	}

	private static void setGroup20Tags(CImage cimage, boolean isCT, int frameNum, int frameZ,
			boolean isEnhancedCT, CStudy cstudy, AttributeList list, boolean anonymize) throws Exception
	{
		ImageInfo imageInfo = cimage.getImageInfo();
		Study study = null;
		if (cstudy != null)
			study = cstudy.getStudy();
		//group 20 tags
		String studyInstanceUID = cimage.getStringAttrib(CImage.AT_STUDY_INSTANCE_UID);
		if (studyInstanceUID == null && study != null)
			studyInstanceUID = study.getStudyInstanceUID();
		//generate and store a study uid if none is found
		if (studyInstanceUID == null || studyInstanceUID.length()==0)
		{
			studyInstanceUID = DicomTools.generateUID(0);
			cimage.replaceAttribute(CImage.AT_STUDY_INSTANCE_UID,studyInstanceUID);
		}
		Attribute attribute = new UniqueIdentifierAttribute(TagFromName.StudyInstanceUID);
		attribute.addValue(studyInstanceUID);
		list.put(attribute);

		String seriesInstanceUID = cimage.getStringAttrib(CImage.AT_SERIES_INSTANCE_UID);
		if (seriesInstanceUID == null || seriesInstanceUID.length()==0)
		{
			// With a study, the series UID is derived from the study, otherwise from the image
			// info.
			if (study != null)
				seriesInstanceUID = DicomTools.generateStudySeriesUID(cstudy);
			else
				seriesInstanceUID = DicomTools.generateImageInfoUID(imageInfo);
			// The generated series UID is also stored, keeping every frame of the image in one
			// series.
			cimage.replaceAttribute(CImage.AT_SERIES_INSTANCE_UID,seriesInstanceUID);
		}
		attribute = new UniqueIdentifierAttribute(TagFromName.SeriesInstanceUID);
		attribute.addValue(seriesInstanceUID);
		list.put(attribute);
		//study id (0020,0010), type1
		attribute = new ShortStringAttribute(TagFromName.StudyID);
		if (study != null)
			attribute.addValue(Integer.toString(study.getStudyID()));
		list.put(attribute);
		//series number(0020,0011), type1
		attribute = new IntegerStringAttribute(TagFromName.SeriesNumber);
		attribute.addValue(Integer.toString(imageInfo.getImageID()));
		list.put(attribute);
		//acquisition number(0020,0012), type2
		if (isCT)
		{
			//this has been used for image type
			attribute = new IntegerStringAttribute(TagFromName.AcquisitionNumber);
			// The image type number is written here as the acquisition number.
			attribute.addValue(Integer.toString(imageInfo.getImageType()));
			list.put(attribute);
		}
		//instance number(0020,0013), type1
		attribute = new IntegerStringAttribute(TagFromName.InstanceNumber);
		// Single-slice CT numbers instances by frame. Other images use the image ID, and the value
		// is left empty when the ID is 0 or less.
		if (isCT && !isEnhancedCT)
			attribute.addValue(Integer.toString(frameNum));
		else if (imageInfo.getImageID()>0)
			attribute.addValue(Integer.toString(imageInfo.getImageID()));
		list.put(attribute);
		if (isCT)
		{
			if (!isEnhancedCT)
			{
				//image position patient(0020,0032)
				attribute = new DecimalStringAttribute(TagFromName.ImagePositionPatient);
				attribute.addValue(0);
				attribute.addValue(0);
				// The Z position is the slice index times the slice thickness. Frame 3 at 0.16 mm
				// gives 0.48.
				float zpos = (float)(frameZ*getSliceThickness(cimage));
				// The float round trip keeps the decimal string short. For example, 3*0.16 is
				// written as 0.48 rather than 0.48000000000000004.
				double dzpos = Double.parseDouble(Float.toString(zpos));
				attribute.addValue(dzpos);
				list.put(attribute);
				//image orientation patient (0020,0037)
				//first line is the direction cosines of the first row with the
				//x,y and z axis. 2nd line first column with x,y,z axis
				attribute = new DecimalStringAttribute(TagFromName.ImageOrientationPatient);
				attribute.addValue(1.0);
				attribute.addValue(0.0);
				attribute.addValue(0.0);
				attribute.addValue(0.0);
				attribute.addValue(1.0);
				attribute.addValue(0.0);
				list.put(attribute);
			}
			//frame of reference uid, needed for 3d tools to recognize inter slice
			//relations. should be same for all slices
			attribute = new UniqueIdentifierAttribute(TagFromName.FrameOfReferenceUID);
			// Reuses the image's stored instance UID without the frame suffix, so all slices share
			// one frame of reference.
			String sopInstanceUID = cimage.getStringAttrib(CImage.AT_IMAGE_INSTANCE_UID);
			attribute.addValue(sopInstanceUID);
			list.put(attribute);
			//Position reference indicator(0020,1040), Type 2, empty
			attribute = new LongStringAttribute(TagFromName.PositionReferenceIndicator);
			list.put(attribute);
		} else
		{
			//patient orientation(0020,0020), type2c for 2d images
			int orientation = (int) cimage.getDoubleParam(112);
			attribute = new CodeStringAttribute(TagFromName.PatientOrientation);
			// Maps the stored orientation code to the row direction. Codes 4 and 7 give A, codes 5
			// and 6 give P, and everything else gives L. The column direction is always F.
			if (orientation == 1 || orientation == 2 || orientation == 3)
				attribute.addValue("L");
			else if (orientation == 4 || orientation == 7)
				attribute.addValue("A");
			else if (orientation == 5 || orientation == 6)
				attribute.addValue("P");
			else
				attribute.addValue("L");
			attribute.addValue("F");
			list.put(attribute);
		}
		//image laterality, both sides for pan and ceph
		int imageType = imageInfo.getImageType();
		if (imageType == CImage.TYPE_PAN ||
				imageType == CImage.TYPE_CEPH)
		{
			attribute = new CodeStringAttribute(TagFromName.ImageLaterality);
			String laterality;
			laterality = "B";
			attribute.addValue(laterality);
			list.put(attribute);
		}
		//image comments, type3
		String comments = cimage.getStringAttrib(CImage.AT_IMAGE_COMMENTS);
		//if anonymizing, remove image comments
		if (anonymize)
			comments = " ";
		if (comments != null && comments.length()>0)
		{
			SpecificCharacterSet specificCharacterSet = new SpecificCharacterSet(
					Attribute.getStringValues(list,TagFromName.SpecificCharacterSet));
			attribute = new LongTextAttribute(TagFromName.ImageComments, specificCharacterSet);
			attribute.addValue(comments);
			list.put(attribute);
		}
	}

	/**
	 * Set photometric interpretation tags(0028,0004), (0028,1040)
	 * based on samples per pixel
	 * @param samplesPerPixel
	 * @param list dicom fields are written here
	 */
	public static void setPhotometricInterpretation(int samplesPerPixel, AttributeList list) 
	throws Exception
	{
	    //photometric interpretation(0028,0004), type1
		Attribute attribute = new CodeStringAttribute(TagFromName.PhotometricInterpretation);
	    String photometricInterpretation;
		if (samplesPerPixel == 1)
			photometricInterpretation = "MONOCHROME2";
		else
			photometricInterpretation = "RGB";
		attribute.addValue(photometricInterpretation);
		list.put(attribute);

		//presentation LUT shape(0028,1040)
		attribute = new CodeStringAttribute(TagFromName.PresentationLUTShape);
		attribute.addValue("IDENTITY");
		list.put(attribute);
	}

	/**
	 * set bit related tags
	 * @param bitsPerPixel number of bit per pixel
	 * @param largestPixelValue largest pixel value in the image
	 * @param list dicom message is built here
	 */
	public static void setBitRelatedTags(int bitsPerPixel, int largestPixelValue, 
			AttributeList list) throws Exception
    {
    	short bitsAllocated;
    	short bitsStored;
    	short highBit;
    	// Pixel data is always declared unsigned.
    	short pixelRepresentation = 0;
    	if (bitsPerPixel == 16)
    	{
    		bitsAllocated = 16;
    		// Values above 0x0FFF (4095) do not fit in 12 bits, so all 16 bits are declared
    		// stored. Otherwise 12 bits are stored with high bit 11.
    		if (largestPixelValue > 0x0FFF) 
    		{
    			bitsStored	= 16;	
    			highBit		= 0x000F;
    		} else
    		{
    			bitsStored	= 12;
    			highBit		= 0x000B;
    		}
    	} else
    	{
    		// Every depth other than 16 is written as 8 bit.
    		bitsAllocated	= 8;
    		bitsStored		= 8;
    		highBit			= 7;
    	}

    	Attribute attribute = new UnsignedShortAttribute(TagFromName.BitsAllocated);
    	attribute.addValue(bitsAllocated);
    	list.put(attribute);
    	attribute = new UnsignedShortAttribute(TagFromName.BitsStored);
    	attribute.addValue(bitsStored);
    	list.put(attribute);
    	attribute = new UnsignedShortAttribute(TagFromName.HighBit);
    	attribute.addValue(highBit);
    	list.put(attribute);
    	attribute = new UnsignedShortAttribute(TagFromName.PixelRepresentation);
    	attribute.addValue(pixelRepresentation);
    	list.put(attribute);    	
    	
    }
	
	/**
	 * set group 0028 image pixel tags, window and optional voi lut
	 * @param cdimage image data
	 * @param list dicom message is built here
	 */
	public static void setGroup28Tags(CDecodedImage cdimage, 
			boolean useProcessedImage, boolean isCT, boolean isEnhancedCT, 
			boolean sendRotated, boolean sendAnnotations, boolean sendLUT,
			AttributeList list) 
	throws Exception
	{
		Attribute attribute = null;
		CImage cimage = cdimage.getCImage();
		
		//sequences for enhanced ct, but put first
		if (isEnhancedCT)
		{
			//dimension organization sequence
			SequenceAttribute sequence = new SequenceAttribute(TagFromName.DimensionOrganizationSequence);
			list.put(sequence);
			
			//dimension index sequence
			sequence = new SequenceAttribute(TagFromName.DimensionIndexSequence);
			list.put(sequence);
		}

		//samples per pixel(0028,0002), type1 
		short samplesPerPixel = (short) cdimage.getNumBands();
	    // Sets Samples per Pixel from the band count: 1 gives MONOCHROME2 and anything else RGB
	    // (interleaved).
	    Attribute attributeNumBands = new UnsignedShortAttribute(TagFromName.SamplesPerPixel);
	    attributeNumBands.addValue(samplesPerPixel);
	    list.put(attributeNumBands);
		//set photometric
	    setPhotometricInterpretation(samplesPerPixel, list);

		//if NumBands>1, then planar config(0028,0006), type1c for not single frame
	    if (samplesPerPixel > 1)
	    {
			attribute = new UnsignedShortAttribute(TagFromName.PlanarConfiguration);
			attribute.addValue((short)0); //data interleaved
	        list.put(attribute);
	    }

		//number of frames(0028,0008), type1C
	    if (isEnhancedCT)
	    {
	    	RawImage rawImage = cdimage.getRawImage();
	    	int frames = rawImage.getNumFrames();
	    	attribute = new IntegerStringAttribute(TagFromName.NumberOfFrames);
	    	attribute.addValue(frames);
	    	list.put(attribute);
	    }
		//rows (0028,0010), type1
		//columns (0028,0011), type1 
	    int columns;
	    int rows;
		// Dimensions come from the processed image unless the original is used unrotated. They
		// must match the pixel data chosen in setPixelData.
		if (useProcessedImage || cdimage.getOrigImage() == null
				|| sendRotated)
		{
			columns = cdimage.getWidth();
			rows = cdimage.getHeight();
		} else
		{
			columns = cdimage.getOrigImage().getWidth();
			rows = cdimage.getOrigImage().getHeight();
		}
		attribute = new UnsignedShortAttribute(TagFromName.Rows);
		// Rows and columns are written as unsigned shorts, so dimensions must stay below 65536.
		attribute.addValue((short)rows);
		list.put(attribute);
		attribute = new UnsignedShortAttribute(TagFromName.Columns);
		attribute.addValue((short)columns);
		list.put(attribute);

		//pixel spacing(0028,0030), type1c for ct
		if (isCT && !isEnhancedCT)
		{
			double dval = 0;
			//if this is pm-ct, then in most cases multislice
			//slice thickness is same as one pixel size
			dval = cimage.getPixelSize_mm();
			// A pixel size below 0.001 mm is treated as missing, and 0.16 mm is used instead.
			if (dval < 0.001)
				dval = 0.16;
			String s = String.format(Locale.US, "%.4f", dval);
			attribute = new DecimalStringAttribute(TagFromName.PixelSpacing);
			attribute.addValue(s);
			attribute.addValue(s);
			list.put(attribute);
		}
		//pixel spacing from calibration for 2d images
		if (!isCT && !isEnhancedCT)
		{
			double dval = cimage.getCalibScale();
			// 2D images only get pixel spacing when a calibration scale above 0.001 mm exists.
			if (dval > 0.001)
			{
				String s = String.format(Locale.US, "%.4f", dval);
				attribute = new DecimalStringAttribute(TagFromName.PixelSpacing);
				attribute.addValue(s);
				attribute.addValue(s);
				list.put(attribute);
			}
		}
		//bit related tags
		int largestPixelValue = cdimage.getMaxValue();
		int bitsPerPixel = cdimage.getBitsPerPixel();
		setBitRelatedTags(bitsPerPixel, largestPixelValue, list);
		//smallest pixel value
		attribute = new UnsignedShortAttribute(TagFromName.SmallestImagePixelValue);
		attribute.addValue((short)0);
		list.put(attribute);
		//largest pixel value in image after enhancing
		attribute = new UnsignedShortAttribute(TagFromName.LargestImagePixelValue);
		attribute.addValue((short) largestPixelValue);
		list.put(attribute);
		//burned in annotation(0028,0301), type 3
		attribute = new CodeStringAttribute(TagFromName.BurnedInAnnotation);
		attribute.addValue("NO");
		list.put(attribute);
		//pixel intensity relation
		if (!isCT)
		{
			int logUsed = (int) cimage.getDoubleParam(505);
			attribute = new CodeStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("PixelIntensityRelationship"));
			if (logUsed == 1)
				attribute.addValue("LOG");
			else
				attribute.addValue("LIN");
			list.put(attribute);
			attribute = new SignedShortAttribute(DicomDictionary.StandardDictionary.getTagFromName("PixelIntensityRelationshipSign"));
			// -1 tells readers that higher stored values are to be shown darker.
			attribute.addValue((short)-1);
			list.put(attribute);	
		}
		//windowing center/width(0028,1050, 0028,1051)
    	//use a default window if the image has none
    	if (cdimage.m_WindowCenter == 0 || cdimage.m_WindowWidth < 1)
    	{
    		// Images without a usable window get a full-range default: 2047/4095 for 12 to 23 bit
    		// data, otherwise 127/255. The defaults are stored back into cdimage, so later use of
    		// the same object sees them.
    		if (cdimage.getBitsPerPixel() >= 12 && cdimage.getBitsPerPixel() < 24)
    		{
    			System.out.println("StorageMsgOut:adding 12bit default window center and width info to CDecodedImage");
    			cdimage.m_WindowCenter = 2047; 
    			cdimage.m_WindowWidth = 4095;
    		} else
    		{
    			System.out.println("StorageMsgOut:adding 8bit default window center and width info to CDecodedImage");
    			cdimage.m_WindowCenter = 127; 
    			cdimage.m_WindowWidth = 255; 
    		}
    	}
    		
    	// Always true after the defaults above, unless a center of 0 came with a positive width.
    	if (cdimage.m_WindowCenter != 0 && cdimage.m_WindowWidth > 0)
    	{
    		double windowCenter = cdimage.m_WindowCenter;
    		double windowWidth = cdimage.m_WindowWidth;

    		Attribute aWindowCenter = new DecimalStringAttribute(TagFromName.WindowCenter);
    		aWindowCenter.addValue(windowCenter);
    		list.put(aWindowCenter);

    		Attribute aWindowWidth = new DecimalStringAttribute(TagFromName.WindowWidth);
    		aWindowWidth.addValue(windowWidth);
    		list.put(aWindowWidth);
    	}

	
    	//rescale intercept(0028,1052), type1
		attribute = new DecimalStringAttribute(TagFromName.RescaleIntercept);
		// CT volumes get a -1000 intercept, so a stored 0 reads as -1000. A 24 bit colour snapshot
		// (subtype 2) is not CT data and keeps 0.
		if (cimage.getImageType() == CImage.TYPE_CBCT)
		{
			//no rescale intercept for 24bit color 3d snapshot
			if (cimage.getImageSubType() == 2 && 
					cdimage.getBitsPerPixel() == 24)
			{
				System.out.println("StorageMsgOut:color 3D snapshot, zero rescale intercept");
				attribute.addValue("0");
			} else
				attribute.addValue("-1000");
		}else
		{
			attribute.addValue("0");
		}
		list.put(attribute);
		//rescale slope(0028,1053), type1
		attribute = new DecimalStringAttribute(TagFromName.RescaleSlope);
	    attribute.addValue("1");
		list.put(attribute);
		//rescale type(0028,1054), type1 2d
		if (!isCT)
		{
			attribute = new LongStringAttribute(TagFromName.RescaleType);
			attribute.addValue("US");
			list.put(attribute);
		}
		//lossy image compression(0028,2110), type1
	    attribute = new CodeStringAttribute(TagFromName.LossyImageCompression);
		attribute.addValue("00");
	    list.put(attribute);

	    //voi lut
	    if (sendLUT && bitsPerPixel <= 16)
	    {
	    	boolean isGammaFound = false;
	    	double gamma = 1.0;
	    	int minVal = 0;
	    	int maxVal = 4095;//just a guess on high value
	    	if (!isCT)
	    	{
	    		LinkedList<CImageOp> imageOps = cdimage.getCImage().getImageOps();
	    		if (imageOps != null)
	    		{
	    			//use the first gamma operation
	    			for (CImageOp imageOp:imageOps)
	    			{
	    				if (imageOp.getOperationCode() == CImageOp.OP_LEVELS)
	    				{
	    					gamma = imageOp.getGamma();
	    					minVal = imageOp.getMinVal();
	    					maxVal = imageOp.getMaxVal();
	    					isGammaFound = true;

	    					//use the full range if the gamma data
	    					//has high/low values the same
	    					if (maxVal <= minVal)
	    					{
	    						minVal = 0;
	    						if (bitsPerPixel == 8)
	    							maxVal = 255;
	    						else
	    							maxVal = 4095;
	    					}
	    					break;
	    				}
	    			}
	    		}
	    	}
	    	// For non-CT images without a gamma operation, no VOI LUT sequence is written at all.
	    	if (isGammaFound || isCT)
	    	{
	    		AttributeList alLUT = new AttributeList();
	    		//lutDescriptor
	    		UnsignedShortAttribute usLUTDescriptor = new UnsignedShortAttribute(TagFromName.LUTDescriptor);
	    		alLUT.put(usLUTDescriptor);
	    		
	    		if (bitsPerPixel == 8)
	    		{
	    			//LUTData
	    			UnsignedShortAttribute usLUTData = new UnsignedShortAttribute(TagFromName.LUTData);
	    			byte[] lut8 = new byte[256];
	    			Lut.calcLut8(lut8, true, minVal, maxVal, gamma);
	    			// LUT descriptor values are the number of entries, the first mapped input
	    			// value, and the bits per entry. This gives 256 entries starting at 0 with 8
	    			// bit output.
	    			usLUTDescriptor.addValue(256);
	    			usLUTDescriptor.addValue(0);
	    			usLUTDescriptor.addValue(8);
	    			for (int i=0;i<256;i++)
	    				usLUTData.addValue(lut8[i]&0xFF);
	    			alLUT.put(usLUTData);

	    		} else if (bitsPerPixel == 16)
	    		{
	    			//LUTData
	    			UnsignedShortAttribute usLUTData = new UnsignedShortAttribute(TagFromName.LUTData);
	    			boolean is15bit = false;
	    			if (isCT)
	    			{
	    				//window, center and gamma from settings
	    				cimage.getRawImage().getMaxValue();
	    				int maxValue = 4096;
	    				int window = RxSettings.getGN(180, 2500);
	    				// The stored setting is measured from the top of a 4096 level range, so
	    				// the center is flipped against 4096.
	    				int center = maxValue - RxSettings.getGN(181, 2500);
	    				gamma = RxSettings.getGD(184, 1.0);

	    				minVal = center - window/2;
	    				maxVal = center + window/2;
	    			}
	    			if (is15bit)
	    			{
		    			short[] lut15 = new short[32768];
		    			Lut.calcLut16(lut15, 32767, true, minVal, maxVal, gamma);
		    			usLUTDescriptor.addValue(32768);
		    			usLUTDescriptor.addValue(0);
		    			usLUTDescriptor.addValue(16);
		    			for (int i=0;i<32768;i++)
		    				usLUTData.addValue(lut15[i]&0xFFFF);
	    			} else
	    			{
		    			short[] lut12 = new short[4096];
		    			Lut.calcLut16(lut12, 4095, true, minVal, maxVal, gamma);
		    			// 4096 entries cover a 12 bit input range, and each entry is stored in 16
		    			// bits.
		    			usLUTDescriptor.addValue(4096);
		    			usLUTDescriptor.addValue(0);
		    			usLUTDescriptor.addValue(16);
		    			for (int i=0;i<4096;i++)
		    				usLUTData.addValue(lut12[i]&0xFFFF);

	    			}
	    			
	    			
	    			alLUT.put(usLUTData);
	    		}
	    		
				SequenceAttribute sequence = new SequenceAttribute(TagFromName.VOILUTSequence);
				sequence.addItem(alLUT);
				
				list.put(sequence);

	    	}
	    }
	}

	/**
	 * sets group 0040 tags.
	 * @param cdimage image whose data to be returned
	 * @param list attribute list to put this data in
	 * @return true if it was written
	 */
	private static boolean setGroup40Tags(CDecodedImage cdimage, AttributeList list) throws Exception
	{
		if (cdimage == null || list == null)
			return false;

		//(0040,0555) acquisition context sequence, sequence
		SequenceAttribute sequence = new SequenceAttribute(TagFromName.AcquisitionContextSequence);
		//add it to list
		list.put(sequence);
		return true;
	}

	private static boolean setEnhancedCTTags(CDecodedImage cdimage, 
			AttributeList list, int frame) throws Exception
	{
		SequenceAttribute sequence = null;
		AttributeList sqaList = null;
		Attribute attribute = null;
		//(0020,9111) frame content sequence, sequence
		sequence = new SequenceAttribute(TagFromName.FrameContentSequence);
		sqaList = new AttributeList();
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);

		//frame type(0008,9007), sequence
		sequence = new SequenceAttribute(TagFromName.CTImageFrameTypeSequence);
		sqaList = new AttributeList();
		//frame type(0008,9007)
		attribute = new CodeStringAttribute(TagFromName.FrameType);
		attribute.addValue("ORIGINAL");
		sqaList.put(attribute);
		// The same group 0008 CT values are repeated inside the frame type item.
		setEnhancedCTGroup08Tags(sqaList);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);
		
		//ct acquisition type sequence(0018,9301)
		sequence = new SequenceAttribute(TagFromName.CTAcquisitionTypeSequence);
		sqaList = new AttributeList();
		//acquisition type(0018,9302), type 1
		attribute = new CodeStringAttribute(TagFromName.AcquisitionType);
		attribute.addValue("FREE");
		sqaList.put(attribute);
		//constant volume flag(0018,9306)
		attribute = new CodeStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("ConstantVolumeFlag"));
		attribute.addValue("NO");
		sqaList.put(attribute);
		//fluoroscopy flag(0018,9307)
		attribute = new CodeStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("FluoroscopyFlag"));
		attribute.addValue("NO");
		sqaList.put(attribute);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);

		//CT Exposure Sequence(0018,9321)
		sequence = new SequenceAttribute(TagFromName.CTExposureSequence);
		sqaList = new AttributeList();
		//Exposure Time in ms(0018,9328)
		attribute = new FloatDoubleAttribute(DicomDictionary.StandardDictionary.getTagFromName("ExposureTimeInms"));
		String s = getExposureTimeInMS(cdimage.getCImage());
		// A missing value is written as 0, because this element inside the sequence cannot be left
		// out.
		if (s == null || s.isEmpty())
			s = "0";
		float exptime = 0;
		try{
			exptime = Float.parseFloat(s);
		}catch(Exception e)
		{
			System.out.println("StorageMsgOut:makeStorageMsg: Couldn't parse exposure time:"+e.getMessage());
		}
		attribute.addValue(exptime);//milliseconds
		sqaList.put(attribute);
		//XrayTubeCurrent in mA(0018,9330)
		attribute = new FloatDoubleAttribute(DicomDictionary.StandardDictionary.getTagFromName("XRayTubeCurrentInmA"));
		s = getExposureCurrent(cdimage.getCImage());
		if (s == null || s.isEmpty())
			s = "0";
		float expcurrent = 0;
		try{
			expcurrent = Float.parseFloat(s);
		}catch(Exception e)
		{
			System.out.println("StorageMsgOut:makeStorageMsg: Couldn't parse exposure current:"+e.getMessage());
		}
		attribute.addValue(expcurrent);//milliamperes
		sqaList.put(attribute);
		//Exposure in mAs (0018,9332)
		attribute = new FloatDoubleAttribute(DicomDictionary.StandardDictionary.getTagFromName("ExposureInmAs"));
		// mAs = seconds * mA. For example, 500 ms at 10 mA gives 5 mAs.
		attribute.addValue((exptime/1000.f)*expcurrent);
		sqaList.put(attribute);
		//Exposure Modulation Type (0018,9323)
		attribute = new CodeStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("ExposureModulationType"));
		attribute.addValue("NONE");
		sqaList.put(attribute);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);

		//CT Xray Details Sequence(0018,9345), type3
		sequence = new SequenceAttribute(TagFromName.CTXRayDetailsSequence);
		sqaList = new AttributeList();
		//KVP(0018,0060)
    	attribute = new DecimalStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("KVP"));
    	int kv = (int)cdimage.getCImage().getDoubleParam(100);
    	if (kv > 0)
    	{
			attribute.addValue(Integer.toString(kv));
			sqaList.put(attribute);
    	}else
    	{
			s = cdimage.getCImage().getStringAttrib(CImage.AT_VOLTAGE, null);
			if (s != null)
			{
				attribute.addValue(s);
	    		sqaList.put(attribute);
			}
    	}
    	//Focal Spot(0018,1190), type 3
		attribute = new DecimalStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("FocalSpots"));
		attribute.addValue("0.5");
		sqaList.put(attribute);
		//FilterType(0018,1160), type 3
		attribute = new ShortStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("FilterType"));
		attribute.addValue("MULTIPLE");
		sqaList.put(attribute);
		//FilterMaterial(0018,7050), type 3
		attribute = new CodeStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("FilterMaterial"));
		attribute.addValue("MIXED");
		sqaList.put(attribute);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);
		
	
		//PixelValueTransformationSequence (0028,9145), type1, sequence
		sequence = new SequenceAttribute(TagFromName.PixelValueTransformationSequence);
		sqaList = new AttributeList();
		//RescaleIntercept(0028,1052)
		Attribute pa = new DecimalStringAttribute(TagFromName.RescaleIntercept);
	    pa.addValue("-1000");
		sqaList.put(pa);
		//RescaleSlope(0028,1053)
		pa = new DecimalStringAttribute(TagFromName.RescaleSlope);
	    pa.addValue("1");
		sqaList.put(pa);
		//RescaleType(0028,1054)
		pa = new LongStringAttribute(TagFromName.RescaleType);
	    pa.addValue("HU");
		sqaList.put(pa);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);

		//Plane orientation sequence(0020,9116)
		sequence = new SequenceAttribute(TagFromName.PlaneOrientationSequence);
		sqaList = new AttributeList();
		attribute = new DecimalStringAttribute(TagFromName.ImageOrientationPatient);
		attribute.addValue(1.0);
		attribute.addValue(0.0);
		attribute.addValue(0.0);
		attribute.addValue(0.0);
		attribute.addValue(1.0);
		attribute.addValue(0.0);
		sqaList.put(attribute);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);

		//Frame anatomy sequence(0008,2226), type1C
		sequence = new SequenceAttribute(TagFromName.FrameAnatomySequence);
		sqaList = new AttributeList();
		//Frame laterality (0020,9072), type1
		attribute = new CodeStringAttribute(TagFromName.FrameLaterality);
		attribute.addValue("U");
		sqaList.put(attribute);
		// The anatomic region sequence is nested in the frame item, not put at the top level.
		setAnatomicRegionSequence(cdimage.getCImage(), sqaList);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);
		
		//irradiation event identification sequence(0008,3010), Type3
		sequence = new SequenceAttribute(DicomDictionary.StandardDictionary.getTagFromName("IrradiationEventIdentificationSequence"));
		sqaList = new AttributeList();
		//Irradiation Event UID (0008,3011)
		Attribute ia = new UniqueIdentifierAttribute(TagFromName.IrradiationEventUID);
		String iuid = DicomTools.generateImageInfoUID(cdimage.getImageInfo());
		DicomTools.addConstantToUID(iuid, frame+1);
		ia.addValue(iuid);
		sqaList.put(ia);
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);


		//CT Table Dynamics Sequence (0018,9314), type 3, sequence
		sequence = new SequenceAttribute(TagFromName.CTTableDynamicsSequence);
		sqaList = new AttributeList();
		//add to sequence
		sequence.addItem(sqaList);		
		list.put(sequence);

		return true;
	}
	
	/**
	 * set histogram tags(0028,3000, 0028,3002)
	 * @param cdimage image information
	 * @param list write fields to this list
	 */
	private static void setHistogramTags(CDecodedImage cdimage, AttributeList list) throws Exception
	{
		Attribute attribute = null;
		cdimage.getCImage();
		BufferedImage bimage = cdimage.getOrigImage();
		
	    // The sequence always declares 256 bins. The last bin value written is the image maximum.
	    short bins = 256;
	    short binWidth = 1;
	    int[] histogram = new int[bins];
    	int largestValue = cdimage.getMaxValue();
    	int bitsPerPixel = cdimage.getBitsPerPixel();
    	// The 16 bit path reads the original image or the raw volume. Every other depth reads the
    	// original image as 8 bit.
    	if (bitsPerPixel == 16)
    	{
    		//get the histogram from the orig data, not the smaller image.
			int div = 0;
    		// Picks a divisor that folds the value range into 256 bins. 16 bit data uses 65535/256
    		// = 255, and 12 bit data uses 4095/16 = 255.
    		if (largestValue > 0x0FFF)
    		{
    			binWidth = 8191;
    			div = 256;
    		} else
    		{
    			div = 16;
    			binWidth = 511;
    		}
    		int[] linearLut = new int[65536];
    		if (bimage != null)
		    	Histogram.getHistogram16_8(bimage,linearLut,histogram);
    		else if (cdimage.getRawImage() != null)
    		{
    			//use middle slice
    			short[][] data = cdimage.getRawImage().getData16();
    			if (data != null)
    			{
    				// For raw volumes only the middle slice is counted. With 501 slices that is
    				// slice 250.
    				int r = data.length/2;
    				for (int i=0;i<data[r].length;i++)
    				{
    					histogram[data[r][i]/div]++;
    				}
    			}
    		}
    	} else
    	    Histogram.getHistogram8(bimage,histogram);
    	
    	//(0028,3002) sequence, type1C
	    AttributeList sqaList = new AttributeList();
	    //number of bins (0028,3002)
	    attribute = new UnsignedShortAttribute(DicomDictionary.StandardDictionary.getTagFromName("HistogramNumberOfBins"));
	    attribute.addValue(bins);
		sqaList.put(attribute);
	    //first bin value (0028,3003)
	    attribute = new UnsignedShortAttribute(DicomDictionary.StandardDictionary.getTagFromName("HistogramFirstBinValue"));
	    attribute.addValue(0);
		sqaList.put(attribute);
	    //last bin value (0028,3004)
	    attribute = new UnsignedShortAttribute(DicomDictionary.StandardDictionary.getTagFromName("HistogramLastBinValue"));
	    attribute.addValue(largestValue);
		sqaList.put(attribute);
	    //bin width (0028,3005) 
	    attribute = new UnsignedShortAttribute(DicomDictionary.StandardDictionary.getTagFromName("HistogramBinWidth"));
	    attribute.addValue(binWidth);
		sqaList.put(attribute);
	    //explanatory info for histogram sequence(0028,3006) 
	    attribute = new LongStringAttribute(DicomDictionary.StandardDictionary.getTagFromName("HistogramExplanation"));
	    attribute.addValue("");
		sqaList.put(attribute);
	    //histogram data(0028,3002)
		attribute = new UnsignedLongAttribute(TagFromName.HistogramData);
		for (int n=0;n<histogram.length;n++)
		{
			attribute.addValue(histogram[n]);
		}
		sqaList.put(attribute);
		
	    SequenceAttribute sequence = new SequenceAttribute(DicomDictionary.StandardDictionary.getTagFromName("HistogramSequence"));
		sequence.addItem(sqaList);
	    list.put(sequence);
	}
	
	/**
	 * sets 16bit ct pixel data into message and related fields
	 * @param cdimage
	 * @param list dicom attribute container
	 * @param frameNum the frame to be exported. if less than 0
	 * then all frames are exported
	 */
	private static void setPixelDataCT(CDecodedImage cdimage, 
			int frameNum, AttributeList list) throws Exception
	{
		RawImage rawImage = cdimage.getRawImage();
		int frames = rawImage.getNumFrames();
		// A negative frame number builds the enhanced multiframe layout: shared measures plus one
		// per-frame item per slice.
		if (frameNum < 0)
		{
			//enhanced ct image data
			//(0008,9092) ,type 1
			Attribute attribute = new CodeStringAttribute(TagFromName.ContentQualification);
			attribute.addValue("PRODUCT");
			list.put(attribute);
		
			//shared functional groups sequence
			//Tag(0020,9229), type1c for enhanced
			SequenceAttribute sequence = new SequenceAttribute(TagFromName.SharedFunctionalGroupsSequence);
			AttributeList sqaList = new AttributeList();
			
			//pixel measures sequence (0028,9110), sequence, type1
			SequenceAttribute saPixelMeasures = new SequenceAttribute(TagFromName.PixelMeasuresSequence);
			AttributeList sqaListPM = new AttributeList();
			//pixel spacing (0028,0030)
			double thickness = getSliceThickness(cdimage.getCImage());
			// The same value is written as pixel spacing in both directions and as slice
			// thickness, which assumes cubic voxels.
			String s = String.format(Locale.US, "%.4f", thickness);
			attribute = new DecimalStringAttribute(TagFromName.PixelSpacing);
			attribute.addValue(s);
			attribute.addValue(s);
			sqaListPM.put(attribute);
			//slice thickness (0018,0050)
			attribute = new DecimalStringAttribute(TagFromName.SliceThickness);
			attribute.addValue(s);
			sqaListPM.put(attribute);
			saPixelMeasures.addItem(sqaListPM);
			//add to sequence 
			sqaList.put(saPixelMeasures);
			//add to sequence
			sequence.addItem(sqaList);		
			list.put(sequence);
						
			//PerFrameFunctionalGroups Sequence(0020,9112)
			sequence = new SequenceAttribute(TagFromName.PerFrameFunctionalGroupsSequence);
			//for each frame, 
			for (int n=0;n<frames;n++)
			{
				sqaList = new AttributeList();
				SequenceAttribute saPP = new SequenceAttribute(TagFromName.PlanePositionSequence);
				//tag(0020,0032)
				attribute = new DecimalStringAttribute(TagFromName.ImagePositionPatient);
				attribute.addValue(0);
				attribute.addValue(0);
				// Positions count down through the volume. Frame 0 is placed at thickness*frames
				// and the last frame at one thickness.
				float zpos = (float)(thickness*(frames-n));
				double dzpos = Double.parseDouble(Float.toString(zpos));
				attribute.addValue(dzpos);
				AttributeList sqaListPP = new AttributeList();
				sqaListPP.put(attribute);
				//added sqaListPP to sequence
				saPP.addItem(sqaListPP);
				//added saPP to list
				sqaList.put(saPP);
				//put enhanced ct fields to same sequence
				setEnhancedCTTags(cdimage,sqaList,n);
				//add the whole thing to main sequence
				sequence.addItem(sqaList);
			}
			//added sequence to list
			list.put(sequence);
		}
		//pixel data tags (7Fe0,0010)
		if (frameNum >= 0)
		{
			Attribute pixelData = new OtherWordAttribute(TagFromName.PixelData);
			short[] data = null;
			// One frame of width*height samples is copied out of the volume.
			data = new short[rawImage.getWidth()*rawImage.getHeight()];
			rawImage.getFrame16(frameNum, data);
			pixelData.setValues(data);
			list.put(pixelData);
		} else
		{
			Attribute pixelData = new PixelDataAttribute(TagFromName.PixelData);
			((PixelDataAttribute)pixelData).setValues(rawImage.getData16());
			list.put(pixelData);
		}
	}
	
	/**
	 * sets pixel data of the processed or original image, 
	 * optionally rotated and with annotations painted on it
	 * @param cdimage
	 * @param sendRotated
	 * @param useProcessedImage
	 * @param list
	 * @param sendAnnotations
	 */
	public static void setPixelData(CDecodedImage cdimage, 
			boolean sendRotated, 
			boolean useProcessedImage, AttributeList list,
			boolean sendAnnotations) throws Exception
	{
		//image
		BufferedImage bimage = null;
		if (useProcessedImage || cdimage.getOrigImage() == null)
		{
			bimage = cdimage.getImage();
		} else
		{
			bimage = cdimage.getOrigImage();
			// Rotation and mirroring are only applied to the original image. The processed image
			// is taken as it is.
			if (sendRotated)
			{
				ImageInfo imageInfo = cdimage.getImageInfo();
				int angle = imageInfo.getRotationAngle();
				if (angle != 0)
				{
					AffineTransform atx = null;
					int width = bimage.getWidth();
					int height = bimage.getHeight();
					System.out.println("StorageMsgOut:setPixelData:rotating orig image:"+width+":"+angle);
					// Only 90, 180 and 270 degrees are handled. Any other angle leaves the image
					// unrotated.
					if (angle == 180)
						atx = AffineTransform.getRotateInstance(Math.PI, width/2, height/2);
					else if (angle == 90)
						atx = AffineTransform.getRotateInstance(-Math.PI/2., width/2, width/2);
					else if (angle == 270)
						atx = AffineTransform.getRotateInstance(Math.PI/2., height/2, height/2);
						
					if (atx != null)
					{
					    int type = AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
					    AffineTransformOp atop = new AffineTransformOp(atx,type);
					    bimage = atop.filter(bimage, null);
					}
				}
				if (imageInfo.getIsMirrored() != 0)
				{
					int width = bimage.getWidth();
					System.out.println("StorageMsgOut:setPixelData:mirroring orig image:"+width);
					// Together with the translation this maps x to width-x, a horizontal flip.
					AffineTransform atx = new AffineTransform(new double[] {-1,0,0,1});
					atx.translate(-width, 0);
					int type = AffineTransformOp.TYPE_NEAREST_NEIGHBOR;
				    AffineTransformOp atop = new AffineTransformOp(atx,type);
				    bimage = atop.filter(bimage, null);
				}
					
				
			}
		}
		// Stays false unless annotations were painted onto a 24 bit 3BYTE_BGR image.
		boolean rgbChannelsSwitched = false;
		if (sendAnnotations)
		{
	        bimage = getPaintedImage(cdimage,
	                cdimage.getCImage().getPixelSize_mm(),
	                getScaledFontSize(cdimage),false,bimage);
	        //swap red and blue of 24 bit bgr data
	        DataBuffer db = bimage.getRaster().getDataBuffer();
	        if (bimage.getType() == BufferedImage.TYPE_3BYTE_BGR && 
	        		db instanceof DataBufferByte)
	        {
			    if (ImageTools.getBitDepth(bimage) == 24)
			    {
			        byte[] data = ((DataBufferByte)db).getData();
			    	// Swaps the first and third byte of each 3-byte pixel in place, walking
			    	// backwards from the end of the buffer. The buffer length must be a multiple
			    	// of 3. For the last pixel, b is read at length-1, g at length-2 and r at
			    	// length-3, then the bytes at length-3 and length-1 are exchanged.
			    	for (int i=data.length;--i>=0;)
			    	{
			    		int b = data[i--]& 0xff;
			    		int g = data[i--]& 0xff;
			    		int r = data[i]& 0xff;
			    		data[i] = (byte)(b & 0xff);
			    		data[i+2] = (byte)(r & 0xff);
			    	}
	    			// Tells setPixelData24 that the bytes are already in R,G,B order, so it must
	    			// not reverse them a second time.
	    			rgbChannelsSwitched = true;
			    }
	        }
		}
		int samplesPerPixel = cdimage.getNumBands();
		int bitsPerPixel = cdimage.getBitsPerPixel();
		// Each sample's bit count is derived from the whole pixel's. For example, 24 bits over 3
		// bands gives 8 bits per sample.
		int bitsPerSample = bitsPerPixel/samplesPerPixel;
		
	    //pixel data tags (7Fe0,0010)
	    Attribute pixelData = null;
    	if (bitsPerSample == 8)
    	{
	        pixelData = new OtherByteAttribute(TagFromName.PixelData);
	        if (samplesPerPixel != 1)
	        {
	        	// Multi-band 8 bit data is written by setPixelData24, which puts its own attribute
	        	// into the list.
	        	setPixelData24(bimage,list,rgbChannelsSwitched);
	        	//do not add set attribute->list again
	        	return;
	        }else
	        {
                byte[] data = ImageTools.getContiguousArray8(bimage);
                System.out.println("StorageMsgOut:setPixelData:PixelData length:"+data.length);
                // DICOM value fields must have an even length, so an odd byte count gets one zero
                // byte appended.
                if (data.length%2 != 0)
                {
                	byte[] edata = new byte[data.length+1];
                	System.out.println("StorageMsgOut:setPixelData:padding uneven PixelData:"+data.length+":"+edata.length);
                	System.arraycopy(data, 0, edata, 0, data.length);
                	pixelData.setValues(edata);
                } else
                	pixelData.setValues(data);
	        }	        
    	} else if (bitsPerSample == 16)
    	{
	        pixelData = new OtherWordAttribute(TagFromName.PixelData);
		    short[] data = ImageTools.getContiguousArray16(bimage);
            pixelData.setValues(data);
    	} else
    	{
    		//dcm lib only supports <= 16bits
    		throw new Exception("Unsupported pixel count for DICOM image "+bitsPerPixel);
    	}

	    list.put(pixelData);	    
	}
	
	/**
	 * Millimetres in one typographic point.
	 */
	static double m_PointInMM = 0.3527;
	
	//text size in pixels from the configured annotation font size in points
	public static int getScaledFontSize(CDecodedImage cdimage)
	{
        int annotationFontSize = RxSettings.getGN(203, 12);
        // Sizes below 1 fall back to 12 points.
        if (annotationFontSize < 1)
        	annotationFontSize = 12;
        double requestedFontSizeInMM = annotationFontSize*m_PointInMM;
        double pixelHeightInMM = cdimage.getCImage().getCalibScale();
        // Without a positive scale there is no size, and the caller sets up no annotation font.
        if (pixelHeightInMM <= 0)
        	return 0;
        // Converts points to image pixels using the calibration scale in mm per pixel. For
        // example, 12 pt is 12*0.3527 = 4.23 mm, and at 0.1 mm per pixel that gives 42 pixels.
        double requestedFontSizeInPixels = requestedFontSizeInMM/pixelHeightInMM; 
        int size = (int)(requestedFontSizeInPixels + 0.5);
        System.out.println("StorageMsgOut:getScaledFontSize:anno config size:"+annotationFontSize+":pixelsize:"+size);
		return size;
	}

    public static BufferedImage getPaintedImage(CDecodedImage cdimage, 
            double maxPixelSize,
            int annotationTextHeight,
            boolean addCommentAnnotations,
            BufferedImage dspImg) 
            {

        //get overlay image
        int width = dspImg.getWidth();
        int height = dspImg.getHeight();
        // The type comes from the processed image, while the size comes from dspImg. These can
        // differ when dspImg is the original or a rotated image.
        int type = cdimage.getImage().getType();
        CImage cimage = cdimage.getCImage();
	    // A custom image type has no direct Graphics2D counterpart. Up to 16 bits it is treated as
	    // 8 bit grey, and anything deeper as int RGB.
	    if (type == BufferedImage.TYPE_CUSTOM)
        {
	    	int bitsPerPixel = ImageTools.getBitDepth(dspImg);
	    	if (bitsPerPixel <= 16)
	    		type = BufferedImage.TYPE_BYTE_GRAY;
	    	else
	    		type = BufferedImage.TYPE_INT_RGB;
        }
	    BufferedImage bimage = null;
	    bimage = ImageTools.createCompatibleImage(dspImg,width, height);
        
        ImageView view = new ImageView(cdimage);
        view.setIsExportMode(true);
        view.setViewSize(width, height);
        view.setShowAnnotationsMode(true);
        view.setShowMeasurementsMode(true);
        
        //remove all stray bits
        view.resetAnnotationShapes();
        
        view.deselectAnnotations();
        Graphics2D g = bimage.createGraphics();

        Annotation headerAnn = null;
        Annotation footerAnn = null;
        
        // Text smaller than 6 pixels is not set up. No font is chosen and no header or footer
        // annotations are added.
        if (annotationTextHeight >= 6)
        {
            String fontName = "afont";
            int fontStyle = Font.PLAIN;
            
            Font annotationFont = new Font(fontName, fontStyle, annotationTextHeight);
            g.setFont(annotationFont);
            view.setIsPrinting(false);
            if (bimage.getColorModel().getNumColorComponents() > 1)
            	view.setIsBW(false);
            else
            	view.setIsBW(true);
            
            if (addCommentAnnotations)
            {
	            String comments = cimage.getStringAttrib(CImage.AT_IMAGE_COMMENTS);
	            String params = cimage.getImageParamString();
	            //calc annot layout sizes
	            int annX = 0;
	            int annY = 0;
	            int fontHeight = annotationTextHeight; //should be at least this 
	            if (comments != null || params != null)
	            {
	            	FontMetrics fm = g.getFontMetrics(annotationFont);
	            	//both annotations are made same fontheight to make
	            	//sure the bottom text is fully inside the image
	            	Rectangle2D r2d = fm.getStringBounds("X", g);
	            	// Uses the measured height of "X" so that the footer placed at
	            	// height-fontHeight stays inside the image.
	            	fontHeight = (int)r2d.getHeight();
	            }
	            
	            if (comments != null && comments.length()>0)
	            {
	                headerAnn = new Annotation();
	                headerAnn.setAnnotationType(CAnnotation.TYPE_TEXT);
	                //top text
	                headerAnn.setX1(annX);
	                headerAnn.setY1(annY);
	                headerAnn.setX2(annX);
	                headerAnn.setY1(annY);
	                headerAnn.setAnnotationText(comments);
	                headerAnn.setClean(); //force style update
	                CAnnotation cann = new CAnnotation(headerAnn,null);
	                cann.setSelected(true);
	                // The header and footer are added to the image's annotation list as selected
	                // items. Their status is changed again after painting, further down.
	                cimage.addAnnotation(cann);
	            }
	
	            //bottom text
	            if (params != null && params.length()>0)
	            {
	                footerAnn = new Annotation();
	                footerAnn.setAnnotationType(CAnnotation.TYPE_TEXT);
	                footerAnn.setX1(annX);
	                footerAnn.setY1(height-fontHeight);
	                footerAnn.setX2(annX);
	                footerAnn.setY1(height-fontHeight);
	                footerAnn.setAnnotationText(params);
	                footerAnn.setClean(); //force style update
	                CAnnotation cann = new CAnnotation(footerAnn,null);
	                cann.setSelected(true);
	                cimage.addAnnotation(cann);
	            }
	                
            }
        } 
        
        BufferedImage bg = null;
        int avec = 128;
        // 16 bit grey images cannot be drawn on directly, so the view paints onto an 8 bit grey
        // canvas filled with the average level. The result is merged back into bimage further
        // down.
        if (type == BufferedImage.TYPE_USHORT_GRAY)
        {
        	//paint on an 8 bit grey image filled with the average value
        	short[] shortssrc = ((DataBufferUShort)dspImg.getRaster().getDataBuffer()).getData();
    		double ave = 0;
        	for (int i=width*height;--i>=0;)
        		ave += shortssrc[i]/16;
        	ave = ave/(width*height);
        	avec = (int)ave;
        	bg = new BufferedImage(width,height,BufferedImage.TYPE_BYTE_GRAY);
        	Graphics2D bg2 = bg.createGraphics();
            bg2.setColor(new Color(avec,avec,avec));
            bg2.fillRect(0,0,width,height);
            bg2.setFont(g.getFont());
        	view.setScaledImage(bg);
        	g.dispose(); 
        	// From here on the painting goes to the 8 bit canvas; the graphics of bimage was
        	// disposed just above.
        	g = bg2;
        } else
        	view.setScaledImage(dspImg);
        view.paintImage(g,new Rectangle(0,0,width,height),false);
           
       
        g.dispose(); // save memory

        //convert to 16bit, untouched pixels come from the source
        if (type == BufferedImage.TYPE_USHORT_GRAY)
        {
        	// Only reached for TYPE_USHORT_GRAY, where bg was created as TYPE_BYTE_GRAY, so both
        	// buffer casts hold.
        	DataBuffer db = bg.getRaster().getDataBuffer();
        	byte[] bytes = ((DataBufferByte)db).getData();
        	short[] shorts = ((DataBufferUShort)bimage.getRaster().getDataBuffer()).getData();
        	short[] shortssrc = ((DataBufferUShort)dspImg.getRaster().getDataBuffer()).getData();
    		for (int i=width*height;--i>=0;)
    		{
    			int b = bytes[i]& 0xff;
    			// Pixels still equal to the fill value were not painted, so they keep the original
    			// 16 bit sample. Painted pixels are scaled from 8 bits back up by 16, for example
    			// 200 becomes 3200. A drawn pixel whose grey level happens to equal the fill value
    			// also keeps the source sample.
    			if (b != avec)
                    shorts[i] = (short) (b*16);
    			else
                    shorts[i] = shortssrc[i];
    		}
    		
        }
        
        view.resetAnnotationShapes();
        // The temporary header and footer annotations get status 3 and are marked clean once
        // painting is done.
        if (headerAnn != null)
        {
            headerAnn.setStatus(3);
            headerAnn.setClean();
        }
        if (footerAnn != null)
        {
            footerAnn.setStatus(3);
            footerAnn.setClean();
        }
        return bimage;
        
    }//getPaintedImage

	private static void setPixelData24(BufferedImage src, AttributeList list, 
			boolean rgbChannelsSwitched)
			throws Exception
	{
		//get raster info
	    int srcWidth = src.getWidth();
	    int srcHeight = src.getHeight();
        byte[] srcPixels = ImageTools.getContiguousArray24(src);
        src.getSampleModel();
        Raster srcRaster = src.getRaster();
        srcRaster.getDataBuffer();
	    int srcNumBands = srcRaster.getNumBands();
	    int srcPixelsLength = srcPixels.length;
	    
	    Attribute pixelData = null;
	    int dstPixelsLength = srcWidth*srcHeight*srcNumBands;
        // Pixel data is written only for 3 bands with a length that matches. Otherwise no
        // PixelData is added.
        if (srcNumBands == 3 && srcPixelsLength == dstPixelsLength)
        {
        	byte[] dstPixels = new byte[dstPixelsLength];
        	//assume rgb. raster bytes in bgr
        	int srcIndex, si, dstIndex;
        	dstIndex = 0;
            // BGR rasters are reversed to RGB per pixel unless the annotation step already swapped
            // them.
            if (src.getType() == BufferedImage.TYPE_3BYTE_BGR && !rgbChannelsSwitched)
            {
            	for (srcIndex=0;srcIndex<srcPixelsLength;){
            		si = srcIndex+2; 
            		dstPixels[dstIndex++] = srcPixels[si--];
                dstPixels[dstIndex++] = srcPixels[si--];
                dstPixels[dstIndex++] = srcPixels[si];
                srcIndex += 3;	                
            	}
            } else
            {
            	//no adjusting needed
            	for( int i = 0 ; i < srcPixelsLength ; i++ ) { 
            		dstPixels[i] = srcPixels[i];
            	}
            }
            
            pixelData = new OtherByteAttribute(TagFromName.PixelData);
            // Width*height*3 can be odd, so one padding byte keeps the value length even.
            if (dstPixels.length%2 != 0)
            {
            	//pad a byte since 24 bit images can have uneven amount of bytes
            	byte[] edata = new byte[dstPixels.length+1];
            	System.arraycopy(dstPixels, 0, edata, 0, dstPixels.length);
            	pixelData.setValues(edata);
            } else
            	pixelData.setValues(dstPixels);
            list.put(pixelData);

        }

	}
	
	/**
	 * test
	 */
	public static void main(String[] args)
	{
		//open image frames
		String fileName = "c:/temp/i75.img.rec";
		if (args != null && args.length>0)
			fileName = args[0];
		File file = new File(fileName);
		FileInputStream fis = null;
		try{
			fis = new FileInputStream(file);
		}catch(Exception ex)
		{
			System.out.println(ex);
			System.exit(0);
		}
		
        int w = 501;
        int h = 501;
        int nPixels = w*h;
        int nBytes = nPixels*2;
        int numFrames = 501;
        int framesRead = 0;
        int addrIn = 0;
        int addrOut = 0;
        short[] pixels = new short[nPixels*numFrames];
        byte[] frameBuf = new byte[nBytes];
        int addr = 0;
        boolean useProcessedImage = true;
		//read frame data
		try{
			while (true)
			{
				BufferedImage image = new BufferedImage(w,h,BufferedImage.TYPE_USHORT_GRAY);
				WritableRaster raster = image.getRaster();
				DataBuffer buffer = raster.getDataBuffer();
				short[] imageBuf = ImageTools.getArray16(buffer);
				addr = 0;
				int bytesRead = fis.read(frameBuf, 0, nBytes);
				if (bytesRead != nBytes)
					break;
				addrIn = 0;
				for (int n=0; n<nPixels; n++)
				{
					int byte2 = frameBuf[addrIn++]&0xFF; //msb
					int byte1 = frameBuf[addrIn++]&0xFF;
					// The file stores the high byte first.
					int value = (short)((byte2<<8) + byte1);
					pixels[addrOut++] = (short) value;
					imageBuf[addr++] = (short)value;
				}
				framesRead++;
				String nameOut = "c:/temp/frames/"+framesRead+".tif";
				ImageIO.write(image, "tif", new File(nameOut));
				System.out.println("Frames "+framesRead);
			}
		
			System.out.println("Done");
			
		}catch(Exception ex)
		{
			System.out.println(ex);
		}

		// The test volume is scaled to 12 bits before the messages are built.
		RawImage rawImage = new RawImage(501,501,framesRead,pixels,null);
		rawImage.scaleTo12();
		ImageInfo imageInfo = new ImageInfo();
		imageInfo.setImageType(CImage.TYPE_CBCT);
		imageInfo.setImageSource(CImage.SOURCE_PM_SENSOR);
		CImage cimage = new CImage(imageInfo,null); 
		CDecodedImage cdimage = new CDecodedImage(cimage);
		cimage.setRawImage(rawImage);
		Person person = new Person();
		person.setLastName("Last");
		person.setFirstName("First");
		CPatient cpatient = new CPatient(person,null);
		Template template = new Template();
		template.setDescription("Template");
		CTemplate ctemplate = new CTemplate(template);
		Study study = new Study();
		CStudy cstudy = new CStudy(study,ctemplate);
		String[] forcedSOPClasses = null;
		String[] forcedModalities = null;
		try
		{
			int frameNum = 0;
			// Slices are written last to first, with frameZ = framesRead-frameNum, so the last
			// frame gets Z index 1.
			for (frameNum=framesRead-1;frameNum>=0;frameNum--)
			{
		    AttributeList list = new AttributeList();
	        makeStorageMsg(cpatient, cdimage,useProcessedImage, frameNum, framesRead-frameNum, cstudy,list,
	        		false,forcedSOPClasses,forcedModalities);
	        
	        // Add DICOM File Meta Information          
	        FileMetaInformation.addFileMetaInformation(list,"1.2.840.10008.1.2.1", "ROMEXIS");
            String name = Integer.toString(frameNum+1);
            name = StrTools.addLeadingZeros(name, 3);
            name = "c:/temp/slices/pmct_"+name+".dcm";
	        list.write(name, "1.2.840.10008.1.2.1", true, true);
			}
			//multiframe
			frameNum = -1;
			int frameZ = -1;
            AttributeList list = new AttributeList();

	        makeStorageMsg(cpatient, cdimage,useProcessedImage, frameNum, frameZ,cstudy,list,
	        		false,forcedSOPClasses,forcedModalities);
	        FileMetaInformation.addFileMetaInformation(list,"1.2.840.10008.1.2.1", "ROMEXIS");
	        String name = "c:/temp/pm_mfct.dcm";
	        list.write(name,"1.2.840.10008.1.2.1",true,true);
	        
		}catch(Exception ex)
		{
			System.out.println(ex);
			System.exit(0);
		}
		
		
	}
	
}
