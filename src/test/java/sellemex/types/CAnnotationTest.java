/*
 * Tests geometry and measurement in CAnnotation, along with CImageOp parameter storage and
 * CImagingPlan change listeners. getShapes(scale, calibration) multiplies points by the first
 * argument and lengths by the second. For measurements it also builds the text annotations that
 * are read afterwards.
 */
package sellemex.types;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Shape;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import sellemex.typesg.ImagingPlan;

class CAnnotationTest {

	@Test
	void lineShapeFollowsTheScale() {
		CAnnotation line = new CAnnotation(5, CAnnotation.TYPE_LINE);
		line.setPoint1(10, 20);
		line.setPoint2(30, 40);
		// Scale 0.5 halves both points, so (10,20) becomes (5,10).
		Line2D shape = (Line2D) line.getShapes(0.5, 1.0)[0];
		assertEquals(new Point2D.Double(5, 10), shape.getP1());
		assertEquals(new Point2D.Double(15, 20), shape.getP2());
	}

	@Test
	void measuredPolylineGivesCalibratedLengths() {
		CAnnotation cann = new CAnnotation(5, CAnnotation.TYPE_MEASURE_LENGTH);
		cann.setPoint1(0, 0);
		cann.addVertex(30, 40);
		cann.addVertex(30, 100);
		// finishPolyline ends vertex input; the three points give two segments.
		cann.finishPolyline();
		// The segments are 50 and 60 pixels long. Times calibration 0.1 that gives 5.0 and 6.0,
		// and 11.00 in total. The endpoint (30,100) scaled by 2 becomes (60,200).
		Shape[] shapes = cann.getShapes(2.0, 0.1);

		assertEquals(2, shapes.length);
		assertEquals(new Point2D.Double(60, 200), ((Line2D) shapes[1]).getP2());
		assertEquals(11.0, cann.getLength(), 1e-9);
		LinkedList<String> texts = new LinkedList<String>();
		for (CAnnotation text : cann.getMeasurementTextAnnotations())
			texts.add(text.getText());
		assertEquals(java.util.List.of("5.0", "6.0", "=11.00"), texts);
	}

	@Test
	void angleMeasurementGivesTheAngleAtTheSecondVertex() {
		CAnnotation cann = new CAnnotation(5, CAnnotation.TYPE_MEASURE_ANGLE);
		cann.setPoint1(0, 100);
		cann.addVertex(0, 0);
		cann.addVertex(100, 0);
		cann.finishPolyline();
		cann.getShapes(1.0, 1.0);
		// The rays from the vertex (0,0) to (0,100) and to (100,0) are perpendicular, so the text
		// reads 90.00 with a degree sign.
		assertEquals("90.00\u00b0", cann.getMeasurementTextAnnotations().getFirst().getText());
	}

	@Test
	void splineRunsThroughItsVertices() {
		CAnnotation cann = new CAnnotation(5, CAnnotation.TYPE_SPLINE);
		cann.setPoint1(0, 0);
		cann.addVertex(100, 100);
		cann.addVertex(200, 0);
		cann.finishPolyline();
		Shape[] shapes = cann.getShapes(1.0, 1.0);

		// Three vertices make two spans of 30 segments each: shape 29 ends on the middle vertex
		// and shape 59 on the last.
		assertEquals(60, shapes.length);
		assertEquals(new Point2D.Double(0, 0), ((Line2D) shapes[0]).getP1());
		assertEquals(new Point2D.Double(100, 100), ((Line2D) shapes[29]).getP2());
		assertEquals(new Point2D.Double(200, 0), ((Line2D) shapes[59]).getP2());
		Point2D middle = ((Line2D) shapes[14]).getP2();	// off the chord, as a curve is
		// The fifteenth segment ends at (43.75, 56.25), away from the straight chord from (0,0) to
		// (100,100).
		assertEquals(43.75, middle.getX(), 1e-9);
		assertEquals(56.25, middle.getY(), 1e-9);
	}

	@Test
	void imageOpKeepsTheNewestParameterAndClonesApart() {
		CImageOp op = new CImageOp(7, CImageOp.OP_LEVELS);
		op.setGamma(0.8);
		op.setMaxVal(200);
		// A second setGamma replaces the first value rather than keeping both.
		op.setGamma(1.2);
		CImageOp clone = op.cloneImageOp();
		// The clone is separate: its new maximum leaves the original at 200, while image id and
		// operation code are copied across.
		clone.setMaxVal(100);

		assertEquals(1.2, op.getGamma(), 1e-9);
		assertEquals(200, op.getMaxVal());
		assertEquals(100, clone.getMaxVal());
		assertEquals(7, clone.getImageID());
		assertEquals(CImageOp.OP_LEVELS, clone.getOperationCode());
	}

	@Test
	void imagingPlanTellsItsListenersOfAChange() {
		LinkedList<CImagingPlan> told = new LinkedList<CImagingPlan>();
		// The listener list is reached through static methods, so listeners from other tests may
		// also be there; only the last entry is checked.
		CImagingPlan.addPlanChangeListener(told::add);
		CImagingPlan plan = new CImagingPlan(new ImagingPlan(), null);
		CImagingPlan.planChanged(plan);
		assertSame(plan, told.getLast());
	}
}
