/*
 * Wraps one UnitSett record together with a list of typed UnitSettAttr entries, keyed by the AT_
 * constants, and exposes them as owner, global flag, display name, reference id and a binary
 * payload. Single-valued attributes follow an inactivate-then-add pattern, so older entries stay
 * in the list with a changed status, while lookups only consider entries whose status is 1. The
 * payload is turned into semicolon-separated decimal text, split into numbered AT_DATA chunks by
 * setData, and reassembled in index order by getData through getDataAttributes.
 */
package solmetra.types;

import java.io.Serializable;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;

import ralradex.tools.RxTimeTools;

import solmetra.typesg.UnitSett;
import solmetra.typesg.UnitSettAttr;

public class CUnitSett implements Serializable
{
  public static final int AT_DATA = 1;
  public static final int AT_REFERENCE_SETT_ID = 2;
  public static final int AT_OWNER_PERSON_ID = 10;
  public static final int AT_IS_GLOBAL = 11;
  public static final int AT_SETT_DISPLAY_NAME = 20;

  UnitSett m_settings;
  LinkedList<UnitSettAttr> m_attrs;
  /**
   * Transient, so it is not serialized and reads as false after deserialization until
   * setAsDefaultSettingForCurUser is called again.
   */
  transient boolean m_isDefaultSettingForCurUser;


  public CUnitSett(UnitSett sett)
  {
    m_settings = sett;
  }


  public CUnitSett(UnitSett sett, LinkedList<UnitSettAttr> attrs)
  {
    m_settings = sett;
    m_attrs = attrs;
  }

  /**
   * Shares the same UnitSett object and the same attribute objects as the source; only the list
   * itself is new, so adding to one list does not affect the other, but editing an attribute does.
   */
  public CUnitSett(CUnitSett csett)
  {
    m_settings = csett.getUnitSettings();

    LinkedList<UnitSettAttr> attrs = csett.getAttrs();
    if (attrs != null)
      m_attrs = new LinkedList<UnitSettAttr>(attrs);
  }


  /**
   * Unlike the copy constructor, builds a new UnitSett and a new UnitSettAttr for each entry
   * through their constructors, and keeps a null attribute list null.
   */
  public CUnitSett copy()
  {
    UnitSett settings = new UnitSett(m_settings);

    LinkedList<UnitSettAttr> attrs = null;
    if (m_attrs != null)
    {
      attrs = new LinkedList<UnitSettAttr>();

      for (UnitSettAttr copyThis : m_attrs)
      {
        attrs.add(new UnitSettAttr(copyThis));
      }
    }

    return new CUnitSett(settings, attrs);
  }


  public LinkedList<UnitSettAttr> getAttrs()
  {
    return m_attrs;
  }

  public void setAttrs(LinkedList<UnitSettAttr> attrs)
  {
    m_attrs = attrs;
  }


  public void addAttr(UnitSettAttr attr)
  {
    if (m_attrs == null)
      m_attrs = new LinkedList<UnitSettAttr>();

    m_attrs.add(attr);
  }


  public UnitSett getUnitSettings()
  {
    return m_settings;
  }


  public int getSettingsType()
  {
    return m_settings.getSettingType();
  }


  public void setSettingsType(int type)
  {
    m_settings.setSettingType(type);
  }


  public int getUnitType()
  {
    return m_settings.getUnitType();
  }


  public int getSettingId()
  {
    return m_settings.getSettingID();
  }


  public void setUnitType(int type)
  {
    m_settings.setUnitType(type);
  }


  /**
   * The previously active owner entry gets status 5 before the new one is appended, so getAttr,
   * which returns the first active match, does not keep finding the old owner.
   */
  public void setOwner(int userId)
  {
    m_settings.setUpdatedBy(userId);

    inactivateAttr(AT_OWNER_PERSON_ID);

    addAttr(newAttr(AT_OWNER_PERSON_ID, userId));
  }


  /**
   * Returns -1 when no active owner attribute exists.
   */
  public int getOwner()
  {
    int ownerId = -1;
    UnitSettAttr attr = getAttr(AT_OWNER_PERSON_ID);
    if (attr != null)
      ownerId = attr.getIntValue();
    return ownerId;
  }


  public void setGlobal(boolean global)
  {
    int glob = global ? 1 : 0;
      
    inactivateAttr(AT_IS_GLOBAL);

    addAttr(newAttr(AT_IS_GLOBAL, glob));
  }


  /**
   * Any positive stored value counts as global; a missing attribute or a value of 0 or below gives
   * false.
   */
  public boolean isGlobal()
  {
    int global = 0;
    UnitSettAttr attr = getAttr(AT_IS_GLOBAL);
    if (attr != null)
      global = attr.getIntValue();

    if (global > 0)
      return true;
    else
      return false;
  }


  public String getUpdatedDateTime()
  {
    int date = m_settings.getUpdatedDate();
    int time = m_settings.getUpdatedTime();

    long dateTime = RxTimeTools.dateTimeToLong(date, time);
    return RxTimeTools.formatDateTime(dateTime, " ");
  }


  public String getFirmwareVer()
  {
    return m_settings.getFirmwareVer();
  }


  public void setFirmwareVer(String ver)
  {
    m_settings.setFirmwareVer(ver);
  }


  /**
   * Falls back to an empty string, never null, when the attribute or its text is missing.
   */
  public String getDisplayName()
  {
    String name = "";
    UnitSettAttr nameAttr = getAttr(AT_SETT_DISPLAY_NAME);
    if (nameAttr != null && nameAttr.getStringValue() != null)
      name = nameAttr.getStringValue();
    return name;
  }


  public void setDisplayName(String name)
  {
    inactivateAttr(AT_SETT_DISPLAY_NAME);
    addAttr(newAttr(AT_SETT_DISPLAY_NAME, name));
  }


  public void setReferenceSetting(int refId)
  {
    inactivateAttr(AT_REFERENCE_SETT_ID);
    addAttr(newAttr(AT_REFERENCE_SETT_ID, refId));
  }


  /**
   * Gives -1 when no active reference attribute exists, through getAttrIntVal.
   */
  public int getReferenceId()
  {
    return getAttrIntVal(AT_REFERENCE_SETT_ID);
  }


  /**
   * Concatenates the text of active AT_DATA chunks in ascending index order before parsing, so a
   * number cut across two chunks by setData is rejoined. Returns null when there are no attributes
   * or no active data chunks; chunks that are present but all empty give an empty array.
   */
  public byte[] getData()
  {
    if (m_attrs == null)
      return null;

    String data = null;

    LinkedList<UnitSettAttr> dataAttrs = getDataAttributes();
    if (dataAttrs != null && dataAttrs.size() > 0)
    {
      data = "";

      for (UnitSettAttr attr : dataAttrs)
      {
        String attrData = attr.getStringValue();
        if (attrData != null)
        {
          data += attrData;
        }
      }
    }

    if (data != null)
      return stringToByteArray(data);
    else
      return null;
  }

  
  /**
   * A null array leaves everything untouched. Old active data chunks get status 2, so
   * getDataAttributes no longer picks them up, and then the new text is stored. For example, an
   * empty array becomes "" and is stored as one chunk with index 0.
   */
  public void setData(byte[] data)
  {
    if (data == null)
      return;

    if (m_attrs == null)
    {
      m_attrs = new LinkedList<UnitSettAttr> ();
    }
    else
    {
      LinkedList<UnitSettAttr> dataAttrs = getDataAttributes();
      if (dataAttrs != null && dataAttrs.size() > 0)
      {
        for (UnitSettAttr oldAttr : dataAttrs)
        {
          oldAttr.setStatus(2);
        }
      }
    }

    // Length limit for the text stored in each chunk.
    final int MAX_STR_LENGTH = 1999;

    String strData = byteArrayToString(data);
    if (strData.length() > MAX_STR_LENGTH)
    {
      // Example: 4500 characters gives 4500/1999 = 2.25, rounded up to 3 chunks covering 0-1999,
      // 1999-3998 and 3998-4500; the clamp below trims the end index of the last chunk.
      double div = strData.length() / (double)MAX_STR_LENGTH;
      int attrCount = (int)Math.ceil(div);

      //create many attributes
      for (int i = 0; i < attrCount; ++i)
      {
        int endIndex = (i + 1) * MAX_STR_LENGTH;
        if (endIndex > strData.length())
          endIndex = strData.length();

        String partData = strData.substring(i * MAX_STR_LENGTH, endIndex);
        UnitSettAttr attr = newDataAttr(i, partData) ;
        m_attrs.add(attr);
      }
    }
    else //create one attr
    {
      m_attrs.add(newDataAttr(0, strData));
    }
  }


  /**
   * The chunk index goes into the int value, which getDataAttributes sorts on; unlike newAttr,
   * this also sets the setting ID of the wrapped record.
   */
  private UnitSettAttr newDataAttr(int index, String strData)
  {
    //create one attr 
    UnitSettAttr dataAttr = new UnitSettAttr();
    dataAttr.setAttrType(AT_DATA);
    dataAttr.setIntValue(index);
    dataAttr.setStringValue(strData);
    dataAttr.setSettingID(m_settings.getSettingID());

    return dataAttr;
  }


  private void inactivateAttr(int type)
  {
    UnitSettAttr attr = getAttr(type);
    if (attr != null)
      attr.setStatus(5);
  }


  private UnitSettAttr newAttr(int key, String str)
  {
    //create one attr
    UnitSettAttr attr = new UnitSettAttr();
    attr.setAttrType(key);
    attr.setStringValue(str);
    return attr;
  }


  private UnitSettAttr newAttr(int key, int nVal)
  {
    //create one attr
    UnitSettAttr attr = new UnitSettAttr();
    attr.setAttrType(key);
    attr.setIntValue(nVal);
    return attr;
  }


  /**
   * Builds a new list, so callers can change statuses while iterating it without altering the
   * structure of m_attrs. Returns null only when m_attrs is null.
   */
  private LinkedList<UnitSettAttr> getDataAttributes()
  {
    if (m_attrs == null)
      return null;

    LinkedList<UnitSettAttr> dataAttrs = new LinkedList<UnitSettAttr>();
    for (UnitSettAttr attr : m_attrs)
    {
      if (attr.getAttrType() == CUnitSett.AT_DATA && attr.getStatus() == 1)
      {
        dataAttrs.add(attr);
      }
    }

    // Orders chunks by their int value in ascending order, which is the index written by
    // newDataAttr.
    Collections.sort(dataAttrs, new Comparator<UnitSettAttr>()
    {
      public int compare(UnitSettAttr attr1, UnitSettAttr attr2)
      {
        return attr1.getIntValue() - attr2.getIntValue();
      }
    });

    return dataAttrs;
  }


  /**
   * Returns the first entry in list order that has the type and status 1; entries with any other
   * status are skipped.
   */
  public UnitSettAttr getAttr(int type)
  {
    if (m_attrs != null)
    {
      for (UnitSettAttr attr : m_attrs)
      {
        if (attr.getAttrType() == type && attr.getStatus() == 1)
        {
          return attr;
        }
      }
    }
    return null;
  }


  /**
   * Matches on the attribute ID regardless of status, unlike getAttr.
   */
  public UnitSettAttr getAttrById(int id)
  {
    if (m_attrs != null)
    {
      for (UnitSettAttr attr : m_attrs)
      {
        if (attr.getAttrID() == id)
        {
          return attr;
        }
      }
    }
    return null;
  }


  /**
   * Gives -1 when no active attribute of that type exists.
   */
  public int getAttrIntVal(int attrType)
  {
    UnitSettAttr attr = getAttr(attrType);

    int val = -1;
    if (attr != null)
      val = attr.getIntValue();
    
    return val;
  }


  public String getAttrStringVal(int attrType)
  {
    UnitSettAttr attr = getAttr(attrType);

    String val = null;
    if (attr != null)
      val = attr.getStringValue();
    
    return val;
  }


  /**
   * Writes each byte as a signed decimal followed by ';', so {5, -3} becomes "5;-3;".
   */
  private static String byteArrayToString(byte[] data)
  {
    String strData = "";

    if (data != null)
    {
      for (int i= 0; i < data.length; i++)
      {
        strData += Byte.toString(data[i]) + ";";
      }
    }

    return strData;
  }


  private static byte[] stringToByteArray(String strData)
  {
    if (strData == null)
      return null;

    if (strData.length() == 0)
      return new byte[0];

    // split drops the trailing empty string left by the final ';', so "5;-3;" yields two values
    // and a two-byte array.
    String[] strDataArray = strData.split(";");
    final int dataSize = strDataArray.length;
    byte[] data = new byte[dataSize];

    for (int i = 0; i < dataSize; ++i)
    {
      String value = strDataArray[i];
      data[i] = Byte.parseByte(value);
    }

    return data;
  }


  public void setAsDefaultSettingForCurUser(boolean isDefault)
  {
    m_isDefaultSettingForCurUser = isDefault;
  }


  public boolean isDefaultSettingForCurUser()
  {
    return m_isDefaultSettingForCurUser;
  }
}
