/*
 * Wraps a View3d record and a separate list of ViewAttrib entries, each tagged with one of the
 * numbered attribute types declared here. Lookups scan the list in order and return the first
 * entry with a matching type, and optionally a matching module key. Neither constructor loads the
 * list; it stays null until setViewAttributes is called, and until then lookups return null.
 */
package sellemex.types;

import java.io.Serializable;
import java.util.LinkedList;

import sellemex.typesg.View3d;
import sellemex.typesg.ViewAttrib;

public class CView3d implements Serializable {

	/**
	 * Attribute type ids, matched against ViewAttrib.getAttribType; they run from 1 to 28 with no
	 * gaps.
	 */
	public final static int PANORAMIC_ID = 1;
	public final static int RANGE_MIN = 2;
	public final static int RANGE_MAX = 3;
	public final static int THICKNESS = 4;
	public final static int DISTANCE = 5;
	public final static int GRID_PANEL_CNT = 6;
	public final static int GRID_ROW_CNT = 7;
	public final static int SLICE =	8;
	public final static int WIDTH = 9;
	public final static int TMJ_LINE = 10;
	public final static int REND_TRANSPARENCY = 11;
	public final static int REND_THRESHOLD = 12;
	public final static int REND_BRIGHTNESS = 13;
	public final static int REND_CONTRAST = 14;
	public final static int REND_ROTATION = 15;
	public final static int REND_TILT = 16;
	public final static int REND_SCALE = 17;
	public final static int REND_CUT = 18;
	public final static int REND_TRANSLATION_X = 19;
	public final static int REND_TRANSLATION_Y = 20;
	public final static int REND_TRANSLATION_Z = 21;
	public final static int SHARPEN = 22;
	public final static int DSLICE = 23;
	public final static int FOCUS = 24;
	public final static int FULL_ARC_MODE = 25;
	public final static int TMJ_LOCK_MODE = 26;
	public final static int REND_MODE = 27;
	public final static int UI_KEY = 28;

	private View3d m_View3d;
	private LinkedList<ViewAttrib> m_Attributes;

	public CView3d(View3d view) {
		m_View3d = view;
	}

	public void setViewAttributes(LinkedList<ViewAttrib> attribs) {
		// The list is held by reference, so later changes by the caller show through
		// getViewAttributes and the lookups.
		m_Attributes = attribs;
	}

	public LinkedList<ViewAttrib> getViewAttributes() {
		return m_Attributes;
	}

	public ViewAttrib getViewAttribute(int attribId) {
		if (m_Attributes != null) {
			for (ViewAttrib attribute : m_Attributes) {
				// The list may hold several entries of one type; only the first in order is
				// returned, whatever its module.
				if (attribute.getAttribType() == attribId) {
					return attribute;
				}
			}
			return null;
		}
		return null;
	}

	public ViewAttrib getViewAttribute(int attribId, String module) {
		if (m_Attributes != null) {
			for (ViewAttrib attribute : m_Attributes) {
				// The type test runs first, so getModuleKey is only called on attributes of the
				// requested type; a null key on one of those throws NullPointerException.
				if (attribute.getAttribType() == attribId && attribute.getModuleKey().equals(module)) {
					return attribute;
				}
			}
			return null;
		}
		return null;
	}

	public View3d getView3d() {
		return m_View3d;
	}

	public CView3d() {
		// Starts with a blank View3d record rather than null, so the delegating accessors have a
		// record to call.
		m_View3d = new View3d();
	}

	public String getViewName() {
		return m_View3d.getViewName();
	}
	
	public void setViewName(String name) {
		m_View3d.setViewName(name);
	}
	
	public int getViewType() {
		return m_View3d.getViewType();
	}
	
	public void setViewType(int type) {
		m_View3d.setViewType(type);
	}

	
	public boolean isDirty() {
		return m_View3d.isDirty();
	}

	public void setImageID(int id) {
		m_View3d.setImageID(id);
	}

	public int getImageID() {
		return m_View3d.getImageID();
	}

	public int getViewID() {
		return m_View3d.getViewID();
	}
	
	public int getStatus() {
		return m_View3d.getStatus();
	}
	
	public void setStatus(int status) {
		m_View3d.setStatus(status);
	}
	
	public double getViewGamma() {
		return m_View3d.getViewGamma();
	}
	
	public void setViewGamma(double gamma) {
		m_View3d.setViewGamma(gamma);
	}
	
	public void setSliceX(int slice) {
		m_View3d.setSliceX(slice);
	}
	
	public void setSliceY(int slice) {
		m_View3d.setSliceY(slice);
	}
	
	public void setSliceZ(int slice) {
		m_View3d.setSliceZ(slice);
	}
	
	@Override
	public String toString() {
		// Lines end with \r\n: one header line, then one line per attribute with its type, int,
		// string and double values.
		String str = "Image id " + getImageID() + " view id " + getViewID() + "\r\n";
		// A null attribute list adds no attribute lines.
		LinkedList<ViewAttrib> attributes = getViewAttributes();
		for (ViewAttrib attrib : attributes != null ? attributes : new LinkedList<ViewAttrib>()) {			
			str += "attrib id " + attrib.getAttribType() + " " + attrib.getIntValue() + " " + attrib.getStringValue() + " " + attrib.getDoubleValue() + "\r\n";			
		}
		return str;
	}
	
}
