package garrerex;

/**
 * Observer for new dental unit connections.
 * 
 */
public interface ConnectionListener {

	/**
	 * Called when dental unit connects.
	 * @param unit The dental unit that connected.
	 */
	void connectedToUnit(DentalUnit unit);
}
