/*
 * Declares a sink that receives len bytes of buf starting at offset.
 */
package beltalio.plangui;

public interface IPlanGuiPipe {		
		
	void routeMessage(byte [] buf, int offset, int len);	
		
}
