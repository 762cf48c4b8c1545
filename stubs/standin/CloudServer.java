/*
 * Stand-in for the cloud service that ralradex.tools.HttpClientTools talks to (a server outside this
 * project). It serves, under /rmxcloud/app/, only the paths and methods that HttpClientTools uses, with
 * Basic authentication for the users and passwords given at its start, and keeps what is posted in memory:
 *   GET  test                        answers an authenticated user
 *   POST files/<name>/<case>         stores the posted file      GET files/<name>  serves it back
 *   GET  files                       the user's files as the XML that CloudFilesInventoryXML reads
 *   POST filedelete/<name>           deletes the file; a text posted with it becomes its description
 *   GET  getDescription/<name>       serves that text back
 *   POST setPublicKey                stores the user's public key (hex text)
 *   GET  getPublicKey/<user>/...     serves the public key of that user
 * Start: java -cp 'target/classes:target/lib/*' standin.CloudServer PORT USER PASSWORD [USER PASSWORD ...]
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import org.simpleframework.xml.core.Persister;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import ralradex.tools.CloudFileXML;
import ralradex.tools.RxTimeTools;

public class CloudServer
{
	private static final String APP_PATH = "/rmxcloud/app/";

	/** One stored file of a user. */
	private static class StoredFile
	{
		byte[] m_content;
		int m_nCase, m_nCreateDate, m_nCreateTime, m_nDownloadDate, m_nDownloadTime;
	}

	private final HttpServer m_server;
	private final Map<String, String> m_passwords = new LinkedHashMap<String, String>();
	private final Map<String, Map<String, StoredFile>> m_files = new HashMap<String, Map<String, StoredFile>>();
	private final Map<String, byte[]> m_descriptions = new HashMap<String, byte[]>();
	private final Map<String, byte[]> m_publicKeys = new HashMap<String, byte[]>();

	/** Starts serving on localhost:nPort (0 picks a free port); userPasswords holds user, password pairs. */
	public CloudServer(int nPort, String... userPasswords) throws IOException
	{
		for (int i = 0; i + 1 < userPasswords.length; i += 2)
			m_passwords.put(userPasswords[i], userPasswords[i + 1]);
		m_server = HttpServer.create(new InetSocketAddress("localhost", nPort), 0);
		m_server.createContext(APP_PATH, this::handle);
		m_server.start();
	}

	public int getPort()
	{
		return m_server.getAddress().getPort();
	}

	public void stop()
	{
		m_server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		byte[] body = readAll(exchange.getRequestBody());
		String user = authenticatedUser(exchange.getRequestHeaders().getFirst("Authorization"));
		if (user == null)
		{
			exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"cloud\"");
			reply(exchange, 401, "Unauthorized".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String[] path = exchange.getRequestURI().getPath().substring(APP_PATH.length()).split("/");
		boolean bPost = "POST".equals(exchange.getRequestMethod());
		Map<String, StoredFile> files = m_files.computeIfAbsent(user, u -> new TreeMap<String, StoredFile>());
		byte[] answer = null;

		if (!bPost && path.length == 1 && path[0].equals("test"))
			answer = ("Authenticated: " + user).getBytes(StandardCharsets.UTF_8);
		else if (bPost && path.length == 3 && path[0].equals("files"))
		{
			StoredFile file = new StoredFile();
			file.m_content = body;
			file.m_nCase = Integer.parseInt(path[2]);
			file.m_nCreateDate = RxTimeTools.getDateInt();
			file.m_nCreateTime = RxTimeTools.getTimeInt();
			files.put(path[1], file);
			answer = ("Stored " + path[1] + " " + body.length).getBytes(StandardCharsets.UTF_8);
		}
		else if (!bPost && path.length == 1 && path[0].equals("files"))
			answer = inventory(user, files);
		else if (!bPost && path.length == 2 && path[0].equals("files") && files.containsKey(path[1]))
		{
			StoredFile file = files.get(path[1]);
			file.m_nDownloadDate = RxTimeTools.getDateInt();
			file.m_nDownloadTime = RxTimeTools.getTimeInt();
			answer = file.m_content;
		}
		else if (bPost && path.length == 2 && path[0].equals("filedelete"))
		{
			boolean bDeleted = files.remove(path[1]) != null;
			if (body.length > 0)
				m_descriptions.put(user + "/" + path[1], body);
			if (bDeleted || body.length > 0)
				answer = ("Done " + path[1]).getBytes(StandardCharsets.UTF_8);
		}
		else if (!bPost && path.length == 2 && path[0].equals("getDescription"))
			answer = m_descriptions.get(user + "/" + path[1]);
		else if (bPost && path.length == 1 && path[0].equals("setPublicKey"))
		{
			m_publicKeys.put(user, body);
			answer = "Key stored".getBytes(StandardCharsets.US_ASCII);
		}
		else if (!bPost && path.length >= 2 && path[0].equals("getPublicKey"))
			answer = m_publicKeys.get(path[1]);

		if (answer == null)
			reply(exchange, 404, "Not found".getBytes(StandardCharsets.US_ASCII));
		else
			reply(exchange, 200, answer);
	}

	private String authenticatedUser(String authorization)
	{
		if (authorization == null || !authorization.startsWith("Basic "))
			return null;
		String pair;
		try
		{
			pair = new String(Base64.getDecoder().decode(authorization.substring(6).trim()), StandardCharsets.UTF_8);
		}
		catch (IllegalArgumentException e)
		{
			return null;
		}
		int nColon = pair.indexOf(':');
		if (nColon < 0)
			return null;
		String user = pair.substring(0, nColon);
		return pair.substring(nColon + 1).equals(m_passwords.get(user)) ? user : null;
	}

	/**
	 * The user's files as a cloudFilesInventoryXML document, each file written by the Simple XML framework;
	 * texts it has no value for (all are required there) are "-".
	 */
	private byte[] inventory(String user, Map<String, StoredFile> files) throws IOException
	{
		StringWriter xml = new StringWriter();
		xml.write("<cloudFilesInventoryXML><user>" + user + "</user><cloudFiles>");
		for (Map.Entry<String, StoredFile> entry : files.entrySet())
		{
			StoredFile stored = entry.getValue();
			CloudFileXML file = new CloudFileXML();
			file.setType("file");
			file.setUserId(Integer.valueOf(new ArrayList<String>(m_passwords.keySet()).indexOf(user) + 1));
			file.setPatientName("-");
			file.setCreateDate(stored.m_nCreateDate);
			file.setCreateTime(stored.m_nCreateTime);
			file.setDownloadDate(stored.m_nDownloadDate);
			file.setDownloadTime(stored.m_nDownloadTime);
			file.setFileType(stored.m_nCase);
			file.setFileSize(stored.m_content.length);
			file.setFileStatus(stored.m_nDownloadDate == 0 ? 0 : 1);
			file.setURLpath(APP_PATH + "files/" + entry.getKey());
			file.setFileName(entry.getKey());
			file.setReceiverEmail(user);
			byte[] description = m_descriptions.get(user + "/" + entry.getKey());
			file.setCaseDescription(description == null ? "-" : new String(description, StandardCharsets.ISO_8859_1));
			file.setContentXML("-");
			try
			{
				new Persister().write(file, xml);
			}
			catch (Exception e)
			{
				throw new IOException(e);
			}
		}
		xml.write("</cloudFiles></cloudFilesInventoryXML>");
		return xml.toString().getBytes(StandardCharsets.UTF_8);
	}

	private static byte[] readAll(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	private static void reply(HttpExchange exchange, int nCode, byte[] body) throws IOException
	{
		exchange.sendResponseHeaders(nCode, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException
	{
		CloudServer server = new CloudServer(Integer.parseInt(args[0]), Arrays.copyOfRange(args, 1, args.length));
		System.out.println("Cloud stand-in on localhost:" + server.getPort() + " under " + APP_PATH);
	}
}
