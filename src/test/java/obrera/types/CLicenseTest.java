/*
 * Checks CLicense, built from License, Module and Feature records. It covers seat counting,
 * per-module seats, feature lookup, refusal by expiry or version, user permissions, and a viewer
 * licence written to a file and read back. Each licence test builds its licence with the license
 * helper, which varies only the expiry date and the version.
 */
package obrera.types;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.util.LinkedList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import obrera.typesg.Feature;
import obrera.typesg.LicUser;
import obrera.typesg.LicUserPerm;
import obrera.typesg.License;
import obrera.typesg.Module;
import ralradex.tools.RxTimeTools;

class CLicenseTest {

	/** A licence of version 2 with 2 seats and the 3D explorer module (1 seat, panoramic feature). */
	private static CLicense license(int expiryDate, int version) {
		License license = new License();
		license.setName("Clinic");
		license.setNumberUsers(2);
		license.setVersion(version);
		// The tests pass 0 here and still acquire seats with no expiry exception.
		license.setExpiryDate(expiryDate);
		Module module = new Module();
		module.setModuleCode(FeatureCode.RX_3D_EXPLORER);
		module.setNumberUsers(1);
		Feature feature = new Feature();
		feature.setFeatureCode(FeatureCode.RX_3D_PANORAMIC_MODULE);
		LinkedList<Feature> features = new LinkedList<Feature>();
		features.add(feature);
		LinkedList<CModule> modules = new LinkedList<CModule>();
		// The feature list goes with its module; this is how the panoramic feature later counts as
		// licensed.
		modules.add(new CModule(module, features));
		return new CLicense(license, modules, new LicUser());
	}

	@Test
	void grantsSeatsModulesFeaturesAndUserPermissions() throws Exception {
		CLicense lic = license(RxTimeTools.getDateInt(), 2);
		assertEquals("Clinic", lic.getLicensedTo());
		// The licence has two seats. A third acquire returns false rather than throwing, and
		// releasing one seat lets the next acquire succeed.
		assertTrue(lic.acquireLicense());
		assertTrue(lic.acquireLicense());
		assertFalse(lic.acquireLicense(), "past the seat count");
		lic.releaseLicense();
		assertTrue(lic.acquireLicense());

		assertTrue(lic.acquireModule(FeatureCode.RX_3D_EXPLORER));
		// The module has its own single seat, counted apart from the licence's two.
		assertFalse(lic.acquireModule(FeatureCode.RX_3D_EXPLORER), "module seat taken");
		lic.releaseModule(FeatureCode.RX_3D_EXPLORER);
		assertTrue(lic.acquireModule(FeatureCode.RX_3D_EXPLORER));
		// A module the licence lacks is refused with false, the same way as a taken seat.
		assertFalse(lic.acquireModule(FeatureCode.RX_DICOM_PRINT), "module not in the licence");

		assertTrue(lic.isModuleOrFeatureLicensed(FeatureCode.RX_3D_EXPLORER));
		assertTrue(lic.isModuleOrFeatureLicensed(FeatureCode.RX_3D_PANORAMIC_MODULE));
		assertFalse(lic.isModuleOrFeatureLicensed(FeatureCode.RX_3D_IMPLANT_MODULE));
		assertTrue(lic.containsFeature(FeatureCode.fromInt(FeatureCode.RX_3D_PANORAMIC_MODULE)));
		// Two entries: the module code and its one feature.
		assertEquals(2, lic.getLicensedFeatures().size());

		LicUserPerm perm = new LicUserPerm();
		perm.setPermissionCode(PermissionCode.CREATE_LICENSE_FILES.intValue());
		CLicUser user = new CLicUser(new LicUser(), new LinkedList<LicUserPerm>());
		user.addPermission(perm);
		assertTrue(user.hasPermission(PermissionCode.CREATE_LICENSE_FILES));
		assertFalse(user.hasPermission(PermissionCode.DELETE_LICENSES));
	}

	@Test
	void licenceWithoutSeatCountIsNotLimited() throws Exception {
		CLicense lic = license(0, 2);
		// A seat count of 0 means no limit, so five acquires succeed even though the helper set
		// two seats.
		lic.getLicense().setNumberUsers(0);
		for (int i = 0; i < 5; i++)
			assertTrue(lic.acquireLicense());
	}

	@Test
	void refusesExpiredAndOldVersionLicences() {
		// Both refusals throw the same exception type, and only the message tells them apart. The
		// second refusal uses expiry 0, so version 1 alone causes it.
		LicenseExpiredException e = assertThrows(LicenseExpiredException.class,
				() -> license(RxTimeTools.getDateInt(1), 2).acquireLicense());
		assertTrue(e.getMessage().contains("expired"));
		e = assertThrows(LicenseExpiredException.class, () -> license(0, 1).acquireLicense());
		assertTrue(e.getMessage().contains("Invalid"));
	}

	@Test
	void viewerLicenceFileReadsBack(@TempDir File dir) throws Exception {
		LinkedList<FeatureCode> codes = new LinkedList<FeatureCode>();
		codes.add(FeatureCode.fromInt(FeatureCode.RX_VIEWER_FULL));
		codes.add(FeatureCode.fromInt(FeatureCode.RX_DICOM_PRINT));
		String file = new File(dir, "roundtrip.lic").getPath();
		((ViewerLicense)ViewerLicense.createInstance(codes)).writeToFile(file);
		ILicense read = ViewerLicense.readFromFile(file);
		assertTrue(read.isModuleOrFeatureLicensed(FeatureCode.RX_VIEWER_FULL));
		assertTrue(read.isModuleOrFeatureLicensed(FeatureCode.RX_DICOM_PRINT));
		assertFalse(read.isModuleOrFeatureLicensed(FeatureCode.RX_3D_EXPLORER));
		assertEquals(2, read.getLicensedSoftwareId());
	}
}
