/*
 * Groups one Module record with its list of Feature records and gives lookups over them.
 * getFeatureCodes turns the module code and each feature code into FeatureCode instances, which
 * CLicense uses to list and test licensed features. getFeature finds a feature by its integer
 * code. isDirty reports a change in the module or in any feature. clone makes separate copies,
 * while the copy constructor shares them.
 */
package obrera.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import obrera.typesg.Feature;
import obrera.typesg.Module;

public class CModule implements Serializable
{
	// Cdata
	private Module   				m_Module; 
	private LinkedList<Feature>     m_Features;
	
	/*
	 * Constructors 
	 */
	public CModule()
	{
		m_Module = new Module();
		m_Features = new LinkedList<Feature>();
	}
	public CModule(Module module, LinkedList<Feature> features)
	{
		m_Module = module;
		m_Features = features;
	}
	public CModule(CModule cmodule)
	{
		// Shares the same Module and feature list with cmodule, so changes through either object
		// are seen by both.
		m_Module = cmodule.m_Module;
		m_Features = cmodule.m_Features;
	}
	
	/**
	 * Module is cloneable
	 */
	public CModule clone()
	{
		// Builds a new Module and a new list holding a new Feature per entry, so the copy's list
		// is not shared with this one.
		Module module = new Module(m_Module);
		
		LinkedList<Feature> 	features = new LinkedList<Feature>();
		Iterator<Feature> iterator = m_Features.iterator();
		while (iterator.hasNext())
		{
			Feature feature = iterator.next();
			Feature lf = new Feature(feature);
			features.add(lf);
		}
		
		CModule cmodule = new CModule(module, features);
		return(cmodule);
	}
	
	/**
	 * isDirty
	 * @return boolean whether values are dirty or not
	 */
	public boolean isDirty()
	{
		// The module record is checked first. Features are scanned only when it is clean, stopping
		// at the first dirty one, and a null list counts as no features.
		boolean bDirty = m_Module.isDirty();
		
		// Dig each feature
		if (m_Features != null && bDirty == false)
		{
			Iterator<Feature> iterator = m_Features.iterator();
			while (iterator.hasNext())
			{
				Feature lf = iterator.next();
				if (lf.isDirty())
				{
					bDirty = true;
					break;
				}
			}
		}
		return (bDirty);		
		
	}
	
	/*
	 * Getters
	 */
	public Module getModule()
	{
		return (m_Module);
	}
	public int  getModuleID()
	{
		return(m_Module.getModuleID());
	}
	public FeatureCode getModuleCode()
	{
		// fromInt gives null for a code with no FeatureCode instance; getModuleCodeInt returns the
		// raw value instead.
		return(FeatureCode.fromInt(m_Module.getModuleCode()));
	}
	public int  getModuleCodeInt() 
	{
		return(m_Module.getModuleCode());
	}
	public int  getNumberUsers()
	{
		return(m_Module.getNumberUsers());
	}
	
	/*
	 * Setters
	 */
	public void setModuleID(int id)
	{
		m_Module.setModuleID(id);
	}
	public void setModuleCode(FeatureCode code)
	{
		m_Module.setModuleCode(code.intValue());
	}
	public LinkedList<Feature> getFeatures()
	{
		return(m_Features);
	}
	public void setFeatures(LinkedList<Feature> features)
	{
		m_Features = features;
	}
	public Feature getFeature(int code)
	{
		// Linear scan that returns the first feature with the code, or null when none matches or
		// the list is null.
		if (m_Features != null)
		{
			Iterator<Feature> iterator = m_Features.iterator();
			while  (iterator.hasNext())
			{
				Feature f = iterator.next();
				if (f.getFeatureCode() == code)
					return (f);
			}
		}
		return (null);
	}
	public void addFeature(Feature feature)
	{
		if (m_Features == null)
			m_Features = new LinkedList<Feature>();
		m_Features.add(feature);
	}
	
	// getFeatureCodes combines module code & features
	public LinkedList<FeatureCode> getFeatureCodes()
	{
		// The module's own code comes first, then each feature code in list order; for example,
		// module 9 with features 13 and 14 gives [9, 13, 14]. valueOf throws
		// IllegalArgumentException for any code without an instance.
		LinkedList<FeatureCode> list = new LinkedList<FeatureCode>();
		
		// Included module
		list.add(FeatureCode.valueOf(m_Module.getModuleCode()));
		
		// Included features
		for (Feature feature : m_Features)
			list.add(FeatureCode.valueOf(feature.getFeatureCode()));
		
		// Done
		return (list);
	}
}
