package garrerex;

/**
 * Listener that is notified periodically about current state of the firmware update progress.
 * <p>Implementation of this interface is passed to
 * {@link garrerex.DentalUnit#updateUnitFirmware( java.io.InputStream, FirmwareUpdateListener ) updateUnitFirmware} method
 * of Dental unit.
 * 
 */
public  interface  FirmwareUpdateListener {

	/**
	 * Tells about the progress.
	 * @param progress Progress of the update as a percentage. (0 - 100)
	 * @param errorCode If update has failed, this indicates the error code.
	 * @param location This tells the operation name.
	 * @param isError If true, update was cancelled during the error sending. The progress lists some case, which can be included to the error message	
	 * @param mustRestart This informs the listener that communication line is down and proxy software must be restarted before further
	 * operations. Used only for dental chair.
	 */
	public boolean updateProgressed(int progress, int errorCode, String location, boolean isError, boolean mustRestart);

}
