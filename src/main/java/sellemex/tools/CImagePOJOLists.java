package sellemex.tools;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;

import sellemex.typesg.Annotation;
import sellemex.typesg.AnnotationVertex;
import sellemex.typesg.ImageAttrib;
import sellemex.typesg.ImageParam;

public class CImagePOJOLists implements Serializable {
    
    /**
     * With a fixed version id, adding fields stays readable from older serialized data; the new
     * fields are then left null, not given their initializers.
     */
    private static final long serialVersionUID = 1L;
	
	/** List of image parameters
	 */
	private LinkedList<ImageParam> m_ImageParams = new LinkedList<ImageParam>();
		
	/** List of image attributes
	 */
	private LinkedList<ImageAttrib> m_ImageAttribs = new LinkedList<ImageAttrib>();
	
	/** List of annotations for images / views
	 */
	private Hashtable<Annotation, LinkedList<AnnotationVertex>> m_Annotations = new Hashtable<Annotation, LinkedList<AnnotationVertex>>();
	
	/** List of image filter operations
	 */
	private LinkedList<CImageOpPOJO> m_CImageOpPOJOs = new LinkedList<CImageOpPOJO>();

	/** Sets list of image parameters
	 *  @param imageparams
	 */
	public void setImageParams (LinkedList<ImageParam> imageparams) {
		// The setters keep the caller's collection itself and accept null, so getters may return
		// null after a set.
		m_ImageParams = imageparams;
	} 
	
	/** Gets list of image parameters
	 *  @return List of image params
	 */
	public LinkedList<ImageParam> getImageParams () {
		return m_ImageParams;
	} 

	public void setImageAttribs(LinkedList<ImageAttrib> imageAttribs) {
		this.m_ImageAttribs = imageAttribs;
	}
	public LinkedList<ImageAttrib> getImageAttribs() {
		return m_ImageAttribs;
	}
	public Hashtable<Annotation, LinkedList<AnnotationVertex>> getAnnotations() {
		return m_Annotations;
	}
	/**
	 * Annotation keys must have stable equals and hashCode, or lookups fail after the instances
	 * are deserialized.
	 */
	public void setAnnotations(Hashtable<Annotation, LinkedList<AnnotationVertex>> annotations) {
		this.m_Annotations = annotations;
	}
	
	/**
	 * The filter operations are kept in list order; that order is also the order written by
	 * serialization.
	 */
	public void setImageOpPOJOs(LinkedList<CImageOpPOJO> imageOpPOJOs) {
		this.m_CImageOpPOJOs = imageOpPOJOs;
	}
	public LinkedList<CImageOpPOJO> getImageOpPOJOs() {
		return m_CImageOpPOJOs;
	}

}
