/*
 * Handles one accepted socket on its own thread. run reads the first request line and passes it to
 * tryPushFile for the single file GARREREX_classes.jar in the working directory, and the finally
 * block closes the socket on every path, including the early return. File bytes are cached in two
 * static tables keyed by file name and shared by all connection threads. A cached copy is reused
 * only while the file's last-modified time equals the stored one.
 */
package belremex;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.Hashtable;

/**
 * Serves one file per connection: reads a single request line and answers with an HTTP status line,
 * the file's length and its bytes.
 */
public class ClassServerConnection implements Runnable {
    /**
     * When false, every request reads the file from disk and the tables stay empty.
     */
    private final boolean CACHE_ENABLED = true;

    /**
     * Holds the last loaded bytes per file name, while m_CachedDate holds the matching
     * lastModified value; both are written in the same step.
     */
    private static Hashtable<String, byte[]> m_CachedBytes = new Hashtable<String, byte[]>();
    private static Hashtable<String, Long> m_CachedDate = new Hashtable<String, Long>();

    Socket m_Socket;

    public ClassServerConnection(Socket socket) {
        m_Socket = socket;
    }

    private void tryPushFile(String request, String fileName, OutputStream out) throws IOException {
        // Prefix match only, so "GET /GARREREX_classes.jar?x" or a longer name with the same start
        // also gets the file; any other request gets no reply before the socket is closed.
        if (request.startsWith("GET /" + fileName)) {
            long t0 = System.nanoTime();
            System.out.println("Lookup    '" + fileName + "'");

            // lastModified returns 0 for a missing file, so with no cache entry the code goes on
            // to the FileInputStream below, which throws FileNotFoundException.
            long date = new File(fileName).lastModified();

            byte[] data = m_CachedBytes.get(fileName);
            Long cachedDate = m_CachedDate.get(fileName);

            // cachedDate is read only when data is non-null, and both tables are filled together,
            // so a cached entry has a date. Example: with 1000 stored and the file now reporting
            // 2000, the file is reloaded.
            if (data == null || cachedDate.longValue() != date) {
                System.out.println("Cache     '" + fileName + "' " + (data == null ? "empty" : "outdated"));
                data = new byte[0];

                FileInputStream src = new FileInputStream("." + File.separator + fileName);

                int n;
                byte[] buffer = new byte[128 * 1024];

                // Each read grows data by copying into a new array of the old length plus n; three
                // full 128 KiB reads allocate arrays of 128, 256 and 384 KiB.
                while ((n = src.read(buffer)) != -1) {
                    System.out.println("Loading   '" + fileName + "' " + n + " bytes ");

                    byte[] t = new byte[data.length + n];

                    System.arraycopy(data, 0, t, 0, data.length);
                    System.arraycopy(buffer, 0, t, data.length, n);

                    data = t;
                }

                src.close();

                if (CACHE_ENABLED) {
                    m_CachedBytes.put(fileName, data);
                    m_CachedDate.put(fileName, date);
                }
            }

            System.out.println("Serving   '" + fileName + "' " + data.length + " bytes");
            // The reply is an HTTP/1.0 status line with only a Content-Length header, then the raw
            // file bytes.
            out.write(("HTTP/1.0 200 OK\r\nContent-Length: " + data.length + "\r\n\r\n").getBytes());
            out.write(data, 0, data.length);

            long t1 = System.nanoTime();
            // (t1 - t0) / 1000 is whole microseconds, and / 1000.0 turns that into milliseconds;
            // for example, 2,345,678 ns prints 2.345 ms.
            System.out.println("Done      '" + fileName + "' time " + ((t1 - t0) / 1000 / 1000.0) + " ms");
        }
    }

    @Override
    public void run() {
        try {
            try {
                BufferedReader in = new BufferedReader(new InputStreamReader(m_Socket.getInputStream()));
                OutputStream out = m_Socket.getOutputStream();

                // Only the first line is read; any headers after it are ignored.
                String request = in.readLine();

                System.out.println("Request   '" + request + "'");

                // null means the client closed without sending a line.
                if (request == null)
                    return;

                // An IOException from here, such as a missing file, is printed, and the socket is
                // closed without a response.
                tryPushFile(request, "GARREREX_classes.jar", out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } finally {
            try {
                m_Socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
