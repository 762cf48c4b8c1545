/*
 * Keeps one patient's decoded images in per-type lists, together with the studies whose templates
 * refer to them. addImage files each image in a list by its type, and addCStudy or setCStudies set
 * up the studies. addImagesToStudies then links study images to decoded images already loaded, so
 * images must be added first. Selection, counting, thumbnail reset and sorting walk m_ImageLists,
 * which leaves out the binary list, while removeImage walks m_ImageListsAll and findImage checks
 * every list. Storing an image or study sets m_bIsDirty, which stays set until setClean.
 */
package sellemex.types;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;

import sellemex.tools.ImageTools;
import sellemex.typesg.Study;
import sellemex.typesg.StudyImage;

import solmetra.types.CPatient;

/**
 * Holds decoded images and study information.
 */
public abstract class ImgContext {
    protected CPatient m_CPatient = null;

    private final int m_InitialCapacity = 20;
    private final int m_InitialCapacityIntra = 100;
    private final ArrayList<CDecodedImage> m_ListPanImages = new ArrayList<CDecodedImage>(m_InitialCapacity);
    private final ArrayList<CDecodedImage> m_ListCephImages = new ArrayList<CDecodedImage>(m_InitialCapacity);
    private final ArrayList<CDecodedImage> m_ListIntraImages = new ArrayList<CDecodedImage>(m_InitialCapacityIntra);
    private final ArrayList<CDecodedImage> m_ListPhotoImages = new ArrayList<CDecodedImage>(m_InitialCapacityIntra);
    private final ArrayList<CDecodedImage> m_ListOtherImages = new ArrayList<CDecodedImage>(m_InitialCapacity);
    private final ArrayList<CDecodedImage> m_ListCBCTImages = new ArrayList<CDecodedImage>(m_InitialCapacity);
    // liite
    private final ArrayList<CDecodedImage> m_ListBinaryImages = new ArrayList<CDecodedImage>(m_InitialCapacity);
    /**
     * Fixed view of six type lists used for selection, counting, thumbnails and sorting; the raw
     * ArrayList type makes each reader cast back to CDecodedImage.
     */
    private final ArrayList[] m_ImageLists = { m_ListPanImages, m_ListCephImages, m_ListIntraImages, m_ListPhotoImages, 
            m_ListOtherImages, m_ListCBCTImages };
    // liite
    private final ArrayList[] m_ImageListsAll = { m_ListPanImages, m_ListCephImages, m_ListIntraImages, m_ListPhotoImages, 
            m_ListOtherImages, m_ListCBCTImages, m_ListBinaryImages };
    /**
     * Null until addCStudy or setCStudies runs, so every reader checks it first; studies are
     * sorted by sortData only when they come in through addCStudy.
     */
    protected ArrayList<CStudy> m_CStudies = null;
    
    protected boolean m_bIsDirty = false;
    /**
     * Never written in this class; being protected, it is left for subclasses to set.
     */
    protected boolean m_bImagesLoaded = false;
    
    /**
     * Read by sortData each time it builds the image comparator; modes 2 and 3 compare the updated
     * date and time of the CImage instead of the image's own date and time.
     */
    protected int m_SortMode = 0; // 0 = ascending, 1 = descending, 2 = ascending updated, 3 = descending updated

    protected ImgContext(CPatient patient) {
        m_CPatient = patient;
    }
    
    public CPatient getPatient() {
        return m_CPatient;
    }
    
    public int getPatientID() {
        return m_CPatient.getPersonID();
    }
    
    protected String getName() {
        return m_CPatient.getName(0);
    }
    
    public void setSortMode(int mode) {
        m_SortMode = mode;
    }
    
    public boolean isDirty() {
        return m_bIsDirty;
    }
    
    public void setClean() {
        m_bIsDirty = false;
    }
    
    public boolean imagesLoaded() {
        return m_bImagesLoaded;
    }
    
    /**
     * Collects the CImage of each selected entry in the order pan, ceph, intra, photo, other,
     * CBCT; binary images are never included.
     */
    public LinkedList<CImage> getImageSelection() {
        LinkedList<CImage> selection = new LinkedList<CImage>();
        updateSelection(m_ListPanImages, selection);
        updateSelection(m_ListCephImages, selection);
        updateSelection(m_ListIntraImages, selection);
        updateSelection(m_ListPhotoImages, selection);
        updateSelection(m_ListOtherImages, selection);
        updateSelection(m_ListCBCTImages, selection);
        return selection;
    }
    
    private void updateSelection(ArrayList<CDecodedImage> images, LinkedList<CImage> selection) {
        if (images != null) {
            int size = images.size(); 
            for (int n = 0; n < size; ++n) {
                CDecodedImage cdimage = images.get(n);
                if (cdimage.isSelected()) {
                    selection.add(cdimage.getCImage());
                }
            }
        }
    }
    
    /**
     * Clears every selection first, so at most one image is selected after the call. The search
     * stops at the first matching ID, and a miss returns false with nothing selected. Binary
     * images are not searched.
     */
    public boolean setImageSelected(int imageID) {
        boolean selected = false;
        deselectAll();
        for (int n = 0; n < m_ImageLists.length && !selected; ++n) {
            ArrayList<CDecodedImage> images = m_ImageLists[n];
            int size = images.size();
            for (int i = 0; i < size && !selected; ++i) {
                CDecodedImage cdimage = images.get(i);
                if (cdimage.getImageID() == imageID) {
                    cdimage.setSelected(true);
                    selected = true;
                }
            }
        }        
        return selected;
    }
    
    /**
     * Counts only the six lists in m_ImageLists, so binary images are not included.
     */
    public int getImageCount() {
        int count = 0;
        for (int n = 0; n < m_ImageLists.length; ++n) {
            ArrayList<CDecodedImage> images = (ArrayList<CDecodedImage>) m_ImageLists[n];
            int size = images.size();
            count += size;
        }
        return count;
    }

    /**
     * Searches all seven lists, binary included. Within one list the last entry with the ID is
     * chosen and a single remove call is made, so each list loses at most one entry.
     */
    public boolean removeImage(int imageID) {
        boolean removed = false;
        // liite
        for (int n = 0; n < m_ImageListsAll.length; ++n) {
        	ArrayList<CDecodedImage> images = (ArrayList<CDecodedImage>) m_ImageListsAll[n];
            int size = images.size();
            CDecodedImage cdimageToBeRemoved = null;
            for (int i = 0; i < size; ++i) {
                CDecodedImage cdimage = images.get(i);
                if (cdimage.getImageID() == imageID) {
                    cdimageToBeRemoved = cdimage;
                }
            }
            if (cdimageToBeRemoved != null) {
                images.remove(cdimageToBeRemoved);
                removed = true;
            }
        }
        return removed;
    }
        
    /**
     * Finds the last study with the ID and returns true only when ArrayList.remove gives back a
     * non-null element; the decoded images stay in their lists.
     */
    public boolean removeStudy(int studyID) {
        int index = -1;
        if (m_CStudies != null) {
            int size = m_CStudies.size();
            for (int n = 0; n < size; ++n) {
                CStudy cstudy = m_CStudies.get(n);
                if (cstudy.getStudy().getStudyID() == studyID) {
                    index = n;
                }
            }
        }
        if (index >= 0) {
            if (m_CStudies.remove(index) != null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }
        
    /**
     * Unlike getImageSelection, returns the decoded wrappers themselves and skips null entries.
     */
    public LinkedList<CDecodedImage> getSelectedImages() {
        LinkedList<CDecodedImage> selectedImages = new LinkedList<CDecodedImage>();
        for (int n = 0; n < m_ImageLists.length; ++n) {
            ArrayList<CDecodedImage> images = (ArrayList<CDecodedImage>) m_ImageLists[n];
            int size = images.size();
            for (int i = 0; i < size; ++i) {
                CDecodedImage cdimage = images.get(i);
                if (cdimage != null) {
                    if (cdimage.isSelected()) {
                        selectedImages.add(cdimage);
                    }
                }
            }
        }
        return selectedImages;
    }
            
    /**
     * Its only effect is clearing selection when deselect is true; with false the loop leaves
     * every image unchanged.
     */
    public void resetThumbnails(boolean deselect) {
        for (int n = 0; n < m_ImageLists.length; ++n) {
            ArrayList<CDecodedImage> images = (ArrayList<CDecodedImage>) m_ImageLists[n];
            resetThumbnails(images, deselect);
        }        
    }
    
    private void resetThumbnails(ArrayList<CDecodedImage> images, boolean deselect) {
        if (images != null) {
            int size = images.size(); 
            for (int n = 0; n < size; ++n) {
                CDecodedImage cdimage = images.get(n);
                if (deselect) {
                    cdimage.setSelected(false);
                }
            }
        }
    }
            
    public void deselectAll() {
        for (int n = 0; n < m_ImageLists.length; ++n) {
            ArrayList<CDecodedImage> images = (ArrayList<CDecodedImage>) m_ImageLists[n];
            int size = images.size();
            for (int i = 0; i < size; ++i) {
                CDecodedImage cdimage = images.get(i);
                cdimage.setSelected(false);
            }
        }
    }
    
    /**
     * An existing study with the same ID wins and the new one is dropped. After adding, sortData
     * sorts the studies and also re-sorts every image list.
     */
    public void addCStudy(CStudy cstudy) {
        int id = cstudy.getStudy().getStudyID();
        CStudy cs = getCStudy(id);
        if (cs != null) {  // No replace
            return;
        }
        if (m_CStudies == null) {
            m_CStudies = new ArrayList<CStudy>(m_InitialCapacity);
        }
        m_CStudies.add(cstudy);        
        m_bIsDirty = true;
        
        // sort studies
        sortData();
    }
    
    /**
     * Takes the caller's list as is, without sorting it or checking for duplicate IDs.
     */
    protected void setCStudies(ArrayList<CStudy> cstudies) {
        m_CStudies = cstudies;
        m_bIsDirty = true;
    }
         
    /**
     * Records the size before adding, so the first image in an empty list triggers
     * resetThumbnails(false).
     */
    private void addImage(CDecodedImage cdimage, ArrayList<CDecodedImage> list) {
        int size = list.size();
        list.add(cdimage);
        if (size == 0) {
            resetThumbnails(false);
        }
        m_bIsDirty = true;
    }    
    
    /**
     * Intra images with a zero tooth mask go to the other list, which is why intra lookups fall
     * back to that list. Types with no branch here, CImage.TYPE_OTHER included, are not stored. No
     * list is re-sorted.
     */
    public void addImage(CDecodedImage cdimage) {
        int nImageType = cdimage.getImageInfo().getImageType();
        if (nImageType == CImage.TYPE_PAN) {
            addImage(cdimage, m_ListPanImages);
        } else if (nImageType == CImage.TYPE_CBCT) {
            addImage(cdimage, m_ListCBCTImages);
        } else if (nImageType == CImage.TYPE_CEPH) {
            addImage(cdimage, m_ListCephImages);
        } else if (nImageType == CImage.TYPE_INTRA) {
            if (cdimage.getImageInfo().getToothMask() != 0) {
                addImage(cdimage, m_ListIntraImages);
            } else {
                addImage(cdimage, m_ListOtherImages);
            }
        } else if (nImageType == CImage.TYPE_PHOTO) {
            addImage(cdimage, m_ListPhotoImages);
        // liite    
        } else if (nImageType == CImage.TYPE_BINARY) {
            addImage(cdimage, m_ListBinaryImages);
        }
    }
    
    /**
     * Null entries are skipped; every other entry goes through addImage in the order given.
     */
    public void addImages(AbstractList<CDecodedImage> cdimages) {
        for (CDecodedImage cdimage : cdimages) {
            if (cdimage != null) {
                addImage(cdimage);
            }
        }
    }
    
    /**
     * Returns the live internal list, so changes made by the caller change this context; unknown
     * types give null.
     */
    public ArrayList<CDecodedImage> getImages(int nImageType) {
        ArrayList<CDecodedImage> list = null;
        if (nImageType == CImage.TYPE_PAN) {
            list = m_ListPanImages;
        } else if (nImageType == CImage.TYPE_CEPH) {
            list = m_ListCephImages;
        } else if (nImageType == CImage.TYPE_INTRA) {
            list = m_ListIntraImages;
        } else if (nImageType == CImage.TYPE_PHOTO) {
            list = m_ListPhotoImages;
        } else if (nImageType == CImage.TYPE_OTHER) {
            list = m_ListOtherImages;
        } else if (nImageType == CImage.TYPE_CBCT) {
            list = m_ListCBCTImages;
        // liite
        } else if (nImageType == CImage.TYPE_BINARY) {
            list = m_ListBinaryImages;
        }
        return list;
    }
    
    /**
     * Builds a new list on each call, so adding to it leaves the context unchanged; binary images
     * are left out.
     */
    public ArrayList<CDecodedImage> getImages() {
        ArrayList<CDecodedImage> list = new ArrayList<CDecodedImage>();
        list.addAll(m_ListPanImages);
        list.addAll(m_ListCephImages);
        list.addAll(m_ListIntraImages);
        list.addAll(m_ListPhotoImages);
        list.addAll(m_ListOtherImages);
        list.addAll(m_ListCBCTImages);
        return list;
    }
    
    /**
     * Returns the live list, which is null until studies are set.
     */
    public ArrayList<CStudy> getCStudies() {
        return m_CStudies;
    }
    
    /**
     * Returns the first study whose ID matches, or null when there is no match or no list.
     */
    public CStudy getCStudy(int studyID) {
        if (m_CStudies == null) {
            return null;
        }
        int size = m_CStudies.size();
        CStudy cstudy = null;
        for (int n = 0; n < size; ++n) {
            cstudy = m_CStudies.get(n);
            if (cstudy.getStudy().getStudyID() == studyID) {
                return cstudy;
            }
        }
        return null;
    }
    
    
    /**
     * Linear search of the one list for the type; returns null for an unknown type or a missing
     * ID.
     */
    public CDecodedImage findImage(int imageType, int imageID) {
        ArrayList<CDecodedImage> list = getImages(imageType);
        if (list == null) {
            return null;
        }
        for (CDecodedImage cdimage : list) {
            if (cdimage.getImageID() == imageID) {
                return cdimage;
            }
        }
        return null;
    }
    
    /**
     * Tries the lists in the order intra, other, pan, ceph, photo, CBCT, binary and returns the
     * first hit, so an ID present in two lists resolves to the earlier one.
     */
    public CDecodedImage findImage(int imageID) {
        
        CDecodedImage cdimage = null;

        // Unknown type -> check all
        cdimage = findImage(CImage.TYPE_INTRA, imageID);
        if (cdimage == null) {
            cdimage = findImage(CImage.TYPE_OTHER, imageID);
        }
        if (cdimage == null) {
            cdimage = findImage(CImage.TYPE_PAN, imageID);
        }
        if (cdimage == null) {
            cdimage = findImage(CImage.TYPE_CEPH, imageID);
        }
        if (cdimage == null) {
            cdimage = findImage(CImage.TYPE_PHOTO, imageID);
        }
        if (cdimage == null) {
            cdimage = findImage(CImage.TYPE_CBCT, imageID);
        }
        // liite
        if (cdimage == null) {
            cdimage = findImage(CImage.TYPE_BINARY, imageID);
        }
        
        return cdimage;
    }
    
    /**
     * Groups the pan images through ImageTools by stack UID and maps the group for smartpanUID
     * back to decoded images by ID. Returns null when smartpanUID is null or no group has that
     * UID; IDs with no decoded image are left out.
     */
    public ArrayList<CDecodedImage> findSmartpanStack(String smartpanUID) {
        ArrayList<CDecodedImage> panImages = getImages(CImage.TYPE_PAN);
        if (panImages == null || smartpanUID == null) {
            return null;
        }
        LinkedList<CImage> cimages = ImageTools.extractCImagesFromCDecodedImage(panImages);
        HashMap<String, ArrayList<CImage>> stacksPerUID = ImageTools.groupStackImages(cimages, "notStacked");
        ArrayList<CImage> stack = stacksPerUID.get(smartpanUID);
        ArrayList<CDecodedImage> cdStack = null;
        if (stack != null) {
            cdStack = new ArrayList<CDecodedImage>();
            for (CImage cimage : stack) {
                CDecodedImage cdimage = findImage(cimage.getImageID());
                if (cdimage != null) {
                    cdStack.add(cdimage);
                }
            }
        }
        return cdStack;
    }
    
    /**
     * Must run after the images are added, because each link is made only to a decoded image
     * already in a list.
     */
    public void addImagesToStudies() {
        if (m_CStudies == null) {
            return;
        }
        
        int size = m_CStudies.size();
        CStudy cstudy = null;
        for (int n = 0; n < size; ++n) {
            cstudy = m_CStudies.get(n);
            attachStudyImages(cstudy);
        }
    }
    
    /**
     * For each study image of each template image, looks up the decoded image by the template
     * image's type and the study image's ID. An intra lookup that misses retries the other list,
     * matching how addImage files intra images without a tooth mask. When nothing is found, the
     * study image keeps whatever it held.
     */
    protected void attachStudyImages(CStudy cstudy) {
        CTemplate ctemplate = cstudy.getCTemplate();
        LinkedList<CTemplateImage> ctemplateImages = ctemplate.getCTemplateImages();
        if (ctemplateImages == null) {
            return;
        }
        for (CTemplateImage ctimage : ctemplateImages) {
            LinkedList<CStudyImage> cstudyImages = ctimage.getCStudyImages();
            if (cstudyImages != null) {
                for (CStudyImage csimage : cstudyImages) {
                    StudyImage simage = csimage.getStudyImage();
                    int id = simage.getImageID();
                    int type = ctimage.getImageType();
                    CDecodedImage cdimage = null;
                    cdimage = findImage(type, id);
                    if (cdimage == null) {
                        if (type == CImage.TYPE_INTRA) {
                            cdimage = findImage(CImage.TYPE_OTHER, id);
                        }
                    }
                    if (cdimage != null) {
                        csimage.setCDecodedImage(cdimage);
                    }
                }
            }
        }
    }
    
    /**
     * Image lists follow m_SortMode, while studies are always sorted descending by date and time
     * because bSortAsc stays false. Empty lists are skipped.
     */
    public void sortData() {
        boolean bSortAsc = false; // Default
        for (int n = 0; n < m_ImageLists.length; ++n) {
            ArrayList<CDecodedImage> images = (ArrayList<CDecodedImage>) m_ImageLists[n];
            if (images != null && images.size() > 0) {
                Collections.sort(images, new CDecodedImageComparator(m_SortMode));
            }
        }
        if (m_CStudies != null && m_CStudies.size() > 0) {
            Collections.sort(m_CStudies, new CStudyComparator(bSortAsc));
        }        
    }
    
    /**
     * Compares by date, then by time when the dates are equal, using subtraction, and flips the
     * sign for the descending modes 1 and 3. Example: dates 5 and 3 give 2, placing the first
     * image after the second in mode 0 and before it in mode 1.
     */
    private class CDecodedImageComparator implements Comparator {
        protected boolean m_bSortAsc = true;
        protected int m_Mode = 0;
        public CDecodedImageComparator(int mode) {
            m_bSortAsc = mode == 0 || mode == 2;
            m_Mode = mode;
        }
        public int compare(Object o1, Object o2) {
            // Objects of another type compare as equal, so the stable Collections.sort leaves them
            // in their current order.
            if (!(o1 instanceof CDecodedImage) || !(o2 instanceof CDecodedImage)) {
                return 0;
            }
            
            CDecodedImage cdimage1 = (CDecodedImage)o1;
            CDecodedImage cdimage2 = (CDecodedImage)o2;
            
            int date1, date2;
            if (m_Mode == 0 || m_Mode == 1) {
                date1 = cdimage1.getImageInfo().getImageDate();
                date2 = cdimage2.getImageInfo().getImageDate();                
            } else {
                date1 = cdimage1.getCImage().getUpdatedDate();
                date2 = cdimage2.getCImage().getUpdatedDate();                
            }
            int result = date1 - date2;
            if (result == 0) {
                int time1, time2;
                if (m_Mode == 0 || m_Mode == 1) {
                    time1 = cdimage1.getImageInfo().getImageTime();
                    time2 = cdimage2.getImageInfo().getImageTime();
                } else {
                    time1 = cdimage1.getCImage().getUpdatedTime();
                    time2 = cdimage2.getCImage().getUpdatedTime();
                }
                result = time1 - time2;
            }
            if (!m_bSortAsc) {
                result = -result;
            }
            return result;
        }
    }
    
    /**
     * Same scheme as the image comparator, applied to the study date and then the study time.
     */
    private class CStudyComparator implements Comparator {
        protected boolean m_bSortAsc = true;
        public CStudyComparator(boolean bSortAsc) {
            m_bSortAsc = bSortAsc;
        }
        public int compare(Object o1, Object o2) {
            if (!(o1 instanceof CStudy) || !(o2 instanceof CStudy)) {
                return 0;
            }
            
            Study study1 = ((CStudy)o1).getStudy();
            Study study2 = ((CStudy)o2).getStudy();
            
            int result = study1.getStudyDate() - study2.getStudyDate();
            if (result == 0) {
                result = study1.getStudyTime() - study2.getStudyTime();
            }
            if (!m_bSortAsc) {
                result = -result;
            }
            return result;
        }
    }
    
}
