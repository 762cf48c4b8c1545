/*
 * Mutable 2D double vector. The sub, add, normalize and scale methods overwrite this vector's own
 * fields rather than returning a new vector.
 */
package sellemex.tools;

public class RxVector2d
{
	public double m_X;
	public double m_Y;
	
	public RxVector2d()
	{
	}
	public RxVector2d(double x, double y)
	{
		m_X = x;
		m_Y = y;
	}
	public RxVector2d(RxPoint2d pnt)
	{
		m_X = pnt.m_X;
		m_Y = pnt.m_Y;
	}
	// subtracts the coordinates of a point from this vector
	public void sub(RxPoint2d pnt)
	{
		m_X -= pnt.m_X;
		m_Y -= pnt.m_Y;
	}
	// subtracts the coordinates of a vector from this vector
	public void sub(RxVector2d vec)
	{
		m_X -= vec.m_X;
		m_Y -= vec.m_Y;
	}
	public double angle(RxVector2d vec)
	{
		double len1 = this.length();
		double len2 = vec.length();
		
		// Returns the unsigned angle in radians, from 0 to pi, taken from cos = dot/(|a||b|); for
		// example, (1,0) and (0,1) give pi/2. If either vector has zero length, the quotient is
		// NaN or infinite and the result is NaN.
		return Math.acos(this.dot(vec) / (len1*len2));
	}
	// sets this vector to vec1 minus vec2
	public void sub(RxVector2d vec1, RxVector2d vec2)
	{
		m_X = vec1.m_X - vec2.m_X;
		m_Y = vec1.m_Y - vec2.m_Y;
	}
	public void add(RxVector2d vec1, RxVector2d vec2)
	{
		m_X = vec1.m_X + vec2.m_X;
		m_Y = vec1.m_Y + vec2.m_Y;
	}
	public void add(RxVector2d vec)
	{
		m_X += vec.m_X;
		m_Y += vec.m_Y;
	}
	public double dot(RxVector2d vec)
	{
		return m_X*vec.m_X + m_Y*vec.m_Y;
	}
	public double length()
	{
		return Math.sqrt(Math.pow(m_X, 2)+Math.pow(m_Y, 2));
	}
	public void normalize()
	{
		// For a zero vector, both divisions are by zero and both components become NaN.
		double len = this.length();
		m_X /= len;
		m_Y /= len;
	}
	public void scale(double scale)
	{
		m_X *= scale;
		m_Y *= scale;
	}
	public String toString()
	{
		return "("+m_X+", "+m_Y+")";
	}
}
