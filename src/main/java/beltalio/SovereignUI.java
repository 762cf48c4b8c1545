/*
 * Builds the Swing view of a Sovereign dental unit and keeps it in step with the unit's events.
 * The view has four parts: a panel of instrument parameters, a chair view, an instrument tray and
 * a control panel. createUI has to run before anything else. It stores the frame and
 * configuration, builds the components, registers GarrerexListener and then asks the unit to post
 * update events. GarrerexListener switches on each event's numeric type and either passes the
 * value to the chair or tray, or calls a refresh helper that reads fresh parameters from the unit.
 */
package beltalio;

import java.util.Collection;
import java.util.Hashtable;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventListener;
import garrerex.InstrumentConsole;

import lanvalin.GarrerexLog;

import fenririo.Sovereign;

import beltalio.chair.SovereignChair;
import beltalio.controlpanel.GuiPlaceholderPanel;
import beltalio.instruments.Instrument;
import beltalio.instruments.InstrumentSovereign;
import beltalio.instruments.InstrumentTraySovereign;
import beltalio.plangui.LaunchDataGui2;
import beltalio.plangui.PlanGuiMsgBroker;

/**
 * PMU-API UI for Sovereign units, containing the different subcomponents.
 */
public class SovereignUI extends AbstractUI
{
	JPanel m_instrPanel;
	PlanGuiMsgBroker m_msgBroker;

    SovereignChair m_Chair;
    InstrumentTraySovereign m_instrTray;
    /**
     * Taken from the unit in the constructor; createComponents and createInstruments call it
     * without a null check, while updateInstrumentParams checks for null and logs.
     */
    InstrumentConsole m_doctorConsole=null;

    public SovereignUI(Sovereign unit, PlanGuiMsgBroker broker)
    {
    	m_GarrerexUnit = unit;
        m_msgBroker = broker;
        m_doctorConsole = unit.getMainInstrConsole();

    }

    public void createUI( UIConfiguration config, JFrame parentFrame )
    {
 		m_parentFrame = parentFrame;
        setConfiguration( config );
        // Components must exist before the listener is added, because the events posted on the
        // next lines immediately drive m_Chair and m_instrTray.
        createComponents();
        m_GarrerexUnit.addEventListener(new GarrerexListener());
        // Called after the listener is registered, so the posted events reach it and the freshly
        // built views receive the unit's current state.
        m_GarrerexUnit.postUpdateEvents();
    }

    private void createComponents()
    {
    	// The slot count is stored before the instrument panel is built from the same console.
    	m_InstrCount = m_doctorConsole.getSlotCount();
        m_instrPanel = createInstruments();
        m_Chair = new SovereignChair();
        m_instrTray = new InstrumentTraySovereign(m_doctorConsole);
    }

    protected JPanel createInstruments()
    {
        // A new table on every call; updateInstrumentParams and the slot-selection event read
        // instruments from it, keyed by slot id.
        m_instruments = new Hashtable<Integer,Instrument>();

        // Bar
        JPanel panelInstrParams = UITools.createEmptyPanel(BoxLayout.Y_AXIS);

        boolean addFiller = false;
        int[] ids = m_doctorConsole.getSlotIds();
    	for( int i=0; i<ids.length; i++ )
    	{
    		// The first two slots get no filler and every later one does; with four slot ids,
    		// indexes 0 and 1 pass false and indexes 2 and 3 pass true.
    		addFiller = (i > 1);
    		addInstrument( panelInstrParams, ids[i], addFiller );
    	}

        panelInstrParams.setBorder(BorderFactory.createEtchedBorder());
        panelInstrParams.setVisible(true);

        return panelInstrParams;
    }

    /**
     * Factory hook that supplies the Sovereign-specific instrument for a slot.
     */
    protected Instrument createInstrument( DentalUnit unit, int instrCode, int slot )
    {
        return new InstrumentSovereign( unit, instrCode, slot );
    }

    public JComponent getChairUI()
    {
        return m_Chair;
    }

    public JComponent getInstrConsoleUI()
    {
        return m_instrTray;
    }

    public JComponent getInstrParamsUI() { return m_instrPanel; }

    public JComponent getControlPanelUI()
    {
        // Each call builds a new panel from the unit's firmware version and the current
        // configuration, then launches its GUI before returning it.
        LaunchDataGui2 guiData = new LaunchDataGui2( this.m_GarrerexUnit.getFirmwareVersion(), m_UIConfig );
    	GuiPlaceholderPanel launchPanel =
    			new GuiPlaceholderPanel( m_parentFrame, m_msgBroker, m_GarrerexUnit, m_UIConfig, guiData );
        launchPanel.launchGui();
        return launchPanel;
    }

    public JComponent getControlPanelExtensionUI()
    {
    	// Sovereign units have no control panel extension, which the interface allows.
    	return null;
    }

    public void setConfiguration( UIConfiguration config )
    {
        m_UIConfig = config;
        // A null configuration is replaced by a default one, so later code can use m_UIConfig
        // without a null check.
        if ( m_UIConfig == null )
            m_UIConfig = new UIConfiguration();
    }

    /* Helper: Update parameters of all created instruments!
     */
    protected void updateInstrumentParams()
    {
        // Returns quietly if instruments or the unit are absent; a missing console is logged as an
        // internal error.
        if ( m_instruments == null )
            return;
        if ( m_GarrerexUnit == null )
            return;
        if ( m_doctorConsole == null )
        {
            GarrerexLog.writeLogMsg( "SovereignUI: updateInstrumentParams: internal error, no instr console!" );
            return;
        }
        int[] slots = m_doctorConsole.getSlotIds();
    	for( int i=0; i<slots.length; i++ )
    	{
             int slotId = slots[i];
             // Each slot is handled in its own try, so a failure on one slot is logged and the
             // loop carries on with the next.
             try
             {
                int code = m_doctorConsole.getInstrCodeForSlot(slotId);
                // Looked up by slot id, matching the keys used for the instrument table.
                Instrument instr = m_instruments.get(slotId);
                instr.parameterChanged( code, slotId );
             } catch( Exception ex )
             {
                 GarrerexLog.writeLogMsg("SovereignUI: updateInstrumentParams: ", ex);
                 ex.printStackTrace();
             }
    	}
    }

    private void updateSwivels()
    {
        if ( m_GarrerexUnit == null )
            return;
        // Swivel angles are delivered in tenths of a degree
        int baseSwivel = m_GarrerexUnit.getParameter( 52 );
        // A raw value of 455 becomes 45.5 degrees.
        m_Chair.setBaseSwivelAngle( ((double)baseSwivel ) / 10.0 );
        int chairSwivel = m_GarrerexUnit.getParameter( 53 );
        m_Chair.setChairSwivelAngle( ((double)chairSwivel ) / 10.0 );
    }

    private void updateCuspidor()
    {
        if ( m_GarrerexUnit == null )
            return;
        // Unlike the swivel values, the bowl value is passed to the chair unscaled.
        int bowl = m_GarrerexUnit.getParameter( 54 );
        m_Chair.setBowlAngle( bowl );
    }

    class GarrerexListener implements DentalUnitEventListener
    {

        /**
         * DentalUnitEventListener implementation!
         */
        @Override
        public void eventReceived(DentalUnitEvent dentalUnitEvent)
        {
            try
            {
                // The event's type code selects which part of the view to update; unknown codes
                // fall through to the default case and are ignored.
                int type = dentalUnitEvent.getWhat();
                switch (type)
                {
                    // Seat: up/down
                    case 3:
                        m_Chair.setSeatHeight(dentalUnitEvent.getValue());
                        break;

                    // Sovereign backrest position
                    case 4:
                        // Like the swivels, the value is in tenths of a degree; 125 becomes 12.5.
                        m_Chair.setBackrestAngle( dentalUnitEvent.getValue() / 10.0 );
                        break;

                    // legrest
                    case 22:
                        m_Chair.setLegrestAngle( dentalUnitEvent.getValue() / 10.0 );
                        break;

                    // headrest in JJL presentation
                    case 14:
                        // The position comes from the unit itself rather than from the event's
                        // value.
                        m_Chair.setHeadrestPositionJJL( m_GarrerexUnit.getHeadrestJointPosition() );
                        break;

                    // Light Operation:
                    case 11:
                        m_Chair.setOperationLightLevel( dentalUnitEvent.getValue() );
                        break;

                        // Suction tube
                    case 25:
                        // Any nonzero value counts as suction on.
                        m_Chair.setSuction(dentalUnitEvent.getValue() != 0);
                        break;

                        // Bowl flush
                    case 27:
                        m_Chair.setFlushStatus(dentalUnitEvent.getValue());
                        break;

                        // Syringe icon
                    case 12:
                        m_instrTray.setSyringe(dentalUnitEvent.getValue());
                        break;

                        // Instrument selected in the tray
                    case 30:
                        int instrpos = dentalUnitEvent.getValue();
                        m_instrTray.setActiveInstrument(instrpos);
                        // Every instrument receives the selected position, not just the matching
                        // one, so each can work out for itself whether it is active.
                        Collection<Instrument> curInstruments = m_instruments.values();
                        for (Instrument instr : curInstruments)
                        {
                            instr.setActive(instrpos);
                        }
                        break;

                    // The parameters of all active instruments have changed.
                    case 31:
                        updateInstrumentParams();
                        break;

                    // New swivel positions
                    case 32:
                        updateSwivels();
                        break;

                    // New cuspidor bowl positions
                    case 33:
                        updateCuspidor();
                        break;

                    // Backrest length
                    case 34:
                        m_Chair.setBackrestLength( dentalUnitEvent.getValue());
                        break;

                    default:
                        break;
                }
            } catch( Exception e )
            {
                // Exceptions are caught and logged here so that a failing update does not escape
                // to the unit's event delivery.
                GarrerexLog.writeLogMsg( "SovereignUI: pmuapilistener: eventReceived: exception! : " + e.getMessage() );
                GarrerexLog.writeStackTrace(e);
            }
        }

    }
}
