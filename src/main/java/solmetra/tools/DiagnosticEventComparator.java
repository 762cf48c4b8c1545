/*
 * Orders DiagnosticEvent objects by device ID, then diagnostic code, event date and event time,
 * looking at each later key only when all earlier keys are equal.
 */
package solmetra.tools;

import java.util.Comparator;

import solmetra.typesg.DiagnosticEvent;

public class DiagnosticEventComparator implements Comparator {
	@Override
	public int compare(Object src, Object des) {
		DiagnosticEvent de1 = (DiagnosticEvent)src;
		DiagnosticEvent de2 = (DiagnosticEvent)des;

		int retVal;
		retVal = de1.getDeviceID() - de2.getDeviceID();
		if (retVal == 0) {
			retVal = de1.getDiagnosticCode() - de2.getDiagnosticCode();
			if (retVal == 0) {
				retVal = de1.getEventDate() - de2.getEventDate();
				if (retVal == 0) {
					retVal = de1.getEventTime() - de2.getEventTime();
				}
			}
		}
		return retVal;
	}
}
