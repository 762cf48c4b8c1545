/*
 * Updates a dental unit's firmware over a terminal-mode ProxyConnection from a firmware stream
 * that either holds S2 records or starts with a "CP2" header. updateUnitFirmware reads the whole
 * stream, builds a flash image from the S2 text if it can, and decides whether the data goes to
 * the CP2 board or is burned directly. That work then runs on a background thread, either in
 * updateToCP2 or in updateFromFlashImage. Both methods run a fixed command/response handshake with
 * the unit, where a mismatch either restarts the whole sequence (up to five retries) or aborts it.
 * They report each step through a FirmwareUpdateProgressUpdater, whose Swing timer forwards
 * progress to the listener and picks up its cancel request.
 */
package obmenix;

import java.awt.event.ActionEvent;
import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.AbstractAction;
import javax.swing.Timer;

import garrerex.FirmwareUpdateListener;

import lanvalin.GarrerexLog;

/**
 * Updates the Compact dental unit firmware, either by burning an S-record
 * flash image directly or by handing a CP2 update file to the CP2 GUI board.
 */
class PlanmecaCompactUnitFirmwareUpdater
{
	/**
	 * Size of the image that createFlashImage fills; 393216 = 3072 * 128, so the direct burn loop
	 * sends exactly 3072 full 128-byte blocks.
	 */
	private static final int COMPACT_FLASH_SIZE = 393216; // 384 KB

	/**
	 * Line terminator (LF) used to split S-record text into lines; a CR before it stays in the
	 * line, which is harmless because processOneLine reads fields by position only.
	 */
	private final static int EOM_CHAR = 10;

	/**
	 * First byte of every data frame in the direct flash burn.
	 */
	private final static byte COMPACT_MAIN_UPDATE_START_BYTE = 'B';
	/**
	 * First byte of every CP2 data frame, and also the leading byte of the CP2's progress messages
	 * while it reprograms the main flash.
	 */
	private final static byte CP2_UPDATE_START_BYTE = 'D';

	/**
	 * Maps one hex digit of either case to 0..15; any other character silently yields 0, so
	 * malformed hex becomes zero bytes rather than an error.
	 */
	private static int char2dec( char c )
	{
	    if ((c>='0') && (c<='9')) return (c-'0');
	    if ((c>='A') && (c<='F')) return ((c-'A')+10);
	    if ((c>='a') && (c<='f')) return ((c-'a')+10);
	    return 0;
	}

    /**
     * How many times one CP2 data frame is resent before the whole update sequence is restarted.
     */
    private final static int SINGLE_FRAME_MAX_TRYCOUNT = 20;

    /**
     * Value of the single hex digit at pos; the byte cast cannot change a 0..15 result.
     */
    private static int parseDigit( String s, int pos )
    {
        char c0 = s.charAt(pos);
        return (byte) char2dec(c0);
    }

    /**
     * Reads two hex digits at pos and pos+1 as one byte value, high digit first; for example "A5"
     * gives 10*16+5 = 165.
     */
    private static int parseHex( String s, int pos )
    {
        char c0 = s.charAt(pos);
        char c1 = s.charAt(pos+1);
        return char2dec(c0)*16+char2dec(c1);
    }

    /**
     * Prefix match rather than equality: true when x starts with the bytes of y, so a reply
     * "O\r\n" matches "O", and any extra trailing bytes are ignored.
     */
    private static boolean equals( byte[] x, String y )
    {
        byte[] yb = y.getBytes();
        int n = yb.length;
        if (x.length<n) return false;
        for (int i=0;i<n;++i) if (x[i]!=yb[i]) return false;
        return true;
    }

    /**
     * True only for a non-empty array whose first byte is b; null and empty arrays give false.
     */
    private static boolean firstByteEquals( byte[] x, byte b )
    {
        if ((x==null) || (x.length<1)) return false;
        else if (x[0]==b) return true;
        return false;
    }

    /**
     * Throws a plain Exception, which the inner catch blocks of the update loops do not handle, so
     * it reaches the outer catch that resyncs, counts a retry and starts the sequence again from
     * the reset.
     */
    private static void throwRestart() throws Exception
    {
        throw new Exception("***RESTART***");
    }

    /**
     * Unlike throwRestart, this is caught by the AbortUpdate handler in updateToCP2, which ends
     * the update as failed without any retry.
     */
    private static void throwAbort() throws AbortUpdate
    {
        throw new AbortUpdate();
    }

    private static class AbortUpdate extends Exception
    {
        public AbortUpdate()
        {
            super();
        }
    }

    /**
     * Writes the data of one S2 record into flashimage. The byte count covers three address bytes,
     * the data and one checksum byte, hence n = l-4: for "S214000100..." l = 0x14 = 20, address
     * 0x000100 and 16 data bytes starting at column 10. Other record types are ignored, and bytes
     * past the image end are dropped.
     */
    private static void processOneLine( byte[] flashimage, String line )
    {
        if (line.startsWith("S2"))
        {
            int l = parseHex( line, 2 );
            int a1 = parseHex( line, 4 );
            int a2 = parseHex( line, 6 );
            int a3 = parseHex( line, 8 );
            int n = l-3-1;
            int a = ((a1*256+a2)*256+a3);
            for (int i=0;i<n;++i)
            {
                byte b = (byte) parseHex( line, 10+2*i );
                if ((a+i)<flashimage.length) // skip data beyond the flash image
                 flashimage[a+i] = b;

            }
            return;
        }
    }

	private static class FirmwareUpdateCanceled extends Exception {}
	private static class UnsupportedUpdateOperation extends Exception {}

	/**
	 * Shared state between the worker thread, which calls setProgress and setDone, and a Swing
	 * timer that passes that state to the listener every 100 ms; cancellation flows back the other
	 * way through m_Cancel.
	 */
	static class FirmwareUpdateProgressUpdater
	{
	    String m_UpdatePhase;
	    int m_UpdateAddress, m_UpdateMaxAddress;
	    boolean m_Busy = true, m_OK=false;
	    FirmwareUpdateListener m_Listener;
	    boolean m_Cancel = false;
	    int m_TryCnt;

	    /**
	     * Starts the polling timer straight away, so the listener begins receiving "Intializing"
	     * reports before the update thread has done anything.
	     */
	    public FirmwareUpdateProgressUpdater( FirmwareUpdateListener listener, int maxAddress )
	    {
	        m_UpdatePhase = "Intializing firmware update";
	        m_UpdateAddress = 0;
	        m_UpdateMaxAddress = maxAddress;
	        m_Listener = listener;

	        // javax.swing.Timer runs this action on the Swing event thread, so the listener is
	        // called there and never from the update thread.
	        Timer updaterTimer = new Timer(100, new AbstractAction()
            {
                public void actionPerformed(ActionEvent e)
                {
                    int a, m;
                    String p;
                    boolean bsy, ok;

                    // Get progressor state
                    synchronized (this)
                    {
                        a = m_UpdateAddress;
                        m = m_UpdateMaxAddress;
                        p = m_UpdatePhase;
                        bsy = m_Busy;
                        ok = m_OK;
                    }

                    // A non-zero retry count from setProgress is shown to the user as a "(retry
                    // n)" prefix on the phase text.
                    if (m_TryCnt>0) p = "(retry "+m_TryCnt+") "+p;

                    // A false return from the listener is taken as a cancel request; the next
                    // setProgress call on the worker thread turns it into FirmwareUpdateCanceled.
                    m_Cancel = !m_Listener.updateProgressed( a, m, p, bsy, ok );

                    if (m_Cancel || !bsy)
                    {
                        ((javax.swing.Timer)e.getSource()).stop();
                    }
                }

            });
	        updaterTimer.start();

	    }

	    /**
	     * Marks the update finished; the timer stops after its next tick reports busy=false along
	     * with this result.
	     */
	    public void setDone( boolean ok )
	    {
	        synchronized (this)
	        {
	            m_Busy = false;
	            m_OK = ok;
	        }
	    }

	    /**
	     * Records the retry count, message and, if addr is not negative, the progress position;
	     * callers pass -1 to keep the bar where it is. It is the point where a cancel from the
	     * listener becomes an exception, so a long step without setProgress calls cannot be
	     * cancelled.
	     */
	    public void setProgress( int cnt, String msg, int addr ) throws FirmwareUpdateCanceled
	    {
	        synchronized (this)
	        {
	            m_UpdatePhase = msg;
	            m_TryCnt = cnt;
	            if (addr>=0)
	            {
	                m_UpdateAddress = addr;
	            }
	        }
	        if (m_Cancel)
	        {
	            throw new FirmwareUpdateCanceled();
	        }
	    }

		public int getMaximum()
		{
			return m_UpdateMaxAddress;
		}
	}

    /**
     * Sends nbytes bytes of flashimage starting at address as one frame and returns the unit's
     * reply, where a reply starting with 'O' counts as accepted. The caller must keep
     * address+nbytes within the array, and address is both the array offset and the 24-bit target
     * address in the frame.
     */
    private static byte[] programOneBlock( ProxyConnection proxy, byte[] flashimage,
            int address, int nbytes, byte initByte ) throws Exception
    {
        byte[] response;

        // Frame layout: start byte, three address bytes big-endian, length byte, data, checksum,
        // CR; for 128 data bytes the frame is 135 bytes long.
        int framelen = 1+1+1+1+1+nbytes+1+1;

        byte[] sendframe = new byte[framelen];
        sendframe[0] = initByte;
        sendframe[1] = (byte) (address>>16);
        sendframe[2] = (byte) ((address>>8) & 0xFF);
        sendframe[3] = (byte) (address & 0xFF);
        sendframe[4] = (byte) (nbytes & 0xFF);

        for (int k=0;k<nbytes;++k)
        {
            byte b = flashimage[address+k];
            sendframe[k+5] = b;
        }

        int x = 0;
        // Sums every byte after the start byte up to the still-zero checksum slot, and signed
        // addition gives the same low 8 bits as unsigned. The checksum is 0xFF minus that low
        // byte: for address 0, length 1 and data 0x10 the sum is 0x11, so 0xEE is sent.
        for (int k=1;k<(framelen-1);++k) x += sendframe[k];
        x &= 0xFF;
        sendframe[framelen-2] = (byte)(0xFF-x);
        sendframe[framelen-1] = 13;

        response = proxy.talkToTerminal( sendframe, true, 0, 10 );
        // A rejected frame is only printed here; deciding whether to retry is left to the caller.
        if (!equals( response, "O" ))
        {
            System.out.println("\nBURN RESP: "+(new String(response))+" for offset = "+address);
        }
        return response;

    }

    private void dump( byte[] b )
    {
        System.out.println("*BEGIN*");
        for (int i=0;i<b.length;++i)
        {
            char c = (char) b[i];
            if (c=='\r') System.out.print("\\r");
            else if (c=='\n') System.out.print("\\n");
            else System.out.printf(" %c",c);
            System.out.printf( " %02X\n",b[i]);
        }
        System.out.println("*END*");
    }

    public static enum FirmwareCompatibility
    {
        COMPACT_FLASH,
        CP2_AND_COMPACT_FLASH,
        NOT_COMPATIBLE
    }

	/**
	 * Runs the CP2 route: reset, enter boot mode, stream the whole CP2 file in 128-byte frames,
	 * let the CP2 update itself, then have it erase and reprogram the main flash before checking
	 * and resetting the unit. Each reply is checked in order, and lastSuccessMsg records the last
	 * step that passed so that a retry log shows where the sequence stopped.
	 */
	private static void updateToCP2( final FirmwareUpdateProgressUpdater progressor, final ProxyConnection proxy,
		byte[] cp2data)
    {
        int cnt = 0;
		byte[] response;

		try
		{
			GarrerexLog.writeLogMsg("Starting Compact mainboard and CP2-gui firmware-update");
			long t0 = System.currentTimeMillis();

			progressor.setProgress( cnt, "Entering terminal mode", 0 );
			proxy.initTerminalMode();

			// Each pass tries the full sequence once; only a break leaves the loop, after success,
			// cancel, abort, unsupported firmware or too many retries.
			while (true)
			{
				String lastSuccessMsg = "";
				try
				{
					try
					{
					    // RESETBU
		        		progressor.setProgress(cnt, "RESETing Dental Unit...", 0);
						GarrerexLog.writeLogMsg("RESETing Dental Unit...");

						// Raw reset command with its length given explicitly; the unit is expected
						// to reboot and announce itself with "BOOT".
						byte resetCommand[] = { (byte)0xA7, 'R', 'E', 'S', 'E', 'T', 'B', 'U', 0 };
						response = proxy.talkToTerminal(resetCommand, false, resetCommand.length, 0 );

		        		progressor.setProgress(cnt, "RESET done, wait for dental unit BOOT...", 0);
						GarrerexLog.writeLogMsg("RESETBU done, wait for dental unit BOOT...");

						response = proxy.talkToTerminal(null, false, 0, 10); 	// boot msg may arrive

						// "ERR21.0" means the unit's current firmware rejects this operation; that
						// ends the update with no retry, unlike other unexpected replies.
						if (equals(response, "ERR21.0\r\n")) // unsupported operation in fw-version
						{
			        		progressor.setProgress(cnt, "UI-update not supported, ERR21.0.", 0);
							GarrerexLog.writeLogMsg("UI-update not supported, ERR21.0. responce: " + arrayToString(response));
							throw new UnsupportedUpdateOperation();
						}
						else if (!equals(response, "BOOT\r\n"))
						{
							// unit stuck in BOOT
							GarrerexLog.writeLogMsg("BOOT failed, responce: " + arrayToString(response));
							throwRestart();
						}
						lastSuccessMsg = "BOOT";
		            	progressor.setProgress(cnt, "Entering BOOT mode...", 0);
						response = proxy.talkToTerminal("BTCS".getBytes(), true, 0, 10);
						if (!equals(response, "BCOK\r\n"))
						{
							// unit is stuck in some previous state, loop
							GarrerexLog.writeLogMsg("BTCS failed, responce: " + arrayToString(response));
							throwRestart();
						}

						//=== update cp2 using uCP2/CP2BUSY messages ======
						lastSuccessMsg = "BCOK";
		            	progressor.setProgress(cnt, "Starting SW Transfer...", 0);
						GarrerexLog.writeLogMsg("Starting SW Transfer...");
						// "CP2U" is the only reply that lets the transfer go on; "CP2N" and "CP2F"
						// end the update as unsupported, and anything else restarts the sequence.
						response = proxy.talkToTerminal("UCP2B1\r".getBytes(), true, 0, 10);
						if (!equals(response, "CP2N\r\n") && !equals(response, "CP2F\r\n"))
						{
							if (equals(response, "CP2U\r\n")) {
								lastSuccessMsg = "CP2U";
							}
							else {
								GarrerexLog.writeLogMsg("UCP2-update-request failed. responce: " + arrayToString(response));
								throwRestart();
							}
						}
						else {
							progressor.setProgress(cnt, "UI-update not supported, aborting.", 0);
							GarrerexLog.writeLogMsg("UI-update not supported. responce: " + arrayToString(response));
							throw new UnsupportedUpdateOperation();
						}

						final int CP2DATA_FRAMESIZE = 128;

						int sentTotalBytes = 0;

						// Frames are sized 128 except the last one: a 300-byte file goes out as
						// 128, 128 and 44 bytes, and sentTotalBytes also drives the progress bar,
						// whose maximum is the file length.
						while (sentTotalBytes < cp2data.length)
						{
							int n = CP2DATA_FRAMESIZE;
							if ((cp2data.length - sentTotalBytes) < CP2DATA_FRAMESIZE)
								n = cp2data.length - sentTotalBytes;

			        		progressor.setProgress(cnt, "Sending SW...", sentTotalBytes);

							boolean success = false;
							// Each frame may be sent up to 20 times; a frame that is still
							// rejected restarts the whole sequence, including the reset, rather
							// than skipping ahead.
							int tryCount = SINGLE_FRAME_MAX_TRYCOUNT;
							while (!success && (tryCount > 0))
							{
								response = programOneBlock(proxy, cp2data, sentTotalBytes, n,
								    CP2_UPDATE_START_BYTE);
								tryCount--;
								success = equals( response, "O" );
							}

							if (!success) // give up, retry whole sequence
							{
								GarrerexLog.writeLogMsg("Data-frame did not go through, restarting");
								throwRestart();
							}
							else {
								sentTotalBytes += n;
							}
						}

						// The reply to this end-of-transfer command is not checked; the
						// half-second pause comes before the checksum request.
						response = proxy.talkToTerminal("Q\r".getBytes(), true, 0, 10);
						Thread.sleep(500);

		        		progressor.setProgress(cnt, "SW Transfer completed, starting update", 0);
						GarrerexLog.writeLogMsg("CP2Data SEND finished.");

						// A failed check here aborts for good instead of retrying, because the CP2
						// has already received the data.
						response = proxy.talkToTerminal("CHKCP2\r".getBytes(), true, 0, 10);
						if (!equals(response, "O")) {
			        		progressor.setProgress(cnt, "Failed to start update procedure in Dental Unit.", 0);
			        		GarrerexLog.writeLogMsg("CHKCP2 failed. aborting. responce: " + arrayToString(response));
			        		throwAbort();
						}
						lastSuccessMsg = "CHKCP2";

						//==== update started ======================================
						GarrerexLog.writeLogMsg("Waiting for CP2 to update itself...");
						// The CP2 reports "CP2BUSY" while it updates itself, and each reply is
						// read with a poll that sends nothing until some other message arrives.
						response = proxy.talkToTerminal("TCP2B1\r".getBytes(), true, 0, 10);

						boolean updating = equals(response, "CP2BUSY\r\n");

						// progress in 20 increments
						int USB_UPDATE_PROGRESS_MAX_STEPS = 20;
						int progBarMax = progressor.getMaximum();

						// The bar cannot follow the CP2's real progress, so it moves in twentieths
						// of its maximum and wraps to zero. With a 200000-byte file the step is
						// 10000 and the bar resets after 20 polls; below 20 bytes the step is 0
						// and the bar stays still.
						int STEPSIZE = progBarMax / USB_UPDATE_PROGRESS_MAX_STEPS;
						int curStep = 0; // for progbar and string progress

						while (updating)
						{
							response = proxy.talkToTerminal(null, false, 0, 10); 	// busy msg may arrive
							GarrerexLog.writeLogMsg("CP2 updating... responce: " + arrayToString(response));
							progressor.setProgress(cnt, "GUI update in progress..", curStep);

							curStep += STEPSIZE; if (curStep >= progBarMax) curStep = 0;
							updating = equals(response, "CP2BUSY\r\n");
						}

						GarrerexLog.writeLogMsg("CP2 update finished... responce: " + arrayToString(response));
						lastSuccessMsg = "TCP2B1";
						// Only "CP2READY" after the busy phase means success; any other message
						// ends the busy loop and aborts.
						final String READY_MSG = "CP2READY";
						boolean success = equals(response, READY_MSG + "\r\n");
						GarrerexLog.writeLogMsg("CP2 update finished, success = " + success);
						if (!success) {
							GarrerexLog.writeLogMsg("CP2 failed to update itself, aborting update procedure");
							throwAbort();
						}

						//=== continue compact update =======================

			    		progressor.setProgress(cnt, "GUI update finished.", 0);
						GarrerexLog.writeLogMsg("Waiting for cp2 to erase compact flash");
						// Fixed one-second wait before asking the CP2 to erase and reprogram the
						// main flash.
						Thread.sleep(1 * 1000);	// give CP2 some time to init erasing

			    		progressor.setProgress(cnt, "Starting FLASH erase...", 0);
						// The erase is polled until some reply other than "BUSY" arrives, and that
						// reply must be "EROK".
						response = proxy.talkToTerminal("UCP2COMP\r".getBytes(), true, 0, 10);
						boolean compactOperationInProgress = equals(response, "BUSY\r\n");
						while (compactOperationInProgress)
						{
		            		progressor.setProgress(cnt, "Waiting for ERASE to complete... ", 0);
							response = proxy.talkToTerminal(null, false, 0, 10); 	// busy msg may arrive
							GarrerexLog.writeLogMsg("CP2 erasing compact flash... responce: " + arrayToString(response));
							if (!equals(response, "BUSY\r\n"))
							{
								compactOperationInProgress = false;
							}
						}

						if (!equals(response, "EROK\r\n"))
						{
							throwAbort();
						}
						lastSuccessMsg = "EROK";

			    		progressor.setProgress(cnt, "FLASH erase ok!", 0);

						//=== start compact update using CP2 =========
						byte FLASH_UPDATE_MSG_PREFIX = CP2_UPDATE_START_BYTE;
						updating = true;
						curStep = 0;
						while (updating) // CP2 keeps giving response with leading FLASH_UPDATE_MSG_PREFIX
						{
							response = proxy.talkToTerminal(null, false, 0, 10); 	// busy msg may arrive
							GarrerexLog.writeLogMsg("CP2 updating compact flash... responce: " + arrayToString(response));
		            		progressor.setProgress(cnt, "Unit Programming FLASH...", curStep);

							curStep += STEPSIZE; if (curStep >= progBarMax) curStep = 0;
							updating = firstByteEquals(response, FLASH_UPDATE_MSG_PREFIX);
						}
						GarrerexLog.writeLogMsg("Compact flash update finished... responce: " + arrayToString(response));
						//=== end compact update using CP2 =========

						if (!equals(response, "O"))
						{
					    	progressor.setProgress(cnt, "Failed to update Compact Unit Flash.", 0);
					    	GarrerexLog.writeLogMsg("UCP2COMP failed. responce: " + arrayToString(response));
					    	throwAbort();
						}
						else {
							GarrerexLog.writeLogMsg("Compact flash update finished successfully");
						}

						//=== finish update ==============================

			    		progressor.setProgress(cnt, "Checking MAIN program...", 0);
						// After the CP2 has written the main flash, its checksum is checked and
						// the unit is reset; a failure in either step aborts without retry.
						response = proxy.talkToTerminal("CHKM\r".getBytes(), true, 0, 10);
						if (!equals(response, "MCOK\r\n"))
						{
							throwAbort();
						}
						lastSuccessMsg = "MCOK";

		        		progressor.setProgress(cnt, "Resetting unit...", 0);
						GarrerexLog.writeLogMsg("Resetting unit...");
						response = proxy.talkToTerminal("RESE\r".getBytes(), true, 0, 10);
						if (!equals(response, "REOK\r\n"))
						{
							throwAbort();
						}
						lastSuccessMsg = "RESE";

						GarrerexLog.writeLogMsg("Firmware update success");
					}
					catch (FirmwareUpdateCanceled e)
					{
						GarrerexLog.writeLogMsg("Firmware update cancelled");
						// A cancel ends the loop without calling setDone, so the timer has already
						// stopped on the listener's own cancel.
						break;
					}
					catch (UnsupportedUpdateOperation uuo)
					{
						GarrerexLog.writeLogMsg("Firmware update failed because of UnsupportedUpdateOperation. ");
						progressor.setProgress( cnt, "Firmware update failed. " +
						    " Try to restart Dental Unit.", -1 );
						progressor.setDone(false);
						break;
					}
					catch (AbortUpdate abort)
					{
						GarrerexLog.writeLogMsg("Firmware update failed because of internal abort. ");
						progressor.setProgress( cnt, "Firmware update failed. Try to restart Dental Unit.", -1 );
						progressor.setDone(false);
						break;
					}

					long t1 = System.currentTimeMillis();
					// Integer division gives tenths of a second, and the final division by a
					// double gives one decimal: 12345 ms becomes 123, then "12.3 sec".
					String t = (t1-t0)/100/10.+" sec";
					progressor.setProgress(cnt, "Firmware update OK in " + t + ". You may close the window!", -1);
					progressor.setDone(true);
					break;
				}
				catch (Exception e)
				{
				    // Any other exception, including every throwRestart, comes here. The resync
				    // reply is ignored, and the sixth failure (cnt reaching 6) ends the update as
				    // failed.
				    proxy.talkToTerminal(null, true, 7680, 0); // resync, response ignored
					cnt++;
					if (cnt > 5)
					{
						GarrerexLog.writeLogMsg("Firmware update failed!",e);
						progressor.setProgress( cnt, "Firmware Update FAILED!", -1 );
						progressor.setDone(false);
						break;
					}
					else GarrerexLog.writeLogMsg("Firmware update failed, trying again. last successful msg = " + lastSuccessMsg);
				}
			}
		}
		catch (Exception e)
		{
		    GarrerexLog.writeLogMsg("Firmware update: Unknown exception! ",e);
		    e.printStackTrace();
		}
		finally
		{
		    try
		    {
		        proxy.exitTerminalMode();
		    }
		    catch (Exception e)
		    {
		        GarrerexLog.writeLogMsg("Firmware update: Failed to exit terminal mode! ",e);
		        e.printStackTrace();
		    }
		}
    }

    /**
     * Burns a prepared flash image directly: reset, enter boot mode, check the boot program,
     * erase, write every 128-byte block, check the main program and start it. Every unexpected
     * reply restarts from the reset, up to five retries, and unlike updateToCP2 there is no abort
     * path.
     */
    private static void updateFromFlashImage( final FirmwareUpdateProgressUpdater progressor, final ProxyConnection proxy,
    		byte[] flashImage)
    {
        // ----- Program the Flash -----
        int cnt = 0;
        byte[] response;
        String lastSuccessMsg;

        try
        {
			GarrerexLog.writeLogMsg("Starting Compact mainboard firmware-update");
            long t0 = System.currentTimeMillis();

            progressor.setProgress( cnt, "Entering terminal mode", 0 );
            proxy.initTerminalMode();

            progressor.setProgress( cnt, "Preparing flash IMAGE", 0 );

            while (true)
            {
                // Reset on each pass so the retry log names only steps reached in this attempt.
                lastSuccessMsg = "";
                try
                {
                    try
                    {
                        progressor.setProgress( cnt, "RESETing Dental Unit...", 0 );
                        GarrerexLog.writeLogMsg("RESETing Dental Unit...");
                        // Raw reset command for this route; it differs from the CP2 route's
                        // command only in its seventh byte.
                        byte resetCommand[] = { (byte)0xA7,'R','E','S','E','T','A','U',0 };
                        response = proxy.talkToTerminal( resetCommand, false, resetCommand.length, 0 );

                        progressor.setProgress( cnt, "RESET done, wait for dental unit BOOT...", 0 );
                        GarrerexLog.writeLogMsg("RESETAU done, wait for dental unit BOOT...");

                        response = proxy.talkToTerminal(null, false, 0, 10); 	// boot msg may arrive

                        if (!equals(response, "BOOT\r\n"))
                        {
                            // unit stuck in BOOT
                            GarrerexLog.writeLogMsg("BOOT failed, responce: " + arrayToString(response));
                            throwRestart();
                        }
                        lastSuccessMsg = "BOOT";

                        progressor.setProgress( cnt, "Entering BOOT mode...", 0 );
                        response = proxy.talkToTerminal(  "BTCS".getBytes(), true, 0, 10 );
                        if (!equals(response, "BCOK\r\n"))
                        {
                            // unit is stuck in some previous state, loop
                            throwRestart();
                        }
                        lastSuccessMsg = "BCOK";

                        progressor.setProgress( cnt, "Checking BOOT program...", 0 );
                        response = proxy.talkToTerminal(  "CHKB\r".getBytes(), true, 0, 10 );
                        if (!equals(response, "BCOK\r\n"))
                        {
                            // A bad boot checksum is shown to the user but still goes through the
                            // normal restart and retry path.
                            progressor.setProgress( cnt, "BOOT program checkum error! Change the software chip!", 0 );
                            throwRestart();
                        }
                        lastSuccessMsg = "BCOK";

                        progressor.setProgress( cnt, "Starting FLASH erase...", 0 );
                        // The erase must report "BUSY" on the first reply and on five more polls,
                        // six replies in all, and the reply after that must be "EROK"; any other
                        // sequence restarts.
                        response = proxy.talkToTerminal(  "ERAS\r".getBytes(), true, 0, 10 );

                        // the unit must report BUSY on each of the polls
                        for (int t=6;t>0;--t)
                        {
                            if (!equals(response, "BUSY\r\n"))
                            {
                                throwRestart();
                            }
                            progressor.setProgress( cnt, "Waiting for ERASE to complete... "+t, 0 );
                            response = proxy.talkToTerminal(  null, true, 0, 10  );
                        }

                        if (!equals(response, "EROK\r\n"))
                        {
                            throwRestart();
                        }
                        lastSuccessMsg = "EROK";

                        progressor.setProgress( cnt, "FLASH erase ok!", 0 );

                        // Writes the whole image whether or not each region came from the file, so
                        // regions that no S2 record covered are written as 0xFF. The per-block
                        // reply is only logged inside programOneBlock, and the CHKM checksum that
                        // follows is what catches a bad write.
                        for (int i=0;i<flashImage.length;i+=128)
                        {
                            progressor.setProgress( cnt, "Programming FLASH...", i );
                            programOneBlock(proxy, flashImage, i, 128,
                            		COMPACT_MAIN_UPDATE_START_BYTE);
                        }

                        progressor.setProgress( cnt, "Checking MAIN program...", 0 );
                        response = proxy.talkToTerminal(  "CHKM\r".getBytes(), true, 0, 10 );
                        if (!equals(response, "MCOK\r\n"))
                        {
                            throwRestart();
                        }
                        lastSuccessMsg = "MCOK";

                        progressor.setProgress( cnt, "Starting MAIN program...", 0 );
                        // "CONT" starts the new main program; "COOK" confirms it.
                        response = proxy.talkToTerminal(  "CONT\r".getBytes(), true, 0, 10 );
                        if (!equals(response, "COOK\r\n"))
                        {
                            throwRestart();
                        }
                        lastSuccessMsg = "COOK";

                        System.out.println("============================");
                        System.out.println("Firmware update success");
                    }
                    catch (FirmwareUpdateCanceled e)
                    {
                        GarrerexLog.writeLogMsg("Firmware update cancelled");
                        break;
                    }
                    catch (UnsupportedUpdateOperation uuo)
                    {
                        // Reports done with success=true and shows no completion message.
                        progressor.setDone(true);
                        break;
                    }

                    long t1 = System.currentTimeMillis();
                    String t = (t1-t0)/100/10.+" sec";
                    progressor.setProgress( cnt, "Firmware Update OK in "+t+". You may close the window!", -1 );
                    progressor.setDone(true);
                    break;
                }
                catch (Exception e)
                {
                    proxy.talkToTerminal( null, true, 7680, 0 ); // resync, response ignored
                    cnt ++;
                    if (cnt>5)
                    {
						GarrerexLog.writeLogMsg("Firmware update failed!",e);
                        progressor.setProgress( cnt, "Firmware Update FAILED!", -1 );
                        progressor.setDone(false);
                        break;
                    }
    				else GarrerexLog.writeLogMsg("Firmware update failed, trying again. last successful msg = " + lastSuccessMsg);
                }
            }
        }
        catch (Exception e)
        {
			GarrerexLog.writeLogMsg("Firmware update: Unknown exception! ",e);
            e.printStackTrace();
        }
        finally
        {
            try
            {
                proxy.exitTerminalMode();
            }
            catch (Exception e)
            {
    			GarrerexLog.writeLogMsg("Firmware update: Failed to exit terminal mode! ",e);
                e.printStackTrace();
            }
        }
    }

	/**
	 * Reads the stream to its end into one array, growing it on each chunk; an empty stream gives
	 * an empty array. The static synchronized modifier serialises calls across all callers on the
	 * class lock.
	 */
	private static synchronized byte[] readBytesFromStream(InputStream ins)
	throws IOException
	{
	    int totalBytesRead = 0;
		int BUF_SIZE = 256*256;
		byte[] dataBuffer = new byte[0];
		byte[] readBuffer = new byte[BUF_SIZE];
		BufferedInputStream input = new BufferedInputStream(ins);

        long t0 = System.currentTimeMillis();
		int bytesRead = -1;
		while ((bytesRead = input.read(readBuffer, 0, BUF_SIZE)) > -1)
		{
			totalBytesRead += bytesRead;
		    byte[] temp = new byte[totalBytesRead];
		    System.arraycopy(dataBuffer, 0, temp, 0, dataBuffer.length);
		    System.arraycopy(readBuffer, 0, temp, dataBuffer.length, bytesRead);
		    dataBuffer = temp;
		}

        long elapsed = System.currentTimeMillis()-t0;
        System.out.println("firmware read finished in ms : "+elapsed);
		return dataBuffer;
	}

    /**
     * Builds a COMPACT_FLASH_SIZE image from the S-record text in origData[offset, offset+length).
     * Bytes that no record covers stay 0xFF. Any exception while parsing, such as a record line
     * too short for its byte count, is logged and makes the result null.
     */
    private static synchronized byte[] createFlashImage(byte[] origData, int offset, int length)
	{
		byte[] flashImage = new byte[COMPACT_FLASH_SIZE];

		try {
			for (int i=0; i < flashImage.length; i++)
			{
				flashImage[i] = (byte)255;
			}

			int addr = offset;

			// process line at a time, ending in newline (10)
			while (addr < (offset + length))
			{
				// Each line runs up to the next LF; the first line with no LF, or whose LF lies
				// past the range, ends parsing, so a final line without a terminator is not
				// applied.
				int end = findNextCharPos((byte) EOM_CHAR, addr, origData);

				if (end < 0 || end > (offset + length))
					return flashImage;

				byte[] line = new byte[end - addr];
				System.arraycopy(origData, addr, line, 0, line.length);

				String strLine = new String(line);

				// Lines that are not S2 records, such as headers or end records, pass through with
				// no effect.
				processOneLine(flashImage, strLine);

				addr = end + 1;
			}
		} catch (Exception ex) {
			GarrerexLog.writeLogMsg("PlanmecaCompactUnitFirmwareUpdater: create flash image failed! ", ex);

			flashImage = null;
		}
		return flashImage;
	}


	/**
	 * Formats bytes as uppercase two-digit hex, each followed by "x;", for the log: CR LF becomes
	 * "0Dx;0Ax;". A null array throws.
	 */
	private static String arrayToString(byte[] arr)
	{
		StringBuffer buf = new StringBuffer();
		for (byte b : arr) {
			int data = (int)b & 0x000000FF;
			String hex = Integer.toHexString(data).toUpperCase();
			while (hex.length() < 2) hex = "0" + hex;
			buf.append(hex);
			buf.append("x;");
		}
		return buf.toString();
	}

	/**
	 * Linear search from offset; returns -1 when the byte is absent or offset is already past the
	 * end.
	 */
	private static int findNextCharPos( byte charToFind, int offset, byte[] sourceData)
	{
		for (int addr=offset; addr<sourceData.length; addr++) {
			final byte b = sourceData[addr];
			if (b == charToFind) {
				return addr;
			}
		}
		return -1;
	}

	/**
	 * Gets the region of embedded S-record text from a CP2 file header. The fields keep the values
	 * from a previous readHeader call on the same instance.
	 */
	static class CP2Header {

		private int m_compactOffset = -1;
		private int m_compactLength = -1;

		public CP2Header() {
		}

		/**
		 * Reads CP2-gui firmware-image -header
		 * @param data firmware-image data
		 * @return true if both the compact flash offset and length were found
		 */
		public boolean readHeader(byte[] data) {
			boolean success = false;
			try {
				// Header length is a 16-bit little-endian value in bytes 4 and 5: 0x00 then 0x02
				// gives 512.
				final int headerLength = ((data[5]&0x000000FF) << 8) + (data[4]&0x000000FF);
				final byte ZERO = '\0';
				// Parameters are NUL-terminated strings starting at byte 9, and only those that
				// end within the header length are counted.
				int addr = 9;	// fixed
				int paramCount = 0;
				while (addr < headerLength) {
					int newaddr = findNextCharPos(ZERO, addr, data);

					// security checks
					if (newaddr < 0 || newaddr > headerLength)
						break;

					// start to find parameters
					paramCount++;
					// paramCount: 12: compact-flash-offset, 13: compact-flash-length
					if (paramCount == 12 || paramCount == 13) {
						// The 12th parameter is the offset in hex with an optional "0x", such as
						// "0x1A00" giving 6656. The 13th is the length in decimal. Text that does
						// not parse leaves the old value.
						final int length = newaddr - addr;
						byte[] tmp = new byte[length];
						System.arraycopy(data, addr, tmp, 0, tmp.length);
						String strParam = new String(tmp);
						if (paramCount == 12) {
							// this value is stored in hexadecimal format
							if (strParam.toLowerCase().startsWith("0x"))
								strParam = strParam.substring(2);	// remove hex-code from string
							try {
								m_compactOffset = Integer.parseInt(strParam, 16);
							} catch (NumberFormatException nfe) {}	// keep previous value (may be -1)
						}
						else if (paramCount == 13) {
							try {
								m_compactLength = Integer.parseInt(strParam);
							}
							catch (NumberFormatException nfe) {}	// keep previous value (may be -1)
						}
					}
					addr = newaddr + 1;
				}
				// Both values must have been found and parsed, and zero counts as found;
				// updateUnitFirmware further requires a positive length.
				if (m_compactOffset >= 0 && m_compactLength >= 0)
					success = true;
			}
			catch (Exception e) {	// just in case...
				// Data shorter than the header fields claim, such as fewer than six bytes, lands
				// here and yields false.
				GarrerexLog.writeLogMsg("PlanmecaCompactUnitFirmwareUpdater: CP2Header error, data length : " + data.length);
			}
			return success;
		}

		public int getCompactFlashOffset() {
			return m_compactOffset;
		}

		public int getCompactFlashLength() {
			return m_compactLength;
		}
	}

	/**
	 * Classifies a firmware stream by its first three bytes: "CP2" for the CP2 route, "S2" for a
	 * raw S-record file, anything else, or fewer than three bytes, as not compatible.
	 */
	public static FirmwareCompatibility getFirmwareCompatibility(InputStream software) {

		FirmwareCompatibility compatibility = FirmwareCompatibility.NOT_COMPATIBLE;

		final int BUF_SIZE = 3;
		byte[] readBuffer = new byte[BUF_SIZE];
		BufferedInputStream input = new BufferedInputStream(software);
		try {

			// The mark and reset act on the BufferedInputStream wrapper created here, which covers
			// the three bytes read.
			input.mark(64);

			final int bytesRead = input.read(readBuffer, 0, BUF_SIZE);

			if (bytesRead == BUF_SIZE) {

				// CP2 update file
				if (readBuffer[0] == 'C'
						&& readBuffer[1] == 'P'
						&& readBuffer[2] == '2') {

					compatibility = FirmwareCompatibility.CP2_AND_COMPACT_FLASH;
				}

				// S-record flash file
				else if (readBuffer[0] == 'S'
						&& readBuffer[1] == '2') {

					compatibility = FirmwareCompatibility.COMPACT_FLASH;
				}

				else {

					compatibility = FirmwareCompatibility.NOT_COMPATIBLE;
				}
			}

			input.reset();
		}
		catch (IOException ex) {

			GarrerexLog.writeLogMsg("PlanmecaCompactUnitFirmwareUpdater: isFirmwareCompatible: ",ex);
		}

		return compatibility;
	}

    /**
     * Entry point: reads the whole stream, prepares the data for one of the two update routes and
     * starts it on a new thread, then returns at once. The result reaches the caller only through
     * the listener.
     */
    public static void updateUnitFirmware( final ProxyConnection proxy,
    		InputStream ins, FirmwareUpdateListener listener, final boolean cp2present
    		) throws IOException
    {

    	byte[] data = readBytesFromStream(ins);

		boolean isNewFormat = false;	// CP2-gui update compared to compact flash update

        // Format is chosen from the first three bytes, as in getFirmwareCompatibility; anything
        // not starting with "CP2" is parsed as plain S-record text.
        if (data != null && data.length >= 3 && data[0]=='C' && data[1]=='P' && data[2]=='2')
        {
        	isNewFormat = true;
        }

        byte[] flash = null;

        int progBarMax = 1;

        // For a CP2 file, a flash image is built only when the header gives a positive length, so
        // an unreadable header leaves flash null.
        if (isNewFormat) {
        	// flash image is located inside CP2 general update file
    		CP2Header header = new CP2Header();
    		final boolean success = header.readHeader(data);
    		if (success) {

    			final int length = header.getCompactFlashLength();
	        	if (length > 0) {
	        		flash = createFlashImage(data, header.getCompactFlashOffset(), length);
	        	}
    		}
        }
        else {
        	flash = createFlashImage(data, 0, data.length);
        }

        boolean updateCP2 = false;
        // The file goes to the CP2 only when it is in CP2 format and the caller says a CP2 is
        // present. In every other case the image extracted from the file is burned directly, with
        // a progress maximum of the image size, 393216.
        if (isNewFormat && cp2present) {
        	// force CP2 to update itself
        	updateCP2 = true;

	        if (data != null)
	        	progBarMax = data.length;
        }
        else {
			updateCP2 = false;

	        if (flash != null)
	        	progBarMax = flash.length;
        }

		// Created before the thread starts, so its timer is running and reporting to the listener
		// even when no update route is available.
		final FirmwareUpdateProgressUpdater progressor = new FirmwareUpdateProgressUpdater( listener, progBarMax );

		final byte[] flashImage = flash;
		final byte[] cp2data = updateCP2 ? data : null;

		// cp2data is non-null only for the CP2 route, which takes priority. With neither data nor
		// image, the run reports failure at once.
		Thread updatethread = new Thread( (ThreadGroup) null, new Runnable() {

			public void run()
			{
				if (cp2data != null)
					updateToCP2(progressor, proxy, cp2data);
				else if (flashImage != null)
					updateFromFlashImage(progressor, proxy, flashImage);
				else
				{
					GarrerexLog.writeLogMsg("Firmware update failed, no flash image available");
					progressor.setDone(false);
				}
			}
		}, "PMUAPIupdateFromFlashImage" );

		updatethread.start();
    }

}
