package ralradex.tools;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Hides the contents of files from a reader; DirectoryObfuscator writes files through Crypt.
 */
public class Obfuscator
{
	private Obfuscator()
	{
	}

	/**
	 * Scrambles each byte written through it by adding a keystream byte made from KEY and the
	 * byte's position in the stream; a second pass does not undo it.
	 */
	public static class Crypt extends FilterOutputStream
	{
		/**
		 * Sixteen entries; the position cycles through them and moves to the next round every
		 * sixteen bytes.
		 */
		private static final byte[] KEY = { 0x29, (byte)0xA0, 0x24, 0x20, (byte)0x9F, 0x60, (byte)0xE7, 0x4C,
											(byte)0xE9, 0x79, 0x4A, (byte)0xF6, 0x48, (byte)0xFC, 0x67, (byte)0xAB };

		/**
		 * Counts every byte written, so the keystream depends on where a byte falls in the whole
		 * stream, not on the call that wrote it.
		 */
		private long m_nPos = 0;

		public Crypt(OutputStream out)
		{
			super(out);
		}

		@Override
		public void write(int b) throws IOException
		{
			// The sum may exceed 255; OutputStream.write keeps only its low eight bits, so it
			// wraps modulo 256.
			out.write(b + keyByte(m_nPos++));
		}

		private static int keyByte(long pos)
		{
			// For example, position 17 uses KEY[1] plus 0x9D once (17 / 16 = 1), masked to one
			// byte.
			return (KEY[(int)(pos % KEY.length)] + (int)(pos / KEY.length) * 0x9D) & 0xFF;
		}
	}
}
