/*
 * Draws a device control panel from one background image and turns mouse activity on rectangular
 * button areas into key presses and releases sent to the DentalUnit given to setUnit. Subclasses
 * supply the image and the buttons, and may add LCD digits and LEDs. init wires a mouse listener,
 * a blink timer for LEDs and a repeat timer for held buttons. Painting layers the base image,
 * button highlights, LCD digits, LEDs and the border in that order, while blinking LEDs are drawn
 * directly between repaints. The hover flags of each button decide which areas are highlighted and
 * which tooltip appears.
 */
package beltalio.controlpanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.awt.image.CropImageFilter;
import java.awt.image.FilteredImageSource;
import java.net.URL;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.Timer;
import javax.swing.ToolTipManager;

import garrerex.DentalUnit;

import lanvalin.GarrerexLog;

import beltalio.ScalableImage;
import beltalio.UIConstants;

public abstract class AbstractControlPanel extends JPanel
{
	/**
	 * Base panel image; readImage must set it before init reads its size, and every button crops
	 * its faces from it.
	 */
	protected Image			m_Image;
	/**
	 * Off-screen buffer used by update, created at the panel's size on first use and reused
	 * afterwards.
	 */
	protected Image			m_BGImage;
	protected Graphics		m_BGGraphics;
	protected LinkedList<ControlPanelButton>	m_Buttons;
 	protected LCD[]			m_Display;	
 	protected LinkedList<Led> 	m_Leds;
 	protected Timer 		m_LedTimer;
 	/**
 	 * Blink timer period in milliseconds, read once in init; a blinking LED changes phase on each
 	 * tick, so at the default one on-off cycle lasts 600 ms.
 	 */
 	protected int			m_BlinkInterval = 300;
 	
 	protected Timer        m_ButtonDownTimer;
 	protected boolean      m_bButtonDown = false;
 	/**
 	 * Repeat period in milliseconds of the held-button timer; each tick reports the hold time as
 	 * tick count times this value.
 	 */
 	protected int          m_nButtonDownLimit = 300;
 	
 	protected long                 m_StartTime;
 	protected int 		   		   m_ButtonDownTimerCounter = 0;
 	protected ControlPanelButton   m_CurrentButton;
 	protected final int SHORT_PRESS_LIMIT = 400;
 	/**
 	 * Button under the pointer after the last mouse move, or null; its text is what getToolTipText
 	 * returns.
 	 */
 	private ControlPanelButton	m_EnteredButton;
 	
	private static final int TOOLTIP_DELAY = 1600;			// tooltip text delay
	private static final int TOOLTIP_DISMISS_DELAY = 20000;	// tooltip text remove delay
	private ToolTipManager m_ToolTipManager;
	
	protected static final int SIZE = 42;
	protected DentalUnit m_GarrerexUnit; /// the communication object

    
	public AbstractControlPanel()
	{
		init();
	}

	// does not initialize the panel
	public AbstractControlPanel(int dummy)
	{
	}
	
	protected void init()
	{
	    setOpaque(true);
  	  	setBackground(UIConstants.COLOR_IMAGE_BACKGROUND);
  	  	setBorder(BorderFactory.createLineBorder(UIConstants.COLOR_IMAGE_BORDER));
	    setAlignmentX(0.0f);

	    // Read the image
	    readImage();

	    // set the size
  	  	setPreferredSize(new Dimension(m_Image.getWidth(this), m_Image.getHeight(this)));
	    

  	  	// create button objects
  	  	createButtons();
  	  	  	  	
  	  	// add mouse event listeners
  	  	MapSelector mapListener = new MapSelector();
  	  	addMouseListener(mapListener);
  	  	addMouseMotionListener(mapListener);
  	    
  	  	// start the timer
  	  	m_LedTimer = new Timer(m_BlinkInterval,new ActionListener()
  	  	{
  	  		public void actionPerformed(ActionEvent e)
  	  		{
  	  			paintBlinkingLeds();
  	  		}
  	  	}
  	  	);
  	  	m_LedTimer.start();
  	  	  	  	
  	  	// set timer for button pressings
  	  	m_ButtonDownTimer = new Timer(m_nButtonDownLimit,
  	  		new AbstractAction()
  	  		{
  	  			public void actionPerformed(ActionEvent e)
  	  			{
  	  				m_ButtonDownTimerCounter++;
  	  				if (m_bButtonDown)
  	  				{
  	  					pressUnitKey(m_CurrentButton.getCode(), m_ButtonDownTimerCounter * m_nButtonDownLimit);
  	  				}
  	  			}
  	  		}
  	  	);
  
		// set up tool tips
	    m_ToolTipManager = ToolTipManager.sharedInstance();
		m_ToolTipManager.setInitialDelay(TOOLTIP_DELAY);
	    m_ToolTipManager.setDismissDelay(TOOLTIP_DISMISS_DELAY);
	    m_ToolTipManager.setReshowDelay(TOOLTIP_DELAY);
	    m_ToolTipManager.registerComponent(this);
	    
	}
	
	protected abstract void readImage();

	protected abstract void createButtons();
	
	protected abstract void createLeds();

	protected abstract void createLCDDisplay();

	
	public abstract void setIndicators(Set<Integer> indicators);
	
	
	public void setUnit(DentalUnit garrerexUnit)
	{
		m_GarrerexUnit = garrerexUnit;
	}

	public void resetUnit()
	{
		m_GarrerexUnit = null;
	}
	
	/*****************************
	 *  LCD Display
	 *****************************/

	public void setDisplay(byte[] aDataArray, boolean paint)
	{
		if(aDataArray == null || m_Display == null)
		{
			return;
		}
		
		// Each byte drives one LCD digit: bits 64 down to 1 map to segments 0 to 6, and bit 128
		// goes to segment 7 on digit 3 and segment 8 on the other digits. For example 0x41 lights
		// segments 0 and 6. The array must not be longer than m_Display.
		for (int i = 0; i < aDataArray.length; i++)
		{
			int value = aDataArray[i];
			
			m_Display[i].setSegment(0, ((value & 64) > 0)? 1:0);
			m_Display[i].setSegment(1, ((value & 32) > 0)? 1:0);
			m_Display[i].setSegment(2, ((value & 16) > 0)? 1:0);
			m_Display[i].setSegment(3, ((value & 8) > 0)? 1:0);
			m_Display[i].setSegment(4, ((value & 4) > 0)? 1:0);
			m_Display[i].setSegment(5, ((value & 2) > 0)? 1:0);
			m_Display[i].setSegment(6, ((value & 1) > 0)? 1:0);

			if (i == 3)
			{
				m_Display[i].setSegment(7,((value & 128) > 0)? 1:0);
			}
			else
			{
				m_Display[i].setSegment(8,((value & 128) > 0)? 1:0);
			}
			
			m_Display[i].draw();
		}

		// Paints straight onto the component's graphics rather than through repaint; when the
		// panel is hidden or paint is false, the new segments appear at the next full paint.
		if (isShowing() == true && paint == true)
		{
			paintDisplay(getGraphics());
		}
	}
	

  // reset the display
  public void resetDisplay()
  {
  	// Only clears segment state; nothing is redrawn until the next paint or a setDisplay call with
  	// paint set.
  	if (m_Display == null)
		{
		return;
		}
  	
	for (int i = 0; i < m_Display.length; i++)
	{
		m_Display[i].clear();
	}
  }

  
	/*****************************
	 *  Indicator LEDs
	 *****************************/
	
    protected void resetLeds()
    {
    	// Switches every LED off without repainting, so the change appears only at the next paint.
    	if (m_Leds == null)
    	{
    		return;
    	}
    	
    	Iterator li = m_Leds.iterator();
    	while(li.hasNext())
    	{
    		Led l = (Led)li.next();
    		l.m_State = Led.OFF;
    	}
    }

    protected void setLed(int ID, Color color, boolean blink)
    {
    	if (m_Leds == null)
    	{
    		return;
    	}
    	// The loop does not stop at the first match, so every LED sharing this ID takes the new
    	// color and state; an unknown ID changes nothing.
    	Iterator li = m_Leds.iterator();
    	while(li.hasNext())
    	{
    		Led l = (Led)li.next();
    		if (l.m_ID == ID)
    		{
    			l.m_Color = color;
    			if (blink)
    			{
    				l.m_State = Led.BLINK;
    			}
    			else
    			{
    				l.m_State = Led.ON;
    			}
    		}
    	}
    }

	
	protected Image getImage(URL imageURL)
	{
		
		// Returns null when loading fails, including when the loaded image is not a BufferedImage,
		// because that cast failure is caught as well.
		BufferedImage result = null;
		try
		{
			result = (BufferedImage)ScalableImage.getImage(imageURL);
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			GarrerexLog.writeLogMsg("RxClientResource AbstractControlPanel: Failed to read image"+ex, true);
		}
		
		return result;

	}
    
    /* (non-Javadoc)
	 * @see java.awt.Component#update(java.awt.Graphics)
	 */
	public void update(Graphics g)
	{
		// Double buffering: the panel is painted into the off-screen image first and then copied
		// to the screen in one drawImage call.
		if(m_BGImage == null)
		{
			m_BGImage = this.createImage(this.getWidth(),this.getHeight());
			m_BGGraphics = (Graphics2D) m_BGImage.getGraphics();
		}

		m_BGGraphics.setColor(UIConstants.COLOR_IMAGE_BACKGROUND);
		m_BGGraphics.fillRect(0,0,this.getWidth(),this.getHeight());
		
		
		paint(m_BGGraphics);
		g.drawImage(m_BGImage,0, 0, this);
	}
	
	/* (non-Javadoc)
	 * @see java.awt.Component#paint(java.awt.Graphics)
	 */
	public void paint(Graphics g)
	{
		super.paint(g);
		
		if(m_Image == null)
		{
			return;
		}
		Graphics2D g2 = (Graphics2D)g;
		g2.drawImage(m_Image,0,0,this);
		// Buttons that were highlighted but are no longer under the pointer are restored first, by
		// redrawing the base image over their area and clearing m_bActive.
		Iterator hli = m_Buttons.iterator();
		while(hli.hasNext())
		{
			ControlPanelButton b = (ControlPanelButton)hli.next();
			if(b.m_bActive && !b.m_bEntered)
			{
				b.setState(g,false);
			}
		}
	
		// Hovered buttons are drawn in a second pass so their highlight lands on top; setState
		// marks them active, and mouseMoved compares that flag with m_bEntered to decide on
		// repaints.
		hli = m_Buttons.iterator();
		while(hli.hasNext())
		{
			ControlPanelButton b = (ControlPanelButton)hli.next();
			if(b.m_bEntered)
			{
				b.setState(g,true);
			}
		}
	
		// LCD digits, LEDs and the border come last so restoring button areas cannot paint over
		// them.
		paintDisplay(g);
		paintLeds(g);
		paintBorder(g);
	}
	
  	
	public Image getCroppedImage(int x, int y, int w, int h)
  	{
  	  // Cuts the w by h region at x, y out of m_Image as a new image; buttons use it for their
  	  // faces and for restoring their area.
  	  Image newImage = this.createImage(new FilteredImageSource(m_Image.getSource(),
  				new CropImageFilter(x, y, w, h)));
  	  return newImage;
  	}
  	


	protected void paintDisplay(Graphics g)
	{
		
	if(m_Display != null)
	{
		for (int i = 0; i < m_Display.length; i++)
	  	{
	  		m_Display[i].paint(g);
	  	}
	}
	}
	
	/**
	 * Runs on each blink tick while the panel is showing. It draws directly with getGraphics,
	 * painting each blinking LED either in its color or in COLOR_OFF and then flipping m_bVisible,
	 * so the phases alternate from tick to tick.
	 */
	protected void paintBlinkingLeds()
	{
		if (isShowing()==false)
		{
			return;
		}
		if(m_Leds == null)
		{
			return;
		}
		
		Graphics2D g2 = (Graphics2D)this.getGraphics();
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
    	Iterator li = m_Leds.iterator();
    	while(li.hasNext())
    	{
    		Led l = (Led)li.next();
    		if(l.m_State == Led.BLINK)
    		{
    			if(l.m_bVisible)
				{
    				g2.setColor(l.m_Color.darker());
    				g2.draw(l);
    				
    				g2.setColor(l.m_Color);
					g2.fill(l);
				}
				else
				{
					g2.setColor(Led.COLOR_OFF);
					g2.draw(l);
					g2.fill(l);
				}
				l.m_bVisible = !l.m_bVisible;
    		}
    	}
	}
	
	/**
	 * During a full paint only ON LEDs get their color; OFF and BLINK both look off, and a
	 * blinking LED regains its color at the next tick that finds m_bVisible true.
	 */
	protected void paintLeds(Graphics g)
	{
		
		Graphics2D g2 = (Graphics2D)g;
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		if(m_Leds == null)
		{
			return;
		}
		
    	Iterator li = m_Leds.iterator();
    	while(li.hasNext())
    	{
    		Led l = (Led)li.next();
    		if(l.m_State == Led.ON)
    		{
  				g2.setColor(l.m_Color.darker());
   				g2.draw(l);
				g2.setColor(l.m_Color);
				g2.fill(l);

    		}
			else
			{
				g2.setColor(Led.COLOR_OFF);
				g2.draw(l);
				g2.fill(l);
			}
    	}
	}


  /**
   * Hands image-loading notifications to the component's own imageUpdate, which schedules repaints
   * as image data arrives.
   */
  public boolean updateMapArea(Image img, int infoflags,int x, int y,int w, int h)
	{
		return imageUpdate(img, infoflags, x, y, w, h);
	}

	
	/**
	 * Does nothing without a unit; exceptions from the unit are printed and swallowed so mouse
	 * handling carries on.
	 */
	protected void pressUnitKey(int buttonCode, int pressTime)
	{
		if(m_GarrerexUnit == null)
		{
			return;
		}
			
				try
				{
					m_GarrerexUnit.pressKey(buttonCode,pressTime);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
	}

	protected void releaseUnitKey()
	{
		if (m_GarrerexUnit == null)
		{
			return;
		}
				try
				{
					m_GarrerexUnit.releaseKey();
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
	}
	
	
	/*****************************
	 *  TOOLTIP METHODS 
	 *****************************/

	/* (non-Javadoc)
	 * @see javax.swing.JComponent#getToolTipText(java.awt.event.MouseEvent)
	 */
	public String getToolTipText(MouseEvent event)
	{
		// Wraps the hovered button's text in an HTML paragraph; returning null tells Swing to show
		// no tooltip when no button is under the pointer.
		if(m_EnteredButton != null)
		{
			StringBuffer buffer = new StringBuffer();
			
			buffer.append("<html><p>");
			buffer.append(m_EnteredButton.getToolTipText());
			buffer.append("</p>");
			buffer.append("</html>");
			
			return buffer.toString();
		}
		else
		{
			return null;
		}
	}
	
	/**
	 * Returns the first button that matches both code and press time, or null when none does.
	 */
	protected ControlPanelButton getButton(int keyCode, int pressTime)
	{
		Iterator bi = m_Buttons.iterator();
		while(bi.hasNext())
		{
			ControlPanelButton button = (ControlPanelButton)bi.next();
			if(button.getCode() == keyCode && button.getPressTime() == pressTime)
			{
				return button;
			}
		}
		
		return null;
	}
	
	/**
	 * Returns the first button with this code whatever its press time, or null.
	 */
	protected ControlPanelButton getButton(int keyCode)
	{
		Iterator bi = m_Buttons.iterator();
		while(bi.hasNext())
		{
			ControlPanelButton button = (ControlPanelButton)bi.next();
			if(button.getCode() == keyCode)
			{
				return button;
			}
		}
		
		return null;
	}
	
	/**
	 * Does nothing here; subclasses may override it.
	 */
	public void setUserRights(int userRights)
	{
		
	}
	
	/*****************************
	*  INNER CLASS - MAP SELECTOR
	*****************************/


	class MapSelector implements MouseListener,MouseMotionListener
	{
		public void mouseClicked(MouseEvent e)
		{
		}
		/**
		 * Only the first button containing the point reacts. It is drawn as pressed, the hold
		 * counter is reset, the repeat timer is restarted and the unit gets an initial press with
		 * the button's own press time, 100 ms unless a constructor set another.
		 */
		public void mousePressed(MouseEvent e)
		{
			int x = e.getX(),y=e.getY();
			Iterator bi = m_Buttons.iterator();
			while(bi.hasNext())
			{
				ControlPanelButton b = (ControlPanelButton)bi.next();
				if( b.contains(x,y))
				{
						b.press();
						m_StartTime = e.getWhen();
						m_ButtonDownTimerCounter = 0;
						m_CurrentButton = b;
						m_bButtonDown = true;
						m_ButtonDownTimer.restart();
						pressUnitKey(m_CurrentButton.getCode(),m_CurrentButton.getPressTime());
						return;
				}
			}
		}
		/**
		 * The release goes to the unit and the timer stops even when the press hit no button; lift
		 * runs only after a real press, because m_CurrentButton may be stale or null otherwise.
		 */
		public void mouseReleased(MouseEvent e)
		{
			
			if(m_bButtonDown)
			{
				m_CurrentButton.lift();
			}
			
			
			
			m_ButtonDownTimer.stop();
			releaseUnitKey();
			m_bButtonDown = false;
	        	
		}
		public void mouseEntered(MouseEvent e)
		{
		}
		/**
		 * Clears the hover flag of every highlighted button and repaints, so paint restores their
		 * plain look once the pointer leaves the panel.
		 */
		public void mouseExited(MouseEvent e)
		{
			boolean bUpdateNeeded = false;
			Iterator bi = m_Buttons.iterator();
			while(bi.hasNext())
			{
				ControlPanelButton b = (ControlPanelButton)bi.next();
				if(b.m_bActive)
				{
					b.m_bEntered = false;
					bUpdateNeeded = true;
				}
			}
			
			if(bUpdateNeeded)
			{
				repaint();
			}
			
		}
		public void mouseDragged(MouseEvent e)
		{
		}
		
		/**
		 * Recomputes hover for all buttons; where areas overlap, the last containing button
		 * becomes the tooltip target. A repaint is requested only when some button's drawn state
		 * (m_bActive) differs from its new hover state.
		 */
		public void mouseMoved(MouseEvent e)
		{
			int x = e.getX(),y=e.getY();
			boolean bUpdateNeeded = false;
			m_EnteredButton = null;
			
			Iterator bi = m_Buttons.iterator();
			while(bi.hasNext())
			{
				ControlPanelButton b = (ControlPanelButton)bi.next();
				if( b.contains(x,y))
				{
					b.m_bEntered = true;
					m_EnteredButton = b;
				}
				else
				{
					b.m_bEntered = false;
				}
				
				if(b.m_bActive != b.m_bEntered)
				{
					bUpdateNeeded = true;
				}
			
			}
			
			if(bUpdateNeeded)
			{
				repaint();
			}
		}
	}

}
