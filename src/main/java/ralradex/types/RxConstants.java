/*
 * Shared constants: status codes 1 to 5, bit-width maxima, module identifiers 1 to 6 and folder
 * names, used by classes that implement or reference this interface.
 */
package ralradex.types;

public interface RxConstants 
{
	int STATUS_ACTIVE   = 1;
	int STATUS_UPDATED  = 2;
	int STATUS_DELETED  = 3;
	int STATUS_DEAD     = 4;
	int STATUS_INACTIVE = 5;

	int MAX_8BIT  = 0xFF;
	int MAX_12BIT = 0xFFF;
	int MAX_15BIT = 0x7FFF;
	int MAX_16BIT = 0xFFFF;
	/**
	 * Equals 32767, the same value as MAX_15BIT.
	 */
	int MAX_SSHORT = Short.MAX_VALUE;
	
	int MODULE_PATIENTS    = 1;
	int MODULE_FILES       = 2;
	int MODULE_CLINIC      = 3;
	int MODULE_IMAGING     = 4;
	int MODULE_IMG3D_MF    = 5;
	int MODULE_IMG3D_SF    = 6;
	
	String FOLDER_IMAGES = "romexis_images";
	String FOLDER_CACHE  = "romexis_cache";
	String FOLDER_ERGO   = "romexis_ergodata";
}
