/*
 * Declares license queries (software id, holder name, module or feature coverage) and paired
 * acquire and release calls for seats.
 */
package obrera.types;

public interface ILicense {
	
	public int getLicensedSoftwareId();
	
	public boolean isModuleOrFeatureLicensed(int featureCode);

	public boolean acquireLicense() throws LicenseExpiredException;
	
	public void releaseLicense();

	public boolean acquireModule(int featureCode);
	
	public void releaseModule(int featureCode);
	
	public String getLicensedTo();
	
}
