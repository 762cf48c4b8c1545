/*
 * Declares the remote operations a client calls for devices, users and groups, patients and
 * persons, providers and clinics, event logs, unit settings, triggers, maintenance, rooms, alerts
 * and info pages. It extends IRomexisProxy, the type that IRomexisSession.getProxy returns. The
 * first methods come in setter and getter pairs for the client name, the current user and the
 * selected patient. Most of the rest follow three shapes: a select or get that takes a filter
 * object, an insert that takes a new value, and an update that takes the old and the updated value
 * together. Every method declares both RemoteException and Exception, so callers must handle the
 * general Exception.
 */
package solmetra.iserver;

import java.rmi.RemoteException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.LinkedList;

import zendania.iserver.IRomexisProxy;

import solmetra.types.CDevice;
import solmetra.types.CErgoSummary;
import solmetra.types.CGroup;
import solmetra.types.CMaintenanceEntry;
import solmetra.types.CPatient;
import solmetra.types.CPerson;
import solmetra.types.CProvider;
import solmetra.types.CSessionData;
import solmetra.types.CUnitSett;
import solmetra.types.CUser;
import solmetra.types.ErgoEvent;
import solmetra.types.IncorrectUserException;
import solmetra.types.InfoPage;
import solmetra.types.TriggerMessage;
import solmetra.types.TriggerParameters;
import solmetra.typesg.Assignment;
import solmetra.typesg.Clinic;
import solmetra.typesg.DevGroupMember;
import solmetra.typesg.Device;
import solmetra.typesg.DeviceAlertCfg;
import solmetra.typesg.DeviceGroup;
import solmetra.typesg.DiagnosticEvent;
import solmetra.typesg.Group;
import solmetra.typesg.GroupMembership;
import solmetra.typesg.Person;
import solmetra.typesg.PersonAttrib;
import solmetra.typesg.PostalCode;
import solmetra.typesg.Room;
import solmetra.typesg.UnitSett;
import solmetra.typesg.UnitSettings;
import solmetra.typesg.User;
import solmetra.typesg.UserEvent;

public interface IResourceProxy extends IRomexisProxy {

	/**
	 * Distinct int codes 0, 1 and 2 for device types; as plain ints they get no type checking, so
	 * keep the values unique if more are added.
	 */
	int INFO_DEV_TYPE_COMPACT_OLD = 0;
	int INFO_DEV_TYPE_COMPACT_TOUCH = 1;
	int INFO_DEV_TYPE_SOVEREIGN = 2;

	/**
	 * Sets the client name for this session.
	 * 
	 * @param clientUnitName
	 *            the input client name
	 *            
	 * @return the device of the client
	 *         
	 * @throws RemoteException
	 * @throws Exception
	 */
	Device setClientName(String clientUnitName) throws RemoteException, Exception;

	/**
	 * Getter paired with setClientName; both return the Device type.
	 */
	Device getClientPC() throws RemoteException, Exception;

	/**
     * Sets the current user of the client.
     * 
     * @param cu actual user
     * 
     * @throws RemoteException
     * @throws Exception
     */
	void setCurrentUser(CUser cu) throws RemoteException, Exception;
	
	CUser getCurrentUser() throws RemoteException, Exception;
		
	/**
	 * Sets the current patient of the client.
	 * 
	 * @param cp current patient
	 * 
	 * @throws RemoteException
	 * @throws Exception
	 */
	void setSelectedPatient(CPatient cp) throws RemoteException, Exception;
	
	CPatient getSelectedPatient() throws RemoteException, Exception;
		
	/**
	 * Returns a LinkedList, so indexing by position costs linear time; iterate over the result
	 * instead.
	 */
	LinkedList<CSessionData> getSessions() throws RemoteException, Exception;

	/**
	 * The filter is itself a list of CDevice values, unlike the single-object filters that most
	 * select methods here take.
	 */
	LinkedList<CDevice> getCDevices(LinkedList<CDevice> filterList) throws RemoteException, Exception;

	CUser getCUser(User u) throws RemoteException, Exception;
	
	/**
	 * Declares IncorrectUserException besides the usual two, so callers can catch that case
	 * separately from the general Exception.
	 */
	User getUser(User u) throws RemoteException, Exception, IncorrectUserException;
	
	LinkedList<User> selectUser(User u) throws RemoteException, Exception;	

	LinkedList<CUser> selectAllCUsers() throws RemoteException, Exception;
	
	CUser insertUser(CUser user) throws RemoteException, Exception;

	/**
	 * Takes both the old and the updated CUser and returns a CUser, the old-plus-updated shape
	 * that most update methods below share.
	 */
	CUser updateUser(CUser oldUser, CUser updatedUser) throws RemoteException, Exception;
	
	void insertUserEvent(UserEvent userEvent) throws RemoteException, Exception;
	
	LinkedList<UserEvent> getUserEvents(UserEvent userFilter) throws RemoteException, Exception;
	
	/**
	 * The date bounds here are int, while getErgoEvents uses long, so a long bound from there
	 * needs a narrowing cast to be passed here.
	 */
	LinkedList<UserEvent> getUserEvents(UserEvent userFilter, int minDate, int maxDate) throws RemoteException, Exception;
	
	LinkedList<CGroup> selectCGroups() throws RemoteException, Exception;
	
	LinkedList<Group> selectGroup(Group filter) throws RemoteException, Exception;
	
	CGroup insertGroup(CGroup g) throws RemoteException, Exception;
	
	CGroup updateGroup(CGroup oldGroup, CGroup updatedGroup) throws RemoteException, Exception;

	/**
	 * Turns a list of group memberships into one int array, so permissions reach the caller as raw
	 * ints.
	 */
	int[] getPermissions(LinkedList<GroupMembership> groupMemberships) throws RemoteException, Exception;
	
	LinkedList<DeviceGroup> selectDeviceGroup(DeviceGroup filter) throws RemoteException, Exception;
	
	DeviceGroup insertDeviceGroup(DeviceGroup deviceGroup) throws RemoteException, Exception;
	
	DeviceGroup updateDeviceGroup(DeviceGroup oldDeviceGroup, DeviceGroup updatedDeviceGroup) throws RemoteException, Exception;
	
	/**
	 * Returns an int, while the matching update returns a DevGroupMember, so the two calls give
	 * back different kinds of result.
	 */
	int insertDevGroupMembership(DevGroupMember membership) throws RemoteException, Exception;
	
	DevGroupMember updateDevGroupMembership(DevGroupMember oldDevGroupMember, DevGroupMember updatedMembership) throws RemoteException, Exception;
	
	LinkedList<DevGroupMember> selectDevGroupMemberships(DevGroupMember filter) throws RemoteException, Exception;
	
	LinkedList<Person> selectPerson(Person person) throws RemoteException, Exception;
	
	/**
	 * Takes a flag and a phrase besides the Person filter and returns an ArrayList, which gives
	 * constant-time indexing unlike the LinkedList results elsewhere.
	 */
	ArrayList<CPatient> selectCPatient(Person person, boolean includeDeleted, String phrase) throws RemoteException, Exception;
	
	LinkedList<CPatient> selectAssignedPatients(LinkedList<Assignment> assignments) throws RemoteException, Exception;
	
	ArrayList<CPatient> getCPatients() throws RemoteException, Exception;
		
	ArrayList<CPatient> getDeletedPatients(boolean onlyRecalls) throws RemoteException, Exception;
	
	/**
	 * Returns database information as a plain String rather than a structured type.
	 */
	String getFirebirdDBInfo() throws RemoteException, Exception;
	
	LinkedList<PostalCode> selectPostalCodes() throws RemoteException, Exception;

	int insertCPerson(CPerson cp) throws RemoteException, Exception;

	void updateCPerson(CPerson oldCp, CPerson updatedCp) throws RemoteException, Exception;

	CPatient insertCPatient(CPatient patient) throws RemoteException, Exception;

	CPatient updateCPatient(CPatient oldPatient, CPatient updatedPatient) throws RemoteException, Exception;

	PersonAttrib insertPersonAttrib(PersonAttrib pAttrib) throws RemoteException, Exception;

	PersonAttrib updatePersonAttrib(PersonAttrib oldPAttrib,
			PersonAttrib updatedPAttrib) throws RemoteException, Exception;

	LinkedList<PersonAttrib> selectPersonAttrib(PersonAttrib pAttrib) throws RemoteException, Exception;
	
	/**
	 * These lookups return lists, so a search by external id or by name and birth date can yield
	 * zero, one or several persons.
	 */
	LinkedList<Person> findPersonByExtID(String extID, String extIDRegion) throws RemoteException, Exception;
	
	LinkedList<Person> findPersonByNameAndBirthDate(Person deletedPatient) throws RemoteException, Exception;
	
	boolean personExists(Person newPerson) throws RemoteException, Exception;
	
	/**
	 * Takes raw int ids instead of objects and reports its outcome only as a boolean.
	 */
	boolean reactivatePatient(int personID, int userID) throws RemoteException, Exception;
	
	Assignment insertAssignment(Assignment a) throws RemoteException, Exception;
	
	Assignment updateAssignment(Assignment oldAssignment, Assignment updatedAssignment) throws RemoteException, Exception;

	LinkedList<Assignment> selectAssignments(Assignment filter) throws RemoteException, Exception;

	void deletePatientsAssignments(int patientID) throws RemoteException, Exception;
	
	LinkedList<CProvider> selectCProviders(Person provider, boolean searchInActives) throws RemoteException, Exception;
	
	int insertCProvider(CProvider cpro) throws RemoteException, Exception;
	

	void updateCProvider(CProvider oldCProvider,
			CProvider updatedCProvider) throws RemoteException, Exception;
	
	/**
	 * Declared with a raw LinkedList, so its element type is not checked at compile time and
	 * callers must cast each element.
	 */
	LinkedList selectClinics(String phrase) throws RemoteException, Exception;
	
	void updateClinic(Clinic oldClinic, Clinic updatedClinic) throws RemoteException, Exception;
	
	int insertClinic(Clinic clinic) throws RemoteException, Exception;
	
	/**
	 * The Integer values returned here match the int date parameter of getErgoEventProviders, so
	 * each result can be fed into that call with the same deviceID.
	 */
	LinkedList<Integer> getErgoEventDates(int deviceID) throws RemoteException, Exception;
	
	LinkedList<Integer> getErgoEventProviders(int deviceID, int date) throws RemoteException, Exception;
	
	/**
	 * The first of two overloads: it adds a String event type and an int filter type before the
	 * device id and the long date range.
	 */
	LinkedList<ErgoEvent> getErgoEvents(String eventType, int filterType, int deviceID, long startDate, long endDate) throws RemoteException, Exception;
	
	LinkedList<ErgoEvent> getErgoEvents(int deviceID, long startDate, long endDate) throws RemoteException, Exception;
	
	LinkedList<DiagnosticEvent> getDiagnosticEvents(DiagnosticEvent filter) throws RemoteException, Exception;
	
	LinkedList<DiagnosticEvent> getDiagnosticEvents(DiagnosticEvent filter, int minDate, int maxDate) throws RemoteException, Exception;
	
	LinkedList<DiagnosticEvent> getLatestCleaningEvents(DiagnosticEvent filter) throws RemoteException, Exception;
	
	int insertDiagnosticEvent(DiagnosticEvent de) throws RemoteException, Exception;
	
	/**
	 * The result is a Hashtable keyed by Integer; Hashtable does not allow null keys or values, so
	 * every entry holds an actual CErgoSummary.
	 */
	Hashtable<Integer, CErgoSummary> getCErgoSummary(int deviceID) throws RemoteException, Exception;

	Hashtable<Integer, CErgoSummary> getCErgoSummaries() throws RemoteException, Exception;
	
	LinkedList<CErgoSummary> getResetSummaries(int deviceID) throws RemoteException, Exception;

	/**
	 * These three methods are deprecated; the methods below that use UnitSett and CUnitSett are
	 * not.
	 */
	@Deprecated
	LinkedList<UnitSettings> getUnitUserSettings(UnitSettings filter) throws RemoteException, Exception;
	@Deprecated
	int insertUnitUserSettings(UnitSettings uus) throws RemoteException, Exception;
	@Deprecated
	void updateUnitUserSettings(UnitSettings oldUus,
			UnitSettings updatedUus) throws RemoteException, Exception;

	LinkedList<CUnitSett> getUnitSettings(UnitSett filter) throws RemoteException, Exception;
	
	LinkedList<CUnitSett> getUnitSettingsForUser(int userID) throws RemoteException, Exception;
	
	CUnitSett insertUnitSettings(CUnitSett uus) throws RemoteException, Exception;
	
	CUnitSett updateUnitSettings(CUnitSett oldUus,
			CUnitSett updatedUus) throws RemoteException, Exception;

	LinkedList<TriggerMessage> getTriggerMessages(int deviceID) throws RemoteException, Exception;
		
	/**
	 * Although it takes a single trigger id, it returns a list of TriggerMessage values, so expect
	 * zero or more results.
	 */
	LinkedList<TriggerMessage> getTriggerMessage(int triggerID, int deviceID) throws RemoteException, Exception;
	
	void removeTriggerAlerts(int triggerID, int deviceID) throws RemoteException, Exception;
	
	LinkedList<TriggerParameters> getTriggers() throws RemoteException, Exception;
	
	int getNextFreeTriggerID() throws RemoteException, Exception;
	
	/**
	 * Takes the full trigger list in one call rather than one trigger at a time.
	 */
	void saveTriggers(LinkedList<TriggerParameters> triggerList) throws RemoteException, Exception;
	
	CMaintenanceEntry insertMaintenanceEntry(CMaintenanceEntry cme) throws RemoteException, Exception;

	LinkedList<CMaintenanceEntry> getCMaintenanceEntries(CMaintenanceEntry filter) throws RemoteException, Exception;

	CMaintenanceEntry updateMaintenanceEntry(CMaintenanceEntry oldCme, CMaintenanceEntry updatedCme) throws RemoteException, Exception;	
	
	LinkedList<Device> getDevices(Device filter) throws RemoteException, Exception;
	
	Device updateDevice(Device oldDevice, Device updatedDevice) throws RemoteException, Exception;
		
	Device inactivateDevice(Device deviceToInactivate) throws RemoteException, Exception;
	
	/**
	 * The boolean chooses whether the device name is kept on reactivation; unlike deleteDevice,
	 * which returns nothing, this returns a Device.
	 */
	Device reactivateDevice(Device upDevice, boolean keepDeviceName) throws RemoteException, Exception;
	
	void deleteDevice(Device delDevice) throws RemoteException, Exception;
	
	Room insertRoom(Room room) throws RemoteException, Exception;
	
	Room updateRoom(Room oldRoom, Room newRoom) throws RemoteException, Exception;
	
	LinkedList<Room> getRooms(Room filter) throws RemoteException, Exception;
	
	DeviceAlertCfg insertDeviceAlertCfg(DeviceAlertCfg dac) throws RemoteException, Exception;

	DeviceAlertCfg updateDeviceAlertCfg(DeviceAlertCfg oldDac, DeviceAlertCfg updatedDac) throws RemoteException, Exception;
	
	LinkedList<DeviceAlertCfg> selectDeviceAlertCfgs(DeviceAlertCfg filter) throws RemoteException, Exception;
	
	/**
	 * Returns CPerson values even though the filter is a plain Person.
	 */
	LinkedList<CPerson> selectDeviceAlertListeners(Person listener) throws RemoteException, Exception;
	
	/**
	 * A boolean check for the same floorPlanID that getFloorPlanImage fetches as raw bytes, so a
	 * caller can test for the image before transferring it.
	 */
	boolean floorPlanImageExists(int floorPlanID) throws RemoteException, Exception;
	
	byte[] getFloorPlanImage(int floorPlanID) throws RemoteException, Exception;
	
	/**
	 * The page type is a String, while the language is an int code.
	 */
	LinkedList<InfoPage> getInfoPages(String infoPageType, int language) throws RemoteException, Exception;
}
