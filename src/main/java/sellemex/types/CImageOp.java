/*
 * Extends an image operation record with a list of typed numeric parameters held as ImageOpParam
 * entries. Every typed getter and setter goes through setParam and getParam. setParam appends a
 * new entry on each call, and getParam scans the whole list and returns the last entry of the
 * type, so the newest setting wins while older entries stay in the list. cloneImageOp copies the
 * base record and each parameter, and scaleParams multiplies the contrast and brightness entries
 * in place.
 */
package sellemex.types;

import java.util.LinkedList;

import sellemex.typesg.ImageOpParam;
import sellemex.typesg.ImageOperation;

/**
 * Extended ImageOperation class holding the operation's parameters.
 */
public class CImageOp extends ImageOperation
{
	// operation codes
	public static final int OP_NONE					= -1;
	public static final int OP_CONTRAST				= 1;
	public static final int OP_LEVELS				= 2;
	public static final int OP_EMBOSS				= 3;
	public static final int OP_INVERT				= 4;
	public static final int OP_EQUALIZE				= 5;
	public static final int OP_LOWPASS				= 6;
	public static final int OP_GRADIENT				= 7;
	public static final int OP_MEDIAN				= 8;
	public static final int OP_UNSHARP_MASK			= 9;
	public static final int OP_OPT_CONTRAST			= 10;
	public static final int OP_OPT_FOR_DIAG			= 11;
	public static final int OP_CEPH_FILTER			= 12;
	
	// constant values that define ROIs
	public static final int ROI_WHOLE_IMAGE			= 0;

	public static final double MIN_RADIUS = 1.;
	public static final double MAX_RADIUS = 9.;
	public static final double MIN_AMOUNT = 1.01;
	public static final double MAX_AMOUNT = 3.;
	public static final double GAMMA_MIN = 0.15;
	public static final double GAMMA_MAX = 2.;
	public static final double GAMMA_DEFAULT = 1.0;
	
	// Filter parameters
	public static final int	PARAM_CONTRAST = 1;
	/**
	 * getParam matches entries on these type codes, and scaleParams changes only the
	 * PARAM_CONTRAST and PARAM_BRIGHTNESS entries.
	 */
	public static final int	PARAM_BRIGHTNESS = 2;
	public static final int	PARAM_GAMMA = 3;
	public static final int	PARAM_MIN_VALUE = 4;
	public static final int	PARAM_MAX_VALUE = 5;
	public static final int	PARAM_FILTER_RADIUS = 6;
	public static final int	PARAM_FILTER_AMOUNT = 7;
	public static final int	PARAM_CEPH_EDGE_LIMIT = 8;
	public static final int	PARAM_CEPH_GAMMA = 9;
	public static final int	PARAM_CEPH_WEDGE_LEFT = 10;
	public static final int	PARAM_CEPH_WEDGE_RIGHT = 11;
	public static final int	PARAM_CEPH_LEFT = 12;
	
	/**
	 * Null until setParam or the two-argument constructor supplies a list. Entries are only
	 * appended, never replaced or removed, so one type may appear several times.
	 */
	private LinkedList<ImageOpParam> m_OpParams;
	
	/**
	 *  Class constructor - create operation for image
	 * @param  imageOp Image operation to copy
	 */
	public CImageOp(ImageOperation imageOp)
	{
		// The parameter list stays null here, so getters read 0 until a setter is called.
		super(imageOp);
	}
	public CImageOp(ImageOperation imageOp, LinkedList<ImageOpParam> params)
	{
		super(imageOp);
		// The caller's list is stored as is, not copied, so later changes through either reference
		// are shared.
		m_OpParams = params;
	}
	
	public CImageOp(int imageID, int opCode)
	{
		// Uses the base no-argument constructor, then sets the image ID and code through the
		// inherited setters.
		setImageID(imageID);
		setOperationCode(opCode);
	}

	public CImageOp(int opCode)
	{
		setOperationCode(opCode);
	}
	/**
	 * Constructor with Code and ROI
	 * @param opCode
	 * @param roi
	 */
	public CImageOp(int opCode, CAnnotation roi)
	{
		setOperationCode(opCode);
		// With a null ROI, no annotation number is set. Otherwise, the ROI's annotation ID is
		// stored as the annotation number.
		if(roi != null)
			setAnnotationNumber(roi.getAnnotation().getAnnotationID());
	}

	public CImageOp cloneImageOp()
	{
		// The base fields are copied first, then the parameter list is rebuilt from new
		// ImageOpParam copies, so the clone can change its parameters without touching this
		// operation. A null list stays null.
		CImageOp cimageOp = new CImageOp(this);
		if(m_OpParams != null)
		{
			LinkedList<ImageOpParam> opParams = new LinkedList<ImageOpParam>();
			for(ImageOpParam opParam : m_OpParams)
				opParams.add(new ImageOpParam(opParam));
			cimageOp.m_OpParams = opParams;
		}
		return cimageOp;
	}
	public void scaleParams(double scale)
	{
		// Scales every contrast and brightness entry, including older ones hidden by later
		// entries; for example, contrast 40 with scale 0.5 becomes 20. Entries of other types are
		// left as they are.
		if(m_OpParams != null)
			for(ImageOpParam param : m_OpParams)
				if(param.getParamType() == PARAM_CONTRAST || param.getParamType() == PARAM_BRIGHTNESS)
				{
					double value = param.getParamValue();
					value *= scale;
					param.setParamValue(value);
				}
	}
	public LinkedList<ImageOpParam> getOpParams()
	{
		return m_OpParams;
	}
	
	public int getContrast()
	{
		// The cast truncates toward zero, so a stored 12.7 reads as 12 and -3.9 reads as -3. An
		// absent parameter reads as 0.
		return (int)getParam(PARAM_CONTRAST);
	}

	public int getBrightness()
	{
		return (int)getParam(PARAM_BRIGHTNESS);
	}

	public void setContrast(int contrast)
	{
		setParam(PARAM_CONTRAST, contrast);
	}

	public void setBrightness(int brightness)
	{
		setParam(PARAM_BRIGHTNESS, brightness);
	}
	public int getMinVal()
	{
		return (int)getParam(PARAM_MIN_VALUE);
	}

	public void setMinVal(int minVal)
	{
		setParam(PARAM_MIN_VALUE, minVal);
	}
	public int getMaxVal()
	{
		return (int)getParam(PARAM_MAX_VALUE);
	}

	public void setMaxVal(int maxVal)
	{
		setParam(PARAM_MAX_VALUE, maxVal);
	}
	public double getGamma()
	{
		return getParam(PARAM_GAMMA);
	}

	public void setGamma(double gamma)
	{
		setParam(PARAM_GAMMA, gamma);
	}
	public double getFilterRadius()
	{
		return getParam(PARAM_FILTER_RADIUS);
	}
	public void setFilterRadius(int radius)
	{
		setParam(PARAM_FILTER_RADIUS, radius);
	}
	public double getFilterAmount()
	{
		return getParam(PARAM_FILTER_AMOUNT);
	}
	public void setFilterAmount(double dAmount)
	{
		setParam(PARAM_FILTER_AMOUNT, dAmount);
	}
	public int getCephEdgeLimit()
	{
		return (int)getParam(PARAM_CEPH_EDGE_LIMIT);
	}
	public void setCephEdgeLimit(int limit)
	{
		setParam(PARAM_CEPH_EDGE_LIMIT, limit);
	}
	public double getCephGamma()
	{
		return getParam(PARAM_CEPH_GAMMA);
	}
	public void setCephGamma(double dGamma)
	{
		setParam(PARAM_CEPH_GAMMA, dGamma);
	}
	public int getCephWedgeLeft()
	{
		return (int)getParam(PARAM_CEPH_WEDGE_LEFT);
	}
	public void setCephWedgeLeft(int nValue)
	{
		setParam(PARAM_CEPH_WEDGE_LEFT, nValue);
	}
	public int getCephWedgeRight()
	{
		return (int)getParam(PARAM_CEPH_WEDGE_RIGHT);
	}
	public void setCephWedgeRight(int nValue)
	{
		setParam(PARAM_CEPH_WEDGE_RIGHT, nValue);
	}
	public boolean getCephLeft()
	{
		// Only a stored value that truncates to 1 counts as true. An absent parameter reads as 0
		// and gives false.
		if((int)getParam(PARAM_CEPH_LEFT) == 1)
			return true;
		return false;
	}
	public void setCephLeft(boolean bValue)
	{
		setParam(PARAM_CEPH_LEFT, bValue ? 1 : 0);
	}
	public void setParam(int paramType, double value)
	{
		// Each call appends an entry instead of updating an existing one. Because getParam scans
		// to the end, the latest call wins, but the list grows with every set.
		if(m_OpParams == null)
			m_OpParams = new LinkedList<ImageOpParam>();
		ImageOpParam opParam = new ImageOpParam();
		opParam.setParamType(paramType);
		opParam.setParamValue(value);
		m_OpParams.add(opParam);
	}
	// returns the value of the last parameter of given type, or 0 if none
	private double getParam(int paramType)
	{
		double value = 0;
		if(m_OpParams != null)
			for(ImageOpParam param : m_OpParams)
				if(param.getParamType() == paramType)
					value = param.getParamValue();
		return value;
	}
}
