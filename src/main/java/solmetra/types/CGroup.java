package solmetra.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import solmetra.typesg.Group;
import solmetra.typesg.GroupPermission;

public class CGroup implements Serializable {
	
	//----- Private data for this class 
	
	private Group 					m_Group;
	private LinkedList<GroupPermission> 	m_Permissions;


	/**
	 * Constructor
	 * 
	 */
	public CGroup(Group group, LinkedList<GroupPermission> permissions) {
		// Both objects are kept as given, not copied, and the permission list may be null.
		m_Group = group; 
		m_Permissions = permissions;
	}
		
	/**
	 * Fetch the underlying object(s)
	 */
	public Group getGroup() { 
		return m_Group; 
	}

	/**
	 * Fetch convenience childs 
	 */
	public LinkedList<GroupPermission> getPermissions() { 
		return m_Permissions; 
	}
	
	/**
	 * Fetch permission code specified
	 * and return null if permission code does not
	 * exists or it is undefined
	 */
	public GroupPermission getPermission(int permCode) { 
		// Returns the first permission with a matching code, or null when the list is null or has
		// no match.
		GroupPermission perm = null;
		
		if (m_Permissions != null) {
			Iterator iterator = m_Permissions.iterator();
			GroupPermission tmpperm;
			while (iterator.hasNext()) {
				tmpperm = (GroupPermission)iterator.next();
				if (tmpperm.getPermissionCode() == permCode) {
					perm = tmpperm;
					break;
				}			
			}
		}
		
		return perm; 
	}
	
	/**
	 * Update our contents with contents from given CGroup
	 * 
	 * @param cgroup
	 */
	public void updateContents(CGroup cgroup) {
		// Takes over the other group's objects by reference, so both groups then share the same
		// Group and permission list.
		m_Group = cgroup.m_Group;
		m_Permissions = cgroup.m_Permissions;
	}

}
