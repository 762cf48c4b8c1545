/*
 * Wraps a Series record together with a list of decoded images owned by this object. Series number
 * and ID are read through the wrapped record, while images are added, found and removed only in
 * the local list.
 */
package valroro.types;

import java.util.LinkedList;

import sellemex.tools.DicomTools;
import sellemex.types.CDecodedImage;

public class CSeries {
	static final long serialVersionUID = 200810094L;
	
	public static final int SERIES_NUM_ORIG = 10;
	public static final int SERIES_NUM_PROCESSED = 11;	
	public static final int SERIES_NUM_IMPORTED = 19;
	
	private final LinkedList<CDecodedImage> m_CDImageList = new LinkedList<CDecodedImage>();
	private Series m_Series;
	
	/**
	 * Builds a fresh Series and gives it an instance UID that DicomTools generates from the
	 * patient ID.
	 */
	public CSeries(int aSeriesNumber, int aStudyID, int aPatientID) {
		m_Series = new Series();
		m_Series.setSeriesNumber(aSeriesNumber);
		m_Series.setStudyID(aStudyID);
		m_Series.setSeriesInstanceUID(DicomTools.generateUID(aPatientID));
	}
	
	public CSeries(Series aSeries) {

		m_Series = aSeries;
	}
	
	public Series getSeries() {
		return m_Series;
	}
	
	public int getSeriesNumber() {
		return m_Series.getSeriesNumber();
	}
	
	public int getSeriesID() {
		return m_Series.getSeriesID();
	}

	/**
	 * Returns the live list, so changes made by callers act on this series directly.
	 */
	public LinkedList<CDecodedImage> getImageList() {

		return m_CDImageList;
	}
	
	/**
	 * Linear search by image ID; returns the first match, or null when no image has that ID.
	 */
	public CDecodedImage getCDImage(int aImageID) {
		for(CDecodedImage cdimage : m_CDImageList) {
			if (cdimage.getImageID() == aImageID)
				return cdimage;
		}		
		return null;
	}
	
	public void addImage(CDecodedImage aCDImage) {
		m_CDImageList.add(aCDImage);
	}
	
	/**
	 * LinkedList.remove matches with equals and drops only the first matching element.
	 */
	public void removeImage(CDecodedImage aCDImage) {
		m_CDImageList.remove(aCDImage);
	}

	
}
