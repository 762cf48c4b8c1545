/*
 * Declares client imaging services: an image list with load listeners, selecting decoded images
 * and opening them in views, inserting, printing and inactivating them, choosing DICOM printer and
 * storage entities, Didapi reprocessing, and imaging plans and studies. Several methods also take
 * an AWT Component or Frame as a parent argument.
 */
package sellemex.iclient;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.LinkedList;

import sellemex.types.CDecodedImage;
import sellemex.types.CDicomAe;
import sellemex.types.CImagingPlan;
import sellemex.types.CStudy;
import sellemex.types.ImgContext;
import sellemex.typesg.ImageInfo;
import sellemex.typesg.ImageParam;
import sellemex.typesg.ImagingPlan;

public abstract interface IImagingServices
{
  public abstract void registerImageLoadListener(IImageLoadListener listener);

  public abstract void removeImageLoadListener(IImageLoadListener listener);

  public abstract void refreshImageList();

  public abstract void refreshImageList(boolean reload);

  public abstract void addImage(CDecodedImage image);

  public abstract boolean getFullSizedImage(CDecodedImage image);

  public abstract boolean askForImageRetrieval(CDecodedImage image);

  public abstract void setBrowserMode(int mode);

  public abstract void setSelectedWithImage(CDecodedImage image, boolean selected);

  public abstract void setSelectedWithImage(CDecodedImage image);

  /**
   * Selection by list comes in two forms: ImageInfo records here, and decoded images in
   * setSelectedWithCDImages.
   */
  public abstract void setSelectedWithImages(LinkedList<ImageInfo> imageInfos);

  public abstract void setSelectedWithCDImages(LinkedList<CDecodedImage> images);

  /**
   * Overloaded on how the image is named, with an int id here and a String in the next form; both
   * take the same open flag.
   */
  public abstract void addImageToView(int imageId, boolean open);

  public abstract void addImageToView(String image, boolean open);

  public abstract void insertCDImages(LinkedList<CDecodedImage> images, boolean interactive);

  public abstract void printCDImages(LinkedList<CDecodedImage> images, boolean interactive);

  public abstract void closeAllImages();

  public abstract LinkedList<CDecodedImage> getOpenImages(boolean selectedOnly);

  public abstract boolean inactivateImage(Component parent, ArrayList<CDecodedImage> images, boolean confirm);

  public abstract CDicomAe getPrinterAE(Component parent);

  public abstract CDicomAe getStorageAE(Component parent);

  public abstract boolean sendEmail();

  public abstract boolean isDidapiAvailable();

  /**
   * Paths are plain strings and the processing id is a short. No checked exception is declared, so
   * the outcome is reported only through the returned int.
   */
  public abstract int applyImageReprocessing(String sourcePath, String targetPath, short processingId);

  public abstract LinkedList<ImageParam> getParamsFromDidapi();

  public abstract CImagingPlan requestTemplate(Frame frame, Component parent);

  public abstract CImagingPlan insertImagingPlan(Frame frame, CImagingPlan plan);

  /**
   * Takes the old and the new plan as a pair, the same shape as most update methods of
   * IImagingProxy.
   */
  public abstract CImagingPlan updateImagingPlan(Frame frame, CImagingPlan oldPlan, CImagingPlan newPlan);

  public abstract LinkedList<CImagingPlan> selectImagingPlans(Frame frame, ImagingPlan filter);

  public abstract ArrayList<CStudy> getStudies();

  public abstract void viewStudyForImagingPlan(Component parent, CImagingPlan plan);

  public abstract boolean authorizedForImport();

  public abstract boolean authorizedForDelete(Component parent);

  public abstract ImgContext getImageContext();

  /**
   * Has the same signature as in IDRImagingServices, so a class implementing both interfaces
   * satisfies both with one method.
   */
  public abstract boolean isImageOpen(CDecodedImage image);
}
