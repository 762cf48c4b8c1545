package sellemex.iclient;

import sellemex.types.CImagingPlan;

/**
 * Listener told by CImagingPlan.planChanged when an imaging plan has changed.
 */
public interface IPlanChangeListener
{
  /**
   * Receives the changed plan itself.
   */
  public abstract void imagingPlanChanged(CImagingPlan plan);
}
