/*
 * Bundles one DICOM AE record with its list of typed attributes, and provides lookup, change and
 * copy operations on them. Attributes are found by a linear scan of the list on their integer type
 * code; the list may be null until replaceAttribute adds the first entry. Dirty state is read
 * from, and deleted status is pushed to, both the AE and each attribute, so the AE must be set
 * before those calls. Static helpers search lists of these wrappers or copy one of them.
 */
package sellemex.types;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.LinkedList;

import sellemex.tools.DicomTools;
import sellemex.typesg.DicomAe;
import sellemex.typesg.DicomAeAttrib;

/**
 * DICOM AE object with all attributes represented as a single instance.
 */
public class CDicomAe implements Serializable
{
	// attribute types
	public static final int	ATS_SUPPORTS_ENHANCED_CT		= 1;
	/**
	 * Codes are matched against DicomAeAttrib.getAttribType. Each group starts at its own hundred
	 * (1, 100, 200, 300, 400), so a new code must stay unique across all groups.
	 */
	public static final int	ATS_SEND_PROCESSED_IMAGES		= 2;
	public static final int	ATS_SEND_ANNOTATIONS			= 3;
	public static final int	ATS_SC_ENABLED					= 4;
	public static final int ATS_SC_TWO_ASSOC_MODE           = 5;
	public static final int ATS_SC_LISTENING_PORT           = 6;
	public static final int	ATS_SC_TIMEOUT					= 7;
	public static final int	ATS_REUSE_ASSOC_FOR_SF			= 8;
	public static final int	ATS_VIA_SERVER					= 9;
	public static final int	ATS_SEND_VOI_LUT				= 10;
	public static final int	ATS_FORCE_SOP_CLASS				= 11;
	public static final int	ATS_SOP_CLASS_PAN				= 12;
	public static final int	ATS_SOP_CLASS_CEPH				= 13;
	public static final int	ATS_SOP_CLASS_INTRA				= 14;
	public static final int	ATS_SOP_CLASS_PHOTO				= 15;
	public static final int	ATS_SOP_CLASS_CBVT				= 16;
	public static final int	ATS_SOP_CLASS_CBVT_SS			= 17;
	public static final int	ATS_FORCE_MODALITY				= 18;
	public static final int	ATS_MODALITY_PAN				= 19;
	public static final int	ATS_MODALITY_CEPH				= 20;
	public static final int	ATS_MODALITY_INTRA				= 21;
	public static final int	ATS_MODALITY_PHOTO				= 22;
	public static final int	ATS_MODALITY_CBVT				= 23;
	public static final int	ATS_MODALITY_CBVT_SS			= 24;
	public static final int	ATS_SEND_ROTATED_IMAGES			= 25;
	public static final int ATS_SC_THREADED_MODE            = 26;
	// printer attributes
	public static final int	ATP_ORIENTATION					= 100;
	public static final int	ATP_FILM_SIZE_ID				= 101;
	public static final int	ATP_MAGNIFICATION_TYPE			= 102;
	public static final int	ATP_MAGNIFICATION_FACTOR		= 103;
	public static final int	ATP_HEADER_TEXT_HEIGHT			= 104;
	public static final int	ATP_FOOTER_TEXT_HEIGHT			= 105;
	public static final int	ATP_SMOOTHING_TYPE				= 106;
	public static final int	ATP_ANNOTATION_TEXT_HEIGHT		= 107;
	public static final int	ATP_INCLUDE_MARGINS				= 108;
	public static final int ATP_VIA_SERVER                  = 109;
	// image gatherers
	public static final int ATG_TRANSFER_SYNTAXES           = 200;
	// worklist attributes
	public static final int ATW_VIA_SERVER                  = 300;
	public static final int ATW_HIDE_ID_CONFLICT_DLG        = 301;
	public static final int ATW_DEFAULT_MODALITY            = 302;
	// query/retrieve attributes
	public static final int	ATQR_VIA_SERVER					= 400;
	public static final int ATQR_USE_SERVER_AET             = 401;
	public static final int	ATQR_ONLY_FOR_CURRENT_PATIENT	= 402;
	public static final int	ATQR_AUTOMATIC_FOR_PMBRIDGE_PATIENT = 403;
	
	public static final double MIN_MAGNIFICATION = 0.5;
	public static final double MAX_MAGNIFICATION = 3.0;
	public static final int MIN_TEXT_HEIGHT = 14;

	public static final String MAGN_CUBIC = "CUBIC";

	/**
	 * getAeID, isDirty, markDeleted and addAttrib dereference this record, so it must be non-null
	 * before any of those calls.
	 */
	private DicomAe m_DicomAe;
	/**
	 * May be null. Every method here that walks the list checks for null first, and addAttrib
	 * creates the list on first use.
	 */
	private LinkedList<DicomAeAttrib> m_Attributes;

	/**
	 *  Class constructor
	 *  
	 *  @param dicomAe - An DICOM AE object (main part)
	 *  @param attributes  Attributes associated with a DICOM AE (may be <code>null</code>)
	 *  */
	public CDicomAe(DicomAe dicomAe, LinkedList<DicomAeAttrib> attributes)
	{
		// Both references are stored as given, so the caller's list is shared, not copied, and a
		// change made through either side is seen by both.
		m_DicomAe = dicomAe;
		m_Attributes = attributes;
	}

	public DicomAe getAe()
	{
		return m_DicomAe;
	}
	public void setAe(DicomAe dicomAe)
	{
		m_DicomAe = dicomAe;
	}
	public LinkedList<DicomAeAttrib> getAttributes()
	{
		return m_Attributes;
	}
	public void setAttributes(LinkedList<DicomAeAttrib> attributes)
	{
		m_Attributes = attributes;
	}
	public int getAeID()
	{
		return m_DicomAe.getAeID();
	}
	// returns attribute of given type or null if not found
	public DicomAeAttrib getAttribute(int attribType)
	{
		// The scan returns the first entry with the type, so if the list holds duplicates, the
		// later ones are never seen by the getters or by replaceAttribute.
		if(m_Attributes != null)
			for(DicomAeAttrib attrib : m_Attributes)
				if(attrib.getAttribType() == attribType)
					return attrib;
		return null;
    }
    
	// true if the AE or any of its attributes has been changed
	public boolean isDirty()
	{
		// The AE's own flag is checked first. The attribute loop runs only when the AE is clean,
		// and it stops at the first dirty attribute.
		boolean isDirty = m_DicomAe.isDirty();
		if(!isDirty && m_Attributes != null)
			for(DicomAeAttrib attrib : m_Attributes)
				if(attrib.isDirty())
				{
					isDirty = true;
					break;
				}
		return isDirty;
	}
	// returns string value of an attribute with given type, or null of attribute not found
	public String getStringAttrib(int attribType)
	{
		DicomAeAttrib attrib = getAttribute(attribType);
		if(attrib != null)
			return attrib.getStringValue();
		return null;
	}
	// returns integer value of an attribute with given type, or -1 if attribute not found
	public int getIntAttrib(int attribType)
	{
		// A missing attribute and a stored value of -1 both return -1, so callers cannot tell them
		// apart from this result.
		DicomAeAttrib attrib = getAttribute(attribType);
		if(attrib != null)
			return attrib.getIntValue();
		return -1;
    }
    
    /** Replace int atribute*/
	public void replaceAttribute(int attribType, int value)
	{
		// The first matching attribute is written only when its value differs, so an equal value
		// leaves it untouched. Otherwise a new attribute is appended, stamped with the type and
		// this AE's ID.
		DicomAeAttrib attrib = getAttribute(attribType);
		if(attrib != null){
			int currentValue = attrib.getIntValue();
			if(currentValue != value)
				attrib.setIntValue(value);
		}
		else{
			attrib = new DicomAeAttrib();
			attrib.setIntValue(value);
			addAttrib(attrib, attribType);
		}
    }
    
	public void replaceAttribute(int attribType, String value)
	{
		DicomAeAttrib attrib = getAttribute(attribType);
		if(attrib != null){
			String currentValue = attrib.getStringValue();
			// A stored null is compared as an empty string, so replacing null with "" makes no
			// change. A null new value never equals the current string, so it is always set.
			if(currentValue == null)
				currentValue = "";
			if(!currentValue.equals(value))
				attrib.setStringValue(value);
		}
		else{
			attrib = new DicomAeAttrib();
			attrib.setStringValue(value);
			addAttrib(attrib, attribType);
		}
	}
	
	private void addAttrib(DicomAeAttrib attrib, int attribType)
	{
		// Type and owning AE ID are stamped before the attribute joins the list, so lookups by
		// type find it at once. This needs m_DicomAe to be non-null.
		attrib.setAttribType(attribType);
		attrib.setAeID(m_DicomAe.getAeID());
		if(m_Attributes == null)
			m_Attributes = new LinkedList<DicomAeAttrib>();
		m_Attributes.add(attrib);
	}
	
	/** Mark the AE and all its attributes as deleted */
	public void markDeleted()
	{
		// The same status code 3 is applied to the AE first and then to each attribute in the
		// list.
		m_DicomAe.setStatus(3);
		if(m_Attributes != null)	// mark all as deleted
			for(DicomAeAttrib attr : m_Attributes)
				attr.setStatus(3);
	}
	/** Get transfer syntaxes*/
    
	public String[]	getTransferSyntaxes()
	{
		ArrayList<String> tslist = new ArrayList<String>();
		String tsstr = getStringAttrib(CDicomAe.ATG_TRANSFER_SYNTAXES);
		
		// The list is returned only when some entry is negative. For example, "-1,0,3" returns
		// table entries 0 and 3 (if the table has at least four entries), while "0,3" returns
		// null, the same as a missing attribute.
		boolean isTSRestricted = false;
		if(tsstr != null){
			String[] splitArray = tsstr.split(",");
			for(int i=0; i<splitArray.length; i++)
				try{
					// Each entry is trimmed before parsing. Entries that fail to parse are skipped
					// by the empty catch, and codes at or past the table length are dropped.
					int tscode = Integer.parseInt(splitArray[i].trim());
					if(tscode < 0)
						isTSRestricted = true;
					else if(tscode < DicomTools.TRANSFER_SYNTAXES.length)
						tslist.add(DicomTools.TRANSFER_SYNTAXES[tscode]);
				}catch(Exception e){}
		}
		// A negative entry with no valid codes, such as "-1" alone, gives an empty array rather
		// than null.
		if(!isTSRestricted)
			return null;	// use everything
		else
			return tslist.toArray(new String[tslist.size()]);
	}
	
	// static methods
	
	public static CDicomAe getAe(AbstractList<CDicomAe> aeList, int aeid)
	{
		// Linear search that returns the first wrapper with the ID, or null. The list must be
		// non-null and every element must have its AE set.
		for(CDicomAe cae : aeList)
			if(cae.getAeID() == aeid)
				return cae;
		return null;
	}
	public static CDicomAe getAeByTitle(AbstractList<CDicomAe> aeList, String aeTitle)
	{
		// Uses a case-sensitive equals on each AE's title, so every title in the list must be
		// non-null.
		for(CDicomAe cae : aeList)
			if(cae.getAe().getAeTitle().equals(aeTitle))
				return cae;
		return null;
	}
	public static CDicomAe cloneAe(CDicomAe cae)
	{
		// Builds new objects through the DicomAe and DicomAeAttrib copying constructors, so the
		// clone holds its own list. A null attribute list stays null.
		DicomAe ae = new DicomAe(cae.getAe());
		
		LinkedList<DicomAeAttrib> new_attributes = null;
		LinkedList<DicomAeAttrib> attributes = cae.getAttributes();
		if(attributes != null){
			new_attributes = new LinkedList<DicomAeAttrib>();
			for(DicomAeAttrib attr : attributes)
				new_attributes.add(new DicomAeAttrib(attr));
		}
		return new CDicomAe(ae, new_attributes);
	}
}
