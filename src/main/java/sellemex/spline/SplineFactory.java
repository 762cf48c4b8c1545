package sellemex.spline;

/**
 * Creates splines through control points given as x, y, z triples.
 */
public class SplineFactory {

	private SplineFactory() {
	}

	/**
	 * Catmull-Rom spline through all control points; the end points are doubled so the curve
	 * starts and ends at the first and last point.
	 * 
	 * @param xyzControlPoints control points as x, y, z triples
	 * @param segments number of line segments between two control points
	 * @return the points of the curve as x, y, z triples: (points - 1) * segments + 1 of them
	 */
	public static double[] createCatmullRom(double[] xyzControlPoints, int segments) {
		// Trailing values that do not make a whole triple are ignored.
		int nPoints = xyzControlPoints.length / 3;
		// With fewer than two points, or no segments, the whole triples are returned unchanged as
		// a new array.
		if (nPoints < 2 || segments < 1) {
			double[] spline = new double[nPoints * 3];
			System.arraycopy(xyzControlPoints, 0, spline, 0, spline.length);
			return spline;
		}
		// For example, 3 points with 4 segments give (2 * 4 + 1) = 9 points, which is 27 doubles.
		double[] spline = new double[((nPoints - 1) * segments + 1) * 3];
		int n = 0;
		for (int i = 0; i < nPoints - 1; i++) {
			// At the ends the neighbour is clamped to the end point itself. This doubles it, so
			// the curve passes through the first and last point.
			int p0 = Math.max(i - 1, 0) * 3;
			int p1 = i * 3;
			int p2 = (i + 1) * 3;
			int p3 = Math.min(i + 2, nPoints - 1) * 3;
			for (int s = 0; s < segments; s++) {
				// t runs over [0, 1) only. The end of each span is the start of the next one.
				double t = (double) s / segments;
				for (int c = 0; c < 3; c++)
					spline[n++] = point(xyzControlPoints[p0 + c], xyzControlPoints[p1 + c],
							xyzControlPoints[p2 + c], xyzControlPoints[p3 + c], t);
			}
		}
		// The loop never reaches t = 1 on the last span, so the last control point is added here.
		System.arraycopy(xyzControlPoints, (nPoints - 1) * 3, spline, n, 3);
		return spline;
	}

	/** One coordinate of the span from v1 to v2 at t in [0, 1]. */
	private static double point(double v0, double v1, double v2, double v3, double t) {
		// At t = 0 this gives v1 and at t = 1 it gives v2, so the curve passes through every
		// control point.
		double t2 = t * t;
		double t3 = t2 * t;
		return 0.5 * (2 * v1 + (v2 - v0) * t + (2 * v0 - 5 * v1 + 4 * v2 - v3) * t2
				+ (3 * v1 - v0 - 3 * v2 + v3) * t3);
	}
}
