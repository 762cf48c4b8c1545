/*
 * Runs a server that accepts unit connections on a listen port and writes each unit's events to a
 * log. The constructor reads the port from a listenport= argument, opens the log file named by
 * DebugFlags, prints a banner and then starts a background thread that runs run(). That thread
 * loops forever: it accepts a connection, turns it into a DentalUnit through GARREREX and attaches
 * a new EventListener to it. Each listener turns the integer event codes it receives into labelled
 * log lines through the two print methods.
 */
package mivolin;

import garrerex.DentalUnit;
import garrerex.DentalUnitEvent;
import garrerex.DentalUnitEventListener;
import garrerex.GARREREX;
import garrerex.UnitConnection;

import lanvalin.DebugFlags;
import lanvalin.GarrerexLog;

/**
   <pre>

   DebugServer

   Accepts unit connections and logs the events received from the units.

   usage:
   $ java DebugServer listenport=6812

   Events are written to the log file given by DebugFlags.

</pre>
*/
public class DebugServer
    implements Runnable
{

    /**
     * Default port, kept when no listenport= argument is given or when its value does not parse as
     * an integer.
     */
    private int m_listenPort = 6812;


    public DebugServer( String[] args )
    {
        String logFile = DebugFlags.getLogFileName();

        for( String arg : args ) {

            // Matching on the lowercased argument accepts any case, e.g. ListenPort=7000;
            // substring(11) skips the eleven characters of the prefix and leaves 7000.
            if( arg.toLowerCase().startsWith("listenport=") ) {
                try {
                    m_listenPort = Integer.parseInt( arg.substring( 11 ) );
                } catch( NumberFormatException ex ) { };
            }
        }

        // Opened before any print call, since every print goes through GarrerexLog.
        GarrerexLog.openLog( logFile );

        print( "-- GARREREX Debug Server ------------------------" );
        print( "| listening connections into port: " + m_listenPort );
        if( logFile != null )
            print( "| logging events to file: " + logFile );

        print( "-----------------------------------------------" );
        // Started last, once the port is final; the new thread is not a daemon, so it keeps the
        // process alive after main returns.
        startServer();
    }

    // --------------- CONNECTION WAITER THREAD -----------
    private void startServer() {
        Thread connWaitThread = new Thread( this );
        connWaitThread.start();
    }

    public void run() {
        while( true ) {
            try {
                // wait for next connection:
                int timeout = 5000;

                // Waits with the given timeout; a null result sends the loop straight to its next
                // pass.
                UnitConnection conn = GARREREX.acceptConnection( m_listenPort, timeout );

                if( conn != null ) { // just in case

                    print( "new unit connection!" );

                    // create new unit for the connection
                    DentalUnit unit = GARREREX.createDentalUnit( conn );

                    if( unit != null ) {
                        print( "unit name: " + unit.getUnitName() + " and address: " + unit.getUnitAddress() );
                        // Each unit gets its own listener, so each keeps its own m_name; the
                        // listener is added before postUpdateEvents so that events posted by that
                        // call can reach it.
                        unit.addEventListener( new EventListener() );
                        unit.postUpdateEvents();
                    }
                }
            } catch( Exception ex ) {
                // Any failure is printed and then followed by a one-second pause before the next
                // accept, so a repeating error does not spin the loop.
                ex.printStackTrace();
                try {
                    Thread.sleep( 1000 );

                } catch( Exception ignored ) { }
            }
        }
    }

    // ------------------------------------------------------------------------------



    class EventListener
        implements DentalUnitEventListener {

        /**
         * Used as the unit name in log lines until a code 17 event replaces it with the source
         * unit's name.
         */
        String m_name = "unknown";

        public void eventReceived( DentalUnitEvent e ) {

            // The event code picks the label; the codes are not contiguous, e.g. 22, 25, 27, 30
            // and 31 sit among the low codes, while 120 and 121 stand apart.
            int type = e.getWhat();

            switch( type ) {

              case 0: {

                  print( m_name, " * NOTHING" );
                  break;
              }
              case 1: {
                  print( m_name, " * DISPLAY_DATA_CHANGED: " + e.getValue() );
                  break;
              }
              case 2: {
                  print( m_name, " * INDICATORS_CHANGED: " + e.getValue() );
                  break;
              }
              case 3: {
                  print( m_name, " * CHAIR_SEAT_HEIGHT: " + e.getValue() );
                  break;
              }
              case 4: {
                  print( m_name, " * CHAIR_BACKREST_ANGLE: " + e.getValue() );
                  break;
              }
              case 22: {
                  print( m_name, " * CHAIR_LEGREST_ANGLE: " + e.getValue() );
                  break;
              }
              case 5: {
                  print( m_name, " * ACTIVE_INSTRUMENT_CHANGED: " + e.getValue() );
                  break;
              }
              case 6: {
                  print( m_name, " * INST_PARAM_CHANGED: " + e.getValue() );
                  break;
              }
              case 31: {
                  print( m_name, " * INST_PARAM_CHANGED_FOR_POSITION: " + e.getValue() );
                  break;
              }
              case 30: {
                  print( m_name, " * ACTIVE_INSTR_POS_CHANGED: " + e.getValue() );
                  break;
              }
              case 7: {
                  print( m_name, " * HELP_CODE_CHANGED: " + e.getValue() );
                  break;
              }
              case 8: {
                  int val = e.getValue();
                  print( m_name, " * DIAGNOSTIC_CONDITION_ASSERTED: val= " + val +
                         " meaning code: " + GARREREX.getDiagnosticCode( 3, val ) );
                  break;
              }
              case 9: {
                  int val = e.getValue();
                  print( m_name, " * DIAGNOSTIC_CONDITION_NEGATED: val= " + val +
                         " meaning code: " + GARREREX.getDiagnosticCode( 3, val ) );
                  break;
              }
              case 10: {
                  print( m_name, " * INSTRUMENT_POWER_LEVEL: " + e.getValue() );
                  break;
              }
              case 11: {
                  print( m_name, " * OPLIGHT_LEVEL_CHANGED: " + e.getValue() );
                  break;
              }
              case 12: {
                  print( m_name, " * SYRINGE_ACTIVE_CHANGED: " + e.getValue() );
                  break;
              }
              case 25: {
                  print( m_name, " * SUCTION_CHANGED: " + e.getValue() );
                  break;
              }
              case 13: {
                  print( m_name, " * CONNECTION_LOST" );
                  break;
              }
              case 17: {

                  // Renames this listener after the event's source unit, so later lines from that
                  // unit carry its name.
                  DentalUnit unit = e.getSource();
                  m_name = unit.getUnitName();

                  int utype = unit.getUnitType();
                  print( m_name, " * CONNECTION_ESTABLISHED: " + m_name + ". unit type = " + utype );
                  break;
              }
              case 14: {
                  print( m_name, " * CHAIR_HEADREST_POSITION: " + e.getValue() );
                  break;
              }
              case 27: {
                  print( m_name, " * WC_OPERATION_STATUS_CHANGED: " + e.getValue() );
                  break;
              }
              case 23: {
                  print( m_name, " * SERVICE_MODE_CHANGED: " + e.getValue() );
                  break;
              }
              case 121: {
                  print( m_name, " * SETTINGS_TRANSFER_FAILED: " + e.getValue() );
                  break;
              }
              case 120: {
                  print( m_name, " * CHAIR_BACKREST_ANGLE: " + e.getValue() );
                  break;
              }
              // Codes without a case are dropped without logging.
              default: break;
            }
        }
    }


    // ---------------------------------------------------------------------
    // ---------------------------------------------------------------------
    public void print( String unitName, String print )
    {
        // Per-unit form: it puts the unit name in front, so a code 0 event that arrives before any
        // code 17 event is logged under the name unknown.
        GarrerexLog.writeLogMsg( "DEBUGSERVER event from: " + unitName + " : " + print );
    }

    public void print( String print )
    {
        // General form used for server status lines such as the banner and new-connection notices.
        GarrerexLog.writeLogMsg( "DEBUGSERVER: " + print );
    }

    public static void main( String[] args )
    {
        // All work happens in the constructor and the thread it starts.
        new DebugServer( args );
    }
}
