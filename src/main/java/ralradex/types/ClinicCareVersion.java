/*
 * Holds a fixed version number, status letter and date, formats them for display, and compares
 * versions by their four numeric parts.
 */
package ralradex.types;

import java.io.Serializable;

import ralradex.tools.RxTimeTools;

public class ClinicCareVersion implements Serializable
{  
  private int  VMAJOR      =  1;
  private int  VMINOR      =  0;
  private int  VFIX        =  0;
  private int  VDEVELOP    =  0;
  private char STATUS      =  'R'; // R = RELEASE, D = DEVELOPMENT
  private int  DATE        =  20080827;
   
  public String toString()
  {
    // With 1, 0, 0, 0 this gives "1.0.0.", followed by the status and the formatted date; the
    // develop number is added only when nonzero.
    String version = VMAJOR + "." + VMINOR + "." + VFIX + ".";
    if(this.VDEVELOP != 0)
    {
      version += VDEVELOP + ".";
    }
    version += STATUS + "  " + RxTimeTools.formatDate(DATE);
    return version;
  }
  
  public boolean isEqual(ClinicCareVersion c)
  {
    if(this.VMAJOR == c.VMAJOR && this.VMINOR == c.VMINOR 
        && this.VFIX == c.VFIX && this.VDEVELOP == c.VDEVELOP)
    {
      return true;
    }
    return false;
  }
  
  public int getMajor()
  {
    return VMAJOR;
  }
  
  public int getMinor()
  {
    return VMINOR;
  }
}
