/*
 * Loads, once during class initialization, the translated texts shared by client and server
 * applications. The static block opens one resource bundle through the inherited getResBundle. It
 * then fills each public static final String through getResString, using a key spelled the same as
 * the field name. Because the fields are blank finals, Java requires the static block to assign
 * each one exactly once. Adding a text therefore needs both a declaration and an assignment, or
 * the code will not compile. Callers then read the fields directly as plain strings.
 */
package ralradex.res;

import java.util.ResourceBundle;

import ralradex.tools.RxRes;

/**
 * Translated texts common to client and server applications
 */
public class RxText extends RxRes {

	/**
	 * A literal constant that is not read from the bundle, so it is the same in every language.
	 */
	public final static String C_QUESTION_MARK = "?";

	/**
	 * Blank finals, assigned only in the static block below; the assignment order there need not
	 * match this list, because each field is matched by name.
	 */
	public final static String L_OK, L_CANCEL, L_DONE, L_CLOSE, L_CHANGE_PWD, L_YES, L_YES_TO_ALL, L_NO, L_EDIT, L_FIND, L_CLEAR, L_REFRESH, L_NEW, L_ADD,
			L_UPDATE, L_SELECT, L_DELETE, L_SAVE, L_RENAME, L_DESCRIPTION, L_SETUP, L_RESTORE, L_PRINT, L_PRINT_SETUP, L_INACTIVATE, L_ANY, L_DEFAULT,
			L_APPLY, L_DATE, L_TIME, L_FILENAME, L_NAME, L_SCALE, L_WIDTH, L_HEIGHT, L_DEPTH, L_NONE, L_LOW, L_MEDIUM, L_MID, L_HIGH, L_MAXIMUM,
			L_NORMAL, L_ENHANCED, L_IMAGE_TYPE, L_PANORAMIC, L_PANO, L_CEPHALOMETRIC, L_CEPH, L_INTRAORAL, L_INTRA, L_OTHER, L_PHOTO, L_CBCT,
			L_APPROVAL, T_ERR_APPROVAL, L_MODALITY, L_ACCESSION_NUMBER, Q_FILE_EXISTS_OVERWRITE, Q_CANCEL, E_REQ_FIELD_MISSING, E_VALUE_TOO_BIG, E_VALUE_TOO_SMALL, E_ERROR, E_FILE_OPEN, E_INVALID_INPUT, E_UPDATE_LOCAL_SETTINGS_FAILED,
			E_UPDATE_GLOBAL_SETTINGS_FAILED, T_ERR_DB, T_QUESTION, T_CONFIRM_DELETE, T_CONFIRMATION, Q_ARE_YOU_SURE, L_SUCCESS, L_CLEAR_SELECTION, L_SNAPSHOT_EXPLORER_CORONAL,
			L_SNAPSHOT_EXPLORER_SAGITTAL, L_SNAPSHOT_EXPLORER_AXIAL, L_SNAPSHOT_PANORAMIC_SAGITTAL, L_SNAPSHOT_PANORAMIC_AXIAL, L_SNAPSHOT_PANORAMIC_PANORAMIC
			, L_SNAPSHOT_IMPLANT_AXIAL, L_SNAPSHOT_IMPLANT_PANORAMIC, L_SNAPSHOT_IMPLANT_SECTIONAL, L_SNAPSHOT_TMJ_AXIAL, L_SNAPSHOT_TMJ_RIGHT_SECTIONAL, L_SNAPSHOT_TMJ_LEFT_SECTIONAL, L_SNAPSHOT_RENDERING,
			L_REFERRING_PHYSICIAN, L_PERFORMING_PHYSICIAN;
	static {
		// The bundle base name spells out this class's fully qualified name, so moving or renaming
		// the class requires editing this string by hand.
		final String MESSAGE_FILE="ralradex.res.RxText";
		// The one bundle is reused for every lookup below. If any call in this block throws, class
		// initialization fails, and every later use of RxText then throws an error, so one bad
		// entry breaks all these texts at once.
		ResourceBundle rb=getResBundle(MESSAGE_FILE);
		
		// Each key is the field's own name; a new field should follow the same rule so its entry
		// in the bundle can be found.
		L_OK= getResString(rb, "L_OK");   
		L_CANCEL= getResString(rb, "L_CANCEL");   
	    L_DONE= getResString(rb, "L_DONE");   
	    L_CLOSE= getResString(rb, "L_CLOSE");   
	    L_CHANGE_PWD= getResString(rb, "L_CHANGE_PWD");   
	    L_YES= getResString(rb, "L_YES");   
	    L_YES_TO_ALL= getResString(rb, "L_YES_TO_ALL");   
	    L_NO= getResString(rb, "L_NO");   
	    L_EDIT= getResString(rb, "L_EDIT");   
	    L_FIND= getResString(rb, "L_FIND");   
	    L_CLEAR= getResString(rb, "L_CLEAR");   
	    L_REFRESH= getResString(rb, "L_REFRESH");   
	    L_NEW= getResString(rb, "L_NEW");   
	    L_ADD= getResString(rb, "L_ADD");   
	    L_UPDATE= getResString(rb, "L_UPDATE");   
	    L_SELECT= getResString(rb, "L_SELECT");   
	    L_DELETE= getResString(rb, "L_DELETE");   
	    L_SAVE= getResString(rb, "L_SAVE");   
	    L_RENAME= getResString(rb, "L_RENAME");   
	    L_DESCRIPTION= getResString(rb, "L_DESCRIPTION");   
	    L_SETUP= getResString(rb, "L_SETUP");   
	    L_RESTORE= getResString(rb, "L_RESTORE");   
	    L_PRINT= getResString(rb, "L_PRINT");  
	    L_PRINT_SETUP= getResString(rb, "L_PRINT_SETUP");   
	    // L_ANY is assigned before L_INACTIVATE, although it is declared after it; the order does
	    // not matter because each assignment is independent.
	    L_ANY= getResString(rb, "L_ANY");   
	    L_INACTIVATE= getResString(rb, "L_INACTIVATE");   
	    L_DEFAULT= getResString(rb, "L_DEFAULT");   
	    L_APPLY= getResString(rb, "L_APPLY");   
	    L_DATE= getResString(rb, "L_DATE");   
	    L_TIME= getResString(rb, "L_TIME");
	    L_FILENAME= getResString(rb, "L_FILENAME");
	    L_NAME= getResString(rb, "L_NAME");
	    L_SCALE= getResString(rb, "L_SCALE");   
	    L_WIDTH= getResString(rb, "L_WIDTH");   
	    L_HEIGHT= getResString(rb, "L_HEIGHT");   
	    L_DEPTH= getResString(rb, "L_DEPTH");   
	    L_NONE= getResString(rb, "L_NONE");   
	    L_LOW= getResString(rb, "L_LOW");   
	    L_MEDIUM= getResString(rb, "L_MEDIUM");   
	    L_MID= getResString(rb, "L_MID");   
	    L_HIGH= getResString(rb, "L_HIGH");   
	    L_MAXIMUM= getResString(rb, "L_MAXIMUM");
	    L_NORMAL= getResString(rb, "L_NORMAL");
	    L_ENHANCED= getResString(rb, "L_ENHANCED");
		L_IMAGE_TYPE= getResString(rb, "L_IMAGE_TYPE");
	    L_PANORAMIC= getResString(rb, "L_PANORAMIC");
	    L_PANO= getResString(rb, "L_PANO");
	    L_CEPHALOMETRIC= getResString(rb, "L_CEPHALOMETRIC");
	    L_CEPH= getResString(rb, "L_CEPH");
	    L_INTRAORAL= getResString(rb, "L_INTRAORAL");
	    L_INTRA= getResString(rb, "L_INTRA");
	    L_OTHER= getResString(rb, "L_OTHER");
	    L_PHOTO= getResString(rb, "L_PHOTO");
	    L_CBCT= getResString(rb, "L_CBCT");
	    // L_APPROVAL and T_ERR_APPROVAL are assigned as a pair here, with different prefixes on
	    // their names.
	    L_APPROVAL=  getResString(rb, "L_APPROVAL"); 
		T_ERR_APPROVAL=  getResString(rb, "T_ERR_APPROVAL"); 
		L_MODALITY = getResString(rb,"L_MODALITY");
		L_ACCESSION_NUMBER = getResString(rb,"L_ACCESSION_NUMBER");

	    // From here on, the assignments cover the Q_, E_ and T_ prefixed fields, alongside a few
	    // more L_ fields.
	    Q_FILE_EXISTS_OVERWRITE= getResString(rb, "Q_FILE_EXISTS_OVERWRITE");
	    Q_CANCEL= getResString(rb, "Q_CANCEL");
	    E_REQ_FIELD_MISSING= getResString(rb, "E_REQ_FIELD_MISSING");
		E_VALUE_TOO_BIG= getResString(rb, "E_VALUE_TOO_BIG");
		E_VALUE_TOO_SMALL= getResString(rb, "E_VALUE_TOO_SMALL");
		E_ERROR= getResString(rb, "E_ERROR");
		E_FILE_OPEN= getResString(rb, "E_FILE_OPEN");
		E_INVALID_INPUT= getResString(rb,"E_INVALID_INPUT");
		E_UPDATE_LOCAL_SETTINGS_FAILED= getResString(rb,"E_UPDATE_LOCAL_SETTINGS_FAILED");
		E_UPDATE_GLOBAL_SETTINGS_FAILED= getResString(rb,"E_UPDATE_GLOBAL_SETTINGS_FAILED");
		T_ERR_DB= getResString(rb,"T_ERR_DB");
		T_QUESTION= getResString(rb,"T_QUESTION");
		T_CONFIRM_DELETE= getResString(rb,"T_CONFIRM_DELETE");
		T_CONFIRMATION=getResString(rb,"T_CONFIRMATION");
		Q_ARE_YOU_SURE=getResString(rb,"Q_ARE_YOU_SURE");
		L_SUCCESS= getResString(rb,"L_SUCCESS");
		L_CLEAR_SELECTION=getResString(rb,"L_CLEAR_SELECTION");
		// The snapshot labels follow, one field per view name, each loaded with its own key.
		L_SNAPSHOT_EXPLORER_CORONAL=getResString(rb,"L_SNAPSHOT_EXPLORER_CORONAL");
		L_SNAPSHOT_EXPLORER_SAGITTAL=getResString(rb,"L_SNAPSHOT_EXPLORER_SAGITTAL");
		L_SNAPSHOT_EXPLORER_AXIAL=getResString(rb,"L_SNAPSHOT_EXPLORER_AXIAL");
		L_SNAPSHOT_PANORAMIC_SAGITTAL=getResString(rb,"L_SNAPSHOT_PANORAMIC_SAGITTAL");
		L_SNAPSHOT_PANORAMIC_AXIAL=getResString(rb,"L_SNAPSHOT_PANORAMIC_AXIAL");
		L_SNAPSHOT_PANORAMIC_PANORAMIC=getResString(rb,"L_SNAPSHOT_PANORAMIC_PANORAMIC");
		L_SNAPSHOT_IMPLANT_AXIAL=getResString(rb,"L_SNAPSHOT_IMPLANT_AXIAL");
		L_SNAPSHOT_IMPLANT_PANORAMIC=getResString(rb,"L_SNAPSHOT_IMPLANT_PANORAMIC");
		L_SNAPSHOT_IMPLANT_SECTIONAL=getResString(rb,"L_SNAPSHOT_IMPLANT_SECTIONAL");
		L_SNAPSHOT_TMJ_AXIAL=getResString(rb,"L_SNAPSHOT_TMJ_AXIAL");
		L_SNAPSHOT_TMJ_RIGHT_SECTIONAL=getResString(rb,"L_SNAPSHOT_TMJ_RIGHT_SECTIONAL");
		L_SNAPSHOT_TMJ_LEFT_SECTIONAL=getResString(rb,"L_SNAPSHOT_TMJ_LEFT_SECTIONAL");
		L_SNAPSHOT_RENDERING=getResString(rb,"L_SNAPSHOT_RENDERING");
		// These are the last two blank finals in the declaration list; removing either assignment
		// would leave a final field unassigned and stop compilation.
		L_REFERRING_PHYSICIAN = getResString(rb,"L_REFERRING_PHYSICIAN");
		L_PERFORMING_PHYSICIAN = getResString(rb,"L_PERFORMING_PHYSICIAN");
	}

}
