/*
 * Launch settings for a type-9 GUI app with a fixed 221x360 size and a nine-argument command line;
 * unlike the other GUI launch data, it passes the fixed port 27000 instead of the listen port.
 */
package beltalio.plangui;

import java.awt.Dimension;

import beltalio.UIConfiguration;

public class LaunchDataCP3 extends LaunchData
{
  public static final int GUI_APP_WIDTH = 221;
  public static final int GUI_APP_HEIGHT = 360;
  
  public LaunchDataCP3(String unitVersion, UIConfiguration conf)
  {
    super(9, unitVersion, conf);
  }  
  
   
  public Dimension getAppPreferredSize()
  {
    return new Dimension(GUI_APP_WIDTH, GUI_APP_HEIGHT);  
  }

  public String getExecutableName()
  {
    return "Cufl3Gui.exe";
  }
    
  /**
   * Override this method to get correct execute arguments.
   */
  public String[] getLaunchCmd(String appPath)
  {    
    final int ARG_COUNT = 9;
    String[] cmd = new String[ARG_COUNT];
    int n = 0;
  
    cmd[n++] = appPath;  
    cmd[n++] = "127.0.0.1";
    
    final int MEP_INTERNAL_PORT = 27000;
    cmd[n++] = Integer.toString(MEP_INTERNAL_PORT);
    
    cmd[n++] = Integer.toString(m_ctrlPort);
    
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
    
    cmd[n++] = Integer.toString(1);
    
    return cmd;
  }
}
