/*
 * Wraps one TaskConfig record and the list of its TaskAttrib records so a scheduled task can be
 * read and edited through typed getters and setters. Name, type, class and active flag go straight
 * to the TaskConfig. Arguments, jar path, socket command, run time and run days are kept as
 * attributes keyed by type. Only attributes with status 1 are read; changing a value marks the
 * current active attribute with status 5 and appends a new one, so old entries stay in the list.
 * isDirty is true when the config or any attribute reports itself dirty.
 */
package ralradex.types;

import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;

import ralradex.tools.StrTools;
import ralradex.typesg.TaskAttrib;
import ralradex.typesg.TaskConfig;

public class CTaskConfig implements Serializable
{
  public static final           int     TYPE_RUN_ONCE                       =       1;  
  public static final           int     TYPE_RUN_DAILY                      =       2;
  public static final           int     TYPE_RUN_PERIODICALLY               =       3; // every number of days
  public static final           int     TYPE_RUN_ON_SOCKET_EVENT            =       4;
  
  public static final           int     AT_S_ARGUMENTS                      =        1;
  public static final           int     AT_S_EXTERNAL_JAR_PATH              =        2;
  public static final           int     AT_S_SOCKET_CMD                     =        3;
  public static final           int     AT_N_RUN_TIME_HHMM                  =        10;
  public static final           int     AT_N_RUN_DATE                       =        11;
  public static final           int     AT_N_RUN_PERIOD                     =        12; // in DAYS
  public static final           int     AT_N_RETRY_COUNT_ON_FAILURE         =        13;
  
  /**
   * Day flags are single bits, so a set of days is their bitwise OR; WHOLE_WEEK is all seven,
   * 1+2+4+8+16+32+64 = 127.
   */
  public static final           int     MONDAY                              =        1;
  public static final           int     TUESDAY                             =        2;  
  public static final           int     WEDNESDAY                           =        4;
  public static final           int     THURSDAY                            =        8;
  public static final           int     FRIDAY                              =       16;  
  public static final           int     SATURDAY                            =       32;
  public static final           int     SUNDAY                              =       64;
  public static final           int     WHOLE_WEEK                          =      127;
  
  private                       TaskConfig              m_config;     
  /**
   * May be null until addAttr creates it; besides active entries it keeps those marked 5 by
   * inactivateAttr.
   */
  private       LinkedList<TaskAttrib>         m_attrs;       
  
  public CTaskConfig(TaskConfig config, LinkedList<TaskAttrib> attrs)
  {     
    m_config           =       config;
    m_attrs            =       attrs;    // this is the list of ALL attributes
  }
  
  /**
   * Builds new records through the TaskConfig and TaskAttrib copy constructors for the config and
   * each attribute. A null config or list stays null in the copy.
   */
  public CTaskConfig copy()
  {
    TaskConfig config       =       null;
    if(m_config != null)
    {
      config                  =       new TaskConfig(m_config);
    }
    LinkedList<TaskAttrib>attrs         = null;
    if(m_attrs != null)
    {
      attrs                   =       new LinkedList<TaskAttrib>();     
      for(TaskAttrib a : m_attrs)
      {
        TaskAttrib na         =       new TaskAttrib(a);
        attrs.add(na);
      }
    }
    return new CTaskConfig(config,attrs);
  }
  
  public TaskConfig getConfig()
  {
    return m_config;
  }
  
  public LinkedList<TaskAttrib> getAttributes()
  {
    return m_attrs;
  }
   
  
  /**
   * Expects m_config to be set; the attribute list may be null.
   */
  public boolean isDirty()
  { 
    if(m_config.isDirty())
    {
      return true;
    }
    if(m_attrs != null)
    {
      for(TaskAttrib attr : m_attrs)
      {
        if(attr.isDirty())
        {
          return true;
        }
      }
    }
    return false;
  }
  
  public boolean getIsActive()
  {
    if(m_config.getIsActive() > 0)
    {
      return true;
    }
    return false;
  }
  
  public void setIsActive(boolean val)
  {    
    // Stores 1 or 0, and calls the setter only when the stored value differs.
    int nVal      =       val?1:0;
    if(nVal != m_config.getIsActive())
    {
      m_config.setIsActive(nVal);
    }
  }
  
  public String getArgString()
  {
    return getAttrStringVal(AT_S_ARGUMENTS); 
  }
  
  /**
   * Splits the argument attribute with StrTools.parseArgArrayFromString; returns null, not an
   * empty array, when no active argument attribute exists.
   */
  public String[] getArgs()
  {
    String [] args         =   null;
    String argstr          =   getAttrStringVal(AT_S_ARGUMENTS);
    if(argstr != null)
    {
      args                 =  StrTools.parseArgArrayFromString(argstr);
    }
    return args;
  }
  
  public void setArgs(String args)
  {
    updateStringAttr(AT_S_ARGUMENTS,args);   
  }
  
  public void setName(String name)
  {
    m_config.setTaskName(name);
  }
  
  public String getName()
  {
    return m_config.getTaskName();
  }
  
  public int getId()
  {
    return m_config.getTaskID();
  }
  
  public void setType(int ntype)
  {
    m_config.setTaskType(ntype);    
  }
  
  public int getType()
  {
    return m_config.getTaskType();
  }
  
  public void setRunTimeHHMM(int time)
  {
    updateIntAttr(AT_N_RUN_TIME_HHMM, time);
  }
  
  public int getRunTimeHHMM()
  {
    return getAttrIntVal(AT_N_RUN_TIME_HHMM);
  }
  
  public void setRunDateEncodedInt(int date)
  {
    updateIntAttr(AT_N_RUN_DATE, date);
  }
  
  public int getRunDateEncodedInt()
  {
    return getAttrIntVal(AT_N_RUN_DATE);
  }
  
  public boolean canRunThisDay(int day)
  {    
    boolean chk = false;
      // Reads the run-date attribute as a day bitmask. A missing attribute gives -1, which the >=
      // 0 check turns into false. Example: stored 5 (MONDAY|WEDNESDAY) with day WEDNESDAY (4)
      // gives 5 & 4 = 4, so true; THURSDAY (8) gives 0, so false.
      int configuredDate  =     getRunDateEncodedInt();
      if(configuredDate >= 0)
      {
        chk                 =     ((configuredDate & day) > 0);
      }
    
    return chk;
  }
  
  /** Checks whether the passed day is part of the passed encoded bits */
  public static boolean canRunThisDay(int day, int encodedDate)
  {
    // Unlike the instance form, a negative encodedDate is not filtered, so -1 (all bits set)
    // matches every day.
    boolean chk = ((encodedDate & day) > 0);          
    return chk;
  }
  
  public String getClassName()
  {
    return m_config.getTaskClass();
  }
  
  public void setClassName(String classname)
  {
    m_config.setTaskClass(classname);
  }
  
  public String getExternalJarName()
  {
    return  getAttrStringVal(AT_S_EXTERNAL_JAR_PATH);
  }
  
  public void setExternalJarName(String jarName)
  {
    updateStringAttr(AT_S_EXTERNAL_JAR_PATH,jarName);    
  }
  
  public String getSocketCmd()
  {
    return  getAttrStringVal(AT_S_SOCKET_CMD);
  }
  
  public void setSocketCmd(String cmd)
  {
    updateStringAttr(AT_S_SOCKET_CMD,cmd);
  }
  
  /**
   * Appends without checking for an active attribute of the same type; the update methods
   * inactivate the current one first.
   */
  public void addAttr(TaskAttrib attr)
  {
    if(m_attrs == null)
    {
      m_attrs       = new LinkedList<TaskAttrib>();
    }
    m_attrs.add(attr);
  }
  
  private TaskAttrib getAttr(int attrType)
  {
    if(m_attrs != null)
    {
      // Entries with any other status, including those marked 5 by inactivateAttr, are skipped, so
      // old values stay in the list but are no longer read.
      for(TaskAttrib attr : m_attrs)
      {
        // status 1 = active attribute
        if(attr.getAttrType() == attrType && attr.getStatus() == 1)
        {
          return attr;
        }
      }
    }
    return null;
  }
  
  private void updateIntAttr(int type, int val)
  {
    // check if attr is present and retrieve val
    int oldVal  = getAttrIntVal(type);
    if(val != oldVal)
    {
      inactivateAttr(type);        
      addAttr(newAttr(type,val));
    }
  }
  
  private void updateStringAttr(int type, String val)
  {
    String oldVal  = getAttrStringVal(type);
    // A missing attribute (null) always triggers a new entry, even when val is null too; otherwise
    // a new entry is added only when the text differs.
    if(oldVal       ==  null || !oldVal.equals(val))
    {
      inactivateAttr(type);        
      addAttr(newAttr(type,val));
    }
  }
  
  private void inactivateAttr(int attrType)
  {
    // Marks only the first active attribute of the type.
    TaskAttrib attr   =   getAttr(attrType);
    if(attr != null)
    {
      // status 5 = marked for deletion
      attr.setStatus(5);
    }
  }
  
  private TaskAttrib newAttr(int type, String sval)
  {
    // The new attribute's status is whatever the TaskAttrib constructor sets.
    TaskAttrib attr   =  new TaskAttrib();
    attr.setAttrType(type);
    attr.setStringValue(sval);  
    return attr;
  }
  
  private TaskAttrib newAttr(int type, int nval)
  {
    TaskAttrib attr   =  new TaskAttrib();
    attr.setAttrType(type);
    attr.setIntValue(nval);    
    return attr;
  }
  
  public int getAttrIntVal(int type)
  {
    TaskAttrib attr   = getAttr(type);
    // -1 signals that there is no active attribute, so a stored -1 cannot be told apart from a
    // missing one.
    int val           = -1;
    if(attr != null)
    {
      val               = attr.getIntValue();
    }
    return val;
  }
  
  public String getAttrStringVal(int type)
  {
    TaskAttrib attr   = getAttr(type);
    String val        = null;
    if(attr != null)
    {
      val               = attr.getStringValue();
    }
    return val;
  }  
}
