/*
 * Relays raw bytes both ways between one socket connection and a wrapped pipe. communicate()
 * attaches a socket and starts a background thread that forwards each chunk read from it to
 * m_pipe. routeMessage() writes bytes coming the other way to the socket's output stream. The
 * reader thread and routeMessage share m_socket and m_out, and either side closes the connection
 * on failure and clears both. After that, routeMessage writes nothing until communicate is called
 * with a new socket.
 */
package beltalio.plangui;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import lanvalin.GarrerexLog;

/**
 * Pipe that routes messages between the PlanGui application and another pipe.
 */

public class PlanGuiMsgBroker implements IPlanGuiPipe {
	Socket m_socket;
	IPlanGuiPipe m_pipe;
	
	OutputStream m_out = null;
	
	public PlanGuiMsgBroker(IPlanGuiPipe pipe) {
		m_pipe = pipe;
	}
	
	public boolean communicate(Socket socket) {
		// A new socket is refused only while the current one is non-null and reports connected;
		// once closeConnections has cleared m_socket, a new socket is accepted.
		if(null != m_socket && m_socket.isConnected()) {
			GarrerexLog.writeLogMsg("PlanGuiMsgBroker: ignoring communicate-request because already has one active connection.");
			return false;
		}
		
		try {
			this.m_socket = socket;
			m_out = m_socket.getOutputStream();
			InputStream in = m_socket.getInputStream();
			
			// Start listening for data from the PlanGui app
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					GarrerexLog.writeLogMsg("PlanGui-Broker >> Start reading bytes from PlanGui app");
					
					byte[] buffer = new byte[1024];
					
					try {
						int readBytes = 0;
						while( true ) {
							// read blocks until bytes arrive and returns -1 only at end of stream,
							// which ends the loop; a count of 0 is still forwarded as an empty
							// message.
							readBytes = in.read(buffer);
							if(readBytes < 0)
								break;
							
							GarrerexLog.writeLogMsg("read bytes: " + readBytes);
							if(m_pipe != null) {
								// Cut only those bytes that were read to a new array
								byte[] msg = new byte[readBytes];
								// The buffer is reused on the next read, so each chunk gets its
								// own array before handing it on.
								System.arraycopy(buffer, 0, msg, 0, readBytes);
								
								// Route the received message forward
								GarrerexLog.writeLogMsg("PlanGui-Broker >> Event from gui app, routing message forward, bytes: " + msg.length);
								m_pipe.routeMessage(msg, 0, msg.length);								
							}
						}

						GarrerexLog.writeLogMsg("PlanGui-Broker >> No more bytes to read, exiting read loop");
					} catch(Exception e) {
						GarrerexLog.writeLogMsg("PlanGui-Broker >> exception in read thread, exiting loop");
						GarrerexLog.writeStackTrace(e);
					}
					finally {
						// Runs on normal end of stream and on any exception, so the socket is
						// always released when reading stops.
						closeConnections();
					}
				}
			});
			
			// Start asynchronous reading
			t.start();
		}
		catch(Exception e) {
			e.printStackTrace();
			closeConnections();
		}
		
		return true;
	}

	@Override
	public void routeMessage(byte[] message, int offset, int length) {		
		try {
			// m_out is null before communicate and after a close, so messages sent then are
			// silently dropped.
			if(m_out != null) {
				m_out.write(message, offset, length);
				m_out.flush();				
			}
		} catch (IOException e) {
			GarrerexLog.writeLogMsg("PlanGui-Broker >> Failed to route message to dental unit: " + e.getMessage());
			e.printStackTrace();
			closeConnections();
		}
	}
	
	private void closeConnections() {
		if(m_socket != null) {
			try {
				m_socket.close();
			} catch (Exception e) {
				GarrerexLog.writeLogMsg("PlanGui-Broker >> Exception while closing socket: " +  e.getMessage());
			}
			
			// Clearing m_socket is what lets communicate accept the next connection.
			m_socket = null;
			m_out = null;
		}
	}
}
