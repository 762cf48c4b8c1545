/*
 * Launch settings for a type-101 GUI app with a fixed 280x369 size and an eight-argument command
 * line.
 */
package beltalio.plangui;

import java.awt.Dimension;

import beltalio.UIConfiguration;

public class LaunchDataGui2 extends LaunchData
{
  public static final int GUI_APP_WIDTH = 280;
  public static final int GUI_APP_HEIGHT = 369;

  public LaunchDataGui2(String unitVersion, UIConfiguration conf)
  {
    super(101, unitVersion, conf);
  }  
  
   
  public Dimension getAppPreferredSize()
  {
    return new Dimension(GUI_APP_WIDTH, GUI_APP_HEIGHT);  
  }

  public String getExecutableName()
  {
    return "SovereignGui.exe";
  }
    
  /**
   * Override this method to get correct execute arguments.
   */
  public String[] getLaunchCmd(String appPath)
  {    
    final int ARG_COUNT = 8;
    String[] cmd = new String[ARG_COUNT];
    int n = 0;
  
    cmd[n++] = appPath;  
    cmd[n++] = "127.0.0.1";
    
    cmd[n++] = Integer.toString(m_listenPort);
    cmd[n++] = Integer.toString(m_ctrlPort);
    
    // Falls back to "0 0" when initialize was given no position, or one with fewer than two
    // values.
    if (m_xy != null && m_xy.length > 1){
      cmd[n++] = Short.toString(m_xy[0]);
      cmd[n++] = Short.toString(m_xy[1]);
    }else{
      cmd[n++] = "0";
      cmd[n++] = "0";   
    }
    
    Dimension size  = getAppPreferredSize();
    cmd[n++] = Integer.toString(size.width);
    cmd[n++] = Integer.toString(size.height);
    
    return cmd;
  }
}
