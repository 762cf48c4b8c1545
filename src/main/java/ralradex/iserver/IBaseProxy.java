/*
 * Declares the remote operations a client calls on the server to read and save global and local
 * settings, launch targets and task configurations, to fetch task results, the server's version
 * and time, and to read or save system files such as viewer, burner and manual files. Every method
 * declares RemoteException and Exception, so each call can fail in transport as well as on the
 * server, and callers must handle both. The constants supply file names, folder paths and integer
 * path codes that callers pass to these methods.
 */
package ralradex.iserver;

import java.rmi.RemoteException;
import java.util.LinkedList;

import ralradex.tools.RxDateTime;
import ralradex.types.CTaskConfig;
import ralradex.types.ClinicCareVersion;
import ralradex.types.Manual;
import ralradex.types.RomexisVersion;
import ralradex.typesg.GlobalSetting;
import ralradex.typesg.LaunchTarget;
import ralradex.typesg.LocalSetting;
import ralradex.typesg.TaskResult;

import zendania.iserver.IRomexisProxy;

public interface IBaseProxy extends IRomexisProxy {

	/**
	 * Bare file names with no folder part.
	 */
	public final static String FILENAME_LOGO = "logo.png";
	public final static String FILENAME_PMLOGO = "pm.png";
	public final static String FILENAME_FOOTER = "footer.png";

	/**
	 * Relative folder paths, each ending in a slash, so a file name appended to one needs no
	 * separator.
	 */
	public final static String FOLDER_VIEWR = "viewer/";
	public final static String FOLDER_IMPLANT = "geometries/implants/";
	public final static String FOLDER_CDR = "tools/cdrtools/";
	public final static String FOLDER_MANUAL_TOOLS = "tools/manuals/";
	public final static String FOLDER_JRE = "tools/jre/";
	/**
	 * Zip file name kept next to FOLDER_JRE, which names its folder.
	 */
	public final static String JRE_ZIP_FILE = "jre.zip";

	/**
	 * Integer codes named for server paths; getServerPath and setServerPath take an int type, and
	 * nothing in this interface limits it to these three values.
	 */
	public final static int SERVER_IMAGE_PATH = 1;

	public final static int SERVER_CACHE_PATH = 2;
	public final static int SERVER_ERGO_PATH = 3;

	public LinkedList<GlobalSetting> selectGlobalSettings()
			throws RemoteException, Exception;

	/**
	 * Saves given list of settings with given list of properties changed.
	 * 
	 * @param settings
	 *            list of settings
	 * @param changes
	 *            list of changes
	 * @return the new list of settings
	 */
	public LinkedList<GlobalSetting> saveGlobalSettings(
			LinkedList<GlobalSetting> settings, LinkedList<GlobalSetting> changes)
			throws RemoteException, Exception;

	/**
	 * Replace and insert are separate calls for a single setting, so the caller chooses which one
	 * applies.
	 */
	public GlobalSetting replaceGlobalSettingValue(GlobalSetting setting)
			throws RemoteException, Exception;

	public GlobalSetting insertGlobalSettingValue(GlobalSetting setting)
			throws RemoteException, Exception;

	public String getServerPath(int type) throws RemoteException, Exception;

	public void setServerPath(int type, String path) throws RemoteException,
			Exception;

	public LinkedList<LocalSetting> selectLocalSettings(LocalSetting templ)
			throws RemoteException, Exception;

	public LocalSetting insertLocalSetting(LocalSetting setting)
			throws RemoteException, Exception;

	/**
	 * The old value travels with the new one, so the server receives the previous state of the
	 * setting together with its replacement.
	 */
	public LocalSetting updateLocalSetting(LocalSetting old,
			LocalSetting setting) throws RemoteException, Exception;

	public Manual getManual(String file) throws RemoteException, Exception;

	public LinkedList<LaunchTarget> selectLaunchTargets(LaunchTarget templ)
			throws RemoteException, Exception;

	public LaunchTarget insertLaunchTarget(LaunchTarget target)
			throws RemoteException, Exception;

	/**
	 * Follows the same old-plus-new pattern as updateLocalSetting.
	 */
	public LaunchTarget updateLaunchTarget(LaunchTarget old,
			LaunchTarget target) throws RemoteException, Exception;

	public RomexisVersion getServerVersion() throws RemoteException, Exception;

	public ClinicCareVersion getServerClinicCareVersion()
			throws RemoteException, Exception;

	public RxDateTime getServerTime() throws RemoteException, Exception;

	public boolean isServerWorkstation(String my, String other)
			throws RemoteException, Exception;

	/**
	 * Overloaded: this form takes only a name, while the next one also takes a folder such as the
	 * FOLDER_ constants.
	 */
	public byte[] getSysFile(String name) throws RemoteException, Exception;

	public byte[] getSysFile(String folder, String name)
			throws RemoteException, Exception;

	public LinkedList<String> getViewerFileNames() throws RemoteException,
			Exception;

	public LinkedList<String> getBurnerFileNames() throws RemoteException,
			Exception;

	public LinkedList<String> getManualFileNames() throws RemoteException,
			Exception;

	/**
	 * Saving has no folder overload, unlike getSysFile.
	 */
	public void saveSysFile(String name, byte[] data) throws RemoteException,
			Exception;

	public LinkedList<CTaskConfig> getTasks() throws RemoteException, Exception;

	public LinkedList<TaskResult> getTaskResults() throws RemoteException,
			Exception;

	/**
	 * Like the other update calls, this sends the previous task configuration together with the
	 * new one and returns a CTaskConfig.
	 */
	public CTaskConfig updateTask(CTaskConfig old, CTaskConfig newt)
			throws RemoteException, Exception;

	public CTaskConfig insertTask(CTaskConfig newt) throws RemoteException,
			Exception;
}
