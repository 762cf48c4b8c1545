package sellemex.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import sellemex.typesg.Template;
import sellemex.typesg.TemplateImage;

/**
 * Holds a Template bean and its template images, and answers layout, selection and free slot
 * queries over them.
 */
public class CTemplate implements Serializable {
	// Default template width and height
	public static final int TEMPLATE_WIDTH = 1024;
	public static final int TEMPLATE_HEIGHT = 768;

	private Template m_Template;
	private LinkedList<CTemplateImage> m_CTemplateImages;

	private CTemplate() {
	}

	public CTemplate(Template template) {
		m_Template = template;
		m_CTemplateImages = new LinkedList<CTemplateImage>();
	}

	public CTemplate(Template template, LinkedList<CTemplateImage> ctemplateImages) {
		m_Template = template;
		m_CTemplateImages = ctemplateImages;
	}
	
	public Template getTemplate() {
		return m_Template;
	}

	public LinkedList<CTemplateImage> getCTemplateImages() {
		if (m_CTemplateImages == null) {
			return new LinkedList<CTemplateImage>();
		}
		return m_CTemplateImages;
	}

	/**
	 * Get image in col and row if available.
	 * 
	 * @param row
	 * @param col
	 * @return
	 */
	public CTemplateImage getImageByRowAndCol(int row, int col) {
		if (m_CTemplateImages != null) {
			for (CTemplateImage ctimage : m_CTemplateImages) {
				TemplateImage timage = ctimage.getTemplateImage();
				// X is compared with col and Y with row; the first image at that position wins.
				if (timage.getX() != col || timage.getY() != row) {
					continue;
				}
				return ctimage;
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Get next empty image from template.
	 * 
	 * @param imageType
	 * @param expOrder
	 * @param cimagingPlan
	 * @return
	 */
	public CTemplateImage getNextFree(int imageType, int expOrder,
			CImagingPlan cimagingPlan) {
		// Returns the first non-void image with no assigned study images, the requested type and
		// an exposure order above expOrder, in list order rather than lowest order.
		if (m_CTemplateImages != null) {
			for (CTemplateImage ctimage : m_CTemplateImages) {
				if (ctimage.isVoid()) {
					continue;
				}
				LinkedList<CStudyImage> csimages = ctimage.getCStudyImages();
				// An empty but non-null list still counts as occupied here.
				if (csimages != null) {
					continue;
				}
				TemplateImage timage = ctimage.getTemplateImage();
				if (timage.getImageType() == imageType
						&& timage.getExposureOrder() > expOrder) {

					// Skip image if not free in imaging plan
					if (cimagingPlan != null) {
						int timageID = timage.getTemplateImageID();
						// When a plan is given, the slot must also be free in that plan.
						if (cimagingPlan.findFreeImage(imageType, 0, timageID) == null) {
							continue;
						}
					}
					
					return ctimage;
				}
			}
		} else {
			return null;
		}
		return null;
	}

	/**
	 * Is image present inside this template
	 * 
	 * @param imageID
	 * @return
	 */
	public boolean isImageInStudy(int imageID) {
		if (m_CTemplateImages != null) {
			for (CTemplateImage ctimage : m_CTemplateImages) {
				LinkedList<CStudyImage> cstudyImages = ctimage
						.getCStudyImages();
				if (cstudyImages == null) {
					continue;
				}
				for (CStudyImage cstudyImage : cstudyImages) {
					int id = cstudyImage.getStudyImage().getImageID();
					if (id == imageID) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Is at least one image selected
	 * 
	 * @return
	 */
	public boolean isSelection() {
		if (m_CTemplateImages != null) {
			for (CTemplateImage ctimage : m_CTemplateImages) {
				if (ctimage.isSelected()) {
					return true;
				}
			}
		} else {
			return false;
		}
		return false;
	}

	/**
	 * Select or deselect all images from template
	 * 
	 * @param select
	 */
	public void selectAll(boolean select) {
		if (m_CTemplateImages != null) {
			for (CTemplateImage ctimage : m_CTemplateImages) {
				if (ctimage.isVoid()) {
					continue;
				}
				ctimage.setSelected(select);
			}
		} else {
			return;
		}
	}

	public String getDescription() {
		return m_Template.getDescription();
	}

	public int getTemplateID() {
		return m_Template.getTemplateID();
	}

	public int getNumImageTypes() {
		int nTypes = 0;
		int[] types = getImageTypeArr();
		// Only type indexes 1 to 5 are counted; index 0 and 6 to 9 are ignored.
		if (types[1] > 0) {
			nTypes++;
		}
		if (types[2] > 0) {
			nTypes++;
		}
		if (types[3] > 0) {
			nTypes++;
		}
		if (types[4] > 0) {
			nTypes++;
		}
		if (types[5] > 0) {
			nTypes++;
		}
		return nTypes;
	}

	public int getTypeOfImages() {
		int[] types = getImageTypeArr();
		int type = -1;
		// Returns the highest type index present, or -1 when there are no non-void images.
		for (int n = 0; n < types.length; n++) {
			if (types[n] > 0) {
				type = n;
			}
		}
		return type;
	}

	/**
	 * Returns the amount of the different image types. (example:
	 * arr[LConst.OPG]=3
	 * 
	 * @return
	 */
	public int[] getImageTypeArr() {
		// Indexed directly by image type, so a type outside 0 to 9 throws
		// ArrayIndexOutOfBoundsException.
		int[] types = new int[10];
		for (CTemplateImage ctimage : m_CTemplateImages) {
			if (ctimage.isVoid()) {
				continue;
			}
			types[ctimage.getImageType()]++;
		}
		return types;
	}

	public static double getDefaultAspectRatio() {
		return 0.75;
	}

	/**
	 * Marks a template image deleted and adjust all other images in template
	 * accordingly.
	 * 
	 * @param ctemplateImage
	 */
	public void deleteTemplateImage(CTemplateImage ctemplateImage) {
		int nExpOrder = ctemplateImage.getExposureOrder();
		// Images after the deleted one move down by one so exposure orders stay consecutive; for
		// example deleting order 2 of 1,2,3,4 gives 1,2,3.
		if (nExpOrder > 0) {
			Iterator<CTemplateImage> it = m_CTemplateImages.iterator();
			CTemplateImage ctimage = null;
			while (it.hasNext()) {
				ctimage = it.next();
				TemplateImage timage = ctimage.getTemplateImage();
				// only active images are renumbered
				if (timage.getStatus() != 1) {
					continue;
				}
				int ord = timage.getExposureOrder();
				if (ord > nExpOrder) {
					ord--;
					timage.setExposureOrder(ord);
				}
			}
		}
		// mark as deleted
		ctemplateImage.getTemplateImage().setStatus(3);
	}
	
	/**
	 * Clone template.
	 * 
	 * @return CTemplate clone
	 */
	public CTemplate cloneTemplate() {
		Template template = new Template(m_Template);
		LinkedList<CTemplateImage> ctemplateImages = new LinkedList<CTemplateImage>();
		Iterator<CTemplateImage> it = m_CTemplateImages.iterator();
		CTemplateImage ctimage = null;
		while (it.hasNext()) {
			ctimage = it.next();
			// Copies only the template image and its size; selection and assigned study images are
			// not carried over.
			CTemplateImage cti = new CTemplateImage(ctimage);
			ctemplateImages.add(cti);
		}
		return new CTemplate(template, ctemplateImages);
	}
	
	/**
	 * Find template by id.
	 * 
	 * @param templates
	 *            all templates
	 * @param templateID
	 *            id of template to find
	 * @return found template
	 */
	public static Template findTemplate(LinkedList<Template> templates, int templateID) {
		for (Template temp : templates) {
			if (temp.getTemplateID() == templateID) {
				return temp;
			}
		}
		return null;
	}
}
