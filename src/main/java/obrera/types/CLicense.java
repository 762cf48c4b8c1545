/*
 * Holds one license: the License record, an optional LicUser and a list of CModule entries, and
 * implements ILicense on top of them. Coverage questions such as containsFeature,
 * isModuleOrFeatureLicensed and getLicensedFeatures walk the modules and their FeatureCode lists.
 * Seat counting uses a table that is built lazily from the license and module user counts the
 * first time it is needed. acquireLicense and acquireModule decrement that table and the matching
 * release calls increment it, all synchronized on this object. acquireLicense first rejects a
 * license that is expired, or whose version is below 2, by throwing LicenseExpiredException.
 */
package obrera.types;

import java.io.Serializable;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;

import obrera.tools.TimeTools;
import obrera.typesg.Feature;
import obrera.typesg.LicUser;
import obrera.typesg.License;

public class CLicense implements ILicense, Serializable
{
	// Info types
	static public final int LICENSE_ID = 1;
	static public final int NAME = 2;
	static public final int EMAIL = 3;
	static public final int DEALER = 4;
	static public final int EXPIRY_DATE = 5;
	static public final int NUMBER_USERS = 6;
	static public final int COMMENTS = 7;
	static public final int MODULE_ID = 8;
	static public final int MODULE_CODE = 9;
	static public final int MODULE_USERS = 10;
	static public final int FEATURE_ID = 11;
	static public final int FEATURE_CODE = 12;
	static public final int EOF = 13;
	static public final int COUNTRY = 14;
	static public final int SOFTWARE_ID = 15;
	static public final int VERSION = 16;
	
	// Cdata
	private License 				m_License; 
	private LicUser					m_LicUser;
	private LinkedList<CModule>	    m_CModules;
	
	// License manager
	private Hashtable<Integer, Integer> m_LicenseManagerTable;
	
	/**
	 * m_LicUser stays null here and in the two-argument constructor.
	 */
	public CLicense()
	{
		m_License = new License();
		m_CModules = new LinkedList<CModule>();
	}
	public CLicense(License license, LinkedList<CModule> modules)
	{
		m_License = license;
		m_CModules = modules;
	}
	public CLicense(License license, LinkedList<CModule> modules, LicUser licuser)
	{
		m_License = license;
		m_CModules = modules;
		m_LicUser = licuser;
	}
	public CLicense(CLicense clicense)
	{
		// Shares the License, module list and LicUser with clicense. The seat table is not carried
		// over, so the copy rebuilds its counts from the user numbers on first use.
		m_License = clicense.m_License;
		m_CModules = clicense.m_CModules;
		m_LicUser = clicense.m_LicUser;
	}
	
	/**
	 * License is cloneable
	 */
	public CLicense clone()
	{
		// Each module copy comes from CModule's copy constructor, which reuses the same Module and
		// feature list. Only the License, the LicUser and the module list itself are new objects
		// here. The seat table is not copied either, so the clone starts from the full user
		// counts.
		License license = new License(m_License);
		
		LinkedList<CModule> 	modules = new LinkedList<CModule>();
		Iterator<CModule>		iterator = m_CModules.iterator();
		while (iterator.hasNext())
		{
			CModule cmodule = iterator.next();
			CModule cm = new CModule(cmodule);
			modules.add(cm);
		}
		
		LicUser licuser = new LicUser(m_LicUser);
		
		// New license
		CLicense clicense = new CLicense(license, modules, licuser);
		return (clicense);
	}
	
	/**
	 * isDirty
	 * @return boolean whether values are dirty or not
	 */
	public boolean isDirty()
	{
		// m_LicUser is not part of this check. Modules are scanned only when the License record is
		// clean, and the scan stops at the first dirty module.
		boolean bDirty = m_License.isDirty();
		
		// Dig each module
		if (m_CModules != null && bDirty == false)
		{
			Iterator<CModule> iterator = m_CModules.iterator();
			while (iterator.hasNext())
			{
				CModule cm = iterator.next();
				if (cm.isDirty())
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
	public License getLicense()
	{
		return (m_License);
	}
	public LinkedList<CModule> getModules()
	{
		return (m_CModules);
	}
	public LicUser getLicUser()
	{
		return (m_LicUser);
	}
	public void setLicUser(LicUser licUser)
	{
		m_LicUser = licUser;
	}
	public int getLicenseID()
	{
		return(m_License.getLicenseID());
	}
	public int getVersion()
	{
		return(m_License.getVersion());
	}
	public int getNumberUsers()
	{
		return(m_License.getNumberUsers());
	}
	public CModule getCModule(int moduleCode)
	{
		if (m_CModules != null)
		{
			// Search
			Iterator<CModule> iterator = m_CModules.iterator();
			while (iterator.hasNext())
			{
				CModule cmodule = iterator.next();
				// Compares the raw module code; the first module with that code wins.
				if (cmodule.getModule().getModuleCode() == moduleCode)
					return (cmodule);
			}
		}
		return (null);
	}
	public LinkedList<LicensedFeature> getLicensedFeatures()
	{
		// Each module contributes its own code plus its feature codes, each paired with the
		// module's user count. For example, module 9 with 3 users and features 13 and 14 gives
		// three entries: (9,3), (13,3) and (14,3). With no module list the result is an empty
		// list.
		LinkedList<LicensedFeature> list = new LinkedList<LicensedFeature>(); 
		if (m_CModules != null)
		{
			// Search
			Iterator<CModule> iterator = m_CModules.iterator();
			while (iterator.hasNext())
			{
				CModule cmodule = iterator.next();
				LinkedList<FeatureCode> codes = cmodule.getFeatureCodes();
				int nbrUsers = cmodule.getModule().getNumberUsers();
				for (FeatureCode code : codes) 
				{
					LicensedFeature feature = new LicensedFeature(code, nbrUsers);					
					list.add(feature);
				}
			}
			
			return(list);
		}
		else
			return (list);
	}
	
	public boolean containsFeature(FeatureCode featurecode) 
	{
		if (m_CModules != null) 
		{
			// Search
			Iterator<CModule> iterator = m_CModules.iterator();
			while (iterator.hasNext()) 
			{
				CModule cmodule = iterator.next();
				LinkedList<FeatureCode> codes = cmodule.getFeatureCodes();
				// FeatureCode does not override equals, so contains matches by identity. This
				// works because getFeatureCodes returns the shared instances from FeatureCode's
				// table.
				if (codes.contains(featurecode))
					return (true);
			}
		}
		return (false);
	}

	/*
	 * Real runtime stuff
	 */
	private void createLicenseManager() 
	{
		// Key 0 holds the license-wide seat count, and each other key is a module code mapped to
		// its seats. Only counts above zero get an entry. For example, a license with 5 users and
		// a module of code 1 with 2 users yields {0:5, 1:2}, while a module with 0 users gets no
		// row.
		m_LicenseManagerTable = new Hashtable<Integer, Integer>();
		
		// Create license table
		if (getNumberUsers() > 0)
			m_LicenseManagerTable.put(0, getNumberUsers());
		
		// Module rows
		for (CModule cmodule : m_CModules) 
		{
			if (cmodule.getNumberUsers() > 0)
				m_LicenseManagerTable.put(cmodule.getModuleCodeInt(), cmodule.getNumberUsers());
		}		
		
	}

	/*
	 * Check that license is still valid
	 */
	private boolean isLicenseValid()
	{
		// Check version
		if (m_License.getVersion() < 2)
			return (false);
		
		// A version of 2 or higher is the only condition for validity.
		return (true);
	}
	
	/*
	 * Check that license is not expired
	 */
	private boolean isLicenseExpired()
	{
		// Both dates arrive as ints, from TimeTools and from the License record, and are compared
		// by subtraction.
		int today = TimeTools.getDateInt();
		int exp = getLicense().getExpiryDate();
		// Returns true while the license is usable. An expiry of 0 means the license never
		// expires; otherwise only an expiry value below today's value returns false.
		if (exp != 0)
		{
			int n = exp - today;
			if (n < 0)
				return (false);		// expired
		}
		return (true);				// not expired
	}
	
	/*
	 * Implement the interface
	 */
	public int getLicensedSoftwareId() 
	{
		return m_License.getSoftwareID();
	}

	public boolean isModuleOrFeatureLicensed(int featureCode) 
	{
		if (m_LicenseManagerTable == null)
			this.createLicenseManager();
		
		// Returns true on a match with a module's code or with any feature code inside a module.
		// Seat counts are not consulted, so a module with 0 users still counts as licensed.
		Iterator<CModule> moduleiterator = m_CModules.iterator();
		while (moduleiterator.hasNext()) 
		{
			CModule cmodule = moduleiterator.next();
			
			if (cmodule.getModuleCode().intValue() == featureCode)	// module?
				return (true);	// have valid license
			else 
			{
				Feature feature = cmodule.getFeature(featureCode);
				if (feature != null) 
					return (true);	// feature matches
			}
		}
		return (false);
	}	

	// acquire license
	public synchronized boolean acquireLicense() throws LicenseExpiredException 
	{
		// Expiry is checked before version, so an expired license reports its expiry date even
		// when its version is also below 2.
		if (!isLicenseExpired()) {
			throw new LicenseExpiredException("Romexis license expired on " + TimeTools.formatDate(m_License.getExpiryDate()));
		} else if (!isLicenseValid()) {
			throw new LicenseExpiredException("Invalid Romexis License");
		} 

		if (m_LicenseManagerTable == null)
			this.createLicenseManager();

		// Without a key 0, because the license user count is 0 or below, there is no seat limit
		// and every call succeeds. With key 0 set to 5 seats, five calls bring it to 0 and the
		// sixth returns false without throwing.
		Integer key = new Integer(0);

		// if key found
		if (m_LicenseManagerTable.containsKey(key)) 						// element exist in table
		{
			Integer value = m_LicenseManagerTable.get(key); 	// get number from table
			if (value.intValue() > 0) {
				int newValue = value.intValue() - 1;
				m_LicenseManagerTable.put(key, newValue); 	// put  value -1  to table 
				return (true);
			} else 
				return (false);
		} 
		else 
		{
			return (true);
		}
	}

	// release license
	public synchronized void releaseLicense() 
	{
		// Before any acquire the table is absent, so there is nothing to give back.
		if (m_LicenseManagerTable == null)
			return;

		Integer key = new Integer(0);

		// if key found
		if (m_LicenseManagerTable.containsKey(key)) 						// element exist in table
		{
			// No upper bound is applied, so each call must pair with an earlier successful
			// acquireLicense or the count grows past the licensed seats.
			Integer value = m_LicenseManagerTable.get(key);		// get number from table
			int newValue = value.intValue() + 1;
			m_LicenseManagerTable.put(key, newValue);				// put  value +1 to table
		}
	}

	/*
	 * Lock a module
	 */
	public synchronized boolean acquireModule(int modulecode) 
	{
		if (m_LicenseManagerTable == null)
			this.createLicenseManager();

		// Unlike acquireLicense, a module with no table entry is refused rather than treated as
		// unlimited. That covers a user count of 0 and a code not present in the license.
		Integer key = modulecode;

		// if key found
		if (m_LicenseManagerTable.containsKey(key)) 					// element exist in table
		{
			Integer value = m_LicenseManagerTable.get(key); 		// get number from table
			if (value.intValue() > 0) {
				int newValue = value.intValue() - 1;
				m_LicenseManagerTable.put(key, newValue); 			// put  value -1  to table
				return (true);
			} else {
				return (false);
			}
		} else {
			return (false);
		}
	}

	/*
	 * Release a module
	 */
	public synchronized void releaseModule(int modulecode) 
	{
		Integer key = modulecode;
		// Requires the table to exist and to hold modulecode, which holds after a successful
		// acquireModule for the same code.
		Integer value = m_LicenseManagerTable.get(key);		// get number from table
		int newValue = value.intValue() + 1;
		m_LicenseManagerTable.put(key, newValue);			// put  value +1 to table
	}
	@Override
	public String getLicensedTo()
	{
		return(m_License.getName());
	}
}
