package beltalio.controlpanel;

import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JPanel;

import garrerex.DentalUnit;

import beltalio.UIConfiguration;
import beltalio.plangui.IPlanGuiPipe;
import beltalio.plangui.LaunchDataCP3;
import beltalio.plangui.LaunchDataCP3MEP;
import beltalio.plangui.PlanGuiMsgBroker;

/**
 * Panel that hosts the CP3 gui and turns its keypad messages into key presses on the dental unit.
 */
public class CP3 extends JPanel implements IPlanGuiPipe
{
	
	boolean               m_guiInitDone = false;
	PlanGuiMsgBroker      m_broker      = null;
	DentalUnit            m_compactUnit = null;

	UIConfiguration       m_conf;        ///< the UI configuration object
	LaunchDataCP3         m_guiData;     ///< the CP3 launch data
	LaunchDataCP3MEP      m_mepData;     ///< the CP3 MEP launch data
	GuiPlaceholderPanel   m_launchPanel; ///< the panel that launches the CP3 gui
	JFrame                m_parent;      ///< the parent frame of this panel
	
	private TimerThread   m_timer = null;  ///< timer thread created when a button is pressed
	
	/**
	 * C-tor
	 * @param compactUnit   The dental unit to communicate with
	 * @param conf          The UI configuration object
	 * @param parent        The parent frame of this object that is used to launch the CP3 panel
	 */
	public CP3(DentalUnit compactUnit, UIConfiguration conf, JFrame parent)
	{
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setAlignmentX(Component.LEFT_ALIGNMENT);
		setAlignmentY(Component.TOP_ALIGNMENT);

		m_compactUnit = compactUnit;
		m_conf = conf;
		m_parent = parent;
		
		m_guiData = new LaunchDataCP3(m_compactUnit.getFirmwareVersion(), conf);
		m_mepData = new LaunchDataCP3MEP(m_compactUnit.getFirmwareVersion(), conf);
		
		m_broker = new PlanGuiMsgBroker(this);
		m_launchPanel = new GuiPlaceholderPanel(m_parent, m_broker, m_compactUnit, m_conf, m_guiData, m_mepData);
		
		add(m_launchPanel);
		
		
	}

	/**
	 * Launch the CP3 panel
	 */
	public void launchGui()
	{
		if (m_launchPanel != null)
		{
			m_launchPanel.launchGui();
		}
		
	}
	
	
	/**
	 * Start to press the given button of the dental unit
	 * @param keypadCode  The code number of the pressed button
	 */
	private void startKeyPressThread(int keypadCode)
	{
		if (m_compactUnit == null)
		{
			return;
		}
		
		// Only one press runs at a time; more press messages are ignored until a release clears
		// m_timer.
		if (m_timer == null)
		{
			m_timer = new TimerThread(keypadCode);
			m_timer.start();
		}
	}
	
	/**
	 * Release the currently pressed button of the dental unit
	 */
	private void stopKeyPressThread()
	{
		if (m_compactUnit == null)
		{
			return;
		}
		
		if (m_timer != null)
		{
			m_timer.keyReleased();
			// Clearing m_timer lets the next press start a new thread.
			m_timer = null;
		}
	}

	/**
	 * helper class to handle key pressing
	 */
	class KeyPresser {
		
		boolean m_keyDown = true;
		int    m_keyPressed = 0;
		
		/**
		 * the method working during the keydown
		 * @param keyCode
		 */
		public synchronized void keyDown(int keyCode)
		{
			m_keyPressed = keyCode;
			
			final int PRESSTIME_MS = 300;
			int pressCount=0;
			
			while (m_keyDown)
			{
				try
				{
					// Waits up to 300 ms; keyReleased() can wake it early through notify().
					this.wait(PRESSTIME_MS);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}

				if( m_keyDown)
				{
					pressCount++;
					// Each repeat sends the time held so far, for example 300, 600, 900 ms.
					int time = PRESSTIME_MS * pressCount;
					if (m_compactUnit != null)
					{
						m_compactUnit.pressKey(m_keyPressed, time);
					}
				}
				
				// If the key is released within the first 300 ms, one 100 ms press is sent before
				// the loop ends.
				if (pressCount == 0) // normal press
				{
					if (m_compactUnit != null)
					{
						m_compactUnit.pressKey(m_keyPressed, 100);
					}						
				}

			}
			if (m_compactUnit != null)
			{
				// Release is sent once, after the loop ends.
				m_compactUnit.releaseKey();
			}
		}

		/**
		 * here we release the keypress
		 */
		public synchronized void keyReleased()
		{
			m_keyDown = false;
			// Wakes keyDown so the release takes effect without waiting for the rest of the 300
			// ms.
			notify(); 
		}
	}
	
	/**
	 * helper class to handle key pressing of this compact instance
	 */
	private class TimerThread extends Thread
	{
		KeyPresser   m_keyPresser;
		int          m_code=0;
		
		/**
		 * c-tor 
		 * @param keycode     The code of the pressed key
		 */
		public TimerThread(int keycode)
		{
			// A separate thread is used because keyDown blocks until release.
			super("CP3 Button Timer Thread");
			m_keyPresser = new KeyPresser();
			m_code = keycode;
		}

		/* (non-Javadoc)
		 * @see java.lang.Thread#run()
		 */
		public void run()
		{
			m_keyPresser.keyDown(m_code);
		}
		
		/**
		 * release button state
		 */
		public void keyReleased()
		{
			m_keyPresser.keyReleased();
		}
	}
	
	/* (non-Javadoc)
	 * @see beltalio.plangui.IPlanGuiPipe#routeMessage(byte[], int, int)
	 */
	public void routeMessage(byte[] message, int offset, int length)
	{
		// Only the first byte is read; offset and length are not used.
		if ((message.length > 0))
		{
			int cmd = (message[0] & 0xFF);
			
			// Command bytes not listed here are ignored.
			if (cmd == 0xF8)//keyRelease
			{
				stopKeyPressThread();
			}
			else if (cmd == 0xA0)
			{
				startKeyPressThread(49);
			}
			else if (cmd == 0xE8)
			{
				startKeyPressThread(32);					
			}
			else if (cmd == 0xC8)
			{
				startKeyPressThread(33);					
			}
			else if (cmd == 0xD0)
			{
				startKeyPressThread(34);					
			}
			else if (cmd == 0xD8)
			{
				startKeyPressThread(35);					
			}
		}
	}

	
}
