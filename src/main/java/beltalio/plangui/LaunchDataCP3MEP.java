/*
 * Launch settings for a windowless type-9 companion process: hasUI returns false, the size is
 * zero, and the command line holds only the executable path and the listen port.
 */
package beltalio.plangui;

import java.awt.Dimension;

import beltalio.UIConfiguration;

public class LaunchDataCP3MEP extends LaunchData
{
  public LaunchDataCP3MEP(String unitVersion, UIConfiguration conf)
  {
    super(9, unitVersion, conf);
  }  
  
  public Dimension getAppPreferredSize()
  {
    return new Dimension(0, 0);  
  }
  
  public boolean hasUI(){
    return false;
  }

  public String getExecutableName()
  {
    return "QtMep.exe";
  }
    
  /**
   * Override this method to get correct execute arguments.
   */
  public String[] getLaunchCmd(String appPath)
  {    
    final int ARG_COUNT = 2;
    String[] cmd = new String[ARG_COUNT];
    int n = 0;
  
    cmd[n++] = appPath;  
    // With the default listen port, the command line is "path 6879".
    cmd[n++] = Integer.toString(m_listenPort);
    
    return cmd;
  }
}
