package standin;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * Stand-in for the intra-oral camera device on a serial line: writes the camera's frames to a port path
 * (a pseudo-terminal made by socat, or any file or device), the way garrerex.IntraCamComm reads them.
 * Usage: IntraCam PATH [FRAME...]; with no FRAME, one frame per line of standard input.
 * A frame is save, freeze, activated or deactivated, or raw bytes in hex (e.g. 2a415821).
 */
public class IntraCam
{
    private static final Map<String, String> FRAMES = Map.of(
        "save", "*AS~", "freeze", "*AFq", "activated", "*AT\u007F", "deactivated", "*AR}");

    /** Bytes of a named frame, or of hex digit pairs (blanks ignored). */
    private static byte[] frame(String str)
    {
        String strFrame = FRAMES.get(str.trim().toLowerCase());
        if (strFrame != null)
        {
            return strFrame.getBytes(StandardCharsets.ISO_8859_1);
        }
        String strHex = str.replaceAll("\\s", "");
        byte[] bytes = new byte[strHex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
        {
            bytes[i] = (byte) Integer.parseInt(strHex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    public static void main(String[] args) throws IOException
    {
        try (OutputStream out = new FileOutputStream(args[0], true))
        {
            if (args.length > 1)
            {
                for (int i = 1; i < args.length; i++)
                {
                    send(out, args[i]);
                }
                return;
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
            for (String strLine; (strLine = in.readLine()) != null; )
            {
                if (!strLine.isBlank())
                {
                    send(out, strLine);
                }
            }
        }
    }

    private static void send(OutputStream out, String str) throws IOException
    {
        out.write(frame(str));
        out.flush();
        System.out.println("sent " + str.trim());
    }
}
