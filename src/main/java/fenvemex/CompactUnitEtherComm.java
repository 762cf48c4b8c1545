/*
 * Connects to the dental unit over TCP, or replays a recorded byte file, and supplies the raw
 * read, write, open and close operations that the inherited message handling drives. initComm
 * parses the address and opens the socket, then readComm and writeComm move bytes through the
 * streams the socket provides, copying received bytes to the record stream when one is open. When
 * a communication error is reported and the socket is gone, commErrorOccured retries the
 * connection at a fixed interval of calls. closeSocket clears the shared stream fields, so reads
 * return nothing and writes are skipped until a reconnect.
 */
package fenvemex;

import java.io.FileInputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import quasatro.ProxyMain;

/**
 * Communications implementation for the Ethernet-connected Compact dental unit.
 *
 */
public class CompactUnitEtherComm extends CompactUnitComm {
	Socket m_socket = null;

	private String m_ip = null;
	private int m_port = 10001;

	private int m_tryCounter = 0; // cycles since the last reconnect attempt
	private int TRY_INTERVAL = 20; // time value in cycles to try reconnect

	public CompactUnitEtherComm(DentalUnitProxyImpl proxy) {
		super(proxy);
	}

	@Override
	protected int readComm(byte[] bytes, int offset, int length) {
		int lenread = 0;
		// Playback mode: at end of file the stream is reopened and read again, so the recording
		// loops without end.
		if (playin != null) {
			try {
				lenread = playin.read(bytes, offset, length);

				if (lenread == -1) {
					playin.close();
					playin = new FileInputStream(m_strPlaybackFile);
					lenread = playin.read(bytes, offset, length);
				}
			} catch (IOException e) {
			}

		} else {
			try {
				if (m_socket != null)
					m_socket.setSoTimeout(1000);
			} catch (SocketException e1) {
			}

			try {
				if (inputStream != null) {
					boolean read = false;
					final long TIMEOUT_NS = 1000000000;
					long start = System.nanoTime();
					long now = start;
					
					// Wait until the requested amount of data is available
					try {
						// Polls every 30 ms for up to one second until the full requested length
						// is buffered, so a frame is normally read whole rather than in fragments.
						while((now - start) < TIMEOUT_NS) {
							if(inputStream.available() >= length)
							{
								lenread = inputStream.read(bytes, offset, length);
								read = true;
								break;							
							}
							Thread.sleep(30);
							now = System.nanoTime();
						}
					} catch (InterruptedException e) {
						// Just continue
					}

					// Just take without waiting
					if(!read)
						lenread = inputStream.read(bytes, offset, length);
				}
				// If the wait timed out, a read is done anyway and can block up to the one-second
				// socket timeout. A zero-length read is recorded as a single zero byte, so the
				// record keeps an entry for every read.
				if (recout != null) {
					if (lenread == 0)
						recout.write(new byte[1], 0, 1);
					else
						recout.write(bytes, 0, lenread);
				}
			} catch (SocketException se) {
				// Dropping the socket nulls both streams, so later reads return 0 until the
				// connection is opened again.
				closeSocket();
			} catch (IOException e) {

				try {
					if (recout != null)
						recout.write(bytes, 0, lenread);
				} catch (Exception e2) {
				}
			}

		}
		return lenread;
	}

	/**
	 * FOR DEBUG USE ONLY
	 * @param data the byte data to dump
	 * @param length the count of bytes
	 * @param read true if read, false if write
	 */
	private void dump(byte[] data, int length, boolean read)
	{
		if(read)
			System.out.println("*BEGIN READ*");
		else
			System.out.println("*BEGIN WRITE*");
			
		char ch;
		for (int i = 0; i < length; i++) {
			ch = (char) data[i];
			if(ch == '\r')
				System.out.print("\\r");
			else
				if(ch == '\n')
					System.out.print("\\n");
				else
					System.out.printf(" %c", ch);
			System.out.printf(" %02X\n", data[i]);
		}
		System.out.println("*END*");
	}
	
	@Override
	protected int writeComm(byte[] bytes, int offset, int length) {
		try {
			if (outputStream != null)
				outputStream.write(bytes, offset, length);
		} catch (IOException e) {
		}
		// Reports the full length as written even when there is no stream or the write fails.
		return length;
	}

	@Override
	protected void closeComm() {
		closeSocket();

		if (m_strRecordFile != null)
			try {
				recout.close();
			} catch (Exception e) {
			}

	}

	@Override
	protected void commErrorOccured(int errCode, String msg) {
		super.commErrorOccured(errCode, msg);

		if (m_socket == null || !m_socket.isConnected() || m_socket.isClosed()) {

			// Reconnects only when the counter is zero; it counts up on each call and wraps to
			// zero after passing TRY_INTERVAL, so with 20 an attempt happens on the 1st, 22nd and
			// 43rd call while the link stays down.
			if (m_tryCounter == 0 && m_ip != null) {
				// just try again
				try {
					openSocket(m_ip, m_port);
				} catch (IOException e) {
					ProxyMain.getLogStream().println(e.getMessage());
				}
			}
			m_tryCounter++;

			if (m_tryCounter > TRY_INTERVAL) {
				m_tryCounter = 0;
			}
		}
	}

	private void closeSocket() {
		try {
			if (m_socket != null) {
				m_socket.close();
				m_socket = null;
				inputStream = null;
				outputStream = null;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}

	private void openSocket(String ip, int port) throws IOException {
		try {
			// Connect waits at most 5 s. The 1 s read timeout then lets the drain loop below end
			// by timeout, which is its normal exit, discarding bytes queued before this
			// connection.
			m_socket = new Socket();
			m_socket.connect(new InetSocketAddress(ip, port), 5000);

			inputStream = m_socket.getInputStream();
			outputStream = m_socket.getOutputStream();

			m_socket.setSoTimeout(1000);

			// Read called at least once after reconnect just to make sure
			// socket is fine, otherwise later workarounds might be activated by
			// accident.
			int val = -1;

			try {
				while ((val = inputStream.read()) != -1) {
					// just clear buffers
				}
			} catch (SocketTimeoutException e) {
				// All's well at this point
			}

			ProxyMain.getLogStream()
					.println("Connected successfully to Ethernet Adapter at "
							+ ip + ":" + port);
		} catch (IOException e) {
			// Connection failures are handed to throwError with the address and cause.
			throwError("Dental Unit Ethernet Connection Problem: Failed to connect to "
					+ ip + "\n" + e.getMessage());
		}
	}

	@Override
	protected void initComm(String address) throws IOException {
		openPlayAndRecFiles();
		
		if (address != null) {
			// Expects host:port; without a colon the previous ip and the default port 10001
			// remain, and a non-numeric port makes parseInt throw out of initComm.
			String[] arr = address.split(":");
			if (arr.length >= 2) {
				m_ip = arr[0];
				m_port = Integer.parseInt(arr[1]);
			}
		}
		 
		try {
			// Failures here, including a null host when no address was parsed, are only logged;
			// commErrorOccured retries later only if an ip is set.
			openSocket(m_ip, m_port);
		} catch (Exception e) {
			ProxyMain.getLogStream().println("initComm: " + e.getMessage());
		}
	}

}
