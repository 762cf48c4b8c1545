/*
 * Stand-in for the class server's resource file service that beltalio.plangui.ResourceLocator asks for
 * the external control-panel apps (that server is not in this project: belremex.ClassServer serves only
 * its jar). It lists and serves the files of one folder, one request line a connection:
 *
 *   GET /garrerex.filelist type=T version=V os=O   the folder's file names, one a line, then "eof"
 *   GET /NAME HTTP/1.1                               the bytes of the file NAME, then it closes
 *
 * usage: java standin.FileListServer [-port 8081] DIR
 */
package standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;

public class FileListServer {

	public static void main(String[] args) throws IOException {
		int port = (args.length > 2 && args[0].equals("-port")) ? Integer.parseInt(args[1]) : 8081;
		File dir = new File(args[args.length - 1]);
		ServerSocket server = new ServerSocket(port);
		System.out.println("FileListServer: serving " + dir + " on port " + port);
		while (true) {
			try (Socket s = server.accept()) {
				String line = new BufferedReader(new InputStreamReader(s.getInputStream())).readLine();
				System.out.println("FileListServer: " + line);
				String path = (line == null) ? "" : line.split(" ")[1];
				OutputStream out = s.getOutputStream();
				if (path.equals("/garrerex.filelist")) {
					PrintWriter writer = new PrintWriter(out);
					for (String name : dir.list()) {
						if (new File(dir, name).isFile())
							writer.println(name);
					}
					writer.println("eof");
					writer.flush();
				} else {
					File file = new File(dir, path);
					if (file.isFile())
						Files.copy(file.toPath(), out);
				}
			} catch (IOException e) {
				System.out.println("FileListServer: " + e);
			}
		}
	}
}
