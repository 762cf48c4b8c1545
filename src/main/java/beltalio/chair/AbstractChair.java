package beltalio.chair;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Hashtable;

import javax.swing.JPanel;

/**
 * Base panel for chair views. It keeps the light, suction and flush state and repaints only when
 * that state changes. The position setters do nothing here.
 */
public class AbstractChair extends JPanel implements IChair
{
	protected Image m_BufferedImage;
	protected Graphics2D m_BufferedGraphics;
	protected MediaTracker m_Tracker;
	protected Image[] m_ImageParts;
	protected Image m_ImageLight;
	//flag: true = light on; false = light off
	protected boolean m_bLight = false;
	protected Image m_ImageSuction;
	protected boolean m_bSuction = false;

	protected Hashtable<Integer, Image> m_FlushImages;
	//flush status
	protected int m_iFlushStatus = 0;

	public AbstractChair()
	{
		super();
	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#clear()
	 */
	public void clear()
	{
	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setSeatHeight(double)
	 */
	public synchronized void setSeatHeight(final double value)
	{
	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setBackrestAngle(double)
	 */
	public synchronized void setBackrestAngle(final double value)
	{
	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setLegrestAngle(double)
	 */
	public synchronized void setLegrestAngle(final double value)
	{
	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setHeadrestPositionJJL(int[])
	 */
	public synchronized void setHeadrestPositionJJL(final int[] pos)
	{
	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setHeadrestPosition(int[])
	 */
	public synchronized void setHeadrestPosition(final int[] pos)
	{
	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setOperationLightLevel(int)
	 */
	public synchronized void setOperationLightLevel(final int value)
	{
		// Flips the light only when it is off and the level is positive, or on and the level is 0.
		// A negative level leaves it unchanged.
		if((!m_bLight && value > 0) || (value == 0 && m_bLight) )
		{
			m_bLight = !m_bLight;
			repaint();
		}

	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setSuction(boolean)
	 */
	public synchronized void setSuction(final boolean value)
	{
		if((!m_bSuction && value) || (!value && m_bSuction))
		{
			m_bSuction = !m_bSuction;
			repaint();
		}

	}

	/* (non-Javadoc)
	 * @see beltalio.chair.IChair#setFlushStatus(int)
	 */
	public synchronized void setFlushStatus(final int value)
	{
		// Any code is stored, even one with no matching image. Chair then draws no overlay for it.
		if(value != m_iFlushStatus)
		{
			m_iFlushStatus = value;
			repaint();
		}
		return;
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Requires m_ImageParts to have been set by the subclass, otherwise this throws. Waits
		// for the first part to load (tracker ID 0), so that its size is known.
		if(m_ImageParts[0]!=null)
		{
			try
			{
				m_Tracker.waitForID(0);
			}
			catch(InterruptedException ex)
			{
			}
			int w = m_ImageParts[0].getWidth(this);
			int h = m_ImageParts[0].getHeight(this);
			return new Dimension(w,h);
		}
		return new Dimension(0,0);

	}
	@Override
	public Dimension getMinimumSize()
	{
		return getPreferredSize();
	}

	@Override
	public Dimension getMaximumSize()
	{
		return getPreferredSize();
	}

	public JPanel getPanel()
	{
		return this;
	}

}
