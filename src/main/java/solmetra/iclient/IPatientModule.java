package solmetra.iclient;

/**
 * Client module that can be brought to the foreground on request.
 */
public interface IPatientModule {

	/**
	 * Activates the patient module.
	 */
	void activatePatientModule();

}
