/*
 * Declares client operations for fetching and reconstructing volume data sets, ProFace calibration
 * and import, implant export, and radiology view selection, with images passed as CImage and views
 * as CView3d.
 */
package sellemex.iclient;

import java.io.File;
import java.util.LinkedList;

import sellemex.types.CImage;
import sellemex.types.CView3d;
import sellemex.typesg.Implant;

import solmetra.types.CPatient;

public interface I3DImagingServices
{
  public LinkedList<Implant> getCurrentImplants();

  public void fetchDataSet();

  public void partialReconstruction();

  public void reconstructVolume();

  public void reReconstructVolume();

  /**
   * Receives an IImagingServices, so this interface depends on the general imaging services
   * declared alongside it.
   */
  public void reconstructSmartPan(IImagingServices imagingServices);

  public boolean loadProFaceCalibrationModelsAndAutocalibrate();

  public boolean loadProFaceCalibrationModels();

  public boolean saveProFaceCalibration();

  public void importRawImage();

  public CImage importProFaceImage(File rawfile, CPatient patient);

  public void exportImplantsToMaterialise();

  public void setSelectedWithImage(int imageId);

  public CImage getPreviewImage(int imageId);

  public CImage stitchForViewer(LinkedList<CImage> cimages);

  public CView3d createRadiologyView(String requestedViewName);

  public boolean setRadiologyView(int imageId);

  public void storeCurrentCImage();
}
