/*
 * Wraps a stored Annotation record and its vertex list with the view-side state needed to draw,
 * hit-test, select and move one annotation. The setters for the two points and the vertices write
 * into the record and clear the cached geometry. getShapes then rebuilds Java2D shapes lazily from
 * the record at a given display scale, picking a builder by annotation type. For measurement
 * types, building the shapes also computes calibrated segment lengths or an angle, and keeps child
 * text annotations that carry the formatted values. Selection passes down to the children and
 * produces small squares around the vertices, which getVertexAt later matches against view
 * coordinates.
 */
package sellemex.types;

import java.awt.Color;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.io.Serializable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import sellemex.spline.SplineFactory;
import sellemex.typesg.Annotation;
import sellemex.typesg.AnnotationVertex;

/**
 * Represents an annotation.
 */
public class CAnnotation implements Serializable{
	
	/** Possible annotation types */
	public static final int TYPE_LINE = 1;
	public static final int TYPE_ARROW = 2;
	public static final int TYPE_POLYLINE = 3;
	public static final int TYPE_POLYGON = 4;
	public static final int TYPE_SPLINE = 5;
	public static final int TYPE_ELLIPSE = 6;
	public static final int TYPE_CIRCLE = 7;
	public static final int TYPE_RECTANGLE = 8;
	public static final int TYPE_ROI = 9;
    public static final int TYPE_CONTROL_POINT = 10;
    public static final int TYPE_TEXT = 11;
    public static final int TYPE_MEASUREMENT_TEXT = 12;
    public static final int TYPE_NERVE = 13;
    public static final int TYPE_IMPLANT = 14;
    public static final int TYPE_ELLIPSE_3D = 15;
    public static final int TYPE_RECTANGLE_3D = 16;
    public static final int TYPE_SPHERE = 17;
    public static final int TYPE_CUBE = 18;
    public static final int TYPE_MEASURE_LENGTH = 20;
    public static final int TYPE_MEASURE_ANGLE = 21;
    public static final int TYPE_MEASURE_AREA = 22;
    public static final int TYPE_SPHERE_REGION = 23;
    public static final int TYPE_CUBE_REGION = 24;

    public static final int TYPE_HORIZ_LINE= 31;
    public static final int TYPE_VERT_LINE= 41;

    
    public static final int TYPE_CALIB_LENGTH = 50;
    public static final int TYPE_CROP_REGION = 51;
    public static final int TYPE_PROFILE = 52;
    public static final int TYPE_FREE_DRAWING = 53;
    /**
     * Adds one full turn to bring atan2 results from (-π, π] into [0, 2π) in angle3p.
     */
    private static final double PIX2 = Math.PI * 2.0;
    private static final double PI_4 = Math.PI / 4;
    private static final double PI_8 = Math.PI / 8;
    /**
     * Base arrowhead length before makeArrowShapes adjusts it for annotation size, calibration and
     * scale.
     */
    private static final double HEAD_LENGTH = 10;
    private Annotation m_Annotation;	// Properties of the annotation
    private LinkedList<AnnotationVertex> m_Vertices;	// For polylines and polygons
    /**
     * Only while this is true does addVertexRects produce vertex handles.
     */
    private boolean m_IsSelected;
    /**
     * Scale passed to the last makeShapes call; addVertexRects reads it, so handles use the scale
     * the shapes were last built at.
     */
    private double	m_Scale;
    /**
     * Cached shapes in view coordinates; null means stale, and getShapes(scale, calibScale)
     * rebuilds them.
     */
    private Shape[] m_Shapes;
    private LinkedList<Shape> m_VertexRects;
    /**
     * One calibrated length per polyline segment; allocated only for TYPE_MEASURE_LENGTH.
     */
    private double[] m_Lengths;

    /**
     * Set from outside through setTextRect and used only to hit-test text types.
     */
    private Rectangle2D m_TextRect;
    /**
     * Rebuilt on every polyline build with the labels for the current segments, while m_Children
     * keeps the reusable label instances across rebuilds.
     */
    private LinkedList<CAnnotation> m_MeasurementTextList;

    private Color	m_Color;
    
    // Coordinates scaled
    private double m_X1;
    private double m_Y1;
    private double m_X2;
    private double m_Y2;
    
	/**
	 * Keeps the given record and list references as they are; vertices may be null.
	 */
	public CAnnotation(Annotation annotation, LinkedList vertices)
	{
		m_Annotation = annotation;
		m_Vertices = vertices;
	}

	/**
	 * Vertices stay null until the first addVertex, so getVertices can return null.
	 */
	public CAnnotation(int imageID, int annotationType)
	{
		m_Annotation = new Annotation();		
		m_Annotation.setImageID(imageID);
		m_Annotation.setAnnotationType(annotationType);
	}

	public void setPoint1(int x, int y)
	{
		setPoint1(x, y, 0);
	}
	
	/**
	 * Besides storing point 1, this clears every cache. For vertex-capable types each call also
	 * appends a vertex, so repeated calls build the path one point per call.
	 */
	public void setPoint1(int x, int y, int z)
	{
		m_Annotation.setX1 (x);
		m_Annotation.setY1 (y);
		m_Annotation.setZ1(z);
		m_Shapes = null;
		m_VertexRects = null;
		m_Lengths= null;
		m_MeasurementTextList = null;
		// Only types that can have vertices get a vertex here.
		if (canHaveVertices()) {
			addVertex(x, y, z);	// add a coordinate to vertices also
		}
	}

	public void setPoint2(int x, int y)
	{
		setPoint2(x, y, 0);
	}
	
	/**
	 * Point 2 adds no vertex; while it is nonzero, the polyline and spline builders draw one
	 * trailing segment from the last vertex to it.
	 */
	public void setPoint2(int x, int y, int z)
	{
		m_Annotation.setX2 (x);
		m_Annotation.setY2 (y);
		m_Annotation.setZ2 (z);
		m_Shapes = null;
		m_Lengths= null;
		m_VertexRects = null;
		m_MeasurementTextList = null;
	}

	/**
	 * Drops the most recently added vertex; does nothing when no vertex list exists yet.
	 */
	public void removeLastVertex()
	{
		if (m_Vertices != null) {
			m_Vertices.removeLast();
		}
	}
	
	
	
	
	public void addVertex(int x, int y)
	{
		addVertex(x, y, 0);
	}
	
	/**
	 * Each new vertex invalidates the shapes, handles, lengths and measurement texts, so the next
	 * getShapes rebuilds them all.
	 */
	public void addVertex(int x, int y, int z)
	{
		AnnotationVertex vertex = new AnnotationVertex();
		vertex.setX(x);
		vertex.setY(y);
		vertex.setZ(z);
		
		if (m_Vertices == null) {
			m_Vertices = new LinkedList<AnnotationVertex>();
		}
		m_Vertices.add(vertex);
		m_Shapes = null;
		m_VertexRects = null;
		m_Lengths= null;
		m_MeasurementTextList = null;
	}
	
	public void finishPolyline()
	{
		// Calling with no vertices -> is the final point.
		m_Annotation.setX1(0);
		m_Annotation.setY1(0);
		m_Annotation.setZ1 (0);
		m_Annotation.setX2(0);
		m_Annotation.setY2(0);
		m_Annotation.setZ2 (0);
		m_Lengths= null;
	}
	
	public Annotation getAnnotation()
	{
		return m_Annotation;
	}

	public LinkedList<AnnotationVertex> getVertices()
	{
		return m_Vertices;
	}
	
	public void resetShapes()
	{
		// Needed if the scale has changed.
		m_Shapes = null;
		m_VertexRects = null;
		m_Lengths= null;
		m_TextRect = null;
		m_X1 = m_Y1 = m_X2 = m_Y2 = 0;
		if (m_MeasurementTextList != null) {		
			for (CAnnotation cann : m_MeasurementTextList) {
				cann.resetShapes();
			}
		}
	}
	
	public void resetMeasurementAnnotations()
	{
		m_MeasurementTextList = null;
	}
	
	public Shape[] getShapes(double scale, double calibScale)
	{
		// Types without a builder in makeShapes leave the cache null, so the call returns null and
		// retries on every call.
		if (m_Shapes == null) {
			makeShapes(scale, calibScale);
		}
		return m_Shapes;
	}
	
	public LinkedList<Shape> getVertexRects()
	{
		// Builds handles on demand; the result stays null unless the annotation is selected, is a
		// polyline, spline or length type, and has vertices.
		if (m_VertexRects == null) {
			addVertexRects();
		}
		
		return m_VertexRects;
	}
	
	public int getType()
	{
		return m_Annotation.getAnnotationType();
	}
	
	public boolean typeROI() {
		int type = m_Annotation.getAnnotationType();
        // True only for the four 3D types: ellipse, rectangle, cube and sphere.
        boolean hasROI = (type == TYPE_ELLIPSE_3D) || 
                (type == TYPE_RECTANGLE_3D) || 
                (type == TYPE_CUBE) ||
                (type == TYPE_SPHERE);
		return hasROI;
	}
	
	public void setText(String text)
	{
		m_Annotation.setAnnotationText(text);
	}
	
	public String getText()
	{
		return m_Annotation.getAnnotationText();
	}
	
	public void setTextRect(Rectangle2D rect)
	{
		m_TextRect = rect;
	}
	
	public int getAnnotationNumber()
	{
		return m_Annotation.getAnnotationNumber();
	}
	
	public void setAnnotationNumber(int number)
	{
		m_Annotation.setAnnotationNumber(number);
	}
	
	/** If the DB object has been created, return the ID of the annotation */
	public int getAnnotationID()
	{
		return m_Annotation.getAnnotationID();
	}
	
	/** Set the ID of the parent. */
	public void setParentID(int id)
	{
		m_Annotation.setParentID(id);
	}
	
	public int getStatus()
	{
		return m_Annotation.getStatus();
	}
	
	public void getPoint1(Point pt, double scale)
	{
		// The scale is applied before truncation to int, e.g. X1 = 15 at scale 0.5 gives 7.
		pt.x = (int)(m_Annotation.getX1() * scale);
		pt.y = (int)(m_Annotation.getY1() * scale);
	}
	
	public void getPoint2(Point pt, double scale)
	{
		pt.x = (int)(m_Annotation.getX2() * scale);
		pt.y = (int)(m_Annotation.getY2() * scale);
	}

	public int getX1(double scale){
		return (int)(m_Annotation.getX1() * scale);
	}
	public int getY1(double scale){
		return (int)(m_Annotation.getY1() * scale);
	}
	public int getZ1(double scale){
		return (int)(m_Annotation.getZ1() * scale);
	}
	
	
	public int getMinX(double scale)
	{
	    // Each coordinate is scaled and truncated before the two are compared.
	    return Math.min((int)(m_Annotation.getX1() * scale), (int)(m_Annotation.getX2() * scale));
	}

	public int getMinY(double scale)
	{
	    return Math.min((int)(m_Annotation.getY1() * scale), (int)(m_Annotation.getY2() * scale));
	}
	
	public double[] getLengths()
	{
		return m_Lengths;
	}
	
	public double getLength()
	{
		// Only positive entries are summed; -1.0 signals that no lengths have been computed yet,
		// which keeps it apart from 0.0 for a zero-length path.
		double length = -1.0;
		
		if (m_Lengths != null) {
			length = 0.0;
			for (int n = 0; n < m_Lengths.length; n++) {
				if (m_Lengths[n] > 0.0) {
					length += m_Lengths[n];
				}
			}
			return length;
		}
		return length;
	}
	
	private double getAngle()
	{
		// Computes the angle at the second vertex between the first vertex and the third vertex,
		// or point 2 when only two vertices exist; returns -1 with fewer than two.
		if (m_Vertices == null) {
			return -1.0;
		}
		int size = m_Vertices.size();
		if (size < 2) {
			return -1;
		}
		Iterator<AnnotationVertex> iav = m_Vertices.iterator();
		AnnotationVertex vertex1 = iav.next();
		AnnotationVertex vertex2 = iav.next();
		Point p1 = new Point(vertex1.getX(), vertex1.getY());
		Point p2 = new Point(vertex2.getX(), vertex2.getY());				
		Point p3 = null;
		if (iav.hasNext()) {
			vertex1 = iav.next();
			p3 = new Point(vertex1.getX(), vertex1.getY());
		} else {
			p3 = new Point(m_Annotation.getX2(), m_Annotation.getY2());
		}

		return (angle3p(p1, p2, p3));
		
	}

    /** Return a length of this polyline, in uncalibrated coordinates. */
	public double calcUncalibratedLength()
	{
		// Sums the straight distances between consecutive vertices in stored coordinates, ignoring
		// point 2 and calibration; the first next() expects the list to hold at least one vertex.
		if (m_Vertices == null) {
			return -1.0;
		}
		double length = 0.0;
		Iterator<AnnotationVertex> it = m_Vertices.iterator();
		AnnotationVertex vertex = it.next(); // there is at least one item.
		double x1 = vertex.getX();
		double y1 = vertex.getY();
		while (it.hasNext()) {
			vertex = it.next();
			double x2 = vertex.getX();
			double y2 = vertex.getY();
			length += distance(x1, y1, x2, y2);
			x1 = x2;
			y1 = y2;
		}
		return length;
	}

	public LinkedList<CAnnotation> getMeasurementTextAnnotations()
	{
		return m_MeasurementTextList;
	}

    /**
     * Pool of label annotations that getMeasurementAnnotation and getAngleAnnotation reuse by
     * index, so the label objects persist across rebuilds.
     */
    LinkedList<CAnnotation> m_Children = null;
    
	public void addChild(CAnnotation child)
	{
		if (m_Children == null) {
			m_Children= new LinkedList<CAnnotation>();
		}
		// contains relies on equals, which this class does not override, so duplicates are found
		// by identity.
		if (!m_Children.contains(child)) {
			m_Children.add(child);
		}
	}
	
	public void addMeasurementText(CAnnotation child)
	{
		if (m_MeasurementTextList == null) {
			m_MeasurementTextList = new LinkedList<CAnnotation>();
		}

		if (!m_MeasurementTextList.contains(child)) {
			m_MeasurementTextList.add(child);
		}
	}
	
	public boolean hasMeasurementText()
	{
		// True only when the list exists and is non-empty.
		if (m_MeasurementTextList == null) {
			return false;
		}
		if (m_MeasurementTextList.size() > 0) {
			return true;
		}
		return false;
	}

	public LinkedList<CAnnotation> getChildren()
	{
		return m_Children;
	}
	
	public LinkedList<CAnnotation> getMeasurementTextAnnotations(double imageScale, double calibScale)
	{
		// Annotations tied to an image (ID above 0) return null. Others build their label list
		// with one makeShapes run, only when it is missing and the calibration is positive; this
		// also replaces m_Shapes.
		if (m_Annotation.getImageID() > 0) {
			return null; // Image anntoations do not have children.
		}	
		if (m_MeasurementTextList == null && calibScale > 0.0) {
			// Make the shapes to create the text rectangles.
			makeShapes(imageScale, calibScale);
		}
		return m_MeasurementTextList;
	}
	
	public void setSelected(boolean selected)
	{
		m_IsSelected = selected;
        // Selection reaches all descendants recursively, then handles are rebuilt so that
        // selecting shows them at once and deselecting clears them.
        if (m_Children != null) {
    		for (CAnnotation child : m_Children) {
    			child.setSelected(m_IsSelected);
    		}
        }
		addVertexRects();
	}
	
	private void addVertexRects()
	{
		// Handles are 10x10 squares centred on each vertex at m_Scale, e.g. vertex (40,20) at
		// scale 2 spans (75,35) to (85,45). They are kept in m_Vertices order, which getVertexAt
		// relies on.
		boolean makeRects = false;

		int type = m_Annotation.getAnnotationType();
		makeRects = (type == CAnnotation.TYPE_POLYLINE) ||
		(type == CAnnotation.TYPE_SPLINE) ||
		(type == CAnnotation.TYPE_MEASURE_LENGTH);

		if (m_IsSelected && makeRects && m_Vertices != null) {
			
			m_VertexRects = new LinkedList<Shape>();
			
			for (AnnotationVertex vertex : m_Vertices) {
				double x = vertex.getX() * m_Scale - 5;
				double y = vertex.getY() * m_Scale - 5;
				Shape vertexRect = new Rectangle2D.Double(x, y, 10, 10);
				m_VertexRects.add(vertexRect);
			}
		} else {
			m_VertexRects = null;
		}
		
	}
	
	
	public boolean isSelected()
	{
		return m_IsSelected;
	}
	
	public void selectChildAnnotations(LinkedList<CAnnotation> cannotations)
	{
		// A null or empty list returns early, even for an unsaved annotation.
		if (cannotations == null) {
			return;
		}
		if (cannotations.isEmpty()) {
			return;
		}
		int annotationID = m_Annotation.getAnnotationID();
		// Unsaved annotations (ID 0) copy their selection to their own label list, skipping
		// themselves. Saved ones scan the given list for entries whose parent ID equals this ID.
		if (annotationID == 0) {
			if (m_MeasurementTextList != null) {

				// Annotations that are not saved in DB yet are marekd only by their children.
				for (CAnnotation cann : m_MeasurementTextList) {
					if (cann != null &&
							cann != this)  {
						cann.setSelected(m_IsSelected);
					}
				}
			}
			return;
		}
		for (CAnnotation cann : cannotations) {
			if (cann != this &&  cann.m_Annotation.getParentID() == annotationID) {
				cann.setSelected(m_IsSelected);
			}
		}		
	}
	
	/** If an annotation is changed, the flag has to be set in the database item.
	 * in some operations, like DnD, the management only knows the view annotation,
	 * so if the annotation is not sync'd to the database, the flag has to be
	 * set explicitly.
	 */
	public boolean isDirty()
	{
		// The record's flag is checked first; vertices are checked only when it is clean, stopping
		// at the first dirty one.
		boolean dirty = m_Annotation.isDirty();
		if (!dirty && m_Vertices != null) {
			Iterator it = m_Vertices.iterator();
			while (it.hasNext()) {
				AnnotationVertex vertex = (AnnotationVertex) it.next();
				if (vertex.isDirty()) {
					dirty = true;
					break;
				}
			}
		}
		return dirty;
	}

	/** Moves the annotation; if a vertex is given, only that vertex is moved,
	 *  otherwise the same movement is applied to all vertices.
	 *  */
	public void move(int deltaX, int deltaY, AnnotationVertex selectedVertex)
	{
		// Move the annotation point coordinates.
		
		int x1 = m_Annotation.getX1() + deltaX;
		int y1 = m_Annotation.getY1() + deltaY;
		int x2 = m_Annotation.getX2() + deltaX;
		int y2 = m_Annotation.getY2() + deltaY;
		// Vertex-capable types keep points 1 and 2 in place and move only their vertices; other
		// types move both corner points.
		if (!canHaveVertices()) {
			m_Annotation.setX1(x1);
			m_Annotation.setY1(y1);
			m_Annotation.setX2(x2);
			m_Annotation.setY2(y2);
		}
		
		// Move the vertices
		if (m_Vertices != null) {
			m_Annotation.setAnnotationID(m_Annotation.getAnnotationID());
			// A null selectedVertex shifts every vertex; otherwise only that vertex object is
			// shifted.
			if (selectedVertex == null) {
				Iterator it = m_Vertices.iterator();
				while (it.hasNext()) {
					AnnotationVertex vertex = (AnnotationVertex) it.next();
					x1 = vertex.getX() + deltaX;
					y1 = vertex.getY() + deltaY;
					vertex.setX(x1);
					vertex.setY(y1);
				}
				
			} else {
				x1 = selectedVertex.getX() + deltaX;
				y1 = selectedVertex.getY() + deltaY;
				selectedVertex.setX(x1);
				selectedVertex.setY(y1);
			}
		}
		
		// Shapes are cleared first; setSelected then rebuilds the handles from the moved vertices
		// using the previous m_Scale, and the shapes are rebuilt on the next getShapes.
		resetShapes();
		setSelected(true);
	}
	
	/** Get a copy of the annotation, including the vertices */
	public CAnnotation cloneAnnotation()
	{
		// The record goes through its copy constructor and each vertex through AnnotationVertex's,
		// into a new list. Selection, cached colour, children and labels are not carried over.
		Annotation annotation = new Annotation(m_Annotation);
		LinkedList<AnnotationVertex> vertices = null;
		
		if (m_Vertices != null) {
			vertices = new LinkedList<AnnotationVertex>();
			Iterator<AnnotationVertex> it = m_Vertices.iterator();
			while (it.hasNext()) {
				vertices.add(new AnnotationVertex(it.next()));
			}
		}

		return new CAnnotation(annotation, vertices);
	}
	
	public boolean isText()
	{
		int type = m_Annotation.getAnnotationType();
		
		return (type == TYPE_TEXT) || (type == TYPE_MEASUREMENT_TEXT);
	}

	public boolean isMeasurementText()
	{
		int type = m_Annotation.getAnnotationType();
		if (type == TYPE_MEASUREMENT_TEXT) {
			return true;
		}
		return false;
	}


	public boolean canHaveVertices()
	{
		return canHaveVertices(m_Annotation.getAnnotationType());
	}
	
	
	/** Returns true, if the type may have one or more vertices (in addition to the start/end point.
	 */
	public static boolean canHaveVertices(int type)
	{
		boolean havevertex = false;

		// The listed types fall through to true; 3D types are included because they also keep
		// vertices.
		switch(type) {
		case CAnnotation.TYPE_MEASURE_LENGTH:
		case CAnnotation.TYPE_POLYLINE:
		case CAnnotation.TYPE_POLYGON:
		case CAnnotation.TYPE_SPLINE:
        case CAnnotation.TYPE_MEASURE_ANGLE:
		case CAnnotation.TYPE_MEASURE_AREA:
		case CAnnotation.TYPE_CALIB_LENGTH:
		case CAnnotation.TYPE_NERVE:
		case CAnnotation.TYPE_ELLIPSE_3D:	// 3D annotations have also vertices.
		case CAnnotation.TYPE_RECTANGLE_3D:
		case CAnnotation.TYPE_CUBE:
		case CAnnotation.TYPE_SPHERE:
		case CAnnotation.TYPE_CUBE_REGION:
		case CAnnotation.TYPE_SPHERE_REGION:
		    havevertex = true;
			break;
		default:
			break;
		}
		return havevertex;
	}

    /** Returns true, if the type is a measurement.
     */
    public static boolean isMeasurement(int type)
    {
        boolean ismeasurement = false;

        // Measurement types are length, angle, area and calibration length; all other types are
        // false.
        switch(type) {
        case CAnnotation.TYPE_MEASURE_LENGTH:
        case CAnnotation.TYPE_MEASURE_ANGLE:
        case CAnnotation.TYPE_MEASURE_AREA:
        case CAnnotation.TYPE_CALIB_LENGTH:
            ismeasurement = true;
            break;
        default:
            break;
        }
        return ismeasurement;
    }

	
	public Color getColor()
	{
		// Cached after the first call. A stored value of 0 means no colour and yields null; new
		// Color(int) builds an opaque colour from the low 24 bits.
		if (m_Color != null) {
			return m_Color;
		}
		int color = m_Annotation.getAnnotationColor();
		if (color == 0) {
			return null;
		}
		m_Color = new Color(color);
		return m_Color;
	}
	
	public void setColor(Color color)
	{
		// The record stores the full ARGB int, while the cache is rebuilt through Color(int) and
		// so is opaque.
		m_Annotation.setAnnotationColor(color.getRGB());
		m_Color = new Color(color.getRGB());
	}
	
	/** Takes three points: a, b, c, and calculates the angle of A-B to B-C. */
	public static double angle3p(Point point1, Point point2, Point point3)
	{
		// Get angle for A
		double deltaX = (point1.x - point2.x);
		double deltaY = (point1.y - point2.y);
		// y is negated because screen y grows downward, so the angle runs counter-clockwise as
		// seen on screen.
		double dAngle1 = Math.atan2( -deltaY, deltaX);

		// Get angle for B
		deltaX = (point3.x - point2.x);
		deltaY = (point3.y - point2.y);
		double dAngle2 = Math.atan2(-deltaY, deltaX);

		// Both angles are normalized into [0, 2π), then the second is pushed ahead of the first so
		// the difference falls in [0, 2π). Example: p1 = (10,0), p2 = (0,0), p3 = (0,10) gives
		// first 0, second -π/2 → 3π/2, result 270 degrees.
		if (dAngle1 < 0) {
			dAngle1 += PIX2;
		}
		if (dAngle2 < 0) {
			dAngle2 += PIX2;
		}
		if (dAngle2 < dAngle1) {
			dAngle2 += PIX2;
		}
		dAngle2 -= dAngle1;
		// Multiplying by 180/π converts radians to degrees.
		dAngle1 = dAngle2 *  57.29577951308232;
		return dAngle1;
	}
	
	private double distance(double x1, double y1, double x2, double y2)
	{
		return Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
	}
	
	private double getDistanceToCenter(int x, int y, Rectangle rect)
	{
		// Integer division of the width and height, e.g. width 7 puts the centre 3 to the right of
		// x.
		double mx = rect.x + (rect.width/2);
		double my = rect.y + (rect.height / 2);
		
		return Math.sqrt((x-mx)*(x-mx) + (y-my)*(y-my));
	}
	
	
	
	
	/** Returns a distance from the center of the hit line, or a negative value. */
	public double getDistIfHit(int x, int y)
	{
		// -1 means no hit.
		double dist = -1;
		double minDist = -1;
		// Probe box of 10x10 centred on the point, in the same view coordinates as the shapes.
		int rx = x - 5;
		int ry = y - 5;
		int w = 10;
		int h = 10;
		
		
		// Text types are hit only inside m_TextRect, returning the distance to its centre; the
		// result stays -1 while no rectangle is set.
		if (isText()) {
			if (m_TextRect != null) {
				if (m_TextRect.contains(x, y)) {
					Rectangle bounds = m_TextRect.getBounds();
					dist = getDistanceToCenter(x, y, bounds);
				}
			}			
			return dist;
		}
		
		// Among all shapes that intersect the probe, this keeps the smallest distance from the
		// point to a hit shape's bounding-box centre.
		for (int n = 0; m_Shapes != null && n < m_Shapes.length; n++) {
			if (m_Shapes[n].intersects(rx, ry, w, h)) {
				Rectangle bounds = m_Shapes[n].getBounds();
				dist = getDistanceToCenter(x, y, bounds);
				if (minDist < 0 || dist < minDist) {
					minDist = dist;
				}
			}
		}
		
		return minDist;
	}

	/** Returns a vertex at the given location, or null. */
	public AnnotationVertex getVertexAt(int x, int y)
	{
		
		// Null when the annotation is not selected or has no handles; x and y are view
		// coordinates.
		if (m_VertexRects == null) {
			return null;
		}
		
		AnnotationVertex vertex = null;
		int n = 0;
		Iterator<Shape> shapeIterator = m_VertexRects.iterator();
		while (shapeIterator.hasNext()) {
			Shape shape = shapeIterator.next();
			if (shape.contains(x, y)) {
				// The handle index equals the vertex index because addVertexRects built one square
				// per vertex in list order; with overlapping handles the first match wins.
				vertex = m_Vertices.get(n);
				break;
			}
			n++;
		}
		return vertex;
	}
	
	private void makeShapes(double scale, double calibScale)
	{
		int type = m_Annotation.getAnnotationType();

		// Scaled coordinates come first because every builder reads m_X1..m_Y2.
		getScaledCoordinates(scale);

		m_Scale = scale;
		
		// Types not listed here, such as polygon, circle, text or the 3D types, leave m_Shapes
		// unchanged.
		switch (type) {

		case CAnnotation.TYPE_LINE:
			makeLineShape();
			break;
			
		case CAnnotation.TYPE_ARROW:
			makeArrowShapes(scale, calibScale);
			break;

		case CAnnotation.TYPE_FREE_DRAWING:			
		case CAnnotation.TYPE_POLYLINE:
        case CAnnotation.TYPE_MEASURE_LENGTH:
		case CAnnotation.TYPE_MEASURE_ANGLE:
        case CAnnotation.TYPE_CALIB_LENGTH:
			makePolylineShapes(scale, calibScale);
			break;
				
		case CAnnotation.TYPE_SPLINE:
			makeSplineShapes(scale);
			break;
				
		case CAnnotation.TYPE_RECTANGLE:
		case CAnnotation.TYPE_ROI:
		case CAnnotation.TYPE_CROP_REGION:
			makeRectangularShape();
			break;

		case CAnnotation.TYPE_ELLIPSE:
			makeEllipseShape();
			break;

		case CAnnotation.TYPE_PROFILE:
			makeLineShape();
			break;

		default:
			break;
		}
		
	}
	
	private void makeLineShape()
	{
		Shape shape = new Line2D.Double(m_X1, m_Y1, m_X2, m_Y2);
		Shape[] shapes = {shape};
		m_Shapes = shapes;
	}
	
	
	
	private void makeArrowShapes(double scale, double calibScale)
	{
		// The vector points from the tip at point 2 back toward the tail at point 1.
		double deltaX = m_X1 - m_X2;
		double deltaY = m_Y1 - m_Y2;
		double dAngle = Math.atan2(deltaY, deltaX);
		double vecLen = Math.sqrt(deltaX * deltaX + deltaY * deltaY);
		
		// Size is taken as hundredths. Values of 1 and above are softened by a square root: size
		// 400 gives 4, then 2, so headl = 10·2/calib·scale·0.75 = 15 at calib 1, scale 1. Size 50
		// uses 0.5 directly.
		double as = m_Annotation.getAnnotationSize();
		as = as / 100.0;
		
		double tmp = as;
		
		if (as >= 1.0) {
			tmp = Math.pow(as, 0.5);
		}
			
		double headl = HEAD_LENGTH * tmp / calibScale * scale *0.75;
		
		
		// Side 1:
		double headX_1 = m_X2 + Math.cos(dAngle + PI_8) * headl;
		double headY_1 = m_Y2 + Math.sin(dAngle + PI_8) * headl;

		
		// Side 2:
		double headX_2 = m_X2 + Math.cos(dAngle - PI_8) * headl;
		double headY_2 = m_Y2 + Math.sin(dAngle - PI_8) * headl;
		
		// Adding 0.5 rounds positive barb coordinates to the nearest int, while the tip is
		// truncated.
		int[] xpoints = {(int)m_X2, (int)(headX_1 + 0.5), (int)(headX_2 + 0.5)};
		int[] ypoints = {(int)m_Y2, (int)(headY_1 + 0.5), (int)(headY_2 + 0.5)};
		Shape shape4 = new Polygon(xpoints, ypoints, xpoints.length);
		
		// line
		double headxa = (headX_1 + headX_2) / 2.0;
		double headya = (headY_1 + headY_2) / 2.0;
		Shape shape1 = null;
		if (scale >= 1.0) {
			shape1 = new Line2D.Double(m_X1, m_Y1, headxa - (scale * deltaX / vecLen * as), headya - (scale * deltaY / vecLen * as));
		} else {
			shape1 = new Line2D.Double(m_X1, m_Y1, headxa, headya);
		}

		// The two side lines are not drawn. Only the shaft and the filled triangle are
		// kept.
		Shape[] shapes = {shape1, shape4};
		m_Shapes = shapes;		
	}
	
	private CAnnotation getMeasurementAnnotation(double x1, double y1, double x2, double y2, 
			double length, boolean totalLength, int index)
	{
		CAnnotation cann = null;
		
		// Reuses the child at this index; otherwise it creates a label with view ID index + 1 and
		// appends it to m_Children.
		if (m_Children != null && m_Children.size() > index) {
			cann = m_Children.get(index); 
		}
		if (cann == null) {
			cann = new CAnnotation(m_Annotation.getImageID(), TYPE_MEASUREMENT_TEXT);
			cann.getAnnotation().setViewID(index + 1);
			if (m_Children == null) {
				m_Children= new LinkedList<CAnnotation>();
			}
			m_Children.add(cann);
		}
		
		int xa, ya;
		// The label moves to the truncated segment midpoint only while point 2 is nonzero, i.e.
		// while drawing; finished labels keep where they are.
		if (m_X2 > 0 || m_Y2 > 0) {
			xa = (int) ((x1 + x2) / 2.0);
			ya = (int) ((y1 + y2) / 2.0);
			cann.setPoint1(xa, ya);
			cann.setPoint2(xa, ya);
		}
		
		String slen = null;

		// Totals get an "=" prefix and two decimals, segments one decimal: 12.3456 gives "=12.35"
		// or "12.3". Locale.US keeps a dot as the decimal separator.
		if (totalLength) {
			xa = (int) ((x1 + x2) / 2.0);
			ya = (int) ((y1 + y2) / 2.0);
			if (m_X2 > 0 || m_Y2 > 0) {
				cann.setPoint1(xa, ya);
				cann.setPoint2(xa, ya);
			}
			slen = String.format(Locale.US, "=%.2f", length);
		} else {
			slen = String.format(Locale.US, "%.1f", length);
		}
		// Only set the value if it's really changed, otherwise the annotation
		// gets dirty...
		if (!slen.equals(cann.getText())) {
			cann.setText(slen);
		}
		
		return cann;
	}
    
	
	private CAnnotation getAngleAnnotation(double angle)
	{
		// Assumes at least two vertices; the only caller checks size > 1 first.
		Iterator<AnnotationVertex> iav = m_Vertices.iterator();
		AnnotationVertex vertex1 = iav.next();
		AnnotationVertex vertex2 = iav.next();
		Point p = new Point(vertex2.getX(), vertex2.getY());

		CAnnotation cann = null;
		
		// Reuses the first child. A new one becomes the only child after the clear and is placed
		// at the apex vertex; an existing one keeps its position.
		if (m_Children != null && m_Children.size() > 0) {
			cann = m_Children.getFirst();
		}
		if (cann == null) {
			cann = new CAnnotation(m_Annotation.getImageID(), TYPE_MEASUREMENT_TEXT);
			if (m_Children == null) {
				m_Children= new LinkedList<CAnnotation>();
			}
			m_Children.clear();
			m_Children.add(cann);
			cann.setPoint1(p.x, p.y);
			cann.setPoint2(p.x, p.y);
		}
	
		// Two decimals plus a degree sign, e.g. 90 gives "90.00°"; unlike segment labels, the text
		// is set on every rebuild.
		String sangle = String.format(Locale.US, "%.2f\u00b0", angle);

		cann.setText(sangle);
		
		return cann;
	}
	
	
    
	private void makePolylineShapes(double scale, double calibScale)
	{
		double x1, y1, x2, y2;
		boolean finished = true;

		// A negative calibration counts as uncalibrated, so lengths come out in stored coordinate
		// units.
		if (calibScale < 0.0) {
			calibScale = 1.0;
		}
		double totalLength = 0;

		// Without vertices the annotation is drawn as a single line from point 1 to point 2.
		if (m_Vertices == null) {
			makeLineShape();
			return;
		}

		int n = 0;
		int size = m_Vertices.size();
		if (size < 1) {
			return;
		}
		// A nonzero point 2 means still drawing, so the segment count equals the vertex count,
		// including the trailing segment; finished paths have one fewer. E.g. 3 vertices with
		// point 2 at (50,60) give 3 shapes, and after finishPolyline 2.
		if ((m_X2 > 0) || (m_Y2 > 0)) {
			finished = false;
		} else {
			--size;		
		}
		
		Shape[] shapes = new Shape[size];
		
		// Measurement lenths are added to the CAnnotations under children 
		// There is one length for each polyline segment:
		if (getType() == CAnnotation.TYPE_MEASURE_LENGTH) {
			// Allocated when missing or shorter than the current segment count.
			if (m_Lengths == null || m_Lengths.length < size) {
				m_Lengths= new double[size];
			}
		}
		// The label list is emptied on each rebuild and refilled, while the m_Children pool
		// persists.
		if (getType() == CAnnotation.TYPE_MEASURE_LENGTH ||
		    getType() == CAnnotation.TYPE_MEASURE_ANGLE) {
			if (m_MeasurementTextList == null) {
				m_MeasurementTextList = new LinkedList<CAnnotation>();
			} else {
				if (m_MeasurementTextList != null)
					m_MeasurementTextList.clear();
			};
		}
		
		Iterator<AnnotationVertex> it = m_Vertices.iterator();
		AnnotationVertex vertex = it.next(); // ther eis at least one item.
		x1 = vertex.getX();
		y1 = vertex.getY();
		x2 = y2 = 0;
		while (it.hasNext()) { 
			vertex = it.next();
			x2 = vertex.getX();
			y2 = vertex.getY();
			
			// Lengths use stored coordinates times the calibration, so label values do not depend
			// on zoom, while the shapes use the scale.
			if (m_Lengths != null) {
				m_Lengths[n]= distance(x1, y1, x2, y2) * calibScale;
				totalLength += m_Lengths[n];
				if (m_MeasurementTextList != null) {
					CAnnotation cann = getMeasurementAnnotation(x1, y1, x2, y2, 
							m_Lengths[n], false, n);

					m_MeasurementTextList.add(cann);
				}
			}
			
			shapes[n++] = new Line2D.Double(scale * x1, scale * y1, scale * x2, scale * y2);
			x1 = x2; y1 = y2;
		} 
		if (!finished) {
			if (m_Lengths != null) {
				x2 = m_Annotation.getX2();
				y2 = m_Annotation.getY2();
				m_Lengths[n]= distance(x1, y1, x2, y2) * calibScale;
				totalLength += m_Lengths[n];
				if (m_MeasurementTextList != null) {
					CAnnotation cann = getMeasurementAnnotation(x1, y1, x2, y2, 
							m_Lengths[n], false, n);

					m_MeasurementTextList.add(cann);
				}
			}
			// The end point uses m_X2/m_Y2, which are already scaled.
			shapes[n++] = new Line2D.Double(scale * x1, scale * y1, m_X2, m_Y2);
		}

		if (getType() == CAnnotation.TYPE_MEASURE_LENGTH) {
            // A total label appears only with at least two segments: more than two vertices, or
            // two vertices plus the trailing segment. It is placed at the last endpoint, with
            // child index equal to the segment count.
            if (m_MeasurementTextList != null && totalLength > 0.0 &&
                (m_Vertices.size() > 2 || m_Vertices.size() > 1 && !finished)) {

                CAnnotation cann = getMeasurementAnnotation(x2, y2, x2, y2, 
                        totalLength, true, n);
                m_MeasurementTextList.add(cann);
            }
		}

        if (getType() == CAnnotation.TYPE_MEASURE_ANGLE) {
            if (m_MeasurementTextList != null && m_Vertices.size() > 1) { 

                double angle;

                angle = getAngle();
                // getAngle returns -1 only when there are too few vertices; otherwise angle3p
                // yields a value of 0 or more.
                if (angle > -1) {
                    CAnnotation cann = getAngleAnnotation(angle);
                    m_MeasurementTextList.add(cann);
                }
            }
        }

		
		m_Shapes = shapes;
	}

	
	private void makeSplineShapes(double scale)
	{
		double cumDist = 0.0;
		double x1, y1, x2, y2;
		double dist;
		boolean finished = true;

		if (m_Vertices == null) {
			makeLineShape();
			return;
		}
		
		int n = 0;

		int size = m_Vertices.size();
		if (size < 1) {
			return;
		}
		
		// A trailing point 2 adds one control point.
		if ((m_X2 > 0 || m_Y2 > 0)) {
			finished = false; ++size;
		}
		
		// Three doubles per control point, with z fixed at 0.
		double[] ctrlPoints = new double[size * 3]; // x, y, z
		
		Iterator<AnnotationVertex> it = m_Vertices.iterator();
		AnnotationVertex vertex = null;
		
		vertex = it.next(); // ther eis at least one item.
		x1 = vertex.getX() * scale;
		y1 = vertex.getY() * scale;
		ctrlPoints[n++] = x1;
		ctrlPoints[n++] = y1;
		ctrlPoints[n++] = 0.0;

		while (it.hasNext()) { 
			vertex = it.next();
			x2 = vertex.getX() * scale;
			y2 = vertex.getY()  * scale;
			ctrlPoints[n++] = x2;
			ctrlPoints[n++] = y2;
			ctrlPoints[n++] = 0.0;
			dist = distance(x1, y1, x2, y2);
			cumDist += dist;
			
		} 
		if (!finished) {
			// Point 2 is already scaled, so it is stored directly.
			ctrlPoints[n++] =  m_X2;
			ctrlPoints[n++] =  m_Y2;
			ctrlPoints[n++] =  0.0;			
		}
		
		// One element per 10 units of cumDist, clamped to [5, 30]: 120 gives 12, 30 gives 3 → 5,
		// and 500 gives 50 → 30.
		int nElems = (int) (cumDist / 10);  // 1 per 10 pixel
		
		if (nElems < 5) {
			nElems = 5;
		} else if (nElems > 30) {
			nElems = 30;
		}
		
		double[] spline = SplineFactory.createCatmullRom(ctrlPoints, nElems);
		
		// The spline output is read as x, y, z triples, and each segment joins consecutive points,
		// so there are one fewer segments than points.
		int elems = spline.length / 3 - 1;

		Shape[] shapes = new Shape[elems];
		int is = 0;
		
		x1 = spline[0];
		y1 = spline[1];

		n = 3;
		while (n < spline.length) {
			x2 = spline[n++];
			y2 = spline[n++];
			++n; // z is ignored

			shapes[is++] = new Line2D.Double(x1, y1, x2, y2);
			x1 = x2;
			y1 = y2;
			
		}
		
		
		 m_Shapes = shapes;
	}
	
	private void makeRectangularShape()
	{
		// Normalizes the corners so m_X1 ≤ m_X2 and m_Y1 ≤ m_Y2, overwriting the scaled fields;
		// e.g. (50,10)-(20,40) gives x 20, y 10, width 30, height 30.
		double x = Math.min(m_X1, m_X2);
		m_X2 = Math.max(m_X1, m_X2);
		m_X1 = x;

	    x = Math.min(m_Y1, m_Y2);
		m_Y2 = Math.max(m_Y1, m_Y2);
		m_Y1 = x;
		
		double width = m_X2 - m_X1;
		double height = m_Y2 - m_Y1;
		
		Shape shape = new Rectangle2D.Double(m_X1, m_Y1, width, height);
		Shape[] shapes = {shape};
		m_Shapes = shapes;
	}

	private void makeEllipseShape()
	{
		// Same corner normalization as the rectangle; the ellipse is inscribed in that box.
		double x = Math.min(m_X1, m_X2);
		m_X2 = Math.max(m_X1, m_X2);
		m_X1 = x;

	    x = Math.min(m_Y1, m_Y2);
		m_Y2 = Math.max(m_Y1, m_Y2);
		m_Y1 = x;

		double width = m_X2 - m_X1;
		double height = m_Y2 - m_Y1;
		
		Shape shape = new Ellipse2D.Double(m_X1, m_Y1, width, height);
		Shape[] shapes = {shape};
		m_Shapes = shapes;
	}
	
	public void setShapes(Shape[] shapes)
	{
		// Replaces the cache directly; getShapes(scale, calibScale) returns these until a setter
		// or resetShapes clears them.
		m_Shapes = shapes;
	}
	
	public Shape[] getShapes()
	{
		// Returns the cache without building it, so it may be null.
		return m_Shapes;
	}

	private void getScaledCoordinates(double scale)
	{
		// Scales the stored coordinates into view space without truncating, unlike getX1 and the
		// other int getters.
		m_X1 = m_Annotation.getX1() * scale;
		m_Y1 = m_Annotation.getY1() * scale;
		m_X2 = m_Annotation.getX2() * scale;
		m_Y2 = m_Annotation.getY2() * scale;
		
	}
	
}
