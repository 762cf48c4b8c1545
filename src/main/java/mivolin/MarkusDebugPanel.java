/*
 * Shows a Swing frame that connects through the garrerex API to a unit at a fixed host and a port
 * typed in the window, then logs that unit's events and can send it simulated key presses. connect
 * stores the created DentalUnit in m_unit, registers an EventListener and asks the unit to post
 * update events; sendMsg and exit use m_unit only when it is set. Incoming events are turned into
 * labelled lines by EventListener and appended to the log pane through addToLog, which always
 * hands the append to the event dispatch thread.
 */
package mivolin;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventListener;
import garrerex.GARREREX;
import garrerex.UnitConnection;

class MarkusDebugPanel extends JFrame
{
	/**
	 * Unit from the last connect that created one; null before any connect or after a connect
	 * fails, and sendMsg checks for that before use.
	 */
	private DentalUnit m_unit;
	
	/**
	 * Every connection goes to this address, 10.0.0.1 unless -Dgarrerex.sovereignhost names
	 * another; only the port can be changed in the window.
	 */
	private static final String SOVEREIGN_IP = System.getProperty("garrerex.sovereignhost", "10.0.0.1");
	/**
	 * Shown in the port field at start and used whenever that field is empty.
	 */
	private static final int DEFAULT_PORT = 6811; 
	
	JTextPane m_log;
	JComboBox m_eventBox;
	JTextField m_field;
	
	JTextField m_portField;
	
	/**
	 * Choices for the command box, filled once in the static block and shared by every panel;
	 * sendMsg acts only on CMD_KEY_PRESSED.
	 */
	private static Vector<String> m_Events= new Vector<String>();
	
	private static final String CMD_KEY_PRESSED = "key pressed";
	
	static 
	{
		m_Events.add(CMD_KEY_PRESSED);
	}
	public MarkusDebugPanel()
	{
		// The title names the host that every connect uses.
		super("I Am Romexis, connecting to sovereign at: "+SOVEREIGN_IP);
		try
		{
			createGUI();
		}
		catch (Exception e)
		{
			// A failure while building the window is only printed; the frame is still constructed.
			e.printStackTrace();
		}
	}

	/**
	 * With DO_NOTHING_ON_CLOSE set in createGUI, closing the window reaches exit only through this
	 * adapter, so the connection is closed before the JVM ends.
	 */
	private class RxWAdapter extends WindowAdapter
	{
		// processs window close event
		public void windowClosing(final WindowEvent e)
		{
			exit();
		}
	}
	
	/**
	 * Writes the message to standard output, tagged and stamped with local time to the second.
	 */
	public static void print(String print)
	{
        final String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        final Calendar cal = Calendar.getInstance();
        final SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		final String msg = "DebugServer:  " + sdf.format(cal.getTime()) +"  "+ print;
		System.out.println(msg);
	}

	protected void createGUI() 
    {
        setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        addWindowListener(new RxWAdapter());

        final JPanel contentPane = (JPanel) getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    	final JPanel btnPanel = new JPanel();
    	final BoxLayout layout = new BoxLayout(btnPanel, BoxLayout.Y_AXIS);
    	btnPanel.setLayout(layout);
    	btnPanel.setAlignmentX(Container.LEFT_ALIGNMENT);

    	// connect button row
    	final JPanel connPanel = createConnectPanel();
    	btnPanel.add(connPanel);
    	btnPanel.add(Box.createVerticalStrut(10));
    	
    	// cmd btn row
    	final JPanel cmdPanel = createCmdPanel();
    	btnPanel.add(cmdPanel);
    	btnPanel.add(Box.createVerticalStrut(10));
    	
    	// log
    	m_log = new JTextPane();
    	m_log.setEditable(true);
		final JScrollPane js = new JScrollPane();
		js.getViewport().add(m_log); 
		// The preferred size is set on the text pane inside the scroll pane, so the 600x600
		// applies to the content the viewport shows.
		m_log.setPreferredSize(new Dimension(600, 600));
		btnPanel.add(js);

    	contentPane.add(btnPanel);
    	
    	pack();
    	validate();
    }
    
    private JPanel createCmdPanel()
    {
    	final JPanel panel = new JPanel();
    	final BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
    	panel.setLayout(layout);
    	panel.setAlignmentX(Container.LEFT_ALIGNMENT);
    	
    	final JButton button = new JButton("sendMsg ");
    	button.addActionListener(new ActionListener() 
    	{
			public void actionPerformed(ActionEvent event) 
    		{
				sendMsg();
    		}
    	});
    	panel.add(button);
    	
    	// The box is built over the shared Vector, so its items are the static list.
    	m_eventBox = new JComboBox<String>(m_Events);
    	panel.add(m_eventBox);
    	
    	m_field = new JTextField(20);
    	panel.add(m_field);
    	
    	return panel;
    }
    
    private JPanel createConnectPanel()
    {
    	final JPanel panel = new JPanel();
    	final BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
    	panel.setLayout(layout);
    	panel.setAlignmentX(Container.LEFT_ALIGNMENT);
    	JButton btn = new JButton("connect");
    	btn.addActionListener(new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent event) 
    		{
    			MarkusDebugPanel.this.connect();
    		}
    	});
    	panel.add(btn);
    	panel.add(Box.createHorizontalStrut(10));
    	
    	panel.add(new JLabel("port: "));
    	panel.add(Box.createHorizontalStrut(10));
    	
    	m_portField = new JTextField(20);
    	m_portField.setText(Integer.toString(DEFAULT_PORT));
    	panel.add(m_portField);
    	
    	return panel;
    }
    
    /**
     * Sends the selected command with the number typed in the field; for key pressed that is
     * pressKey(value, 500). Text that is not a whole number throws NumberFormatException, which is
     * caught and printed, so nothing is sent; other commands do nothing.
     */
    private void sendMsg()
    {
    	if (m_unit == null)
    	{
    		addToLog("Unit null, cannot send msg");
    		return;
    	}
    	try
    	{
    		final String cmd = (String)m_eventBox.getSelectedItem();
    		final int value = Integer.parseInt(m_field.getText());
    		if (cmd.equals(CMD_KEY_PRESSED))
    		{
    			m_unit.pressKey(value, 500);
    		}
    	}
    	catch(Exception ex)
    	{
    		ex.printStackTrace();
    	}
    }
    
    /**
     * Always queues the append with invokeLater, so it can be called from the thread that delivers
     * unit events as well as from the Swing thread, and lines appear in call order because queued
     * tasks run in order.
     */
    private void addToLog(final String line)
    {
		SwingUtilities.invokeLater(new Runnable() {
		
    		public void run()
    		{
    			try
    			{
					final String oldText = m_log.getText();
					final String newText = oldText +  line+"\n";
					m_log.setText(newText);
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    		}
    	});
    }
    
    /**
     * An empty port field falls back to DEFAULT_PORT, while any other text must parse as an int or
     * the NumberFormatException lands in the catch. A null connection leaves m_unit as it was, but
     * a null unit from createDentalUnit replaces it with null.
     */
    public void connect()
    {
    	try
    	{
    		int nPort = DEFAULT_PORT;
    		String port = m_portField.getText();
    		if (port.length() > 0)
    		{
    			nPort = Integer.parseInt(port);
    		}
        	UnitConnection conn = GARREREX.getConnection(SOVEREIGN_IP, nPort);
        	if (conn != null)
        	{
        		addToLog("connection acquired!");
        		m_unit = GARREREX.createDentalUnit(conn);
        		if (m_unit != null)
				{
        			addToLog("unit name: "+ m_unit.getUnitName() +" and address: " +m_unit.getUnitAddress());
        			m_unit.addEventListener(new EventListener());
        			m_unit.postUpdateEvents();
				}
        	}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    		// Tries to close the unit's connection and then forgets the unit; any exception from
    		// closing, including the NullPointerException when m_unit is still null, is ignored.
    		try
    		{
    			m_unit.closeConnection();
    		}
    		catch(Exception ignore){}
    		m_unit = null;
    	}
    }
    /**
     * Closes the connection if a unit is set, printing any IOException, and ends the JVM in every
     * case.
     */
    private void exit()
    {
    	if (m_unit != null)
    	{
    		try
        	{
        		m_unit.closeConnection();
        	}
    		catch(IOException ex)
    		{
    			ex.printStackTrace();
    		}
    	}
		System.exit(0);
    }
    
    /**
     * Turns each event's numeric type into a labelled log line with its value; types 4 and 120
     * share one label, type 17 logs the source unit's name and type instead of a value, and any
     * other type is dropped without logging. It runs on whatever thread the unit delivers events
     * on and touches the window only through addToLog.
     */
    class EventListener implements DentalUnitEventListener
	{
 		public void eventReceived(final DentalUnitEvent e)
		{
			final int type = e.getWhat();
			switch(type)
			{
				case 1:
					addToLog("DISPLAY_DATA_CHANGED: " + e.getValue());
					break;
		
				case 2:
					addToLog("INDICATORS_CHANGED: " + e.getValue());
					break;
					
				case 3:
					addToLog("CHAIR_SEAT_HEIGHT: " + e.getValue());
					break;
					
				case 4:
				case 120:
					addToLog("CHAIR_BACKREST_ANGLE: " + e.getValue());
					break;
					
				case 5:
					addToLog("ACTIVE_INSTRUMENT_CHANGED: " + e.getValue());
					break;
					
				case 6:
					addToLog("INST_PARAM_CHANGED: " + e.getValue());
					break;
					
				case 7:
					addToLog("HELP_CODE_CHANGED: " + e.getValue());
					break;
					
				case 8:
					addToLog("DIAGNOSTIC_CONDITION_ASSERTED: " + e.getValue());
					break;
					
				case 9:
					addToLog("DIAGNOSTIC_CONDITION_NEGATED: " + e.getValue());
					break;
					
				case 10:
					addToLog("INSTRUMENT_POWER_LEVEL: " + e.getValue());
					break;
					
				case 11:
					addToLog("OPLIGHT_LEVEL_CHANGED: " + e.getValue());
					break;
					
				case 12:
					addToLog("SYRINGE_ACTIVE_CHANGED: " + e.getValue());
					break;
					
				case 22:
					addToLog("CHAIR_LEGREST_ANGLE: " + e.getValue());
					break;
					
				case 121:
					addToLog("SETTINGS_TRANSFER_FAILED: " + e.getValue());
					break;
					
				case 17:
				{
					DentalUnit unit = e.getSource();
					final String name = unit.getUnitName();
					final int unitType = unit.getUnitType();
					addToLog("CONNECTION_ESTABLISHED: " + name + ". unit type = "+unitType);
					break;
				}
				case 14:
					addToLog("CHAIR_HEADREST_POSITION: " + e.getValue());
					break;

				case 25:
					addToLog("SUCTION_CHANGED: " + e.getValue());
					break;
					
				case 27:
					addToLog("WC_OPERATION_STATUS_CHANGED: " + e.getValue());
					break;
					
				case 31:
					addToLog("INST_PARAM_CHANGED_FOR_POSITION: " + e.getValue());
					break;
					
				case 30:
					addToLog("ACTIVE_INSTR_POS_CHANGED: " + e.getValue());
					break;
					
				case 23:
					addToLog("SERVICE_MODE_CHANGED: " + e.getValue());
					break;
					
				default:
					break;
			}
		}
    }
}
