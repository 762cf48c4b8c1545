/*
 * Provides a synchronized message buffer: addToQueue appends a message and wakes any thread
 * waiting in getMsgs, which drains the queue in one batch.
 */
package fenririo;

import java.util.LinkedList;

/**
 * Utility class to handle synchronized queue of messages
 * 
 *
 */
public class MsgQueue
{
    private LinkedList<Msg> m_eventQueue;
    private boolean m_dataAvailable = false;
    
    public MsgQueue()
    {
        m_eventQueue = new LinkedList<Msg>();
    }
    
    public synchronized void addToQueue(Msg msg)
    {
        m_eventQueue.add(msg);
        m_dataAvailable = true;
        notifyAll();
    }
    
    /**
     * Waits at most 500 ms when nothing is pending. It then returns everything queued, possibly an
     * empty list, and clears the queue.
     */
    public synchronized LinkedList<Msg> getMsgs()
    {
    	if ( !m_dataAvailable ) {
    		try {
    			wait(500);
    		} catch (InterruptedException e) {}
    	}
    	
        LinkedList<Msg> events = new LinkedList<Msg>();
        events.addAll(m_eventQueue);
        m_eventQueue.clear();
        m_dataAvailable = false;
        return events;
    }
}
