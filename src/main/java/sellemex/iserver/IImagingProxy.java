/*
 * Declares proxy operations for images, image attributes and binary files, 3D views, templates,
 * studies, imaging plans, DICOM application entities, implants and overlays, extending
 * IRomexisProxy. Every method declares both RemoteException and Exception, so each call site must
 * catch or rethrow Exception. Several records come in a C-prefixed form and a plain form. Most
 * updates take the old and the new record as a pair, and most selects take a filter object.
 */
package sellemex.iserver;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.LinkedList;

import sellemex.types.CDicomAe;
import sellemex.types.CImage;
import sellemex.types.CImagingPlan;
import sellemex.types.CStudy;
import sellemex.types.CTemplate;
import sellemex.types.CView3d;
import sellemex.types.TransferImage;
import sellemex.typesg.DicomAe;
import sellemex.typesg.ImageAttrib;
import sellemex.typesg.ImageInfo;
import sellemex.typesg.ImagingPlan;
import sellemex.typesg.Implant;
import sellemex.typesg.ImplantLib;
import sellemex.typesg.Overlay;
import sellemex.typesg.PlanImage;
import sellemex.typesg.Study;
import sellemex.typesg.StudyImage;
import sellemex.typesg.Template;
import sellemex.typesg.View3d;
import sellemex.typesg.ViewAttrib;

import zendania.iserver.IRomexisProxy;

import solmetra.types.CPatient;

public abstract interface IImagingProxy extends IRomexisProxy
{
  /**
   * Filter and results share the ImageInfo type; getImageCount takes the same filter type plus two
   * flags and returns only a count.
   */
  public abstract LinkedList<ImageInfo> getImageInfos(ImageInfo filter)
    throws RemoteException, Exception;

  public abstract LinkedList<ImageInfo> getDeletedImages(boolean flag)
    throws RemoteException, Exception;

  /**
   * Batch form of getCImage: maps a whole list of ImageInfo records to CImage objects in a single
   * call.
   */
  public abstract LinkedList<CImage> getCImagesForImageInfos(LinkedList<ImageInfo> imageInfos)
    throws RemoteException, Exception;

  public abstract int getImageCount(ImageInfo filter, boolean firstFlag, boolean secondFlag)
    throws RemoteException, Exception;

  public abstract int getCImageProgress(int imageId)
    throws RemoteException, Exception;

  public abstract CImage getCImage(ImageInfo imageInfo, boolean firstFlag, boolean secondFlag)
    throws RemoteException, Exception;

  /**
   * Converts raw bytes in the given format into a TransferImage; getAsByteArray goes the other
   * way, from a TransferImage back to bytes.
   */
  public abstract TransferImage readAsTransferImage(byte[] data, String format)
    throws RemoteException, Exception;

  public abstract byte[] getAsByteArray(TransferImage transferImage, String format)
    throws RemoteException, Exception;

  /**
   * Works on raw bytes rather than on a CImage; the region is given as x, y, width and height, and
   * a byte array comes back.
   */
  public abstract byte[] cropImage(byte[] data, String format, int x, int y, int width, int height)
    throws RemoteException, Exception;

  /**
   * Save, get and delete of image-specific binary files are keyed by a CImage and an int fileType;
   * only save also takes an id, and it returns an ImageAttrib, the type that selectImageAttrib and
   * updateImageAttrib work with.
   */
  public abstract ImageAttrib saveImageSpecificBinaryFile(int id, CImage image, int fileType, byte[] data)
    throws RemoteException, Exception;

  public abstract byte[] getImageSpecificBinaryFile(CImage image, int fileType)
    throws RemoteException, Exception;

  public abstract void deleteImageSpecificBinaryFile(CImage image, int fileType)
    throws RemoteException, Exception;

  /**
   * Two forms of the original image: raw bytes here, and a TransferImage from getOrigImage.
   */
  public abstract byte[] getOrigImageData(CImage image)
    throws RemoteException, Exception;

  public abstract TransferImage getOrigImage(CImage image)
    throws RemoteException, Exception;

  /**
   * The three insert forms share the patient, study, image, option and flag arguments; this one
   * carries the data as a TransferImage, the next two carry raw bytes, and the last of those adds
   * a file name.
   */
  public abstract CImage insertImageAndCode(CPatient patient, CStudy study, CImage image, TransferImage transferImage, int option, boolean flag)
    throws RemoteException, Exception;

  public abstract CImage insertImage(CPatient patient, CStudy study, CImage image, byte[] data, int option, boolean flag)
    throws RemoteException, Exception;

  public abstract CImage insertImage(CPatient patient, CStudy study, CImage image, byte[] data, int option, boolean flag, String fileName)
    throws RemoteException, Exception;

  public abstract CImage updateImage(CImage image)
    throws RemoteException, Exception;

  public abstract ImageInfo updateImageInfo(ImageInfo oldInfo, ImageInfo newInfo)
    throws RemoteException, Exception;

  public abstract void deleteImage(CImage image)
    throws RemoteException, Exception;

  public abstract CImage replaceThumbnail(CImage image)
    throws RemoteException, Exception;

  /**
   * Takes the patient, the image, its byte data and a flag; isImageArchived checks by image id
   * alone.
   */
  public abstract CImage retrieveImageFromArchive(CPatient patient, CImage image, byte[] data, boolean flag)
    throws RemoteException, Exception;

  public abstract boolean isImageArchived(int imageId)
    throws RemoteException, Exception;

  public abstract String getImagePath(ImageInfo imageInfo)
    throws RemoteException, Exception;

  public abstract LinkedList<ImageAttrib> selectImageAttrib(ImageAttrib filter)
    throws RemoteException, Exception;

  public abstract ImageAttrib updateImageAttrib(ImageAttrib oldAttrib, ImageAttrib newAttrib)
    throws RemoteException, Exception;

  /**
   * Views are inserted, updated and selected as View3d records; insertCView3d below is the only
   * operation on the CView3d form.
   */
  public abstract View3d insertView3D(View3d view)
    throws RemoteException, Exception;

  public abstract View3d updateView3D(View3d oldView, View3d newView)
    throws RemoteException, Exception;

  public abstract LinkedList<View3d> selectView3Ds(View3d filter)
    throws RemoteException, Exception;

  public abstract LinkedList<ViewAttrib> selectViewAttrib(ViewAttrib filter)
    throws RemoteException, Exception;

  public abstract ViewAttrib insertViewAttrib(ViewAttrib viewAttrib)
    throws RemoteException, Exception;

  public abstract ViewAttrib updateViewAttrib(ViewAttrib oldAttrib, ViewAttrib newAttrib)
    throws RemoteException, Exception;

  public abstract CView3d insertCView3d(CView3d view)
    throws RemoteException, Exception;

  public abstract CImage getPreviewCImage(CImage image, int index)
    throws RemoteException, Exception;

  /**
   * Templates can be read as a whole list or by int id, in either the CTemplate or the plain
   * Template form; insert exists only for CTemplate, while update exists for both.
   */
  public abstract ArrayList<CTemplate> selectCTemplates()
    throws RemoteException, Exception;

  public abstract CTemplate selectCTemplate(int templateId)
    throws RemoteException, Exception;

  public abstract Template selectTemplate(int templateId)
    throws RemoteException, Exception;

  public abstract CTemplate insertCTemplate(CTemplate template)
    throws RemoteException, Exception;

  public abstract CTemplate updateCTemplate(CTemplate oldTemplate, CTemplate newTemplate)
    throws RemoteException, Exception;

  public abstract Template updateTemplate(Template oldTemplate, Template newTemplate)
    throws RemoteException, Exception;

  /**
   * Studies are updated and inserted in the plain Study form but selected as CStudy objects
   * through a Study filter.
   */
  public abstract Study updateStudy(Study oldStudy, Study newStudy)
    throws RemoteException, Exception;

  public abstract LinkedList<StudyImage> selectStudyImages(StudyImage filter)
    throws RemoteException, Exception;

  public abstract ArrayList<CStudy> selectCStudies(Study filter)
    throws RemoteException, Exception;

  public abstract Study insertStudy(Study study)
    throws RemoteException, Exception;

  public abstract StudyImage insertStudyImage(StudyImage studyImage)
    throws RemoteException, Exception;

  public abstract StudyImage updatedStudyImage(StudyImage oldStudyImage, StudyImage newStudyImage)
    throws RemoteException, Exception;

  public abstract void deleteStudy(Study study)
    throws RemoteException, Exception;

  public abstract void detachImageFromStudies(ImageInfo imageInfo)
    throws RemoteException, Exception;

  /**
   * Plans are inserted and updated as CImagingPlan, can also be updated in the plain ImagingPlan
   * form, and are selected as CImagingPlan through an ImagingPlan filter plus a flag.
   */
  public abstract CImagingPlan insertCImagingPlan(CImagingPlan plan)
    throws RemoteException, Exception;

  public abstract CImagingPlan updateCImagingPlan(CImagingPlan oldPlan, CImagingPlan newPlan)
    throws RemoteException, Exception;

  public abstract ImagingPlan updateImagingPlan(ImagingPlan oldPlan, ImagingPlan newPlan)
    throws RemoteException, Exception;

  public abstract PlanImage updatePlanImage(PlanImage oldPlanImage, PlanImage newPlanImage)
    throws RemoteException, Exception;

  public abstract LinkedList<CImagingPlan> selectCImagingPlans(ImagingPlan filter, boolean flag)
    throws RemoteException, Exception;

  public abstract LinkedList<PlanImage> selectPlanImages(PlanImage filter)
    throws RemoteException, Exception;

  /**
   * selectDicomAes takes no filter; selectDicomAe takes a plain DicomAe filter and returns a
   * single CDicomAe.
   */
  public abstract ArrayList<CDicomAe> selectDicomAes()
    throws RemoteException, Exception;

  public abstract CDicomAe selectDicomAe(DicomAe filter)
    throws RemoteException, Exception;

  public abstract CDicomAe insertDicomAe(CDicomAe dicomAe)
    throws RemoteException, Exception;

  public abstract CDicomAe updateDicomAe(CDicomAe oldDicomAe, CDicomAe newDicomAe)
    throws RemoteException, Exception;

  /**
   * Property searches take three int properties and a value; patients can be found only with a
   * String value, while images can be found with either a String or an int.
   */
  public abstract ArrayList<CPatient> findPatientsByImageProperties(int firstProperty, int secondProperty, int thirdProperty, String value)
    throws RemoteException, Exception;

  public abstract LinkedList<ImageInfo> findImagesByImageProperties(int firstProperty, int secondProperty, int thirdProperty, String value)
    throws RemoteException, Exception;

  public abstract LinkedList<ImageInfo> findImagesByImageProperties(int firstProperty, int secondProperty, int thirdProperty, int value)
    throws RemoteException, Exception;

  public abstract ImplantLib insertLibraryImplant(ImplantLib implant)
    throws RemoteException, Exception;

  public abstract ImplantLib updateLibraryImplant(ImplantLib oldImplant, ImplantLib newImplant)
    throws RemoteException, Exception;

  /**
   * Deletion takes an old and a new implant, the same pair as updateLibraryImplant.
   */
  public abstract void deleteLibraryImplant(ImplantLib oldImplant, ImplantLib newImplant)
    throws RemoteException, Exception;

  public abstract LinkedList<ImplantLib> getLibraryImplants()
    throws RemoteException, Exception;

  public abstract Implant insertImplant(Implant implant)
    throws RemoteException, Exception;

  public abstract Implant updateImplant(Implant oldImplant, Implant newImplant)
    throws RemoteException, Exception;

  /**
   * Takes the same old and new pair as updateImplant; implants attached to an image are read back
   * by int image id.
   */
  public abstract void deleteImplant(Implant oldImplant, Implant newImplant)
    throws RemoteException, Exception;

  public abstract LinkedList<Implant> getImplants(int imageId)
    throws RemoteException, Exception;

  public abstract Overlay insertOverlay(Overlay overlay)
    throws RemoteException, Exception;

  public abstract Overlay updateOverlay(Overlay oldOverlay, Overlay newOverlay)
    throws RemoteException, Exception;

  /**
   * Overlays follow the implant pattern: insert, update, and delete with an old and new pair, plus
   * lookup by int image id.
   */
  public abstract void deleteOverlay(Overlay oldOverlay, Overlay newOverlay)
    throws RemoteException, Exception;

  public abstract LinkedList<Overlay> getOverlays(int imageId)
    throws RemoteException, Exception;
}
