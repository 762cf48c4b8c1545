/*
 * Draws an extension panel of five buttons and two LEDs and forwards presses to m_GarrerexUnit as
 * key presses, some with a hold time. The service button instead presses 0x80 and starts a Swing
 * timer that plays three more steps. m_nSeqCount records the current step, and releaseUnitKey
 * checks it so a release does not free the key mid-sequence. setIndicators maps two indicator
 * codes to the LEDs and repaints.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.Timer;

import beltalio.UIConstants;
import beltalio.images.ImageRes;
import beltalio.res.ControlPanelRes;

public class ControlPanelExtensionU extends AbstractControlPanel
{
	/**
	 * Constants
	 */
	public static final int LED_SERVICE = 0;
	public static final int LED_AUTOCHIPBLOW = 1;
	public static final int NUMBER_LEDS = 2;
	/** Service Mode */
	public static final int CUI_SERV = 0x83;
	/** Types of extension modules */
	public static final int TYPE_I = 0;
	public static final int TYPE_U = 1;
	
	private Timer m_ServiceModeTimer;
	/**
	 * 0 when idle and 1 to 3 while the service timer runs; pressUnitKey sets it to 1 and the timer
	 * returns it to 0.
	 */
	private int m_nSeqCount = 0;
	private static final int TIME0 = 2000;
	private static final int TIME1 = 4000;
	private static final int TIME2 = 6000;
	private static final int TIME3 = 7000;
	private static final int ROW1 = 8;
	private static final int ROW2 = 46;
	private static final int COL1 = 10;
	private static final int COL2 = 60;
	private static final int COL3 = 115;
	private static final int COL4 = 170;
	
	
	/**
	 * Constructor
	 */
	public ControlPanelExtensionU()
	{
		super(ControlPanelExtensionU.TYPE_U);
		init();
        setBackground(UIConstants.INSTRUMENT_BACKGROUND);
        setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 1));
		createLeds();
		/* Steps through the service mode key sequence */
		m_ServiceModeTimer = new Timer(300, new AbstractAction() 
		                                    {
												@Override
		                                        public void actionPerformed(ActionEvent e)
		                                        {
		                                            // Steps on 300 ms ticks. Step 1 presses 0x90 for 100
		                                            // ms if configuration entry 3 is 2, else 0x10. Step
		                                            // 2 presses 0x81 for 2000 ms. Step 3 releases the
		                                            // key, stops the timer and resets the step to 0,
		                                            // which allows normal releases again.
		                                            if (m_nSeqCount == 1)
		                                            {
		                                                if (m_GarrerexUnit.getConfiguration().get(Integer.valueOf(3)).intValue() == 2){
		                                                    m_GarrerexUnit.pressKey(0x90, 100);
		                                                }else{
		                                    				m_GarrerexUnit.pressKey(0x10, 100);
		                                                }
		                                                m_nSeqCount = 2;
		                                            }
		                                            else if (m_nSeqCount == 2)
		                                            {
		                                                m_GarrerexUnit.pressKey(0x81, 2000);
		                                                m_nSeqCount = 3;
		                                            }
		                                            else if (m_nSeqCount == 3)
		                                            {
		                                                m_GarrerexUnit.releaseKey();
		                                                m_ServiceModeTimer.stop();
		                                                m_nSeqCount = 0;
		                                            }
		                                        }
		                                    }
		);
	}
	
	@Override
	protected void readImage()
	{
		m_Image = getImage(ImageRes.class.getResource("control_panel_ext_U.png"));
	}
	
	/**
	 * Utility function to create all buttons
	 */
	@Override
	protected void createButtons()
	{
        m_Buttons = new LinkedList<ControlPanelButton>();
        
        m_Buttons.add(new ControlPanelButton(this, CUI_SERV, COL1, ROW1, 42, 42, ControlPanelRes.EXT_SERVICE_MODE));
        // Both 208 buttons send the same code and differ only in hold time, 4000 versus 6000 ms.
        m_Buttons.add(new ControlPanelButton(this, 208, COL2, ROW1, 42, 42, TIME1, ControlPanelRes.EXT_FLUSH_SHORT));
        m_Buttons.add(new ControlPanelButton(this, 208, COL3, ROW1, 42, 42, TIME2, ControlPanelRes.EXT_FLUSH_LONG));
        m_Buttons.add(new ControlPanelButton(this, 210, COL4, ROW1, 42, 42, TIME3, ControlPanelRes.EXT_WCS));
        // Reuses the chip-blow label and code 66 with no hold-time argument.
        m_Buttons.add(new ControlPanelButton(this, 66, COL1, ROW2, 42, 42, ControlPanelRes.CUI_CHIPBLOW));
	}
	
	/**
	 * Utility function to create all leds
	 */
	@Override
	protected void createLeds()
	{
        m_Leds = new LinkedList<Led>();
        
        // Both LEDs share x 46, one per row: y 10 sits near ROW1 8 and y 48 near ROW2 46.
        m_Leds.add(new Led(LED_SERVICE, 46, 10));
        m_Leds.add(new Led(LED_AUTOCHIPBLOW, 46, 48));
	}

	@Override
    public void setIndicators(Set<Integer> indicators)
	{
		resetLeds();
		// The service LED is cyan with the flag set to true; 256 alone sets the auto chip-blow
		// LED, in yellow.
		if(indicators.contains(32768))
			setLed(LED_SERVICE, Color.CYAN, true);
		if(indicators.contains(256))
			setLed(LED_AUTOCHIPBLOW, Color.YELLOW, false);
		repaint();
	}

	@Override
	protected void pressUnitKey(int button, int time)
	{
		if(m_GarrerexUnit == null)
			return;
		
		// Presses are dropped when m_CurrentButton is disabled.
		if (!m_CurrentButton.isEnabled()) 
		{
			return;
		}
		
		try 
		{
			// Every code except CUI_SERV goes straight to the unit with its hold time.
			if(button != CUI_SERV)
				m_GarrerexUnit.pressKey(button, time);
			else
			{
				// Starts the service sequence; the timer continues from step 1 at its next tick.
				m_GarrerexUnit.pressKey(0x80, 2000);
				m_ServiceModeTimer.start();
				m_nSeqCount = 1;
			}
		} 
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}

	@Override
	protected void releaseUnitKey()
	{
		if(m_GarrerexUnit == null)
			return;
		
		// While a service sequence is running the release is ignored, because step 3 of the timer
		// releases the key itself.
		if(m_nSeqCount == 0)
			try 
			{	
				m_GarrerexUnit.releaseKey();
			}
			catch (Exception ex) 
			{
				ex.printStackTrace();
			}
	}
	
    @Override
    protected void createLCDDisplay()
    {
    	/* None */
    }
    
    @Override
    protected void paintDisplay(Graphics g)
    {
    	/* Should not contain LCD */
    	/* none */
    }
}
