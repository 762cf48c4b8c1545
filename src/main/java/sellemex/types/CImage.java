/*
 * Holds one stored image record: its ImageInfo header, lists of parameters, attributes,
 * annotations, operations, 3D views, implants and surface parameters, and whichever pixel payload
 * is loaded (byte array, transfer image, raw image or surface scan). Most metadata lives in the
 * attribute list under the AT_ numeric codes. getAttrib is the single lookup that the typed
 * getters, replaceAttribute, the diagnose slots and the pseudo-color settings all go through.
 * Saved entries are edited by status code rather than removed: unsaved annotations (ID 0) and
 * implants (update date 0) are dropped, others get status 3, and revert marks operations 5 until
 * removeInactiveImageOps turns them into 3. isDirty polls every child list to tell whether
 * anything changed, and the formatted date strings are computed lazily and cached.
 */
package sellemex.types;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.io.Serializable;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import ralradex.tools.RxLogWriter;
import ralradex.tools.RxTimeTools;

import sellemex.typesg.ImageAttrib;
import sellemex.typesg.ImageInfo;
import sellemex.typesg.ImageParam;
import sellemex.typesg.Implant;
import sellemex.typesg.SurfaceParams;

public class CImage implements Serializable {
	
	/**
	 * Thumbnail size limits per image type, picked by getMaxThumbnailSize; types without their own
	 * entry fall back to THUMB_MAX_PAN.
	 */
	public static final int THUMB_MAX_INTRA = 200;
	public static final int THUMB_MAX_PAN = 400;
	public static final int THUMB_MAX_CEPH = 300;
	public static final int THUMB_MAX_CBCT = 300;
	
	public static final int DIAGNOSE_MAX_LENGTH = 5000;

	/**
	 * Image type codes as returned by ImageInfo.getImageType; getMaxThumbnailSize,
	 * getDefaultPixelSize_mm and is3dVolume switch on them.
	 */
	public static final int TYPE_PAN = 1;
	public static final int TYPE_CEPH = 2;
	public static final int TYPE_INTRA = 3;
	public static final int TYPE_PHOTO = 4;
	public static final int TYPE_CBCT = 5;
	public static final int TYPE_CR = 6;
	public static final int TYPE_OTHER = 7;
	public static final int TYPE_SURFACE_SCAN = 8;
	public static final int TYPE_BINARY = 9;
	public static final int TYPE_CALIBRATION = 10;
	
	/**
	 * Subtype codes from ImageInfo.getImageSubType; is3dVolume pairs IST_3D_IMAGE with TYPE_CBCT,
	 * and revertoToOriginal tests the value 2 directly.
	 */
	public static final int IST_3D_IMAGE = 1;		// 3D-image (volume)
	public static final int IST_2D_SNAPHSOT = 2;	// snapshot from 3D image
	public static final int IST_FACE_PHOTO =  10;	// photograph of the patient's face - equivalent to PmFacePhoto
	public static final int IST_PAN_BITEWING =  20;	// equivalent to PmPanBiteWing
	public static final int IST_BEAM_CHECK =  30;
	public static final int IST_FLAT_FIELD =  31;
	public static final int IST_PROFACE = 100;		// CBCT-images - volume from PROFACE
	public static final int IST_RENDERING_SNAPSHOT = 110;
	
	/**
	 * Source codes from ImageInfo.getImageSource; isPmImage accepts the first two, isPmXRay only
	 * the sensor, and revertoToOriginal treats the sensor specially.
	 */
	public static final int SOURCE_PM_SENSOR = 1;
	public static final int SOURCE_PM_CAMERA = 2;
	public static final int SOURCE_IMPORTED = 3;
	public static final int SOURCE_CR_SCANNER = 4;
	public static final int SOURCE_TWAIN = 5;
	public static final int SOURCE_DICOM = 6;
	public static final int SOURCE_PM_PROFACE = 7;	// smartpan, tabletPan, panoMagic, and possibly CBCT
	
	/**
	 * getImagePlacement adds IMAGE_UPPER and IMAGE_LOWER, so an image covering both jaws yields 1
	 * + 2, which equals IMAGE_BITEWING; IMAGE_PERIAPICAL is only used as a filter value in
	 * isIncluded.
	 */
	public static final int IMAGE_UPPER = 1;
	public static final int IMAGE_LOWER = 2;
	public static final int IMAGE_BITEWING = 3;
	public static final int IMAGE_PERIAPICAL = 4;
		
	public static final String SUFFIX_TIFF = "tif";
	public static final String SUFFIX_JPEG = "jpg";
	public static final String SUFFIX_BMP = "bmp";
	public static final String SUFFIX_PNG = "png";
	public static final String SUFFIX_DICOM = "dcm";
	public static final String SUFFIX_PROFACE = "pro";
	public static final String SUFFIX_BINARY = "bin";
	/**
	 * Ordered to match FORMATS and the FORMAT_ indexes, so SUFFIXES[FORMAT_PNG] is "png" and
	 * FORMATS[FORMAT_PNG] is "PNG"; all three must be kept in step when a format is added.
	 */
	public static final String [] SUFFIXES = {SUFFIX_TIFF, SUFFIX_JPEG, SUFFIX_BMP, SUFFIX_PNG, SUFFIX_DICOM, SUFFIX_PROFACE, SUFFIX_BINARY};

	public static final String [] FORMATS = {"TIFF", "JPEG", "BMP", "PNG", "DICOM", "PROFACE", "BINARY"};
	public static final int FORMAT_TIFF = 0;
	public static final int FORMAT_JPEG = 1;
	public static final int FORMAT_BMP = 2;
	public static final int FORMAT_PNG = 3;
	public static final int FORMAT_DICOM = 4;
	public static final int FORMAT_PROFACE = 5;
	public static final int FORMAT_BINARY = 6;
	
	public static final int STORAGE_SCHEDULED = 1;
	public static final int STORAGE_SUCCESSFUL = 2;
	public static final int STORAGE_NOT_SCHEDULED = 3;
	public static final int STORAGE_FAILED = 99;
	
	public static final int STORAGE_CMT_SUCCESSFUL = 1;
	public static final int STORAGE_CMT_FAILED = 2;

	
	public static final int THRESHOLD_OVERLAY = 0;
	public static final int SURFACE_SCAN_OVERLAY = 1;
	
	/**
	 * Attribute type codes stored in ImageAttrib.getAttribType; each type is meant to occur once
	 * per image, since getAttrib returns only the first match and replaceAttribute overwrites that
	 * one.
	 */
	public static final int AT_IMAGE_PATH = 1;
	public static final int AT_IMAGE_COMMENTS = 2;
	public static final int AT_IMAGE_INSTANCE_UID = 3;
	public static final int AT_STUDY_INSTANCE_UID = 4;
	public static final int AT_ACCESSION_NUMBER = 5;
	public static final int AT_MODALITY = 6;
	
	public static final int AT_EXTERNAL_ID = 7;
	public static final int AT_SOURCE_IMAGE_ID = 8;
	public static final int AT_RETAKE_FROM_ID = 9;
	public static final int AT_LEFT_OFFSET = 10;
	
	public static final int AT_VOLTAGE = 11;
	public static final int AT_CURRENT = 12;
	public static final int AT_EXP_TIME = 13;
	public static final int AT_DAP = 14;
	public static final int AT_SLICE_THICKNESS = 15;
	
	public static final int AT_SERIES_INSTANCE_UID = 16;
	public static final int AT_SERIES_NUMBER = 17;
	public static final int AT_STUDY_ID = 18;
	public static final int AT_DETECTOR_ID = 19;
	
	public static final int AT_CALIBRATED_SCALE = 20;
	
	public static final int AT_OPERATORS_NAME = 21;
	public static final int AT_CLIENT_WS_ID = 22;
	public static final int AT_OPERATOR_ID = 23;
	public static final int AT_PHYSICIAN = 24;
	public static final int AT_SLICE_LOCATION = 25;
	
	/**
	 * Diagnose text is spread over the 20 consecutive types 30 to 49 at 260 characters per slot,
	 * so at most 5200 characters fit; setDiagnose and getDiagnose walk this range.
	 */
	private static final int AT_DIAGNOSE_FIRST = 30;
	private static final int AT_DIAGNOSE_LAST = 49;
	
	public static final int AT_IS_PATIENT_PREGNANT = 50;
	
	public static final int AT_THUMBNAIL_PATH = 101;
	public static final int AT_DICOM_STORAGE = 102;
	public static final int AT_DICOM_STORAGE_CMT = 103;
	public static final int AT_DICOM_QR = 104;			// DICOM query/retrieve
	
	public static final int AT_PSEUDO_POINT_0 = 110;// always 0
	public static final int AT_PSEUDO_POINT_1 = 111;// =1/6*4095 where 4095 =max value
	public static final int AT_PSEUDO_POINT_2 = 112;// =3/6*4095 where 4095 =max value
	public static final int AT_PSEUDO_POINT_3 = 113;// =5/6*4095 where 4095 =max value
	public static final int AT_PSEUDO_COLOR_0 = 114;// [1,0,0]
	public static final int AT_PSEUDO_COLOR_1 = 115;// [1,1,0]
	public static final int AT_PSEUDO_COLOR_2 = 116;// [0,1,1]
	public static final int AT_PSEUDO_COLOR_3 = 117;// [0,0,1]
	
	public static final int AT_LTA_STATUS = 130;		// defines if the image is archived on long-term-archiver
	public static final int AT_LTA_ID = 131;			// id received from the long term archiver 
	public static final int AT_LTA_PATH = 132;			// path on archive
	
	public static final int LTA_CURRENTLY_ARCHIVED = 1;
	public static final int LTA_RETURNED_FROM_ARCHIVE = 2;
	
	public static final int AT_VOLUME_WIDTH = 140;
	public static final int AT_VOLUME_HEIGHT = 141;
	public static final int AT_VOLUME_FRAMES = 142;
	public static final int AT_VOLUME_OFFSET_TO_DATA = 143;
	
	public static final int AT_PROVIDER_ID = 150;
	public static final int AT_SCANNER_ID = 151;
	public static final int AT_CLINIC_ID = 152;
	public static final int AT_STUDY_ORDER = 153;
	public static final int AT_STUDY_DESCRIPTION = 154;		// Radiological findings written directly to diagnose
	public static final int AT_TEMPLATE_DESCRIPTION = 155;	// dimaxis template description e.g. "GP Panorex Standard"  

	public static final int AT_MANUFACTURER = 160;
	public static final int AT_MANUFACTURER_MODEL = 161;
	
	public static final int AT_SMARTPAN_LAYER = 170;
	public static final int AT_SMARTPAN_INSTANCE_UID = 171;
	public static final int AT_SMARTPAN_STACK_POSITION = 172;
	public static final int AT_SMARTPAN_WIDEST_SLOT = 173;
	public static final int AT_SMARTPAN_SLICE = 174;
	
	public static final int AT_DICOM_WINDOW = 180;
	public static final int AT_DICOM_LEVEL = 181;
	
	public static final int AT_REFERRING_PHYSICIAN = 182;
	public static final int AT_PERFORMING_PHYSICIAN = 183;

	public static final int AT_SNAPSHOT_TYPE = 190;	
	public static final int AT_SNAPSHOT_THICKNESS = 191;
	public static final int AT_SNAPSHOT_DISTANCE = 192;

	public static final int AT_OVERLAY_TYPE = 250;	
	
	public static final int AT_PF_TRIANGLE_ARRAY_FILE = 300;
	public static final int AT_PF_OFFSET_X = 301;
	public static final int AT_PF_OFFSET_Y = 302;
	public static final int AT_PF_OFFSET_Z = 303;
	public static final int AT_PF_OFFSET_ROT_X = 304;
	public static final int AT_PF_OFFSET_ROT_Y = 305;
	public static final int AT_PF_OFFSET_ROT_Z = 306;

	public static final int AT_PF_CAM_PAN = 310;
	public static final int AT_PF_CAM_TILT = 311;
	public static final int AT_PF_CAM_DIST = 312;
	public static final int AT_PF_CAM_FOV = 313;
	public static final int AT_PF_CAM_ZOOM = 314;
	public static final int AT_PF_COI_X = 315;
	public static final int AT_PF_COI_Y = 316;
	public static final int AT_PF_COI_Z = 317;
	
	/**
	 * Each imported STL file uses a block of 20 codes: file, offset x/y/z, a 3x3 rotation as M00
	 * to M22, auto flags, file name and color; block k starts at 1400 + 20*(k-1), so the second
	 * file starts at 1420.
	 */
	public static final int AT_STL_IMPORT_FILE_1 = 1400;
	public static final int AT_STIF1_OFFSET_X = 1401;
	public static final int AT_STIF1_OFFSET_Y = 1402;
	public static final int AT_STIF1_OFFSET_Z = 1403;
	public static final int AT_STIF1_OFFSET_ROT_M00 = 1404;
	public static final int AT_STIF1_OFFSET_ROT_M01 = 1405;
	public static final int AT_STIF1_OFFSET_ROT_M02 = 1406;
	public static final int AT_STIF1_OFFSET_ROT_M10 = 1407;
	public static final int AT_STIF1_OFFSET_ROT_M11 = 1408;
	public static final int AT_STIF1_OFFSET_ROT_M12 = 1409;
	public static final int AT_STIF1_OFFSET_ROT_M20 = 1410;
	public static final int AT_STIF1_OFFSET_ROT_M21 = 1411;
	public static final int AT_STIF1_OFFSET_ROT_M22 = 1412;
	public static final int AT_STIF1_OFFSET_AUTO_XYZ = 1413;
	public static final int AT_STIF1_OFFSET_AUTO_ROT_XYZ = 1414;
	public static final int AT_STIF1_OFFSET_AUTO_ROT_CENTER_XYZ = 1415;
	public static final int AT_STL_IMPORT_FILE_NAME_1 = 1416;
	public static final int AT_STL_IMPORT_COLOR_1 = 1417;

	
	public static final int AT_STL_IMPORT_FILE_2 = 1420;
	public static final int AT_STIF2_OFFSET_X = 1421;
	public static final int AT_STIF2_OFFSET_Y = 1422;
	public static final int AT_STIF2_OFFSET_Z = 1423;
	public static final int AT_STIF2_OFFSET_ROT_M00 = 1424;
	public static final int AT_STIF2_OFFSET_ROT_M01 = 1425;
	public static final int AT_STIF2_OFFSET_ROT_M02 = 1426;
	public static final int AT_STIF2_OFFSET_ROT_M10 = 1427;
	public static final int AT_STIF2_OFFSET_ROT_M11 = 1428;
	public static final int AT_STIF2_OFFSET_ROT_M12 = 1429;
	public static final int AT_STIF2_OFFSET_ROT_M20 = 1430;
	public static final int AT_STIF2_OFFSET_ROT_M21 = 1431;
	public static final int AT_STIF2_OFFSET_ROT_M22 = 1432;
	public static final int AT_STIF2_OFFSET_AUTO_XYZ = 1433;
	public static final int AT_STIF2_OFFSET_AUTO_ROT_XYZ = 1434;
	public static final int AT_STIF2_OFFSET_AUTO_ROT_CENTER_XYZ = 1435;
	public static final int AT_STL_IMPORT_FILE_NAME_2 = 1436;
	public static final int AT_STL_IMPORT_COLOR_2 = 1437;
	

	public static final int AT_STL_IMPORT_FILE_3 = 1440;
	public static final int AT_STIF3_OFFSET_X = 1441;
	public static final int AT_STIF3_OFFSET_Y = 1442;
	public static final int AT_STIF3_OFFSET_Z = 1443;
	public static final int AT_STIF3_OFFSET_ROT_M00 = 1444;
	public static final int AT_STIF3_OFFSET_ROT_M01 = 1445;
	public static final int AT_STIF3_OFFSET_ROT_M02 = 1446;
	public static final int AT_STIF3_OFFSET_ROT_M10 = 1447;
	public static final int AT_STIF3_OFFSET_ROT_M11 = 1448;
	public static final int AT_STIF3_OFFSET_ROT_M12 = 1449;
	public static final int AT_STIF3_OFFSET_ROT_M20 = 1450;
	public static final int AT_STIF3_OFFSET_ROT_M21 = 1451;
	public static final int AT_STIF3_OFFSET_ROT_M22 = 1452;
	public static final int AT_STIF3_OFFSET_AUTO_XYZ = 1453;
	public static final int AT_STIF3_OFFSET_AUTO_ROT_XYZ = 1454;
	public static final int AT_STIF3_OFFSET_AUTO_ROT_CENTER_XYZ = 1455;
	public static final int AT_STL_IMPORT_FILE_NAME_3 = 1456;
	public static final int AT_STL_IMPORT_COLOR_3 = 1457;

	
	public static final int AT_STL_IMPORT_FILE_4 = 1460;
	public static final int AT_STIF4_OFFSET_X = 1461;
	public static final int AT_STIF4_OFFSET_Y = 1462;
	public static final int AT_STIF4_OFFSET_Z = 1463;
	public static final int AT_STIF4_OFFSET_ROT_M00 = 1464;
	public static final int AT_STIF4_OFFSET_ROT_M01 = 1465;
	public static final int AT_STIF4_OFFSET_ROT_M02 = 1466;
	public static final int AT_STIF4_OFFSET_ROT_M10 = 1467;
	public static final int AT_STIF4_OFFSET_ROT_M11 = 1468;
	public static final int AT_STIF4_OFFSET_ROT_M12 = 1469;
	public static final int AT_STIF4_OFFSET_ROT_M20 = 1470;
	public static final int AT_STIF4_OFFSET_ROT_M21 = 1471;
	public static final int AT_STIF4_OFFSET_ROT_M22 = 1472;
	public static final int AT_STIF4_OFFSET_AUTO_XYZ = 1473;
	public static final int AT_STIF4_OFFSET_AUTO_ROT_XYZ = 1474;
	public static final int AT_STIF4_OFFSET_AUTO_ROT_CENTER_XYZ = 1475;
	public static final int AT_STL_IMPORT_FILE_NAME_4 = 1476;
	public static final int AT_STL_IMPORT_COLOR_4 = 1477;
	

	public static final int AT_STL_IMPORT_FILE_5 = 1480;
	public static final int AT_STIF5_OFFSET_X = 1481;
	public static final int AT_STIF5_OFFSET_Y = 1482;
	public static final int AT_STIF5_OFFSET_Z = 1483;
	public static final int AT_STIF5_OFFSET_ROT_M00 = 1484;
	public static final int AT_STIF5_OFFSET_ROT_M01 = 1485;
	public static final int AT_STIF5_OFFSET_ROT_M02 = 1486;
	public static final int AT_STIF5_OFFSET_ROT_M10 = 1487;
	public static final int AT_STIF5_OFFSET_ROT_M11 = 1488;
	public static final int AT_STIF5_OFFSET_ROT_M12 = 1489;
	public static final int AT_STIF5_OFFSET_ROT_M20 = 1490;
	public static final int AT_STIF5_OFFSET_ROT_M21 = 1491;
	public static final int AT_STIF5_OFFSET_ROT_M22 = 1492;
	public static final int AT_STIF5_OFFSET_AUTO_XYZ = 1493;
	public static final int AT_STIF5_OFFSET_AUTO_ROT_XYZ = 1494;
	public static final int AT_STIF5_OFFSET_AUTO_ROT_CENTER_XYZ = 1495;
	public static final int AT_STL_IMPORT_FILE_NAME_5 = 1496;
	public static final int AT_STL_IMPORT_COLOR_5 = 1497;

	
	public static final int AT_SF_STACKED_IN_VIEWER = 500;
	
	public static final int AT_WIDTH = 600;
	public static final int AT_HEIGHT = 601;
	
	public static final int AT_ROI_RECO = 610;			// reconstruction made from ROI
	public static final int AT_SOURCE_IMAGE_ID2 = 611;	// source image-id for a Reconstruction point 
	public static final int AT_SOURCE_IMAGE_ID3 = 612;	// source image-id for a Reconstruction point
	
	public static final int AT_ATTACHMENT_TYPE = 620;			// 1=NOTE, 2=SCAN, 3=PIC, 4=EVALUATION,
	public static final int AT_ATTACHMENT_APPROVAL = 621;		// the date when user's approve/confirm has been received
	public static final int AT_EVALUATION_APPROVAL = 622;		// the date when the linked evaluation tool is ready
	public static final int AT_ATTACHMENT_ORIG_NAME = 623;		// original file-name in multipart req. or Mime
	
    public static final int AT_CALIB_SESSION_ID = 700;
    public static final int AT_CALIB_GRAB_UID = 701;
    public static final int AT_CALIB_FILE_PATH = 702;
    public static final int AT_CALIB_SENSOR_TYPE = 710;
    public static final int AT_CALIB_BINNING_TYPE = 711;
    public static final int AT_CALIB_IMAGING_MODE = 712;
    public static final int AT_CALIB_PROGRAM = 713;
    public static final int AT_IS_CALIB_RAW = 720;
    public static final int AT_CONTRAST = 730;
    public static final int AT_BRIGHTNESS = 731;
    public static final int AT_SHARPNESS = 732;
	
	public static final int SNAPSHOT_EXPLORER_CORONAL = 1;
	public static final int SNAPSHOT_EXPLORER_SAGITTAL = 2;
	public static final int SNAPSHOT_EXPLORER_AXIAL = 3;
	public static final int SNAPSHOT_PANORAMIC_SAGITTAL = 4;
	public static final int SNAPSHOT_PANORAMIC_AXIAL = 5;
	public static final int SNAPSHOT_PANORAMIC_PANORAMIC = 6;
	public static final int SNAPSHOT_IMPLANT_AXIAL = 7;
	public static final int SNAPSHOT_IMPLANT_PANORAMIC = 8;
	public static final int SNAPSHOT_IMPLANT_SECTIONAL = 9;
	public static final int SNAPSHOT_TMJ_AXIAL = 10;
	public static final int SNAPSHOT_TMJ_RIGHT_SECTIONAL = 11;
	public static final int SNAPSHOT_TMJ_LEFT_SECTIONAL = 12;
	public static final int SNAPSHOT_RENDERING = 13;
		
	public static final String SYSID_ROMEXIS = "planmeca.romexis";
	public static final String SYSID_DIMAXIS = "planmeca.dimaxis";
	
	/**
	 * Attribute types whose value refers to a binary file belonging to this image; it holds a
	 * single entry.
	 */
	public static final int [] IMAGE_SPECIFIC_BINARY_FILE_ATTRIBS = {AT_PF_TRIANGLE_ARRAY_FILE};

	/**
	 * Most accessors dereference the header without a null check; getImageID, getImageType and
	 * getImageSubType are the ones that return -1 when it is missing.
	 */
	private ImageInfo m_ImageInfo;
	/**
	 * Cached formatted acquisition date and time; setImageDate clears it so the next
	 * getImageDateTime rebuilds it.
	 */
	private String m_ImageDateTime;
	/**
	 * Cached result of getUpdatedDateTime together with the three fields below; null means not
	 * computed yet, and it stays null while no dated entry exists.
	 */
	private String m_UpdatedDateTime;
	private int m_UpdatedBy;
	private int m_UpdatedDate;
	private int m_UpdatedTime;
	private LinkedList<ImageParam> m_ImageParams;
	private LinkedList<ImageAttrib> m_ImageAttribs;
	private LinkedList<CAnnotation> m_CAnnotations;
	private LinkedList<CImageOp> m_CImageOps;
	private LinkedList<CView3d> m_3DViews;
	/**
	 * Implants and surface parameters start as empty lists, so isDirty and the implant and surface
	 * methods iterate them without null checks; only their setters can make them null.
	 */
	private LinkedList<Implant> m_Implants = new LinkedList<Implant>();
	private LinkedList<SurfaceParams> m_SurfaceParams = new LinkedList<SurfaceParams>();
	/**
	 * The pixel payload in up to four forms; resetImageData clears all of them, while
	 * updateContents leaves them untouched.
	 */
	private byte[] m_arrImage;
	private TransferImage m_TransferImage;
	private RawImage m_RawImage;
	private byte [] m_SurfaceScanImage;
	private boolean m_IsThumbnail;
	private boolean m_IsReadOnly;
	
	private String m_radiologicalFindings;
	

	private CImage(){
	}
	
	/**
	 * Stores the given lists by reference; a null implants list keeps the empty default so
	 * m_Implants is non-null afterwards, while other null lists stay null until an add method
	 * creates them.
	 */
	public CImage (ImageInfo imageInfo, 
					LinkedList<ImageParam> imageParams,
					LinkedList<ImageAttrib> imageAttributes,
					TransferImage transferImage,
					byte [] arrImage,
					LinkedList<CAnnotation> cannotations,
					LinkedList<CImageOp> cimageOps,
					LinkedList<Implant> implants){
		m_ImageInfo = imageInfo;
		m_ImageParams = imageParams;
		m_ImageAttribs = imageAttributes;
		m_TransferImage = transferImage;
		m_arrImage = arrImage;
		m_CAnnotations = cannotations;
		m_CImageOps = cimageOps;
		if(implants != null)
			m_Implants = implants;
	}
	
	/**
	 * Shares the source's list and array references instead of copying them, so edits through
	 * either object show up in both; 3D views, raw image, surface data, flags and cached strings
	 * are not carried over.
	 */
	public CImage(CImage image) {
		this(
				image.m_ImageInfo, 
				image.m_ImageParams,
				image.m_ImageAttribs,
				image.m_TransferImage,
				image.m_arrImage,
				image.m_CAnnotations,
				image.m_CImageOps,
				image.m_Implants
				);
	}
	
	/**
	 * Payload-only form: every metadata list starts null except implants, which start empty.
	 */
	public CImage(ImageInfo imageInfo, byte [] arrImage){
		this(
				imageInfo,
				null,
				null,
				null,
				arrImage,
				null,
				null,
				null
			);
	}
	
	public CImage(ImageInfo imageInfo, LinkedList<ImageParam> imageParams, LinkedList<ImageAttrib> imageAttributes){
		this(
				imageInfo,
				imageParams,
				imageAttributes,
				null,
				null,
				null,
				null,
				null	
			);
	}
	
	/**
	 * Short-circuits: each later list is scanned only while nothing dirty has been found, in the
	 * order header, operations, annotations, parameters, attributes, 3D views, implants, surface
	 * parameters; the header must be non-null.
	 */
	public boolean isDirty(){
		boolean isDirty = m_ImageInfo.isDirty();
		/*
		 * one dirty is enough
		 * */
		// check CImageOps
		if(!isDirty && m_CImageOps != null)
			for(CImageOp cimageOp:m_CImageOps){
				if(cimageOp.isDirty()){
					isDirty = true;
					break;
				}
			}
		// check CAnnotations
		if(!isDirty && m_CAnnotations != null)
			for(CAnnotation cann:m_CAnnotations){
				if(cann.isDirty()){
					isDirty = true;
					break;
				}
			}
		// check image_params
		if(!isDirty && m_ImageParams != null)
			for(ImageParam imageParam:m_ImageParams){
				if(imageParam.isDirty()){
					isDirty = true;
					break;
				}
			}
		// check attributes
		if(!isDirty && m_ImageAttribs != null)
			for(ImageAttrib attrib:m_ImageAttribs){
				if(attrib.isDirty()){
					isDirty = true;
					break;
				}
			}
		// check 3D view
		if(!isDirty && m_3DViews != null)
			for(CView3d view:m_3DViews){
				if(view.isDirty()){
					isDirty = true;
					break;
				}
			}
		// check implants
		if(!isDirty)
			for(Implant imp:m_Implants){
				if(imp.isDirty()){
					isDirty = true;
					break;
				}
			}
		if(!isDirty)
			for(SurfaceParams sp:m_SurfaceParams){
				if(sp.isDirty()){
					isDirty = true;
					break;
				}
			}
		return isDirty;
	}
	//=========================================================
	 // returns true if it's smart-pan image, otherwise false
	 //=========================================================
	public boolean isSmartPanImage(){
		// Any AT_SMARTPAN_LAYER attribute marks a smart-pan image, whatever value it holds.
		ImageAttrib attr = getAttrib(CImage.AT_SMARTPAN_LAYER);
		if(attr == null)
			return false;
		else
			return true;
	}
	//===================
	public boolean isArchived(){
		// getIntAttrib returns -1 when the status attribute is absent, which counts as not
		// archived, as does LTA_RETURNED_FROM_ARCHIVE.
		int status = getIntAttrib(CImage.AT_LTA_STATUS);
		if(status == CImage.LTA_CURRENTLY_ARCHIVED)
			return true;
		else
			return false; 
	}

	public boolean isPmImage(){
		int source = m_ImageInfo.getImageSource();
		if(source == SOURCE_PM_SENSOR || source == SOURCE_PM_CAMERA)
			return true;
		else
			return false;
	}
	
	public boolean is3dVolume(){
		if(getImageType() == TYPE_CBCT && getImageSubType() == IST_3D_IMAGE)
			return true;
		else
			return false;
	}
	
	public boolean isPmXRay(){
		int source = m_ImageInfo.getImageSource();
		if(source == SOURCE_PM_SENSOR)
			return true;
		else
			return false;
	}
	
	public boolean isMirrored() {
		// Any non-zero mirror flag counts as mirrored.
		if(m_ImageInfo.getIsMirrored() != 0)
			return true;
		else
			return false;
	}
	
	public boolean isRawImage(){
		if(m_RawImage != null)
			return true;
		else
			return false;
	}
	//============================
	public void setRawImage(RawImage rawImage) {
		// A non-null raw image is given the 0 to 4095 value range on every assignment, the same
		// maximum that cropRawImageMSBTo12bit sets.
		m_RawImage = rawImage;
		if (m_RawImage == null) {
			return;
			}
		m_RawImage.setMinValue(0);
		m_RawImage.setMaxValue(4095);
	}
	//============================
	public RawImage getRawImage(){
		return m_RawImage;
	}
	//============================
	public void setSurfaceScanImage(byte [] surfaceScan){
		m_SurfaceScanImage = surfaceScan;
	}
	//============================
	public byte [] getSurfaceScanImage(){
		return m_SurfaceScanImage;
	}
	//============================
	public boolean isSurfaceScanImage(){
		if(m_SurfaceScanImage != null)
			return true;
		else
			return false;
	}
	/*
	 * ===================================================================================
	 * */
	public boolean isThumbnail() {
		return m_IsThumbnail;
	}
	
	public void setIsThumbnail(boolean thumbnail) {
		m_IsThumbnail = thumbnail;
	}
	//=======================
	public boolean hasThumbnail(){
		// Only a non-null string value for AT_THUMBNAIL_PATH counts; an attribute holding a null
		// string reads as no thumbnail.
		if(getStringAttrib(AT_THUMBNAIL_PATH) != null)
			return true;
		else
			return false;
	}
	//=======================
	public int getMaxThumbnailSize(){
		// Types without a case (CR, surface scan, binary, calibration or an unknown code) keep the
		// THUMB_MAX_PAN default of 400.
		int imageType = m_ImageInfo.getImageType();
		int maxsize = THUMB_MAX_PAN;
		
		switch(imageType){
		case TYPE_PAN:
			maxsize = THUMB_MAX_PAN;
			break;
			
		case TYPE_INTRA:
		case TYPE_PHOTO:
		case TYPE_OTHER:
			maxsize = THUMB_MAX_INTRA;
			break;
			
		case TYPE_CEPH:
			maxsize = THUMB_MAX_CEPH;
			break;
			
		case TYPE_CBCT:
			maxsize = THUMB_MAX_CBCT;
			break;
		}
		return maxsize;
	}
	/*
	 * ==========================================================================
	 * */
	public boolean isReadOnly(){
		return m_IsReadOnly;
	}
	//============================
	public void setReadOnly(boolean readOnly){
		m_IsReadOnly = readOnly;
	}
	//============================
	public void setImageArr(byte[] arrImage){
		m_arrImage = arrImage;
	}
	//============================
	public void resetImageData(){
		// Drops every pixel form but keeps all metadata lists, so the record stays usable without
		// its image.
		m_arrImage = null;
		m_TransferImage = null;
		m_RawImage = null;
		m_SurfaceScanImage = null;
	}
	//============================
	public void resetImageArr(){
		m_arrImage = null;
	}
	//===============
	public void resetShapes(){
		if(m_CAnnotations != null){
			for(CAnnotation cann : m_CAnnotations){
				cann.resetShapes();
			}
		}
	}
	//=======================================
	// 	no need to reset image data here
	//=======================================
	public void updateContents(CImage image){
		// Takes over the other image's metadata references, sharing rather than copying them; this
		// object's surface parameters and pixel data stay as they were.
		m_ImageInfo = image.m_ImageInfo;
		m_ImageParams = image.m_ImageParams;
		m_ImageAttribs = image.m_ImageAttribs;
		m_CAnnotations = image.m_CAnnotations;
		m_CImageOps = image.m_CImageOps;
		m_3DViews = image.m_3DViews;
		m_Implants = image.m_Implants;
	}
	//========================
	public int getImageID(){
		// -1 signals that no header is attached.
		int nID = -1;
		if(m_ImageInfo != null)
			nID = m_ImageInfo.getImageID();
		return nID;
	}
	//===============
	public int getUpdatedBy(){
		// Triggers the lazy computation in getUpdatedDateTime; if no entry carries a date the
		// cache stays empty and 0 is returned.
		if(m_UpdatedDateTime == null)
			getUpdatedDateTime();
		return m_UpdatedBy;
	}
	//================
	public int getUpdatedDate(){
		if(m_UpdatedDateTime == null)
			getUpdatedDateTime();
		return m_UpdatedDate;
	}
	//================
	public int getUpdatedTime(){
		if(m_UpdatedDateTime == null)
			getUpdatedDateTime();
		return m_UpdatedTime;
	}
	//================
	public String getUpdatedDateTime(){
		// Finds the latest (date, time) pair across operations, attributes, annotations and
		// finally the header; a later entry must be strictly newer, so on ties the first one seen
		// in that order wins.
		if(m_UpdatedDateTime == null){
			int highdate = 0, hightime = 0, updatedBy = 0;
			if(getImageOps() != null)
				for(CImageOp op:getImageOps()){
					if(op.getUpdatedDate() > highdate ||
							(op.getUpdatedDate() == highdate && op.getUpdatedTime() > hightime)){
						highdate = op.getUpdatedDate();
						hightime = op.getUpdatedTime();
						// The updater follows each new maximum only when that entry names one, so
						// a newer entry with updater 0 leaves the previous updater in place.
						if(op.getUpdatedBy() != 0)
							updatedBy = op.getUpdatedBy();
					}
				}
			if(getAttributes() != null)
				for(ImageAttrib ia:getAttributes()){
					if(ia.getUpdatedDate() > highdate ||
							(ia.getUpdatedDate() == highdate && ia.getUpdatedTime() > hightime)){
						highdate = ia.getUpdatedDate();
						hightime = ia.getUpdatedTime();
						if(ia.getUpdatedBy() != 0)
							updatedBy = ia.getUpdatedBy();
					}
				}
			if(getCAnnotations() != null)
				for(CAnnotation ia:getCAnnotations()){
					if(ia.getAnnotation().getUpdatedDate() > highdate ||
							(ia.getAnnotation().getUpdatedDate() == highdate && ia.getAnnotation().getUpdatedTime() > hightime)){
						highdate = ia.getAnnotation().getUpdatedDate();
						hightime = ia.getAnnotation().getUpdatedTime();
						if(ia.getAnnotation().getUpdatedBy() != 0)
							updatedBy = ia.getAnnotation().getUpdatedBy();
					}
				}
			// check also image info
			if(getImageInfo().getUpdatedDate() > highdate ||
					(getImageInfo().getUpdatedDate() == highdate && getImageInfo().getUpdatedTime() > hightime)){
				highdate = getImageInfo().getUpdatedDate();
				hightime = getImageInfo().getUpdatedTime();
				if(getImageInfo().getUpdatedBy() != 0)
					updatedBy = getImageInfo().getUpdatedBy();
			}

			// Nothing dated: returns an empty string without caching, so the next call searches
			// again.
			if(highdate == 0)
				return "";
			String date = RxTimeTools.formatDate(highdate);
			String time = RxTimeTools.formatTime(hightime);
			// Cached from here on; nothing in this class resets it, so later list edits do not
			// change the returned string.
			m_UpdatedDateTime = date + " " + time; 
			m_UpdatedBy = updatedBy; 
			m_UpdatedDate = highdate;
			m_UpdatedTime = hightime;
		}
		return m_UpdatedDateTime;
	}
	//=====================================
	public String getImageDateTime(){
		// A zero image date yields an empty string and leaves the cache unset.
		if(m_ImageDateTime == null){
			if(m_ImageInfo.getImageDate() == 0)
				return "";
			String date = RxTimeTools.formatDate(m_ImageInfo.getImageDate());
			String time = RxTimeTools.formatTime(m_ImageInfo.getImageTime());
			m_ImageDateTime = date + " " + time; 
		}
		return m_ImageDateTime;
	}
	//=====================================
	public long getImageRxDateTime(){
		return RxTimeTools.dateTimeToLong(m_ImageInfo.getImageDate(), m_ImageInfo.getImageTime());
	}
	//=====================================
	public void setImageDate(int date){
		// Clears the cached string first so getImageDateTime reformats with the new date.
		m_ImageDateTime = null;
		m_ImageInfo.setImageDate(date);
	}
	//===============
	public int getImageType(){
		int type = -1;
		if(m_ImageInfo != null)
			type = m_ImageInfo.getImageType();
		return type;
	}
	//===============
	public int getImageSubType(){
		int type = -1;
		if(m_ImageInfo != null)
			type = m_ImageInfo.getImageSubType();
		return type;
	}
	//===============
	public ImageInfo getImageInfo(){
		return m_ImageInfo;
	}
	//============================
	public void setImageInfo(ImageInfo imageInfo){
		m_ImageInfo = imageInfo;
	}
	//===============
	public LinkedList<ImageParam> getImageParams(){
		return m_ImageParams;
	}
	//============================
	public void setImageParams(LinkedList<ImageParam> params){
		m_ImageParams = params;
	}
	//===============================
	public ImageParam getImageParam(int paramNumber){
		// Returns the first parameter with the matching number, or null when the list is absent or
		// has none.
		if(m_ImageParams != null){
			for(ImageParam imageParam : m_ImageParams){
				if(imageParam.getParamNumber() == paramNumber)
					return imageParam;
			}
		}
		return null;
	}
	//=================================
	public double getDoubleParam(int paramNumber){
		// -1 doubles as the missing marker, which getExpParam and getCalibScale test for with a
		// less-than-zero check.
		ImageParam imageParam = getImageParam(paramNumber);
		if(imageParam != null)
			return imageParam.getDoubleValue();
		return -1;
	}
	//=================================
	public String getStringParam(int paramNumber){
		ImageParam imageParam = getImageParam(paramNumber);
		if(imageParam != null)
			return imageParam.getStringValue();
		return null;
	}
	//=========================================
	// calibrated when AT_CALIBRATED_SCALE is present
	//=========================================
	public boolean isCalibrated(){
		// An absent attribute reads as -1, and a stored zero or negative scale also counts as
		// uncalibrated.
		double scale = getDoubleAttrib(AT_CALIBRATED_SCALE);
		if(scale > 0)
			return true;
		else
			return false;
	}
	//====================================
	// use AT_CALIBRATED_SCALE if present,
	// else calculate from magnification and pixel size
	//====================================
	public double getCalibScale(){
		// A stored scale below 0.001, including the -1 of a missing attribute, is replaced by a
		// derived one: parameter 106 divided by 100 gives the magnification, and the pixel size in
		// thousandths of a millimetre is divided by it and by 1000; parameter 130 with pixel size
		// 99 gives 99 / 1.3 / 1000 = 0.0762.
		double scale = getDoubleAttrib(AT_CALIBRATED_SCALE);
		if(scale < 0.001){
			double magn = getDoubleParam(106) / 100;
			// A missing parameter gives -1 / 100, which is negative, so magnification 1 is
			// assumed.
			if(magn < 0)
				magn = 1;
			double pixelSize = m_ImageInfo.getPixelSize();
			// A zero header pixel size falls back to the per-type default scaled back to the
			// header's unit; for types without a default this stays 0, the guard below fails and
			// the unchanged attribute value, usually -1, is returned.
			if(pixelSize < 0.001)
				pixelSize = getDefaultPixelSize_mm()*1000;
			if(magn > 0 && pixelSize > 0){
				scale = pixelSize / magn / 1000;
			}
		}
		return scale;
	}
	//=========================
	public double getPixelSize_mm(){
		// The header stores pixel size in thousandths of a millimetre; 0 there gives 0 here,
		// unlike getDefaultPixelSize_mm.
		double pixelSize = m_ImageInfo.getPixelSize();
		return pixelSize / 1000;
	}
	//====================================
	public double getDefaultPixelSize_mm(){
		// Uses the header value when non-zero, otherwise a fixed value per type, then converts to
		// millimetres; a ceph image without a header size gives 132 / 1000.0 = 0.132, and types
		// without a case give 0.
		int pixelSize = m_ImageInfo.getPixelSize();
		if(pixelSize == 0){
			int type = m_ImageInfo.getImageType();
			switch(type){
				case CImage.TYPE_PAN: pixelSize = 99; break;
				case CImage.TYPE_CEPH: pixelSize = 132; break;
				case CImage.TYPE_INTRA:
				case CImage.TYPE_OTHER: pixelSize = 38; break;
				case CImage.TYPE_PHOTO: pixelSize = 108; break;
				case CImage.TYPE_CBCT: pixelSize = 200; break;
				default: break;
			}
		}
		return pixelSize / 1000.0;
	}
	//=================================
	public String getVoltage(boolean addUnit){
		// Each exposure getter passes two parameter numbers to try in turn, the attribute used as
		// text fallback and the unit; DAP passes 107 twice, so it has only one parameter to try.
		return getExpParam(100, 1100, 
								AT_VOLTAGE, addUnit, "kV");
	}
	//=================================
	public String getCurrent(boolean addUnit){
		return getExpParam(101, 1101, 
								AT_CURRENT, addUnit, "mA");
	}
	//=================================
	public String getExpTime(boolean addUnit){
		return getExpParam(102, 1102, 
								AT_EXP_TIME, addUnit, "s");
	}
	//=================================
	public String getDAP(boolean addUnit){
		return getExpParam(107, 107, 
								AT_DAP, addUnit, "mGy*cm2");
	}
	//=================================
	private String getExpParam(int ipn1, int ipn2, int attr, boolean addUnit, String unit){
		String s = null;
		double p;
		
		// The second parameter number is consulted only when the first is missing, since
		// getDoubleParam returns -1 for that.
		p = getDoubleParam(ipn1);
		if(p < 0)
			p = getDoubleParam(ipn2);
		if(p > 0){
			// US locale keeps a dot as decimal separator whatever the default locale is; a voltage
			// of 66 gives "66.0".
			s = String.format(Locale.US, "%.1f", p);
		}
		else{
			// A zero or missing numeric value falls back to the attribute text, which may itself
			// be null.
			s = getStringAttrib(attr);
		}
		// The unit is appended without a space, so "66.0" becomes "66.0kV"; a null value stays
		// null and gets no unit.
		if(s != null && addUnit  && unit != null)
			s += unit;
		return s;
	}
	//===================================
	public String getImageParamString(){
		// Builds the image date followed by each available exposure value with its unit, separated
		// by single spaces; missing values are skipped, so the result may be just the date.
		StringBuffer sb = new StringBuffer(200);
		
		String date = RxTimeTools.formatDate(m_ImageInfo.getImageDate());
		sb.append(date);
		
		String p;
		p = getVoltage(true);
		if(p != null){
			sb.append(" "); sb.append(p);
		}
		p = getCurrent(true);
		if(p != null){
			sb.append(" "); sb.append(p);
		}
		p = getExpTime(true);
		if(p != null){
			sb.append(" "); sb.append(p);
		}
		p = getDAP(true);
		if(p != null){
			sb.append(" "); sb.append(p);
		}
		return sb.toString();
	}
	//=======================================
	public LinkedList<Implant> getImplants(){
		return m_Implants;
	}
	//=======================================
	public void setImplants(LinkedList<Implant> implants){
		// Expects a non-null list, since isDirty and the implant methods iterate it without a
		// check.
		m_Implants = implants;
	}
	//=======================================
	public void addImplant(Implant implant){
		m_Implants.add(implant);
	}
	//===================================
	public Implant getImplant(int id){
		// Returns the first implant with the ID, including one already marked with status 3.
		for(Implant imp : m_Implants){
			if(imp.getImplantID() == id)
				return imp;
		}
		return null;
	}
	//===================================
	public void deleteImplant(int implantId){
		// Status 3 is the deletion mark: a matching implant whose update date is 0 is removed
		// outright, otherwise it is kept with status 3; only the first matching implant not
		// already marked is affected.
		for(Implant imp : m_Implants){
			int id = imp.getImplantID();
			// already deleted implants are skipped
			if(id == implantId && imp.getStatus() != 3){
				int updateDate = imp.getUpdatedDate();
				if(updateDate == 0)
					m_Implants.remove(imp);
				else
					imp.setStatus(3);
				// Leaving the loop right after remove is what keeps the for-each iterator from
				// continuing over the changed list.
				break;
			}
		}
	}
	//===================================
	public boolean updateImplant(Implant implant){
		// Replaces the first implant with the same ID by the given object, which moves it to the
		// end of the list; returns false and adds nothing when no ID matches.
		boolean found = false;
		int upId = implant.getImplantID();
		for(Implant imp : m_Implants){
			int id = imp.getImplantID();
			if(upId == id){
				found = true;
				m_Implants.remove(imp);
				m_Implants.add(implant);
				// The immediate break keeps the iterator from advancing after the list was
				// changed.
				break;
			}
		}
		return found;
	}
	//===================================
	public LinkedList<Implant> cloneImplants(){
		// Copies each implant with Implant's copy constructor into a new list; null only when
		// m_Implants has been set to null.
		LinkedList<Implant> implants = null;
		if(m_Implants != null){
			implants = new LinkedList<Implant>();
			for(Implant imp : m_Implants){
				Implant copy = new Implant(imp);
				implants.add(copy);
			}
		}
		return implants;
	}
	//======================================================
	public LinkedList<SurfaceParams> getSurfaceParamsList() {
		return m_SurfaceParams;
	}
	public void addSurfaceParams(SurfaceParams surfaceParams) {
		// No duplicate check; getSurfaceParamsWithSurfaceID returns the first entry with a given
		// surface ID.
		m_SurfaceParams.add(surfaceParams);
	}
	/**
	 * Expects a non-null list, since isDirty and the lookups below iterate it without a check.
	 */
	public void setSurfaceParamsList(LinkedList<SurfaceParams> surfaceParamsList) {
		m_SurfaceParams = surfaceParamsList;
	}
	//===========================================
	public SurfaceParams getSurfaceParamsWithImageID(int imageID){
		// Matches only entries whose own image ID and reference image ID both equal the argument.
		for(SurfaceParams sp : m_SurfaceParams){
			// if sp.getImageID() == sp.getRefImageID() then it's
			// exported surfaceScan
			if(sp.getImageID() == imageID && sp.getRefImageID() == imageID)
				return sp;
		}
		return null;
	}
	//===========================================
	public SurfaceParams getSurfaceParamsWithSurfaceID(int surfaceID){
		for(SurfaceParams sp : m_SurfaceParams){
			if(sp.getSurfaceID() == surfaceID)
				return sp;
		}
		return null;
	}
	//===================================
	public LinkedList<CAnnotation> getCAnnotations(){
		return m_CAnnotations;
	}
	//===================================
	public void setCAnnotations(LinkedList<CAnnotation> cannotations){
		m_CAnnotations = cannotations;
	}
	//============================================
	public LinkedList<CAnnotation> cloneCAnnotations(){
		// Clones every annotation, then links each clone with a non-zero parent ID to the clone
		// carrying that annotation ID, so the copied tree refers only to copies; a parent ID with
		// no match leaves the child unlinked.
		LinkedList<CAnnotation> cannotations = null;
		if(m_CAnnotations != null){
			cannotations = new LinkedList<CAnnotation>();
			for(CAnnotation cann : m_CAnnotations){
				cannotations.add(cann.cloneAnnotation());
			}
			// add children
			int parentId = 0;
			for(CAnnotation cann : cannotations){
				parentId = cann.getAnnotation().getParentID();
				if(parentId != 0)
					for(CAnnotation potentialParent : cannotations){
						if(potentialParent.getAnnotation().getAnnotationID() == parentId){
							potentialParent.addChild(cann);
						}
					}
			}
		}
		return cannotations;
	}
	//============================================
	public CAnnotation getCAnnotation(int id){
		if(m_CAnnotations != null){
			for(CAnnotation cann : m_CAnnotations){
				if(cann.getAnnotation().getAnnotationID() == id){
					return cann;
				}
			}
		}
		return null;
	}
	//===================================
	public void revertoToOriginal() {
		// Operations are not removed but given status 5; removeInactiveImageOps later turns 5 into
		// 3.
		if(m_CImageOps == null)
			return;
		
		int ncmd = -1;
		int firstLevels = -1, firstLevelsId = -1;
		// first search for earliest active levels-cmd
		for(CImageOp cimageOp : m_CImageOps) {
			ncmd++;
			if(cimageOp.getOperationID() > 0 &&
					cimageOp.getOperationCode() == CImageOp.OP_LEVELS &&
					cimageOp.getStatus() == 1) {
				if(firstLevelsId < 0) {
					firstLevels = ncmd;
					firstLevelsId = cimageOp.getOperationID();
				}
				else if(cimageOp.getOperationID() < firstLevelsId) {
					firstLevelsId = cimageOp.getOperationID();
					firstLevels = ncmd;
				}
			}
		}
		ncmd = -1;
		for(CImageOp cimageOp : m_CImageOps) {
			++ncmd;
			// For sensor images and subtype 2 that earliest levels operation stays active and
			// every other operation gets status 5; for all other images every operation, including
			// it, gets 5.
			if((ncmd == firstLevels) &&
					(getImageInfo().getImageSource() == SOURCE_PM_SENSOR ||
					 getImageInfo().getImageSubType() == 2))
				continue;
			cimageOp.setStatus(5);
		}
	}
	//===================================
	public CImageOp getCImageOp(int id){
		if(m_CImageOps != null){
			for(CImageOp cimageOp : m_CImageOps){
				if(cimageOp.getOperationID() == id)
					return cimageOp;
			}
		}
		return null;
	}
	//===================================
	public LinkedList<CImageOp> cloneImageOps(){
		// Unlike the other clone methods this never returns null: a missing list yields an empty
		// one.
		LinkedList<CImageOp> cimageOps = new LinkedList<CImageOp>(); 
		if(m_CImageOps != null){
			for(CImageOp cimageOp : m_CImageOps){
				cimageOps.add(cimageOp.cloneImageOp());
			}
		}
		return cimageOps;
	}
	//===================================
	public void setImageOps(LinkedList<CImageOp> cimageOps){
		m_CImageOps = cimageOps;
	}
	//===================================
	public LinkedList<CImageOp> getImageOps(){
		return m_CImageOps;
	}
	//===================================
	public LinkedList<CView3d> get3DViews(){
		return m_3DViews;
	}
	//===================================
	public void set3DViews(LinkedList<CView3d> views){
		m_3DViews = views;
	}
	//===================================
	public void add3DView(CView3d view){
		// The view is stamped with this image's ID before it is added, which is -1 when no header
		// is attached.
		if(m_3DViews == null)
			m_3DViews = new LinkedList<CView3d>();
		view.setImageID(getImageID());
		m_3DViews.add(view);
	}
	//===================================
	public CView3d getView3d(int viewID){
		if(m_3DViews != null){
			for(CView3d view : m_3DViews){
				if(view.getViewID() == viewID)
					return view;
			}
		}
		return null;
	}
	//===================================
	public byte [] getArrImage() {
		return m_arrImage;
	}
	//===================================
	public TransferImage getTransferImage() {
		return m_TransferImage;
	}
	//===================================
	public void addAnnotation(CAnnotation cannotation){
		// Numbers new annotations one past the current maximum, counting those marked deleted too;
		// with numbers 1, 2 and 5 present the new one gets 6, and an empty list gives 1.
		if(m_CAnnotations == null)
			m_CAnnotations = new LinkedList<CAnnotation>();
		int maxNumber = 0;
		for(CAnnotation cann : m_CAnnotations){
			int number = cann.getAnnotationNumber();
			if(number > maxNumber)
				maxNumber = number;
		}
		++maxNumber;
		cannotation.setAnnotationNumber(maxNumber);
		m_CAnnotations.add(cannotation);
	}
	//===================================
	public void updateAnnotation(CAnnotation newCannotation, int annoNumber){
		
		// Expects m_CAnnotations to be non-null. An unsaved target (annotation ID 0) is swapped
		// out of the list, while a saved one is kept with status 3 beside its replacement; either
		// way the new annotation goes to the end and keeps whatever number it already carries.
		for(CAnnotation cann : m_CAnnotations){
			int number = cann.getAnnotationNumber();
			int status = cann.getAnnotation().getStatus();
			// already deleted annotations are skipped
			if(number == annoNumber && status != 3){
				int id = cann.getAnnotation().getAnnotationID();
				if(id == 0){
					m_CAnnotations.remove(cann);
					m_CAnnotations.add(newCannotation);
				}
				else{
					cann.getAnnotation().setStatus(3);
					m_CAnnotations.add(newCannotation);
				}
				// The break right after changing the list keeps the for-each iterator from
				// advancing over it.
				break;
			}
		}
	}
	//===================================
	public void deleteAnnotation(int annoNumber){
		// Acts on the first entry with the number even if it already has status 3; unsaved entries
		// are removed and saved ones marked 3, and the list must be non-null.
		for(CAnnotation cann : m_CAnnotations){
			int number = cann.getAnnotationNumber();
			if(number == annoNumber){
				int id = cann.getAnnotation().getAnnotationID();
				if(id == 0){
					m_CAnnotations.remove(cann);
				}
				else{
					cann.getAnnotation().setStatus(3);
				}
				break;
			}
		}
	}
	//===================================
	public void addImageOp(CImageOp cimageOp){
		if(m_CImageOps == null)
			m_CImageOps = new LinkedList<CImageOp>();
		m_CImageOps.add(cimageOp);
	}
	//===================================
 	public void removeInactiveImageOps() {
		// Marks rather than unlinks: every status 5 operation, as left by revertoToOriginal,
		// becomes status 3 and stays in the list; a null list is replaced by an empty one first.
		if(m_CImageOps == null)
			m_CImageOps = new LinkedList<CImageOp>();
		Iterator<CImageOp> itr = m_CImageOps.iterator();
		while(itr.hasNext()) {
			CImageOp op = itr.next();
			if(op.getStatus() == 5) {
				op.setStatus(3);
			}
		}
	}
	//===================================
	public LinkedList<ImageAttrib> getAttributes(){
		return m_ImageAttribs;
	}
	//===================================
	public void setAttributes(LinkedList<ImageAttrib> attributes){
		m_ImageAttribs = attributes;
	}
	//===============================================
	public LinkedList<ImageAttrib> cloneAttributes(){
		// Copies each attribute with ImageAttrib's copy constructor; null when there is no list.
		LinkedList<ImageAttrib> attribs = null;
		if(m_ImageAttribs != null){
			attribs = new LinkedList<ImageAttrib>();
			for(ImageAttrib attr : m_ImageAttribs){
				ImageAttrib a = new ImageAttrib(attr); 
				attribs.add(a);
			}
		}
		return attribs;
	}
	//===================================
	public ImageAttrib getAttrib(int attribType){
		// Retries the scan when the list changes mid-iteration: after each
		// ConcurrentModificationException it waits 100 ms, and after the tenth failure it gives up
		// and returns null as if the type were absent. The first attribute of the type is returned
		// whatever its status.
		if(m_ImageAttribs != null){
			int retries = 10;
			while(true){
				try{
					for(ImageAttrib attr : m_ImageAttribs){
						if(attr.getAttribType() == attribType)
							return attr;
					}
					// A full pass without a match ends the loop; only a
					// ConcurrentModificationException leads to another pass.
					break;
				}
				catch(ConcurrentModificationException e){
					System.out.println("CImage:getAttrib:concurrent modification:retry:"+retries);
					--retries;
					try {Thread.sleep(100);} catch(Exception e2){}
					if(retries <= 0)
						break;
				}
			}
		}
		return null;
	}
	//===================================
	public int getIntAttrib(int attribType){
		// -1 is returned for a missing attribute, which cannot be told apart from a stored -1.
		ImageAttrib attr = getAttrib(attribType);
		if(attr != null)
			return attr.getIntValue();
		return -1;
	}
	//===================================
	public double getDoubleAttrib(int attribType){
		ImageAttrib attr = getAttrib(attribType);
		if(attr != null)
			return attr.getDoubleValue();
		return -1;
	}
	//===================================
	public String getStringAttrib(int attribType){
		ImageAttrib attr = getAttrib(attribType);
		if(attr != null)
			return attr.getStringValue();
		return null;
	}
	//============================
	public String getStringAttrib(int attribType, String defaultValue){
		String value = getStringAttrib(attribType);
		if(value != null)
			return value;
		return defaultValue;
	}
	//============================
	public void replaceAttribute(ImageAttrib attrib){
		// An existing attribute of the type keeps its identity and status and receives the new
		// int, string and double values; otherwise the passed object itself is appended, creating
		// the list if needed.
		ImageAttrib existing = getAttrib(attrib.getAttribType());
		if(existing != null){
			existing.setIntValue(attrib.getIntValue());
			existing.setStringValue(attrib.getStringValue());
			existing.setDoubleValue(attrib.getDoubleValue());
		}
		else{
			if(m_ImageAttribs == null)
				m_ImageAttribs = new LinkedList<ImageAttrib>();
			m_ImageAttribs.add(attrib);
		}
	}
	//============================
	public void replaceAttribute(int attribType, String value){
		// Builds a fresh attribute carrying only this value; the image ID is set only when the
		// header has a positive ID.
		ImageAttrib attrib = new ImageAttrib();
		attrib.setAttribType(attribType);
		int id = getImageID();
		if(id > 0)
			attrib.setImageID(id);
		// Strings longer than 260 characters are cut to their first 259; exactly 260 pass
		// unchanged, so setDiagnose's 260-character chunks are never shortened.
		if(value != null && value.length() > 260){
			value = value.substring(0, 259);
		}
		attrib.setStringValue(value);
		replaceAttribute(attrib);
	}
	//============================
	public void replaceAttribute(int attribType, double value){
		ImageAttrib attrib = new ImageAttrib();
		attrib.setAttribType(attribType);
		int id = getImageID();
		if(id > 0)
			attrib.setImageID(id);
		attrib.setDoubleValue(value);
		replaceAttribute(attrib);
	}
	//============================
	public void replaceAttribute(int attribType, int value){
		ImageAttrib attrib = new ImageAttrib();
		attrib.setAttribType(attribType);
		int id = getImageID();
		if(id > 0)
			attrib.setImageID(id);
		attrib.setIntValue(value);
		replaceAttribute(attrib);
	}
	//============================
	public void setDiagnose(String diagnose){
		// Splits the text into 260-character chunks written to types 30, 31 and so on up to 49;
		// anything beyond 20 * 260 = 5200 characters is dropped. A null argument throws, and an
		// empty string writes one empty chunk to type 30. A 1490-character text fills 30 to 35,
		// the last with 190 characters.
		int beg = 0;
		int n = AT_DIAGNOSE_FIRST;
		int len = diagnose.length();
		while(n <= AT_DIAGNOSE_LAST){
			int end = Math.min(beg + 260, len);
			String s = diagnose.substring(beg, end);
			replaceAttribute(n, s);
			getAttrib(n++).setStatus(1);	// a slot retired by a shorter diagnose is active again
			beg = end;
			if(beg >= len)
				break;
		}
		// remove possible old diagnose attribs
		while(n <= AT_DIAGNOSE_LAST){
			ImageAttrib attrib = getAttrib(n);
			if(attrib != null)
				attrib.setStatus(3);
			++n;
		}
	}
	//============================
	public String getDiagnose(){
		// Concatenates the string values of active (status 1) slots 30 to 49 in order, skipping
		// missing or inactive ones and stopping at the first active slot with a null string;
		// returns null when no active slot was found.
		StringBuffer diagnose = null;
		int n = AT_DIAGNOSE_FIRST;
		while(n <= AT_DIAGNOSE_LAST){
			ImageAttrib attr = getAttrib(n++);
			if(attr != null && attr.getStatus() == 1){
				String s = attr.getStringValue();
				if(s == null)
					break;
				if(diagnose == null)
					diagnose = new StringBuffer(520);
				diagnose.append(s);
			}
		}
		if(diagnose != null)
			return diagnose.toString();
		else
			return null;
	}
	//=========================================
	public String getRadiologicalFindings(){
		return m_radiologicalFindings;
	}
	//=========================================
	public void setRadiologicalFindings(String findings){
		m_radiologicalFindings = findings;
	}
	
	/*
	 * ======================================================================
	 * */
	public void setTransferImage(TransferImage transferImage){
		m_TransferImage = transferImage;
	}
	//===================
	public void updateOp(LinkedList<CAnnotation> cannotations, LinkedList<CImageOp> cimageOps){
		// Swaps in both lists by reference without copying them or touching the other metadata.
		m_CAnnotations = cannotations;
		m_CImageOps = cimageOps;
	}
	//===========================
	public int getImagePlacement() {
// return short placement and tooth-mask from image
// 1-upper, 2-lower, 3-both/bitewing
		int nPlacement = 0;

		// The 32-bit tooth mask holds four 8-bit groups; any bit in the low two bytes counts as
		// upper jaw, any in the high two adds lower. A mask of 0x00010100 has bits in both halves
		// and gives 1 + 2 = 3, while a zero mask gives 0.
		int toothMask = m_ImageInfo.getToothMask();
		if(toothMask != 0){
			int q1 = 0xff;
			int q2 = 0xff00;
			int q3 = 0xff0000;
			int q4 = 0xff000000;
			if( (toothMask & q1) != 0 || (toothMask & q2)!= 0 ){
				nPlacement = IMAGE_UPPER;
			}
			if((toothMask & q3 )!= 0 || (toothMask & q4) != 0){
				nPlacement += IMAGE_LOWER;
			}
		}
		return nPlacement;
	}
	//===========================
	public int getLeftmostTooth(int nPlacement){
// returns 1-based (!) leftmost tooth, 0 if non set
// 1-based:upper jaw 1=18, 2=17,...,16=28
// 1-based:lower jaw 1=48, 2=47,...,16=38
		int nLeft = 0;
		
		// For upper or bitewing it returns one plus the lowest set bit among 0 to 15; for lower it
		// returns one plus the highest set bit among 16 to 31, so a mask with only bit 31 set
		// gives 32; any other placement gives 0.
		int toothMask = m_ImageInfo.getToothMask();
		
		if(nPlacement == IMAGE_UPPER || nPlacement == IMAGE_BITEWING){
			for(int n=0; nLeft == 0 && n<16; n++){
				if((toothMask & 1<<n) != 0)
					nLeft = n+1;
			}
		}
		else if(nPlacement == IMAGE_LOWER){
			// 1<<31 is the sign bit and so a negative int, but the bitwise test still detects it.
			for(int n=31; nLeft == 0 && n>15; --n){
				if((toothMask & 1<<n) != 0)
					nLeft = n+1;
			}
		}
		return nLeft;
	}
	//
	// isIncluded()
	//
	// Tests if given tooth is included in CImage-mask
	// and if image date is same or 0
	// and if placement is suitable if placementFilter > 0
	//
	public boolean isIncluded(int nTooth, int date, int placementFilter) {
		boolean bIncluded = true;
		
		// Each test runs only when its argument is positive, so passing 0 for tooth, date and
		// filter includes every image. The date must match exactly, a periapical filter rejects
		// placement 3, and a bitewing filter accepts only placement 3.
		if(nTooth > 0){
			int toothMask = m_ImageInfo.getToothMask();
			if(!ToothMask.isBitSet(toothMask, nTooth))
				bIncluded = false;
			}
		if(bIncluded && date > 0) {
			int imageDate = m_ImageInfo.getImageDate();
			bIncluded = (date == imageDate);
		}
		if(bIncluded && (placementFilter > 0)) {
			int nPlacement = getImagePlacement();
			if((placementFilter == IMAGE_PERIAPICAL) && (nPlacement == IMAGE_BITEWING))
				bIncluded = false;
			if((placementFilter == IMAGE_BITEWING) && (nPlacement != IMAGE_BITEWING))
				bIncluded = false;
			}
		return bIncluded;
		}
	//================================
	public boolean setPseudoColors(Color [] colors){
		// Needs at least four non-null colors, and a rejected array changes nothing; only the
		// first four are stored, each as the packed int from getRGB under AT_PSEUDO_COLOR_0 to
		// AT_PSEUDO_COLOR_3.
		if(colors == null || colors.length < 4)
			return false;
		for(int i=0; i<colors.length; i++){
			if(colors[i] == null)
				return false;
		}
		
		ImageAttrib ia0 = new ImageAttrib();
		ia0.setAttribType(AT_PSEUDO_COLOR_0);
		ia0.setIntValue(colors[0].getRGB());
		ImageAttrib ia1 = new ImageAttrib();
		ia1.setAttribType(AT_PSEUDO_COLOR_1);
		ia1.setIntValue(colors[1].getRGB());
		ImageAttrib ia2 = new ImageAttrib();
		ia2.setAttribType(AT_PSEUDO_COLOR_2);
		ia2.setIntValue(colors[2].getRGB());
		ImageAttrib ia3 = new ImageAttrib();
		ia3.setAttribType(AT_PSEUDO_COLOR_3);
		ia3.setIntValue(colors[3].getRGB());
		
		replaceAttribute(ia0);
		replaceAttribute(ia1);
		replaceAttribute(ia2);
		replaceAttribute(ia3);
		
		return true;
	}
	//================================
	public boolean setPseudoPoints(Point2D [] points){
		// Same checks as setPseudoColors; only the x coordinate of each of the first four points
		// is stored and y is discarded.
		if(points == null || points.length < 4)
			return false;
		for(int i=0; i<points.length; i++){
			if(points[i] == null)
				return false;
		}
		
		ImageAttrib ia0 = new ImageAttrib();
		ia0.setAttribType(AT_PSEUDO_POINT_0);
		ia0.setDoubleValue(points[0].getX());
		ImageAttrib ia1 = new ImageAttrib();
		ia1.setAttribType(AT_PSEUDO_POINT_1);
		ia1.setDoubleValue(points[1].getX());
		ImageAttrib ia2 = new ImageAttrib();
		ia2.setAttribType(AT_PSEUDO_POINT_2);
		ia2.setDoubleValue(points[2].getX());
		ImageAttrib ia3 = new ImageAttrib();
		ia3.setAttribType(AT_PSEUDO_POINT_3);
		ia3.setDoubleValue(points[3].getX());
		
		replaceAttribute(ia0);
		replaceAttribute(ia1);
		replaceAttribute(ia2);
		replaceAttribute(ia3);
		
		return true;
	}
	//================================
	public Color [] getPseudoColors(){
		// All four attributes must exist, else null; new Color(int) ignores the stored alpha byte,
		// so the colors come back opaque.
		if(getAttrib(AT_PSEUDO_COLOR_0) == null || getAttrib(AT_PSEUDO_COLOR_1) == null ||
				getAttrib(AT_PSEUDO_COLOR_2) == null || getAttrib(AT_PSEUDO_COLOR_3) == null)
			return null;
		Color [] colors = new Color[4];
		colors[0] = new Color(getAttrib(AT_PSEUDO_COLOR_0).getIntValue());
		colors[1] = new Color(getAttrib(AT_PSEUDO_COLOR_1).getIntValue());
		colors[2] = new Color(getAttrib(AT_PSEUDO_COLOR_2).getIntValue());
		colors[3] = new Color(getAttrib(AT_PSEUDO_COLOR_3).getIntValue());
		return colors;
	}
	//================================
	public Point2D [] getPseudoPoints(){
		if(getAttrib(AT_PSEUDO_POINT_0) == null || getAttrib(AT_PSEUDO_POINT_1) == null ||
				getAttrib(AT_PSEUDO_POINT_2) == null || getAttrib(AT_PSEUDO_POINT_3) == null)
			return null;
		Point2D points[] = new Point2D[4];
		// y is always 0 because setPseudoPoints keeps only x.
		points[0] = new Point2D.Double(getAttrib(AT_PSEUDO_POINT_0).getDoubleValue(), 0);
		points[1] = new Point2D.Double(getAttrib(AT_PSEUDO_POINT_1).getDoubleValue(), 0);
		points[2] = new Point2D.Double(getAttrib(AT_PSEUDO_POINT_2).getDoubleValue(), 0);
		points[3] = new Point2D.Double(getAttrib(AT_PSEUDO_POINT_3).getDoubleValue(), 0);
		return points;
	}

	/**
	 * Clips the raw pixels via RawImage.clipTo12 and sets the maximum to 4095; any Throwable,
	 * including the NullPointerException of an image without raw data, is logged and reported as
	 * false.
	 */
	public static boolean cropRawImageMSBTo12bit(CImage cimage) {
		try {
			cimage.getRawImage().clipTo12();
			cimage.getRawImage().setMaxValue(4095);
			return true;
			
		} catch (Throwable e) {
			RxLogWriter.writeLogMsg("CImage:cropRawImageMSBTo12bit - "+e.getMessage());	
			return false;
		}
	}

	/*
	 * ========================= THE MAIN =============================================
	 * */
	public static void main(String[] args) {
		// Round-trip check of the diagnose slots: the numbers 0 to 399, each followed by a space,
		// make 20 + 270 + 1200 = 1490 characters over six slots, and "not equal" is printed only
		// if reading them back differs.
		ImageInfo imageInfo = new ImageInfo();
		CImage cimage = new CImage(imageInfo, null, null, null, null, null, null, null);
		
		StringBuffer sb = new StringBuffer(1000);
		for(int n=0; n<400; n++){
			sb.append(Integer.toString(n) + " ");
		}
		String diag_1 = sb.toString();
		cimage.setDiagnose(diag_1);
		
		String diag_2 = cimage.getDiagnose();
		
		if(!diag_1.equals(diag_2))
			System.out.println("not equal");
	}

}
