package beltalio.chair;

import java.awt.Point;
import java.awt.geom.AffineTransform;

public class ChairMovement
{
	//===================================================================================================================================
	//CONSTANTS and VARIABLES
	//===================================================================================================================================
	public static final int BACKREST_ANGLE = 0;
	public static final int LEGREST_ANGLE = 1;
	public static final int HEADREST_HEIGHT = 2;
	public static final int HEADREST_ANGLE_A = 3;
	public static final int HEADREST_ANGLE_B = 4;
	public static final int SEAT_HEIGHT = 5;

	//---------------------------------------------------------------------
	public static final Point JOINT_A = new Point(112,209);
	public static final Point JOINT_B = new Point(83,209);
	//---------------------------------------------------------------------
	//---------------------------------------------------------------------
	private static final int HEADREST_JJL_LENGTH_START = 123;
	private static final int HEADREST_LENGTH_START = 176;
	//BACKREST
	private static final double BACKREST_ANGLE_MIN = -7;
	private static final double BACKREST_ANGLE_MAX = 67;
	private static final double BACKREST_ANGLE_START = 0;
	//LEGREST
	private static final double LEGREST_ANGLE_MIN = -23;
	private static final double LEGREST_ANGLE_MAX = 7;
	private static final double LEGREST_ANGLE_START = -1;
	//SEAT
	private static final double SEAT_HEIGHT_MIN = 442; //mm
	private static final double SEAT_HEIGHT_MAX = 893; //mm
	private static final double SEAT_HEIGHT_START = 670;
	//CUSPIDOR
	private static final double CUSPIDOR_HEIGHT = 900; //mm
	private static final double CUSPIDOR_HEIGHT_PXL = 200;
	//-----------------------------
	private static final double SCALE = CUSPIDOR_HEIGHT_PXL/CUSPIDOR_HEIGHT;
	protected static final double COEFF = Math.PI/180;

	//---------------------------------------------------------------------
	//BACKREST TURNING POINT
	protected Point m_BackRestTurningPoint = new Point(233,191);
	//LEGREST TURNING POINT
	protected Point m_LegRestTurningPoint = new Point(345,201);

	//HOLDS the CURRENT BACKREST ANGLE
	protected double m_BackrestAngle = 0.0;
	//HOLDS the CUURENT LEGREST ANGLE
	protected double m_LegrestAngle = 0.0;
	//HOLDS SEAT HEIGHT
	protected double m_SeatHeight = 0.0;
	//Vertical distance
	protected double m_DeltaSeatHeight = 0.0;
	//Delta BACKREST ANGLE in RADIANS
	protected double m_DeltaBackrestAngle = 0.0;
	//Delta LEGREST ANGLE in RADIANS
	protected double m_DeltaLegrestAngle = 0.0;
	//HOLDS CURRENT HEADREST LENGTH
	protected double m_HeadrestLength = 0.0;
	protected double m_HeadrestLengthOffset = 0.0;
	//HOLDS CURRENT HEADREST HEIGHT
	protected double m_HeadrestHeight = 0.0;
	//HOLDS CURRENT HEADREST ANGLE
	protected double m_HeadrestAngle = 0.0;
	//HOLDS CURRENT JJL - HEADREST LENGTH
	protected double m_HeadrestJJLLength = 0.0;
	//HOLDS CURRENT JJL - HEADREST Position
	protected double m_HeadrestJJLJointA = 0.0;
	protected double m_HeadrestJJLJointB = 0.0;

	//===================================================================================================================================
	//METHODS
	//===================================================================================================================================
	//GETTERS
	public double getBackrestAngle()
	{
		return m_BackrestAngle;
	}
	//---------------------------------------------
	public double getLegrestAngle()
	{
		return m_LegrestAngle;
	}
	//---------------------------------------------
	public double getSeatHeight()
	{
		return m_SeatHeight;
	}
	//---------------------------------------------
	public double getSeatHeightInch()
	{
		// truncated to one decimal place
		int i = (int) ((100 * m_SeatHeight) / 25.4);
    	// Integer division by 10 drops the last digit, so the result is truncated toward zero to
    	// one decimal place. Example: 670 mm gives 6700/25.4 = 263.7, so i = 263, d = 26.0, and
    	// 2.6 is returned.
    	double d = i / 10;

    	return d/10;
	}
	//---------------------------------------------
	public double getHeadrestLength()
	{
		return m_HeadrestLength;
	}
	//---------------------------------------------
	public double getHeadrestLengthZeroOffset()
	{
		// Subtracts 226 from the stored length, so the value is negative while the length is below
		// 226, including when no headrest is set and the length is 0.
		return (m_HeadrestLength - 226);
	}
	//---------------------------------------------
	public double getHeadrestLengthOffset()
	{
		return m_HeadrestLengthOffset;
	}
	//---------------------------------------------
	public double getHeadrestHeight()
	{
		return m_HeadrestHeight;
	}
	//---------------------------------------------
	public double getHeadrestAngle()
	{
		return m_HeadrestAngle;
	}
	//---------------------------------------------
	public double getHeadrestJJLLength()
	{
		return m_HeadrestJJLLength;
	}
	//---------------------------------------------
	public double getHeadrestJJLJointA()
	{
		return m_HeadrestJJLJointA;
	}
	//---------------------------------------------
	public double getHeadrestJJJointB()
	{
		return m_HeadrestJJLJointB;
	}
	//---------------------------------------------
	public void clear()
	{
		// Only the stored values are reset. The radian and pixel deltas and the headrest fields
		// keep their last values until the next setter runs.
		m_LegrestAngle = 0;
		m_BackrestAngle = 0;
		m_SeatHeight = 0;
	}
	//---------------------------------------------
	public void setBackrestAngle(double value)
	{
		//Degree
		if (value < BACKREST_ANGLE_MIN)
		{
			m_BackrestAngle = BACKREST_ANGLE_MIN;
		}
		else
		if (value > BACKREST_ANGLE_MAX)
		{
			m_BackrestAngle = BACKREST_ANGLE_MAX;
		}
		else
		{
			m_BackrestAngle = value;
		}

		// The angle is stored in degrees, but the delta is stored in radians relative to the start
		// angle. Example: 67 degrees gives 67 * pi/180, about 1.169 rad.
		m_DeltaBackrestAngle = (m_BackrestAngle - BACKREST_ANGLE_START) * COEFF;
	}
	//---------------------------------------------
	public void setLegrestAngle(double value)
	{
		//Degree
		if (value < LEGREST_ANGLE_MIN)
		{
			m_LegrestAngle = LEGREST_ANGLE_MIN;
		}
		else
		if (value > LEGREST_ANGLE_MAX)
		{
			m_LegrestAngle = LEGREST_ANGLE_MAX;
		}
		else
		{
			m_LegrestAngle = value;
		}

		// The sign is reversed compared with the backrest, so a larger legrest angle rotates the
		// other way. Example: -23 degrees gives (-1 + 23) * pi/180, about 0.384 rad.
		m_DeltaLegrestAngle = (LEGREST_ANGLE_START - m_LegrestAngle) * COEFF;
	}
	//---------------------------------------------
	public void setSeatHeight(double value)
	{
		//mm
		if (value < SEAT_HEIGHT_MIN)
		{
			m_SeatHeight = SEAT_HEIGHT_MIN;
		}
		else
		if (value > SEAT_HEIGHT_MAX)
		{
			m_SeatHeight = SEAT_HEIGHT_MAX;
		}
		else
		{
			m_SeatHeight = value;
		}

		// Converts the clamped height in mm to a pixel offset from the start height. The scale is
		// 200/900, about 0.222 px per mm. Example: 893 mm gives (670 - 893) * 0.222, about -49.6
		// px, and negative values move the part up on screen.
		m_DeltaSeatHeight = (SEAT_HEIGHT_START - m_SeatHeight) * SCALE;
	}
	//---------------------------------------------
	public void setHeadrestPositionJJL(int[] values)
	{
		//Length
		//Joint A angle	0.1 Deg
		//Joint B angle 0.1 Deg
		if (values[0] != -55)
		{
			// The length shrinks as pos[0] grows. Example: pos[0] = 23 gives 123 - 23 = 100, which
			// cancels the -100 in the arm and cushion transforms.
			m_HeadrestJJLLength = (HEADREST_JJL_LENGTH_START - values[0]) ;
			m_HeadrestJJLJointA = values[1]/10.0;
			m_HeadrestJJLJointB = values[2]/10.0;
		}
		else
		{
			m_HeadrestJJLLength = HEADREST_JJL_LENGTH_START;
			m_HeadrestJJLJointA = 0 ;
			m_HeadrestJJLJointB = 180 ;
		}

	}
	//---------------------------------------------
	public void setHeadrestPosition(int[] values)
	{
		//Length
		//Offset
		//Height
		//Angle		0.1 Deg
		if (values[0] != 0)
		{
			m_HeadrestLength = HEADREST_LENGTH_START + values[0];
			m_HeadrestLengthOffset = values[1];
			m_HeadrestHeight = values[2];
			m_HeadrestAngle = values[3]/10.0;
		}
		else
		{
			m_HeadrestLength = 0;
			m_HeadrestLengthOffset = 0;
			m_HeadrestHeight = 0;
			m_HeadrestAngle = 0;
		}

	}
	//----------------------------------------------------------
	//Transformations
	//----------------------------------------------------------
	/**
	 * Transformation for Arm A part according to current HEADREST LENGTH and BACKREST ANGLE
	 * @return
	 */
	public AffineTransform getTransformArmA()
	{
		AffineTransform at = new AffineTransform();

		double d = COEFF;

		// The -100 offset makes a JJL length of 100 leave the headrest where it is. The shift is
		// then projected along the backrest angle and scaled to pixels.
		double HRlengthWithOffset = -100 + m_HeadrestJJLLength;

		at.setToTranslation(0 + HRlengthWithOffset * Math.cos(m_BackrestAngle * d) * SCALE,
				//seat height
				m_DeltaSeatHeight  + HRlengthWithOffset * Math.sin(m_BackrestAngle * d) * SCALE
				);

		at.rotate(m_DeltaBackrestAngle, m_BackRestTurningPoint.x, m_BackRestTurningPoint.y );

		return at;
	}
	//----------------------------------------------------------
	/**
	 * Transformation for Arm B part according to current HEADREST POSITION (LENGTH & ANGLE JOINT A)
	 * @return
	 */
	public AffineTransform getTransformArmB()
	{
		AffineTransform at = new AffineTransform();

		double d = COEFF;

		//move headrest to 0 position
		double HRlengthWithOffset = -100 + m_HeadrestJJLLength;

		at.setToTranslation(0 + HRlengthWithOffset * Math.cos(m_BackrestAngle * d) * SCALE,
				//seat height
				m_DeltaSeatHeight + HRlengthWithOffset * Math.sin(m_BackrestAngle * d) * SCALE
				);

		at.rotate(m_DeltaBackrestAngle, m_BackRestTurningPoint.x, m_BackRestTurningPoint.y );
		// The joint angle in degrees is divided by 50 rather than converted to radians, so the
		// drawn rotation is not a true angle.
		at.rotate((m_HeadrestJJLJointA) / 50.0, JOINT_A.x, JOINT_A.y);

		return at;
	}
	//----------------------------------------------------------
	/**
	 * Transformation for Cushion part according to current HEADREST POSITION (LENGTH & ANGLE JOINT A and JOINT B)
	 * @return
	 */
	public AffineTransform getTransformCushion()
	{
		AffineTransform at = new AffineTransform();

		double d = COEFF;

		//move headrest to 0 position
		double HRlengthWithOffset = -100 + m_HeadrestJJLLength;

		at.setToTranslation(0 + HRlengthWithOffset * Math.cos(m_BackrestAngle * d) * SCALE,
				//seat height
				m_DeltaSeatHeight + HRlengthWithOffset * Math.sin(m_BackrestAngle * d) * SCALE
				);

		at.rotate(m_DeltaBackrestAngle, m_BackRestTurningPoint.x, m_BackRestTurningPoint.y );
		at.rotate((m_HeadrestJJLJointA) / 50.0, JOINT_A.x, JOINT_A.y);
		// The rotations are applied in sequence: backrest, then joint A, then joint B, with joint
		// B measured from 180. Example: a reset value of 180 gives no extra turn.
		at.rotate((m_HeadrestJJLJointB - 180) / 50.0, JOINT_B.x, JOINT_B.y);

		return at;
	}
	//----------------------------------------------------------
	/**
	 * Transformation for HEADREST part according to current SEAT HEIGHT and BACKREST ANGLE
	 * @return
	 */
	public AffineTransform getTransformHeadrest()
	{
		AffineTransform at = new AffineTransform();
		// Uses the same translation and rotation as the backrest transform.
		at.setToTranslation(0,
				//seat height
				m_DeltaSeatHeight
				);


		at.rotate(m_DeltaBackrestAngle, m_BackRestTurningPoint.x, m_BackRestTurningPoint.y );

		return at;
	}
	//----------------------------------------------------------
	/**
	 * Transformation for BACKREST part according to current BACKREST ANGLE and SEAT HEIGHT
	 * @return
	 */
	public AffineTransform getTransformBackrest()
	{
		AffineTransform at = new AffineTransform();

		at.setToTranslation(0 ,
				//seat height
				m_DeltaSeatHeight
				);


		at.rotate(m_DeltaBackrestAngle, m_BackRestTurningPoint.x, m_BackRestTurningPoint.y );

		return at;
	}
	//----------------------------------------------------------
	/**
	 * Transformation for LEGREST part according to current LEGREST ANGLE and SEAT HEIGHT
	 * @return
	 */
	public AffineTransform getTransformLegrest()
	{
		AffineTransform at = new AffineTransform();

		at.setToTranslation(0 ,
		//seat height
		m_DeltaSeatHeight
		);

		at.rotate(m_DeltaLegrestAngle, m_LegRestTurningPoint.x, m_LegRestTurningPoint.y );

		return at;
	}
	//----------------------------------------------------------
	/**
	 * Transformation for SEAT part according to current SEAT HEIGHT
	 * @return
	 */
	public AffineTransform getTransformSeat()
	{
		AffineTransform at = new AffineTransform();

		at.setToTranslation(0 ,
		//seat height
		m_DeltaSeatHeight
		);

		return at;
	}
	//-------------------------------------------------------------------------
}
