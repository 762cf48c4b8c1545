/*
 * A chair panel that draws one or two fixed image layers chosen by a type code, then overlays lamp
 * and suction icons when the inherited flags are set. The constructor registers the layer images
 * with a MediaTracker, and paint blocks on that tracker before drawing anything.
 */
package beltalio.chair;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;

import lanvalin.GarrerexLog;

import beltalio.UIConstants;
import beltalio.images.ImageRes;

public class Simulation extends AbstractChair implements IChair 
{
	private int m_Type;
		
	public Simulation(int aType) 
	{
		super();
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		m_Type = aType;		
		m_Tracker = new MediaTracker(this);		
		
		try
		{
			Toolkit tool = Toolkit.getDefaultToolkit();							
			
			// chair type codes: 6 = cuspidor only, 7 = cuspidor with head
			if (m_Type == 6)
			{
				// Type 6 gets a single layer under tracker ID 0; type 7 gets two layers under IDs
				// 0 and 1, drawn in array order so the head lies on top of the cuspidor.
				m_ImageParts = new Image[1];
	    		m_ImageParts[0] = tool.getImage(ImageRes.class.getResource("ASW_cuspidor.png")); 
	    		m_Tracker.addImage(m_ImageParts[0], 0); 			
			}
			else if  (m_Type == 7)
			{
				m_ImageParts = new Image[2];
	    		m_ImageParts[0] = tool.getImage(ImageRes.class.getResource("IDSS_cuspidor.png")); 
	    		m_Tracker.addImage(m_ImageParts[0], 0); 
	    		
	    		m_ImageParts[1] = tool.getImage(ImageRes.class.getResource("IDSS_head.png")); 
	    		m_Tracker.addImage(m_ImageParts[1], 1); 	    		
				
			}
						
		    // load images
			m_ImageLight = tool.getImage(ImageRes.class.getResource("lamp.png"));	
			m_ImageSuction = tool.getImage(ImageRes.class.getResource("suction.png"));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GarrerexLog.writeLogMsg("RxClientResource Simulation: Failed to read image " + e, true);
		}	
		
		setBackground(UIConstants.COLOR_IMAGE_BACKGROUND);
	    // create a border around the image
	    setBorder(BorderFactory.createLineBorder(UIConstants.COLOR_IMAGE_BORDER));		
	}
	
	
	@Override
	public synchronized void paint(Graphics g) 
	{
		super.paint(g);	
		
		Graphics2D g2 = (Graphics2D) g;
					    
		// The current hints are saved here and restored at the end of paint, so the quality hint
		// does not carry over to later drawing with the same Graphics.
		RenderingHints rh = g2.getRenderingHints();
		g2.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
 
		try 
		{
			// If the wait is interrupted, the catch below swallows it and no layers or icons are
			// drawn for that paint call.
			m_Tracker.waitForAll();
			
			for (int i=0; i<m_ImageParts.length; i++)
			{				
				// Every layer is drawn at the origin with no transform, so all layer images must
				// share one canvas size and alignment.
				g2.drawImage(m_ImageParts[i], 0, 0, this);
			}			
			
			if (m_bLight)
			{
				g2.drawImage(m_ImageLight, 10, 10, this);
			}
			
			if (m_bSuction)
			{
				g2.drawImage(m_ImageSuction, 40, 10, this);
			}
		}
		catch (InterruptedException ex) 
		{
			
		}			    			

	    g2.setRenderingHints(rh);				
  }
	
	
}
