/*
 * Stands in for an external GUI until it runs, showing a status label, a firmware version label
 * and a hidden refresh button, stacked and centred. launchGui starts the GUI from the folder of an
 * executable found for the first launch data. If none is found, it downloads resources with this
 * panel as listener. downLoadFinished reports the result and, on success, reveals the button,
 * whose click calls launchGui again.
 */
package beltalio.controlpanel;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

import garrerex.DentalUnit;

import beltalio.UIConfiguration;
import beltalio.plangui.GuiLauncher;
import beltalio.plangui.LaunchData;
import beltalio.plangui.PlanGuiMsgBroker;
import beltalio.plangui.ResourceLocator;
import beltalio.res.UIResource;

public class GuiPlaceholderPanel extends JPanel implements ResourceLocator.DownloadListener {

    ResourceLocator m_locator;

    JLabel m_downloadLabel = null;
    JLabel m_versionLabel = null;
    JButton m_launchBtn;

    LaunchData[] m_dataToLaunch;
    LaunchData m_guiData;

    UIConfiguration m_conf;
    DentalUnit m_unit;
    PlanGuiMsgBroker m_broker;
    JFrame m_parent;

    /**
     * At least one LaunchData is required. The first drives sizing and lookup, an optional second
     * is passed to the launcher, and any further ones are ignored.
     */
    public GuiPlaceholderPanel(JFrame parentFrame, PlanGuiMsgBroker broker, DentalUnit unit, UIConfiguration conf,
	    LaunchData... data) {
	m_dataToLaunch = data;
	m_guiData = data[0];
	m_conf = conf;
	m_parent = parentFrame;
	m_broker = broker;
	m_unit = unit;
	setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
	setCenterAlignment(this);
	// Preferred, maximum and minimum sizes are all set to the same value, so layouts hold the
	// panel at exactly that size.
	Dimension prefSize = m_guiData.getAppPreferredSize();
	setPreferredSize(prefSize);
	setMaximumSize(prefSize);
	setMinimumSize(prefSize);
	m_downloadLabel = new JLabel();
	setCenterAlignment(m_downloadLabel);
	add(m_downloadLabel);
	m_versionLabel = new JLabel();
	// Without a unit, the version label stays empty.
	if (unit != null) {
	    m_versionLabel.setText(UIResource.L_VERSION + ": " + unit.getFirmwareVersion());
	}
	setCenterAlignment(m_versionLabel);
	add(m_versionLabel);
	m_launchBtn = new JButton(UIResource.L_REFRESH);
	// Hidden until a download succeeds.
	m_launchBtn.setVisible(false);
	m_launchBtn.addActionListener(new ActionListener() {
	    @Override
	    public void actionPerformed(ActionEvent e) {
		m_downloadLabel.setText(UIResource.L_REFRESHING_CP);
		m_launchBtn.setVisible(false);
		launchGui();

	    }
	});
	add(m_launchBtn);
	setCenterAlignment(m_launchBtn);
    }

    private void setCenterAlignment(JComponent comp) {
	comp.setAlignmentX(0.5f);
	comp.setAlignmentY(0.5f);
    }

    public void launchGui() {
	File exe = ResourceLocator.findExecutable(m_guiData);
	if (exe == null) {
	    m_downloadLabel.setText(UIResource.L_DOWNLOADING_CP);
	    m_launchBtn.setVisible(false);
	    // The locator is created on first need and reused for later downloads.
	    if (m_locator == null) {
		m_locator = new ResourceLocator();
	    }
	    m_locator.downLoadResources(m_conf, m_guiData, this);
	} else {
	    File parentFolder = exe.getParentFile();
	    launchGui(parentFolder);
	}

    }

    private void launchGui(File parentFolder) {
	GuiLauncher launcher = GuiLauncher.getInstance(m_parent);
	LaunchData mepData = null;
	// A second LaunchData, if given, is passed as mepData; otherwise null is passed.
	if (m_dataToLaunch.length > 1) {
	    mepData = m_dataToLaunch[1];
	}
	launcher.launch(parentFolder, m_broker, m_unit, this, m_conf, m_guiData, mepData);
    }

    @Override
    public void downLoadFinished(boolean success) {
	// On failure the button stays hidden, so this panel offers no way to try again.
	if (success) {
	    m_downloadLabel.setText(UIResource.L_DOWNLOAD_SUCCESS);
	    m_launchBtn.setVisible(true);
	} else {
	    m_downloadLabel.setText(UIResource.L_DOWNLOAD_FAILED);
	    m_launchBtn.setVisible(false);
	}
    }

}
