/*
 * Converts chair settings into pixel offsets and rotation amounts, and composes an AffineTransform
 * for each image layer from them. Setters store the raw value, clamping it where bounds are
 * defined, and a delta scaled by COEFF or a pixels-per-mm factor. The getters defined here build
 * transforms from the current deltas on each call, so callers must fetch them again after every
 * setter. The headrest is a chain of backrest, then the ArmA slide, then ArmB rotating about joint
 * A, then the cushion rotating about joint B; the chair swivel and the bowl rotate inside the base
 * swivel.
 */
package beltalio.chair;

import java.awt.Point;
import java.awt.geom.AffineTransform;

public class SovereingChairMovement extends ChairMovement
{
	private static final double SEAT_HEIGHT_MIN    =  0.0;
	private static final double SEAT_HEIGHT_MAX    =  388.0;
	private static final double SEAT_HEIGHT_START  =  0.0;
	
	protected static final double CUSPIDOR_HEIGHT     = 388.0;
	protected static final double CUSPIDOR_HEIGHT_PXL = 80.0;
	// sollte dimensions auf dem Bildschirm ungefähr stimmen
	protected static final double SCALE               = CUSPIDOR_HEIGHT_PXL / CUSPIDOR_HEIGHT;  //  0.20618556701030927;

	private static final int SEAT_LOW_Y = 163;	
	
	private static final double LEGREST_ANGLE_MIN    =  -97.0;
	private static final double LEGREST_ANGLE_MAX    =  8.0;
	private static final double LEGREST_ANGLE_START  =  -1.0;	
	
	static final double CUSHION_LENGTH_MIN    =  0.0;
	static final double CUSHION_LENGTH_MAX    =  80.0;
	static final double CUSHION_LENGTH_PXL    =  20.0;
	/**
	 * 20 / 80 gives 0.25 pixels per mm of cushion travel.
	 */
	static final double CUSHION_PIX_PER_MM = CUSHION_LENGTH_PXL  / CUSHION_LENGTH_MAX;
	
	static final double HEADREST_LENGTH_MIN    = 0.0;
	static final double HEADREST_LENGTH_MAX    = 234.0;
	static final double HEADREST_LENGTH_PXL    =  45.0;
	/**
	 * 45 / 234 gives about 0.192 pixels per mm of headrest extension.
	 */
	static final double HEADREST_PIX_PER_MM    = HEADREST_LENGTH_PXL / HEADREST_LENGTH_MAX;
	
	static final double HEADREST_EXTRA_OFFSET_IN_PIX    =  (-4.0);
	
	
	protected double m_DeltaBackrestCushion  = 0.0;
	protected double m_DeltaHeadrestJJLLength  = 0.0;
	protected double m_DeltaHeadrestJJLJointA  = 0.0;	
	protected double m_DeltaHeadrestJJLJointB  = 0.0;

	protected double m_baseSwivelAngle = 0.0;
	protected double m_chairSwivelAngle = 0.0;
	protected double m_bowlAngle = 0.0;
	
	protected double m_DeltaChairSwivel = 0.0;
	protected double m_DeltaBaseSwivel = 0.0;
	protected double m_DeltaBowl = 0.0;

	protected Point m_baseSwivelTurningPoint;
	protected Point m_chairSwivelTurningPoint;
	protected Point m_bowlTurningPoint;
	protected Point m_jointAPoint;
	protected Point m_jointBPoint;
	
	
	public SovereingChairMovement()
	{
		// Pivot points in image pixel coordinates; setBackrestAngle changes the backrest pivot in
		// place on this Point.
		m_BackRestTurningPoint = new Point(184, 273);
		m_LegRestTurningPoint = new Point(272, 262);
		m_baseSwivelTurningPoint = new Point(403, 95);
		m_chairSwivelTurningPoint = new Point(403, 121);
		m_bowlTurningPoint = new Point(403, 58);
		m_jointAPoint = new Point(103,267);
		m_jointBPoint = new Point(78,267);
	}
	

	@Override
	public void setBackrestAngle(double value)
	{
		m_BackrestAngle = value;
		m_DeltaBackrestAngle = COEFF * m_BackrestAngle;
		
		// From 30 upward the pivot's y value drops by 0.15 per unit of angle, truncated to an int.
		// Example: 70 gives 273 - 40*0.15 = 267, and 50 gives 270.
		if (value < 30)
		{
			m_BackRestTurningPoint.x = 184;
		    m_BackRestTurningPoint.y = 273;
		}	
		else if (value >= 30)
		{
			m_BackRestTurningPoint.x = 184;
		    m_BackRestTurningPoint.y = (int)(273.0 - (value-30.0)*0.15);			
		}
		
	}
	
	
	@Override
	public void setLegrestAngle(double value)
	{
		if (value < LEGREST_ANGLE_MIN)
			m_LegrestAngle = LEGREST_ANGLE_MIN;
		else if (value > LEGREST_ANGLE_MAX)
			m_LegrestAngle = LEGREST_ANGLE_MAX;
		else
			m_LegrestAngle = value;
		// The delta is zero at the start angle of -1. At the lower clamp of -97 it is 96*COEFF; at
		// the upper clamp of 8 it is -9*COEFF.
		m_DeltaLegrestAngle = (LEGREST_ANGLE_START - m_LegrestAngle) * COEFF;
	}	
	
	
	public void setChairSwivelAngle(double value)
	{
		// The stored angle carries a +90 offset, so an input of 0 already gives a delta of
		// 90*COEFF.
		m_chairSwivelAngle = value + 90.0;
		m_DeltaChairSwivel = COEFF * m_chairSwivelAngle;		
	}	
	
	public void setBaseSwivelAngle(double value)
	{
		// Unlike the bowl and the legrest, the base swivel angle is not clamped.
		m_baseSwivelAngle = value;
		m_DeltaBaseSwivel = COEFF * m_baseSwivelAngle;		
	}		
	
	public void setBowlAngle(double value)
	{
		// Clamped to the range -220 to 220 before both the angle and the delta are stored.
		if (value > 220.0)
		{
			value = 220.0;
		}	
		else if (value < -220.0)
		{
			value = -220.0;
		}
		m_bowlAngle = value;
		m_DeltaBowl = COEFF * value;		
	}	

	@Override
	public void setSeatHeight(double mmvalue)
	{
		if (mmvalue < SEAT_HEIGHT_MIN)
			m_SeatHeight = SEAT_HEIGHT_MIN;
		else if (mmvalue > SEAT_HEIGHT_MAX)
			m_SeatHeight = SEAT_HEIGHT_MAX;
		else
			m_SeatHeight = mmvalue;
		
		// neuer Wert in Pixel
		m_DeltaSeatHeight = SCALE * (SEAT_HEIGHT_START - m_SeatHeight);		
	}	
	
	public void setBackRestCushionLength(double mmvalue)
	{
		// There is no clamp here. Example: 40 mm gives 10 px, stored as -10; the maximum of 80 mm
		// gives -20 px, applied along the backrest's own x axis.
		double inPixels = mmvalue * CUSHION_PIX_PER_MM;
		m_DeltaBackrestCushion = -inPixels;
	}
	
	/**
	 * Left empty, so this movement responds only to the JJL form of the headrest position.
	 */
	@Override
	public void setHeadrestPosition(int[] values)
	{
			
	}	

	@Override
	public void setHeadrestPositionJJL(int[] values) 
	{
		// Expects at least three values: length, joint A and joint B.
		m_HeadrestJJLLength = values[0];
		m_HeadrestJJLJointA = values[1];
		m_HeadrestJJLJointB = values[2];
		
		double inPixels = m_HeadrestJJLLength * HEADREST_PIX_PER_MM;
		// Example: a length of 234 gives -45 - 4 = -49 px, and a length of 0 still gives the -4 px
		// offset.
		m_DeltaHeadrestJJLLength  = - inPixels + HEADREST_EXTRA_OFFSET_IN_PIX;
		
		//Zwei Gelenke	
		m_DeltaHeadrestJJLJointA = m_HeadrestJJLJointA * COEFF;
		// Joint B is negated, so it turns opposite to joint A for the same input sign.
		m_DeltaHeadrestJJLJointB = - m_HeadrestJJLJointB * COEFF;
	}


	public AffineTransform getTransformChairSwivel()
	{
		// Because the chair rotation is concatenated onto the base swivel, points turn about the
		// chair pivot first and then about the base pivot, so the chair pivot travels with the
		// base.
		AffineTransform at = getTransformBaseSwivel();
		AffineTransform chair = new AffineTransform();
		chair.setToRotation(m_DeltaChairSwivel, m_chairSwivelTurningPoint.x,m_chairSwivelTurningPoint.y);
		at.concatenate(chair);
		return at;
	}	
	
	public AffineTransform getTransformBaseSwivel()
	{
		AffineTransform at = new AffineTransform();		 
		at.setToRotation(m_DeltaBaseSwivel, m_baseSwivelTurningPoint.x, m_baseSwivelTurningPoint.y);
		return at;
	}	
	
	public AffineTransform getTransformBowl()
	{
		AffineTransform at = getTransformBaseSwivel();
		AffineTransform bowl = new AffineTransform();		 
		bowl.setToRotation(m_DeltaBowl, m_bowlTurningPoint.x, m_bowlTurningPoint.y);
		at.concatenate(bowl);
		return at;
	}	
	

	public AffineTransform getTransformBackrestCushionSmall()
	{
		// The small cushion follows the backrest exactly and has no offset of its own.
		return getTransformBackrest();
	}
	
	public AffineTransform getTransformBackrestCushionBig()
	{
		AffineTransform at = getTransformBackrest();
		AffineTransform cushionDelta = new AffineTransform();		 
		cushionDelta.setToTranslation(m_DeltaBackrestCushion, 0.0);
		at.concatenate(cushionDelta);
		return at;
	}	
	

	@Override
	public AffineTransform getTransformArmA()
	{
		AffineTransform at = getTransformBackrest();
		AffineTransform armDelta = new AffineTransform();		 
		armDelta.setToTranslation(m_DeltaHeadrestJJLLength, 0.0);
		at.concatenate(armDelta);		
				
		return at;			
	}	
	
	@Override
	public AffineTransform getTransformArmB()
	{
		AffineTransform at = getTransformArmA();
		AffineTransform armDelta = new AffineTransform();		 
		// The rotation is about joint A in ArmA's local coordinates, so the joint moves with the
		// headrest extension.
		armDelta.rotate(m_DeltaHeadrestJJLJointA, m_jointAPoint.x, m_jointAPoint.y);
		at.concatenate(armDelta);		

		return at;			
	}
	
	@Override
	public AffineTransform getTransformCushion()
	{
		AffineTransform at = getTransformArmB();
		AffineTransform cushionDelta = new AffineTransform();		 
		cushionDelta.rotate(m_DeltaHeadrestJJLJointB, m_jointBPoint.x, m_jointBPoint.y);
		at.concatenate(cushionDelta);				
				
		return at;			
	}	
	
	/**
	 * Both offsets shift 5 px along the local x axis and 0 along y, after the base class transform
	 * has been applied.
	 */
	private static final double[] LEGREST_OFFSET = new double[] {5.0, 00.0};
	private static final double[] SEAT_OFFSET = new double[] {5.0, 00.0};
	
	@Override
	public AffineTransform getTransformLegrest()
	{
		AffineTransform aff = super.getTransformLegrest();
		addOffset(aff,LEGREST_OFFSET);
		return aff;
	}
	
	@Override
	public AffineTransform getTransformSeat()
	{
		AffineTransform aff = super.getTransformSeat();
		addOffset(aff,SEAT_OFFSET);
		return aff;
	}
	
	private void addOffset(AffineTransform orig, double[] offset)
	{
			// Modifies the passed transform in place instead of returning a new one.
			AffineTransform tx = new AffineTransform();
			tx.translate(offset[0], offset[1]);
            orig.concatenate(tx);		
	}
}
