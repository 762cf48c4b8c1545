/*
 * Tests settings types in ralradex.types: CLocalSettings defaults and overrides, CTaskConfig
 * attributes and copying, and the version printout and loaded texts. CLocalSettings is read
 * through static getters, so a setting added in one call shows in every later read. Constructing
 * it with null drops the earlier settings.
 */
package ralradex.types;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import ralradex.res.RxText;
import ralradex.typesg.LocalSetting;
import ralradex.typesg.TaskAttrib;
import ralradex.typesg.TaskConfig;

class SettingsTest {

	@Test
	void localSettingsFallBackToDefaultsAndKeepWhatIsSet() {
		// An empty list leaves every key unset, so the getters fall back to their defaults.
		CLocalSettings settings = new CLocalSettings(new LinkedList<LocalSetting>());
		assertEquals(CLocalSettings.DEFAULT_PMBRIDGE_PORT, CLocalSettings.getIntVal(CLocalSettings.KEY_A_PMBRIDGE_PORT));
		assertEquals(CLocalSettings.DEFAULT_PRINT_SCALE, CLocalSettings.getIntVal(CLocalSettings.KEY_X_2D_PAN_SCALE));
		// The flag chooses whether a missing value falls back to the default: true gives AUTOMATIC
		// and false gives null.
		assertEquals("AUTOMATIC", CLocalSettings.getStringVal(CLocalSettings.KEY_CDR_DEVICE, true));
		assertNull(CLocalSettings.getStringVal(CLocalSettings.KEY_CDR_DEVICE, false));
		assertEquals("ROMEXIS_7", settings.getDefaultClientAeTitle(7));

		LocalSetting port = new LocalSetting();
		port.setSKey(CLocalSettings.KEY_A_PMBRIDGE_PORT);
		port.setIntValue(1600);
		CLocalSettings.addSetting(port);
		LocalSetting device = new LocalSetting();
		device.setSKey(CLocalSettings.KEY_CDR_DEVICE);
		device.setStringValue("USB");
		CLocalSettings.replaceSetting(device);
		assertEquals(1600, CLocalSettings.getIntVal(CLocalSettings.KEY_A_PMBRIDGE_PORT));
		assertEquals("1600", settings.getIntValAsString(CLocalSettings.KEY_A_PMBRIDGE_PORT));
		assertEquals("USB", CLocalSettings.getStringVal(CLocalSettings.KEY_CDR_DEVICE, true));
		LocalSetting other = new LocalSetting();
		other.setSKey(CLocalSettings.KEY_CDR_DEVICE);
		other.setStringValue("SERIAL");
		// Replacing the setting again overwrites USB. getStringVal without the flag returns the
		// stored value.
		CLocalSettings.replaceSetting(other);
		assertEquals("SERIAL", CLocalSettings.getStringVal(CLocalSettings.KEY_CDR_DEVICE));
		assertNull(CLocalSettings.getDefaultStationName());
		// Passing null clears the stored settings, so the port read below gives the caller's
		// default -3 instead of 1600.
		new CLocalSettings(null);
		assertEquals(-3, CLocalSettings.getIntVal(CLocalSettings.KEY_A_PMBRIDGE_PORT, -3));
	}

	@Test
	void taskConfigAttributes() {
		TaskConfig config = new TaskConfig();
		config.setTaskName("Backup");
		CTaskConfig task = new CTaskConfig(config, null);
		// The record is marked clean after construction, so only the setters below make the task
		// dirty.
		config.setClean();
		assertFalse(task.isDirty());
		task.setIsActive(true);
		task.setArgs("-dir \"C:/My files\" -v");
		// Days are bit flags, combined with OR and tested one at a time by canRunThisDay.
		task.setRunDateEncodedInt(CTaskConfig.MONDAY | CTaskConfig.FRIDAY);
		assertTrue(task.isDirty());
		assertTrue(task.getIsActive());
		// The text is split on spaces except inside double quotes, and the quotes stay in the
		// token.
		assertArrayEquals(new String[] { "-dir", "\"C:/My files\"", "-v" }, task.getArgs());
		assertTrue(task.canRunThisDay(CTaskConfig.FRIDAY));
		assertFalse(task.canRunThisDay(CTaskConfig.SUNDAY));
		assertEquals(-1, task.getRunTimeHHMM(), "missing attribute");

		CTaskConfig copy = task.copy();
		copy.setRunDateEncodedInt(CTaskConfig.WHOLE_WEEK);
		assertTrue(copy.canRunThisDay(CTaskConfig.SUNDAY));
		assertFalse(task.canRunThisDay(CTaskConfig.SUNDAY), "the copy is deep");
		// Status 5 marks an inactivated attribute, so counting them finds the replaced run date.
		int inactive = 0;
		for (TaskAttrib attr : copy.getAttributes())
			if (attr.getStatus() == 5)
				inactive++;
		assertEquals(1, inactive, "the old run date is kept, inactivated");
		assertEquals("Backup", copy.getName());
	}

	@Test
	void versionMainPrintsVersionAndTextsLoad() {
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true));
		try {
			RomexisVersion.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		// Only the start of the printout is checked, up to the two spaces.
		assertTrue(out.toString().startsWith("2.8.0.R  "), out.toString());
		assertEquals("OK", RxText.L_OK);
		assertEquals("Performing physician", RxText.L_PERFORMING_PHYSICIAN);
	}
}
