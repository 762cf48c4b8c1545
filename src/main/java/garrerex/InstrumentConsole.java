package garrerex;

import java.io.Serializable;

/**
 * An interface defining all that is required to build an instrument console
 * device with multiple instruments (each having their own slot).
 * Implementation requires the slot count is not less than 1.
 *
 */
public interface InstrumentConsole extends Serializable {
    /**
     * 
     * Constants for console types
     *
     */
    int TYPE_DOCTOR = 1;
    /**
     * Values returned by getConsoleType. As interface fields they are implicitly public, static
     * and final, so every implementation and caller shares them. Slot ids are opaque to this
     * interface: only containSlotId decides membership, and getSlotIds gives no order. Code that
     * loops over slots should use getSlotIds, not the range 0 to getSlotCount() - 1.
     */
    int TYPE_ASSISTANT = 2;

    /**
     * Returns the number of console slots.  Each slot has its
     * own instrument (or a dummy instrument equal to having no 
     * instrument). 
     * @return the number of slots >= 1
     */
    int getSlotCount();
    
    /**
     * returns the slot ids.  The size of the array must be equal
     * <code>getSlotCount()</code> method.
     * @return the array containing all slot ids.  Note the order
     * does not matter, containSlotId(int slotId) method does not rely
     * on this method for implementation of the search (not 
     * assumption is made about the order).
     */
    int[] getSlotIds();

    /**
     * Checks a slot id against all slot ids.    
     * @param slotId the slot id to check.
     * @return true if the slot id is part of the console
     */
    boolean containSlotId(int slotId);

    /**
     * Returns the console type
     * @return one of <code>TYPE_DOCTOR</code> or <code>TYPE_ASSISTANT</code>
     */
    int getConsoleType();
    
    /**
     * Returns a garrerex.InstrumentDefinitions value matching
     * the instrument for the slot. 
     * Returns 0 (<code>InstrumentDefinitions.INSTR_CODE_NO_INSTRUMENT</code>) 
     * if the slot has a no instument.
     */
    int getInstrCodeForSlot(int slotId);

    /**
     * Returns the slot id of the active instument.
     * @return a slot id.
     */
    int getActiveInstrumentSlot();
    
    /**
     * returns the parameter for an instrument defined by slot.
     * @param slotId the slot id
     * @param paramterCode a parameter code
     * @return the read value or 0 if the instument is not on in this slot.
     */
    int getInstrParameterForSlot(int slotId, int paramterCode);
    
    /**
     * Sets the parameter code with the new value.
     * If the specified instrument does not exist in the slot,
     * the method is ignored.
     * @param slotId
     * @param code
     * @param newValue
     */
    void setInstrParameterForSlot(int slotId, ParameterName code, int newValue);

}
