/*
 * Runs a small threaded server: it binds a ServerSocket to port 8081, or to the port given as the
 * first argument, then loops forever, handing each accepted socket to a new ClassServerConnection
 * thread.
 */
package belremex;

import java.io.IOException;
import java.net.BindException;
import java.net.ServerSocket;

public class ClassServer {
    public static void main(String args[]) {
        int port = 8081;
        ServerSocket ss = null;

        // Integer.parseInt throws NumberFormatException for a non-numeric argument, and neither
        // catch clause handles it, so main ends before binding.
        if (args.length > 0)
            port = Integer.parseInt(args[0]);

        try {
            System.out.println("Planmeca Tiny Class Server 0.0.0.1.b");
            System.out.println("Listening to port: " + port);

            ss = new ServerSocket(port);

            while (true) {
                new Thread(new ClassServerConnection(ss.accept()), "GARREREXClassServer").start();
            }
        } catch (BindException be) {
            System.out.println("Class Server Already Running?");
            System.out.println(be.getClass().getName() + " " + be.getMessage());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
