package sellemex.typesg;

import java.io.Serializable;

/** Record of an imaging plan. */
public class ImagingPlan extends Object implements Serializable{
	
	/** Indicates that one or more of the ImagingPlan data fields
	* have changed since the last setClean. */
	private boolean m_bIsDirty=false;

	/** Title of the plan. */
	protected String m_strPlanTitle;
	
	/**
	 * getPlanTitle returns null until setPlanTitle is called; the record starts clean.
	 */
	public ImagingPlan()
	{
	}
	
	public ImagingPlan(ImagingPlan cloneFrom)
	{
		// A null title stays null in the copy, and the copy starts clean.
		if(cloneFrom.m_strPlanTitle != null)
			m_strPlanTitle = new String(cloneFrom.m_strPlanTitle);
	}

	/**
	* @return Indicates if one or more of the ImagingPlan data fields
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

	/** @return Title of the plan. */
	public String getPlanTitle() { return m_strPlanTitle; }

	/** @param strPlanTitle Title of the plan. */
	public void setPlanTitle(String strPlanTitle)
	{
		// Null becomes "", so a title that has been set is never null.
		if(strPlanTitle != null)
			m_strPlanTitle = strPlanTitle;
		else m_strPlanTitle = "";
		
		m_bIsDirty = true;
	}

}
