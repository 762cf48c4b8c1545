package beltalio.instruments;

/**
 * Listener for the expand button of an instrument panel.
 */
public interface IExpandBtnListener {

	/**
	 * The expand button of an instrument was pressed.
	 * @param code instrument code
	 * @param position instrument slot position
	 * @param toExpanded true if the instrument was expanded, false if collapsed
	 */
	public void expandBtnPressed(int code, int position, boolean toExpanded);
}
