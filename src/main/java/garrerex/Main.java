package garrerex;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JFrame;

import beltalio.UIConfiguration;
import beltalio.UIFactory;

/**
 * The program's start: shows the control-panel UI of the dental unit.
 * Arguments: [host [port [classserverhost [classserverport]]]], by default localhost and
 * GARREREX.DEFAULT_IP_PORT; the class server, where the control-panel apps are downloaded from, has none.
 * Ends when the window closes or the connection to the unit is lost.
 */
public class Main {

    public static void main(String[] args) throws Exception {
        String host = (args.length > 0) ? args[0] : "localhost";
        int port = (args.length > 1) ? Integer.parseInt(args[1]) : GARREREX.DEFAULT_IP_PORT;

        // A proxy connection is tried first, then a direct Sovereign connection to the same host
        // and port.
        DentalUnit unit = GARREREX.createDentalUnit(GARREREX.getConnection(host, port));
        JFrame frame = new JFrame(GARREREX.getUnitTypeName(unit.getUnitType()) + " " + host + ":" + port);
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        // one row, each component at the top of it
        frame.setLayout(new GridBagLayout());
        GridBagConstraints place = new GridBagConstraints();
        place.anchor = GridBagConstraints.NORTH;
        place.weighty = 1;

        UIFactory ui = unit.getUIFactory();
        UIConfiguration config = new UIConfiguration();
        if (args.length > 2)
            config.setClassServerPath(args[2], (args.length > 3) ? Integer.parseInt(args[3]) : config.getClassServerPort());
        ui.createUI(config, frame);
        // the panels grow as the unit reports its instruments: give them the screen; it is shown
        // first, as the control-panel apps are placed at its position when they start
        frame.setSize(Toolkit.getDefaultToolkit().getScreenSize());
        frame.setVisible(true);
        // Not every unit provides every panel; null components are skipped below.
        JComponent[] comps = { ui.getControlPanelUI(), ui.getControlPanelExtensionUI(), ui.getChairUI(),
                               ui.getInstrConsoleUI(), ui.getInstrParamsUI() };
        for (JComponent comp : comps) {
            if (comp != null)
                frame.add(comp, place);
        }
        // Components are added after the frame is shown, so the layout has to be redone here.
        frame.validate();
        unit.addEventListener(new DentalUnitEventListener() {
            @Override
            public void eventReceived(DentalUnitEvent event) {
                // Exits the whole JVM, not just this window, when the connection to the unit is
                // lost.
                if (event.getWhat() == DentalUnitEventType.CONNECTION_LOST)
                    System.exit(0);
            }
        });
    }
}
