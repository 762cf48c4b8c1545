/*
 * Pairs a Study record with its CTemplate and finds study images by walking the template's slots
 * and the images assigned to each. A missing study or template gives id 0, an empty list or null.
 */
package sellemex.types;

import java.io.Serializable;
import java.util.LinkedList;

import sellemex.typesg.Study;

public class CStudy implements Serializable {
	private Study m_Study;
	private CTemplate m_CTemplate;

	private CStudy() {
	}

	/**
	 * Constructor.
	 * 
	 * @param study
	 *            study table set bean
	 * @param ctemplate
	 *            container for template and corresponding images
	 */
	public CStudy(Study study, CTemplate ctemplate) {
		m_Study = study;
		m_CTemplate = ctemplate;
	}

	public CTemplate getCTemplate() {
		return m_CTemplate;
	}

	public int getStudyID() {
		// Returns 0 when no Study is set.
		int id = 0;
		if (m_Study != null) {
			id = m_Study.getStudyID();
		}
		return id;
	}

	public Study getStudy() {
		return m_Study;
	}

	public void setStudy(Study study) {
		m_Study = study;
	}

	public LinkedList<CTemplateImage> getCTemplateImages() {
		if (m_CTemplate == null) {
			// This empty list is new on each call, so adding to it stores nothing in the study.
			return new LinkedList<CTemplateImage>();
		}

		return m_CTemplate.getCTemplateImages();
	}

	public CStudyImage findImageByID(int imageID) {
		if (m_CTemplate == null) {
			return null;
		}
		LinkedList<CTemplateImage> ctemplateImages = m_CTemplate
				.getCTemplateImages();
		if (ctemplateImages == null) {
			return null;
		}

		// Slots are searched in template order and images within a slot in list order; the first
		// image whose id matches wins.
		for (CTemplateImage ctimage : ctemplateImages) {
			LinkedList<CStudyImage> cstudyImages = ctimage.getCStudyImages();
			if (cstudyImages == null) {
				continue;
			}
			for (CStudyImage csimage : cstudyImages) {
				if (csimage.getStudyImage().getImageID() == imageID) {
					return csimage;
				}
			}
		}
		return null;
	}
}
