package beltalio.plangui;

import java.awt.Dimension;
import java.nio.ByteBuffer;
import java.nio.ShortBuffer;

import beltalio.UIConfiguration;

/**
 * Holds launch arguments and the control packet format for one external app type.
 */
public abstract class LaunchData
{
  protected static final short EOL = -1;
  protected String m_version = null;
  protected UIConfiguration m_conf;
  protected int m_uiType = 0;
  
  protected String m_appFolder = "";
  
  int m_listenPort = 0;
  int m_ctrlPort = 0;
  short[] m_xy = null;
   
  
  public LaunchData(int unitType, String unitVersion, UIConfiguration conf)
  {
    m_version = unitVersion; 
    m_conf = conf;
    
    m_uiType = unitType;
  }  
  
  public boolean hasUI(){
    return true;
  }
  
  public int getUiType(){
    return m_uiType;
  }
  
  
  public String getUnitVersion()
  {
    return m_version;
  }  
  
  /**
   * Builds a simple control cmd: id, x, y and EOL as shorts.
   * Other apps using this may override to support more variables.
   */
  public byte[] getControlCmd(short cmd, short x, short y)
  {
    byte[] arr = new byte[ 4 * Short.SIZE / Byte.SIZE ];
    
    ByteBuffer buf = ByteBuffer.wrap(arr);
    ShortBuffer sbuf = buf.asShortBuffer();
    
    //id
    sbuf.put(cmd);
    
    //x
    sbuf.put(x);
    
    //y
    sbuf.put(y);
    
    //EOL
    sbuf.put(EOL);
    
    return arr;
  }
  
  public abstract String getExecutableName();
  
  public abstract Dimension getAppPreferredSize();
  
  /**
   * Must be called before getLaunchCmd; until then, ports are 0 and the position is null.
   */
  public void initialize(int listenPort, int controlPort, short[] startPosition)
  {
    m_listenPort = listenPort;
    m_ctrlPort = controlPort;
    m_xy = startPosition;
  }     
  
  /**
   * Override this method to get correct execute arguments.
   */  
  public abstract String[] getLaunchCmd(String appPath);   
  
}
