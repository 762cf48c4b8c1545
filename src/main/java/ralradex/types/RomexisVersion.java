/*
 * Holds a fixed version number, status letter and date, formats them for display, and compares
 * versions by their numeric parts; main prints the formatted version.
 */
package ralradex.types;

import java.io.Serializable;

import ralradex.tools.RxTimeTools;

public class RomexisVersion implements Serializable
{  
  private int VMAJOR = 2;
  private int VMINOR = 8;
  private int VFIX = 0;
  private int VDEVELOP = 0;
  private char STATUS = 'R'; // R = RELEASE, D = DEVELOPMENT
  private int  DATE		 = 20111021;
   
  public String toString()
  {
    // With 2, 8, 0, 0 this begins "2.8.0."; the develop segment is skipped because it is zero.
    String version = VMAJOR + "." + VMINOR + "." + VFIX + ".";
    if(this.VDEVELOP != 0)
    {
      version += VDEVELOP + ".";
    }
    version += STATUS + "  " + RxTimeTools.formatDate(DATE);
    return version;
  }
  
  public boolean isEqual(RomexisVersion c)
  {
    // Status letter and date are ignored, so two versions that differ only in those count as
    // equal.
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
  
  public static void main(String[] args) 
  {
	  RomexisVersion version = new RomexisVersion();
	    System.out.println(version);
	
  }
}
