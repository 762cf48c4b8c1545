package sellemex.types;

import java.io.Serializable;

import sellemex.typesg.StudyImage;

/**
 * An image of a study, with the decoded image once ImgContext has attached it.
 */
public class CStudyImage implements Serializable {
	private StudyImage m_StudyImage;
	/**
	 * Transient, so the decoded image is not serialized and is null after deserialization until
	 * set again.
	 */
	private transient CDecodedImage m_CDecodedImage;

	public CStudyImage(StudyImage studyImage) {
		m_StudyImage = studyImage;
	}

	public StudyImage getStudyImage() {
		return m_StudyImage;
	}

	public CDecodedImage getCDecodedImage() {
		return m_CDecodedImage;
	}

	public void setCDecodedImage(CDecodedImage cdimage) {
		m_CDecodedImage = cdimage;
	}
}
