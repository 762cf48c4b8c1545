/*
 * Opens a Swing window that starts and stops batches of child Java processes, each running the jar
 * with its own listen port and name, and shows how many are being tracked. The launch and kill
 * button handlers read a count from their text field (0 if it does not parse), call launch or
 * kill, then refresh the count label. Every started Process goes into m_processes, which kill
 * trims from the front and exit empties before the JVM ends. Each child's merged output is read to
 * its end on its own thread, and log lines go both to the text pane and to standard output through
 * addToLog.
 */
package mivolin;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.ListIterator;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

public class DebugSovereignBatchLauncher 
{
	/**
	 * Processes started by launchSovereign and not yet destroyed, oldest first; its size is the
	 * number shown in the status label.
	 */
	private ArrayList<Process> m_processes = new ArrayList<>();
	
	JTextPane m_log;
	JTextField m_startCountField;
	JTextField m_killCountField;
	JFrame m_frame;
	JLabel m_processCountLabel;
	
	/**
	 * Static counter that gives each child a distinct name and port; launchSovereign advances it
	 * once per start attempt.
	 */
	private static int m_id = 0;
	
    public DebugSovereignBatchLauncher()
    {
	    try 
	    {
	        createGUI();
	    } 
	    catch (Exception ex) 
	    {
	        // If building the window throws, the trace is printed and exit destroys any children
	        // and ends the JVM.
	        ex.printStackTrace();
	        exit();
	    }
    }

	/**
	 * The frame is set to DO_NOTHING_ON_CLOSE, so this listener is the only path from closing the
	 * window to exit, which destroys the children before the JVM stops.
	 */
	private class RxWAdapter extends WindowAdapter
	{
		// processs window close event
		public void windowClosing(WindowEvent e)
		{
			exit();
		}
	}
	
	private void exit()
	{
		killAll();
		System.exit(0);
		
	}
	/**
	 * Destroys up to count processes from the front of the list, oldest first, removing each
	 * through the iterator so the list is changed only through it. A count of 0 or below kills
	 * nothing, and a count above the list size stops when the list runs out, so asking for 10 with
	 * 3 tracked logs "Killed 3". A process whose destroy throws stays in the list and is not
	 * counted.
	 */
	private void kill(int count)
	{
		addToLog("Trying to kill "+count+" Sovereigns..");
		
		int killCount = 0;
		
		ListIterator<Process> itr = m_processes.listIterator();
		
		while (itr.hasNext() && killCount < count)
		{
			Process p = itr.next();
			try
			{
				p.destroy();
				itr.remove();
				++killCount;
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}
		
		addToLog("Killed "+killCount+" Sovereigns.");
	}
	
	private void killAll()
	{
		// Passing the current size makes kill walk the whole list.
		kill(m_processes.size());
	}
	
	/**
	 * Writes the message to standard output, tagged and stamped with local time to the second.
	 */
	public static void print(String print)
	{
        String DATE_FORMAT_NOW = "yyyy-MM-dd HH:mm:ss";
        Calendar cal = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);
		String msg = "DebugLauncher:  " + sdf.format(cal.getTime()) +"  "+ print;
		System.out.println(msg);
	}
	
    protected void createGUI() 
    {
        m_frame = new JFrame("Sovereign Launcher");
        m_frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
        m_frame.addWindowListener(new RxWAdapter());

        JPanel contentPane = (JPanel) m_frame.getContentPane();
        contentPane.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

    	JPanel btnPanel = new JPanel();
    	BoxLayout layout = new BoxLayout(btnPanel, BoxLayout.Y_AXIS);
    	btnPanel.setLayout(layout);
    	btnPanel.setAlignmentX(Container.LEFT_ALIGNMENT);

    	// launch button row
    	JPanel launchPanel = createLaunchPanel();
    	btnPanel.add(launchPanel);
    	btnPanel.add(Box.createVerticalStrut(10));

    	// kill btn row
    	JPanel cmdPanel = createKillPanel();
    	btnPanel.add(cmdPanel);
    	btnPanel.add(Box.createVerticalStrut(10));
    	
    	// status row
    	JPanel statusPanel = createStatusPanel();
    	btnPanel.add(statusPanel);
    	btnPanel.add(Box.createVerticalStrut(10));
    	
    	// log
    	m_log = new JTextPane();
    	m_log.setEditable(true);
		JScrollPane js = new JScrollPane();
		// A 600x600 preferred size on the scroll pane sets its starting size while the pane inside
		// grows with its text, so the scroll bars can take over.
		js.getViewport().add(m_log); 
		js.setPreferredSize(new Dimension(600, 600));
		btnPanel.add(js);

    	contentPane.add(btnPanel);
    	
    	// pack sizes the frame from the preferred sizes, including the 600x600 scroll pane, before
    	// it is shown.
    	m_frame.pack();
    	m_frame.validate();
        m_frame.setVisible(true);
    }
    
    private JPanel createKillPanel()
    {
    	JPanel panel = new JPanel();
    	BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
    	panel.setLayout(layout);
    	panel.setAlignmentX(Container.LEFT_ALIGNMENT);
    	JButton btn = new JButton("kill");
    	btn.addActionListener(new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			// Text that is not a whole number leaves count at 0, so kill only logs that it
    			// killed none.
    			String text = m_killCountField.getText();
    			int count = 0;
    			try
    			{
    				count = Integer.parseInt(text);
    			}
    			catch(NumberFormatException ignore){}
    			kill(count);
    			updateStatus();
    		}
    	});
    	panel.add(btn);
    	panel.add(Box.createHorizontalStrut(10));
    	
    	panel.add(new JLabel("how many: "));
    	panel.add(Box.createHorizontalStrut(10));
    	
    	m_killCountField = new JTextField(20);
    	// Both count fields start at 10.
    	m_killCountField.setText(Integer.toString(10));
    	panel.add(m_killCountField);
    	
    	return panel;

    }
    
    private JPanel createStatusPanel()
    {
    	JPanel panel = new JPanel();
    	BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
    	panel.setLayout(layout);
    	panel.setAlignmentX(Container.LEFT_ALIGNMENT);
    	
    	panel.add(new JLabel("current count: "));
    	panel.add(Box.createHorizontalStrut(10));
    	
    	m_processCountLabel = new JLabel("0"); 
    	panel.add(m_processCountLabel);
    	
    	return panel;
    }
    
    /**
     * Shows the number of tracked processes; called after each button action and after every
     * single launch attempt.
     */
    private void updateStatus()
    {
    	String count = Integer.toString(m_processes.size());
    	m_processCountLabel.setText(count);
    }
    
    private JPanel createLaunchPanel()
    {
    	JPanel panel = new JPanel();
    	BoxLayout layout = new BoxLayout(panel, BoxLayout.X_AXIS);
    	panel.setLayout(layout);
    	panel.setAlignmentX(Container.LEFT_ALIGNMENT);
    	JButton btn = new JButton("launch");
    	btn.addActionListener(new ActionListener() 
    	{
    		public void actionPerformed(ActionEvent e) 
    		{
    			String text = m_startCountField.getText();
    			int count = 0;
    			try
    			{
    				count = Integer.parseInt(text);
    			}
    			catch(NumberFormatException ignore){}
    			launch(count);
    			updateStatus();
    		}
    	});
    	panel.add(btn);
    	panel.add(Box.createHorizontalStrut(10));
    	
    	panel.add(new JLabel("how many: "));
    	panel.add(Box.createHorizontalStrut(10));
    	
    	m_startCountField = new JTextField(20);
    	m_startCountField.setText(Integer.toString(10));
    	panel.add(m_startCountField);
    	
    	return panel;
    }    
    
    
    /**
     * Appends the line on the event dispatch thread, directly when already on it and otherwise
     * queued with invokeLater, and always echoes it to standard output through print, which can
     * run before a queued append lands.
     */
    private void addToLog(final String line)
    {
    	Runnable r = new Runnable() {
    		@Override
			public void run()
    		{
    			try
    			{
					// The whole text is rebuilt on each call, so the work grows with the length of
					// the log.
					String oldText = m_log.getText();
					String newText = oldText +  line+"\n";
					m_log.setText(newText);
    			}
    			catch (Exception e)
    			{
    				e.printStackTrace();
    			}
    		}
    	};
    	if (SwingUtilities.isEventDispatchThread())
    	{
    		r.run();
    	}
    	else
    	{
    		SwingUtilities.invokeLater(r);
    	}
    	
    	print(line);
    }
    
    /**
     * Starts howMany children one after another, pausing 2 seconds after each attempt whether it
     * worked or not, so 10 launches take about 20 seconds. Each failed start is logged, but only
     * the first failure's stack trace is printed; count holds the successes reported at the end,
     * and a count of 0 or below starts nothing.
     */
    public void launch(int howMany)
    {
    	boolean first = true;
    	addToLog("Starting to launch "+howMany+" Sovereigns..");
    	
    	int count = 0;
    	for (int i=0; i < howMany; i++)
    	{
	    	try
	    	{
	    		addToLog("Launching sovereign no "+i);
	    		launchSovereign();
	    		++count;
	    	}
	    	catch (Exception ex1)
	    	{
	        	addToLog("Launch failed");
	        	if (first)
	        	{
	        		ex1.printStackTrace();
	        		first = false;
	        	}
	    	}
	    	updateStatus();
	    	try
	    	{
	    		Thread.sleep(2000);
	    	}
	    	catch (InterruptedException e){}
    	}
    	
    	addToLog("Launched "+count+" Sovereigns");
    	
    }
    /**
     * The name uses the id before it is advanced and the port the id after, so the first call
     * gives Sovereign_0 on port 5001 and the second Sovereign_1 on port 5002. The id is advanced
     * before start, so a failed start still uses up a name and port.
     */
    private synchronized void launchSovereign() throws Exception
    {
        String name = "Sovereign_" + m_id;
        m_id++;
        int port = 5000 + m_id;
    	
        String[] startCmd = 
    	{
    			"java", "-jar", "DebugSovereign.jar", "listenport="+port, "name="+name, "-portname", 
    			"errlevel=0",
    			"msglevel=3",
    	};
    	ProcessBuilder launcher = new ProcessBuilder();
    	launcher.command(startCmd);
    	// Stderr is merged into stdout so one reader thread drains both streams.
    	launcher.redirectErrorStream(true);
    	Process process = launcher.start();
    	// The process is tracked only after start returns, so a failed start adds nothing for kill
    	// to destroy.
    	m_processes.add(process);
    	InputStream in = process.getInputStream();
    	startOutputThread(in);
    }
    /**
     * Reads the stream line by line and discards the lines until end of stream or an I/O error,
     * then closes the reader; no reference to the thread is kept, so it ends on its own when the
     * child's output closes.
     */
    private void startOutputThread(InputStream in) 
    {
		final BufferedReader reader = new BufferedReader(new InputStreamReader(in));
		Thread t = new Thread(new Runnable() {
			public void run()
			{
				try 
				{
					String line;
					// drain the process output so the child process does not block
					while (((line = reader.readLine()) != null)) 
					{
					}
				}
				catch (IOException e)
				{
				}
				finally
				{
					try
					{
						reader.close();
					}
					catch (IOException ignore){}
				}
			}
		});
		t.start();
    }
    
    /**
     * Builds and shows the window; everything after that runs from the button handlers and the
     * window listener.
     */
    public static void main(String[] args) 
    {
    	new DebugSovereignBatchLauncher();
    }
}
