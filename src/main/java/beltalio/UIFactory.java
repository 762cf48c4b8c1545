package beltalio;

import java.io.Serializable;

import javax.swing.JComponent;
import javax.swing.JFrame;

/**
 * Serializable, so implementations must keep their fields serializable as well; UIConfiguration
 * already is.
 */
public interface UIFactory extends Serializable
{
	/** User right flag to allow entering the service mode */
	public static final int USER_RIGHT_ENTER_SERVICE_MODE = 1;

	/** Default user rights */
	public static final int DEFAULT_USER_RIGHTS = USER_RIGHT_ENTER_SERVICE_MODE;

	/** Initializer!
	 * @param config A {@link UIConfiguration} containing our configuration data
	 * @param parentFrame A parent frame that we can load dialogs from */
	void createUI(UIConfiguration config, JFrame parentFrame);

	/** JComponent getChairUI()
	 * @return The {@link JComponent} to insert for the chair itself.
	 */
	public JComponent getChairUI();

	/** JComponent getInstrConsoleUI()
	 * @return The {@link JComponent} to insert for the instrument console itself.
	 */
	public JComponent getInstrConsoleUI();

	/** JComponent getInstrParamsUI()
	 * @return The {@link JComponent} to insert for the instrument parameters panel itself.
	 */
	public JComponent getInstrParamsUI();

	/** JComponent getControlPanelUI()
	 * @return The {@link JComponent} to insert for the programs panel itself.
	 */
	public JComponent getControlPanelUI();

    /** JComponent getControlPanelExtensionUI()
     * @return Another {@link JComponent} to insert for the programs panel extension data. Can be null.
     */
    public JComponent getControlPanelExtensionUI();

    /** What can the current user do right now, resp. on the Control Panel?
     * @return A combination of boolean values describing what we are allowed to do
     * @see #setControlPanelUserRights
     */
    public int getControlPanelUserRights();
    /** Fill the Control Panel with the permitted user rights. You can OR or sum up the rights here.
     * @param rights A combination of what we can do right now.
     * @see #getControlPanelUserRights
     */
    public void setControlPanelUserRights( int rights );

    /** Sets our configuration. */
    public void setConfiguration( UIConfiguration config );

    /** Returns our configuration. */
    public UIConfiguration getConfiguration();
}
