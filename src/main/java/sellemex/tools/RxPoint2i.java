/*
 * Integer 2D point with public coordinates, value equality on both coordinates, and Euclidean
 * distance computed in double.
 */
package sellemex.tools;

public class RxPoint2i
{
	public int	m_X;
	public int	m_Y;

	public RxPoint2i()
	{
	}

	public RxPoint2i(int x, int y)
	{
		m_X = x;
		m_Y = y;
	}
	public boolean equals(Object pntObj)
	{
		if(pntObj != null && pntObj instanceof RxPoint2i){
			if(((RxPoint2i)pntObj).m_X == m_X && ((RxPoint2i)pntObj).m_Y == m_Y)
				return true;
			else
				return false;
		}
		return false;
	}
	public double distance(RxPoint2i pnt)
	{
		double dif_X = m_X-pnt.m_X;
		double dif_Y = m_Y-pnt.m_Y;
		// Each difference is widened to double before squaring, so (0,0) to (3,4) gives 5.0.
		return Math.sqrt(dif_X*dif_X + dif_Y*dif_Y);
	}	
	public String toString()
	{
		return "("+m_X+", "+m_Y+")";
	}
}
