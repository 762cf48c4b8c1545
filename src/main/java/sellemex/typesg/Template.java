package sellemex.typesg;

import java.io.Serializable;

/** Record of an image template. */
public class Template extends Object implements Serializable{
	
	/** Indicates that one or more of the Template data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Unique identifier of the template. */
	protected int m_nTemplateID;
	/** Description of the template. */
	protected String m_strDescription;
	/** Layout of the template: 1 rows, 2 columns. */
	protected int m_nLayoutType;
	
	public Template()
	{
	}
	
	/**
	 * The dirty flag is not copied, so the copy starts clean.
	 */
	public Template(Template cloneFrom)
	{
		m_nTemplateID = cloneFrom.m_nTemplateID;
		// A null description stays null in the copy; only setDescription turns null into "".
		if(cloneFrom.m_strDescription != null)
			m_strDescription = new String(cloneFrom.m_strDescription);
		m_nLayoutType = cloneFrom.m_nLayoutType;
	}

	/**
	* @return Indicates if one or more of the Template data fields
	* have changed since the last setClean.
	*/
	public boolean isDirty()
	{
		return m_bIsDirty;
	}

	/** Set the M_B_ISDIRTY variable to false. */
	public void setClean()
	{
		m_bIsDirty = false;
	}

	/** @return Unique identifier of the template. */
	public int getTemplateID() { return m_nTemplateID; }

	/** @param nTemplateID Unique identifier of the template. */
	public void setTemplateID(int nTemplateID)
	{
		m_nTemplateID = nTemplateID;
		m_bIsDirty = true;
	}

	/** @return Description of the template. */
	public String getDescription() { return m_strDescription; }

	/** @param strDescription Description of the template. */
	public void setDescription(String strDescription)
	{
		// Null is stored as "", so after this call getDescription never returns null. Only a new
		// record, or a copy of one never set, gives null.
		if(strDescription != null)
			m_strDescription = strDescription;
		else m_strDescription = "";
		
		m_bIsDirty = true;
	}

	/** @return Layout of the template: 1 rows, 2 columns. */
	public int getLayoutType() { return m_nLayoutType; }

	/** @param nLayoutType Layout of the template: 1 rows, 2 columns. */
	public void setLayoutType(int nLayoutType)
	{
		m_nLayoutType = nLayoutType;
		m_bIsDirty = true;
	}

}
