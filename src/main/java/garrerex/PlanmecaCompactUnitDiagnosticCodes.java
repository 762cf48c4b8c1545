/*
 * Builds lookup tables that turn numeric device codes into explanatory text. The static
 * initializer fills them once, and the public getters read them afterwards. Help and error entries
 * go through defineHelp and defineError, which mask each raw code with ERROR_CODE_MASK before
 * storing it, so lookups must pass the masked key. Service mode and flush entries are stored under
 * the number given. For help, error and service mode texts an HTML copy is built at definition
 * time by string replacement, and a boolean on the getter picks plain or HTML. Every table is
 * static and shared by all callers; a getter returns null for a key that was never defined.
 */
package garrerex;

import java.util.Hashtable;

/**
 * Has only static members, so callers use it without an instance. The JVM runs the static
 * initializer below on first use of a static method, so the getters see the tables already filled.
 */
public class PlanmecaCompactUnitDiagnosticCodes
{
	/**
	 * Plain help texts keyed by the masked help code. For example, raw 0x4803 is stored under 3.
	 * Written by defineHelp and read by getHelpText when html is false.
	 */
	private static Hashtable<Integer, String> m_HelpTexts = new Hashtable<Integer, String>();
	/**
	 * Plain error texts keyed by the masked error code. Raw 0x3065 is stored under 0x1065, because
	 * bit 0x1000 survives ERROR_CODE_MASK while bit 0x2000 does not.
	 */
	private static Hashtable<Integer, String> m_ErrorTexts = new Hashtable<Integer, String>();
	/**
	 * Service mode descriptions in their raw marked form, label::group##description;;values. They
	 * are keyed by the mode number itself, -1 included, with no masking.
	 */
	private static Hashtable<Integer, String> m_ServiceModeTexts = new Hashtable<Integer, String>();
	/**
	 * Flush report texts keyed directly by the code passed to defineFlush. No masking is applied
	 * and no HTML copy is kept.
	 */
	private static Hashtable<Integer, String> m_FlushTexts = new Hashtable<Integer, String>();
	/**
	 * HTML copy of the help texts under the same keys as m_HelpTexts, with each two-space gap
	 * replaced by <BR>. defineHelp writes both tables in one call, so their key sets match.
	 */
	private static Hashtable<Integer, String> m_HelpTextsHTML = new Hashtable<Integer, String>();
	/**
	 * HTML copy of the error texts under the same masked keys as m_ErrorTexts, filled alongside it
	 * by defineError.
	 */
	private static Hashtable<Integer, String> m_ErrorTextsHTML = new Hashtable<Integer, String>();
	/**
	 * HTML copy of the service mode texts under the same mode numbers, built by the four
	 * replacements in defineServiceMode.
	 */
	private static Hashtable<Integer, String> m_ServiceModeTextsHTML = new Hashtable<Integer, String>();
	
	/**
	 * Bit 12, the one bit above the low ten that ERROR_CODE_MASK keeps. Among the entries defined
	 * here, only the E1.xx and E2.xx raw codes (0x30..) carry it, so their keys keep it: 0x3065
	 * becomes 0x1065 and 0x30c9 becomes 0x10c9.
	 */
	static final int ERROR_LOW_DECIMAL      = 0x1000;
	/**
	 * Bit 11. Every raw code passed to defineHelp in the initializer has it set, and none passed
	 * to defineError does. ERROR_CODE_MASK clears it, so it never reaches a stored key.
	 */
	static final int ERROR_HELP_CODE		= 0x0800;
	/**
	 * These eight values, ERROR_PRO_SERV included, are the multiples of 0x2000 that fit in
	 * ERROR_PRI_MASK, i.e. bits 13 to 15. ERROR_CODE_MASK clears those bits, so two raw codes that
	 * differ only here end up under the same key.
	 */
	static final int ERROR_PRI_DEBUG		= 0xe000;		// special: debug code
	static final int ERROR_PRI_ERROR		= 0xc000;		// fatal error
	static final int ERROR_PRO_SERV			= 0xa000;		// special: processing service command code
	static final int ERROR_PRI_PROG			= 0x8000;
	/**
	 * Several help raw codes, such as 0x6801, carry this value in their top bits. Others carry
	 * 0x4000 (0x4803), 0x2000 (0x285a) or 0x8000 (0x8836), and the mask drops the difference, so
	 * all of them land on small keys.
	 */
	static final int ERROR_PRI_HELP			= 0x6000;		// help message
	static final int ERROR_PRI_INSTR 		= 0x4000;
	static final int ERROR_PRI_IDLE 		= 0x2000;
	static final int ERROR_PRI_NONE 		= 0x0000;
	/**
	 * Keeps bits 0 to 9 and bit 12 (0x03ff | 0x1000) and clears bits 10, 11 and 13 to 15.
	 * defineHelp and defineError derive their keys with it: 0x82db & 0x13ff = 0x2db (731) and
	 * 0x3066 & 0x13ff = 0x1066 (4198).
	 */
	static final int ERROR_CODE_MASK		= 0x13ff;
	/**
	 * The low ten bits, values 0 to 1023, equal to ERROR_CODE_MASK without bit 12. The largest
	 * low-ten value among the shown error codes is 0x399 (921), from raw 0x2399.
	 */
	static final int ERROR_CODE_NUMBER_MASK	= 0x03ff;
	/**
	 * Selects bits 13 to 15, exactly the bits above bit 12 that ERROR_CODE_MASK discards.
	 */
	static final int ERROR_PRI_MASK			= 0xe000;		// priority mask
	/**
	 * Holds 0x1000, the same single bit as ERROR_LOW_DECIMAL.
	 */
	static final int ERROR_PRI_MASK_SHIFT	= 0x1000;

	/**
	 * Runs once when the class is initialized, after the table fields above, because Java runs
	 * static initializers in source order. If this block sat above the field declarations, the
	 * define calls would dereference null tables. Entries go in as help, then errors, service
	 * modes and flush codes. Within one table, a later define for the same key replaces the
	 * earlier text.
	 */
	static
	{
		//
		// Help messages
		//
		
		defineHelp("HE 0", 0x6800, "HE 0: There is no Help code active");
		// Key 1 (0x6801 & 0x13ff). The two spaces after the first sentence become <BR> in the HTML
		// table, which puts the summary and the instructions on separate lines. The + pieces join
		// with one space each, so they add no extra break.
		defineHelp("HelpSep95", 0x6801, "HE 1: Amalgam container is 95% full (only Metasys or D\u00fcrr).  Replace or " +
				"empty the container as soon as possible, or at least before the next patient. Pressing the program key " +
				"allows to continue the operation until the container is 100% (totally) full. " +
				"See User's manual for details.");
		defineHelp("HelpSep100", 0x6802, "HE 2: Amalgam container is 100% full (only Metasys or D\u00fcrr).  Replace " +
				"or empty the container immediately. The suction system cannot be used before the container is emptied " +
				"or replaced. See the User's manual for details.");
		// Raw 0x4803 gives key 3. Its top bits 0x4000 differ from the 0x6000 of the entries above,
		// but the mask removes both, so HE numbers stay contiguous as keys.
		defineHelp("HelpEmsSw", 0x4803, "HE 3: The patient chair cannot be driven down because the emergency switch " +
				"is activated.  Check that the space under the seat is free and nothing is touching the plate at the " +
				"bottom. The chair can be driven normally after the possible obstruction has been removed.");
		// Raw 0x4804 & 0x13ff = 4. In the HTML copy, the double space after the first sentence
		// becomes <BR>, e.g. "...allows only a syringe.<BR>The leftmost position...".
		defineHelp("HelpInstInSyriPlace", 0x4804, "HE 4: This left-hand instrument position allows only a syringe.  " +
				"The leftmost position in the console is reserved for syringe only. Please replace this instrument " +
				"with a syringe. Place the other instrument to one of the four right-hand places.");
		defineHelp("HelpSyriInInstPlace", 0x4805, "HE 5: This instrument position does not accept a syringe.  Please " +
				"remove the syringe from this position and replace it with any other kind of instrument. The syringe " +
				"must be placed to the left-hand place.");
		defineHelp("HelpChairIns", 0x4806, "HE 6: The patient chair cannot be driven when an instrument is in use.  " +
				"Stop the instrument (release the foot pedal) to be able to run the chair.");
		defineHelp("HelpChairDoor", 0x4807, "HE 7: The patient chair up/down movement is not allowed when the " +
				"cuspidor door is open. Only the manual backrest movement is allowed.  Close the cuspidor door to be " +
				"able to run the chair up/down or to a pre-programmed position.");
		defineHelp("HelpChairHght", 0x4808, "HE 8: The seat height can not be programmed this high in automatic " +
				"positions for patient safety reasons.  Please run the chair slightly down to be able to program " +
				"this position into memory.");
		defineHelp("HelpScaler", 0x4809, "HE 9: This scaler cannot currently be used with this unit.  This scaler " +
				"needs a dedicated electronics that is not installed, or the scaler electronics installed is not " +
				"compatible with this scaler.");
		defineHelp("HelpConf", 0x480a, "HE 10: Please wait while configuring the dental instrument setup.  Please " +
				"wait a few seconds for the unit to check your instrument configuration, since it has changed.");
		// Raw 0x480b gives key 11. As with every help entry in this block, the key equals the
		// number written after "HE".
		defineHelp("HelpLoader", 0x480b, "HE 11: This is not used or not in the manuals.  Software download mode is on.");
		defineHelp("HelpError", 0x480c, "HE 12: The unit's internal error reporting is disabled.  The unit operates " +
				"normally but no errors are reported (exhibition use). Use service mode 15 to turn the error " +
				"reporting back on.");
		// Key 0x0d = 13. Only the two spaces after the first sentence form a <BR>; the single
		// spaces where the + pieces join stay as they are.
		defineHelp("HelpActive", 0x480d, "HE 13: The instrument cannot run because of a patient security violation.  " +
				"Please return the foot control pedal once to the middle position to start the instrument. " +
				"Instruments do not start if the foot control pedal is already pushed to the right or left when the " +
				"instrument is taken out from the holder.");
		defineHelp("HelpUnknown", 0x480e, "HE 14: This dental instrument is not recognized by the unit's control " +
				"system (new type of instrument).  To be able to operate this new instrument the MCB software must " +
				"be updated.");
		defineHelp("HelpNoKey", 0x480f, "HE 15: This key has no function at this moment.  Instruments: Please pick up " +
				"a dental instrument before attempting to alter its settings; or if the instrument is selected, this " +
				"function is not allowed with this instrument.");
		defineHelp("HelpOpDimm", 0x4810, "HE 16: The operating light is currently dimmed on purpose.  This feature " +
				"enables easier work with composite materials, minimizing the risk of operating light induced " +
				"curing. This feature is triggered by picking and returning the curing light to its holder without " +
				"starting it. The operating light returns to normal at the same instance any control is touched or " +
				"another instrument selected. The feature can be disabled.");
		defineHelp("HelpNoSyri", 0x4811, "HE 17: There is no syringe connected to the instrument console.  The " +
				"console syringe must be re-connected, otherwise there is an airleak from the syringe QC whenever " +
				"an instrument or device that requires air pressure is used.");
		defineHelp("HelpNoInst", 0x4812, "HE 18: There is no instrument hose connected to this instrument place " +
				"(this doriot arm).  The instrument is picked out, but there is no hose connected at this location.");
		defineHelp("HelpNoNurseSyri", 0x4813, "HE 19: There is no syringe connected to the connector located on the " +
				"cuspidor.  The nurse syringe must be re-connected, otherwise there is an airleak from the nurse " +
				"syringe QC whenever an instrument or device that requires air pressure is used. Install syringe or " +
				"disable syringe using service mode 'n.084'.");
		defineHelp("HelpWrongNurseInst", 0x4814, "HE 20: The connector located on the cuspidor allows only a " +
				"syringe, other instruments can not be connected to this connector.  The nurse syringe QC cannot " +
				"control the currently connected instrument.");
		// Raw 0x4815 gives 0x15 = 21. Help raw codes keep the HE number in the low byte, and bits
		// 11 and 13 to 15 are stripped, so getHelpText(21, ...) finds this entry.
		defineHelp("HelpSpraySet2zero", 0x4815, "HE 21: The flow of both the spray air and spray water are " +
				"programmed to zero (no flow).  Enter the spray programming mode to set a flow other than zero.");
		defineHelp("HelpAutoMainValvDisabled", 0x4816, "HE 22: The main air/water valve operation is selected to be " +
				"on (n=1) or off (n=0) in the service mode 12 (air)/13 (water). The operation must be selected to " +
				"be automatic (n=A).  This is just a reminder that either of the main valves is set temporarily to " +
				"be either always on or off.");
		defineHelp("HelpNoChipSterile", 0x4817, "HE 23: The automatic/manual chip blow can not be used when the " +
				"sterile water function is selected.  ");
		defineHelp("HelpProtected", 0x4818, "HE 24: The selected setting can not be programmed.  The programming " +
				"of the selected setting is disabled. Disable the protection using service mode 'n.000'.");
		// The text ends in three spaces. replaceAll consumes the first two as one <BR> and leaves
		// the third, so the HTML copy is "HE 25:<BR> ".
		defineHelp("HelpAutopositionOutOfLimits", 0x4819, "HE 25:   ");
		// Written as one literal rather than + pieces. Only the two spaces after the first
		// sentence form a <BR> in the HTML copy.
		defineHelp("HelpSeatTooLow", 0x481a, "HE 26: Compact WE'S help message, should not appear in Compact i: The chair backrest cannot be driven down, the seat is too low.  Drive the seat upwards before lowering the backrest. If this help message is shown while the patient chair is attached to the unit, it means that you have forgotten to switch on the chair's automatic positions. To clear the message, put the operation mode switch on the cuspidor side of the chair base in the 'AUTO' position (switch up).");
		defineHelp("HelpBackTooLow", 0x481b, "HE 27: Compact WE'S help message, should not appear in Compact i: The chair seat cannot be driven down, the backrest is too low.  Drive the backrest upwards before lowering the seat. If this help message is shown while the patient chair is attached to the unit, it means that you have forgotten to switch on the chair's automatic positions. To clear the message, put the operation mode switch on the cuspidor side of the chair base in the 'AUTO' position (switch up).");
		defineHelp("HelpLifterNotOK", 0x481c, "HE 28: Compact WE'S help message, should not appear in Compact i: The patient chair cannot be driven up/down because the lifter cable is not connected.  Connect the lifter cable.");
		defineHelp("HelpSeatTooHigh", 0x481d, "HE 29: Compact WE'S help message, should not appear in Compact i: The chair backrest cannot be driven down, the seat is too high.  Drive the seat downwards before lowering the backrest. If this help message is shown while the patient chair is attached to the unit, it means that you have forgotten to switch on the chair's automatic positions. To clear the message, put the operation mode switch on the cuspidor side of the chair base in the 'AUTO' position (switch up).");
		// Raw 0x481e gives key 30 (0x1e). The parenthesised alternative stays on the same HTML
		// line as the instruction, since only single spaces precede it.
		defineHelp("HelpDesContainer", 0x481e, "HE 30: The unit is waiting for the container to be attached.  Attach the container (or make the long rinse cycle or use service mode 'n.101').");
		defineHelp("HelpDesContainerFlush", 0x481f, "HE 31: The unit's power can now be turned off.  Turn off the unit " +
				"if needed. When the unit is turned back on, remove the container, fill it with water and attach it " +
				"again to the unit (or make long rinse cycle or use service mode 'n.101').");
		defineHelp("HelpDesContainerAway", 0x4820, "HE 32: The pre-rinsing cycle is completed and the container should be removed.  Remove the container (or make long rinse cycle or use service mode 'n.101').");
		defineHelp("HelpDesOpenTap", 0x4821, "HE 33: The unit is waiting for the main water to be turned on.  Remove the container and open the tap (or make long rinse cycle or use service mode 'n.101').");
		defineHelp("HelpDesBend", 0x4822, "HE 34: No instruments were selected when starting instrument flushing or waterline cleaning(WCS) operation.  Select (remove from holder, twist doriot) at least one instrument and syringe.");
		defineHelp("HelpDesFlush", 0x4823, "HE 35: The instruments are locked for safety reasons.  Place instruments to the flushing holder, open tap and press the instrument spray key to perform the instrument flushing.");
		// Raw 0x6824 gives 0x24 = 36. The trailing double space becomes a trailing <BR> in the
		// HTML copy.
		defineHelp("HelpReturnSyringe", 0x6824, "HE 36: After flushing (short, long or Waterline Cleaning System): Remove the syringe from the flushing holder and return it back. If the syringe is already removed, return it back to the flushing holder. This ensures that no water will flow from the syringes after flushing.  ");
		defineHelp("HelpDesCycleInterrupted", 0x6825, "HE 37: The Waterline Cleaning System cycle has been interrupted.  ");
		defineHelp("HelpDesLowWaterPressure", 0x6826, "HE 38: Waterline cleaning system help message: Low water pressure during the final rinsing.  ");
		defineHelp("HelpSyringeWaterNotOpen", 0x6827, "HE 39: Waterline cleaning system help message: Make sure that the syringe is properly positioned in the flushing holder before the WCS procedure.  The help message will disappear after bending the syringe instrument arm and returning it back to its holder.");
		defineHelp("HelpTooManyBAMXMotors", 0x6828, "HE 40: Too many Bien Air MX Brushless Micromotors.  There can be only 2 Bien Air MX Brushless Micromotors");
		defineHelp("HelpPlaceSucHosesToDesHolder", 0x6829, "HE 41: Insert suction tubes to the STCS-device, and press start.  Insert suction tubes to Suction Tube Cleaning  System (STCS) holder and press green start button (upper button).");
		// Double spaces occur mid-sentence here. "STCS  program" yields "STCS<BR>program", and the
		// four spaces before the second sentence yield "<BR><BR>".
		defineHelp("HelpReturnHosesAndCloseSucDesTop", 0x682a, "HE 42: STCS  program Complete    STCS program completed. Return suction tubes to unit suction arm and close STCS box cover.");
		defineHelp("HelpErrorReturnHosesAndCloseSucDesTop", 0x682b, "HE 43: STCS  program Cancelled    STCS program cancelled.");
		// Each double space, including the ones inside "suction  tubes", becomes a <BR> in the
		// HTML copy, so the HTML line breaks fall wherever the literal has two spaces.
		defineHelp("HelpStcsAgdHosesBackToUnitAndToDesHolder", 0x682c, "HE 44: Incorrect amount of suction  tubes detected. Place suction  tubes back to the dental unit suction holders, then place them back to the STCS holders and start the cleaning program    Incorrect suction tube amount detected. Return them to unit suction arm, place them back to STCS holders and start cleaning.");
		defineHelp("HelpStcsWaitAgdLevel", 0x682d, "HE 45: In WMS system, set the system to the  Domestic Water Supply -mode and wait until WMS bottle  is filled. Then STCS cleaning program can be started.   Set WMS to Domestic Water Supply -mode and wait until WMS bottle is full. Then start STCS cleaning. ");
		defineHelp("HelpStcsHosesLockedOrConfig", 0x682e, "HE 46: Suction use is forbidden or  there is no suction tubes in the dental unit  configuration. (SM83  value is 0 ).    Suction use is forbidden or there are no suction tubes in dental unit configuration.");
		defineHelp("HelpStcsLowOrotolPressure", 0x682f, "HE 47: STCS Orotol  pressure is low.  ( In automatized STCS: Fill  Orotol container).    STCS Orotol pressure is low. (In automatised STCS: Fill Orotol container).");
		// Raw 0x6830 gives key 48. No code masks to 49, so getHelpText(49, ...) returns null; the
		// next key is 50 from 0x4832.
		defineHelp("HelpStcsCheckAgdMode", 0x6830, "HE 48: Check Agd(WMS) mode, must be domestic water and bottle on  WMS must be set to Bottled water off and Bottle on -modes before starting STCS cleaning sequence.");
		defineHelp("HelpNoCupToFill", 0x4832, "HE 50: No glass in the glass holder. The glass sensor does not recognise the glass when pressing the glass fill key.  Place a glass to the glass holder. Or change the setting of the service mode 115.");
		defineHelp("HelpBowlTurned", 0x4833, "HE 51: The bowl is above the patient chair when driving the chair up.  Move the bowl to the rest position.");
		defineHelp("HelpUPHighLimit", 0x4834, "HE 52: The patient chair can not be driven upwards because the emergency switch of the side delivery arm is released.  ");
		defineHelp("HelpUPLowLimit", 0x4835, "HE 53: The patient chair can not be driven downwards because the emergency switch of the side delivery arm is released.  ");
		// Top bits 0x8000 here, still cleared by the mask: 0x8836 & 0x13ff = 0x36 = 54.
		defineHelp("HelpRemoveCupToFill", 0x8836, "HE 54: Glass is inserted in the glass holder.  Remove the glass.");
		defineHelp("HelpOPArmSafetySwitchTriggered", 0x4837, "HE 55: Cannot drive chair up because of the operation arm safety switch.  Check that nothing is blocking the operation arm safety switch.");
		// Raw 0x483c gives 0x3c = 60. Keys 56 to 59 are not defined, so lookups for them return
		// null.
		defineHelp("HelpAGDNormalBottleEmpty", 0x483c, "HE 60: Water management system (WMS): Container almost empty in domestic water supply mode.  Reduce water usage for a moment.");
		defineHelp("HelpAGDCleWatBottleEmpty", 0x483d, "HE 61: WMS: Container almost empty in Clean Water mode.  Reduce water use and fill up the container as soon as possible.");
		defineHelp("HelpAGDPressureSwitchOff", 0x483e, "HE 62: WMS: The Container switch is turned off.  Switch on the container switch.");
		defineHelp("HelpAGDCloseTheDoor", 0x683f, "HE 63: Cuspidor door is open.  Close the door.");
		defineHelp("HelpAGDFillDesinfectant", 0x6840, "HE 64: Fill the container with disinfectant over the upper sensor.  ");
		defineHelp("HelpAGDFillWithWater", 0x6841, "HE 65: Fill the container with water over the upper sensor.  ");
		defineHelp("HelpAGDWaitOrTurnOff", 0x6842, "HE 66: Wait 8 hours or switch the unit off for the night.  ");
		defineHelp("HelpBMMWasStopped", 0x4846, "HE 70: The brushless micromotor is stuck or broken.  W&H Brushless Motor does not give RPM info so it is stopped.");
		defineHelp("HelpBAMXBMMUsesCurrent", 0x4847, "HE 71: Bien Air MX Brushless micromotor uses current when idle.  Micromotor stopped quickly.");
		defineHelp("HelpHRSafetyFeature", 0x4850, "HE 80: HeadRest length safety feature triggered.  Check that something is not blocking the headrest.");
		defineHelp("HelpHRSafetyJoint1", 0x4851, "HE 81: HeadRest joint 1 safety feature triggered.  Check that something is not blocking the headrest.");
		// 0x285a has bits 13 and 11 set, and both are cleared, leaving 0x5a = 90.
		defineHelp("HelpUBCNoSelKey", 0x285a, "HE 90: This key has no funtion at the moment, please press Pos Sel, Chair/Headr/Light Sel first.  ");
		defineHelp("HelpUBCStopButtonPressed", 0x285b, "HE 91: Stop(Help) button pressed.  ");
		defineHelp("HelpUBCHelpButtonPressed", 0x285c, "HE 92: Help(Stop) button pressed.  ");
		defineHelp("HelpUBCNoMotoLight", 0x285d, "HE 93: This key has no funtion at the moment because there is no motorized light  ");
		// Raw 0x685f gives 0x5f = 95. Keys 94 and 96 to 98 are not defined.
		defineHelp("HelpSeatReachedLimitBeforeTarget", 0x685f, "HE 95: Could not drive into a preset position.  Legrest or cuspidor or armrest is blocking the driving.");
		// Raw 0x4863 gives 0x63 = 99, the largest help key in the table.
		defineHelp("HelpDirty", 0x4863, "HE 99: The unit has been switched off without performing the long flushing after water has been used. The help message will disappear after the long flushing is performed.  This help message can be disabled.");

		//
		// Error messages
		//

		defineError("E 0", 0x2000, "E 0: There is no Error present");
		// 0x3065 & 0x13ff = 0x1065 (4197). Bit 12 stays and bit 13 goes, and 0x65 is 101. A caller
		// must look up 0x1065, not 0x3065 and not 101.
		defineError("ErrWaterShort", 0x3065, 	"E1.01: Output (Valve/Aux) short circuit on MCB.  Main water valve short circuit");
		defineError("ErrAirShort", 0x3066, 		"E1.02: Output (Valve/Aux) short circuit on MCB.  Main air valve short circuit");
		defineError("ErrRinseShort", 0x3067, 	"E1.03: Output (Valve/Aux) short circuit on MCB.  Bowl rinse valve short circuit");
		defineError("ErrCupShort", 0x3068, 		"E1.04: Output (Valve/Aux) short circuit on MCB.  Cup filling valve short circuit");
		defineError("ErrSFlushShort", 0x3069, 	"E1.05: Output (Valve/Aux) short circuit on MCB.  Water flush valve short circuit");
		// Raw 0x306a gives 0x106a, the sixth key of the run that starts at 0x1065.
		defineError("ErrPulseShort", 0x306a, 	"E1.06: Output (Valve/Aux) short circuit on MCB.  Separator pulse valve short circuit (only with Microvac’s)");
		defineError("ErrEjectShort", 0x306b, 	"E1.07: Output (Valve/Aux) short circuit on MCB.  Ejector valve short circuit (only if defined as an option)");
		defineError("ErrExt1Short", 0x306c, 	"E1.08: Output (Valve/Aux) short circuit on MCB.  Extra out 1 short circuit (High volume membrane valve, reserved)");
		defineError("ErrExt2Short", 0x306d, 	"E1.09: Output (Valve/Aux) short circuit on MCB.  Extra out 2 short circuit (Saliva suction membrane valve, reserved)");
		defineError("ErrExt3Short", 0x306e, 	"E1.10: Output (Valve/Aux) short circuit on MCB.  Extra out 3 short circuit (Reserved)");
		defineError("ErrSepShort", 0x306f, 		"E1.11: Output (Valve/Aux) short circuit on MCB.  Separator start signal/Microvac’s start valve short circuit");
		defineError("ErrESyrShort", 0x3070, 	"E1.12: Output (Valve/Aux) short circuit on MCB.  Assistant syringe water valve short circuit");
		defineError("ErrSResetShort", 0x3071, 	"E1.13: Output (Valve/Aux) short circuit on MCB.  Separator alarm reset signal short circuit");
		defineError("ErrELMPShort", 0x3072, 	"E1.14: Output (Valve/Aux) short circuit on MCB.  PLANET output (ELMP) short circuit");
		// Raw 0x3073 gives 0x1073. The first run of error keys therefore spans 0x1065 to 0x1073,
		// one key per sub-number 1 to 15.
		defineError("ErrRSyrShort", 0x3073, 	"E1.15: Not used or not in the manuals.  ???");
		// Raw 0x30c9 gives 0x10c9. 0xc9 is 201, so this second run of keys spans 0x10c9 to 0x10d7.
		defineError("ErrWaterOpen", 0x30c9, "E2.01: Output (Valve/Aux) open circuit on MCB.  Incoming water valve open circuit");
		defineError("ErrAirOpen", 0x30ca, 		"E2.02: Output (Valve/Aux) open circuit on MCB.  Incoming air valve open circuit");
		defineError("ErrRinseOpen", 0x30cb, 		"E2.03: Output (Valve/Aux) open circuit on MCB.  Bowl rinse valve open circuit");
		defineError("ErrCupOpen", 0x30cc, 		"E2.04: Output (Valve/Aux) open circuit on MCB.  Cup filling valve open circuit");
		defineError("ErrSFlushOpen", 0x30cd, 	"E2.05: Output (Valve/Aux) open circuit on MCB.  reserved");
		defineError("ErrPulseOpen", 0x30ce, 		"E2.06: Output (Valve/Aux) open circuit on MCB.  Separator pulse valve open circuit (only with Microvac’s)");
		defineError("ErrEjectOpen", 0x30cf, 		"E2.07: Output (Valve/Aux) open circuit on MCB.  reserved");
		defineError("ErrExt1Open", 0x30d0, 		"E2.08: Output (Valve/Aux) open circuit on MCB.  reserved");
		defineError("ErrExt2Open", 0x30d1, 		"E2.09: Output (Valve/Aux) open circuit on MCB.  reserved");
		defineError("ErrExt3Open", 0x30d2, 		"E2.10: Output (Valve/Aux) open circuit on MCB.  reserved");
		defineError("ErrSepOpen", 0x30d3, 		"E2.11: Output (Valve/Aux) open circuit on MCB.  Separator start signal open circuit / Microvac valve open circuit");
		defineError("ErrESyrOpen", 0x30d4, 		"E2.12: Output (Valve/Aux) open circuit on MCB.  Assistant syringe water valve open circuit");
		defineError("ErrSResetOpen", 0x30d5, 	"E2.13: Output (Valve/Aux) open circuit on MCB.  Separator alarm reset signal open circuit");
		defineError("ErrELMPOpen", 0x30d6, 		"E2.14: Output (Valve/Aux) open circuit on MCB.  reserved");
		defineError("ErrRSyrOpen", 0x30d7, 		"E2.15: Not used or not in the manuals.  ???");
		// Raw 0x401f gives 0x1f = 31. Bit 12 is clear, so the key is plain 31. The help table also
		// holds a key 31 (HE 31 from 0x481f); separate tables keep the two apart.
		defineError("ErrDiffPress", 0x401f, 		"E3.1: General pressure problem.  Incoming air pressure compared to the water pressure is too low");
		defineError("ErrAirPLow", 0x4022, 		"E3.4: General pressure problem.  Internal air pressure (after pressure regulator) is too low");
		defineError("ErrAirPHigh", 0x4023, 		"E3.5: General pressure problem.  Internal air pressure (after pressure regulator) is too high");
		// Raw 0x2029 gives 0x29 = 41. The second branch follows at 42 from 0x202a.
		defineError("ErrBr1Short", 0x2029, 		"E4.1: Short circuit in the cable from the MCB to the control panel/suction holder in branch n.  Short circuit in the cable from the MCB to the control panel/suction holder in branch 1");
		defineError("ErrBr2Short", 0x202a, 		"E4.2: Short circuit in the cable from the MCB to the control panel/suction holder in branch n.  Short circuit in the cable from the MCB to the control panel/suction holder in branch 2");
		// Raw 0x2046 gives 0x46 = 70. The trailing double space turns into a trailing <BR> in the
		// HTML copy.
		defineError("ErrUPSVoltage", 0x2046, 	"E7: IPS (Instrument Power Supply) voltage failure on MCB.  ");
		defineError("ErrUPSCurrent", 0x2050, 	"E8: reserved  ");
		defineError("ErrMainsLow", 0x205a, 		"E9: Internal operating voltage too low (or mains < 15% under nominal rating).  ");
		defineError("ErrMainsHigh", 0x2064, 		"E10: Internal operating voltage too high (or mains >15% over nominal rating).  ");
		// Raw 0x206f gives 0x6f = 111. The text has one double space, after "MCB", which becomes
		// the only <BR>.
		defineError("ErrFuseLH", 0x206f, 		"E11.1: Secondary fuse blown on MCB  OP-light fuse (F5) and/or Water heater fuse (F7) is blown on the MCB");
		defineError("ErrFuseSS", 0x2070, 		"E11.2: Secondary fuse blown on MCB  Separator fuse (F6) and/or the Syringe heater fuse (F8) is blown on the MCB");
		defineError("ErrFuse24V", 0x2071, 		"E11.3: Secondary fuse blown on MCB  Either of the +24V electronics fuses (F9 or F10) is blown on the MCB");
		defineError("ErrMainsFreq", 0x2082, 		"E13: Mains frequency is outside acceptable range (< 47 or >63 Hz).  ");
		defineError("ErrGround", 0x208c, 		"E14: IPS heatsink temperature measurement sensor error.  ");
		defineError("ErrHeatSink", 0x2096, 		"E15: IPS heatsink running too hot on MCB (heatsink not attached properly to electronics box).  ");
		// Raw 0x40a0 gives 0xa0 = 160. The sub-entries that follow take 161 and 162 from 0x40a1
		// and 0x40a2.
		defineError("ErrScaler", 0x40a0, 		"E16: Attached scaler electronics is of new type.  ");
		defineError("ErrScalerMCB", 0x40a1, 	"E16.1: Attached scaler electronics is of new type.  New type of scaler electronics is attached to MCB");
		defineError("ErrScalerMUX", 0x40a2, 	"E16.2: Attached scaler electronics is of new type.  New type of scaler electronics is attached to IMUX");
		defineError("ErrPanel1Type", 0x20bf, 	"E19.1: Control panel is of new type, update software on MCB.  Control panel in branch 1 is of new type");
		defineError("ErrPanel2Type", 0x20c0, 	"E19.2: Control panel is of new type, update software on MCB.  reserved (Control panel in branch 2 is of new type)");
		defineError("ErrKeybStuck1", 0x20c9, 	"E20.1: Control panel key is stuck during selftest.  ");
		defineError("ErrKeybStuck2", 0x20ca, 	"E20.2: Control panel key is stuck during selftest.  ");
		// Raw 0x40e6 gives 0xe6 = 230. Its top bits 0x4000 are dropped like the 0x2000 of
		// neighbouring entries.
		defineError("ErrLCBulbBlown", 0x40e6, "E23: Polymerization (light curing) light bulb is overheated, blown, or not in the socket.  ");
		defineError("ErrLCTooHot", 0x20f0, 		"E24: reserved  ");
		defineError("ErrLCWrongMux", 0x40fa, 	"E25: Satelec mini L.E.D. polymerization light requires IMUX PCB version F or later.  ");
		defineError("ErrRecogRef", 0x4119, 		"E28.1: Error in instrument hose identification system in IMUX.  Reference resistor signal out of bounds");
		defineError("ErrInstRecog", 0x411a, 		"E28.2: Error in instrument hose identification system in IMUX.  Active instrument signal out of bounds");
		defineError("ErrSyrRecog", 0x411b, 		"E28.3: Error in instrument hose identification system in IMUX.  Syringe signal out of bounds");
		defineError("ErrRecogRefI", 0x411c, 		"E28.4: Error in instrument hose identification system in IMUX.  Hose ID out of bounds");
		defineError("ErrFiberlight", 0x2122, 	"E29: Voltage error in fibre light power supply in IMUX.  ");
		// Raw 0x4141 gives 0x141 = 321. Bit 8 lies within the low ten bits, so it survives the
		// mask.
		defineError("ErrInstrMuxComm", 0x4141, "E32.1: Error in serial communication between MCB and IMUX.  IMUX is not responding. IMUX cable disconnected or failure in cable or IMUX");
		defineError("ErrInstrMuxType", 0x4142, 	"E32.2: Error in serial communication between MCB and IMUX.  IMUX software is not compatible (IMUX is of new type), with the MCB software.");
		defineError("ErrInstrMuxData", 0x4143, 	"E32.3: Error in serial communication between MCB and IMUX.  IMUX data error (cable short circuit) (data low all the time)");
		defineError("ErrInstrMuxCSum", 0x4144, 	"E32.4: Error in serial communication between MCB and IMUX.  IMUX communication error (checksum or parity) (1 sec timeout)");
		defineError("ErrInstrMuxOld", 0x4145, 	"E32.5: Error in serial communication between MCB and IMUX.  Wrong IMUX type or wrong unit type, see service mode 100 and 103.");
		defineError("ErrInstrV1Short", 0x414b, 	"E33.1: IMUX output short circuit (valve or wire short circuit).  Syringe select valve open circuit");
		defineError("ErrInstrV2Short", 0x414c, 	"E33.2: IMUX output short circuit (valve or wire short circuit).  Instrument 1 select valve open circuit");
		defineError("ErrInstrV3Short", 0x414d, 	"E33.3: IMUX output short circuit (valve or wire short circuit).  Instrument 2 select valve open circuit");
		defineError("ErrInstrV4Short", 0x414e, 	"E33.4: IMUX output short circuit (valve or wire short circuit).  Instrument 3 select valve open circuit");
		defineError("ErrInstrV5Short", 0x414f, 	"E33.5: IMUX output short circuit (valve or wire short circuit).  Instrument 4 select valve open circuit");
		defineError("ErrInstrVEShort", 0x4150, 	"E33.6: IMUX output short circuit (valve or wire short circuit).  reserved");
		defineError("ErrInstrPr1Short", 0x4151, 	"E33.7: IMUX output short circuit (valve or wire short circuit).  Drive/Cooling air valve open circuit");
		defineError("ErrInstrPr2Short", 0x4152, 	"E33.8: IMUX output short circuit (valve or wire short circuit).  Air coolant valve circuit");
		defineError("ErrInstrPr3Short", 0x4153, 	"E33.9: IMUX output short circuit (valve or wire short circuit).  Water coolant valve circuit");
		// Raw 0x2154 gives 0x154 = 340. The next entry, 0x2155, gives 341, so the two lookups stay
		// distinct.
		defineError("ErrInstrPrSen", 0x2154, 	"E34: Not used or not in the manuals.  Cable to the pressure sensor is loose");
		defineError("ErrInstrV1Open", 0x2155, 	"E34.1: IMUX output open-circuit (valve or wire open-circuit).  Syringe select valve open circuit");
		defineError("ErrInstrV2Open", 0x4156, 	"E34.2: IMUX output open-circuit (valve or wire open-circuit).  Instrument 1 select valve open circuit");
		defineError("ErrInstrV3Open", 0x4157, 	"E34.3: IMUX output open-circuit (valve or wire open-circuit).  Instrument 2 select valve open circuit");
		defineError("ErrInstrV4Open", 0x4158, 	"E34.4: IMUX output open-circuit (valve or wire open-circuit).  Instrument 3 select valve open circuit");
		defineError("ErrInstrV5Open", 0x4159, 	"E34.5: IMUX output open-circuit (valve or wire open-circuit).  Instrument 4 select valve open circuit");
		defineError("ErrInstrVEOpen", 0x215a, 	"E34.6: IMUX output open-circuit (valve or wire open-circuit).  reserved");
		defineError("ErrInstrPr1Open", 0x215b, 	"E34.7: IMUX output open-circuit (valve or wire open-circuit).  Drive/Cooling air valve open circuit");
		defineError("ErrInstrPr2Open", 0x215c, 	"E34.8: IMUX output open-circuit (valve or wire open-circuit).  Air coolant valve circuit");
		defineError("ErrInstrPr3Open", 0x215d, 	"E34.9: IMUX output open-circuit (valve or wire open-circuit).  Water coolant valve circuit");
		// Raw 0x215f gives 0x15f = 351. The four sensor entries take consecutive keys 351 to 354.
		defineError("ErrDAirLow", 0x215f, 		"E35.1: IMUX pressure sensor offset error (signal outside range).  Drive/Cooling air pressure sensor output <0.2V");
		defineError("ErrSAirLow", 0x2160, 		"E35.2: IMUX pressure sensor offset error (signal outside range).  Air coolant pressure sensor output <0.2V");
		defineError("ErrSWatLow", 0x2161, 		"E35.3: IMUX pressure sensor offset error (signal outside range).  Water coolant pressure sensor output <0.2V");
		defineError("ErrDiffLow", 0x2162, 		"E35.4: IMUX pressure sensor offset error (signal outside range).  Differential pressure sensor output <0.2V");
		defineError("ErrDAirHigh", 0x2169, 		"E36.1: IMUX pressure sensor error (signal voltage too high).  Drive/Cooling air pressure sensor output >5V");
		defineError("ErrSAirHigh", 0x216a, 		"E36.2: IMUX pressure sensor error (signal voltage too high).  Air coolant pressure sensor output >5V");
		defineError("ErrSWatHigh", 0x216b, 		"E36.3: IMUX pressure sensor error (signal voltage too high).  Water coolant pressure sensor output >5V");
		defineError("ErrDiffHigh", 0x216c, 		"E36.4: IMUX pressure sensor error (signal voltage too high).  Differential pressure sensor output >5V");
		defineError("ErrAllSensors", 0x2172, 	"E37: Pressure sensor cable not properly attached to the IMUX.  ");
		defineError("ErrDAirClose", 0x417c, 		"E38: reserved  ");
		defineError("ErrDAirTooLow", 0x4186, 	"E39: Drive (cooling) air valve control servo cannot maintain pressure to instrument.  ");
		defineError("ErrDAirOpenUp", 0x4190, 	"E40: reserved  ");
		defineError("ErrSAirClose", 0x419a, 		"E41: reserved  ");
		defineError("ErrSAirTooLow", 0x41a4, 	"E42: Air coolant (spray air) valve control servo cannot maintain pressure to instrument.  ");
		defineError("ErrSAirOpenUp", 0x41ae, 	"E43: reserved  ");
		defineError("ErrSWatClose", 0x41b8, 		"E44: reserved  ");
		defineError("ErrSWatTooLow", 0x41c2, 	"E45: Water coolant (spray water) valve control servo cannot maintain pressure to instrument.  ");
		defineError("ErrSWatOpenUp", 0x41cc, 	"E46: reserved  ");
		defineError("ErrSuctComm", 0x21d6, 		"E47: Suction tube holder is of new type. Update the MCB software.  ");
		defineError("ErrSuctOld1", 0x21d7, 		"E47.1: Suction tube holder is of new type. Update the MCB software.  Suction holder in branch 1 is of new type");
		defineError("ErrSuctOld2", 0x21d8, 		"E47.2: Suction tube holder is of new type. Update the MCB software.  Suction holder in branch 2 is of new type");
		defineError("ErrNoHolders", 0x21e1, 		"E48.1: Number of attached suction tube holders is wrong.  No suction holders detected");
		defineError("ErrSuctBad1", 0x21eb, 		"E49.1: Suction tube holder cable or electronics is faulty.  Suction holder PCB or its cable is faulty in branch 1");
		defineError("ErrSuctBad2", 0x21ec, 		"E49.2: Suction tube holder cable or electronics is faulty.  Suction holder PCB or its cable is faulty in branch 2");
		// Raw 0x2200 gives 0x200 = 512. Bit 9 is within the low ten bits and is kept.
		defineError("ErrInstrFootComm", 0x2200, 	"E51.2: Cable from the foot control is loose  ");
		defineError("ErrFootStuckDown", 0x2201, 	"E51.3: Foot control pedal was pressed down when dental unit was switched on.  ");
		defineError("ErrFootStuckLeftOrRight", 0x2202, 	"E51.4: Foot control pedal was not at home when dental unit was switched on.  ");
		defineError("ErrFootStuckTopButton", 0x2203, 	"E51.5: Foot control chair control knob was not at home when unit was switched on.  ");
		defineError("ErrInstrFootNew", 0x2208, 	"E52: Foot control is of a new type. Update software on MCB.  ");
		defineError("ErrInstrFootShort", 0x2212, 	"E53: Foot control serial communication (data) failure.  ");
		defineError("ErrInstrFootC0", 0x221c, 	"E54.0: Foot control error.  Unknown error");
		defineError("ErrInstrFootC1", 0x221d, 	"E54.1: Foot control error.  Foot control EEPROM write failure");
		defineError("ErrInstrFootC2", 0x221e, 	"E54.2: Foot control error.  Foot control EEPROM read failure");
		defineError("ErrInstrFootC3", 0x221f, 	"E54.3: Foot control error.  Pedal too far from the sensors, channel A");
		defineError("ErrInstrFootC4", 0x2220, 	"E54.4: Foot control error.  Pedal too far from the sensors, channel B");
		defineError("ErrInstrFootC5", 0x2221, 	"E54.5: Foot control error.  Sensor plate is too much tilted to either side, checksum error");
		defineError("ErrInstrFootC6", 0x2222, 	"E54.6: Foot control error.  Sensor plate is too close to the PCB, channel A");
		defineError("ErrInstrFootC7", 0x2223, 	"E54.7: Foot control error.  Sensor plate is too close to the PCB, channel B");
		defineError("ErrInstrFootC8", 0x2224, 	"E54.8: Foot control error.  Foot control re-trigger error. Calibrate the foot control.");
		defineError("ErrLightWires", 0x2230, 	"E56: OP-light is erroneously connected (bulb and push-button cross-connected).  ");
		defineError("ErrLightAC", 0x223a, 		"E57: reserved  ");
		defineError("ErrLightBulbBroke", 0x2244, 	"E58: Operating light bulb broken.  ");
		defineError("ErrSuctFail1", 0x224f, 		"E59.1: The separator (only D\u00fcrr or Metasys) is reporting an functional error.  Metasys.");
		defineError("ErrSuctFail2", 0x2250, 		"E59.2: The separator (only D\u00fcrr or Metasys) is reporting an functional error.  D\u00fcrr.");
		defineError("ErrSuctPwr", 0x2258, 		"E60: The separator (only D\u00fcrr or Metasys) is not responding or the cable is faulty.  ");
		defineError("ErrSuctOver", 0x2262, 		"E61: The separator is flooded (only Microvac) with too much water.  ");
		defineError("ErrSepType", 0x226c, 		"E62: The newly attached separator is of unknown type. Please update the MCB software.  ");
		defineError("ErrWMSIsInstalled", 0x2277, 	"E63.1: Water Management System error.  If there is WMS installed and there should not be.");
		defineError("ErrWMSNotInstalled", 0x2278, 	"E63.2: Water Management System error.  If there is no WMS found and there should be one installed.");
		defineError("ErrChairSPot", 0x2280, 		"E64: Seat position potentiometer or its cable is faulty or disconnected.  ");
		defineError("ErrChairSeat", 0x228a, 		"E65: Lift motor does not run or no signal from position sensing potentiometer.  ");
		defineError("ErrChairSDir", 0x2294, 		"E66: Lift motor or its position pot cable has a wrong connection.  ");
		defineError("ErrChairRPot", 0x229e, 		"E67: Backrest position potentiometer or its cable is faulty or disconnected.  ");
		defineError("ErrChairRest", 0x22a8, 		"E68: Backrest motor does not run or no signal from position sensing potentiometer.  ");
		defineError("ErrChairRDir", 0x22b2, 		"E69: Backrest motor or its position pot cable has a wrong connection.  ");
		// Raw 0x42d1 gives 0x2d1 = 721, with bits 9, 7, 6, 4 and 0 kept and bit 14 dropped.
		defineError("ErrMainEPROM", 0x42d1, 		"E72.1: Software chip (EPROM or Flash-EPROM) error.  Program (Flash-EPROM) error. Main software is corrupted. Replace Flash- EPROM.");
		defineError("ErrHC11_BOOTINFO_BOOT_SW_CRC_WRONG", 0x22d2, 	"E72.2: Software chip (EPROM or Flash-EPROM) error.  Program (Flash-EPROM) error. Boot software is corrupted. Replace Flash- EPROM.");
		defineError("ErrNoFlash_not_used", 0x22d3, 	"E72.3:   ");
		// Raw 0x82db gives 0x2db = 731. Bit 15 is cleared, so the top-bit value 0x8000 has no
		// effect on the key.
		defineError("ErrHC11EEPROM", 0x82db, 	"E73.1: CPU internal EEPROM error.  EEPROM error, CPU EEPROM erase/program failure, replace CPU");
		defineError("ErrHC11_BOOTINFO_CONFIG_ERROR", 0x82dc, 	"E73.2: CPU internal EEPROM error.  CPU configuration register contents are wrong, replace CPU");
		defineError("ErrHC11EERead_commented_not_used", 0x42dd, 	"E73.3: CPU internal EEPROM error.  CPU EEPROM checksum error");
		defineError("ErrHC11_BOOTINFO_CONFIG_PROGRAMMED", 0x82de, 	"E73.4: CPU internal EEPROM error.  CPU EEPROM checksum programmed. Replace CPU if error occurs often.");
		defineError("ErrExtRAM_not_used", 0x22e5, 	"E74.1: CPU RAM problem.  RAM error, External RAM test failure, replace RAM");
		defineError("ErrHC11RAM_not_used", 0x22e6, 	"E74.2: CPU RAM problem.  CPU RAM test failure, replace CPU");
		defineError("ErrHC11_BOOTINFO_WATCHDOG_RESET", 0x82ef, 	"E75.1: Program structure error, please contact PLANMECA.  CPU error, Watchdog reset");
		defineError("ErrHC11_BOOTINFO_WRONG_OPCODE", 0x82f0, 	"E75.2: Program structure error, please contact PLANMECA.  Illegal OP-code");
		defineError("ErrHC11_BOOTINFO_SWI_HAPPENED", 0x82f1, 	"E75.3: Program structure error, please contact PLANMECA.  Illegal vector");
		defineError("ErrHC11_BOOTINFO_SHORT_POWER_FAIL", 0x82f4, 	"E75.6: Program structure error, please contact PLANMECA.  Mains voltage failure");
		defineError("ErrHC11_BOOTINFO_CLOCK_MON_RESET", 0x82f5, 	"E75.7: Program structure error, please contact PLANMECA.  Clock monitor reset");
		// Raw 0x4316 gives 0x316 = 790. Bits 8 and 9 are both kept.
		defineError("ErrMuxWaterPressurized", 0x4316, 	"E79: Error in communicating with external serial device.  IMUX water pressure cannot be released during WCS cycle.");
		defineError("ErrNoHeadrest", 0x2321, 	"E80.1: Headrest error.  Headrest should be installed but is not found");
		// This puts key 0x322 (802). The same key is put again further down under the same name.
		// Hashtable.put replaces the value, so after the initializer both tables hold the later
		// text for 0x322.
		defineError("ErrHeadrestFound", 0x2322, 	"E80.1: Headrest error.  Headrest should be installed but is not found");
		// Raw 0x2323 gives 0x323 = 803, a key separate from 0x322.
		defineError("ErrHeadrestNearJoyDisabled", 0x2323, 	"E80.2: Headrest error.  Headrest should not be installed but is found");
		defineError("ErrHeadrestFarJoyDisabled", 0x2324, 	"E80.3: Headrest error.  Headrest joystick (dentist side) stuck or cable broken.");
		// Second put for key 0x322. It overwrites the text stored by the earlier line with this
		// name, in both the plain and the HTML table.
		defineError("ErrHeadrestFound", 0x2322, 	"E80.2: Headrest error.  Headrest should not be installed but is found");
		defineError("ErrHeadrestCommError", 0x232b, 	"E81.1: Headrest error.  Headrest communication error");
		defineError("ErrHeadrestWrongSWError", 0x2334, 	"E82: Headrest error.  Headrest has wrong software version.");
		defineError("ErrHeadrestWrongSWErrorFb", 0x2335, 	"E82.1: Headrest error.  MCB Flash has different headrest SW than it is compatible. Change MCB flash chip or upgrade the software.");
		// Raw 0x2385 gives 0x385 = 901. Bits 8 and 9 plus the low byte carry the whole value.
		defineError("ErrNoMotorLight", 0x2385, 	"E90.1: Motorized light error.  Motorized light should be installed but is not found");
		defineError("ErrMotorLightFound", 0x2386, 	"E90.2: Motorized light error.  Motorized light should not be installed but is found");
		defineError("ErrMotorLightCommError", 0x238f, 	"E91.1: Motorized light error.  Motorized light communication error");
		defineError("ErrMotorLightWrongSWError", 0x2398, 	"E92.0: Motorized light error.  Motorized light has wrong software version.");
		// Raw 0x2399 gives 0x399 = 921, the largest error key below 0x1000.
		defineError("ErrMotorLightWrongSWErrorFb", 0x2399, 	"E92.1: Motorized light error.  MCB Flash has different motorized light SW than it is compatible. Change MCB flash chip or upgrade the software.");

		//
		// Service mode codes
		//

		defineServiceMode(-1, "-1::Not in service mode##;;");
		// The HTML copy reads "n.0: </B><I>Main control system</I><B><BR>Disable programming and
		// limit micromotor speed<BR></B>0 - 31 (default = 0)<BR>1 = Instrument programming
		// disabled<BR>..." with one <BR> per two-space gap.
		defineServiceMode(0, "n.0::Main control system##Disable programming and limit micromotor speed;;" +
				"0 - 31 (default = 0)  1 = Instrument programming disabled  2 = Unit programming disabled  " +
				"4 = Chair programming disabled  8 = Micro motor power limited to 50%  " +
				"16 = Bien Air MX preset programming disabled");
		defineServiceMode(1, "n 1::Main control system##Show software version on MCB;;n.nn.n");
		// The two values, 33.0VDC and 28.0...38.0 VDC, are joined across + pieces with a single
		// space, so the HTML copy keeps them on one line.
		defineServiceMode(2, "n 2::Main control system##Show internal unregulated operating voltage;;33.0VDC (\u00b115%), " +
				"28.0...38.0 VDC");
		defineServiceMode(3, "n 3::Main control system##Show output current of IPS;;0.00 - 7.00 A");
		defineServiceMode(4, "n 4::Main control system##Show output voltage of IPS;;00.0 - 33.0 VDC");
		defineServiceMode(5, "n 5::Main control system##Show scaler electronics ID-code;;" +
				"0 = no scaler electronics installed  1 = Amdent  2 = EMS  3 = Satelec  4..7 = reserved");
		defineServiceMode(6, "n 6::Main control system##Show service door switch signal;;" +
				"0 = door closed  1 = door open");
		defineServiceMode(7, "n 7::Main control system##Show mains frequency;;nn.n Hz (cycles/second)");
		defineServiceMode(8, "n 8::Main control system##Show (optional) assistant syringe hose ID;;" +
				"- = no hose connected  0 = not a syringe  nn = syringe ID code");
		defineServiceMode(9, "n 9::Main control system##Show (optional) assistant syringe hose sense signal;;0 - 255");
		defineServiceMode(10, "n 10::Main control system##Show MCB heatsink temperature;;nn \u00b0C (or \u00b0F)");
		defineServiceMode(11, "n.11::Main control system##Enable (optional) water heater;;" +
				"1 = enabled (heating on)  - = enabling (10 second delay)  0 = disabled (no heating, default)");
		defineServiceMode(12, "n.12::Main control system##Set main air valve operation;;" +
				"1 = always on  A = automatic (default)  0 = always off");
		defineServiceMode(13, "n.13::Main control system##Set main water valve operation;;" +
				"1 = always on  A = automatic (default)  0 = always off");
		// No double space occurs where "rinse" meets "(default)" across the + join. The HTML copy
		// therefore keeps "rinse(default)" on the same line as the option before it.
		defineServiceMode(14, "n.14::Main control system##Disable automatic functions in S-position;;" +
				"0 = no water to glass or bowl  1 = bowl rinse only  2 = fill cup only  3 = glass fill, bowl rinse" +
				"(default)");
		// The double spaces between the numbered options become <BR>, so each option of this mode
		// shows on its own HTML line.
		defineServiceMode(15, "n.15::Main control system##Disable error messages;;" +
				"0 = no error messages are displayed  1 = error messages will show (default)  2 = error messages " +
				"relating console arm are not displayed");
		defineServiceMode(16, "n.16::Main control system##Enable factory preset mode;;" +
				"A = perform service mode preset  B = perform user mode preset  " +
				"A very long press = perform factory defaults preset");
		defineServiceMode(17, "n.17::Main control system##Select display units for pressures and temperature;;" +
				"1 = bar (n.nn) and Celsius (default)  2 = kPa (nnn) and Celsius  3 = PSI (nn.n) and Fahrenheit " +
				" 4 = PSI (nn.n) and Celsius");
		defineServiceMode(18, "n.18::Main control system##Factory test;;-");
		defineServiceMode(19, "n 19::Instrument MUX##Show software version of IMUX CPU;;n.nn");
		// The values part starts right after ;; and holds no double space, so its HTML copy stays
		// on one line after "<BR></B>".
		defineServiceMode(20, "n 20::Instrument MUX##Show instrument holder & AUX-input signals;;" +
				"\u00a6 \u00a6\u00a6\u00a6\u00a6\u00a6; \u00a6 =active (on), I =in holder (off)");
		defineServiceMode(21, "n 21::Instrument MUX##Show active instrument hose ID-code;;" +
				"---- = no active instrument selected  nn = ID code  0 = no hose connected");
		defineServiceMode(22, "n 22::Instrument MUX##Show active instrument hose identification signal;;0 - 255");
		defineServiceMode(23, "n 23::Instrument MUX##Show active instrument switch/sensor signal;;0 - 255");
		defineServiceMode(24, "n 24::Instrument MUX##Show console syringe location hose ID-code;;" +
				"0 = no hose, nn = ID code");
		defineServiceMode(25, "n 25::Instrument MUX##Show console syringe location hose identification signal;;" +
				"0 - 255");
		defineServiceMode(26, "n 26::Instrument MUX##Show console syringe switch signal;;0 - 255");
		defineServiceMode(27, "n 27::Instrument MUX##Show IMUX on/off valve signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6 (\u00a6 = on, I = off)");
		defineServiceMode(28, "n 28::Instrument MUX##Show IMUX other output signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6 (\u00a6 = on, I = off)");
		defineServiceMode(29, "n 29::Instrument MUX##Show air / water pressure difference;;" +
				"(\u00b1) n.nn bar; nnn kPa; nn.n PSI");
		defineServiceMode(30, "n 30::Instrument MUX##Show active instrument drive/cooling air pressure;;" +
				"n.nn bar; nnn kPa; nn.n PSI");
		defineServiceMode(31, "n.31::Instrument MUX##Select the service mode navigation type;;" +
				"0 = normal, 2 = accelerated (default)");
		defineServiceMode(32, "n 32::Instrument MUX##Show active instrument spray air pressure;;" +
				"n.nn bar; nnn kPa; nn.n PSI");
		defineServiceMode(33, "n.33::Instrument MUX##Factory test;;");
		defineServiceMode(34, "n 34::Instrument MUX##Show active instrument spray water pressure;;" +
				"n.nn bar; nnn kPa; nn.n PSI");
		defineServiceMode(35, "n.35::Instrument MUX##Factory test;;");
		defineServiceMode(36, "n.36::Instrument MUX##Set mode of IMUX membrane operation;;" +
				"1 = continuously on when unit is idle (default)  0 = off when unit is idle");
		defineServiceMode(37, "n.37::Instrument MUX##Disable turbine contamination prevention system;;" +
				"1 = enabled (factory default)  0 = disabled");
		defineServiceMode(38, "n 38::Instrument MUX##Show internal water or air pressure;;" +
				"A (A) = show internal air pressure  H (B) = show internal water pressure  " +
				"X n.nn bar; X nnn kPa; X nn.n PSI");
		// This literal spans three + pieces. Line breaks in the HTML copy come only from the
		// double spaces inside the pieces, not from the joins.
		defineServiceMode(39, "n.39::Instrument##Set maximum fibre optic and Intracam bulb voltage for selected " +
				"hose type;;---- = no valid hose selected  0 = factory default (nominal voltage)  " +
				"< 0 = decrease max. voltage  > 0 = increase max. voltage");
		defineServiceMode(40, "n.40::Instrument##Fine-adjust bulb voltage for selected polymerization light;;" +
				"---- = no valid light selected  0 = factory default  > 0 = increase voltage  " +
				"< 0 = decrease voltage");
		defineServiceMode(41, "n.41::Instrument##Set fibre optic light turn-off delay for all instruments;;" +
				"nn = seconds; factory default = 30 s.");
		defineServiceMode(42, "n.42::Instrument##Fine-adjust cooling air pressure for selected hose type;;" +
				"---- = no valid hose selected  0 = factory default  < 0 = decrease cooling air pressure  " +
				"> 0 = increase cooling air pressure");
		defineServiceMode(43, "n.43::Instrument##Set mode of foot controlled chip-blow;;" +
				"0 = as auto-chip is programmed  1 = always dry (factory default)  2 = no chip blow");
		defineServiceMode(44, "n.44::Instrument##Fine-adjust drive air pressure for selected hose type;;" +
				"---- = no valid hose selected  0 = factory default  < 0 = decrease drive pressure  " +
				"> 0 = increase pressure");
		defineServiceMode(45, "n 45::Control panel##Show control panel type/AUX input for branch 1 / inset mode: " +
				"Show CP2 Status;;- = no panel found  0 = nurse\u2019s plus panel  1 = doctor\u2019s panel  " +
				"2 = nurse\u2019s panel  3 = doctor\u2019s plus panel, Inset mode: show CP2 Status");
		defineServiceMode(46, "n 46::Control panel##Show control panel type/AUX input for branch 2 / inset mode: " +
				"Show CP2 Status;;- = no panel found  0 = nurse\u2019s plus panel  1 = doctor\u2019s panel  " +
				"2 = nurse\u2019s panel  3 = doctor\u2019s plus panel, Inset mode: show CP2 Status");
		defineServiceMode(47, "n 47::Control panel##Show control panel key code for branch 1;;" +
				"n.- = row, -.n = column");
		defineServiceMode(48, "n 48::Control panel##Show control panel key code for branch 2;;" +
				"n.- = row, -.n = column");
		defineServiceMode(49, "n 49::Control panel##Display test and CP2 information details;;All LEDs turn on");
		defineServiceMode(50, "n 50::Suction holder##Show suction holder type and status for branch 1;;" +
				"n.\u00a6\u00a6\u00a6\u00a6; n=type, \u00a6 = active, I = in holder");
		defineServiceMode(51, "n 51::Suction holder##Show suction holder type and status for branch 2;;" +
				"n.\u00a6\u00a6\u00a6\u00a6; n=type, \u00a6 = active, I = in holder");
		defineServiceMode(52, "n 52::Suction holder##Show left (high volume) suction sensor signal for branch 1;;" +
				"0 - 255");
		defineServiceMode(53, "n 53::Suction holder##Show middle (saliva) suction sensor signal for branch 1;;" +
				"0 - 255");
		defineServiceMode(54, "n 54::Suction holder##Show right (ejector) suction sensor signal for branch 1;;" +
				"0 - 255");
		defineServiceMode(55, "n 55::Suction holder##Show AUX input signal for branch 1;;" +
				"0 - 255");
		defineServiceMode(56, "n 56::Suction holder##Show left (high volume) suction sensor signal for branch 2;;" +
				"0 - 255");
		defineServiceMode(57, "n 57::Suction holder##Show middle (saliva) suction sensor signal for branch 2;;" +
				"0 - 255");
		defineServiceMode(58, "n 58::Suction holder##Show right (ejector) suction sensor signal for branch 2;;" +
				"0 - 255");
		defineServiceMode(59, "n 59::Suction holder##Show AUX input signal for branch 2;;" +
				"0 - 255");
		defineServiceMode(60, "n 60::Foot control##Show software version in Foot Control CPU;;" +
				"n.nn");
		defineServiceMode(61, "n 61::Foot control##Show foot control switch signals;;" +
				"\u00a6\u00a6 \u00a6 \u00a6\u00a6\u00a6\u00a6;   JA, JB, AUX, A, B, C, D");
		defineServiceMode(62, "n 62::Foot control##Show pedal horizontal position coordinate;;" +
				"\u00b1255 (horizontal centre = 0)");
		defineServiceMode(63, "n 63::Foot control##Show pedal vertical position coordinate;;" +
				"\u00b1100 (vertical midway = 0)");
		defineServiceMode(64, "n 64::Foot control##Show left side sensor signal (unprocessed);;" +
				"nnnn");
		defineServiceMode(65, "n 65::Foot control##Show right side sensor signal (unprocessed);;" +
				"nnnn");
		defineServiceMode(66, "n.66::Foot control##Select foot control pedal operation mode;;" +
				"0 = normal (default)  1 = instrument control with vertical movement  2 = reversing of " +
				"micromotor rotation is done with foot control  3 = reversing of micromotor rotation is done with " +
				"foot control");
		defineServiceMode(67, "n.67::Foot control##Disable foot control pedal extra functions;;" +
				"1 = normal (all features, default)  0 = no extra functions");
		defineServiceMode(68, "n.68::Foot control##Disable automatic chair positions (A, B, C, D) from foot control;;" +
				"0 = manual control on, automatic positions off  1 = normal (all features, default)  " +
				"2 = both chair controls off");
		// The documented value is a sum of flags. The text is stored as is; nothing here parses or
		// checks numbers.
		defineServiceMode(69, "n.69::Foot control##Momentary spray mode / spray with foot control mode;;" +
				"Value is a sum of numbers below:  8 = Adjustable Jaw Water for Scalers, " +
				"4 = Momentary Spray Disabled, 2 = Instrument Selection With Foot Controller Disabled, 1 = " +
				"Momentary Spray Water On(for other instruments than scalers)  [default = 4]");
		defineServiceMode(70, "n 70::Operating light##Show operating light button signal;;" +
				"0 = button released  1 = button pressed");
		defineServiceMode(71, "n.71::Operating light##Set OP-light maximum voltage;;" +
				"nn.n VAC (default 18.5)");
		defineServiceMode(72, "n.72::Operating light##Disable OP-light automatic turn off/on with chair;;" +
				"1 = synchronized with chair (default)  0 = completely independent");
		defineServiceMode(73, "n.73::Operating light##Disable OP-light automatic dimming with instrument console " +
				"curing lights (not curing light in suction holder);;0 = completely independent  1 = automatic " +
				"dimming, light returns to initial brightness when the polymerization cycle is stopped (default)  " +
				"2 = automatic dimming, light returns to initial brightness when an another instrument is selected " +
				"or operating light key is used.");
		defineServiceMode(74, "n.74::Operating light##Disable OP-light dimming function from its button;;" +
				"0 = dimmer function disabled from OP-light push-button  1 = dimmer function enabled (default)  " +
				"2 = dimmer function disabled from control panel button  3 = dimmer function disabled");
		defineServiceMode(75, "n 75::Patient chair##Show emergency stop switch signal;;" +
				"1 = emergency stop plate activated  0 = normal");
		defineServiceMode(76, "n.76::Patient chair##Show lift mechanism position sensor signal;;" +
				"nnn");
		defineServiceMode(77, "n.77::Patient chair##Show backrest mechanism position sensor signal;;" +
				"nnn");
		defineServiceMode(78, "n.78::Patient chair##Select S position function mode;;" +
				"0 = previous position remains in memory when you drive from the spit position to an automatic " +
				"position (S key indicator light ON) (default)  1 = previous position is cleared from the memory " +
				"when you drive from the spit position to an automatic position (S key indicator light OFF)");
		defineServiceMode(79, "n.79::Patient chair##Lift mechanism position sensor calibration mode;;" +
				"L-_ turn axle counterclockwise  L-- ok  L-\u2013 turn axle clockwise");
		defineServiceMode(80, "n.80::Patient chair##Backrest mechanism position sensor calibration mode;;" +
				"b-_ turn axle counteclockwise  b-- ok  b-\u2013 turn axle clockwise");
		defineServiceMode(81, "n 81::Separator and suction system##Show type of installed suction system;;" +
				"0 = Wet (or no) suction system  1 = Microvac II (Planmeca) or D\u00fcrr CS1  " +
				"2 = D\u00fcrr CAS1 or Combi  3 = Metasys  4 = D\u00fcrr VSA  5 - 7 = reserved");
		defineServiceMode(82, "n.82::Separator and suction system##Set suction motor turn-off delay;;" +
				"mm.ss = minutes.seconds  Cont = Continuously on (default 00.03 = 3 seconds)");
		defineServiceMode(83, "n.83::Separator and suction system##Set number of suction hoses / disable suction " +
				"system;;0 = no suction system in unit  1 = one suction hose only  2 = two hoses (default)  " +
				"3 = three hoses (maximum)");
		defineServiceMode(84, "n.84::Separator and suction system##Set type of extra assistant instrument;;" +
				"0 = no extra assistant instrument  1 = assistant\u2019s syringe  2 = water operated saliva ejector " +
				" 3 = assistant\u2019s syringe and water operated saliva ejector  4 = PM Starlight LED " +
				"polymerization light  5 = assistant\u2019s syringe and PM Starlight  " +
				"6 = water operated saliva ejector and PM Starlight  " +
				"7 = assistant\u2019s syringe, water operated saliva ejector and PM Starlight");
		defineServiceMode(85, "n 85::Direct I/O##Show IC36 output signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6");
		defineServiceMode(86, "n 86::Direct I/O##Show IC37 output signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6");
		defineServiceMode(87, "n 87::Direct I/O##Show IC29 driver signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6");
		defineServiceMode(88, "n 88::Direct I/O##Show IC31 driver signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6");
		defineServiceMode(89, "n 89::Direct I/O##Show IC14 input signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6");
		defineServiceMode(90, "n 90::Direct I/O##Show IC16 input signals;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6");
		defineServiceMode(91, "n 91::Direct I/O##Show port A outputs (IC4);;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6");
		defineServiceMode(92, "n 92::Direct I/O##Show port A inputs (IC4);;" +
				"\u00a6\u00a6\u00a6");
		defineServiceMode(93, "n.93::Other##Adjustment of the duration of the spray water impulse;;" +
				"0 - 20, default = 1");
		defineServiceMode(94, "n.94::Other##Set syringe fibre optic light voltage;;" +
				"0 - 4 V, default = 3.7 V");
		defineServiceMode(95, "n.95::Other##Set spray water impulse pressure;;" +
				"0 - 30, default = 15");
		defineServiceMode(96, "n.96::Other##RPM display / Enable low speed function for rotating instruments " +
				"(Optional Plus package);;0 = RPM disabled / low speed function disabled  1 = RPM disabled / low " +
				"speed function enabled  2 = RPM enabled / low speed function disabled  3 = RPM enabled / low " +
				"speed function enabled");
		defineServiceMode(97, "n.97::Other##Set suction system cleaning time;;" +
				"0 sec. - 20 min, default = 2 min");
		defineServiceMode(98, "n.98::Other##Select how to freeze Intracam image from foot control;;" +
				"0 = pedal movement has no effect  1 = pedal movement activates door open/nurse call relay " +
				"(video printer freeze)  2 = pedal movement activates serial communication w. Dimaxis (default) " +
				"(pedal to the left = toggle freeze/unfreeze image, pedal to the right = save image)  " +
				"3 = pedal movement activates relay and serial communication (1 + 2)  4 - 7 are the same as 0 - 3 " +
				"but the pedal operation is vertical.");
		defineServiceMode(99, "n.99::Other##Instrument hose flushing operation: disable HE 99 message;;" +
				"0 = HE 99 is not displayed (default)  1 = HE 99 will show, but does not affect the unit functions  " +
				"2 = HE 99 will show and the long flushing must be performed.");
		// Each double space before a numbered option becomes a <BR>, so the HTML copy lists the
		// options one per line.
		defineServiceMode(100, "n.100::Other##Select dental unit type;;" +
				"0 = Prostyle Compact unit without chair  1 = Prostyle Compact unit  " +
				"2 = Prostyle Compact WE\u2019S unit  3 = reserved for future use  " +
				"4 = Compact e  5 = Compact i without chair  6 = Compact i  " +
				"7 = Compact e with swivel position recognition  ---- = unit type not selected");
		defineServiceMode(101, "n.101::Other##Interrupt waterline cleaning operation;;" +
				"0 = normal operation (default)  1-6 = waterline cleaning operation on");
		defineServiceMode(102, "n.102::Other##Disable dry spray mode when using Plus Package;;" +
				"0 = dry spray mode enabled (default)  1 = dry spray mode disabled (Plus package signal tones)  " +
				"2 = dry spray mode disabled (Normal signal tones)");
		defineServiceMode(103, "n 103::Other##Show the dental unit type ;;" +
				"First digit shows type of Main PCB:  2 = Compact i  Second digit shows IMUX version:  " +
				"0 = no IMUX  1 = IMUX PCB version E or older  2 = IMUX PCB version F-G (1.08.x)  " +
				"3 = IMUX PCB version F-G (1.09.x or 1.10.x)  4 = IMUX PCB version H or never  Third digit shows " +
				"dental unit type:  0 = Prostyle Compact  1 = Compact e  2 = Compact i  Fourth digit shows patient " +
				"chair type:  0 = no patient chair  1 = Prostyle Compact chair without legrest or legrest up  " +
				"2 = Prostyle chair with legrest down  3 = WE\u2019S lifter  4 = Compact e chair  " +
				"5 = Compact i chair with fixed legrest; or automatic legrest up  " +
				"6 = Compact i chair with 510 automatic legrest; in automatic state  " +
				"7 = Compact i chair with 460 automatic legrest; in automatic state  " +
				"8 = Compact e with swivel position recognition and fixed legrest  " +
				"9 = Compact e with swivel position recognition and automatic legrest  " +
				"A = Compact e swivelled to 90\u00b0 with automatic legrest");
		defineServiceMode(104, "n.104::Other##Instrument multiplexer additional water valve control;;" +
				"0 = disabled (default)  1 = reserved for factory use  2 = enabled  A = automatic");
		defineServiceMode(105, "n.105::Other##Enable/disable instrument places;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6 ( = all instrument places enabled, default)");
		// Mode 106 is never defined, so getServiceModeText(106, ...) returns null. The keys go
		// from 105 to 107.
		defineServiceMode(107, "n.107::Other##Triggering level of Er45 adjustment;;1..17 (17 = default)");
		defineServiceMode(108, "n.108::Other##Stopping delay for instrument spray air;;0..15 (4 = default)");
		defineServiceMode(109, "n.109::Other##Unit type setting to enable or disable the IMUX and the door features;;" +
				"0 = Compact i  1 = Compact e  28 = Cart  31 = Independent Cart  44 = no Instrument Console");
		defineServiceMode(110, "n 110::New main control board##Show IC39 outputs;;For factory use");
		defineServiceMode(111, "n 111::New main control board##Show inputs IN3 (IC39);;For factory use");
		defineServiceMode(112, "n 112::New main control board##Show inputs IN4;;For factory use");
		defineServiceMode(113, "n 113::New main control board##Show side delivery arm emergency switches " +
				"signals;;---- = no side delivery arm DxUy  x = downwards switch  y = upwards switch  0 = switch " +
				"not activated  1 = switch activated");
		defineServiceMode(114, "n 114::New main control board##Show bowl position;;" +
				"0 = bowl not in rest position  1 = bowl in rest position");
		defineServiceMode(115, "n 115::New main control board##Show glass identification signal;;" +
				"0 = glass is not in holder  1 = glass is in holder");
		defineServiceMode(116, "n.116::New main control board##Select glass filling mode;;" +
				"0 = no identification  1 = glass identification activated (default)  2 = automatic glass filling");
		defineServiceMode(117, "n 117::New main control board##Show active time of drive air pulse width " +
				"modulation;;For factory use");
		defineServiceMode(118, "n 118::New main control board##Show active time of spray water pulse width " +
				"modulation;;For factory use");
		defineServiceMode(119, "n 119::New main control board##Show active time of spray air pulse width " +
				"modulation;;For factory use");
		defineServiceMode(120, "n 120::New main control board##Show active instrument power consumption;;" +
				"nn W");
		defineServiceMode(121, "n.121::New main control board##Select the length of the automatic legrest;;" +
				"0 = 510 (default)  1 = 460  2 = 390");
		defineServiceMode(122, "n.122::New main control board##Armrest selection;;" +
				"0 = armrests deselected  1 = armrests selected (default)");
		defineServiceMode(123, "n.123::New main control board##Factory test;;-");
		defineServiceMode(124, "n.124::New main control board##Set the type of Compact i;;0, 1");
		defineServiceMode(125, "n 125::Water Management System##Show Water management system status;;nnn");
		defineServiceMode(126, "n 126::Water Management System##Show Water management system inputs and outputs;;" +
				"\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6\u00a6");
		// The values part after ;; is empty, so the HTML copy ends in "<BR></B>" with nothing
		// after it.
		defineServiceMode(127, "n.127::Water Management System##Water management system water flow adjustment;;");
		defineServiceMode(128, "n.128::Water Management System##Fake pressure sensor readings;;" +
				"0 = normal  1 = fake pressure readings");
		defineServiceMode(129, "n.129::New main control board##Adjustment of the upper limit of pre-programmed " +
				"chair positions;;");
		defineServiceMode(130, "n.130::New main control board##Disable WCS;;" +
				"0 = WCS in use (default)  1 = Starting of WCS disabled  2 = WCS totally disabled");
		defineServiceMode(131, "n.131::New main control board##WCS: adjustment of the syring cleaning solution " +
				"filling time;;20 - 180, (default = 40)");
		defineServiceMode(132, "n.132::New main control board##Disable beeper sounds;;" +
				"0 = beeper on (default)  1 = beeper disabled");
		defineServiceMode(133, "n.133::New main control board##Operating light mode;;" +
				"0 = not installed (even buttons do not work)  1 = installed (no errors from bulb burned out) " +
				"(default)  2 = installed with errors from bulb burned out (shows E 58) 3 = Single LED Operation " +
				"Light");
		defineServiceMode(134, "n.134::New main control board##Motorized headrest;;" +
				"0 = not installed (will show error E80.2 if it is installed)  1 = installed (will show E80.1 if " +
				"it is not installed)  2 = automatic recognition of headrest (default)");
		// Here some double spaces straddle the + joins: a piece ending in two spaces, followed by
		// the next piece, still yields a <BR>. The break depends on the joined string, not on
		// where the pieces split.
		defineServiceMode(135, "n.135::New main control board##WMS operation;;" +
				"0 = disabled totally (no operation, no error messages)  " +
				"1 = not installed (will show error E63.1 if it is installed)  " +
				"2 = installed (will show error E63.2 if it is not installed)  " +
				"3 = automatic WMS recognition. Default is 3 (automatic WMS recognition).");
		defineServiceMode(136, "n.136::New main control board##Disabling headrest automatic positions;;" +
				"0 = not disabled (default)  1 = disabled");
		// The literal contains a backslash before "Note!". That character is only input to
		// replaceAll; the replacement strings contain no $ or backslash, so they are inserted
		// literally.
		defineServiceMode(137, "n.137::New main control board##Bowl and Cup holder detection and safety setting;;" +
				"0 = do not notice cup fill and cuspidor rinse valves  1 = notice the valves automatically " +
				"(default)  \\Note! Bowl installation affects to the chair driving safety features");
		defineServiceMode(138, "n.138::New main control board##Simulation system type;;" +
				"0 = IDSS - Interactive Digital Simulation System  " +
				"1 = ASW-1 - Advanced Simulation Workplace Single (Main Valves are in normal use)  " +
				"2 = ASW-N - Advanced Simulation Workplace (Main Valves are not in use)");
		defineServiceMode(139, "n.139::New main control board##Time of long instrument flushing;;" +
				"2...9 minutes  2 = default");
		defineServiceMode(140, "n.140::New main control board##Suction valve closing delay;;" +
				"0...3 seconds  0 = default");
		defineServiceMode(141, "n.141::3-series##Spray Water Pressure Calibration;;" +
				"0...50 (22=default, note! Is auto calibrated if instrument is selected while entering to the " +
				"setting mode)");
		defineServiceMode(142, "n.142::3-series##Automatic Instrument Flush setting;;" +
				"0 = Automatic Instrument Flush Disabled, 1 = Automatic Instrument Flush Enabled");
		defineServiceMode(143, "n.143::Foot control##Classic type of Foot Controller Extra Button Functionality;;" +
				"Do not set other values than the values listed below: 1 = Button use for Suction Ejector when " +
				"unit in Idle(default) 2 = Button changes Motorized Headrest Mode when unit in Idle 4 = Button use " +
				"for IntraCam Freeze/Save 8 = Button use for Micro Motor Reverse 9 = Button use for Suction Ejector " +
				"when unit in Idle(default) + Button use for Micro Motor Reverse 10 = Button changes Motorized " +
				"Headrest Mode when unit in Idle + Button use for Micro Motor Reverse");
		defineServiceMode(144, "n.144::Foot control##Sovereign type of Foot Control Button(Left Knob up Functionality);;" +
				"0 = No functionality 1 = Suction ejectot on/off 2 = Headrest mode selection " +
				"3 = Scaler power/working mode selection 4 = Intracam or PC Connected camera freeze/save " +
				"5 = Micromotor Reverse");
		defineServiceMode(145, "n.145::Foot control##Sovereign type of Foot Control Button(Left Knob down Functionality);;" +
				"0 = No functionality 1 = Suction ejectot on/off 2 = Headrest mode selection " +
				"3 = Scaler power/working mode selection 4 = Intracam or PC Connected camera freeze/save " +
				"5 = Micromotor Reverse");
		defineServiceMode(146, "n.146::Foot control##Sovereign type of Foot Control Button(Right Knob up Functionality);;" +
				"0 = No functionality 1 = Suction ejectot on/off 2 = Headrest mode selection " +
				"3 = Scaler power/working mode selection 4 = Intracam or PC Connected camera freeze/save " +
				"5 = Micromotor Reverse");
		defineServiceMode(147, "n.147::Foot control##Sovereign type of Foot Control Button(Right Knob down Functionality);;" +
				"0 = No functionality 1 = Suction ejectot on/off 2 = Headrest mode selection " +
				"3 = Scaler power/working mode selection 4 = Intracam or PC Connected camera freeze/save " +
				"5 = Micromotor Reverse");
		defineServiceMode(148, "n.148::Foot control##CP2 Message view option;;" +
				"0 = Hide error message details 1 = Show error messages with detailled information ");
		// Modes 149 and 153 to 199 are absent. The next defined key after 152 is 200.
		defineServiceMode(150, "n.150::Suction Tube Cleaning System##STCS Calibration;;" +
				"15...255 seconds, Automatic calibration in set mode if STCS Start was pressed");
		defineServiceMode(151, "n.151::Suction Tube Cleaning System##STCS Hardware Test;;" +
				"For factory use");
		// The label has a space after the dot. Lookups use the int 152, so the label text does not
		// affect retrieval.
		defineServiceMode(152, "n. 152::Suction Tube Cleaning System##STCS Orotol Bleed and Calibration;;");
		defineServiceMode(200, "n 200::3-series##Boot information bits;;For factory use");
		defineServiceMode(201, "n 201::3-series##Boot software checksum;;For factory use");
		defineServiceMode(202, "n 202::3-series##Main software checksum;;For factory use");
		defineServiceMode(203, "n.203::3-series##Processor watchdog test. Restarts the dental unit with error E 75.1.;;");
		defineServiceMode(204, "n.204::3-series##Processor reset test. Restarts the dental unit without errors.;;");
		defineServiceMode(205, "n.205::3-series##Lifter height calibration in millimetres (mm);;");
		defineServiceMode(206, "n.206::3-series##Backrest angle calibration in degrees (deg);;");
		defineServiceMode(207, "n 207::3-series##Headrest length in millimetres (mm) in relation to calibration " +
				"point and virtual origo point;;");
		defineServiceMode(208, "n 208::3-series##Headrest height in millimetres (mm) in relation to backrest " +
				"zero-level and virtual origo point;;");
		defineServiceMode(209, "n 209::3-series##Headrest angle in degrees (deg) in relation to backrest angle " +
				"and virtual origo point;;");
		defineServiceMode(210, "n.210::3-series PlanLink##Enable PlanLink communications;;" +
				"0 = classic IntraCam communcation (Dimaxis) and/or Planmeca Chair control communication " +
				"(default)  1 = fast bi-directional PlanLink  communcation");
		// Another sum-of-flags description stored verbatim. Each two-space gap becomes a <BR> in
		// the HTML copy.
		defineServiceMode(211, "n.211::3-series PlanLink##PlanLink remote operation locked features;;" +
				"Value is a sum of numbers below:  1 = lock going to service modes  2 = lock programming  " +
				"4 = lock whole keypad usage  8 = lock all chair drive  16 = PlanLink is in read-only mode  " +
				"[default = 8]");
		defineServiceMode(212, "n.212::3-series PlanLink##Dental unit locally locked features when unit is started up;;" +
				"Value is a sum of numbers below:  1 = lock going to service modes  2 = lock programming  " +
				"4 = lock whole keypad usage  8 = lock all chair drive  16 = lock suction hoses  " +
				"32 = instrument selection  64 = lock instrument driving/operation/usage  [default = 0]");
		defineServiceMode(300, "n 300::Headrest##Headrest communication status;;");
		defineServiceMode(301, "n.301::Headrest##Headrest software major version;;");
		defineServiceMode(302, "n.302::Headrest##Headrest software minor version;;");
		defineServiceMode(303, "n.303::Headrest##Upgrade headrest software;;");
		defineServiceMode(304, "n.304::Headrest##Headrest manual angle rotation speed;;" +
				"Min = 0, Max = 15  Default = 6  Larger value is faster");
		defineServiceMode(305, "n.305::Headrest##Headrest manual height movement speed ;;" +
				"Min = 0, Max = 15  Default = 6  Larger value is faster");
		defineServiceMode(306, "n.306::Headrest##Headrest manual length movement speed ;;" +
				"Min = 0, Max = 15  Default = 10  Larger value is faster");
		defineServiceMode(307, "n.307::Headrest##Headrest automatic movement speed;;" +
				"Min = 0, Max = 15  Default = 6  Larger value is faster");
		defineServiceMode(308, "n.308::Headrest##Headrest length current limit value ;;" +
				"Min = 0, Max = 15  Default = 11  Larger value = needs more current (force) to stop");
		defineServiceMode(309, "n.309::Headrest##Headrest joint 2 closing gap stopping term value;;" +
				"Min = 0, Max = 15  Default = 0  Larger value = stops less easy, might be needed to increase when " +
				"using faster speeds");
		defineServiceMode(310, "n.310::Headrest##Headrest joint 2 (near cushion) ADC-value;;" +
				"528 -908");
		defineServiceMode(311, "n.311::Headrest##Headrest joint 1 (near backrest) ADC-value;;" +
				"85 - 477");
		defineServiceMode(312, "n.312::Headrest##Headrest length ADC-value;;" +
				"178 - 954");
		defineServiceMode(313, "n 313::Headrest##Headrest joint 2 (near cushion) drive WITHOUT limits and " +
				"potentiometer in Set mode;;Displays text \u201cH2- \u201d on the display in Set mode");
		defineServiceMode(314, "n 314::Headrest##Headrest joint 1 (near backrest) drive WITHOUT limits and " +
				"potentiometer in Set mode;;Displays text \u201cH1- \u201d on the display in Set mode");
		defineServiceMode(315, "n 315::Headrest##Headrest length calibration;;");
		defineServiceMode(316, "n 316::Headrest##Headrest joystick directions and buttons;;");
		defineServiceMode(317, "n 317::Headrest##Potentiometer select line test;;");
		defineServiceMode(318, "n.318::Headrest##As service mode n.18 but only headrest endurance test;;" +
				"For factory use.");
		defineServiceMode(319, "n 319::Headrest##As service mode n.18 but chair and headrest endurance tests;;" +
				"For factory use.");
		defineServiceMode(320, "n.320::Headrest##Headrest right joystick horizontal ADC-value;;");
		defineServiceMode(321, "n.321::Headrest##Headrest right joystick vertical ADC-value;;");
		defineServiceMode(322, "n.322::Headrest service modes##Headrest left (cabinet side) joystick horizontal " +
				"ADC-value;;");
		defineServiceMode(323, "n.323::Headrest##Headrest left (cabinet side) joystick vertical ADC-value;;");
		defineServiceMode(324, "n.324::Instrument##Factory use only (Instrument durability test);;");
		defineServiceMode(400, "n 400::Motorized operating light##Motorized operating light communication status;;" +
				"Please see the manual");
		defineServiceMode(401, "n.401::Motorized operating light##Shows the major software version used on the " +
				"motorized light PCB;;Set mode: Shows the major software version on the MCB software chip " +
				"(can be upgraded to motorized light PCB)");
		defineServiceMode(402, "n.402::Motorized operating light##Shows the minor software version used on the " +
				"motorized light PCB;;Set mode: Shows the minor software version on the MCB software chip " +
				"(can be upgraded to motorized light PCB)");
		defineServiceMode(403, "n.403::Motorized operating light##Upgrade motorized light software;;Press the Set " +
				"button to upgrade the software on the motorized operating light PCB into version that is on " +
				"the MCB software chip");
		defineServiceMode(404, "n.404::Motorized operating light##Rotation speed of the manual tilt;;" +
				"min = 0, max = 255, default = 96. Bigger value = faster speed");
		defineServiceMode(405, "n.405::Motorized operating light##Speed of the manual length drive;;" +
				"min = 0, max = 255, default = 96. Bigger value = faster speed");
		defineServiceMode(406, "n.406::Motorized operating light##Speed of the automatic drive;;" +
				"min = 0, max = 255, default = 96. Bigger value = faster speed");
		defineServiceMode(410, "n.410::Motorized operating light##Joint 1 ADC value;;" +
				"Typical value between 380 to 835. After pressing the Set key the joint can be driven");
		defineServiceMode(411, "n.411::Motorized operating light##ADC value of the motorized light length;;" +
				"Typical value between 35 and 885. After pressing the Set key the length can be driven");
		defineServiceMode(412, "n.412::Motorized operating light##Joint 1 drive without limits and potentiometer " +
				"in Set mode;;L1 is shown on the Set mode display");
		defineServiceMode(413, "n.413::Motorized operating light##Calibration of the motorized operating light " +
				"position sensor;;Please see the manual");
		defineServiceMode(414, "n.414::Motorized operating light##Tune joint 1 ADC offset (calibration fine " +
				"tuning);;Not available at the moment");
		defineServiceMode(415, "n.415::Motorized operating light##Tune length ADC offset;;Please see the manual");
		defineServiceMode(418, "n.418::Motorized operating light##Motorized light endurance test;;Factory use only");
		defineServiceMode(419, "n.419::Motorized operating light##Combo endurance test;;Factory use only");
		// Key 999 is the largest service mode number defined. Lookups above it, or between the
		// defined blocks, return null.
		defineServiceMode(999, "n.999::New main control board##Main program loop speed;;For factory use");
		
		//
		// Flush report codes
		//
		
		defineFlush(0x01, "Waterline cleaning operation started");
		defineFlush(0x08, "Waterline cleaning operation finished");
		defineFlush(0x63, "Suction line cleaning started");
		defineFlush(0x64, "Suction line cleaning finished");
		defineFlush(0x6e, "Short insrument flush finished");
		defineFlush(0x6f, "Long insrument flush finished");
		// 0x01 and 0x08 are put again with the same text as above. The later put replaces the
		// value, so lookups return the same strings.
		defineFlush(0x01, "Waterline cleaning operation started");
		defineFlush(0x08, "Waterline cleaning operation finished");
		// 0x0b is a separate key that carries the same text as 0x08.
		defineFlush(0x0b, "Waterline cleaning operation finished");
		defineFlush(0x0d, "Insrument flushing operation started");
		defineFlush(0x0f, "Insrument flushing operation finished");
	}
	
	//
	// Handle 'DefineError'
	//
	
	static void defineError(String name, int rawCode, String text)
	{
		// Derives the key, e.g. 0x4141 & 0x13ff = 0x141 (321) and 0x3065 & 0x13ff = 0x1065. Raw
		// codes that differ only in bits 10, 11 or 13 to 15 land on the same key.
		int code = rawCode & ERROR_CODE_MASK;

		// Hashtable.put replaces any earlier text for the key, so the last define of a key wins.
		// put also throws NullPointerException on a null value, so text must not be null.
		m_ErrorTexts.put(code, text);
		
		// replaceAll treats its first argument as a regex, and two spaces contain no special
		// characters. Matches are taken left to right without overlap: two spaces give one <BR>,
		// three give <BR> plus a space, four give two <BR>.
		String normalized = text.replaceAll("  ", "<BR>");
		// Stored under the same masked key as the plain text, so a plain lookup and an HTML lookup
		// for one key return two forms of the same message.
		m_ErrorTextsHTML.put(code, normalized); 
	}
	
	/**
	 * Looks up an error text by the key defineError stored, without masking here. Passing a raw
	 * code such as 0x3065 finds nothing and returns null, while 0x1065 returns the E1.01 text.
	 * Undefined keys also return null.
	 */
	public static String getDiagnosticText(int code, boolean html)
	{
		// html selects the <BR>-marked copy. Both tables were filled together by defineError, so
		// they hold the same keys.
		if(html)
		{
			return m_ErrorTextsHTML.get(code);
		}

		// Plain text, with the original two-space gaps intact.
		return m_ErrorTexts.get(code);
	}
	
	
	//
	// Handle 'DefineFlush'
	//

	static void defineFlush(int code, String text)
	{
		// No masking and no HTML copy. A repeated code replaces the earlier text, and a null text
		// makes Hashtable.put throw NullPointerException.
		m_FlushTexts.put(code, text);
	}
	
	/**
	 * Returns the text for the exact code given, or null if none was defined. For example, 0x6f
	 * yields the long flush text and 0x02 yields null.
	 */
	public static String getFlushStatusText(int code)
	{
		return m_FlushTexts.get(code);
	}

	//
	// Handle 'DefineHelp'
	//
	
	static void defineHelp(String name, int rawCode, String text)
	{
		// Uses the same masking as defineError. For every help raw code in the initializer this
		// leaves the HE number, e.g. 0x285a keeps only 0x5a = 90.
		int code = rawCode & ERROR_CODE_MASK;
		
		// A later defineHelp with the same masked key overwrites this entry. Hashtable also
		// rejects a null text here with NullPointerException.
		m_HelpTexts.put(code, text);
	
		// Same two-space-to-<BR> rule as for errors, so the HTML breaks sit exactly where the
		// literal has double spaces.
		String normalized = text.replaceAll("  ", "<BR>");
		// Written under the same key right after the plain copy, which keeps the two help tables
		// in step.
		m_HelpTextsHTML.put(code, normalized);
	}
	
	/**
	 * Takes the HE number itself as key, e.g. getHelpText(99, false) returns the HE 99 text. A raw
	 * code like 0x4863 is not masked here and returns null.
	 */
	public static String getHelpText(int code, boolean html)
	{
		if(html)
		{
			// The HTML copy, with <BR> in place of each two-space gap.
			return m_HelpTextsHTML.get(code);
		}
		
		// Plain help text, or null when no define produced this key.
		return m_HelpTexts.get(code);
	}
	

	//
	// Handle 'DefineServiceMode'
	//
	
	static void defineServiceMode(int mode, String namedesc)
	{
		// Stores the description with its ::, ## and ;; markers untouched for plain lookups. The
		// key is the mode number unchanged.
		m_ServiceModeTexts.put(mode, namedesc);
		
		// "::" follows the label and becomes ": </B><I>". replaceAll runs over the whole string,
		// so any further "::" would also be converted.
		String pha1 = namedesc.replaceAll("::", ": </B><I>");
		// "##" ends the group name: it closes the italics, reopens bold and breaks the line before
		// the description.
		String pha2 = pha1.replaceAll("##", "</I><B><BR>");
		// ";;" ends the description: it breaks the line and closes bold before the values part.
		String pha3 = pha2.replaceAll(";;", "<BR></B>");
		// Runs last, once the markers are replaced. None of the inserted tags contain two spaces,
		// so only the gaps already in the text become <BR>.
		String pha4 = pha3.replaceAll("  ", "<BR>");

		// Stored under the same mode number as the plain text.
		m_ServiceModeTextsHTML.put(mode, pha4);
	}
	
	/**
	 * Keyed by the plain mode number, -1 included. The HTML result starts with the label and emits
	 * a </B> before opening any <B>, so its tags balance only when placed after an open <B>.
	 */
	public static String getServiceModeText(int mode, boolean html)
	{
		if(html)
		{
			// HTML form built by defineServiceMode, or null for an undefined mode.
			return m_ServiceModeTextsHTML.get(mode);
		}
		
		// Plain form with its ::, ## and ;; markers still present, so a caller splitting it can
		// use those markers.
		return m_ServiceModeTexts.get(mode);
	}
	

}
