/*
 * Draws an extension panel of seven buttons and three LEDs and forwards button presses to
 * m_GarrerexUnit as key presses. Most buttons send their key code and hold time directly. The
 * service button instead starts a key sequence that a Swing timer plays out, and the
 * suction-cleaning button acts only on release. m_nSeqCount holds the sequence step and
 * m_btnSuctionDown holds a pending suction press; releaseUnitKey checks both, so a release neither
 * cuts the service sequence short nor sends a plain release for suction cleaning. setUserRights
 * gates the service button, and setIndicators maps three indicator codes to LEDs.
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

import obmenix.PlanmecaCompactUnit;

import beltalio.UIConstants;
import beltalio.images.ImageRes;
import beltalio.res.ControlPanelRes;

public class ControlPanelExtensionI extends AbstractControlPanel
{
	/**
	 * Constants
	 */
	public static final int LED_SERVICE = 0;
	public static final int LED_TORQUELIM = 1;
	public static final int LED_DRIVEMODE = 2;
	public static final int NUMBER_LEDS = 3;
	/** Service Mode */
	public static final int CUI_SERV = 0x83;
	/**
	 * CUI_SERV and this code are caught in pressUnitKey and are never passed to the unit's
	 * pressKey.
	 */
	public static final int CUI_SUCTION_CLEANING = 0x84;
	/** Types of extension modules */
	public static final int TYPE_I = 0;
	public static final int TYPE_U = 1;
	
	private Timer m_ServiceModeTimer;
	/**
	 * Service sequence step: 0 when idle and 1 to 3 while the timer runs; any non-zero value makes
	 * releaseUnitKey skip its releaseKey call.
	 */
	private int m_nSeqCount = 0;
	/**
	 * Set by a suction-cleaning press; cleared by the next release, a service press or any other
	 * key press.
	 */
	private boolean m_btnSuctionDown = false;
	private static final int TIME0 = 2000;
	private static final int TIME1 = 4000;
	private static final int TIME2 = 6000;
	private static final int TIME3 = 7000;
	private static final int ROW1 = 6;
	private static final int ROW2 = 47;
	private static final int COL1 = 8;
	private static final int COL2 = 59;
	private static final int COL3 = 113;
	private static final int COL4 = 168;
	
	
	/**
	 * Constructor
	 */
	public ControlPanelExtensionI()
	{
		super(ControlPanelExtensionI.TYPE_I);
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
		                                            // Each 300 ms tick advances one step. Step 1 presses
		                                            // 0x90 for 100 ms when configuration entry 3 equals
		                                            // 2, otherwise 0x10. Step 2 presses 0x81 for 2000
		                                            // ms. Step 3 releases the key, stops the timer and
		                                            // returns to idle. Because a Swing Timer's initial
		                                            // delay defaults to its delay, the steps fire about
		                                            // 300, 600 and 900 ms after the service press.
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
		m_Image = getImage(ImageRes.class.getResource("control_panel_ext_I.png"));
	}
	
	/**
	 * Utility function to create all buttons
	 */
	@Override
	protected void createButtons()
	{
        m_Buttons = new LinkedList<ControlPanelButton>();
        
        m_Buttons.add(new ControlPanelButton(this, CUI_SERV, 					COL1, ROW1, 42, 42, 	ControlPanelRes.EXT_SERVICE_MODE));
        // Buttons built with a time argument carry that hold time; the two 64 buttons differ only
        // in it (TIME1 4000 versus TIME2 6000), so hold time alone separates short from long
        // flush.
        m_Buttons.add(new ControlPanelButton(this, 65, 					COL2, ROW1, 42, 42, TIME0, ControlPanelRes.EXT_BIENAIR_REVERSE));
        m_Buttons.add(new ControlPanelButton(this, 98, 					COL3, ROW1, 42, 42, TIME0, ControlPanelRes.EXT_BIENAIR_TORQUE));
        m_Buttons.add(new ControlPanelButton(this, 64, 				COL1, ROW2, 42, 42, TIME1, ControlPanelRes.EXT_FLUSH_SHORT));
        m_Buttons.add(new ControlPanelButton(this, 64, 				COL2, ROW2, 42, 42, TIME2, ControlPanelRes.EXT_FLUSH_LONG));
        m_Buttons.add(new ControlPanelButton(this, 66, 				COL3, ROW2, 42, 42, TIME3, ControlPanelRes.EXT_WCS));
        m_Buttons.add(new ControlPanelButton(this, CUI_SUCTION_CLEANING, 		COL4, ROW2, 42, 42,  ControlPanelRes.EXT_SUCTION_CLEANING));
	}
	
	/**
	 * Utility function to create all leds
	 */
	@Override
	protected void createLeds()
	{
        m_Leds = new LinkedList<Led>();
        
        // Plain LEDs placed by top-left pixel: LED_DRIVEMODE sits in the middle and LED_TORQUELIM
        // on the right, unlike their id order.
        m_Leds.add(new Led(LED_SERVICE, 46, 9));
        m_Leds.add(new Led(LED_DRIVEMODE, 98, 9));
        m_Leds.add(new Led(LED_TORQUELIM, 154, 9));
	}

	@Override
    public void setIndicators(Set<Integer> indicators)
	{
		resetLeds();
		// Each code drives one LED independently; only the service LED gets the flag set to true.
		if(indicators.contains(32768))
			setLed(LED_SERVICE, Color.CYAN, true);
		if(indicators.contains(2097152))
			setLed(LED_DRIVEMODE, Color.RED, false);
		if(indicators.contains(4194304))
			setLed(LED_TORQUELIM, Color.GREEN, false);
		
		repaint();
	}

	@Override
	protected void pressUnitKey(int button, int time)
	{
		if(m_GarrerexUnit == null)
			return;
		
		// The check uses m_CurrentButton rather than the button argument, so a service button
		// disabled through setUserRights cannot start the sequence.
		if (!m_CurrentButton.isEnabled()) 
		{
			return;
		}
		
		try 
		{
			if(button == CUI_SERV)
			{
				// Opens the service sequence with 0x80 held for 2000 ms; the timer carries on from
				// step 1 at its next tick.
				m_GarrerexUnit.pressKey(0x80, 2000);
				m_ServiceModeTimer.start();
				m_nSeqCount = 1;
				m_btnSuctionDown = false;
			}
			else if(button == CUI_SUCTION_CLEANING)
			{
				// Nothing is sent to the unit yet; the suction-cleaning event goes out from
				// releaseUnitKey.
				m_btnSuctionDown = true;
				
			}
			else 
			{
				m_GarrerexUnit.pressKey(button, time);
				m_btnSuctionDown = false;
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
		
		try 
		{	
			if(m_btnSuctionDown == false)
			{
				// Skipped while the service sequence runs, because the timer issues its own
				// release at step 3.
				if(m_nSeqCount == 0)
					m_GarrerexUnit.releaseKey();
			}
			else
			{
				/* Suction cleaning is triggered on release */
				m_btnSuctionDown = false;
				// For a unit of any other type, a suction-cleaning release sends nothing.
				if(m_GarrerexUnit != null && m_GarrerexUnit instanceof PlanmecaCompactUnit)
				{
					PlanmecaCompactUnit compactUnit = (PlanmecaCompactUnit)m_GarrerexUnit;
					compactUnit.sendSuctionCleaningEvent();
				}
			}
			
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
	}
	
	@Override
	public void setUserRights(int newUserRights)
	{
		ControlPanelButton button = getButton(CUI_SERV);
		if(button == null)
			return;
		  
		// Bit 0 of the rights decides: e.g. 6 (binary 110) disables the service button and 7
		// enables it. If the panel has no CUI_SERV button, the call changes nothing.
		if((newUserRights & 1) == 0)
			button.setEnabled(false);
		else
			button.setEnabled(true);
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
