package sellemex.types;

import java.io.Serializable;
import java.util.LinkedList;

import sellemex.iclient.IPlanChangeListener;
import sellemex.typesg.ImagingPlan;
import sellemex.typesg.PlanImage;

/**
 * Client side wrapper around an ImagingPlan and its associated PlanImage objects.
 */
public class CImagingPlan implements Serializable
{
	private ImagingPlan m_ImagingPlan;
	private LinkedList<PlanImage> m_PlanImages;

	/**
	 * The listener list is static, so it is shared by all plans and no instance owns it; it is
	 * created lazily and is not synchronized.
	 */
	private static LinkedList<IPlanChangeListener> m_Listeners;
	
	/**
	 *  Class constructor
	 *  @param planImages - (may be <code>null</code>)
	 *  */
	public CImagingPlan(ImagingPlan plan, LinkedList<PlanImage> planImages)
	{
		m_ImagingPlan = plan;
		m_PlanImages = planImages;
	}

	public ImagingPlan getPlan()
	{
		return m_ImagingPlan;
	}
	public static void addPlanChangeListener(IPlanChangeListener listener)
	{
		// A listener is added only once; contains relies on the listener's equals.
		if(m_Listeners == null)
			m_Listeners = new LinkedList<IPlanChangeListener>();
		if(!m_Listeners.contains(listener))
			m_Listeners.add(listener);
	}
	/**
	 * Listeners are called in the order they were added. A listener that registers another during
	 * this loop makes the LinkedList iterator throw.
	 */
	public static void planChanged(CImagingPlan plan)
	{
		if(m_Listeners == null)
			return;
		for(IPlanChangeListener ls : m_Listeners)
			ls.imagingPlanChanged(plan);
	}
	public void setPlan(ImagingPlan plan)
	{
		m_ImagingPlan = plan;
	}
	public LinkedList<PlanImage> getPlanImages()
	{
		return m_PlanImages;
	}
 	
 	/**
 	 * Counts only entries whose image ID is positive; entries with 0 or negative IDs are left out.
 	 */
 	public int getImageCount()
 	{
 		int cnt = 0;
 		if(m_PlanImages != null)
 			for(PlanImage pimage : m_PlanImages)
 				if(pimage.getImageID() > 0)
 					cnt++;
 		return cnt;
 	}
	
 	// returns number of free (no image, no exposure) planned images of given type; 0 or less means any type
 	public int getFreeCount(int imageType)
 	{
 		int cnt = 0;
 		if(m_PlanImages != null)
 			for(PlanImage pimage : m_PlanImages)
 			{
 				if((imageType > 0 && pimage.getImageType() != imageType) ||
 					pimage.getImageID() != 0 || pimage.getExposureDate() != 0)
 					continue;
 				cnt++;
 			}
 		return cnt;
 	}
 	
	/**
	 * Plan Images Count
	 * @return number of the images in current planner
	 */
	public int getPlanImageCount()
	{
		int cnt = 0;
		if(m_PlanImages != null)
			cnt = m_PlanImages.size();
		return cnt;
	}

	public String getPlanTitle()
	{
		String title = null;
		if(m_ImagingPlan != null)
			title = m_ImagingPlan.getPlanTitle();
		return title == null ? "" : title;
	}
	/**
	 * Add the plan image to the current plan
	 * @param planImage
	 */
	public void addPlanImage(PlanImage planImage)
	{
		if(m_PlanImages == null)
			m_PlanImages = new LinkedList<PlanImage>();
		m_PlanImages.add(planImage);
	}
	
	public PlanImage getPlanImage(int planImageID)
	{
		if(m_PlanImages != null)
			for(PlanImage planImage : m_PlanImages)
				if(planImage.getPlanImageID() == planImageID)
					return planImage;
		return null;
	}
	// find empty (not assigned to real image) planned image of specified type, tooth and template (optional)
	public PlanImage findFreeImage(int imageType, int toothMask, int templateImageID)
	{
		if(m_PlanImages == null)
			return null;
		
		for(PlanImage planImage : m_PlanImages)
		{
			if(planImage.getImageID() > 0)	// already taken
				continue;
			if(planImage.getExposureDate() > 0)	// already taken
				continue;
			if(planImage.getImageType() != imageType)
				continue;
			if(toothMask > 0 && planImage.getToothMask() != toothMask)
				continue;
			if(templateImageID > 0 && planImage.getTemplateImageID() != templateImageID)
				continue;
			return planImage;
		}
		return null;
	}
	/**
	 * Unlike the constructor, this always gives a non-null image list, which is empty when the
	 * source had none.
	 */
	public static CImagingPlan cloneCPlan(CImagingPlan cplan)
	{
		ImagingPlan newPlan = new ImagingPlan(cplan.getPlan());
		LinkedList<PlanImage> planImages = cplan.getPlanImages();
		
		LinkedList<PlanImage> newPlanImages = new LinkedList<PlanImage>();
		if(planImages != null)
			for(PlanImage p : planImages)
			{
				PlanImage planImage = new PlanImage(p);
				newPlanImages.add(planImage);
			}
		return new CImagingPlan(newPlan, newPlanImages);
	}
}
