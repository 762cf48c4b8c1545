/*
 * Extends the base chair with six extra image layers, each with its own AffineTransform, all
 * driven by a SovereingChairMovement. Each setter passes its value to the movement, then copies
 * the recomputed transforms into the base m_Transforms slots and into m_ExtraTransforms, then
 * repaints. loadImages fills base slots 0 to 6 and the extra slots, with tracker IDs continuing
 * from 7. Painting draws the base parts first and then the extra parts on top, picking one of two
 * seat-top images according to the backrest angle.
 */
package beltalio.chair;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;

import lanvalin.GarrerexLog;

import beltalio.images.ImageRes;
import beltalio.res.UIResource;

public class SovereignChair extends Chair
{
	/**
	 * These constants index both m_ExtraImageParts and m_ExtraTransforms and set the draw order in
	 * paintExtraParts; NUMBER_EXTRA_PARTS must stay one above the largest index.
	 */
	public static final int EXTRA_PART_SEAT_CUSHION_SMALL = 0;
	public static final int EXTRA_PART_SEAT_CUSHION_BIG   = 1;
	public static final int EXTRA_PART_CUSPIDOR_TOP   	  = 2;
	public static final int EXTRA_PART_SEAT_TOP   	  	  = 3;
	public static final int EXTRA_PART_SEAT_TOP_DOWN   	  = 4;
	public static final int EXTRA_PART_BOWL_TOP   	      = 5;	

	public static final int NUMBER_EXTRA_PARTS = 6;

	protected AffineTransform[] m_ExtraTransforms;
	protected Image[]           m_ExtraImageParts;
	
	/**
	 * Typed reference to the movement built in createChairMovement, so the setters can reach the
	 * swivel, bowl and cushion methods; every setter dereferences it, so it must be set before any
	 * setter is called.
	 */
	protected SovereingChairMovement m_sovMovement;
	
	
	@Override
	protected ChairMovement createChairMovement() 
	{
		m_sovMovement = new SovereingChairMovement();
		return m_sovMovement;
	}
	
	
	@Override
	public synchronized void setBackrestAngle(double aValue) 
	{
		m_sovMovement.setBackrestAngle(aValue);
		// Each base slot matches the image loaded at that index in loadImages: 4 backrest, 3
		// headrest bar (ArmA), 1 headrest joint (ArmB), 2 headrest (Cushion). The headrest chain
		// is built on the backrest transform, so all four must be refreshed together.
		m_Transforms[4] = m_sovMovement.getTransformBackrest();
		m_Transforms[3] = m_sovMovement.getTransformArmA();
		m_Transforms[1] = m_sovMovement.getTransformArmB();
		m_Transforms[2] = m_sovMovement.getTransformCushion();
		
		// Both backrest cushions are derived from the backrest transform, so they must be
		// refreshed whenever the backrest angle changes.
		m_ExtraTransforms[EXTRA_PART_SEAT_CUSHION_SMALL] = m_sovMovement.getTransformBackrestCushionSmall();
		m_ExtraTransforms[EXTRA_PART_SEAT_CUSHION_BIG] = m_sovMovement.getTransformBackrestCushionBig();
		repaint();
	}
	
	
	@Override
	public synchronized void setSeatHeight(double mm) 
	{
		super.setSeatHeight(mm);
		
		// The cushion transforms come from getTransformBackrest, so they are read again only after
		// the base class has applied the new height.
		m_ExtraTransforms[EXTRA_PART_SEAT_CUSHION_SMALL] = m_sovMovement.getTransformBackrestCushionSmall();
		m_ExtraTransforms[EXTRA_PART_SEAT_CUSHION_BIG] = m_sovMovement.getTransformBackrestCushionBig();
		
		repaint();
	}	
		

	public synchronized void setChairSwivelAngle(double aValue) 
	{
		m_sovMovement.setChairSwivelAngle(aValue);
		
		// Both seat-top images share the chair-swivel transform; paintExtraParts draws only one of
		// them per frame.
		m_ExtraTransforms[EXTRA_PART_SEAT_TOP]     = m_sovMovement.getTransformChairSwivel();
		m_ExtraTransforms[EXTRA_PART_SEAT_TOP_DOWN] = m_sovMovement.getTransformChairSwivel();
		
		repaint();
	}
	
	public synchronized void setBackrestLength(double aValue) 
	{
		m_sovMovement.setBackRestCushionLength(aValue);
		
		// Only the big cushion slides with the length; the small cushion stays at the plain
		// backrest transform.
		m_ExtraTransforms[EXTRA_PART_SEAT_CUSHION_BIG] = m_sovMovement.getTransformBackrestCushionBig();
		
		repaint();
	}
	
	public synchronized void setBaseSwivelAngle(double aValue) 
	{
		m_sovMovement.setBaseSwivelAngle(aValue);
				
		// The base swivel is the outer rotation of the chair-swivel and bowl transforms, so all
		// four dependent slots are rebuilt here.
		m_ExtraTransforms[EXTRA_PART_CUSPIDOR_TOP]  = m_sovMovement.getTransformBaseSwivel();
		m_ExtraTransforms[EXTRA_PART_SEAT_TOP]      = m_sovMovement.getTransformChairSwivel();
		m_ExtraTransforms[EXTRA_PART_SEAT_TOP_DOWN] = m_sovMovement.getTransformChairSwivel();
		m_ExtraTransforms[EXTRA_PART_BOWL_TOP]      = m_sovMovement.getTransformBowl();
		
		repaint();
	}
	
	public synchronized void setBowlAngle(double aValue) 
	{
		m_sovMovement.setBowlAngle(aValue);
		
		m_ExtraTransforms[EXTRA_PART_BOWL_TOP] = m_sovMovement.getTransformBowl();
		repaint();
	}		
	
	@Override
	protected void loadImages()
	{
		m_ExtraImageParts = new Image[NUMBER_EXTRA_PARTS];
		m_ExtraTransforms = new AffineTransform[NUMBER_EXTRA_PARTS];
		
		for (int i=0; i<NUMBER_EXTRA_PARTS; i++)
		{
			// Every extra slot starts as an identity transform, so paintExtraParts has a transform
			// to use for parts that no setter has touched yet.
			m_ExtraTransforms[i] = new AffineTransform();
		}		
		
		try
		{
			Toolkit tool = Toolkit.getDefaultToolkit();
					    			    
		    // load chair images
		    m_ImageParts[0] = tool.getImage(ImageRes.class.getResource("sov_cuspidor.png")); 
		    m_Tracker.addImage( m_ImageParts[0], 0);			
						
		    m_ImageParts[1] = tool.getImage(ImageRes.class.getResource("sov_headrest_joint.png")); 
		    m_Tracker.addImage( m_ImageParts[1], 1);	
		    
		    m_ImageParts[2] = tool.getImage(ImageRes.class.getResource("psov_headrest.png")); 
		    m_Tracker.addImage( m_ImageParts[2], 2);
		    		    
		    m_ImageParts[3] = tool.getImage(ImageRes.class.getResource("sov_headrest_bar.png")); 
		    m_Tracker.addImage( m_ImageParts[3], 3);		    		    		    
		    
		    m_ImageParts[4] = tool.getImage(ImageRes.class.getResource("sov_backrest.png")); 
		    m_Tracker.addImage( m_ImageParts[4], 4);			

		    m_ImageParts[5] = tool.getImage(ImageRes.class.getResource("psov_legrest.png")); 
		    m_Tracker.addImage( m_ImageParts[5], 5);			
		    			    
		    m_ImageParts[6] = tool.getImage(ImageRes.class.getResource("pSOV_SEAT.png")); 
		    m_Tracker.addImage( m_ImageParts[6], 6);			
		    
		    
		    //EXTRA PARTS
		    
		    int id = 7;
		    

		    m_ExtraImageParts[EXTRA_PART_SEAT_CUSHION_SMALL] = tool.getImage(ImageRes.class.getResource("psov_backrest_cushion_small.png")); 
		    m_Tracker.addImage( m_ExtraImageParts[EXTRA_PART_SEAT_CUSHION_SMALL], id++);
		    
		    m_ExtraImageParts[EXTRA_PART_SEAT_CUSHION_BIG] = tool.getImage(ImageRes.class.getResource("psov_backrest_cushion_big.png")); 
		    m_Tracker.addImage( m_ExtraImageParts[EXTRA_PART_SEAT_CUSHION_BIG], id++);		    		    
		    
		    m_ExtraImageParts[EXTRA_PART_CUSPIDOR_TOP] = tool.getImage(ImageRes.class.getResource("sov_cuspidor_top.png")); 
		    m_Tracker.addImage( m_ExtraImageParts[EXTRA_PART_CUSPIDOR_TOP], id++);		    		    
		    
		    m_ExtraImageParts[EXTRA_PART_SEAT_TOP] = tool.getImage(ImageRes.class.getResource("psov_seat_top.png")); 
		    m_Tracker.addImage( m_ExtraImageParts[EXTRA_PART_SEAT_TOP], id++);
		    
		    m_ExtraImageParts[EXTRA_PART_SEAT_TOP_DOWN] = tool.getImage(ImageRes.class.getResource("psov_seat_top_down.png")); 
		    m_Tracker.addImage( m_ExtraImageParts[EXTRA_PART_SEAT_TOP_DOWN], id++);
		    		    
		    m_ExtraImageParts[EXTRA_PART_BOWL_TOP] = tool.getImage(ImageRes.class.getResource("pSOV_BOWL_TOP.png")); 
		    m_Tracker.addImage( m_ExtraImageParts[EXTRA_PART_BOWL_TOP], id++);		    		    		    

		    
		    // load images
			m_ImageLight = tool.getImage(ImageRes.class.getResource("lamp.png"));	
			m_ImageSuction = tool.getImage(ImageRes.class.getResource("suction.png"));
						
			loadFlushImages();
		}
		catch (Exception e)
		{
			e.printStackTrace();
			GarrerexLog.writeLogMsg("SovereignChair: Failed to read image" + e, true);
		}						    		
	}		
	
	@Override
	protected void paintChairParts(Graphics2D g2) 
	{
		super.paintChairParts(g2);
		paintExtraParts(g2);
	}
	
	protected void paintExtraParts(Graphics2D g2)
	{
		double brAngle = m_Movement.getBackrestAngle();
		// Example: a backrest angle of 45 selects SEAT_TOP_DOWN, while 60 or more selects
		// SEAT_TOP, so exactly one of the two is drawn.
		boolean drawTopDownImage = brAngle < 60.0;
		
		// Loop order is the stacking order: the cushions are drawn first and the bowl top last,
		// over everything else.
		for (int i=0; i< NUMBER_EXTRA_PARTS; i++)
		{
			if (i==EXTRA_PART_SEAT_TOP)
			{
				if (!drawTopDownImage)
				{
					g2.drawImage(m_ExtraImageParts[i], m_ExtraTransforms[i], this);
				}
			}
			else if (i==EXTRA_PART_SEAT_TOP_DOWN)
			{
				if (drawTopDownImage)
				{
					g2.drawImage(m_ExtraImageParts[i], m_ExtraTransforms[i], this);
				}				
			}
			else
				g2.drawImage(m_ExtraImageParts[i], m_ExtraTransforms[i], this);
		}		
	}	
	
	   @Override
	   protected void paintHeadrestValues(Graphics g, int x, int y)
	    {
		   // Nothing is drawn while getHeadrestLength returns 0.0; otherwise the text shows the
		   // JJL length and the joint B value.
		   if (m_Movement.getHeadrestLength() != 0.0)
		   {
			   StringBuffer sb = new StringBuffer();
			   sb.append(UIResource.L_HEADREST_LENGTH);
			   sb.append(": ");
			   
			   sb.append(m_Movement.getHeadrestJJLLength());
			   sb.append("  ");
			   sb.append(UIResource.L_HEADREST_ANGLE);
			   sb.append(": ");
			   sb.append(m_Movement.getHeadrestJJJointB());
			   
			   g.drawString(sb.toString(), x, y);
		   }
	    }	
	
}
