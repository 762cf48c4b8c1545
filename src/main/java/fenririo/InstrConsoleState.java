/*
 * Keeps the live state of one instrument console: the slot of the active instrument, its power and
 * rpm, the suction and syringe activity, the camera flags and the settings of each slot. Incoming
 * notifications (instrChanged, instrumentActivated/instrumentInactivated, setInstrPower,
 * instrSettingChanged, requestFreeze/requestSave) update SlotState objects. When the constructor
 * was given two shared tables, they also write unit-wide values into one table and per-slot
 * parameters into the other. A per-slot parameter that changes marks its slot dirty.
 * compareAndCreateEvents then diffs this state against a previous snapshot, builds events through
 * the source's newEvent, and clears the dirty flags and one-shot camera requests, so it changes
 * this object as it reads it. External slot ids run from m_minSlotIndex to m_maxSlotIndex, and
 * subtracting m_minSlotIndex gives the array index.
 */
package fenririo;

import java.util.Hashtable;
import java.util.LinkedList;

import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventType;
import garrerex.InstrumentConsole;
import garrerex.InstrumentDefinitions;
import garrerex.ParameterName;

import lanvalin.DebugFlags;
import lanvalin.GarrerexLog;

/**
 * Assistant consoles get zero slots; all other console types get six slots numbered 1 to 6.
 */
public class InstrConsoleState implements InstrumentConsole {

  /**
   * Value of m_activeInstrSlot when no instrument is active; it lies outside the default 1..6
   * range, so containSlotId rejects it.
   */
  public static final int INSTR_POS_NONE = -1;
  public static final int DEFAULT_MAX_INSTR_COUNT = 6;
  public static final int DEFAULT_MAX_NURSE_INSTR_COUNT = 0;

  /**
   * Always equals m_slots.length after setInstrCount; both getSlotCount and getInstrPositionCount
   * report it.
   */
  private int m_curMaxInstrCount = DEFAULT_MAX_INSTR_COUNT;

  /**
   * Index 0 holds the slot whose id is m_minSlotIndex; setInstrCount rebuilds the whole array.
   */
  private SlotState m_slots[] = null;
  /**
   * Inclusive range of external slot ids. With min 1 and six slots, slot 4 lives at array index 3.
   */
  private int m_minSlotIndex = 1;
  private int m_maxSlotIndex = 6;

  /**
   * Changed only by setActive, and only for instruments that are neither syringe nor suction.
   */
  private int m_activeInstrSlot = INSTR_POS_NONE;
  /**
   * Power percent and rpm of the active slot; setInstrPower zeroes both when it runs on any other
   * slot.
   */
  private int m_activeInstrPower = 0;
  private int m_activeInstrPowerRPM = 0;
  private int m_activeInstrId = 0;

  /**
   * m_cameraActive follows activation of a camera slot; the freeze and save flags are one-shot
   * requests cleared when compareAndCreateEvents reads them.
   */
  private boolean m_cameraActive = false;
  private boolean m_camFreezed = false;
  private boolean m_camSaveRequested = false;

  /**
   * Shared tables supplied by the caller, possibly null. When null, writes are skipped and lookups
   * yield -1.
   */
  private Hashtable<Integer,Integer> m_UnitParamValues = null;
  /**
   * Keyed first by external slot id, then by ParameterName constant.
   */
  private Hashtable<Integer, Hashtable<Integer,Integer>> m_InstrParametersPerSlot = null;

  private int m_consoleType = InstrumentConsole.TYPE_DOCTOR;


    // Sovereign DriveMode_Type
  private static final int DRIVE_MODE_NORMAL = 0;
  /**
   * isTorqueLimitOn treats any stored mode other than DRIVE_MODE_NORMAL, together with a positive
   * torque limit, as limit on.
   */
  private static final int DRIVE_MODE_STOP = 1;
  private static final int DRIVE_MODE_STOP_REVERSE = 2;
  private static final int DRIVE_MODE_AUTO_FWD = 3;
  private static final int DRIVE_MODE_AUTO_REVERSE = 4;

  /**
   * Without shared tables, every parameter write is a no-op and getInstrParameterForSlot always
   * returns -1.
   */
  public InstrConsoleState(int consoleType)
  {
      this(consoleType,null,null);
  }

  /**
   * The tables are kept by reference, not copied, so the caller sees every value this object
   * writes into them.
   */
  public InstrConsoleState(int consoleType, Hashtable<Integer,Integer> unitParamPerSlot, Hashtable<Integer, Hashtable<Integer,Integer>> instrParametersPerSlot)
  {
      m_UnitParamValues = unitParamPerSlot;
      m_InstrParametersPerSlot = instrParametersPerSlot;
      m_consoleType = consoleType;

      // Range 0..0 with no slots means containSlotId accepts slot 0, but getSlotState finds no
      // entry for it, so setActive logs an internal error for that slot.
      if(m_consoleType == InstrumentConsole.TYPE_ASSISTANT)
      {
          initialize(0, 0, 0);
      }
      else
      {
          initialize(InstrConsoleState.DEFAULT_MAX_INSTR_COUNT, 1, 6);
      }
  }

  /**
   * The range must be stored before setInstrCount, because setInstrCount derives each slot's id
   * from m_minSlotIndex. The count is not checked against the range.
   */
  public void initialize(int maxInstrCount, int minSlotIndex, int maxSlotIndex)
  {
      m_minSlotIndex = minSlotIndex;
      m_maxSlotIndex = maxSlotIndex;
    setInstrCount(maxInstrCount);
  }



  /**
   * Maps an external id to an array index, e.g. with min 1, slot 1 becomes 0. A negative result is
   * logged but still returned; getSlotState's bounds check rejects it.
   */
  private int getSlotIdWithoutOffset(int slotIndex)
  {
     
     int retval = slotIndex - m_minSlotIndex;
     if(retval < 0){
        GarrerexLog.writeLogMsg("InstrConsoleState: internal error: getSlotIdWithoutOffset < 0" );
     }
     return retval;
  }
  
  /**
   * Inverse mapping, e.g. index 5 with min 1 gives slot 6. A result above the max is logged but
   * still used.
   */
  private int getSlotIdWithOffset(int slotIndex)
  {
     
     int retval = slotIndex + m_minSlotIndex;
     if(retval > m_maxSlotIndex){
        GarrerexLog.writeLogMsg("InstrConsoleState: internal error: getSlotIdWithOffset > max" );
     }
     return retval;
  }

  /**
   * Walks this object's slots and reads the source at the same index, so the source needs at least
   * as many slots. Slot ids and dirty flags are copied too; the range and the shared tables are
   * not.
   */
  public void copyValues(InstrConsoleState source)
  {
     SlotState slot;
     SlotState stateslot;

     m_activeInstrSlot = source.m_activeInstrSlot;
     m_activeInstrId = source.m_activeInstrId;
     m_activeInstrPower = source.m_activeInstrPower;
     m_activeInstrPowerRPM = source.m_activeInstrPowerRPM;
     m_cameraActive = source.m_cameraActive;
     m_camFreezed = source.m_camFreezed;
     m_camSaveRequested = source.m_camSaveRequested;
     
     for (int index = 0; index < m_slots.length; index++)
     {
         slot = m_slots[index];
	     stateslot = source.m_slots[index];
	     slot.copyValues(stateslot);
     }
  }

  /**
   * Events come in a fixed order: active slot, power, suction, syringe, dirty slots, camera
   * on/off, freeze, save. sendAllInstruments forces the first four events and one event for every
   * slot. An exception is logged, and the events built so far are returned.
   */
  public LinkedList<DentalUnitEvent> compareAndCreateEvents(Sovereign source,
                                                   InstrConsoleState prevState,
                                                   boolean sendAllInstruments)
  {
     LinkedList<DentalUnitEvent> list = new LinkedList<DentalUnitEvent>();

     try {

        //Check if we have new active instrument
        if(sendAllInstruments || getActiveInstrumentSlot() != prevState.getActiveInstrumentSlot())
        {
            DentalUnitEvent activeSlotChange = source.newEvent(DentalUnitEventType.ACTIVE_INSTR_POS_CHANGED, getActiveInstrumentSlot(),sendAllInstruments);
            list.add(activeSlotChange);
        }

        //Power cannot change without active instrument
        boolean instrumentSelected = (getActiveInstrumentSlot() != INSTR_POS_NONE);
        
        //Check if instrument power has changed
        if(sendAllInstruments || instrumentSelected && getInstrPower() != prevState.getInstrPower())
        {
            DentalUnitEvent powerChange = source.newEvent(DentalUnitEventType.INSTRUMENT_POWER_LEVEL, getInstrPower(),sendAllInstruments);
            list.add(powerChange);
        }

        // Suction and syringe status are recomputed by scanning each state's slots, not read from
        // a stored flag.
        boolean now_isSuctionOn = isSuctionOn(this);
        boolean prev_isSuctionOn = isSuctionOn(prevState);

        if(sendAllInstruments || now_isSuctionOn != prev_isSuctionOn)
        {
            int suctionCommand = now_isSuctionOn ? 1 : 0;
            DentalUnitEvent suctionOnOff = source.newEvent(DentalUnitEventType.SUCTION_CHANGED, suctionCommand, sendAllInstruments);
            list.add(suctionOnOff);
        }

        boolean now_isSyringeOn = isSyringeOn(this);
        boolean prev_isSyringeOn = isSyringeOn(prevState);

        if(sendAllInstruments || now_isSyringeOn != prev_isSyringeOn)
        {
            int syringeCommand = now_isSyringeOn ? 1 : 0;
            DentalUnitEvent syringeOnOff = source.newEvent(DentalUnitEventType.SYRINGE_ACTIVE_CHANGED, syringeCommand, sendAllInstruments);
            list.add(syringeOnOff);
        }

        // Each slot event carries the external slot id, not the array index.
        for (int index = 0; index < m_slots.length; index++)
        {
            SlotState slot;
            boolean send;

            slot = m_slots[index];
            send = sendAllInstruments || slot.isDirty();

            if(send)
            {
                DentalUnitEvent statusEvent = source.newEvent(DentalUnitEventType.INST_PARAM_CHANGED_FOR_POSITION, slot.getSlotIndex(),sendAllInstruments);
                list.add(statusEvent);

                // Clearing the flag here reports each parameter change once; slot changes are
                // never compared with prevState.
                slot.setDirtyFlag(false);
            }
        }


        //Camera on/off
        if (isCameraActive() != prevState.isCameraActive())
        {
           // Camera on/off is compared with the snapshot only; sendAllInstruments does not force
           // these events.
           DentalUnitEvent cameraEvent;

          if(isCameraActive())
          {
             if(DebugFlags.debugIntracam()) System.out.println("Sovereign Intracam ACTIVATED");
             cameraEvent = source.newEvent(DentalUnitEventType.CAMERA_ACTIVATED, 0,false);
             list.add(cameraEvent);
          }
          else
          {
             if(DebugFlags.debugIntracam()) System.out.println("Sovereign Intracam INACTIVATED");
             cameraEvent = source.newEvent(DentalUnitEventType.CAMERA_DEACTIVATED, 0,false);
             list.add(cameraEvent);
          }

        }
        //Camera freeze
        if( getFreezeRequest() )
        {
           // getFreezeRequest clears the flag while reading it. Any number of requestFreeze calls
           // since the last pass produce exactly one event.
           DentalUnitEvent freezeEvent;

           if(DebugFlags.debugIntracam()) System.out.println("Sovereign Intracam FREEZE requested");
           freezeEvent = source.newEvent(DentalUnitEventType.IMAGE_FREEZE_TOGGLE_REQUEST, 0,false);
           list.add(freezeEvent);
        }
        //Camera save request
        if( getSaveRequest() )
        {
           // Same read-and-clear rule as freeze, for save requests.
           DentalUnitEvent saveEvent;

           if(DebugFlags.debugIntracam()) System.out.println("Sovereign Intracam SAVE requested");
           saveEvent = source.newEvent(DentalUnitEventType.IMAGE_SAVE_REQUEST, 0,false);
           list.add(saveEvent);
        }
        return list;
     }
     catch(Exception e)
     {
        GarrerexLog.writeLogMsg("InstrConsoleState: compareAndCreateEvents exception: ",e);
     }
     // Reached only after the catch block.
     return list;
  }

  /**
   * instrCode is not used; the behaviour follows the instrument already recorded for the slot by
   * instrChanged.
   */
  public void instrumentActivated(int slot, int instrCode)
  {
    setActive(slot, instrCode, true);
  }
  public void instrumentInactivated(int slot, int instrCode)
  {
      setActive(slot, instrCode, false);
  }

  /**
   * Syringe slots toggle syringe activity and suction slots toggle suction. Only the remaining
   * instruments change the active slot, its power, the camera flag and the unit values.
   */
  private void setActive(int slot, int instrCode, boolean active)
  {
    // Out-of-range slots are ignored silently; in-range slots without an entry are logged.
    if(!containSlotId(slot)){ return; }

    SlotState state = getSlotState(slot);
    if(state == null)
    {
        GarrerexLog.writeLogMsg("InstrConsoleState: internal error: no SlotState object found for slot : "+slot+". Console Type = "+m_consoleType);
        return;
    }

    if(state.hasSyringe())
    {
      setSyringeOn(active, slot);
    }
    else if(state.hasSuction())
    {
        setSuctionOn(active, slot);
    }
    else // activate any other instrument
    {
      if(active)
      {
          // Activation replaces the active slot directly; the power of the previously active slot
          // is not reset here.
          m_activeInstrSlot = slot;
          m_activeInstrId = state.getInstrument();
      }
      else
      {
          // Deactivating a slot that isn't the active one only zeroes that slot's power and leaves
          // the active instrument and unit values untouched.
          if(slot != m_activeInstrSlot)
          {
              state.setPower(0);
              return;
          }
          // Zeroes the slot and the active power while the slot is still marked active, then
          // clears the active slot and instrument id.
          setInstrPower(slot, 0);
          m_activeInstrSlot = INSTR_POS_NONE;
          m_activeInstrId = 0;
      }

      //Reset power
      int instrType = InstrumentDefinitions.getTypeId(m_activeInstrId);

      if(instrType == InstrumentDefinitions.INSTR_TYPE_INTRAORAL_CAMERA)
      {
          setInstrPower(slot, 0);
      }
      else if (instrType == InstrumentDefinitions.INSTR_TYPE_LED_POLYMERISATION_LIGHT || instrType == InstrumentDefinitions.INSTR_TYPE_POLYMERISATION_LIGHT)
      {
          // Lights start at position 100; setInstrPower's default branch turns that into power
          // 100.
          setInstrPower(slot, 100);
      }
      else // for all the other instruments
      {
          setInstrPower(slot, 0);
      }

      // After deactivation these publish INSTR_POS_NONE (-1) and instrument id 0.
      updateUnitParamValue(ParameterName.ACTIVE_INSTRUMENT, m_activeInstrSlot);
      updateUnitParamValue(ParameterName.INSTRUMENT_CODE, m_activeInstrId);

      // Activating any non-camera instrument clears the flag, so the next compareAndCreateEvents
      // reports the camera deactivated.
      if(state.hasCamera())
      {
        m_cameraActive = active;
      }
      else
      {
        m_cameraActive = false;
      }
    }
  }

  /**
   * Stores 1 or 0 as both power and active flag. SUCTION_ENABLED reflects whether any suction slot
   * is active: with two suction slots, turning one off while the other is on keeps it 1.
   */
  private void setSuctionOn(boolean isOn, int slot)
  {
    SlotState state = getSlotState(slot);
    if(state == null || !state.hasSuction()) return;
    
    int nVal = isOn ? 1 : 0;

    state.setPower(nVal);
    state.setActive(isOn);
        
    nVal = isSuctionOn(this) ? 1 : 0 ;
    updateUnitParamValue(ParameterName.SUCTION_ENABLED, nVal);
        
  }
  /**
   * Like setSuctionOn, but the slot's power is left untouched.
   */
  private void setSyringeOn(boolean isOn, int slot)
  {
    SlotState state = getSlotState(slot);
    if(state == null || !state.hasSyringe() ) return;

    state.setActive(isOn);

    int nVal = isSyringeOn(this) ? 1 : 0 ;
    updateUnitParamValue(ParameterName.SYRINGE_ACTIVE, nVal);
  }
  private boolean isSuctionOn(InstrConsoleState state)
  {
    return isSyringeOrSuctionOn(state,true);
  }
  private boolean isSyringeOn(InstrConsoleState state)
  {
    return isSyringeOrSuctionOn(state,false);
  }
  /**
   * Reads the slots of the given state, which may be the snapshot. It returns true at the first
   * active matching slot, and false for a null or empty array.
   */
  private boolean isSyringeOrSuctionOn(InstrConsoleState state, boolean isSuction)
  {
     SlotState[] slots = state.m_slots;
     if (slots == null) return false;

     for(SlotState slot : slots)
     {
       if(isSuction){
         if(slot.hasSuction() && slot.isActive()) return true;
       }
       else{
         if(slot.hasSyringe() && slot.isActive()) return true;
       }
     }
     return false;
  }

  private boolean isCameraActive()
  {
     return m_cameraActive;
  }
  /**
   * Only the slot range is checked; the flag is console-wide, not per slot.
   */
  public void requestFreeze(int slot)
  {
      if(!containSlotId(slot))
      {
        return;
      }

      m_camFreezed = true;
  }
  public void requestSave(int slot)
  {
      if(!containSlotId(slot))
      {
        return;
      }

      m_camSaveRequested = true;
  }

  /**
   * Read-and-clear, so a second call without a new request returns false.
   */
  private boolean getFreezeRequest()
  {
      boolean isOn = m_camFreezed;
      m_camFreezed = false;
      return isOn;
  }

  private boolean getSaveRequest()
  {
      boolean isOn = m_camSaveRequested;
      m_camSaveRequested = false;
      return isOn;
  }

  /**
   * Unit-wide write; no slot is marked dirty, so unit values produce no slot event.
   */
  private void updateUnitParamValue(int paramName, int value)
  {
      if(m_UnitParamValues != null)
          m_UnitParamValues.put(paramName, value);
  }
  
  /**
   * Writes only for slots that have an entry, creating the slot's table on its first write. The
   * slot is marked dirty only for a new or different value: storing SPRAY_WATER 5 twice dirties it
   * once.
   */
  private void updateInstrParamValue(int slot, int paramName, int value)
  {
      SlotState state = getSlotState(slot);

      if(state == null) return;

      if(m_InstrParametersPerSlot != null)
      {
          Hashtable<Integer, Integer> slotVals = m_InstrParametersPerSlot.get(slot);
          if(slotVals == null)
          {
              slotVals = new Hashtable<Integer, Integer>();
              m_InstrParametersPerSlot.put(slot, slotVals);
          }

          Integer retObj = slotVals.get(paramName);

          Integer oldValue = null;
          if(retObj != null) oldValue = retObj;


          // Unboxes oldValue, so this compares numbers, not Integer identity.
          if(oldValue == null || oldValue != value)
          {
              slotVals.put(paramName, value);

              //set slot dirty for changed parameters
              state.setDirtyFlag(true);
          }
        }
  }

  /**
   * Returns -1 for an out-of-range slot, a missing table or a missing value; callers treat -1 as
   * off because it isn't > 0. Unlike getInstrParameterForSlot, it doesn't log.
   */
  private int getInstrParamForSlot(int slot, int paramName)
  {
      if(!containSlotId(slot)){ return -1; }

      Integer retObj = null;

      if(m_InstrParametersPerSlot != null)
      {
          Hashtable<Integer, Integer> slotVals = m_InstrParametersPerSlot.get(slot);
          if(slotVals != null)
          {
             retObj = slotVals.get(paramName);
          }
      }

      Integer retVal = null;
      if(retObj != null) retVal = retObj;     
      if(retVal == null) retVal = -1;
      return retVal;
  }

  /**
   * pos is a raw position interpreted by instrument type; slots without an entry are ignored.
   */
  public void setInstrPower(int slot, int pos)
  {
      SlotState state = getSlotState(slot);
      if(state != null)
          setInstrPower(state, pos);
  }
 /**
  * Micromotor: pos is rpm and power is the truncated percent of 40000, e.g. 20000 gives 50. Scaler
  * or turbine: pos/10, e.g. 735 gives 73. Camera: 0. Any other type: pos is used as the percent.
  */
 private void setInstrPower(SlotState state, int pos){
    int slot = state.getSlotIndex();
    int instr = state.getInstrument();
    int instrType = InstrumentDefinitions.getTypeId(instr);
        
    int newPower = 0;
    int newPowerRpm = 0;
              
    if( instrType == InstrumentDefinitions.INSTR_TYPE_MICROMOTOR )
    {
      double max = 40000.0;
      newPower = (int) ( ((double)pos / max)*100.0 );
      newPowerRpm = pos;
    } 
    else if (instrType == InstrumentDefinitions.INSTR_TYPE_INTRAORAL_CAMERA)
    {
      newPower = 0;
      newPowerRpm = 0;
    } 
    else if( instrType == InstrumentDefinitions.INSTR_TYPE_SCALER || instrType == InstrumentDefinitions.INSTR_TYPE_TURBINE)
    {
      newPower = pos / 10;
      newPowerRpm = 0;
    } 
    else
    {
      newPower = pos;
      newPowerRpm = 0;
    }

    // Set instruments speed
    state.setPower(newPower);
        
    // Save active instrument speed (micromotor)
    if (slot == m_activeInstrSlot)
    {
      m_activeInstrPower = newPower;
      m_activeInstrPowerRPM = newPowerRpm;
    }
    else
    {
      // Setting power on a background slot resets the reported active power and rpm to 0.
      m_activeInstrPower = 0;
      m_activeInstrPowerRPM = 0;
    }   

    // Published on every call, even when the values are unchanged.
    updateUnitParamValue(ParameterName.INSTRUMENT_RPM, m_activeInstrPowerRPM);
    updateUnitParamValue(ParameterName.INSTRUMENT_POWER, m_activeInstrPower);
 }
 

  public int getInstrPower()
  {
      return m_activeInstrPower;
  }

  /**
   * Replaces every slot with a fresh one (instrument 0, inactive, not dirty). The shared tables
   * and the active slot are left as they were.
   */
  private void setInstrCount(int maxInstrCount)
  {
     m_curMaxInstrCount = maxInstrCount;

      m_slots = new SlotState[maxInstrCount];

      for (int index = 0; index < m_slots.length; index++)
      {
          // Ids run consecutively from m_minSlotIndex, e.g. 1..6 for six slots.
          int slotIndex = getSlotIdWithOffset(index);
          m_slots[index] = new SlotState(slotIndex);
      }
  }

  public int getInstrPositionCount()
  {
     return m_curMaxInstrCount;
  }

  /**
   * Inclusive range test; it doesn't check that a slot object exists, as in the empty assistant
   * case.
   */
  @Override
  public boolean containSlotId(int slot)
  {
      if(slot >= m_minSlotIndex && slot <= m_maxSlotIndex) return true;
      return false;
  }

  /**
   * SlotState.setInstrument marks the slot dirty on a real change, so the next
   * compareAndCreateEvents emits a parameter event for it. m_activeInstrId is not updated even
   * when the slot is active.
   */
  public void instrChanged(int slot, int instrCode)
  {
      SlotState state = getSlotState(slot);

      if(state == null) return;

      int curInstrCode = state.getInstrument();

      if (curInstrCode != instrCode)
      {
          state.setInstrument(instrCode);
      }
  }

  /**
   * param is a numeric setting code. svalue feeds the string-valued settings and valueIsInUnit
   * feeds only the torque limit. Unknown codes are logged.
   */
  public void instrSettingChanged(int slot, int param, int value, String svalue, String valueIsInUnit)
  {
      SlotState state = getSlotState(slot);

      if(state == null) return;

      // Used for the paired on flags below; a value of 0 or less means off.
      int isOn = value > 0 ? 1 : 0;

      switch(param)
      {   case 14:
               parseScalerPowerRange(slot,value,svalue);
               break;

          case 16:
              parseTorqueLimit(slot,value, valueIsInUnit);
              break;

          case 20:
              parseHeater(slot,svalue);
              break;

          case 19:
              parseWatertype(slot, svalue);
              break;

          case 2:
              parseReverse(slot,svalue);
              break;

          case 17:
              parseDriveMode(slot, svalue);
              break;

          // settings that are ignored
          case 3://fall through
          case 4://fall through
          case 7://fall through
          case 8://fall through
          case 11://fall through
          case 12://fall through

              break;

          // A limit and its on flag are stored together; e.g. value 0 stores limit 0 and flag 0.
          case 13:
              updateInstrParamValue(slot,ParameterName.POWER_LIMIT,value);
              updateInstrParamValue(slot,ParameterName.POWERLIMIT_ON,isOn);
              break;
          case 15:
              updateInstrParamValue(slot,ParameterName.RPM_LIMIT,value);
              updateInstrParamValue(slot,ParameterName.RPMLIMIT_ON,isOn);
              break;
          case 18:
              updateInstrParamValue(slot,ParameterName.INSTRUMENT_LIGHT,value);
              updateInstrParamValue(slot,ParameterName.INSTRUMENT_LIGHT_ON,isOn);
              break;


          // After either spray value changes, SPRAY_ON is recomputed from both values: water 0 and
          // air 30 give 1, and a partner value never received reads -1, which counts as off.
          case 6 :
              updateInstrParamValue(slot,ParameterName.SPRAY_AIR,value);
              updateOnOffParameter(slot, ParameterName.SPRAY_WATER, ParameterName.SPRAY_AIR, ParameterName.SPRAY_ON);
              
              break;
           case 5 :
              updateInstrParamValue(slot,ParameterName.SPRAY_WATER,value);
              updateOnOffParameter(slot, ParameterName.SPRAY_WATER, ParameterName.SPRAY_AIR, ParameterName.SPRAY_ON);
              

              break;
           // Chip water and air feed AUTOCHIP_ON by the same rule as spray.
           case 9 :
              updateInstrParamValue(slot,ParameterName.CHIP_WATER,value);
              updateOnOffParameter(slot, ParameterName.CHIP_WATER, ParameterName.CHIP_AIR, ParameterName.AUTOCHIP_ON);
              break;
           case 10 :
              updateInstrParamValue(slot,ParameterName.CHIP_AIR,value);
              updateOnOffParameter(slot, ParameterName.CHIP_WATER, ParameterName.CHIP_AIR, ParameterName.AUTOCHIP_ON);
              break;
              
         default:


              GarrerexLog.writeLogMsg("InstrConsoleState: unknown setting parameter: "+param);
              break;

      }
  }


  /**
   * A string names a range stored as index 0..4 under SCALER_POWER_RANGE_STR. Without a string,
   * the number goes to SCALER_POWER_RANGE_N, except for one scaler code: there 1, 2 and 3 map to
   * 40, 70 and 100, and any other value is only logged.
   */
  private void parseScalerPowerRange(int slot, int rValue, String svalue)
  {
      if(svalue != null)
      {

          if( svalue.equals("endodontics")) updateInstrParamValue(slot, ParameterName.SCALER_POWER_RANGE_STR, 0);
          else if( svalue.equals("scaling"))  updateInstrParamValue(slot, ParameterName.SCALER_POWER_RANGE_STR, 1);
          else if( svalue.equals("restorative"))  updateInstrParamValue(slot, ParameterName.SCALER_POWER_RANGE_STR, 2);
          else if( svalue.equals("periondontics"))  updateInstrParamValue(slot, ParameterName.SCALER_POWER_RANGE_STR, 3);
          else if( svalue.equals("veryhighpower"))  updateInstrParamValue(slot, ParameterName.SCALER_POWER_RANGE_STR, 4);
          else
          {
              GarrerexLog.writeLogMsg("InstrConsoleState: Bug in scaler power range setting message, invalid svalue: "+svalue);
          }

      }
      else
      {
          // Relies on the instrument code recorded earlier by instrChanged for this slot.
          if(getInstrCodeForSlot(slot) == InstrumentDefinitions.INSTR_CODE_SCALER_AMDENT_LM_ERGOLIGHT)
          {
              int val = 0;

              if(rValue == 1){
                  val = 40;
              } else if(rValue == 2){
                  val = 70;
              } else if(rValue == 3){
                  val = 100;
              }

              if(val > 0)
                  updateInstrParamValue(slot,ParameterName.SCALER_POWER_RANGE_N,val);
              else
                  GarrerexLog.writeLogMsg("InstrConsoleState: Bug in LM ProPower UltraLED power range setting message, invalid value: "+rValue);
          }
              else
          {
              updateInstrParamValue(slot,ParameterName.SCALER_POWER_RANGE_N,rValue);
          }
      }
  }

  /**
   * Sets the on/off parameter to 1 when either value is positive; a missing value reads -1 and
   * counts as off.
   */
  private void updateOnOffParameter(int slot, int param1, int param2, int paramOnOffID)
  {
      int val1 = getInstrParamForSlot(slot,param1);
      int val2 = getInstrParamForSlot(slot,param2);

      int isOn = 0;
      if(val1 > 0 || val2 > 0) isOn = 1;
      updateInstrParamValue(slot, paramOnOffID, isOn);
  }

  /**
   * Matches by suffix, so a prefixed string such as "x_stop" gives DRIVE_MODE_STOP. None of the
   * five suffixes ends another, so the test order doesn't change the result.
   */
  private void parseDriveMode(int slot, String svalue)
  {
      if(svalue == null){
          //panic
          GarrerexLog.writeLogMsg("InstrConsoleState: Bug in drive mode setting message, strvalue is null!?");
          return;
      }

      int val = -1;

      if(svalue.endsWith("normal")) val = DRIVE_MODE_NORMAL;
      else if(svalue.endsWith("stop")) val = DRIVE_MODE_STOP;
      else if(svalue.endsWith("stop_reverse")) val = DRIVE_MODE_STOP_REVERSE;
      else if(svalue.endsWith("auto_forward")) val = DRIVE_MODE_AUTO_FWD;
      else if(svalue.endsWith("auto_reverse")) val = DRIVE_MODE_AUTO_REVERSE;

      if(val > -1) {
          updateInstrParamValue(slot, ParameterName.SPECIAL_DRIVE_MODE, val);

          //need to update torque limit on/off also
          int isTorqueLimitOn = (isTorqueLimitOn(slot) ? 1 : 0);
          updateInstrParamValue(slot,ParameterName.TORQUELIMIT_ON, isTorqueLimitOn);
      } else {
         GarrerexLog.writeLogMsg("InstrConsoleState: Bug in drive mode setting message, invalid value: "+svalue);
      }
 }

    /**
     * Only "reverse" and "forward" are accepted; any other string, or null, is only logged.
     */
    private void parseReverse(int slot, String svalue)
    {
      if(svalue != null){
          if(svalue.equals("reverse")) {
                updateInstrParamValue(slot,ParameterName.REVERSE_ON,1);
          }
          else if(svalue.equals("forward")) {
              updateInstrParamValue(slot,ParameterName.REVERSE_ON,0);
          }
          else {
              GarrerexLog.writeLogMsg("InstrConsoleState: Bug in reverse setting message, invalid value: "+svalue);
          }
      }
      else
      {
        // panic
        GarrerexLog.writeLogMsg("InstrConsoleState: Bug in reverse setting message, no string param?!");
      }
  }


  /**
   * With unit "Ncm" the value is integer-divided by 10, e.g. 255 gives 25 under TORQUE_LIMIT_NCM;
   * otherwise the raw value goes to TORQUE_LIMIT. The on flag is recomputed after either.
   */
  private void parseTorqueLimit(int slot, int rValue, String unit)
  {
      if(unit != null && unit.equals("Ncm"))
      {
          rValue = rValue / 10;
          updateInstrParamValue(slot, ParameterName.TORQUE_LIMIT_NCM, rValue);
      } else
      {
          updateInstrParamValue(slot,ParameterName.TORQUE_LIMIT, rValue);
      }

      //need to update torque limit on/off also
      int isTorqueLimitOn = (isTorqueLimitOn(slot) ? 1 : 0);
      updateInstrParamValue(slot, ParameterName.TORQUELIMIT_ON, isTorqueLimitOn);
  }

  /**
   * Reads through getInstrParameterForSlot, which logs missing values. A drive mode never received
   * reads -1, not DRIVE_MODE_NORMAL, so a limit of 30 already counts as on.
   */
  private boolean isTorqueLimitOn(int slot)
  {
      int tLimitPercent = getInstrParameterForSlot(slot, ParameterName.TORQUE_LIMIT);
      int tLimitNcm = getInstrParameterForSlot(slot,ParameterName.TORQUE_LIMIT_NCM);
      int drvMode = getInstrParameterForSlot(slot,ParameterName.SPECIAL_DRIVE_MODE);

      if(drvMode != DRIVE_MODE_NORMAL && (tLimitPercent > 0 || tLimitNcm > 0)){
          return true;
      }

      return false;
  }

  /**
   * "enabled" and "disabled" map to 1 and 0; anything else is logged and nothing is stored.
   */
  private void parseHeater(int slot, String svalue)
  {
      if(svalue != null){
          if(svalue.equals("disabled")) updateInstrParamValue(slot, ParameterName.HEATER_ON, 0);
          else if(svalue.equals("enabled")) updateInstrParamValue(slot, ParameterName.HEATER_ON, 1);
          else {
              GarrerexLog.writeLogMsg("InstrConsoleState: Bug in heater setting message, invalid value: "+svalue);
          }
      }
      else
      {
          // panic
          GarrerexLog.writeLogMsg("InstrConsoleState: Bug in heater setting message, no string param?!");
      }
  }

  /**
   * Only "sterile" sets 1; "regular" and "outer_source" both store 0.
   */
  private void parseWatertype(int slot, String svalue)
  {
      if(svalue != null){
          if(svalue.equals("regular")) updateInstrParamValue(slot, ParameterName.SPRAY_STERILE_ON, 0);
          else if(svalue.equals("sterile")) updateInstrParamValue(slot, ParameterName.SPRAY_STERILE_ON, 1);
          else if(svalue.equals("outer_source")) updateInstrParamValue(slot, ParameterName.SPRAY_STERILE_ON, 0);
          else {
              GarrerexLog.writeLogMsg("InstrConsoleState: Bug in watertype setting message, invalid value: "+svalue);
          }
      }
      else
      {
          // panic
          GarrerexLog.writeLogMsg("InstrConsoleState: Bug in watertype setting message, no string param?!");
      }
  }

  /**
   * Inner class holding the state of one position: its external id, instrument code, active flag,
   * dirty flag and power.
   */
  class SlotState
   {
      int m_slot = 0;
      int m_instr = 0;

      boolean m_active = false;
      /**
       * Set by an instrument change or a changed parameter, and cleared by compareAndCreateEvents
       * once the slot has been reported.
       */
      boolean m_slotDirty = false;
      int m_power = 0;
      int m_powerRPM = 0;

      public SlotState(int slot)
      {
         m_slot = slot;
      }
      /**
       * Copies every field, including the slot id and dirty flag.
       */
      public void copyValues(SlotState source)
      {
         m_slot = source.m_slot;
         m_instr = source.m_instr;
         m_active = source.m_active;
         m_slotDirty = source.m_slotDirty;
         m_power = source.m_power;          
         m_powerRPM = source.m_powerRPM;
      }

      public int getSlotIndex()
      {
         return m_slot;
      }
      public int getInstrument()
      {
         return m_instr;
      }
      /**
       * Marks the slot dirty only when the code actually changes.
       */
      public void setInstrument(int instr)
      {
         if (instr != m_instr)
         {
            m_instr = instr;
            m_slotDirty = true;
         }
      }
      public boolean isDirty()
      {
      	return m_slotDirty;
      }
      public void setDirtyFlag(boolean flag)
      {
      	m_slotDirty = flag;
      }
      /**
       * In this class only the suction and syringe paths call it.
       */
      public void setActive(boolean newState)
      {
        if (m_active != newState)
        {
            m_active = newState;
        }
      }
      public boolean isActive()
      {
          return m_active;
      }
      public int getPower()
      {
         return m_power;
      }
      public int getPowerRPM()
      {
          return m_powerRPM;
      }
      /**
       * An unchanged power leaves both fields as they are; non-micromotor slots get rpm 0.
       */
      public void setPower(int power)
      {
          if (power != m_power)
          {
              m_power = power;
              if (this.hasMicromotor())
              {
                  m_powerRPM = power / 40000;
              }
              else
              {
                  m_powerRPM = 0;
              }
          }
      }
      public boolean hasSyringe()
      {
          if(InstrumentDefinitions.getTypeId(m_instr) == InstrumentDefinitions.INSTR_TYPE_SYRINGE)
          {
              return true;
          }
          return false;
      }
      public boolean hasCamera()
      {
        if(InstrumentDefinitions.getTypeId(m_instr) == InstrumentDefinitions.INSTR_TYPE_INTRAORAL_CAMERA)
        {
          return true;
        }
        return false;
      }
      public boolean hasMicromotor()
      {
        if(InstrumentDefinitions.getTypeId(m_instr) == InstrumentDefinitions.INSTR_TYPE_MICROMOTOR)
        {
          return true;
        }
        return false;
      }
      /**
       * Suction is matched by exact instrument code, while the other checks use the type id.
       */
      public boolean hasSuction()
      {
        if (m_instr == InstrumentDefinitions.INSTR_CODE_SUCTION)
        {
          return true;
        }
        return false;
      }


   }

   @Override
   public int getConsoleType()
   {
       return m_consoleType;
   }

   /**
    * Returns INSTR_CODE_UNKNOWN when the slot has no entry.
    */
   @Override
   public int getInstrCodeForSlot(int slot)
   {
       SlotState state = null;

       int retval = InstrumentDefinitions.INSTR_CODE_UNKNOWN;

       state = getSlotState(slot);

       if (state != null) {
           retval = state.getInstrument();
       }

       return retval;
   }

   /**
    * Returns null when the id is out of range, when no slots exist, or when the index falls past
    * the array, as for slot 0 on an assistant console.
    */
   private SlotState getSlotState(int slotAddress)
   {
       SlotState retval = null;

       if(containSlotId(slotAddress) && m_slots != null)
       {
           int slotIndex = getSlotIdWithoutOffset(slotAddress);

           if( slotIndex >= 0 && slotIndex < m_slots.length)
           {
               retval = m_slots[slotIndex];
           }
       }

       return retval;
   }

    /**
     * Unlike getInstrParamForSlot, this has no range check. It logs whenever the result is -1,
     * including a stored -1.
     */
    @Override
    public int getInstrParameterForSlot(int position, int parameterId)
    {
        int retval = -1;
        Integer retObj = null;

        if(m_InstrParametersPerSlot != null)
        {
            Hashtable<Integer, Integer> slotVals = m_InstrParametersPerSlot.get(position);
            if(slotVals != null)
            {
                retObj = slotVals.get(parameterId);
            }
        }

        if(retObj != null)
        {
            retval = retObj;
        }

        if(retval == -1)
           GarrerexLog.writeLogMsg("Could not find Sovereign isntrument parameter " + parameterId + " for position " + position);

        return retval;
    }

    @Override
    public int getSlotCount() {
        return m_curMaxInstrCount;
    }

    /**
     * Returns consecutive ids from m_minSlotIndex, e.g. {1,2,3,4,5,6} for the doctor default.
     */
    @Override
    public int[] getSlotIds() {

        int[] retval = new int[m_curMaxInstrCount];

        for(int i = 0; i < retval.length; i++)
        {
            retval[i] = i + m_minSlotIndex;
        }

        return retval;
    }

    @Override
    public int getActiveInstrumentSlot() {
        return m_activeInstrSlot;
    }

    /**
     * Always throws UnsupportedOperationException; values enter only through instrSettingChanged.
     */
    @Override
    public void setInstrParameterForSlot(int position, ParameterName parameterName, int value) {
        throw new UnsupportedOperationException(".setInstrParameterForSlot not supported for Sovereign, yet..");
    }
}
