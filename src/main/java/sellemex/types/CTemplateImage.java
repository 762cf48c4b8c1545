/*
 * Wraps one TemplateImage slot of a template, adding a default width and height chosen from its
 * image type, a selection flag and the list of study images placed in it. Width and height are
 * swapped for the 90 and 270 degree orientations in getWidth, getHeight and getRect. The size
 * fields live only here, while type, order and position are read from and written to the record.
 */
package sellemex.types;

import java.awt.Rectangle;
import java.io.Serializable;
import java.util.LinkedList;

import sellemex.typesg.TemplateImage;

public class CTemplateImage implements Serializable {

	/**
	 * Default width and height pairs per image type, picked in setImageType.
	 */
	public final static int PAN_WIDTH = 2000;
	public final static int PAN_HEIGHT = 1000;
	public final static int CEPH_WIDTH = 1100;
	public final static int CEPH_HEIGHT = 1100;
	public final static int INTRA_WIDTH = 500;
	public final static int INTRA_HEIGHT = 350;
	public final static int PHOTO_WIDTH = 600;
	public final static int PHOTO_HEIGHT = 600;

	/**
	 * Image orientations in degrees
	 */
	public final static int OR_RIGHT = 0;
	/**
	 * Only OR_TOP and OR_BOTTOM change sizing: they swap width and height.
	 */
	public final static int OR_TOP = 90;
	public final static int OR_LEFT = 180;
	public final static int OR_BOTTOM = 270;

	/**
	 * Image alignment in image when filling.
	 */
	public final static int ALIGN_CENTER = 0;
	/**
	 * Vertical and horizontal values share numbers, so ALIGN_TOP equals ALIGN_LEFT and
	 * ALIGN_BOTTOM equals ALIGN_RIGHT; the axis decides which is meant.
	 */
	public final static int ALIGN_TOP = 1;
	public final static int ALIGN_BOTTOM = 2;
	public final static int ALIGN_LEFT = 1;
	public final static int ALIGN_RIGHT = 2;
	
	private TemplateImage m_TemplateImage;
	private int m_Width;
	private int m_Height;
	private boolean m_IsSelected;
	private LinkedList<CStudyImage> m_CStudyImages;

	public CTemplateImage(TemplateImage templateImage) {
		m_TemplateImage = templateImage;

		int imageType = templateImage.getImageType();
		// Runs setImageType with the record's own type so the default size is set; it also writes
		// that same type back to the record.
		setImageType(imageType);
	}

	/**
	 * Clone of TemplateImage.
	 * 
	 * @param ctimage
	 */
	public CTemplateImage(CTemplateImage ctimage) {
		// Only the record and size are copied; the copy starts unselected with a null study image
		// list.
		m_TemplateImage = new TemplateImage(ctimage.m_TemplateImage);
		m_Width = ctimage.m_Width;
		m_Height = ctimage.m_Height;
	}

	/**
	 * Set default image width and height based on image type.
	 * 
	 * @param imageType
	 */
	public void setImageType(int imageType) {
		switch (imageType) {
		case CImage.TYPE_PAN:
			m_Width = PAN_WIDTH;
			m_Height = PAN_HEIGHT;
			break;
		case CImage.TYPE_CEPH:
			m_Width = CEPH_WIDTH;
			m_Height = CEPH_HEIGHT;
			break;
		case CImage.TYPE_INTRA:
			m_Width = INTRA_WIDTH;
			m_Height = INTRA_HEIGHT;
			break;
		case CImage.TYPE_PHOTO:
			m_Width = PHOTO_WIDTH;
			m_Height = PHOTO_HEIGHT;
			break;
		default:
			// Unknown types get the intra size, 500 by 350.
			m_Width = INTRA_WIDTH;
			m_Height = INTRA_HEIGHT;
			break;
		}
		m_TemplateImage.setImageType(imageType);
	}

	public int getImageType() {
		return m_TemplateImage.getImageType();
	}

	public int getTemplateID() {
		return m_TemplateImage.getTemplateID();
	}

	public int getTemplateImageID() {
		return m_TemplateImage.getTemplateImageID();
	}

	public TemplateImage getTemplateImage() {
		return m_TemplateImage;
	}

	public int getExposureOrder() {
		return m_TemplateImage.getExposureOrder();
	}

	public void setExposureOrder(int order) {
		m_TemplateImage.setExposureOrder(order);
	}

	public int getSendOrder() {
		return m_TemplateImage.getSendOrder();
	}

	public void setSendOrder(int order) {
		m_TemplateImage.setSendOrder(order);
	}

	public boolean isVoid() {
		// Any nonzero flag counts as void.
		if (m_TemplateImage.getIsVoid() != 0) {
			return true;
		}
		return false;
	}

	public int getToothMask() {
		return m_TemplateImage.getToothMask();
	}

	public int getOrientation() {
		return m_TemplateImage.getOrientation();
	}

	public int getWidth() {
		int orientation = m_TemplateImage.getOrientation();
		// For example, a panoramic slot at OR_TOP reports width 1000, its stored height.
		if (orientation == OR_TOP || orientation == OR_BOTTOM) {
			return m_Height;
		}
		return m_Width;
	}

	public int getHeight() {
		int orientation = m_TemplateImage.getOrientation();
		if (orientation == OR_TOP || orientation == OR_BOTTOM) {
			return m_Width;
		}
		return m_Height;
	}

	/**
	 * Get rectangle of template image in template.
	 * 
	 * @return
	 */
	public Rectangle getRect() {
		Rectangle rect = new Rectangle();
		getRect(rect);
		return rect;
	}

	/**
	 * Fills the caller's rectangle, so one Rectangle can be reused across calls.
	 */
	public void getRect(Rectangle rect) {
		// The record's X and Y give the position within the template.
		rect.x = m_TemplateImage.getX();
		rect.y = m_TemplateImage.getY();
		int orientation = m_TemplateImage.getOrientation();
		if (orientation == OR_TOP || orientation == OR_BOTTOM) {
			rect.width = m_Height;
			rect.height = m_Width;
		} else {
			rect.width = m_Width;
			rect.height = m_Height;
		}
	}

	public void setSelected(boolean selected) {
		this.m_IsSelected = selected;
	}

	public boolean isSelected() {
		return m_IsSelected;
	}

	/**
	 * Get first assigned image to this template image.
	 * 
	 * @return
	 */
	public CStudyImage getTopmostStudyImage() {
		if (m_CStudyImages != null && m_CStudyImages.size() > 0) {
			return m_CStudyImages.getFirst();
		}
		return null;
	}

	public LinkedList<CStudyImage> getCStudyImages() {
		// May return null until a list is set or an image is added.
		return m_CStudyImages;
	}

	/**
	 * Get CStudyImage in this template image.
	 * 
	 * @return
	 */
	public CStudyImage getCStudyImage(int imageID) {
		if (m_CStudyImages != null) {
			for (CStudyImage cstudyImage : m_CStudyImages) {
				if (cstudyImage.getStudyImage().getImageID() == imageID) {
					return cstudyImage;
				}
			}
		}
		return null;
	}

	public void setCStudyImages(LinkedList<CStudyImage> cstudyImages) {
		m_CStudyImages = cstudyImages;
	}

	public void addCStudyImage(CStudyImage cstudyImage) {
		if (m_CStudyImages == null) {
			m_CStudyImages = new LinkedList<CStudyImage>();
		}
		// addFirst keeps the newest image at the front, which is the one getTopmostStudyImage
		// returns.
		m_CStudyImages.addFirst(cstudyImage);
	}

	public void removeCStudyImage(CStudyImage cstudyImage) {
		if (m_CStudyImages != null) {
			// Removes the first element equal to the argument; emptying the list leaves it empty,
			// not null.
			m_CStudyImages.remove(cstudyImage);
		}
	}
}
