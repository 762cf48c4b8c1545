/*
 * Declares client-side clinic actions: switching the visible panel by a string id, monitoring one
 * CDevice, and opening the diagnostic log with a device filter and a type filter, alongside int
 * and String constants.
 */
package solmetra.iclient;

import solmetra.types.CDevice;

public interface IClinic {
	int ALL_EVENTS = 0;
	int ERROR_EVENTS = 1;
	int WCS_EVENTS = 2;
	public final static String PANEL_CLINIC_VIEW = "clinic_view";
	public final static String PANEL_DEVICE_MONITORING = "device_monitoring";
	public final static String PANEL_DIAGNOSTIC_LOG = "diagnostic_log";
	public final static String PANEL_DEVICE_SUMMARY = "device_summary";
	public final static String PANEL_HYGIENE_INSTRUCTIONS = "hygiene_instructions";

	void selectPanel(String panelId);

	void monitorDevice(CDevice dev);

	void viewDiagnosticLog(int deviceFilter, int typeFilter);
}
