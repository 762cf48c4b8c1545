/*
 * Declares operations for selecting images and studies by int id, registering
 * IImageSelectionListener objects, setting evaluation abbreviations, and reading template names
 * and image counts.
 */
package sellemex.iclient;

import sellemex.types.CDecodedImage;

import solmetra.types.CPatient;

public abstract interface IDRImagingServices
{
  public abstract void addImageSelectionListener(IImageSelectionListener listener);

  public abstract boolean setImageSelected(int imageId);

  public abstract boolean setStudySelected(int studyId);

  public abstract void clearImageSelection();

  public abstract void setImageEvaluationAbbrevation(int imageId, String abbreviation);

  public abstract void setStudyEvaluationAbbrevation(int studyId, String abbreviation);

  public abstract String getTemplateName(int templateId);

  public abstract int getTemplateImageCount(int templateId);

  /**
   * Returns a bare Object, as getImageInfos does, so callers must cast the result to the concrete
   * type they expect.
   */
  public abstract Object getOverview();

  public abstract Object getImageInfos(CPatient patient);

  public abstract boolean isImageOpen(CDecodedImage image);
}
