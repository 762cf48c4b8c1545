/*
 * Pairs one LicUser record with its list of LicUserPerm entries and answers questions about that
 * user's permissions. Permissions are found by integer code with a linear scan that returns the
 * first match. isDirty reports whether the user or any permission has changed, and
 * permissionsEqual compares two users' permission sets by code and status. The copy constructor
 * shares the same user and list, while clone builds new objects for both.
 */
package obrera.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import obrera.typesg.LicUser;
import obrera.typesg.LicUserPerm;

public class CLicUser implements Serializable
{
	private LicUser				     m_User;        
	private LinkedList<LicUserPerm>  m_Permissions;
	
	/*
	 * Constructors 
	 */
	public CLicUser()
	{
		m_User = new LicUser();
		m_Permissions = new LinkedList<LicUserPerm>();
	}
	public CLicUser(LicUser user, LinkedList<LicUserPerm> permissions)
	{
		m_User = user;
		m_Permissions = permissions;
	}
	/**
	 * Shares the same LicUser and permission list with cuser, so a change made through either
	 * object is seen by both; use clone when separate objects are needed.
	 */
	public CLicUser(CLicUser cuser)
	{
		m_User = cuser.m_User;
		m_Permissions = cuser.m_Permissions;
	}
	
	/**
	 * cloneable
	 */
	public CLicUser clone()
	{
		// Builds a new LicUser and a new list that holds a new LicUserPerm for each entry, so the
		// copy's list can be edited without touching this one.
		LicUser user = new LicUser(m_User);
		
		LinkedList<LicUserPerm> 	permissions = new LinkedList<LicUserPerm>();
		Iterator<LicUserPerm>	iterator = m_Permissions.iterator();
		while (iterator.hasNext())
		{
			LicUserPerm licuserperm = iterator.next();
			LicUserPerm perm = new LicUserPerm(licuserperm);
			permissions.add(perm);
		}
		
		CLicUser cuser = new CLicUser(user, permissions);
		return(cuser);
	}
	
	/**
	 * isDirty
	 * @return boolean whether values are dirty or not
	 */
	public boolean isDirty()
	{
		// The user record is checked first. Permissions are scanned only when the user is clean,
		// and the scan stops at the first dirty entry.
		boolean bDirty = m_User.isDirty();
		
		// Dig each permission
		if (m_Permissions != null && bDirty == false)
		{
			Iterator<LicUserPerm> iterator = m_Permissions.iterator();
			while (iterator.hasNext())
			{
				LicUserPerm perm = iterator.next();
				if (perm.isDirty())
				{
					bDirty = true;
					break;
				}
			}
		}
		return (bDirty);		
	}
	
	/*
	 * permissionsEqual return true if permissions (not bits) are the same
	 */
	public boolean permissionsEqual(CLicUser cuser, boolean setClean)
	{
		// Return
		if (cuser.m_Permissions == null)
		{
			// Both lists null counts as equal; a null list in cuser with a list here counts as
			// unequal.
			if (m_Permissions == null)
				return (true);		// equal
			else
				return (false);		// not equal
		}
		
		// Not for different lengths
		int n1 = m_Permissions.size();
		int n2 = cuser.m_Permissions.size();
		// Sizes must match first, because the loop below only checks that each of this user's
		// codes appears in cuser, not the reverse.
		if (n1 != n2)
			return (false);
		
		// Compare
		Iterator<LicUserPerm> iterator = m_Permissions.iterator();
		while (iterator.hasNext())
		{
			LicUserPerm perm1 = iterator.next();
			// The lookup in cuser returns the first entry with this code, so the order of the two
			// lists does not matter.
			LicUserPerm perm2 = cuser.getPermission(perm1.getPermissionCode());
			if (perm2 == null)
				return (false);		// 1 not found in 2
			// Only the status is compared. When setClean is set, entries of cuser are marked clean
			// as they match, so on a later mismatch the earlier ones are already clean.
			if (perm2.getStatus() != perm1.getStatus())
				return (false);		// different contents
			
			// Set 2 clean also
			if (setClean)
				perm2.setClean();
		}
		
		// Equal
		return (true);
	}
	
	/**
	 * hasPermission
	 * @param permissionCode code
	 * @return boolean whether this user has requested permission
	 */
	public boolean hasPermission(PermissionCode permissionCode)
	{
		// Matches by code alone and ignores status; for example, a user holding code 4 with any
		// status answers true for code 4.
		Iterator<LicUserPerm> iterator = m_Permissions.iterator();
		while (iterator.hasNext())
		{
			LicUserPerm perm = iterator.next();
			if (perm.getPermissionCode() == permissionCode.intValue())
				return (true);
		}
		return (false);
	}
		
	/*
	 * Getters
	 */
	public LicUser getUser()
	{
		return (m_User);
	}
	public int getUserID()
	{
		return(m_User.getUserID());
	}
	public LinkedList<LicUserPerm> getPermissions()
	{
		return(m_Permissions);
	}
	public void setPermissions(LinkedList<LicUserPerm> permissions)
	{
		m_Permissions = permissions;
	}
	public LicUserPerm getPermission(int code)
	{
		// A null list means the user has no permissions, so the result is null.
		if (m_Permissions != null)
		{
			// Search
			Iterator<LicUserPerm> iterator = m_Permissions.iterator();
			while (iterator.hasNext())
			{
				LicUserPerm perm = iterator.next();
				if (perm.getPermissionCode() == code)
					return (perm);
			}
		}
		return (null);
	}
	public void addPermission(LicUserPerm perm)
	{
		// Creates the list on the first add if it was set to null.
		if (m_Permissions == null)
			m_Permissions = new LinkedList<LicUserPerm>();
		m_Permissions.add(perm);
	}
}
