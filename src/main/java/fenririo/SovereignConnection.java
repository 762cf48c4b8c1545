package fenririo;

import java.io.IOException;
import java.util.LinkedList;

import garrerex.UnitConnection;

/**
 * This interface acts as middleware between the API's handler
 * class and the Sovereign unit itself
 * 
 *
 */
public interface SovereignConnection extends UnitConnection
{

    public void closeConnection() throws IOException;
    public boolean isAlive();
    /**
     * Drains the messages received so far; the list can be empty.
     */
    public LinkedList<Msg> getMessages();
    public void sendMessage(Msg msg);
    public String getUnitAddress();
}
