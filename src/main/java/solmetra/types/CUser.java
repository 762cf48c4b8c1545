/*
 * Holds a user: the person record, the User row, group memberships, a flat array of permission
 * codes and patient assignments. Permission checks scan that array, where PERM_ALL acts as a
 * wildcard. Changing memberships through setGroupMemberships clears the array, so setPermissions
 * must follow before hasPermission can succeed. Group names are built once from a caller-supplied
 * group list and cached until resetGroupNames is called.
 */
package solmetra.types;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.ListIterator;

import solmetra.typesg.Assignment;
import solmetra.typesg.Group;
import solmetra.typesg.GroupMembership;
import solmetra.typesg.PersonAttrib;
import solmetra.typesg.User;

public class CUser implements Serializable
{
  /**
   * Any permission array that contains this code makes hasPermission return true for every code.
   */
  public static final int PERM_ALL = 1;

  public static final int PERM_MANAGE_GLOBAL_SETTINGS = 20;
  public static final int PERM_MANAGE_USERS = 21;
  public static final int PERM_MANAGE_TOOLBARS = 22;
  public static final int PERM_MANAGE_MATERIALS = 30;
  public static final int PERM_VIEW_CLINIC_STATUS = 40;
  public static final int PERM_CONFIGURE_CLINIC = 41;
  public static final int PERM_VIEW_OWN_DEVICE = 140;
  public static final int PERM_VIEW_ALL_DEVICES = 141;
  public static final int PERM_VIEW_DIAGNOSTIC_LOG = 142;
  public static final int PERM_VIEW_DEVICE_SUMMARY = 143;
  public static final int PERM_EDIT_SERVICE_HISTORY = 144;
  public static final int PERM_VIEW_REPORTS = 45; 
  public static final int PERM_CONFIGURE_REPORTS = 46;  
  public static final int PERM_ASSIGN_PATIENTS = 50; //Modify patient's assigned providers
  public static final int PERM_MANAGE_TEMPLATE_PATIENTS = 51;
  public static final int PERM_VIEW_PATIENTS = 52;
  public static final int PERM_UPDATE_PATIENTS = 53;
  public static final int PERM_VIEW_ALL_PATIENTS = 54; //can even see patients that are not assigned to him/her.
  public static final int PERM_UPDATE_ALL_PATIENTS = 55;
  public static final int PERM_PRINT_DEMOGRAPHCIS = 56;  
  public static final int PERM_ADD_PATIENTS = 57;
  public static final int PERM_INACTIVATE_PATIENTS = 58;
  public static final int PERM_MANAGE_CLINICAL_CONTENT = 60;
  public static final int PERM_VIEW_CLINICAL_INFO = 61;
  public static final int PERM_UPDATE_CLINICAL_INFO = 62;
  public static final int PERM_PRINT_CLINICAL_INFO = 63;
  public static final int PERM_MANAGE_TEMPLATES = 70;
  public static final int PERM_CAPTURE_XRAY = 71;
  public static final int PERM_IMPORT_IMAGE = 72;
  public static final int PERM_EXPORT_IMAGE = 73;
  public static final int PERM_CAPTURE_XRAY_WITHOUT_APPROVAL = 74;
  public static final int PERM_DELETE_IMAGE = 75;
  public static final int PERM_MOVE_IMAGE = 76;
  public static final int PERM_INACTIVATE_IMAGE = 77;
  public static final int PERM_DELETE_STUDY = 78;
  public static final int PERM_CAPTURE_XRAY_WITHOUT_APPROVAL_FOR_VIRTUAL = 79;
  public static final int PERM_CAPTURE_TWAIN = 80;
  public static final int PERM_VIEW_APP_BOOK = 90;
  public static final int PERM_APPROVE_CLINICAL_INFO = 100;
  public static final int PERM_VIEW_WORKLIST = 150;
  public static final int PERM_VIEW_FIND_BY_IMAGE = 151;
  public static final int PERM_VIEW_QR = 152;

  public static final int PERM_ACCESS_PATIENTS = 160;
  public static final int PERM_ACCESS_FILES = 161;
  public static final int PERM_ACCESS_BOOK = 162;
  public static final int PERM_ACCESS_RECORD = 163;
  public static final int PERM_ACCESS_2D_IMAGING = 164;
  public static final int PERM_ACCESS_3D_IMAGING = 165;
  public static final int PERM_ACCESS_CLINIC = 166;
  public static final int PERM_ACCESS_REPORT = 167;
  public static final int PERM_ACCESS_ADMIN = 168;

  public static final int PERM_BYPASS_MDH_REVIEW = 170;
  public static final int PERM_RECORD_WITHOUT_TXPLAN = 171;

  //when true, allows both dcm interpretation and finalisation on all studies without saved txplan  
  public static final int PERM_BYPASS_IMG_INTERPR_LOCKDOWN = 172;

  public static final int UID_ADMINISTRATOR = 1;
  public static final int UID_DEFAULT_USER = 2;
  public static final int GID_ADMINISTRATOR = 1;

  public static final int EVENT_LOGIN = 1;
  public static final int EVENT_LOGOUT = 2;
  public static final int EVENT_PASSWORD_CHANGED = 3;
  public static final int EVENT_PATIENT_SELECTED = 4;
  public static final int EVENT_CLINICAL_INFO_PRINTED = 5;

  //user is locked out    
  public static final int EVENT_USER_LOCKED = 6;

  /**
   * getName, getFirstName, getLastName and getTitle dereference this without a null check; only
   * getPersonID and isProvider tolerate null.
   */
  private CPerson m_CPerson;
  private User m_User;
  private LinkedList<GroupMembership> m_GroupMemberships;
  /**
   * Comma-separated cache filled by getGroupNames(LinkedList) and cleared by resetGroupNames; null
   * means it has not been built yet.
   */
  private String m_GroupNames;

  private boolean m_bLockUser = false;

  //pre-save the user-lock counter here
  private int m_nUserLockCounter;

  private LinkedList<Assignment> m_Assignments;
  /**
   * Permission codes compared by hasPermission; null means no permission is granted.
   */
  private int[] m_Permissions;


  private CUser()
  {
  }


  public CUser(CPerson cperson, User user, LinkedList<GroupMembership> groupMemberships, int[] permissions)
  {
    m_CPerson = cperson;
    m_User = user;
    m_GroupMemberships = groupMemberships;
    m_Permissions = permissions;
  }


  public User getUser()
  {
    return m_User;
  }


  public CPerson getCPerson()
  {
    return m_CPerson;
  }


  public String getName()
  {
    return m_CPerson.getName(1);
  }


  public String getFirstName()
  {
    return m_CPerson.getPerson().getFirstName();
  }


  public String getLastName()
  {
    return m_CPerson.getPerson().getLastName();
  }


  public String getTitle()
  {
    return m_CPerson.getTitle();
  }


  /**
   * Returns -1 when no person is attached.
   */
  public int getPersonID()
  {
    int id = -1;
    if (m_CPerson != null)
    {
      id = m_CPerson.getPerson().getPersonID();
    }

    return id;
  }


  public int[] getPermissions()
  {
    return m_Permissions;
  }


  public LinkedList<GroupMembership> getGroupMemberships()
  {
    return m_GroupMemberships;
  }


  public void setUser(User user)
  {
    m_User = user;
  }


  /**
   * Permissions are nulled together with the memberships, so hasPermission returns false for every
   * code until setPermissions is called. The group-name cache is not cleared here; call
   * resetGroupNames to rebuild it.
   */
  public void setGroupMemberships(LinkedList<GroupMembership> groupMemberships)
  {
    m_GroupMemberships = groupMemberships;
    m_Permissions = null; //must be updated.    
  }


  public void setPermissions(int[] permissions)
  {
    m_Permissions = permissions;
  }


  public void setAssignments(LinkedList<Assignment> assignments)
  {
    m_Assignments = assignments;
  }


  /**
   * Creates the list on first use, so it stays null until an assignment is set or added.
   */
  public void addAssignment(Assignment assignment)
  {
    if (m_Assignments == null)
    {
      m_Assignments = new LinkedList<Assignment>();
    }

    m_Assignments.add(assignment);
  }


  public LinkedList<Assignment> getAssignments()
  {
    return m_Assignments;
  }


  /**
   * Copies the four references and shares them with the source; assignments, the group-name cache
   * and the lock fields keep their current values.
   */
  public void updateContents(CUser cuser)
  {
    m_User = cuser.m_User;
    m_Permissions = cuser.m_Permissions;
    m_GroupMemberships = cuser.m_GroupMemberships;
    m_CPerson = cuser.m_CPerson;
  }


  //user or assistant(Nurse, Hygienist...)
  public boolean isProvider()
  {
    // True only when a person is attached and its attribute 2 exists with a nonzero int value.
    boolean bProvider = false;

    if (m_CPerson != null)
    {
      PersonAttrib attrib = m_CPerson.getAttrib(2);
      if (attrib != null && attrib.getIntValue() != 0)
      {
        bProvider = true;
      }
    }

    return bProvider;
  }


  /**
   * With primaryOnly set, a non-primary match is skipped and the search continues, so a later
   * primary assignment for the same patient still returns true. Example: entries for patient 9
   * with isPrimary 0 and then 1 give true, while the 0 entry alone gives false.
   */
  public boolean isAssignedTo(int patientID, boolean primaryOnly)
  {
    if (m_Assignments != null)
    {
      for (Assignment assignment : m_Assignments)
      {
        if (assignment.getPatientID() == patientID)
        {
          if (primaryOnly && assignment.getIsPrimary() == 0)
          {
            continue;
          }

          return true;
        }
      }
    }

    return false;
  }


  public void removeAssignments(int patientID)
  {
    if (m_Assignments != null)
    {
      // Uses the iterator's own remove, because removing through the list during a for-each loop
      // would throw ConcurrentModificationException.
      ListIterator itr = m_Assignments.listIterator();

      while (itr.hasNext())
      {
        Assignment assignment = (Assignment)itr.next();
        if (assignment.getPatientID() == patientID)
        {
          itr.remove();
        }
      }
    }
  }


  /**
   * Membership status is not checked here, unlike in getGroupNames, so any entry with the group ID
   * counts.
   */
  public boolean isMember(int group)
  {
    boolean member = false;

    if (m_GroupMemberships != null)
    {
      for (GroupMembership membership : m_GroupMemberships)
      {
        if (membership.getGroupID() == group)
        {
          return true;
        }
      }
    }

    return member;
  }


  /**
   * Returns the first membership for the group, regardless of status, or null.
   */
  public GroupMembership getMembership(int group)
  {
    if (m_GroupMemberships != null)
    {
      for (GroupMembership membership : m_GroupMemberships)
      {
        if (membership.getGroupID() == group)
        {
          return membership;
        }
      }
    }

    return null;
  }


  public boolean hasPermission(int nPermCode)
  {
    boolean ret = false;

    if (m_Permissions != null)
    {
      // The !ret condition stops the scan at the first match. Example: {21, 1} checked for 75
      // fails at 21 and then matches PERM_ALL at 1.
      for (int n = 0; !ret && n < m_Permissions.length; n++)
      {
        if (m_Permissions[n] == nPermCode || m_Permissions[n] == PERM_ALL)
        {
          ret = true;
        }
      }
    }

    return ret;
  }


  public void resetGroupNames()
  {
    m_GroupNames = null;
  }


  /**
   * Names only memberships with status 1; each one is matched against every group in cgroups, and
   * the names are joined with ", ". Example: active memberships to groups 3 and 7, named A and B,
   * give "A, B". Once the cache is filled, the argument is ignored until resetGroupNames is
   * called.
   */
  public String getGroupNames(LinkedList<CGroup> cgroups)
  {
    if (m_GroupMemberships == null)
    {
      return "";
    }

    if (m_GroupNames == null)
    {
      StringBuffer names = new StringBuffer(200);

      for (GroupMembership membership : m_GroupMemberships)
      {
        if (membership.getStatus() != 1)
        {
          continue;
        }

        int id = membership.getGroupID();

        for (CGroup cgroup : cgroups)
        {
          Group group = cgroup.getGroup();
          if (group.getGroupID() == id)
          {
            if (names.length() > 0)
            {
              names.append(", ");
            }

            names.append(group.getGroupName());
          }
        }
      }

      // An empty result is returned without being cached, so the next call scans again.
      if (names.length() == 0)
      {
        return "";
      }

      m_GroupNames = names.toString();
    }

    return m_GroupNames;
  }


  /**
   * Returns only the cache, or "" until the other overload has built a non-empty list.
   */
  public String getGroupNames()
  {
    if (m_GroupNames == null)
    {
      return "";
    }

    return m_GroupNames;
  }
}
