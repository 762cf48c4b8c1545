/*
 * Opens a named serial port through the RXTX library at 2400 baud, with 8 data bits, 1 stop bit
 * and no parity. It turns fixed four-character messages from that port into DentalUnitEvent
 * notifications. getInstance loads and initializes the RXTX driver and returns null instead of
 * throwing if the driver or its native library cannot be used. The private constructor then opens
 * the port and registers a data listener. That listener collects bytes into m_InBuffer, restarting
 * at each '*', compares each full frame with the four known messages, and sends the matching event
 * to every registered listener. close releases the port, sends CONNECTION_LOST and drops all
 * listeners.
 */
package garrerex;

import gnu.io.CommDriver;
import gnu.io.CommPortIdentifier;
import gnu.io.NoSuchPortException;
import gnu.io.PortInUseException;
import gnu.io.SerialPort;
import gnu.io.SerialPortEvent;
import gnu.io.SerialPortEventListener;
import gnu.io.UnsupportedCommOperationException;

import java.io.InputStream;
import java.util.LinkedList;
import java.util.TooManyListenersException;

/**
 * Communication port for Intra-oral cameras
 * Default speed is 2400 baud
 *
 */
public class IntraCamComm
{
    
    /**
     * Each message is four chars starting with '*', the same length as the buffer. The four differ
     * at index 2, so a frame can match at most one of them.
     */
    private static char[] SAVE_MESSAGE = { '*', 'A', 'S', '~'};
    private static char[] FREEZE_MESSAGE = { '*', 'A', 'F', 'q'};
    private static char[] ACTIVATED_MESSAGE = { '*', 'A', 'T', '\u007F'};
    private static char[] DEACTIVATED_MESSAGE = { '*', 'A', 'R', '}'};
    
    private final int CAMCOMM_BAUDRATE = 2400;
    
    private SerialPort m_SerialPort;
    /**
     * Only the serial listener writes these two fields. m_InCount keeps counting past the buffer
     * length, so extra bytes after a full frame are dropped until the next '*'.
     */
    private char[] m_InBuffer = new char[4];
    private int m_InCount = 0;
    
    private LinkedList<DentalUnitEventListener> m_Listeners =
        new LinkedList<DentalUnitEventListener>();

    private IntraCamComm(CommPortIdentifier port) throws PortInUseException,
        UnsupportedCommOperationException,
        TooManyListenersException
    {
        // open takes an owner name and a timeout in milliseconds. It throws PortInUseException if
        // the port is still held by another owner after 2000 ms.
        m_SerialPort= (SerialPort) port.open("IntraCamComm", 2000);
        
        m_SerialPort.setSerialPortParams(CAMCOMM_BAUDRATE, SerialPort.DATABITS_8,
                SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
        
        m_SerialPort.setDTR(false);
        m_SerialPort.setRTS(true);

        // Without this call the port does not generate DATA_AVAILABLE events for the listener
        // below.
        m_SerialPort.notifyOnDataAvailable(true);
        
        sendEvent(DentalUnitEventType.CONNECTION_ESTABLISHED);
        
        // RXTX allows one event listener per port. A second registration throws
        // TooManyListenersException, which the constructor passes on.
        m_SerialPort.addEventListener(new SerialPortEventListener()
        {
            public void serialEvent(SerialPortEvent e)
            {
                if (e.getEventType() == SerialPortEvent.DATA_AVAILABLE)
                {
                    try
                    {
                        InputStream ins = m_SerialPort.getInputStream();
                        
                        // Reads every byte available now, so one event can complete more than one
                        // frame.
                        while (ins.available() > 0)
                        {
                            int chr = ins.read();

                            // Trace: bytes '*','A','F','q' reset the count to 0, store four chars
                            // and reach 4, so the frame is compared. A stray fifth byte makes the
                            // count 5; it is not stored and causes no comparison.
                            if (chr == '*') // start of message
                            {
                                m_InCount = 0;
                            }

                            if (m_InCount < m_InBuffer.length)
                            {
                                m_InBuffer[m_InCount] = (char)chr;
                            }
                            
                            m_InCount++;
                            
                            // The comparison runs only when the count is exactly 4, so each frame
                            // is checked once.
                            if (m_InCount == m_InBuffer.length)
                            {
                                // All four checks run on every full frame. At most one matches, so
                                // at most one event is sent per frame.
                                checkMessage(SAVE_MESSAGE, DentalUnitEventType.IMAGE_SAVE_REQUEST);
                                checkMessage(FREEZE_MESSAGE, DentalUnitEventType.IMAGE_FREEZE_TOGGLE_REQUEST);
                                checkMessage(DEACTIVATED_MESSAGE, DentalUnitEventType.CAMERA_DEACTIVATED);
                                checkMessage(ACTIVATED_MESSAGE, DentalUnitEventType.CAMERA_ACTIVATED);
                            }
                        }
                        
                    }
                    catch (Exception ioe)
                    {
                        // Any exception, including one thrown by a listener, ends this pass and is
                        // only printed. Bytes not yet read stay in the stream.
                        ioe.printStackTrace();
                    }
                }
            }
        });
        
    }
    
    /**
     * Delivers the event on the calling thread, to each listener in the order it was added.
     */
    private void sendEvent(int type) {
       DentalUnitEvent event = new DentalUnitEvent(null, type, 0, false);

       for(DentalUnitEventListener lsrn : m_Listeners) {
           lsrn.eventReceived(event);
       }
    }
    
    /**
     * CONNECTION_LOST is sent before the list is cleared, so current listeners still receive it. A
     * second close sends it again, but the list is then empty, so no one receives it.
     */
    public void close() {
        if(m_SerialPort != null) {
            m_SerialPort.close();
        }
        sendEvent(DentalUnitEventType.CONNECTION_LOST);
        m_SerialPort = null;
        m_Listeners.clear();
    }
    
    private void checkMessage(char[] message, int eventType)
    {
        // All four messages have length 4, so this is raised only if the buffer size or a message
        // changes without the other.
        if(message.length != m_InBuffer.length)
        {
            throw new IllegalArgumentException("message.length" +
                    message.length + " " + m_InBuffer.length);
        }
        
        // Stops at the first differing char, so partial matches send nothing.
        for (int i = 0; i < m_InBuffer.length; i++)
        {
            if (message[i] != m_InBuffer[i])
            {
                return;
            }
        }
        
        sendEvent(eventType);
    }
    
    public void addListener(DentalUnitEventListener lsnr) {
        m_Listeners.add(lsnr);
    }

    public void removeListener(DentalUnitEventListener lsnr) {
        m_Listeners.remove(lsnr);
    }

    /**
     * @param port
     * @throws PortInUseException
     * @throws UnsupportedCommOperationException
     * @throws TooManyListenersException
     * @throws NoSuchPortException
     */
    public static IntraCamComm getInstance(String port) 
        throws NoSuchPortException,
        PortInUseException,
        UnsupportedCommOperationException,
        TooManyListenersException
    {
        @SuppressWarnings("rawtypes")
        Class driverClass;
        CommDriver driver;

        try {
            // Any Throwable while loading, creating or initializing the driver is printed and
            // turned into a null return.
            driverClass = Class.forName("gnu.io.RXTXCommDriver");
            driver = (CommDriver) driverClass.newInstance();
            driver.initialize();
        } catch (Throwable e) {
            System.out.println("Failed to initialize comm driver\n" + e);
            return null;
        }

        try {
           // Called only to probe the native library. A link or class-definition error here also
           // produces a null return.
           CommPortIdentifier.getPortIdentifiers();
           System.out.println("RXTX driver found");
        } catch (UnsatisfiedLinkError e) {
            System.out.println("RXTX(/JavaComm) native library (rxtxSerial.dll) not found(?)\n" + e);
            return null;
        } catch (NoClassDefFoundError e) {
           System.out.println("RXTX(/JavaComm) not installed(?)\n" + e);
           return null;
        }
        // getPortIdentifier throws NoSuchPortException for a port name the library does not know.
        return new IntraCamComm(CommPortIdentifier.getPortIdentifier(port));
    }
    
    public static void main(String[] args)
    {
        System.out.println("IntraCamComm Test");

        try
        {
            IntraCamComm icam = null;
            
            // Uses the first argument as the port name, or COM1 if there is none. The listener
            // then prints the name of each event it receives.
            if (args.length > 0)
            {
                String szCommPort = args[0];
                icam = IntraCamComm.getInstance(szCommPort);
            }
            else
            {
                icam = IntraCamComm.getInstance("COM1");
            }
            
            icam.addListener(new DentalUnitEventListener()
            {
                public void eventReceived(DentalUnitEvent event)
                {
                    switch (event.getWhat())
                    {
                        case DentalUnitEventType.CONNECTION_ESTABLISHED:
                            System.out.println("CONNECTION_ESTABLISHED");
                            break;
                        case DentalUnitEventType.CONNECTION_LOST:
                            System.out.println("CONNECTION_LOST");
                            break;
                        case DentalUnitEventType.CAMERA_ACTIVATED:
                            System.out.println("CAMERA_ACTIVATED");
                            break;
                        case DentalUnitEventType.CAMERA_DEACTIVATED:
                            System.out.println("CAMERA_DEACTIVATED");
                            break;
                        case DentalUnitEventType.IMAGE_FREEZE_TOGGLE_REQUEST:
                            System.out.println("IMAGE_FREEZE_TOGGLE_REQUEST");
                            break;
                        case DentalUnitEventType.IMAGE_SAVE_REQUEST:
                            System.out.println("IMAGE_SAVE_REQUEST");
                            break;
                        default:
                            System.out.println("SHOULD NEVER HAPPEN " + event.getWhat());
                    }                    
                }
            });
           
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
    
}
