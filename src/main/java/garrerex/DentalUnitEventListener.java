package garrerex;

/**
 * Listens to dental unit events. This interface is used for getting
 * information about current state in real time when it changes.
 * 
 */
public interface DentalUnitEventListener {

	/**
	 * Handles the given dental unit <code>event</code>. E.g. update
	 * the dental unit status on screen.
	 * @param event Dental unit event received.
	 */
	void eventReceived( DentalUnitEvent event );

}
