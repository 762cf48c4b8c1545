/*
 * Tests that DiagnosticEventComparator orders events by device ID, then diagnostic code, then
 * date, then time, and that it returns zero for two separate events with the same four fields.
 */
package solmetra.tools;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import solmetra.typesg.DiagnosticEvent;

class DiagnosticEventComparatorTest {

	private static DiagnosticEvent event(int device, int code, int date, int time) {
		DiagnosticEvent e = new DiagnosticEvent();
		e.setDeviceID(device);
		e.setDiagnosticCode(code);
		e.setEventDate(date);
		e.setEventTime(time);
		return e;
	}

	@Test
	@SuppressWarnings("unchecked")
	void ordersByDeviceCodeDateAndTime() {
		// Expected order e, d, c, b, a: e wins on device 0, d on code 2, c on date 20231231, and b
		// before a on time 90000000.
		DiagnosticEvent a = event(1, 5, 20240101, 120000000);
		DiagnosticEvent b = event(1, 5, 20240101, 90000000);
		DiagnosticEvent c = event(1, 5, 20231231, 230000000);
		DiagnosticEvent d = event(1, 2, 20250101, 0);
		DiagnosticEvent e = event(0, 9, 20250101, 0);
		List<DiagnosticEvent> events = new ArrayList<DiagnosticEvent>(List.of(a, b, c, d, e));
		Collections.sort(events, new DiagnosticEventComparator());
		assertEquals(List.of(e, d, c, b, a), events);
		assertEquals(0, new DiagnosticEventComparator().compare(a, event(1, 5, 20240101, 120000000)));
	}
}
