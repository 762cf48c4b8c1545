/*
 * A plain mutable 2D point with two public double coordinates.
 */
package sellemex.tools;

public class RxPoint2d
{
	public double	m_X;
	public double	m_Y;

	/**
	 * Leaves both coordinates at 0.0.
	 */
	public RxPoint2d()
	{
	}

	public RxPoint2d(double x, double y)
	{
		m_X = x;
		m_Y = y;
	}
}
