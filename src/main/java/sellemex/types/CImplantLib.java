/*
 * Wraps an ImplantLib record with typed accessors, converting colors between java.awt.Color and
 * the stored int, and giving the display diameter a fallback. The first constructor keeps the
 * caller's record as the live object, so every setter changes that same instance. It also builds a
 * separate ImplantLib from it that no method here alters. The second constructor creates a fresh
 * record from dimensions and leaves that second object null.
 */
package sellemex.types;

import java.awt.Color;

import sellemex.typesg.ImplantLib;

public class CImplantLib {
	private ImplantLib m_OldImplantLib;
	private ImplantLib m_ImplantLib;

	public CImplantLib(ImplantLib implant) {
		// Built before any setter runs, so it keeps the values the record had when wrapped;
		// getOldImplantLib returns it unchanged.
		m_OldImplantLib = new ImplantLib(implant);
		m_ImplantLib = implant;
	}

	public CImplantLib(double length, double collarLen, double diamOcclusal,
			double diamApical, Color color) {
		m_ImplantLib = new ImplantLib();

		m_ImplantLib.setOcclusalDiam(diamOcclusal);
		m_ImplantLib.setApicalDiam(diamApical);
		m_ImplantLib.setImplantLength(length);
		m_ImplantLib.setCollarLength(collarLen);
		// A null color throws NullPointerException here.
		m_ImplantLib.setColor(color.getRGB());
	}

	public int getLibId() {
		return m_ImplantLib.getImplantLibID();
	}

	public void setModel(String model) {
		m_ImplantLib.setModel(model);
	}

	public String getModel() {
		return m_ImplantLib.getModel();
	}

	public void setColor(Color color) {
		m_ImplantLib.setColor(color.getRGB());
	}

	public Color getColor() {
		// Color(int) ignores the alpha byte that getRGB stored, so a translucent color comes back
		// opaque.
		return new Color(m_ImplantLib.getColor());
	}

	public void setLength(double length) {
		m_ImplantLib.setImplantLength(length);
	}

	public double getLength() {
		return m_ImplantLib.getImplantLength();
	}

	public void setCollarLength(double len) {
		m_ImplantLib.setCollarLength(len);
	}

	public double getCollarLength() {
		return m_ImplantLib.getCollarLength();
	}

	public void setDiameters(double occlusal, double apical, double display) {
		m_ImplantLib.setOcclusalDiam(occlusal);
		m_ImplantLib.setApicalDiam(apical);
		m_ImplantLib.setDisplayDiam(display);
	}

	public double getOcclusalDiameter() {
		return m_ImplantLib.getOcclusalDiam();
	}

	public double getApicalDiameter() {
		return m_ImplantLib.getApicalDiam();
	}

	public double getDisplayDiameter() {
		double diam = m_ImplantLib.getDisplayDiam();
		// Zero means no display diameter was set; for example, display 0 and occlusal 4.1 returns
		// 4.1.
		if (diam == 0) {
			diam = m_ImplantLib.getOcclusalDiam();
		}
		return diam;
	}

	public void setManufacturer(String manu) {
		m_ImplantLib.setManufacturer(manu);
	}

	public String getManufacturer() {
		return m_ImplantLib.getManufacturer();
	}

	public boolean external() {
		int id = m_ImplantLib.getExternalID();
		// Only a positive id counts; 0 or a negative id yields false.
		if (id > 0) {
			return true;
		}
		return false;
	}

	public int getExternalId() {
		return m_ImplantLib.getExternalID();
	}

	public void setProductLine(String productLn) {
		m_ImplantLib.setProductLine(productLn);
	}

	public String getProductLine() {
		return m_ImplantLib.getProductLine();
	}

	public void setSourceFile(String file) {
		m_ImplantLib.setSourceFile(file);
	}

	public String getSourceFile() {
		return m_ImplantLib.getSourceFile();
	}

	public ImplantLib getImplantLib() {
		return m_ImplantLib;
	}

	public ImplantLib getOldImplantLib() {
		return m_OldImplantLib;
	}
}
