package obmenix;

import garrerex.DentalUnitType;

/**
   Monitors if unit has accepted the settings sent. If unit
   does not accept the settings in certain amount of messages,
   the settings transfer is marked as failed.
*/
class SettingsTransferMonitor
{
    // how many messages the unit has to accept the new settings.
    // if all sent data has not been found in the incoming messages
    // within this many messages, the transfer is marked as failed
    private static final int MAX_LINE_READ_COUNT = 50;

    /**
     * Counts messages checked since construction; checkUnitMessage fails the transfer on the 51st
     * call, so at most 50 messages are compared.
     */
    private int m_linesRead = 0;

    // settings object specifies what is sent to unit.
    // not used by all unit type, therefore may be null
    private CompactUserSettings m_userSettings;
    private CompactConfigurationSettings m_configSettings;

    /**
     * Status values; TRANSFER_ACTIVE is the only state in which incoming messages are examined,
     * FAILED and SUCCESS are final.
     */
    public static final int TRANSFER_NOT_STARTED = 0;
    public static final int TRANSFER_ACTIVE = 1;
    public static final int TRANSFER_FAILED = 2;
    public static final int TRANSFER_SUCCESS = 3;
    private int m_transferStatus = TRANSFER_NOT_STARTED;


    // indicators in m_successFlags array:
    //  true  = data confirmed by the unit (or not checked for this unit type)
    //  false = data not yet confirmed
    public static final int CUP_MISC_PARAMS = 0;
    /**
     * Each constant indexes m_successFlags and must stay below PARAM_COUNT; success requires every
     * index to be true.
     */
    public static final int INSTR_PARAMS = 1;
    public static final int INSTR_POSITION = 2;
    public static final int CUU_CHAIR_POS_MSG_1 = 3; // chair related messages (DU2)
    public static final int CUU_CHAIR_POS_MSG_2 = 4;
    public static final int CUU_CHAIR_POS_MSG_3 = 5;
    public static final int CUI_CHAIR_POS = 6; // chair msg for DU1 units
    public static final int CUI_BAMX_PARAMS_MSG_1 = 7;
    public static final int CUI_BAMX_PARAMS_MSG_2 = 8;
    public static final int OP_LIGHT_DATA = 9;
    /**
     * Must equal the number of flag constants above, since it sizes m_successFlags.
     */
    public static final int PARAM_COUNT = 10; // amount of different parameters in wait list
    private boolean[] m_successFlags;

    private String m_unitName;

    /**
       CTOR

       @param userSettings object containing settings related to sending user settings.
              may be null
       @param confSettings object containing settings related to sending misc configuration values.
              may be null
       @param unitName name of the unit
    */
    SettingsTransferMonitor( CompactUserSettings userSettings,
                             CompactConfigurationSettings confSettings,
                             String unitName )
    {
        m_linesRead = 0;
        // The transfer starts active as soon as the monitor is built, not on the first message.
        m_transferStatus = TRANSFER_ACTIVE;
        m_unitName = unitName;
        m_userSettings = userSettings;
        m_configSettings = confSettings;
        m_successFlags = new boolean[PARAM_COUNT];

        // Defaults to 1 when there are no config settings, so DU2 chair flags are then pre-set to
        // true.
        int unitType = DentalUnitType.PLANMECA_COMPACT_UNIT; // DU1 unit

        if( m_configSettings == null ) {
            // no config data to check, considered as success
            m_successFlags[CUP_MISC_PARAMS] = true;
        } else {
            unitType = m_configSettings.getUnitType();
        }

        // With no user settings every user block is marked done up front, which also keeps
        // updateTransferFlags away from the null m_userSettings for commands 2, 3, 34 and 35.
        if( m_userSettings == null ) {
            // no user settings to check, all user setting
            // blocks are considered as success
            m_successFlags[INSTR_PARAMS] = true;
            m_successFlags[INSTR_POSITION] = true;
            m_successFlags[CUU_CHAIR_POS_MSG_1] = true;
            m_successFlags[CUU_CHAIR_POS_MSG_2] = true;
            m_successFlags[CUU_CHAIR_POS_MSG_3] = true;
            m_successFlags[CUI_CHAIR_POS] = true;
            m_successFlags[CUI_BAMX_PARAMS_MSG_1] = true;
            m_successFlags[CUI_BAMX_PARAMS_MSG_2] = true;
            m_successFlags[OP_LIGHT_DATA] = true;
        } else if( m_configSettings != null ) {
            // Repeats the read done in the else branch above; unitType already holds this value.
            unitType = m_configSettings.getUnitType();
        }

        // Unit types other than 1 or 2 leave all chair and BAMX flags false, so such a transfer
        // can only succeed if user settings are null.
        if( unitType == DentalUnitType.PLANMECA_COMPACT_UNIT ) {
            // DU2 chair messages are not used
            m_successFlags[CUU_CHAIR_POS_MSG_1] = true;
            m_successFlags[CUU_CHAIR_POS_MSG_2] = true;
            m_successFlags[CUU_CHAIR_POS_MSG_3] = true;
        } else if( unitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC ) {
            // DU1 chair and BAMX messages are not used
            m_successFlags[CUI_CHAIR_POS] = true;
            m_successFlags[CUI_BAMX_PARAMS_MSG_2] = true;
            m_successFlags[CUI_BAMX_PARAMS_MSG_1] = true;
        }
    }



    public int getTransferStatus() {
        return this.m_transferStatus;
    }

    /**
       check if the specified message is can be found either
       CompactConfigSettings or CompactUserSettings.
    */
    public void checkUnitMessage( byte[] unitMessage )
    {
        try {
            // Once the status is final, later messages neither count nor change it.
            if( m_transferStatus != TRANSFER_ACTIVE )
                return; // this class is not active anymore, transfer succeeded or failed

            m_linesRead++;

            // With the limit 50, messages 1 to 50 are checked and the 51st marks the transfer
            // failed without examining it.
            if( m_linesRead > MAX_LINE_READ_COUNT ) {
                m_transferStatus = TRANSFER_FAILED;
                return;
            }

            this.updateTransferFlags( unitMessage );

            boolean transferSuccess = true;

            // Success needs every flag true; one false flag keeps the transfer active until the
            // limit.
            for( int i=0; i < m_successFlags.length; i++ )
            {
                if( m_successFlags[i] == false )
                    transferSuccess = false;
            }

            if( transferSuccess )
                m_transferStatus = TRANSFER_SUCCESS;
        }
        catch( Exception e ) {
            // Exceptions such as a short message array or null settings are only printed; the
            // message still counted toward the limit.
            System.out.println("exception at checkUnitMessage: " + e.getMessage() );
        }
    }

    /**
       check if we find the sent data from incoming message and update
       the transfer flags accordingly.
    */
    private void updateTransferFlags( byte[] unitMessage )
    {
        /*
          NOTICE: this implementation is quite robust in terms that every
          recognizable data will be checked, but on the other hand, if there
          are multiple equal set of data in the settings, the
          success for transfer will be assumed after finding one data
          in incoming message. For example chair position obtained from
          position id 0 is equal to data from position id 9 -> when did sending
          of id 9 from the garrerex succeed, we will not notice it, because
          we have already found the chair position which is equal to the
          last band of data garrerex was sending.
        */


        int commandId = ( unitMessage[4] & 0xff );
        // Taken from the message header byte, independent of the unit type used in the
        // constructor; any other value leaves 0 and skips the chair and BAMX checks.
        byte unitType = DentalUnitType.UNIT_TYPE_NOT_AVAILABLE;

        if( unitMessage[3] == 0x04 )
            unitType = DentalUnitType.PLANMECA_COMPACT_UNIT_UBC; // DU2 unit

        else
        if( unitMessage[3] == 0x02 )
            unitType = DentalUnitType.PLANMECA_COMPACT_UNIT; // DU1 unit

        switch( commandId ) {

          case PlanmecaCompactUnit.INDEXED_SET_1:
          case PlanmecaCompactUnit.INDEXED_SET_1_UBC:
          {
            // A confirmed flag is never cleared, so later differing messages do not undo it.
            if( this.m_successFlags[CUP_MISC_PARAMS] == true )
                break; // data has been already confirmed to be set

            // check if unit accepted misc data
            byte[] dataToSet = this.m_configSettings.getSettings();

            // data should probably be in message offset = 73
            int offsetForCupMiscParams = 73;


            // A mismatch stores false, which is harmless because the flag was false already.
            boolean success = this.isDataSame( dataToSet, unitMessage, offsetForCupMiscParams );
            this.m_successFlags[CUP_MISC_PARAMS] = success;

            break;
        }

          case PlanmecaCompactUnit.INDEXED_SET_2:
          case PlanmecaCompactUnit.INDEXED_SET_2_UBC:
          {
            // Chair messages carry their sequence number at offset 76, with the chair data
            // starting right after at 77.
            byte msgIndex = (byte)( unitMessage[76] & 0xff );

            if( unitType == DentalUnitType.PLANMECA_COMPACT_UNIT_UBC ) {

                // An index outside 0 to 2 falls back to the first message flag but keeps its own
                // index in the data offset below.
                int flagToCheck = CUU_CHAIR_POS_MSG_1; // messages are numbered from 0

                if( msgIndex == 0 )
                    flagToCheck = CUU_CHAIR_POS_MSG_1;
                else if( msgIndex == 1 )
                    flagToCheck = CUU_CHAIR_POS_MSG_2;
                else if( msgIndex == 2 )
                    flagToCheck = CUU_CHAIR_POS_MSG_3;


                if( this.m_successFlags[flagToCheck] == false ) {

                    byte[] dataToSet = this.m_userSettings.get_UBC_ChairPositionSettings();
                    // For example index 2 compares bytes 72 to 107 of the chair settings with
                    // message bytes 77 to 112.
                    int dataToSetOffset = msgIndex * 36; // 36 bytes of chair data per message
                    int msgOffset = 77;

                    boolean success = this.isDataSame( dataToSet, dataToSetOffset,
                                                       unitMessage, msgOffset,
                                                       36 );

                    this.m_successFlags[flagToCheck] = success;
                }
            } else if( unitType == DentalUnitType.PLANMECA_COMPACT_UNIT ) {

                boolean success = false;

                if( msgIndex == 0 ) {

                    if( this.m_successFlags[CUI_CHAIR_POS] == false ) {

                        byte[] dataToSet = this.m_userSettings.getChairPositionSettings();
                        int msgOffset = 77;

                        success = this.isDataSame( dataToSet, unitMessage, msgOffset );

                        this.m_successFlags[CUI_CHAIR_POS] = success;
                    }
                }
            else {

                // BAMX params message

                int flagToCheck = CUI_BAMX_PARAMS_MSG_1;
                // Stays null for indexes other than 1 and 2, which skips the comparison.
                byte[] dataToSet = null;

                if( msgIndex == 1 ) {
                    flagToCheck = CUI_BAMX_PARAMS_MSG_1;
                    // Both BAMX messages take from the same array; the offset selects the band.
                    dataToSet = this.m_userSettings.getBAMXSettings(); // returns band 1 + band 2

                } else if( msgIndex == 2 ) {
                    flagToCheck = CUI_BAMX_PARAMS_MSG_2;
                    dataToSet = this.m_userSettings.getBAMXSettings();
                }

                // Index 1 compares settings bytes 0 to 29 and index 2 bytes 30 to 59, both against
                // message bytes 77 to 106.
                if( m_successFlags[flagToCheck] == false &&
                    dataToSet != null ) {

                    // 30 bytes of BAMX data per message
                    int dataToSetOffset = (msgIndex - 1)*30;
                    int msgOffset = 77;

                    success = this.isDataSame( dataToSet, dataToSetOffset,
                                               unitMessage, msgOffset,
                                               30 );

                    this.m_successFlags[flagToCheck] = success;
                }
            }
            }

            // Op light and instrument position data ride in every command 2 or 34 message,
            // whatever the chair index or unit type.
            if( !m_successFlags[OP_LIGHT_DATA] ) {

                byte[] dataToSet = this.m_userSettings.getOpLightSettings();
                // Offset 113 follows the 36 chair bytes starting at 77.
                int opLightOffset = 113;

                this.m_successFlags[OP_LIGHT_DATA] = this.isDataSame( dataToSet, unitMessage, opLightOffset );
            }


            if( this.m_successFlags[INSTR_POSITION] == false )
            {
                byte[] dataToSet = m_userSettings.getInstrumentPositionSettings();

                int instrPositionDataOffset = 140;

                boolean success = this.isDataSame( dataToSet, unitMessage, instrPositionDataOffset );

                m_successFlags[INSTR_POSITION] = success;
            }

            break;
        }
          case PlanmecaCompactUnit.INDEXED_SET_3:
          case PlanmecaCompactUnit.INDEXED_SET_3_UBC:
          {
            if( this.m_successFlags[INSTR_PARAMS] == false )
            {
                byte[] dataToSet = this.m_userSettings.getInstrumentSettings();
                // Instrument parameters start at offset 75, not 77 like the chair messages.
                int instrParamsOffset = 75;

                boolean success = this.isDataSame( dataToSet, unitMessage, instrParamsOffset );
                this.m_successFlags[INSTR_PARAMS] = success;
            }
            break;

        }

          // other messages contain no data which is checked
          default: { break; }
        } // switch( ... ) {

    }

    /**
       if dataToSet is same as the dataToSet.length bytes in dataSource
       starting at dataSourceOffset then this function returns true.
    */
    private boolean isDataSame( byte[] dataToSet, byte[] dataSource, int dataSourceOffset )
    {
        if(( dataToSet == null) || (dataSource == null) )
            return false;

        // Negative when the offset is past the end, which rejects any non-empty data; empty data
        // always matches.
        int maxCheckCount = ( dataSource.length - dataSourceOffset );

        // Checked before the loop so reading dataSource cannot run past its end.
        if( dataToSet.length > maxCheckCount )
            return false; // invalid data

        boolean same = true;

        for( int i=0, l = dataToSet.length; i < l; i++ )
        {
            if( dataToSet[i] != dataSource[i + dataSourceOffset] ) {
                same = false;
                break;
            }
        }

        return same;
    }

    /**
       if dataLength bytes of dataToSet starting at dataToSetOffset are same
       as the dataLength bytes in dataSource starting at dataSourceOffset
       then this function returns true.
    */
    private boolean isDataSame( byte[] dataToSet,
                                int dataToSetOffset,
                                byte[] dataSource,
                                int dataSourceOffset,
                                int dataLength )
    {
        if(( dataToSet == null) || (dataSource == null) )
            return false;

        // Both range checks precede the loop, so neither array is read out of bounds for
        // non-negative offsets.
        if( (dataSource.length - dataSourceOffset) < dataLength )
            return false; // check will be invalid

        if( (dataToSet.length - dataToSetOffset) < dataLength )
            return false; // invalid data

        boolean same = true;

        for( int i=0; i < dataLength; i++ )
        {
            if( dataToSet[i + dataToSetOffset] != dataSource[i + dataSourceOffset] ) {
                same = false;
                break;
            }
        }

        return same;
    }
}
