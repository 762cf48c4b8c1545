/*
 * Tests the wrappers for users, devices, ergonomic summaries, unit settings, ergonomic name tables
 * and trigger parameters. Each test builds its objects through generated setters and then checks
 * the derived answers with worked values. The user and device tests check that inactive
 * memberships are ignored. The summary test checks arithmetic that clamps at zero. The settings
 * test checks that byte data is split into attributes and joined back, including in a copy.
 */
package solmetra.types;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Hashtable;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;

import solmetra.typesg.DevGroupMember;
import solmetra.typesg.Device;
import solmetra.typesg.ErgoSummary;
import solmetra.typesg.Group;
import solmetra.typesg.GroupMembership;
import solmetra.typesg.GroupPermission;
import solmetra.typesg.Person;
import solmetra.typesg.PersonAttrib;
import solmetra.typesg.UnitSett;
import solmetra.typesg.UnitSettAttr;
import solmetra.typesg.User;

class UsersAndDevicesTest {

	/**
	 * Builds a group that has exactly one permission, with the given code.
	 */
	private static CGroup group(int id, String name, int permCode) {
		Group group = new Group();
		group.setGroupID(id);
		group.setGroupName(name);
		GroupPermission perm = new GroupPermission();
		perm.setPermissionCode(permCode);
		LinkedList<GroupPermission> perms = new LinkedList<GroupPermission>();
		perms.add(perm);
		return new CGroup(group, perms);
	}

	@Test
	void userPermissionsThroughGroups() {
		LinkedList<CGroup> groups = new LinkedList<CGroup>();
		groups.add(group(5, "Dentists", CUser.PERM_VIEW_PATIENTS));
		groups.add(group(6, "Nurses", CUser.PERM_VIEW_CLINIC_STATUS));
		groups.add(group(CUser.GID_ADMINISTRATOR, "Admins", CUser.PERM_ALL));
		LinkedList<GroupMembership> memberships = new LinkedList<GroupMembership>();
		for (int id : new int[] { 5, 6 }) {
			GroupMembership m = new GroupMembership();
			m.setGroupID(id);
			memberships.add(m);
		}
		// Status 5 marks the group-6 membership inactive, so its group is neither named nor
		// counted.
		memberships.getLast().setStatus(5);	// inactive
		Person person = new Person();
		person.setFirstName("Anna");
		person.setLastName("Berg");
		PersonAttrib provider = new PersonAttrib();
		provider.setAttrType(2);
		provider.setIntValue(1);
		LinkedList<PersonAttrib> attribs = new LinkedList<PersonAttrib>();
		attribs.add(provider);
		// The user gets only the first group's code. The Nurses permission therefore stays
		// ungranted even though that group is listed.
		int[] perms = { groups.getFirst().getPermission(CUser.PERM_VIEW_PATIENTS).getPermissionCode() };
		CUser user = new CUser(new CPerson(person, attribs), new User(), memberships, perms);

		assertTrue(user.isMember(5));
		assertTrue(user.hasPermission(CUser.PERM_VIEW_PATIENTS));
		assertFalse(user.hasPermission(CUser.PERM_VIEW_CLINIC_STATUS));
		assertEquals("Dentists", user.getGroupNames(groups), "inactive memberships are not named");
		// An attribute of type 2 with value 1 is what the test expects to mark the person as a
		// provider.
		assertTrue(user.isProvider());
		assertEquals("Anna Berg", user.getName());
		user.setPermissions(new int[] { CUser.PERM_ALL });
		assertTrue(user.hasPermission(CUser.PERM_DELETE_IMAGE), "PERM_ALL grants every permission");
		// Replacing the memberships is expected to reset the permissions too, so even the PERM_ALL
		// set just above no longer grants anything.
		user.setGroupMemberships(null);
		assertFalse(user.hasPermission(CUser.PERM_VIEW_PATIENTS), "new groups clear the permissions");
	}

	@Test
	void deviceStatusAndGroupMembership() {
		Device d = new Device();
		d.setDeviceType(CDevice.TYPE_UNIT);
		// STATUS_LAST passed as the initial status reads back as STATUS_UNKNOWN.
		CDevice dev = new CDevice(d, CDevice.STATUS_LAST);
		assertEquals(CDevice.STATUS_UNKNOWN, dev.getDeviceStatus());
		assertEquals("?.?.?.?", dev.getFirmwareVersion());
		assertEquals("", dev.getSerialNumber());
		dev.setDeviceStatus(CDevice.STATUS_ERROR, 1234);
		assertEquals(1234, dev.getLastErrorCode());
		// Setting OK resets the last error code to 0 and ignores the 99 passed with it.
		dev.setDeviceStatus(CDevice.STATUS_OK, 99);
		assertEquals(0, dev.getLastErrorCode());

		DevGroupMember active = new DevGroupMember();
		active.setGroupID(3);
		DevGroupMember inactive = new DevGroupMember();
		inactive.setGroupID(4);
		inactive.setStatus(5);
		LinkedList<DevGroupMember> list = new LinkedList<DevGroupMember>();
		list.add(inactive);
		// The test adds to the list after handing it over and expects the device to see the
		// addition. A list holding only the inactive member counts as no membership.
		dev.setGroupMemberships(list);
		assertFalse(dev.hasGroupMemberships());
		list.add(active);
		assertTrue(dev.hasGroupMemberships());
		assertTrue(dev.isMember(3));
		assertFalse(dev.isMember(4));
		assertSame(active, dev.getMembership(3));
	}

	@Test
	void ergoSummariesAddAndSubtract() {
		CErgoSummary a = new CErgoSummary(ErgoConstants.ERGO_CHAIR, 7);
		a.m_value1 = 10;
		a.m_timesActivated = 4;
		a.m_powerHistogram[9] = 2;
		ErgoSummary es = new ErgoSummary();
		es.setDeviceID(7);
		es.setCategoryID(ErgoConstants.ERGO_CHAIR);
		es.setCategoryValue(3.5);
		es.setTimesActivated(6);
		es.setHistBin10(1);
		CErgoSummary b = new CErgoSummary(es);
		// Adding b gives 10 + 3.5 = 13.5, 4 + 6 = 10 activations, and in histogram bin 10 (index
		// 9) 2 + 1 = 3.
		a.addToValues(b);
		assertEquals(13.5, a.getErgoSummary().getCategoryValue(), 1e-9);
		assertEquals(10, a.getErgoSummary().getTimesActivated());
		assertEquals(3, a.getErgoSummary().getHistBin10(), 1e-9);
		a.substractFromValues(es);
		assertTrue(a.valuesEquals(new CErgoSummary(a.getErgoSummary())));
		assertEquals(4, a.m_timesActivated);
		b.m_value1 = 100;
		// b's value is now 100, and 13.5 - 100 is expected to stop at 0 rather than go negative,
		// as are the activation counts.
		a.substractFromValues(b);
		assertEquals(0, a.getErgoSummary().getCategoryValue(), "clamped at zero");
		assertEquals(0, a.getErgoSummary().getTimesActivated());
	}

	@Test
	void unitSettingBytesSplitIntoAttributesAndJoinBack() {
		CUnitSett sett = new CUnitSett(new UnitSett());
		// 900 bytes of the pattern i * 7 are more than one attribute holds.
		byte[] data = new byte[900];
		for (int i = 0; i < data.length; i++)
			data[i] = (byte)(i * 7);
		sett.setData(data);
		assertTrue(sett.getAttrs().size() > 1, "long data needs several attributes");
		assertArrayEquals(data, sett.getData());
		// Shorter data set afterwards must read back alone, so the earlier attributes must no
		// longer count.
		sett.setData(new byte[] { -1, 2 });
		assertArrayEquals(new byte[] { -1, 2 }, sett.getData(), "old data attributes are inactivated");
		sett.setDisplayName("Left chair");
		sett.setDisplayName("Right chair");
		assertEquals("Right chair", sett.getDisplayName());
		CUnitSett copy = sett.copy();
		assertArrayEquals(new byte[] { -1, 2 }, copy.getData());
		// Status 5 on every original attribute must leave the copy's data unchanged.
		for (UnitSettAttr attr : sett.getAttrs())
			attr.setStatus(5);
		assertArrayEquals(new byte[] { -1, 2 }, copy.getData(), "copy has its own attributes");
	}

	@Test
	void ergoNameTablesBothWays() throws Exception {
		Hashtable<Integer, String> all = ErgoConstants.getAllCategories();
		// Every known code must survive the round trip from code to identifier string and back.
		for (int code : all.keySet())
			assertEquals(code, ErgoConstants.getCategoryIdentifier(ErgoConstants.getCategoryString(code)));
		assertEquals(ErgoConstants.ERGO_INSTR_CODE_SCALER_AMDENT, ErgoConstants.getCategoryIdentifier("ergo_instr_code_scaler_amdent"));
		assertEquals("EMS Scaler", all.get(ErgoConstants.ERGO_INSTR_CODE_SCALER_EMS));
		// An unknown instrument code gives a single space. ERGO_MICROMOTOR has no identifier
		// string, and "ERGO_NONE" no code, so both throw.
		assertEquals(" ", ErgoConstants.getInstrumentName(99));
		assertThrows(Exception.class, () -> ErgoConstants.getCategoryString(ErgoConstants.ERGO_MICROMOTOR));
		assertThrows(Exception.class, () -> ErgoConstants.getCategoryIdentifier("ERGO_NONE"));
	}

	@Test
	void triggerParametersCountIdsAndConvertHours() {
		// After a maximum ID of 40 the next free ID is 41.
		TriggerParameters.initMaxID(40);
		int id = TriggerParameters.getNextFreeID();
		assertEquals(41, id);
		TriggerParameters p = new TriggerParameters(id, TriggerParameters.TRIGGER_TYPE_MAINTENANCE, "Service",
				ErgoConstants.ERGO_TURBINE, TriggerParameters.TRIGGER_INSTR_VALUE, TriggerParameters.TRIGGER_INSTR_ACTIVATED, 2, 500, "Service due");
		// The first condition value 2 is in hours and is stored as 2 * 3600 = 7200 seconds, while
		// the second, 500, is kept as given.
		assertEquals(7200, p.getCondVal1(), 1e-9, "hours become seconds");
		assertEquals(500, p.getCondVal2(), 1e-9);
	}
}
