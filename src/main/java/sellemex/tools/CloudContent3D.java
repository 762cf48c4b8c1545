/*
 * Serializable carrier for one 3D view set: views mapped to their attribute lists, annotations
 * mapped to their vertices, image attributes, a patient and an image info. Setters keep the passed
 * references as they are. The getters for views, image attributes, patient and image info first
 * set the IDs of the held objects to zero, so what they hand out has no IDs. getAnnotations
 * returns its table unchanged.
 */
package sellemex.tools;

import java.io.Serializable;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.LinkedList;

import sellemex.typesg.Annotation;
import sellemex.typesg.AnnotationVertex;
import sellemex.typesg.ImageAttrib;
import sellemex.typesg.ImageInfo;
import sellemex.typesg.View3d;
import sellemex.typesg.ViewAttrib;

import solmetra.typesg.Person;

/**
 * This object brings the view informations to the cloud.<br>
 */
public class CloudContent3D implements Serializable
{
	private static final long serialVersionUID = 1L ;

	/**
	 * Each view is a key whose value is that view's attribute list; getCViews zeroes the IDs of
	 * both.
	 */
	private Hashtable< View3d, LinkedList< ViewAttrib >>	m_CViews;
	private Hashtable< Annotation, LinkedList< AnnotationVertex >>	m_Annotations;							//!< Annotations with their vertices
	private LinkedList< ImageAttrib >					m_ImageAttribs;
	private Person										m_Patient;
	private ImageInfo									m_ImageInfo;

	/**
	 * Creates a new CloudContent3D object
	 */
	public CloudContent3D()
	{
		m_CViews		= new Hashtable< View3d, LinkedList< ViewAttrib >>( );
		m_Annotations	= new Hashtable< Annotation, LinkedList< AnnotationVertex >>( );
		m_ImageAttribs 	= new LinkedList< ImageAttrib >();
		m_Patient		= new Person();
		m_ImageInfo		= new ImageInfo();
	}
	

	public void setCViews( Hashtable< View3d, LinkedList< ViewAttrib >> cviews )
	{
		this.m_CViews	= cviews;
	}


	/**
	 * Zeroes every view ID and every attribute ID in the stored objects themselves, then returns
	 * that same table, so the reset also holds for later callers.
	 */
	public Hashtable< View3d, LinkedList< ViewAttrib >> getCViews( )
	{
		Enumeration< View3d > 				e;
		View3d								view;
		LinkedList< ViewAttrib >			attribs;

		e = m_CViews. keys( );
		while( e. hasMoreElements( ))
		{
			view		= e.nextElement( );
			attribs		= m_CViews. get( view );
			view. setViewID( 0 );
			for( ViewAttrib attrib : attribs )
			{
				attrib. setAttribID( 0 );
			}
		}
		
		return m_CViews;
	}
	
	public Hashtable< Annotation, LinkedList< AnnotationVertex >> getAnnotations( )
	{
		return m_Annotations;
	}
	
	public void setAnnotations( Hashtable< Annotation, LinkedList< AnnotationVertex >>annotations )
	{
		this.m_Annotations = annotations;
	}
	

	public void setImageAttribs( LinkedList< ImageAttrib > attribs )
	{
		this.m_ImageAttribs = attribs;
	}
	
	public LinkedList< ImageAttrib > getImageAttribs( )
	{
		for( ImageAttrib attrib : m_ImageAttribs )		
			attrib. setAttribID( 0 );
		
		return m_ImageAttribs;
	}

	public void setPatient( Person patient )
	{
		m_Patient		= patient;
	}
	
	/**
	 * Zeroes the ID of the held Person before returning it; if setPatient was given null, this
	 * call throws a NullPointerException.
	 */
	public Person getPatient( )
	{
		m_Patient. setPersonID( 0 );
		return m_Patient;
	}
	
	
	public void setImageInfo( ImageInfo info )
	{
		m_ImageInfo       = info;
	}
	
	public ImageInfo getImageInfo( )
	{
		m_ImageInfo. setImageID( 0 );
		return m_ImageInfo;
	}
	
	
}
