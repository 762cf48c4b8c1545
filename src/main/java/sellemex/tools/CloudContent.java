/*
 * Serializable holder that carries image infos, image POJOs, lists of POJOs and one patient
 * together as one object; each field has its own getter and setter, with no logic between them.
 */
package sellemex.tools;

import java.io.Serializable;
import java.util.LinkedList;

import sellemex.typesg.ImageInfo;

import solmetra.typesg.Person;

public class CloudContent implements Serializable
{
	 private LinkedList< ImageInfo >			m_ImageInfos;
	 private LinkedList< CImagePOJO > 			m_ImagePOJOs;
	 private LinkedList< CImagePOJOLists >		m_ImagePOJOLists;
	 private Person								m_Patient;

	/**
	 * Starts every field with an empty list or a new Person, so getters return non-null values
	 * until a setter is passed null.
	 */
	public CloudContent()
	{
		m_ImageInfos		= new LinkedList< ImageInfo >();
		m_ImagePOJOs		= new LinkedList< CImagePOJO >();
		m_ImagePOJOLists	= new LinkedList< CImagePOJOLists >();
		m_Patient			= new Person();
	}
	
	public void setImageInfos( LinkedList< ImageInfo > iis )
	{
		this.m_ImageInfos = iis;
	}
	public LinkedList< ImageInfo > getImageInfos( )
	{
		return m_ImageInfos;
	}
	
	public void setImagePOJOs( LinkedList<CImagePOJO> pojos )
	{
		this.m_ImagePOJOs = pojos;
	}
	
	public LinkedList< CImagePOJO > getImagePOJOs( )
	{
		return this.m_ImagePOJOs;
	}

	public void setImagePOJOLists( LinkedList<CImagePOJOLists> pojos )
	{
		this.m_ImagePOJOLists = pojos;
	}
	
	public LinkedList< CImagePOJOLists > getImagePOJOLists( )
	{
		return this.m_ImagePOJOLists;
	}
	
	public void setPatient( Person patient )
	{
		this.m_Patient = patient;
	}
	
	public Person getPatient( )
	{
		return this.m_Patient;
	}
	
}
