/*
 * Represents one rectangular hotspot of an AbstractControlPanel and its look. Its up and down
 * faces are cut from the parent's image and passed through ButtonImageFilter, while the parent's
 * paint decides when to draw a face or restore the plain background. press and lift only flip the
 * pressed flag and ask the parent to repaint. As an ImageObserver it forwards load progress of its
 * current face to the parent in panel coordinates.
 */
package beltalio.controlpanel;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageObserver;

public class ControlPanelButton implements ImageObserver {

	//screen x,y
	protected int m_Code;
	protected int m_nX,m_nY;
	protected int m_nW,m_nH;
	/**
	 * Border width and highlight strength are read only by makeImages, so changing them later has
	 * no effect until the faces are rebuilt.
	 */
	protected int m_nBorder = 2;
	protected int m_nHighlightPercent = 40;
	protected Image m_HLImage;
	protected Image m_UpImage;
	protected Image m_DownImage;
	protected Image m_DisabledImage;
	public boolean m_bPressed=false;
	public boolean m_bEntered=false;
	public boolean m_bActive=false;
	private boolean m_bEnabled = true;
	/**
	 * Press time sent with the initial key press, 100 ms unless a constructor sets another.
	 */
	protected int	m_nPressTime = 100;
	protected AbstractControlPanel m_Parent;
	protected String 	m_ToolTip;
	
	/**
	 * The parent's m_Image must already be loaded, because makeImages crops from it during
	 * construction.
	 */
	public ControlPanelButton(AbstractControlPanel parent, int code,int x, int y, int width, int height)
	{
		m_Parent = parent;
		m_Code = code;
		m_nX = x;
		m_nY = y;
		m_nW = width;
		m_nH = height;
		makeImages();
	}

	public ControlPanelButton(AbstractControlPanel parent, int code,int x, int y, int width, int height, String tooltip)
	{
		m_Parent = parent;
		m_Code = code;
		m_nX = x;
		m_nY = y;
		m_nW = width;
		m_nH = height;
		m_ToolTip = tooltip;
		makeImages();
	}
	
	public ControlPanelButton(AbstractControlPanel parent, int code,int x, int y, int width, int height, int pressTime)
	{
		m_Parent = parent;
		m_Code = code;
		m_nX = x;
		m_nY = y;
		m_nW = width;
		m_nH = height;
		m_nPressTime = pressTime;
		makeImages();
	}

	public ControlPanelButton(AbstractControlPanel parent, int code,int x, int y, int width, int height, int pressTime, String tooltip)
	{
		m_Parent = parent;
		m_Code = code;
		m_nX = x;
		m_nY = y;
		m_nW = width;
		m_nH = height;
		m_nPressTime = pressTime;
		m_ToolTip = tooltip;
		makeImages();
	}
	
	private void makeImages()
	{
		// Both faces come from the same crop; only the pressed flag given to the filter differs
		// between them.
		Image img = m_Parent.getCroppedImage(m_nX, m_nY, m_nW, m_nH);
		m_UpImage = m_Parent.createImage(new FilteredImageSource(img.getSource(), 
					new ButtonImageFilter(false,m_nHighlightPercent, m_nBorder, m_nW, m_nH)));

		m_DownImage = m_Parent.createImage(new FilteredImageSource(img.getSource(), 
					new ButtonImageFilter(true,m_nHighlightPercent, m_nBorder, m_nW, m_nH)));
  		
	}
	
	public int getCode()
	{
		return m_Code;
	}
	
	public int getPressTime()
	{
		return m_nPressTime;
	}
	
	public void setHighlight(Image im)
	{
		m_HLImage = im;
	}
	
	/**
	 * The hit test is half-open: with x 10 and width 20, columns 10 to 29 are inside and 30 is
	 * not.
	 */
	public boolean contains(int x, int y)
	{
		if (x >= m_nX && x < m_nX + m_nW
				&& y >= m_nY && y < m_nY + m_nH)
			{
				return true;
			}
		else
		{
			return false;
		}
	}
	
	/**
	 * Draws img at imgx, imgy but clipped to the rectangle, so passing the whole panel image at 0,
	 * 0 redraws just this button's area.
	 */
	public void drawImage(Graphics g,Image img,int imgx, int imgy, int x, int y, int w, int h)
	{
		Graphics ng = g.create();
		ng.clipRect(x, y, w, h);
		ng.drawImage(img, imgx, imgy, this);
	}
	
	public boolean imageUpdate(Image img, int infoflags, int x, int y,
    		int w, int h)
  	{
    		// Returning true keeps notifications coming: updates for the current face are
    		// forwarded with the button offset added, the other face waits until it becomes
    		// current, and any other image returns false to stop further calls.
    		if(img == (m_bPressed ? m_DownImage : m_UpImage))
   		{
			// forward with panel coordinates
			return  m_Parent.imageUpdate(img, infoflags, x+m_nX, y+m_nY, w, h);
  		}
  		else if((img == m_DownImage || img == m_UpImage))
   		{
			// wait a call with real image
			return true;
		}
		else
    		{
	  		return false;  //we do not accept this call
    		}

	}
	
	public void highlight(Graphics g,boolean on)
	{
		if(on)
		{
			setHighlight(m_bPressed ? m_DownImage : m_UpImage);
			g.drawImage(m_HLImage, m_nX, m_nY, this);	
		}
		else
		{
			drawImage(g,m_Parent.m_Image,0,0,m_nX,m_nY,m_nW,m_nH);
		}
	}
	
	public void setState(Graphics g,boolean on)
	{
	    highlight(g,on);
		m_bActive = on;
	}
	
	public void press()
	{
		m_bPressed = true;
		m_Parent.repaint();
	}

	public void lift()
	{
		m_bPressed = false;
		m_Parent.repaint();

	}
	
	public void setToolTipText(String text)
	{
		m_ToolTip = text;
	}
	
	public String getToolTipText()
	{
		return m_ToolTip;
	}
	
	/**
	 * Disabling swaps both faces for the plain crop, so pressing or hovering shows no change;
	 * enabling rebuilds the filtered faces only when the button was disabled before.
	 */
	public void setEnabled(boolean b)
	{
		Image img;
		
		if (b == false)
		{
			img = m_Parent.getCroppedImage(m_nX, m_nY, m_nW, m_nH);		
			m_DownImage = img;
			m_UpImage = img;
		}
		else // b == true
		{
			if (m_bEnabled == false)
			{
				makeImages();
			}
		}
		
		m_bEnabled = b;
	}
	
	public boolean isEnabled()
	{
		return m_bEnabled;
	}
}
