/*
 * Stand-in for a Compact dental unit (a device) behind its serial-to-Ethernet adapter: it listens on
 * TCP as the adapter does and speaks the unit's side of the polling protocol that fenvemex.UnitComm,
 * CompactUnitComm and obmenix's Compact unit class read and write.
 * It echoes every byte, answers each request with a framed reply of its own state, turns keypad codes
 * into state changes, and keeps the data sets it is given while it is remote-locked. In terminal mode
 * its bootloader takes a firmware update into its flash image (see "Terminal mode" below).
 *
 * usage: java standin.CompactUnit [-port 10001] [-keypad 3] [-cp2] [-bootloader 4] [-nolock] [-dump FILE]
 *   -keypad     control panel type as the UI sees it (configuration entry 3): 1 IP, 2 U (a CUU unit),
 *               3 I, 4, 5, 6/7 simulator, 8 CP2, 9 CP3
 *   -cp2        a CP2 board is present
 *   -bootloader bootloader major version
 *   -nolock     remote lock not enabled: lock requests and settings transfers are not taken
 *   -dump       write the flash image to FILE each time the updated main program starts
 */
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import garrerex.IndicatorName;
import garrerex.KeypadCode;

public class CompactUnit implements Runnable {

	/** Keypad byte [51] for each control panel type (configuration entry 3). */
	private static final int[] KEYPAD_BYTE = { 0, 3, 1, 1, 0, 2, 1, 1, 7, 11 };
	private static final String SEGMENT_CHARS = "0123456789ABCDEF- ";
	private static final int[] SEGMENTS = { 0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B,
			0x77, 0x1F, 0x4E, 0x3D, 0x4F, 0x47, 0x01, 0x00 };
	private static final int REPLY_LENGTH = 161; // 23 frames of 7 bytes

	private final int m_nPort;
	private final int m_nKeypad;
	private final boolean m_bCU; // a CUU unit: keypad U
	private final boolean m_bCP2;
	private final int m_nBootloader;
	private volatile boolean m_bLockEnabled;
	private ServerSocket m_Server;
	private volatile boolean m_bStopped;

	// unit state
	private String m_strDisplay = "----";
	private int m_nIndicators = IndicatorName.IDLE_INDICATOR;
	private int m_nOpLight = 0;
	private int m_nSeat = 5000; // 0.1 mm
	private int m_nBackrest = 300; // 0.1 degrees
	private int m_nLegrest = 100;
	private int m_nHeadrestAngle = 20; // 0.5 degrees
	private int m_nHelpCode = 0;
	private int m_nServiceMode = -1;
	private int m_nLock = 0;
	private int m_nLastKey = 0;
	private int m_nMessage = 0;
	private final int[] m_anFirmware = { 5, 10, 0, 100 }; // major, minor, fix, build

	// data sets: what the proxy sends in a settings transfer comes back here
	private final byte[] m_abCupMisc = new byte[76];
	private final byte[] m_abOpLight = { 50, 50, 50, 0, 0, 0 };
	private final byte[] m_abChair = new byte[108];
	private final byte[] m_abBamx = new byte[60];
	// code and history index by position 3, 2, 1, 0: curing light, scaler, turbine, micromotor
	private final byte[] m_abInstrPos = { 10, 3, 15, 2, 6, 1, 1, 0 };
	private final byte[] m_abInstrParams = new byte[80];

	public CompactUnit(int port, int keypad, boolean cp2, int bootloader, boolean lockEnabled) {
		m_nPort = port;
		m_nKeypad = keypad;
		m_bCU = keypad == 2;
		m_bCP2 = cp2;
		m_nBootloader = bootloader;
		m_bLockEnabled = lockEnabled;
		for (int pos = 0; pos < 4; pos++) {
			int b = m_abInstrPos[7 - 2 * pos] * 10;
			m_abInstrParams[b] = m_abInstrPos[6 - 2 * pos];
			m_abInstrParams[b + 1] = (byte) pos;
			m_abInstrParams[b + 2] = 50; // spray water, air, chip blow water, air, light
			m_abInstrParams[b + 3] = 50;
			m_abInstrParams[b + 4] = 30;
			m_abInstrParams[b + 5] = 30;
			m_abInstrParams[b + 6] = 80;
			m_abInstrParams[b + 8] = 100; // power
			m_abInstrParams[b + 9] = 0x01; // spray on
		}
	}

	/** Listens on the port; each client (the proxy) is served on its own thread. */
	public void start() throws IOException {
		m_Server = new ServerSocket(m_nPort);
		new Thread(this, "CompactUnit " + m_nPort).start();
	}

	/** The unit goes away: the listener closes and each connection is reset at its next request. */
	public void stop() throws IOException {
		m_bStopped = true;
		m_Server.close();
	}

	public void setLockEnabled(boolean lockEnabled) {
		m_bLockEnabled = lockEnabled;
	}

	public void run() {
		try {
			while (true) {
				final Socket s = m_Server.accept();
				s.setTcpNoDelay(true);
				new Thread(new Runnable() {
					public void run() {
						serve(s);
					}
				}, "CompactUnit client").start();
			}
		} catch (IOException e) {
			// closed by stop()
		}
	}

	private void serve(Socket s) {
		System.out.println("CompactUnit: connected from " + s.getRemoteSocketAddress());
		try {
			InputStream in = s.getInputStream();
			OutputStream out = s.getOutputStream();
			int b;
			while ((b = in.read()) >= 0 && !m_bStopped) {
				out.write(b); // the bus echoes every byte
				if (b == RESET_START)
					bootloader(in, out);
				else if ((b & 0xE0) == 0x80) { // request header: 0x80 | (frames - 1)
					byte[] line = new byte[((b & 0x1F) + 1) * 8];
					for (int i = 0; i < line.length; i++) {
						if ((b = in.read()) < 0)
							return;
						out.write(b);
						line[i] = (byte) b;
					}
					byte[] reply = answer(from7Bit(line));
					if (reply != null)
						out.write(reply);
				}
				// any other byte is only echoed
			}
		} catch (IOException e) {
			// connection dropped
		} finally {
			try {
				s.setSoLinger(true, 0);
				s.close();
			} catch (IOException e) {
			}
			System.out.println("CompactUnit: connection closed");
		}
	}

	private static byte[] from7Bit(byte[] line) {
		byte[] data = new byte[line.length / 8 * 7];
		for (int f = 0; f < line.length / 8; f++)
			for (int i = 0; i < 7; i++)
				data[f * 7 + i] = (byte) ((line[f * 8 + i] << 1) | ((line[f * 8 + 7] >> (6 - i)) & 1));
		return data;
	}

	private static byte[] to7Bit(byte[] data) {
		int frames = data.length / 7;
		byte[] line = new byte[1 + frames * 8];
		line[0] = (byte) (0xC0 | (frames - 1));
		for (int f = 0; f < frames; f++)
			for (int i = 0; i < 7; i++) {
				line[1 + f * 8 + i] = (byte) ((data[f * 7 + i] >> 1) & 0x7F);
				line[1 + f * 8 + 7] |= (byte) ((data[f * 7 + i] & 1) << (6 - i));
			}
		return line;
	}

	/** Takes one decoded request; a request with a bad length or checksum gets no reply. */
	private synchronized byte[] answer(byte[] req) {
		int len = req[0] & 0xFF;
		int sum = 0;
		for (int i = 0; i < len && i < req.length; i++)
			sum += req[i];
		if (len < 13 || len > req.length || (sum & 0xFF) != 0xFF)
			return null;

		int key = req[7] == (byte) KeypadCode.CUI_PRESSED_DOWN ? req[6] & 0xFF : KeypadCode.CUI_NOT_PRESSED;
		if (key != KeypadCode.CUI_NOT_PRESSED)
			key(key, key != m_nLastKey);
		m_nLastKey = key;

		m_nLock = m_bLockEnabled ? req[8] & 0xFF : 0;
		if (m_nLock != 0 && len > 13)
			takeDataSet(req[4] & 0x1F, req);
		return to7Bit(reply());
	}

	/** Keeps the data set of a settings transfer. */
	private void takeDataSet(int set, byte[] req) {
		if (set == 1) {
			System.arraycopy(req, 13, m_abCupMisc, 0, 76);
			System.arraycopy(req, 89, m_abOpLight, 0, 6);
		} else if (set == 2) {
			System.arraycopy(req, 13, m_abChair, 0, (req[0] & 0xFF) - 13);
		} else if (set == 3) {
			System.arraycopy(req, 13, m_abInstrPos, 0, 8);
			System.arraycopy(req, 21, m_abInstrParams, 0, 80);
		} else if (set == 5) {
			System.arraycopy(req, 13, m_abBamx, 0, 60);
		}
		System.out.println("CompactUnit: data set " + set + " taken");
	}

	/** A key held down: moves repeat on every request, toggles act when the key goes down. */
	private void key(int code, boolean down) {
		switch (code) {
		case KeypadCode.CUI_UP: case KeypadCode.CUU_ARROW_UP: m_nSeat = Math.min(m_nSeat + 50, 8000); break;
		case KeypadCode.CUI_DOWN: case KeypadCode.CUU_ARROW_DOWN: m_nSeat = Math.max(m_nSeat - 50, 3500); break;
		case KeypadCode.CUI_RIGHT: case KeypadCode.CUU_ARROW_RIGHT: m_nBackrest = Math.min(m_nBackrest + 20, 900); break;
		case KeypadCode.CUI_LEFT: case KeypadCode.CUU_ARROW_LEFT: m_nBackrest = Math.max(m_nBackrest - 20, 0); break;
		case KeypadCode.CUU_ARROW_CW: m_nHeadrestAngle = Math.min(m_nHeadrestAngle + 1, 120); break;
		case KeypadCode.CUU_ARROW_CCW: m_nHeadrestAngle = Math.max(m_nHeadrestAngle - 1, 0); break;
		}
		if (!down)
			return;
		switch (code) {
		case KeypadCode.CUI_PROGRAM: case KeypadCode.CUU_PROGRAM_LR: m_nIndicators ^= IndicatorName.PROGMODE_INDICATOR; break;
		case KeypadCode.CUI_SPIT_POS: m_nIndicators ^= IndicatorName.SPIT_POSITION_INDICATOR; break;
		case KeypadCode.CUI_SPRAY: case KeypadCode.CUU_INSTR_SPRAY: m_nIndicators ^= IndicatorName.SPRAY_ON_INDICATOR; break;
		case KeypadCode.CUI_REVERSE: case KeypadCode.CUU_INSTR_REVERSE: m_nIndicators ^= IndicatorName.REVERSE_STATUS_INDICATOR; break;
		case KeypadCode.CUI_CHIPBLOW: m_nIndicators ^= IndicatorName.CHIPBLOW_INDICATOR; break;
		case KeypadCode.CUU_POS_SEL: m_nIndicators ^= IndicatorName.U_POSITION_SEL_INDICATOR; break;
		case KeypadCode.CUU_CHAIR_SEL: m_nIndicators ^= IndicatorName.U_CHAIR_SEL_INDICATOR_U; break;
		case KeypadCode.CUU_HEADREST_SEL: m_nIndicators ^= IndicatorName.U_HEADREST_SEL_INDICATOR_U; break;
		case KeypadCode.CUI_LIGHT: case KeypadCode.CUU_LIGHT_SEL: m_nOpLight = m_nOpLight == 0 ? 100 : 0; break;
		case KeypadCode.CUI_ALARM_DOOR: case KeypadCode.CUU_STOP_HELP: m_nHelpCode = m_nHelpCode == 0 ? 1 : 0; break;
		case KeypadCode.CUI_SERV_1: case KeypadCode.CUI_SERV_2: m_nServiceMode = m_nServiceMode < 0 ? code & 0x0F : -1; break;
		}
		m_strDisplay = String.format("%4X", code);
		System.out.println("CompactUnit: key " + KeypadCode.toString(code) + " -> display '" + m_strDisplay
				+ "' seat " + m_nSeat / 10 + " backrest " + m_nBackrest + " light " + m_nOpLight
				+ " indicators " + Integer.toHexString(m_nIndicators));
	}

	/** The unit's reply: its state and, in turn, data set 1, 2 (three parts) or 3. */
	private byte[] reply() {
		byte[] r = new byte[REPLY_LENGTH];
		int set = 1 + m_nMessage % 3;
		int part = m_nMessage / 3 % 3;
		m_nMessage++;
		r[0] = (byte) (REPLY_LENGTH - 1);
		r[1] = 0x08;
		r[2] = 0x02;
		r[3] = (byte) (m_bCU ? 4 : 2);
		r[4] = (byte) (m_bCU ? set + 32 : set);
		for (int i = 0; i < 4; i++) {
			int c = SEGMENT_CHARS.indexOf(m_strDisplay.charAt(i));
			r[8 + i] = r[12 + i] = (byte) SEGMENTS[c < 0 ? SEGMENTS.length - 1 : c];
		}
		r[17] = (byte) (m_nIndicators >> 8);
		r[18] = (byte) m_nIndicators;
		r[19] = (byte) (m_nIndicators >> 16);
		r[21] = (byte) m_nOpLight;
		r[22] = 0x3F; // positions valid: seat, backrest and legrest, headrest, motor light
		putWord(r, 23, m_nSeat);
		putWord(r, 25, m_nBackrest);
		putWord(r, 27, m_nLegrest);
		r[29] = 100; // headrest length 200 mm
		r[31] = (byte) m_nHeadrestAngle;
		r[32] = 20;
		r[37] = (byte) m_nHelpCode;
		r[51] = (byte) KEYPAD_BYTE[m_nKeypad];
		if (set == 1) {
			System.arraycopy(m_abCupMisc, 0, r, 73, 76);
			r[149] = (byte) (m_bLockEnabled ? 1 : 0);
			r[150] = (byte) m_nLock;
			r[159] = (byte) m_nBootloader;
		} else if (set == 2) {
			r[73] = (byte) 0x80; // ready for auto flush
			r[76] = (byte) part;
			if (m_bCU)
				System.arraycopy(m_abChair, part * 36, r, 77, 36);
			else if (part == 0)
				System.arraycopy(m_abChair, 0, r, 77, 36);
			else
				System.arraycopy(m_abBamx, (part - 1) * 30, r, 77, 30);
			System.arraycopy(m_abOpLight, 0, r, 113, 6);
			r[119] = (byte) (m_nKeypad == 6 || m_nKeypad == 7 ? 3 : 2); // unit type, 3 = simulator
			r[120] = (byte) (m_nKeypad == 7 ? 1 : 0);
			r[123] = (byte) (m_bCP2 ? 0x10 : 0);
			r[130] = (byte) m_anFirmware[0];
			r[131] = (byte) m_anFirmware[1];
			r[132] = (byte) m_anFirmware[2];
			putWord(r, 133, m_anFirmware[3]);
			putWord(r, 137, m_nServiceMode);
			System.arraycopy(m_abInstrPos, 0, r, 140, 8);
		} else {
			System.arraycopy(m_abInstrParams, 0, r, 75, 80);
		}
		int sum = 0;
		for (byte b : r)
			sum += b;
		r[5] = (byte) (0xFF - sum);
		return r;
	}

	private static void putWord(byte[] r, int i, int value) {
		r[i] = (byte) (value >> 8);
		r[i + 1] = (byte) value;
	}

	//----------------------------------------------------------------
	//-------------- Terminal mode: the unit's bootloader -------------
	//----------------------------------------------------------------
	// The reset command (0xA7 'RESETAU' 0 for the flash path, 0xA7 'RESETBU' 0 for the CP2 path) starts
	// the bootloader. It takes the commands of obmenix's firmware updater as raw bytes, still echoed,
	// and answers each with a line, until CONT or RESE starts the main program again.
	// No place in an image is known to hold a version, so the unit keeps reporting its old one.

	private static final int RESET_START = 0xA7;
	private static final int FLASH_SIZE = 393216; // 384 KB
	private static final int ERASE_BUSY_LINES = 6; // the erase lasts as long as the updater waits

	private final byte[] m_abFlash = new byte[FLASH_SIZE];
	private boolean m_bFlashIntact; // erased, and every block since then taken
	private byte[] m_abCP2File = new byte[0]; // the update file handed to the CP2 board
	private String m_strDumpFile;

	{
		Arrays.fill(m_abFlash, (byte) 0xFF);
	}

	/** Where the flash image is written when the main program starts; null for nowhere. */
	public void setDumpFile(String file) {
		m_strDumpFile = file;
	}

	/** Serves the bootloader from the reset command's first byte until the main program starts. */
	private void bootloader(InputStream in, OutputStream out) throws IOException {
		int c = RESET_START;
		while (true) {
			if (c == RESET_START) {
				boolean cp2 = readTo(in, out, 0).equals("RESETBU");
				send(out, cp2 && m_nBootloader < 4 ? "ERR21.0" : "BOOT");
			} else if (c == 'B' || c == 'D') {
				int a = echo(in, out);
				if (c == 'B' && a == 'T') { // BTCS, the one command without CR
					echo(in, out);
					echo(in, out);
					send(out, "BCOK");
				} else
					send(out, block(c, a, in, out) ? "OK" : "ERR");
			} else if (command((char) c + readTo(in, out, '\r'), out)) {
				return;
			}
			c = echo(in, out);
		}
	}

	/** A 'B' flash block or 'D' CP2 file frame after its first address byte; false when refused. */
	private boolean block(int type, int a23, InputStream in, OutputStream out) throws IOException {
		int a15 = echo(in, out), a7 = echo(in, out), n = echo(in, out);
		int address = a23 << 16 | a15 << 8 | a7;
		byte[] data = new byte[n];
		// the checksum is 0xFF less the sum of address, count and data
		int sum = a23 + a15 + a7 + n + echo(in, out, data) + echo(in, out);
		echo(in, out); // CR
		boolean ok = (sum & 0xFF) == 0xFF && (type == 'D' || address + n <= FLASH_SIZE);
		if (ok && type == 'B') {
			System.arraycopy(data, 0, m_abFlash, address, n);
		} else if (ok) {
			if (m_abCP2File.length < address + n)
				m_abCP2File = Arrays.copyOf(m_abCP2File, address + n);
			System.arraycopy(data, 0, m_abCP2File, address, n);
		} else {
			if (type == 'B')
				m_bFlashIntact = false;
			System.out.println("CompactUnit: block " + (char) type + " at " + address + " refused");
		}
		return ok;
	}

	/** Answers a command line; true when it starts the main program. */
	private boolean command(String cmd, OutputStream out) throws IOException {
		if (cmd.equals("CHKB")) {
			send(out, "BCOK");
		} else if (cmd.equals("ERAS")) {
			for (int i = 0; i < ERASE_BUSY_LINES; i++)
				send(out, "BUSY");
			Arrays.fill(m_abFlash, (byte) 0xFF);
			m_bFlashIntact = true;
			send(out, "EROK");
		} else if (cmd.equals("CHKM")) {
			send(out, m_bFlashIntact ? "MCOK" : "MCER");
		} else if (cmd.equals("CONT") || cmd.equals("RESE")) {
			mainProgramStarts();
			send(out, cmd.equals("CONT") ? "COOK" : "REOK");
			return true;
		} else if (cmd.equals("UCP2B1")) {
			m_abCP2File = new byte[0];
			send(out, m_bCP2 ? "CP2U" : "CP2N");
		} else if (cmd.equals("Q")) {
			send(out, "OK");
		} else if (cmd.equals("CHKCP2")) {
			send(out, new String(m_abCP2File, 0, Math.min(3, m_abCP2File.length)).equals("CP2") ? "OK" : "ERR");
		} else if (cmd.equals("TCP2B1")) { // the CP2 board updates itself
			send(out, "CP2BUSY");
			send(out, "CP2BUSY");
			send(out, "CP2READY");
		} else if (cmd.equals("UCP2COMP")) { // the CP2 board erases and programs the flash
			send(out, "BUSY");
			send(out, "EROK");
			m_bFlashIntact = programFromCP2File();
			for (int a = 0; a < FLASH_SIZE; a += 65536)
				send(out, String.format("D%06X", a));
			send(out, m_bFlashIntact ? "OK" : "ERR");
		} else {
			send(out, "ERR");
		}
		return false;
	}

	/**
	 * Fills the erased flash from the S2 records inside the CP2 file: its header holds NUL-separated
	 * parameters from byte 9, the 12th their offset (hex), the 13th their length.
	 */
	private boolean programFromCP2File() {
		Arrays.fill(m_abFlash, (byte) 0xFF);
		try {
			int headerLength = (m_abCP2File[5] & 0xFF) << 8 | (m_abCP2File[4] & 0xFF);
			String[] params = new String(m_abCP2File, 9, headerLength - 9, "ISO-8859-1").split("\0");
			int offset = Integer.parseInt(params[11].replaceFirst("^0[xX]", ""), 16);
			String records = new String(m_abCP2File, offset, Integer.parseInt(params[12]), "ISO-8859-1");
			for (String r : records.split("\n")) {
				if (!r.startsWith("S2"))
					continue;
				int address = Integer.parseInt(r.substring(4, 10), 16);
				for (int i = 0; i < Integer.parseInt(r.substring(2, 4), 16) - 4; i++)
					m_abFlash[address + i] = (byte) Integer.parseInt(r.substring(10 + 2 * i, 12 + 2 * i), 16);
			}
			return true;
		} catch (Exception e) {
			System.out.println("CompactUnit: no flash image in the CP2 file: " + e);
			return false;
		}
	}

	/** Prints where the flash holds data, and writes it to the dump file if one is set. */
	private void mainProgramStarts() throws IOException {
		StringBuilder ranges = new StringBuilder();
		for (int i = 0; i < FLASH_SIZE; i++) {
			int j = i;
			while (j < FLASH_SIZE && m_abFlash[j] != (byte) 0xFF)
				j++;
			if (j > i)
				ranges.append(String.format(" %06X-%06X", i, j - 1));
			i = j;
		}
		System.out.println("CompactUnit: main program starts; flash bytes other than 0xFF at"
				+ (ranges.length() == 0 ? " none" : ranges));
		if (m_strDumpFile != null)
			Files.write(Paths.get(m_strDumpFile), m_abFlash);
	}

	/** Reads one byte and echoes it. */
	private static int echo(InputStream in, OutputStream out) throws IOException {
		int b = in.read();
		if (b < 0)
			throw new IOException("closed");
		out.write(b);
		return b;
	}

	/** Reads and echoes data.length bytes into data; returns their sum. */
	private static int echo(InputStream in, OutputStream out, byte[] data) throws IOException {
		int sum = 0;
		for (int i = 0; i < data.length; i++)
			sum += data[i] = (byte) echo(in, out);
		return sum;
	}

	/** Reads and echoes bytes up to the end byte; returns those before it. */
	private static String readTo(InputStream in, OutputStream out, int end) throws IOException {
		StringBuilder s = new StringBuilder();
		for (int b; (b = echo(in, out)) != end;)
			s.append((char) b);
		return s.toString();
	}

	private static void send(OutputStream out, String line) throws IOException {
		out.write((line + "\r\n").getBytes("ISO-8859-1"));
	}

	public static void main(String[] args) throws IOException {
		int port = 10001, keypad = 3, bootloader = 4;
		boolean cp2 = false, lock = true;
		String dump = null;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equals("-port"))
				port = Integer.parseInt(args[++i]);
			else if (args[i].equals("-keypad"))
				keypad = Integer.parseInt(args[++i]);
			else if (args[i].equals("-bootloader"))
				bootloader = Integer.parseInt(args[++i]);
			else if (args[i].equals("-cp2"))
				cp2 = true;
			else if (args[i].equals("-nolock"))
				lock = false;
			else if (args[i].equals("-dump"))
				dump = args[++i];
		}
		CompactUnit unit = new CompactUnit(port, keypad, cp2, bootloader, lock);
		unit.setDumpFile(dump);
		unit.start();
		System.out.println("CompactUnit: listening on port " + port + ", keypad type " + keypad);
	}
}
