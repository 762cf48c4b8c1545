/*
 * Keeps a fixed table that maps numeric device error codes to user-facing diagnostic text, plus a
 * second table for help text, both filled once and read through static lookups. The nested
 * CodeGenerator is a Swing tool run from main. It loads an XML file of msg elements and shows the
 * raw file on the left. It parses each element into an XmlErrorStruct, then writes a summary,
 * ready-to-paste defineError lines and retList.add lines into the right-hand pane. Control runs
 * from the Browse button through showFileChooser, readXml and parseXmlToGui, which calls
 * parseXmlFile.
 */
package fenririo;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;
import javax.swing.filechooser.FileFilter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import lanvalin.GarrerexTools;

/*
 * Maps sovereign error codes to diagnostic and help texts.
 */
public class SovereignDiagnosticCodes
{
	/**
	 * Help texts keyed by error code; entries are only added through defineHelp, and a lookup of
	 * an absent code yields null.
	 */
	private static Hashtable<Integer, String> m_HelpTexts = new Hashtable<Integer, String>();
	/**
	 * Diagnostic texts keyed by error code, filled by the static block below. This declaration
	 * must stay above that block, because static initializers run in textual order and defineError
	 * would otherwise hit a null table.
	 */
	private static Hashtable<Integer, String> m_ErrorTexts = new Hashtable<Integer, String>();

    /**
     * Private so the class is used only through its static members and is never instantiated.
     */
    private SovereignDiagnosticCodes() {
    }

	/**
	 * Stores the text under the boxed code; a second call with the same code replaces the earlier
	 * text. Hashtable rejects nulls, so a null text throws NullPointerException.
	 */
	private static void defineError(int errorId, String s)
	{
		m_ErrorTexts.put(Integer.valueOf(errorId), s);
	}

	/**
	 * Returns the stored text exactly as defined, or null when no text exists for the code.
	 * Placeholders such as the one at code 2013 come back unfilled.
	 */
	public static String getDiagnosticText(int i)
	{
		return m_ErrorTexts.get(Integer.valueOf(i));
	}

    /**
     * Same storage rule as defineError, but writes to the help table; a repeated code overwrites
     * and a null text throws.
     */
    private static void defineHelp(int errorId, String s)
    {
        m_HelpTexts.put(Integer.valueOf(errorId), s);
    }

    /**
     * Returns the help text for the code, or null if none was defined.
     */
    public static String getHelpText(int i)
    {
        return m_HelpTexts.get(Integer.valueOf(i));
    }

	/**
	 * Runs once when the class is first loaded, so every getDiagnosticText call sees the full
	 * table. Codes are grouped by thousands (safety switches, instruments, operation and
	 * connection states, water and air, movement, cleaning) and the numbering has gaps, e.g. 3030
	 * to 3035, which return null.
	 */
	static
	{
		// Longer texts pack title, problem and solution into one string separated by two spaces,
		// the same layout XmlErrorStruct.toString produces.
		defineError( 1001, "Emergency stop button is down  Emergency stop button is pressed down.  The unit can be returned to operating mode by releasing the emergency button with a turn." );
		defineError( 1002, "Delivery arm safety switch is activated  All chair movements upwards are stopped by delivery arm safety switch.  Check that delivery arm can move freely and move arm downwards." );
		defineError( 1003, "Delivery arm safety switch is activated  All chair movements downwards are stopped by delivery arm safety switch.  Check that delivery arm can move freely and move arm upwards." );
		defineError( 1004, "Suction arm safety switch is activated  All chair movements upwards are stopped by suction arm safety switch.  Check that suction arm can move freely and move arm downwards." );
		defineError( 1005, "Suction arm safety switch is activated  All chair movements downwards are stopped by suction arm safety switch.  Check that suction arm can move freely and move arm upwards." );
		defineError( 1006, "Safety switch trigged: MAMCO-SEAT-UP" );
		defineError( 1007, "Chair safety switch is activated  All chair movements downwards are stopped by chair safety switch.  Check that there is nothing beneath the chair and move chair upwards." );
		defineError( 1008, "Cuspidor front panel/door/ bowl safety switch is activated  All chair movements are stopped by cuspidor front panel/door/bowl safety switch.  Check that there is nothing between the chair, its support arm and the cuspidor/door/bowl." );
		defineError( 1009, "Power supply temperature error  Power supply has been overheated.  Please wait for a few minutes." );

		defineError( 2001, "Open fail: Wrong instrument opened." );
		defineError( 2002, "Close fail: Wrong instrument closed." );
		defineError( 2003, "Timeout: Open timeout when opening." );
		defineError( 2004, "Timeout: Close timeout when closing." );
		defineError( 2005, "Open failed when opening." );
		defineError( 2006, "Open failed when closing." );
		defineError( 2007, "Close failed when opened." );
		defineError( 2008, "Close failed when opening." );
		defineError( 2009, "Close failed when closing." );
		defineError( 2010, "Close ok when instrument in use." );
		defineError( 2011, "Wrong close ok when waiting to close instrument." );
		defineError( 2012, "Scaler module failed." );
		// The slot number is left as a %d format placeholder; the text is stored and returned with
		// it unfilled.
		defineError( 2013, "Instrument recognition failed.  Slot %d." );
		defineError( 2014, "Spray water outage error." );
		defineError( 2015, "Spray air outage error." );
		defineError( 2016, "Instrument drive air outage error." );
		defineError( 2017, "Instrument drive blocked.  Instrument drive blocked because water container is missing.  Use external water source, configure instrument not to use water or insert container." );
		defineError( 2018, "Scaler error.  Scaler drive blocked because of fault current protection.  Scaler handpiece is loose or cable is broken." );

        defineError( 3001, "Operation timeout: START REQ." );
        defineError( 3002, "Operation timeout: START CMD" );
        defineError( 3003, "Operation timeout: RUN" );
        defineError( 3004, "Operation timeout: STOP REQ" );
        defineError( 3005, "Operation timeout: STOP CMD" );
        defineError( 3006, "Operation error: starting req failed" );
        defineError( 3007, "Operation error: starting cmd nak" );
        defineError( 3008, "Operation error: stopping req failed" );
        defineError( 3009, "Operation error: stopping cmd nak" );
        defineError( 3010, "Operation error: ackerr stopping cmd" );
        defineError( 3011, "Operations err: statusstoppederr stopping req" );
        defineError( 3012, "Operations err: statusstoppederr stoppingcmd" );
        defineError( 3013, "Operations err: statusrunning when idle" );
        defineError( 3014, "Operations err: statusstopped when running" );
        defineError( 3015, "Operations err: statusrunning when stoppingcmd" );
        defineError( 3016, "Internal err: uistateman" );
        defineError( 3017, "Gui err: release msg was lost" );
        defineError( 3018, "Operation stopped because of user input." );

        defineError( 3019, "No connection to foot control." );
        defineError( 3020, "No connection to headrest control." );
        defineError( 3021, "No connection to water container." );
        defineError( 3022, "No connection to GUI." );
        defineError( 3023, "GUI and headrest joystick pushed at the same time.  Headrest joystick must be idle when using GUI.  Release headrest joystick." );
        defineError( 3024, "Foot control and headrest joystick pushed at the same time.  Headrest joystick must be idle when using foot control.  Release headrest joystick." );

        defineError( 3025, "System clock error.  System clock time is invalid.  Adjust system clock to current time." );
        defineError( 3026, "Initialization failure: mamco seat  Mamco seat did not initialize correctly." );
        defineError( 3027, "Initialization failure: mamco base  Mamco base did not initialize correctly." );
        defineError( 3028, "Initialization failure: herco  Herco did not initialize correctly." );
        defineError( 3029, "Initialization failure: wmc  WMC did not initialize correctly." );
        // This text contains an embedded newline, unlike the others, which keep everything on one
        // line.
        defineError( 3036, "Headrest joystick is not idle.  At least one joystick is  pushed.\nIf this is not the case, joystick might be malfunctioning.  Release joystick or push and release it a few times." );
        defineError( 3037, "Foot control battery low.  Battery charge is low.  Recharge foot control soon." );
        defineError( 3038, "Foot control battery critically low.  Battery charge is very low. Device may shut down at any moment.  Recharge foot control immediately." );

        defineError( 4001, "Main water valve failure." );
        defineError( 4002, "Main air valve failure." );
        defineError( 4003, "Water leak.  Main water valve has been closed. Container can't be automatically filled. Treatment may be continued by manually filling container.  Call service. If this warning is a false alarm, turning unit off for a while may help." );
        defineError( 4004, "Separator 95 % full." );
        defineError( 4005, "Separator 100 % full." );
        defineError( 4006, "Too low air pressure.  Too low air pressure detected.  Check air regulator." );
        defineError( 4007, "Too high air pressure.  Too high air pressure detected.  Check air regulator." );
        defineError( 4008, "Too low water pressure.  Too low water pressure detected.  Check water level in container." );
        defineError( 4009, "Too high water pressure.  Too high water pressure detected." );
        defineError( 4010, "Container missing.  Container is not in place." );
        defineError( 4011, "Water container sensor faulty.  Sensor reading is invalid.  Reboot unit and if error occurs again, contact service" );
        defineError( 4012, "Suction system error. Check suction motor." );

        defineError( 5001, "Movement stopped because of user input." );
        defineError( 5002, "Please wait. After a few moments try again." );
        defineError( 5003, "Movement limitation  Backrest cannot move downwards because it could collide with bowl.  Rotate chair backrest away from the bowl." );
        defineError( 5004, "Moving prevented because of swivel position." );
        defineError( 5005, "Swiveling prevented because backrest is too far down." );
        defineError( 5006, "Movement limitation  Patient size can not be changed because backrest is too far down.  Lift backrest up, so the patient size can be changed." );
        defineError( 5007, "Movement prevented because backrest is too far down." );
        defineError( 5008, "Movement limitation  Chair movements are limited because the bowl is turned out.  Turn bowl back to its place if you want to move chair." );
        defineError( 5009, "Movement limitation  Chair swivel movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5010, "Movement limitation  Chair lift movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5011, "Movement limitation  Chair swivel movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5012, "Movement limitation  Chair length movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5013, "Movement limitation  Headrest length movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5014, "Movement limitation  Headrest angle A movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5015, "Movement limitation  Headrest angle B movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5016, "Movement limitation  Base swivel movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );
        defineError( 5017, "Movement limitation  Bowl movements are stopped due to motor drive time-out.  Please wait. After a few moments the unit can be moved again." );

        defineError( 5018, "Movement error  Automatic position movement was stopped. Chair swivel motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5019, "Movement error  Automatic position movement was stopped. Chair lift motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5020, "Movement error  Automatic position movement was stopped. Chair angle motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5021, "Movement error  Automatic position movement was stopped. Backrest length motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5022, "Movement error  Automatic position movement was stopped. Headrest length motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5023, "Movement error  Automatic position movement was stopped. Headrest angle A motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5024, "Movement error  Automatic position movement was stopped. Headrest angle B motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5025, "Movement error  Automatic position movement was stopped. Base swivel motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5026, "Movement error  Automatic position movement was stopped. Bowl motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5027, "Movement error  Automatic position movement was stopped. Legrest is too long." );
        defineError( 5028, "Movement error  Automatic position movement was stopped. Side arm is in the way." );

        defineError( 5029, "Movement error  Manual movement was stopped. Chair swivel motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5030, "Movement error  Manual movement  was stopped. Chair lift motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5031, "Movement error  Manual movement was stopped. Chair swivel motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5032, "Movement error  Manual movement was stopped. Backrest length motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5033, "Movement error  Manual movement was stopped. Headrest length motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5034, "Movement error  Manual movement was stopped. Headrest angle A motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5035, "Movement error  Manual movement was stopped. Headrest angle B motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5036, "Movement error  Manual movement was stopped. Base swivel motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5037, "Movement error  Manual movement was stopped. Bowl motor error.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );

        defineError( 5038, "Movement error  Bowl swivel is disabled because armest is in the way.  Drive chair down." );
        defineError( 5039, "Movement error  The movement is disabled because armrest is out.  Close armrest." );
        defineError( 5040, "Movement error  Backrest angle over upper limit  Drive backrest down manually." );
        defineError( 5041, "Movement error  Backrest angle over lower limit  Drive backrest up manually." );

        defineError( 5042, "Movement error  Side arm angle sensor failure" );
        defineError( 5043, "Movement error  Backrest angle sensor failure" );
        defineError( 5044, "Movement error  Chair swivel angle sensor failure" );
        defineError( 5045, "Movement error  Chair lift sensor failure" );
        defineError( 5046, "Movement error  Patient size sensor failure" );
        defineError( 5047, "Movement error  Base angle sensor failure" );

        defineError( 5048, "Movement error  Backrest current limit failure" );
        defineError( 5049, "Movement error  Chair swivel current limit failure" );
        defineError( 5050, "Movement error  Chair lift current limit failure" );
        defineError( 5051, "Movement error  Patient size current limit failure" );
        defineError( 5052, "Movement error  Base current limit failure" );

        defineError( 5053, "Movement error  Backrest motor overload failure" );
        defineError( 5054, "Movement error  Chair swivel motor overload failure" );
        defineError( 5055, "Movement error  Chair lift motor overload failure" );
        defineError( 5056, "Movement error  Patient size motor overload failure" );
        defineError( 5057, "Movement error  Base motor overload failure" );

        defineError( 5058, "Movement error  Chair swivel movement is blocked by mouse tray" );
        defineError( 5059, "Movement error  Manual movement is blocked because of safety switch" );
        defineError( 5060, "Movement error  Automatic position movement is blocked because of safety switch" );
        defineError( 5061, "Movement error  Movement is blocked because of container is missing or container cover is open" );
        defineError( 5062, "Movement error  Automatic position movement was prevented. Side arm is in the way.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );
        defineError( 5063, "Movement error  Manual movement was prevented. Side arm is in the way.  Check that chair can move freely and try again. If error occurs even after restart, please call service." );

        defineError( 6001, "Dental unit waterline cleaning has been interrupted.  Stage: Pour cleaning agent  Operation may be restarted on maintenance page" );
        defineError( 6002, "Dental unit waterline cleaning has been interrupted.  Stage: Flushing container  Operation may be restarted on maintenance page" );
        defineError( 6003, "Dental unit waterline cleaning has been interrupted.  Stage: Dental unit waterline cleaning  Operation may be restarted on maintenance page" );
        defineError( 6004, "Dental unit waterline cleaning has been interrupted.  Stage: Dental unit waterline flushing  Operation may be restarted on maintenance page" );
        defineError( 6005, "Suction tube cleaning has been interrupted.  Operation may be restarted on maintenance page" );
        defineError( 6006, "Instrument flushing has been interrupted.  Operation may be restarted on maintenance page" );
        defineError( 6007, "Instrument flushing has been interrupted.  Operation may be restarted on maintenance page" );
        defineError( 6008, "Dental unit waterline flushing not done.  Dental unit waterline cleaning or effect time has been stopped or error has occurred.  Operation may be restarted on maintenance page." );
	}

	/**
	 * Swing helper that turns an XML message file into Java source lines for the table above. It
	 * keeps per-run state in its fields: the output buffer, the error list from the last parse and
	 * the line count from the last read.
	 */
	static class CodeGenerator
	{
	    private JFrame m_frame;
	    private JTextArea m_sourceArea;
	    private JTextArea m_outputArea;
	    /**
	     * Built fresh by clearOutput and appended to by addToOutput; it is null until clearOutput
	     * has run once.
	     */
	    StringBuffer m_output;
	    /**
	     * Filled by parseXmlFile and read by parseXmlToGui for the failure count and listing, so
	     * it always reflects the most recent parse only.
	     */
	    LinkedList<String> m_errors = new LinkedList<String>();
	    /**
	     * Set by readXml and printed by parseXmlToGui; it stays 0 after a failed read.
	     */
	    private int m_lineCount = 0;

	    /**
	     * Building the window is the whole job of construction; the object then lives on through
	     * the listeners attached to the frame.
	     */
	    protected CodeGenerator() {
            createAndShowGui();
        }

        /**
         * Lays out the source area on the west, the output area in the centre and the file row on
         * the north, then packs and shows the frame. Everything is inside one try, so an exception
         * at any step, including the look-and-feel switch, skips the rest and the frame is never
         * shown; the error is only printed.
         */
        private void createAndShowGui() {
            try {
                m_frame = new JFrame("Generate java-code");
                // Closing this window ends the whole program, since main does nothing else after
                // constructing the generator.
                m_frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
                // Components created after this call use the platform look and feel.
                UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
                JPanel contentPane = (JPanel) m_frame.getContentPane();
                contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
                contentPane.setLayout(new BorderLayout());
                {
                    JPanel leftPanel = new JPanel();
                    BoxLayout leftLayout = new BoxLayout(leftPanel, BoxLayout.Y_AXIS);
                    leftPanel.setLayout(leftLayout);
                    leftPanel.setPreferredSize(new Dimension(600, 600));
                    m_sourceArea = new JTextArea();
                    leftPanel.add(new JScrollPane(m_sourceArea));
                    // Preferred size 600 by 600 fixes the source pane's width in the WEST slot.
                    contentPane.add(leftPanel, BorderLayout.WEST);
                }
                {
                    JPanel rightPanel = new JPanel();
                    BoxLayout rightLayout = new BoxLayout(rightPanel, BoxLayout.Y_AXIS);
                    rightPanel.setLayout(rightLayout);
                    rightPanel.setPreferredSize(new Dimension(600, 600));
                    m_outputArea = new JTextArea();
                    rightPanel.add(new JScrollPane(m_outputArea));
                    // Placed in CENTER, so the output pane takes whatever width remains when the
                    // window is resized.
                    contentPane.add(rightPanel, BorderLayout.CENTER);
                }
                {
                    JPanel topPanel = new JPanel();
                    BoxLayout topLayout = new BoxLayout(topPanel, BoxLayout.X_AXIS);
                    topPanel.setLayout(topLayout);
                    // Final so the anonymous listener can update it with the chosen path or reset
                    // it to the placeholder.
                    final JLabel xmllabel = new JLabel("<select file>");
                    topPanel.add(xmllabel);
                    {
                        JButton browsebutton = new JButton("Browse...");
                        browsebutton.addActionListener(
                            new ActionListener() {
                                public void actionPerformed(ActionEvent e) {
                                    try {
                                        // Null means the dialog was cancelled. readXml runs before
                                        // parseXmlToGui so that m_lineCount is current when the
                                        // summary prints it.
                                        String filename = showFileChooser();
                                        if (filename != null) {
                                            readXml(filename);
                                            xmllabel.setText(filename);
                                        }
                                        else
                                            xmllabel.setText("<select file>");
                                        // Called even when no file was chosen; parseXmlToGui then
                                        // shows only "Invalid input file" and returns early.
                                        parseXmlToGui(filename);
                                    }
                                    catch (Exception ex) {
                                        // Any failure during read or parse is only printed to the
                                        // console with this prefix; the GUI is left as far as it
                                        // got.
                                        print( "btnAction: ", ex );
                                    }
                                }
                             });
                        topPanel.add(Box.createHorizontalGlue());
                        topPanel.add(browsebutton);
                    }
                    contentPane.add(topPanel, BorderLayout.NORTH);
                }
                m_frame.pack();
                m_frame.validate();
                m_frame.setVisible(true);
            }
            catch (Exception e) {
                print( "createAndShowGui: ", e );
            }
        }

        /**
         * Reads the file as lines via GarrerexTools, joins them with a newline after each line,
         * and shows the result in the source area.
         */
        final void readXml(String filename) {
            // Reset first so that a failed read reports 0 lines rather than the previous file's
            // count.
            m_lineCount = 0;
            try {
                LinkedList<String> lines = GarrerexTools.readTextFile( new File(filename), true );
                StringBuffer buf = new StringBuffer();
                for (String line : lines) {
                    buf.append(line + "\n");
                }
                m_sourceArea.setText( buf.toString() );
                // Reached only after a successful read, so the count always matches the text
                // shown.
                m_lineCount = lines.size();
            }
            catch( Exception e ) {
                e.printStackTrace();
                // On failure the source area is emptied and the stack trace goes to the console;
                // no exception reaches the caller.
                m_sourceArea.setText("");
            }
        }

        /**
         * Opens a modal chooser in the current working directory and returns the absolute path of
         * the chosen file, or null on cancel or error.
         */
        final String showFileChooser() {
            JFileChooser chooser = new JFileChooser(".");
            chooser.setFileFilter( new FileFilter() {
                public boolean accept( File f ) {
                    if (f != null) {
                        // Lower-casing first makes the match case-insensitive, so "Errors.XML" is
                        // accepted as well as "errors.xml".
                        String name = f.getName().toLowerCase();
                        return name.endsWith(".xml");
                    }
                    return false;
                }
                public String getDescription() {
                    return "xml";
                }
            } );
            int choice = chooser.showOpenDialog(m_frame);
            if (choice == JFileChooser.APPROVE_OPTION) {
                File file = chooser.getSelectedFile();
                return file.getAbsolutePath();
            }
            return null;
        }

        /**
         * Must run before any addToOutput call, since it creates the buffer that addToOutput
         * appends to; it also blanks the visible pane.
         */
        private void clearOutput() {
            m_output = new StringBuffer();
            m_outputArea.setText("");
       }

        /**
         * Buffers a line without touching the screen; nothing appears until flushOutputToScreen.
         */
        private void addToOutput( String line ) {
            m_output.append(line + "\n");
        }

        /**
         * Replaces the whole pane with the buffer, so repeated calls show the growing output
         * rather than duplicating it.
         */
        private void flushOutputToScreen() {
            m_outputArea.setText(m_output.toString());
        }

        /**
         * One parsed msg element; the text fields hold trimmed tag contents, or null when a tag
         * was missing or empty.
         */
        static class XmlErrorStruct
        {
            /**
             * -1 marks "not set"; parseXmlFile keeps a struct only when m_romexisId has become
             * zero or more.
             */
            int m_idx = -1;
            int m_romexisId = -1;
            String m_sovereignId;
            String m_header;
            String m_title;
            String m_problem;
            String m_solution;

            /**
             * Joins title, problem and solution with two spaces, skipping null or empty parts. For
             * example, title "Container missing." with problem "Container is not in place." and no
             * solution gives "Container missing.  Container is not in place.". A null title would
             * throw here, which is why parseXmlFile requires one.
             */
            public String toString()
            {
                StringBuffer buf = new StringBuffer( m_title );
                if (m_problem != null && m_problem.length() > 0) {
                    buf.append( "  " );
                    buf.append( m_problem );
                }
                if (m_solution != null && m_solution.length() > 0) {
                    buf.append( "  " );
                    buf.append( m_solution );
                }
                return buf.toString();
            }
        }

        /**
         * Clears the output, parses the file and writes three sections: a summary with the line
         * count, the parsed count and the failure list, then one defineError line per struct, then
         * one retList.add line per struct. The screen is flushed after each section.
         */
        final void parseXmlToGui( String filename )
        {
            clearOutput();

            if (filename == null) {
                addToOutput( "Invalid input file" );
                flushOutputToScreen();
                return;
            }

            // Must run before the summary lines, since parsing is what refills m_errors for this
            // file.
            LinkedList<XmlErrorStruct> structs = parseXmlFile( filename );
            int listSize = (structs != null) ? structs.size() : 0;
            addToOutput( "Lines in input file: " + m_lineCount );
            addToOutput( "Succesfully parsed error messages: " + listSize );
            addToOutput( "Failed: " + m_errors.size() );
            addToOutput( "====================================================\n" );
            if (m_errors.size() > 0) {
                for (String error : m_errors) {
                    addToOutput( error );
                }
                addToOutput( "====================================================\n" );
            }
            // The summary is shown before any generated code, so failures are visible even if
            // later output is long.
            flushOutputToScreen();

            if (structs != null) {
                for( XmlErrorStruct s : structs ) {
                    // Produces a line such as defineError( 4010, "Container missing.  Container is
                    // not in place." ); in the same shape as the static block. Structs keep file
                    // order.
                    addToOutput( "\t\tdefineError( " + s.m_romexisId + ", \"" + s.toString() + "\" );" );
                }
                flushOutputToScreen();
            }

            // Header for a second block that lists only the ids, one retList.add call each, in the
            // same order as the defineError lines.
            addToOutput( "= ErrorFilter.java ===================================================\n" );

            if (structs != null) {
                for( XmlErrorStruct s : structs ) {
                    int id = s.m_romexisId;
                    addToOutput( "\t\tretList.add(" + id + ");" );
                }
                flushOutputToScreen();
            }
        }

        /**
         * Parses the file with DOM and returns one struct per usable msg element in document
         * order; the returned list is never null but may be empty. Problems with single elements
         * are collected in m_errors and parsing carries on; whole-document failures end the loop
         * early.
         */
        private LinkedList<XmlErrorStruct> parseXmlFile( String filename )
        {
            LinkedList<XmlErrorStruct> structs = new LinkedList<XmlErrorStruct>();
            try
            {
                // Cleared at the start so the failure count covers this file only.
                m_errors.clear();
                DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();
                // Do not resolve external entities or DTDs
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
                // setFeature throws if the parser does not support a feature name; that lands in
                // the Throwable catch below, which only prints, so the GUI would report 0 parsed
                // and 0 failed.
                docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
                DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();
                Document doc = docBuilder.parse(new File(filename));
                // Merges adjacent text nodes, so parseValue's first-child read gets an element's
                // whole plain text rather than a fragment.
                doc.getDocumentElement().normalize();
                System.out.println("Root element of the doc is " + doc.getDocumentElement().getNodeName());
                // Matches msg elements at any depth, in document order.
                NodeList listOfErrors = doc.getElementsByTagName("msg");
                int totalElements = listOfErrors.getLength();
                System.out.println("Total no of errcodes : " + totalElements);
                for (int s = 0; s < listOfErrors.getLength(); s++) {
                    try {
                        Node msgNode = listOfErrors.item(s);
                        if (msgNode.getNodeType() == Node.ELEMENT_NODE) {
                            Element msgElement = (Element) msgNode;
                            XmlErrorStruct struct = new XmlErrorStruct();
                            String idx = parseValue(msgElement, "idx");
                            // A missing or non-numeric idx makes parseInt throw, which sends the
                            // element to the per-element catch as "Failed to parse element
                            // number".
                            struct.m_idx = Integer.parseInt(idx);
                            String rxId = parseValue(msgElement, "romexis_id");
                            // Same rule for romexis_id: missing or non-numeric text fails the
                            // element. A parsed negative value such as -5 gets through here but is
                            // rejected by the check below.
                            struct.m_romexisId = Integer.parseInt(rxId);
                            struct.m_sovereignId = parseValue(msgElement, "sovereign_id");
                            struct.m_header = parseValue(msgElement, "header");
                            struct.m_title = parseValue(msgElement, "title");
                            struct.m_problem = parseValue(msgElement, "problem");
                            struct.m_solution = parseValue(msgElement, "solution");
                            // Accepts an element only with a non-negative id and a title. The
                            // problem and solution tags are optional, and toString drops them when
                            // absent.
                            if (struct.m_romexisId >= 0 && struct.m_title != null) {
                                structs.add(struct);
                            } else {
                                // Reports by the XML's own idx value, which can differ from the
                                // loop position used in the per-element message.
                                m_errors.add( "Xml Element missing required info, check romexis_id and title tags!  idx = " + idx );
                            }
                        }
                    } catch (Exception e) {
                        // Reports by zero-based position in the msg list, since idx itself may be
                        // what failed to parse.
                        m_errors.add( "Failed to parse element number : " + s );
                        e.printStackTrace();
                    }
                }
            }
            catch ( SAXParseException err )
            {
                // Malformed XML aborts the whole parse; only the location goes into the report,
                // while the parser's message goes to the console.
                m_errors.add( "SAX-Parsing error, line " + err.getLineNumber() + ", uri " + err.getSystemId() );
                System.out.println (" " + err.getMessage ());
            }
            catch ( SAXException e )
            {
                // A SAXException may wrap another exception; the wrapped one is printed when
                // present because it carries the real cause.
                Exception x = e.getException ();
                ((x == null) ? e : x).printStackTrace ();
                m_errors.add( e.getMessage() );
            }
            catch (Throwable t)
            {
                // Anything else, including parser setup failures, is only printed and adds nothing
                // to m_errors.
                t.printStackTrace ();
            }
            // After a whole-document failure the list is empty, since the document was never
            // built.
            return structs;
        }

        /**
         * Returns the trimmed value of the first child node of the first descendant with the given
         * tag, or null. A missing tag, an empty element or a child without a node value leads to a
         * NullPointerException that the catch turns into null.
         */
        private String parseValue( Element msgElement, String tag)
        {
            String value = null;
            try {
                NodeList tagNodeList = msgElement.getElementsByTagName(tag);
                // Only the first matching descendant counts; later tags of the same name inside
                // one msg are ignored.
                Element tagElement = (Element) tagNodeList.item(0);
                NodeList textFNList = tagElement.getChildNodes();
                Node node = textFNList.item(0);
                // Only the first child node is read, so text after a nested element or other node
                // inside the tag is not included.
                value = node.getNodeValue().trim();
            }
            catch( Exception e ) {
                // missing tag or empty element leaves the value null
            }
            return value;
        }
	}

	/**
	 * Writes the message to standard output; used by CodeGenerator for its error reports.
	 */
	public static void print( String msg )
	{
	    System.out.println( msg );
	}

	/**
	 * Prints the message first and then the stack trace, so the trace follows its label in the
	 * console.
	 */
	public static void print( String msg, Exception e )
	{
	    print (msg);
	    e.printStackTrace();
	}

	/**
	 * Only starts the generator GUI; the diagnostic tables themselves need no setup beyond class
	 * loading.
	 */
	public static void main( String[] args )
	{
        new CodeGenerator();
	}
}
