package sellemex.tools;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.LinkedList;

import sellemex.typesg.Annotation;
import sellemex.typesg.AnnotationVertex;
import sellemex.typesg.ImageAttrib;
import sellemex.typesg.View3d;
import sellemex.typesg.ViewAttrib;

/** Transfer object holding the views, annotations and attributes of an image
 * 
 */
public class CImageContent implements Serializable {
    
    /**
     * The fields are Hashtables and LinkedLists, so serializing this object also requires View3d,
     * ViewAttrib, Annotation, AnnotationVertex and ImageAttrib to be serializable.
     */
    private static final long serialVersionUID = 1L;
	
	/** Views with their attributes
	 */
	Hashtable<View3d, LinkedList<ViewAttrib>> m_CViews = new Hashtable<View3d, LinkedList<ViewAttrib>>();
	Hashtable<Annotation, LinkedList<AnnotationVertex>> m_CAnnotations = new Hashtable<Annotation, LinkedList<AnnotationVertex>>();
	private LinkedList<ImageAttrib> m_ImageAttribs = new LinkedList<ImageAttrib>();
	
	/** Sets the views of the current image
	 *  @param cviews Views with their attributes
	 */
	public void setCViews (Hashtable<View3d, LinkedList<ViewAttrib>> cviews) {
		// Stores the caller's table itself, not a copy, so later changes by the caller show
		// through; null is accepted and replaces the empty default.
		m_CViews = cviews;
	} 

	/** Returns the views of the current image
	 *  @return Views with their attributes
	 */
	public Hashtable<View3d, LinkedList<ViewAttrib>> getCViews () {
		return m_CViews;
	} 
	
	/**
	 * Annotations are keyed by Annotation, so two keys that are equal under equals() collapse into
	 * one entry with a single vertex list.
	 */
	public Hashtable<Annotation, LinkedList<AnnotationVertex>> getCAnnotations() {
		return m_CAnnotations;
	}
	public void setCAnnotations(Hashtable<Annotation, LinkedList<AnnotationVertex>> cannotations) {
		m_CAnnotations = cannotations;
	}
	/**
	 * Like the other setters, this keeps the caller's list itself and accepts null.
	 */
	public void setImageAttribs(LinkedList<ImageAttrib> attribs) {
		m_ImageAttribs = attribs;
	}
	public LinkedList<ImageAttrib> getImageAttribs() {
		return m_ImageAttribs;
	}
}
