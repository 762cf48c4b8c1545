package obrera.types;

/**
 * Exception thrown when the license has expired or is invalid.
 *
 */
public class LicenseExpiredException extends Exception {
	
	public LicenseExpiredException()
	{
		super();
	}
	
	public LicenseExpiredException(String msg) 
	{
		super(msg);
	}

}
