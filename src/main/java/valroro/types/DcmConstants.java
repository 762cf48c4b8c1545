package valroro.types;

import java.util.HashMap;

import com.pixelmed.dicom.SOPClass;

/**
 * DICOM values of the imaging export and import: private tags, anonymous patient prefixes,
 * the SOP classes that a DICOM node may force, and tooth codes.
 */
public class DcmConstants {

	/** Private group of the image values: a creator element (gggg,00xx) per block, its data in (gggg,xx00-xxFF). */
	public static final int RX_PRIVATE_IMAGE_GROUP = 0x0013;
	/**
	 * Creator element 0x0010 reserves elements 0x1000-0x10FF, so the SmartPan values 0x1000-0x1002
	 * sit in its block. Block 0x0011 holds 0x1100-0x11FF.
	 */
	public static final int RX_PRIVATE_SMARTPAN_BLOCK = 0x0010;
	public static final int RX_PRIVATE_SMARTPAN_INSTANCE_UID = 0x1000;
	public static final int RX_PRIVATE_SMARTPAN_LAYER = 0x1001;
	public static final int RX_PRIVATE_SMARTPAN_SLICE = 0x1002;
	public static final int RX_PRIVATE_STUDY_TEMPLATE_BLOCK = 0x0011;
	public static final int RX_PRIVATE_STUDY_TEMPLATE_DESCRIPTION = 0x1100;
	public static final int RX_PRIVATE_STUDY_TEMPLATE_ORDER_NUMBER = 0x1101;

	/** Private group of the provider, scanner and clinic IDs, one block. */
	public static final int VGR_PRIVATE_GROUP = 0x0015;
	/**
	 * Creator element 0x0010 reserves 0x1000-0x10FF, which holds the three IDs 0x1000-0x1002.
	 */
	public static final int VGR_PRIVATE_HSA_IDS_BLOCK = 0x0010;
	public static final int VGR_PRIVATE_PROVIDERID_TAG = 0x1000;
	public static final int VGR_PRIVATE_SCANNERID_TAG = 0x1001;
	public static final int VGR_PRIVATE_CLINICID_TAG = 0x1002;

	/** An anonymised patient is named and identified by these prefixes and an index. */
	public static final String DCM_ANONYMOUS_PATIENT_NAME_PREFIX = "Anonymous";
	public static final String DCM_ANONYMOUS_PATIENT_ID_PREFIX = "ANON";

	/** SOP classes that a node may force, by their DICOM keyword. */
	public static final HashMap<String, String> SOP_CLASS_MAP = new HashMap<String, String>();
	static {
		// Keys are the keywords a node names. For a keyword not listed, get returns null.
		SOP_CLASS_MAP.put("DigitalXRayImageStorageForPresentation", SOPClass.DigitalXRayImageStorageForPresentation);
		SOP_CLASS_MAP.put("DigitalXRayImageStorageForProcessing", SOPClass.DigitalXRayImageStorageForProcessing);
		SOP_CLASS_MAP.put("DigitalIntraoralXRayImageStorageForPresentation", SOPClass.DigitalIntraoralXRayImageStorageForPresentation);
		SOP_CLASS_MAP.put("DigitalIntraoralXRayImageStorageForProcessing", SOPClass.DigitalIntraoralXRayImageStorageForProcessing);
		SOP_CLASS_MAP.put("CTImageStorage", SOPClass.CTImageStorage);
		SOP_CLASS_MAP.put("EnhancedCTImageStorage", SOPClass.EnhancedCTImageStorage);
		SOP_CLASS_MAP.put("SecondaryCaptureImageStorage", SOPClass.SecondaryCaptureImageStorage);
	}

	/**
	 * Tooth codes by tooth mask index (see ToothMask): the teeth's two-digit numbers, around the
	 * arch 18..11, 21..28, 38..31, 41..48.
	 */
	private static final String[] TOOTH_CODES = new String[32];
	static {
		// Each pass fills one entry in each run of eight. n=0 gives 18, 21, 38, 41 at indexes 0,
		// 8, 16, 24, and n=7 gives 11, 28, 31, 48 at 7, 15, 23, 31.
		for (int n = 0; n < 8; n++) {
			TOOTH_CODES[n] = Integer.toString(18 - n);
			TOOTH_CODES[n + 8] = Integer.toString(21 + n);
			TOOTH_CODES[n + 16] = Integer.toString(38 - n);
			TOOTH_CODES[n + 24] = Integer.toString(41 + n);
		}
	}

	private DcmConstants() {
	}

	/** @return the code of the tooth at the mask index, null for none */
	public static String toothCodeByIndex(int index) {
		// Out of range yields null rather than an exception.
		if (index < 0 || index >= TOOTH_CODES.length)
			return null;
		return TOOTH_CODES[index];
	}

	/** @return the mask index of the tooth code, -1 for none */
	public static int toothIndexByCode(String code) {
		for (int n = 0; n < TOOTH_CODES.length; n++) {
			// The code is trimmed, so " 21 " finds index 8. A null code throws
			// NullPointerException.
			if (TOOTH_CODES[n].equals(code.trim()))
				return n;
		}
		return -1;
	}
}
