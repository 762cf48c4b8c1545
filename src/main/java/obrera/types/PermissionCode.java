/*
 * Enumerates five permissions, each tied to a distinct int value, and maps ints back to constants
 * through a static table.
 */
package obrera.types;

import java.util.HashMap;

public enum PermissionCode {

	CREATE_LICENSE_FILES(1), CREATE_AND_EDIT_LICENSES(2), RETRIEVE_LEAN_DATA(3),  CREATE_AND_EDIT_USERS(4), 
	DELETE_LICENSES(5);
	
	
	  private final int m_Value;
	  /**
	   * Has no initializer on purpose: enum constants are built before other static fields are
	   * initialized, so register fills this table first and an initializer would then replace it.
	   */
	  private static HashMap<Integer, PermissionCode> m_Instances;


	  /**
	   * Looks up the permission for an int value.
	   * @throws IllegalArgumentException if no permission has that value
	   */
	  public static PermissionCode valueOf(final int i) 
	  {
		  if(!m_Instances.containsKey(i)){
			  throw new IllegalArgumentException("PermissionCode: no instance for int value, " + i);
		  }
		  
		  return  m_Instances.get(i);
	  }
	  	  
	  /**
	   * Unlike valueOf, returns null for an unknown value instead of throwing.
	   */
	  public static PermissionCode  fromInt(final int n) 
	  {
		  return m_Instances.get(n);
	  }
	  
	  public int intValue(){
		  return m_Value;
	  }

	  PermissionCode(final int value) 
	  {
	      m_Value = value;
	      register(this);
	  }

	  /**
	   * Runs from each constructor; a repeated int value throws while the enum class is
	   * initializing.
	   */
	  private static void register(final PermissionCode e) 
	  {
	      if (m_Instances == null) 
	      {
	          m_Instances = new HashMap<Integer, PermissionCode>();
	      }
	      if(m_Instances.containsKey(e.intValue()))
	      {
	          throw new IllegalArgumentException("PermissionCode: duplicate int value, " + e.intValue());
	      }
	      m_Instances.put(e.intValue(), e);
	  }

}
