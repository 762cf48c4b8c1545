/*
 * Wraps one Apache HttpClient bound to a single host and port, and exchanges files, strings and
 * commands with that server. It picks https when the port is 443 or 8443, and it can route through
 * an optional proxy. A caller builds the object with the four-argument constructor and calls
 * authenticate, which stores credentials and probes a test path. The caller then issues one GET or
 * POST, which returns the HTTP status or a negative local error code. The request methods shut
 * down the connection manager on their main paths, so main builds a fresh instance and
 * re-authenticates before each further request. Upload progress flows through CountingFileEntity
 * to a listener; static helpers convert bytes to and from hex text.
 */
package ralradex.tools;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;
import javax.servlet.http.HttpServletResponse;

import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.AuthState;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.AuthPolicy;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.util.EntityUtils;
import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

/**
 * 
 * Class for basic HTTP protocol commands. Used to transfer files to
 * cloud server 
 *
 */
public class HttpClientTools {
	/**
	 * Shared by every request method; once closeConnection shuts down its connection manager it is
	 * not used for another request, which is why main creates a new instance between calls.
	 */
	private DefaultHttpClient m_httpclient;
	/**
	 * Set only by the four-argument constructor; it stays null after the no-argument one, and
	 * authenticate checks for that.
	 */
	private HttpHost m_targetHost;
	private String m_hostName;
	private int m_hostPort;

	/**
	 * Leaves every field at its default, including a null m_httpclient, so the request methods
	 * need an instance from the other constructor.
	 */
	public HttpClientTools() {

	}

	/**
	 * E_HTTPCLIENT_OK equals HTTP 200, so it compares equal to SC_OK; the negative codes mark
	 * local failures and cannot clash with positive HTTP status values.
	 */
	public static int E_HTTPCLIENT_OK = 200;
	public static int E_HTTPCLIENT_EXCEPTION = -1;
	public static int E_HTTPCLIENT_RESPONSE = -2;
	public static int E_HTTPCLIENT_STREAM = -99;

	private int m_retCode = E_HTTPCLIENT_OK;
	/**
	 * The character at index i is the hex digit for nibble value i, which byteToHex looks up
	 * directly.
	 */
	static final String HEXES = "0123456789ABCDEF";

	/**
	 * The proxy port is used only when strProxyServer is non-null; otherwise requests go straight
	 * to the target host.
	 */
	public HttpClientTools(String strHostName, int nPort, String strProxyServer,
			int nProxyPort) {
		m_hostName = strHostName;
		m_hostPort = nPort;

		m_httpclient = new DefaultHttpClient();

		//Try out digest authentication preference 
		List<String> authPrefs = new ArrayList<String>(2);
        // Digest is added ahead of basic so the list orders digest first.
        authPrefs.add(AuthPolicy.DIGEST);
        authPrefs.add(AuthPolicy.BASIC);
        m_httpclient.getParams().setParameter(AuthPolicy.DIGEST, authPrefs);

		boolean bUseSSL = false;
		
		// For example, port 443 or 8443 gives an https target and port 8080 gives http;
		// authenticate repeats this test to build its probe URL, so both places must change
		// together.
		if(m_hostPort == 8443 || m_hostPort == 443)
			bUseSSL = true;

		if (bUseSSL) {
			m_targetHost = new HttpHost(m_hostName, m_hostPort, "https");
		} else {
			m_targetHost = new HttpHost(m_hostName, m_hostPort, "http");
		}

		if (strProxyServer != null) {
			HttpHost proxy = new HttpHost(strProxyServer, nProxyPort);
			m_httpclient.getParams().setParameter(
					ConnRoutePNames.DEFAULT_PROXY, proxy);
		}
	}
	
	  public void TestNonSignedCertificacation() {
		  //Create a trust manager that does not validate certificate chains
		  TrustManager[] trustAllCerts = new TrustManager[] {new X509TrustManager() {
		          @Override
		          public java.security.cert.X509Certificate[] getAcceptedIssuers() {
		              return null;
		          }

				@Override
				public void checkClientTrusted(X509Certificate[] certs,
						String authType) {
				}
				@Override
				public void checkServerTrusted(X509Certificate[] certs,
						String authType) {
				}
		      }
		  };

		  // Install the all-trusting trust manager
		  SSLContext sc = null;
		  try {
		    sc = SSLContext.getInstance("SSL");
		    sc.init(null, trustAllCerts, new java.security.SecureRandom());
		    sc.init(null, trustAllCerts, null);
		  } catch (Exception e) {
			  System.out.print("Could not use test cert");
		  } 

		  // Registering under the name "https" replaces the client's existing https scheme, so
		  // later https requests on this client use this socket factory; 8443 is the port used
		  // when a URI names none. Call this after the four-argument constructor, which creates
		  // the client whose registry is changed.
		  SSLSocketFactory sf = new SSLSocketFactory(sc);
		  Scheme sch = new Scheme("https", 8443, sf);
		  m_httpclient.getConnectionManager().getSchemeRegistry().register(sch);
	  }
	  
	  /**
	   * Releases the pooled connections; after this the client cannot run more requests, so each
	   * request method calls it last.
	   */
	  public void closeConnection() {
		    m_httpclient.getConnectionManager().shutdown();
	}

	/**
	 * Credentials are bound to the exact host and port of m_targetHost and stay in the client's
	 * credentials provider for later requests on this instance. The method returns 200, 401, 407
	 * or another server status. A 403 keeps the starting value 0, because only the final else
	 * assigns sc. It returns -1 with no target host and -2 when the request throws.
	 */
	public int authenticate(String username, String password) {
		int nRetCode = 0;
		if (m_targetHost == null) {
			System.out.println("Target host not set!");
			return E_HTTPCLIENT_EXCEPTION;
		}

		// local authentication only
		int nPort = m_targetHost.getPort();
		String hostName = m_targetHost.getHostName();

		// The scope fixes host and port but leaves realm and scheme open, so any challenge from
		// that host and port is answered with these credentials.
		AuthScope authScope = new AuthScope(hostName, nPort);

		try {
			m_httpclient.getCredentialsProvider().setCredentials(authScope,
					new UsernamePasswordCredentials(username, password));
		} catch (Exception ex) {
			nRetCode = E_HTTPCLIENT_EXCEPTION;
			return nRetCode;
		}

		BasicHttpContext localContext = new BasicHttpContext();

		String Protocol = "http://";
		if(m_hostPort == 8443 || m_hostPort == 443) {
			Protocol = "https://";
		}
		
		String command = Protocol + m_hostName + ":"
				+ Integer.toString(m_hostPort) + "/rmxcloud/app/test";

		HttpGet httpget = new HttpGet(command);

		HttpResponse response = null;

		try {
			response = m_httpclient.execute(httpget);
		} catch (Exception ex) {
			ex.printStackTrace();
			System.out
					.println("Response failed. Is the 'Cloud server'on and running?");
			nRetCode = E_HTTPCLIENT_RESPONSE;
			return nRetCode;
		}

		System.out.println(response.getProtocolVersion());
		System.out.println(response.getStatusLine().getStatusCode());
		System.out.println(response.getStatusLine().getReasonPhrase());
		System.out.println(response.getStatusLine().toString());

		int sc = response.getStatusLine().getStatusCode();

		AuthState authState = null;
		// For 401 the first if sets 401 and the last else then sets sc, which is again 401, so the
		// result is the same either way.
		if (sc == HttpServletResponse.SC_OK) {
			nRetCode = HttpServletResponse.SC_OK;
		} else {
			if (sc == HttpServletResponse.SC_UNAUTHORIZED) {
				authState = (AuthState) localContext
						.getAttribute(ClientContext.TARGET_AUTH_STATE);
				System.out.println("UNAUTHORIZED");
				nRetCode = HttpServletResponse.SC_UNAUTHORIZED;
			}
			if (sc == HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED) {
				authState = (AuthState) localContext
						.getAttribute(ClientContext.PROXY_AUTH_STATE);
				System.out.println("PROXY AUTHENTICATION REQUIRED");
				nRetCode = HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED;
			} else if (sc == HttpServletResponse.SC_FORBIDDEN) {
				System.out.println("403 FORBIDDEN");
			} else {
				nRetCode = sc;
			}

		}

		if (authState != null) {
			HttpEntity entity = response.getEntity();
			try {
				EntityUtils.consume(entity);
			} catch (IOException ex) {
			}

			System.out.println("----------------------------------------");
			System.out.println("Please provide credentials");
			System.out.println(" Host: " + authScope.getHost() + ":"
					+ authScope.getPort());
			System.out.println(" Realm: " + authScope.getRealm());
			return nRetCode;
		}

		// The body is read only when the declared length is positive; a response without a
		// Content-Length reports a negative length and is skipped.
		HttpEntity entity = response.getEntity();
		long l = entity != null ? entity.getContentLength() : 0;

		if (entity != null && l > 0) {
			String readStr = readEntity2String(entity, l);
			if (readStr != null) {
				System.out.println("(DEBUG) read string: " + readStr);
			} else {
				System.out.println("(DEBUG) read string EMPTY!!");
			}
		}

		return nRetCode;
	}

	/**
	 * Reads at most nLen + 1 bytes and decodes them with the charset named in the Content-Type, or
	 * ISO-8859-1 when none is given. It returns null only when decoding throws. nLen must stay
	 * below Integer.MAX_VALUE because it is cast to int before one is added.
	 */
	public String readEntity2String(HttpEntity entity, long nLen) {
		String strRet = null;
		String charsetServer = null;

		charsetServer = EntityUtils.getContentCharSet(entity);

		InputStream instream = null;
		// The buffer is one byte larger than the declared length; for nLen 5 it holds 6 bytes, and
		// a 5-byte body followed by end of stream leaves lRead at 5.
		byte[] tmp = new byte[(int) nLen + 1];
		int lRead = 0;

		try {
			instream = entity.getContent();
			// fill the buffer sequentially until end of stream or buffer full
			for (int nR; lRead < tmp.length
					&& (nR = instream.read(tmp, lRead, tmp.length - lRead)) != -1; lRead += nR)
				;
		} catch (Exception ex) {
			System.out.println("Failure while reading HttpEntity ");
		} finally {
			try {
				// If getContent threw, instream is still null and the close fails, which the inner
				// catch absorbs with a message.
				instream.close();
			} catch (Exception ex) {
				System.out.println("Failure while closing InputStream ");
			}
		}

		// Copies only the bytes actually read, so the spare buffer byte never reaches the string.
		byte[] readByte = new byte[lRead];
		System.arraycopy(tmp, 0, readByte, 0, lRead);

		try {
			// ISO-8859-1 maps every byte value to one character, so this branch yields a string
			// for any input.
			if (charsetServer == null) {
				strRet = new String(readByte, "ISO-8859-1");
				System.out.println("(DEBUG)" + strRet + ": ISO-8859-1");
			} else {
				strRet = new String(readByte, charsetServer);
				System.out.println("(DEBUG)" + charsetServer + ": " + strRet);
			}
		} catch (Exception ex2) {
			System.out.println("Failure while converting byte to string");
		}

		return strRet;
	}

	/**
	 * Returns the response body as a string, or null when the request throws or no body with a
	 * positive length arrives. It shuts down the connection manager before every return except the
	 * one taken when execute throws.
	 */
	public String executeGetString(String serviceString) {
		String strRet = null;

		BasicHttpContext localContext = new BasicHttpContext();

		HttpGet httpget = new HttpGet(serviceString);

		HttpResponse response = null;

		try {
			response = m_httpclient.execute(httpget, localContext);
		} catch (Exception ex) {
			System.out
					.println("Response failed. Is the 'Cloud server'on and running?");
			return strRet;
		}

		int sc = response.getStatusLine().getStatusCode();
		AuthState authState = null;

		// Non-200 statuses are only logged here, sorted into 401, 407, 404 and any other code.
		if (sc != HttpServletResponse.SC_OK) {
			if (sc == HttpServletResponse.SC_UNAUTHORIZED) {
				authState = (AuthState) localContext
						.getAttribute(ClientContext.TARGET_AUTH_STATE);
				System.out.println("UNAUTHORIZED");
			} else if (sc == HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED) {
				authState = (AuthState) localContext
						.getAttribute(ClientContext.PROXY_AUTH_STATE);
				System.out.println("PROXY AUTHENTICATION REQUIRED");
			} else if (sc == HttpServletResponse.SC_NOT_FOUND) {
				System.out.println("Service requested NOT FOUND");
			} else {
				System.out.println("HTTP error: " + Integer.toString(sc));
			}

			strRet = null;
		}

		if ((authState != null) || sc != HttpServletResponse.SC_OK) {
			HttpEntity entity = response.getEntity();
			try {
				EntityUtils.consume(entity);
			} catch (IOException ex) {
			}
		}

		HttpEntity entity = response.getEntity();
		long l = entity != null ? entity.getContentLength() : 0;

		// Uses the same positive-length rule as authenticate, so an unknown-length body leaves
		// strRet unchanged.
		if (entity != null && l > 0) {
			strRet = readEntity2String(entity, l);
			if (strRet == null) {
				System.out.println("(DEBUG) read EMPTY string!!");
			}
		}

		// After this call the instance cannot send again; main builds a new one for each following
		// request.
		closeConnection();
		return strRet;
	}

	/**
	 * Streams the response body into saveFileName and returns the server status, or 204 when
	 * nothing arrives. It returns -2 when the request throws and -99 on a stream or file error.
	 * The listener may be null.
	 */
	public int executeGetFile(String serviceString, String saveFileName, ICloudProgressCounter listener) {
		int nRetCode = E_HTTPCLIENT_OK;

		BasicHttpContext localContext = new BasicHttpContext();

		HttpGet httpget = new HttpGet(serviceString);

		HttpResponse response = null;

		try {
			response = m_httpclient.execute(httpget, localContext);
		} catch (Exception ex) {
			System.out
					.println("Response failed. Is the 'Cloud server'on and running?");
			nRetCode = E_HTTPCLIENT_RESPONSE;
			closeConnection();
			return nRetCode;
		}

		int sc = response.getStatusLine().getStatusCode();
		AuthState authState = null;

		// A 401 sets nRetCode to 401 and the final else then writes sc, which is again 401.
		if (sc == HttpServletResponse.SC_OK) {
			nRetCode = HttpServletResponse.SC_OK;
		} else {
			if (sc == HttpServletResponse.SC_UNAUTHORIZED) {
				authState = (AuthState) localContext
						.getAttribute(ClientContext.TARGET_AUTH_STATE);
				System.out.println("UNAUTHORIZED");
				nRetCode = HttpServletResponse.SC_UNAUTHORIZED;
			}
			if (sc == HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED) {
				authState = (AuthState) localContext
						.getAttribute(ClientContext.PROXY_AUTH_STATE);
				System.out.println("PROXY AUTHENTICATION REQUIRED");
				nRetCode = HttpServletResponse.SC_PROXY_AUTHENTICATION_REQUIRED;
			} else {
				nRetCode = sc;
			}

		}

		HttpEntity entity = null;

		if (authState != null) {
			entity = response.getEntity();
			try {
				EntityUtils.consume(entity);
			} catch (IOException ex) {
			}
			return nRetCode;
		}

		// Any status that gets this far has its body written to the file, so callers must check
		// the returned code before trusting the file contents.
		entity = response.getEntity();

		if (entity != null) {
			FileOutputStream flostr = null;
			InputStream instream = null;
			int nReadBytes = 0;

			// FileOutputStream truncates an existing file of the same name before writing.
			File outFile = new File(saveFileName);
			try {
				instream = entity.getContent();
				entity.getContentLength();

				// The body is copied in chunks of up to 2048 bytes, and each read returns its
				// actual count in l.
				byte[] tmp = new byte[2048];
				int l;
				flostr = new FileOutputStream(outFile);
				int nCount = 0;

				while ((l = instream.read(tmp)) != -1) {
					nReadBytes += l;
					nCount++;
					// notify listener about transfer
					if (listener != null && nCount % 3 == 0) {
						listener.downloaded(nReadBytes);
					}
					flostr.write(tmp, 0, l);
				}

				flostr.flush();
				flostr.close();
				instream.close();

				// nothing was received
				if (nReadBytes == 0) {
					nRetCode = HttpServletResponse.SC_NO_CONTENT;
				}

			} catch (Exception ex) {
				System.out.println("File or InputStream or FileOutputStream error");
				try {
					flostr.close();
					instream.close();
				} catch (Exception exx) {}
				// This return skips closeConnection and may leave a partly written file behind.
				return E_HTTPCLIENT_STREAM;
			}

		} else {
			// A response with no entity is also reported as 204.
			nRetCode = HttpServletResponse.SC_NO_CONTENT;
		}

		closeConnection();
		return nRetCode;
	}

	/**
	 * Posts strSend as the request body and returns the server status, without reading the
	 * response body. It returns 204 when the entity cannot be built and -2 when the request
	 * throws.
	 */
	public int executePostString(String serviceString, String strSend) {
		int nRetCode = HttpServletResponse.SC_OK;

		HttpPost httppost = new HttpPost(serviceString);
		try {
			// StringEntity with only a string argument encodes the text as ISO-8859-1 with a
			// text/plain content type.
			httppost.setEntity(new StringEntity(strSend));
		} catch (Exception ex) {
			System.out.println("Could not set Sting entity");
			return HttpServletResponse.SC_NO_CONTENT;
		}

		HttpResponse response = null;
		BasicHttpContext localContext = new BasicHttpContext();

		try {
			response = m_httpclient.execute(httppost, localContext);
		} catch (Exception ex) {
			System.out
					.println("Response failed. Is the 'Cloud server'on and running?");
			nRetCode = E_HTTPCLIENT_RESPONSE;
			closeConnection();
			return nRetCode;
		}

		int sc = response.getStatusLine().getStatusCode();
		// A 415 is only logged; the status is still returned to the caller.
		if (sc == HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE) {
			System.out.println("Unsupported media type. Send string ");
		}
		nRetCode = sc;
		closeConnection();
		return nRetCode;
	}

	/**
	 * Sends a POST with no body, so the target URL alone carries the command; it returns the
	 * server status, or -2 when the request throws.
	 */
	public int executePostCommand(String serviceString) {
		int nRetCode = HttpServletResponse.SC_OK;

		HttpPost httppost = new HttpPost(serviceString);
		HttpResponse response = null;
		BasicHttpContext localContext = new BasicHttpContext();

		try {
			response = m_httpclient.execute(httppost, localContext);
		} catch (Exception ex) {
			System.out
					.println("Response failed. Is the 'Cloud server'on and running?");
			nRetCode = E_HTTPCLIENT_RESPONSE;
			closeConnection();
			return nRetCode;
		}

		int sc = response.getStatusLine().getStatusCode();

		nRetCode = sc;

		closeConnection();
		return nRetCode;
	}

	/**
	 * Reports upload progress. writeTo wraps the library's output stream, so every byte sent for
	 * the file passes through the counter. As a non-static inner class it needs an enclosing
	 * HttpClientTools, which executePostFile provides.
	 */
	public class CountingFileEntity extends FileEntity {

		private final ICloudProgressCounter listener;

		public CountingFileEntity(File file, String contentType, ICloudProgressCounter listener) {
			super(file, contentType);
			this.listener = listener;
		}

		@Override
		public void writeTo(OutputStream outstream) throws IOException {
			// Each call creates a new counter starting at zero, so a repeated send of the same
			// entity restarts the reported total.
			super.writeTo(new CountingOutputStream(outstream, this.listener));
		}

		/**
		 * Counts bytes written to the wrapped stream and passes the running total to the listener
		 * after each write.
		 */
		public class CountingOutputStream extends FilterOutputStream {

			private final ICloudProgressCounter listener;
			/**
			 * Held as an int, so totals larger than Integer.MAX_VALUE bytes wrap around.
			 */
			private int transferred;

			public CountingOutputStream(OutputStream out, ICloudProgressCounter listener) {
				super(out);
				this.listener = listener;
				this.transferred = 0;
			}

			@Override
			public void write(byte[] b, int off, int len) throws IOException {
				// Writes straight to out rather than through super. FilterOutputStream's array
				// write loops through write(int), which would count each byte a second time.
				out.write(b, off, len);
				this.transferred += len;
				if (listener != null) {
					// The listener sees the cumulative total after every write, so the reported
					// values rise within one send.
					listener.transferred(this.transferred);
				}
			}

			@Override
			public void write(int b) throws IOException {
				out.write(b);
				this.transferred++;
				if (listener != null) {
					listener.transferred(this.transferred);
				}
			}
		}
	}

	/**
	 * Uploads the file with counted progress and returns the server status, or -2 when the request
	 * throws. A missing file shows up only when the entity is written during execute, so it also
	 * returns -2.
	 */
	public int executePostFile(String serviceString, String fileName, int fileNum, 
			ICloudProgressCounter listener) {
		int nRetCode = HttpServletResponse.SC_OK;

		File file = new File(fileName);
		if (file == null) {
			System.out
					.println("Can not find file: " + fileName);
			return E_HTTPCLIENT_RESPONSE;
		}

		CountingFileEntity entity = new CountingFileEntity(file,
				"binary/octed-stream", listener);

		// The name part of the file, without its directories, and the number are appended as two
		// path segments; for a.dat and 3 the URL gains "/a.dat/3".
		serviceString += "/" + file.getName() + "/" + fileNum;

		HttpPost httppost = new HttpPost(serviceString);
		httppost.setEntity(entity);

		HttpResponse response = null;
		BasicHttpContext localContext = new BasicHttpContext();

		try {
			response = m_httpclient.execute(httppost, localContext);
		} catch (Exception ex) {
			System.out
					.println("Response failed. Is the 'Cloud server'on and running?");
			nRetCode = E_HTTPCLIENT_RESPONSE;
			closeConnection();
			return nRetCode;
		}

		int sc = response.getStatusLine().getStatusCode();
		nRetCode = sc;
		closeConnection();
		return nRetCode;
	}

	/**
	 * Posts the file as XML in ISO-8859-1 and returns the server status. It copies any response
	 * body into a file named "out" in the working directory, overwriting it.
	 */
	public int executePostXMLFile(String serviceString, String fileName) {
		int nRetCode = HttpServletResponse.SC_OK;
		File file = new File(fileName);
		if (file == null) {
			System.out
					.println("Can not find file: " + fileName);
			return E_HTTPCLIENT_RESPONSE;
		}

		FileEntity entity = new FileEntity(file,
				"application/xml;charset=ISO-8859-1");

		HttpPost httppost = new HttpPost(serviceString);
		httppost.setEntity(entity);

		HttpResponse response = null;
		BasicHttpContext localContext = new BasicHttpContext();

		try {
			response = m_httpclient.execute(httppost, localContext);
		} catch (Exception ex) {
			System.out.println("Response failed. Is the 'Cloud server'on and running?");
			nRetCode = E_HTTPCLIENT_RESPONSE;
			closeConnection();
			return nRetCode;
		}

		int sc = response.getStatusLine().getStatusCode();
		HttpEntity httpentity = response.getEntity();

		if (httpentity != null) {
			FileOutputStream flostr = null;
			InputStream instream = null;
			int nReadBytes = 0;
			File outFile = new File("out");
			try {
				instream = httpentity.getContent();

				byte[] tmp = new byte[2048];
				int l;
				flostr = new FileOutputStream(outFile);

				while ((l = instream.read(tmp)) != -1) {
					nReadBytes += l;
					flostr.write(tmp, 0, l);
				}
				flostr.flush();
				flostr.close();

				instream.close();
			} catch (Exception ex) {
				System.out.println("File or InputStream or FileOutputStream error");
				try {
					flostr.close();
					instream.close();
				} catch (Exception exx) {}
				return E_HTTPCLIENT_STREAM;
			}

		} else {
			// A response without a body replaces the status with -99.
			sc = E_HTTPCLIENT_STREAM;
		}

		closeConnection();
		return sc;
	}

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first; null gives null and an empty
	 * array gives "". Masking with 0xF0 after int promotion drops the sign bits, so (byte)0xFF
	 * gives 15 for both nibbles and "FF". The bytes {0x0A, (byte)0xFF} give "0AFF".
	 */
	public static String byteToHex(byte[] raw) {
		if (raw == null) {
			return null;
		}
		final StringBuilder hex = new StringBuilder(2 * raw.length);
		for (final byte b : raw) {
			hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(
					HEXES.charAt((b & 0x0F)));
		}
		return hex.toString();
	}

	/**
	 * Reverses byteToHex and accepts upper or lower case digits; "0AFF" gives {10, -1}. The length
	 * must be even, because the loop reads charAt(i + 1). Character.digit returns -1 for a non-hex
	 * character, which yields a wrong byte instead of an error.
	 */
	public static byte[] hexToByte(String hexString) {
		int len = hexString.length();
		byte[] ba = new byte[len / 2];
		for (int i = 0; i < len; i += 2) {
			ba[i / 2] = (byte) ((Character.digit(hexString.charAt(i), 16) << 4) + Character
					.digit(hexString.charAt(i + 1), 16));
		}
		return ba;
	}

	/**
	 * A command-line driver that runs one scenario chosen by test type. Each argument drops its
	 * first three characters and keeps the rest as the value, so flag and value are written
	 * together, as in -sp8443. Port and test-type values are not trimmed, so a space after the
	 * flag makes Integer.valueOf throw.
	 */
	public static void main(String[] args) {
		String proxyAddress = null;
		int nProxyPort = 8080;
		String serverAddress = "localhost";
		int nHttpPort = 80;
		int nTestType = 1;
		String executeString = "http://localhost:8080/rmxcloud/index.html";
		String strFileName = "httpGetFile.type";
		String strUser = "test.user@cloud.example";
		String strUserPW = "PASSWORD";

		for (int i = 0; i < args.length; i++) {
			if (args[i].contains("-sa")) {
				serverAddress = args[i].substring(3, args[i].length());
				serverAddress = serverAddress.trim();
			}

			if (args[i].contains("-pa")) {
				proxyAddress = args[i].substring(3, args[i].length());
				proxyAddress = proxyAddress.trim();
			}

			if (args[i].contains("-es")) {
				executeString = args[i].substring(3, args[i].length());
				executeString = executeString.trim();
			}

			if (args[i].contains("-sp")) {
				String strPort = args[i].substring(3, args[i].length());
				Integer nP = Integer.valueOf(strPort);
				nHttpPort = nP.intValue();
			}

			if (args[i].contains("-tt")) {
				String strTestType = args[i].substring(3,
						args[i].length());
				Integer nTT = Integer.valueOf(strTestType);
				nTestType = nTT.intValue();
			}

			if (args[i].contains("-pp")) {
				String strPort = args[i].substring(3, args[i].length());
				Integer nP = Integer.valueOf(strPort);
				nProxyPort = nP.intValue();
			}

			if (args[i].contains("-fl")) {
				strFileName = args[i].substring(3, args[i].length());
				strFileName = strFileName.trim();
			}

			if (args[i].contains("-us")) {
				strUser = args[i].substring(3, args[i].length());
				strUser = strUser.trim();
			}

			if (args[i].contains("-pw")) {
				strUserPW = args[i].substring(3, args[i].length());
				strUserPW = strUserPW.trim();
			}
		}

		boolean bSSLTest = false;
		
		if( bSSLTest ) {
			serverAddress = "localhost";
			nHttpPort = 8443;
		}
		
		HttpClientTools tools = new HttpClientTools(serverAddress, nHttpPort,
				proxyAddress, nProxyPort);
		
		if( bSSLTest ) {
			tools.TestNonSignedCertificacation();
			
			tools.authenticate(strUser, strUserPW);
			tools.executeGetString("https://localhost:8443/rmxcloud/app/test");
		}

		if (tools != null) {

			// Type 0 authenticates and then downloads the URL into the file; a 401 from
			// authenticate is reported but the download is still tried.
			if (nTestType == 0) {
				//get file
				int nRet = tools.authenticate(strUser, strUserPW);
				if (nRet == HttpServletResponse.SC_UNAUTHORIZED) {
					System.out.println("Unauthorized. Please log in.");
				}
				
				int nRes = tools.executeGetFile(executeString, strFileName, null);
				if(nRes != HttpServletResponse.SC_OK) {
					System.out.println("FAILED to load file " + Integer.toString(nRes));
				}
			} else if (nTestType == 1) {
				//Send file to cloud storage
				System.out.println("Sent file to cloud storage called");
				
				// Type 1 uploads the file as entry number 1 and prints which of 400, 415 or 401
				// came back on failure.
				tools.authenticate(strUser, strUserPW);
				//use a ready case, from id = 1
				int fileNum = 1;

				int nRes = tools.executePostFile(
						executeString, strFileName, fileNum, null);
						
				if (nRes != HttpServletResponse.SC_OK) {
					System.out.println("FAILED TO send file.");

					if (nRes == HttpServletResponse.SC_BAD_REQUEST)
						System.out.print("BAD request");
					if (nRes == HttpServletResponse.SC_UNSUPPORTED_MEDIA_TYPE)
						System.out.print("Unsupported MEDIA type");
					if (nRes == HttpServletResponse.SC_UNAUTHORIZED)
						System.out.print("Unauthorized");

				} else {
					System.out.print("File sent OK to cloud");
				}
			} else if (nTestType == 2) {
				//Administrative command to servlet
				tools.authenticate(strUser, strUserPW);
				// Type 2 sends the URL as a bodyless POST command.
				int nRes = tools.executePostCommand(executeString);

				if (nRes == HttpServletResponse.SC_UNAUTHORIZED) 
					System.out.println("Unauthorized. Please log in.");
			} else if (nTestType == 3) {
				//Test standard URL for getting cloud user file data
				System.out.println("Get sent cloud file data called");

				tools.authenticate(strUser, strUserPW);
				
				try {
					// Type 3 downloads an inventory file and parses it whatever status came back,
					// as long as the file exists.
					int nRes = tools.executeGetFile(executeString,
							strFileName, null);

					if (nRes == HttpServletResponse.SC_UNAUTHORIZED) {
						System.out.println("Unauthorized. Please log in.");
					}
					
					Serializer persister = new Persister();
					File source = new File(strFileName);
					
					if (source.exists()) {
						CloudFilesInventoryXML inventory = new CloudFilesInventoryXML();
								
						try {
							// Persister maps the XML elements onto CloudFilesInventoryXML; a parse
							// failure is caught and printed without ending the run.
							inventory = persister.read(
								CloudFilesInventoryXML.class, source);

							List<CloudFileXML> cloudFiles = inventory.getCloudFiles();
							System.out.println("User = " + inventory.getUser());
	
							ListIterator<CloudFileXML> itr = cloudFiles.listIterator();
							
							CloudFileXML file = null;
							
							while(itr.hasNext()) {
								file = itr.next();
								System.out.println(new StringBuilder()
								       .append(file.getURLpath())
								       .append(" ")
								       .append(file.getFileName())
								       .append("  ")
								       .append(file.getPatientName())
								       .append("  ")
								       .append(Integer.toString( file.getCreateDate()))
								       .append("  ")
								       .append(Integer.toString( file.getCreateTime()))
								       .append("  ")
								       .append(Integer.toString( file.getDownloadDate()))
								       .append("  ")
								       .append(Integer.toString( file.getDownloadTime()))
								       .toString());
	
							}
						} catch (Exception ex) {
							ex.printStackTrace();
							System.out.println("Failed to handle serializer");
						}
					}
				} catch (Exception ex) {
					System.out.println("Exception when calling executePostXMLFile");
				}

			} else if (nTestType == 4) {
				//Test standard URL for getting cloud user case files
				System.out.println("GET fileData of receiving cases called");
				tools.authenticate(strUser, strUserPW);
				try {
					// Type 4 parses the downloaded inventory only after a 200, and also prints
					// each entry's status and size.
					int nRes = tools.executeGetFile(executeString, strFileName, null);
					if(nRes != HttpServletResponse.SC_OK) {
						if (nRes == HttpServletResponse.SC_UNAUTHORIZED) {
							System.out.println("Unauthorized. Please log in.");
						} else if (nRes == HttpServletResponse.SC_NOT_FOUND) {
							System.out.println("Service not found.");
						} else {
							System.out.println("Error code=." + Integer.toString(nRes));
						}
						
					}
					
					if(nRes == HttpServletResponse.SC_OK) {
						Serializer persister = new Persister();
						File source = new File(strFileName);
						if (source.exists()) {
							CloudFilesInventoryXML inventory = new CloudFilesInventoryXML();
							try {
								inventory = persister
										.read(CloudFilesInventoryXML.class, source);

								List<CloudFileXML> cloudFiles = inventory.getCloudFiles();
								System.out.println("User = " + inventory.getUser());

								ListIterator<CloudFileXML> itr = cloudFiles
										.listIterator();

								CloudFileXML file = null;
								while (itr.hasNext()) {
									file = itr.next();

									System.out.println(new StringBuilder().append(
											file.getURLpath()).append(" ").append(
											file.getFileName()).append("  ").
											append(Integer.toString(file.getCreateDate())).
											append("  ").append(Integer.toString(file.getCreateTime())).
											append("  ").append(Integer.toString(file.getDownloadDate())).
											append("  ").append(Integer.toString(file.getDownloadTime())).
											append(" FileStatus=").append(file.getFileStatus()).
											append(" FileSize=").append(file.getFileSize()).toString());
								}
							} catch (Exception ex) {
								ex.printStackTrace();
								System.out.println("Failed to handle serializer");
							}
						}
					}
				} catch (Exception ex) {
					System.out.println("Exception when calling ");
				} 

			} else if (nTestType == 5) {
				tools.authenticate(strUser, strUserPW);
				// Type 5 reads the URL body as a string and reports null as a failure.
				String strRes = tools.executeGetString(executeString);
				if (strRes == null) {
					System.out.println("Failed to read string");
				}
			} else if (nTestType == 6) {
				//this is for encryption test
				
				int nRetT = tools.authenticate(strUser, strUserPW);
				if (nRetT == HttpServletResponse.SC_UNAUTHORIZED) {
					System.out.println("Unauthorized. Please log in.");
				} else {
					String fileName = strFileName;
					executeString = "http://localhost:8080/rmxcloud/app/filedelete/";
					executeString += fileName;
					// Type 6 posts a delete command, posts the encrypted text, and then fetches
					// and decrypts the description for the same file name.
					int nRes = tools.executePostCommand(executeString);
					String sendStr = "Doe John Edward";
					String key = "";
					TxtEncrypter encrypter = new TxtEncrypter(key);
					String textC = encrypter.encrypt(sendStr);
					// Each request ends with closeConnection, so a new instance is built and
					// re-authenticated before the next call.
					tools = new HttpClientTools(serverAddress, nHttpPort,
							proxyAddress, nProxyPort);
					nRetT = tools.authenticate(strUser, strUserPW);
					nRes = tools.executePostString(executeString,
							textC);

					tools = new HttpClientTools(serverAddress, nHttpPort,
							proxyAddress, nProxyPort);
					nRetT = tools.authenticate(strUser, strUserPW);
					
					executeString = "http://localhost:8080/rmxcloud/app/getDescription/";
					executeString += fileName;
					String textCC = tools.executeGetString(executeString);

					if (textCC != null) {
						if (textCC.length() > 2) {
							String keyC = "";
							TxtEncrypter encrypterC = new TxtEncrypter(keyC);

							String text = encrypterC.decrypt(textCC);
							System.out.println(text);
						}
					} else {
						System.out.println("Could not get text");
					}
				}
			} else if (nTestType == 7) {
				//Set public key, get it back and test encryption with the key pair
				int nRetT = tools.authenticate(strUser, strUserPW);
				
				if (nRetT == HttpServletResponse.SC_UNAUTHORIZED) {
					System.out.println("Unauthorized. Please log in.");
					} else {
					executeString = "http://localhost:8080/rmxcloud/app/setPublicKey";
					KeyPairGenerator keyGen = null;

					try {
						keyGen = KeyPairGenerator.
							getInstance("RSA");
					} catch (NoSuchAlgorithmException ex1) {
						System.out.println("No such algorithm");
					}

					// Type 7 generates a 1024-bit RSA pair and posts its public key as hex text.
					// It then fetches a public key by owner address on a fresh instance.
					keyGen.initialize(1024);
					KeyPair key = keyGen.generateKeyPair();
					System.out.println("Finish generating RSA key");

					PublicKey pubKey = key.getPublic();

					// For RSA, getEncoded returns the key in X.509 SubjectPublicKeyInfo form,
					// which is what byteToHex turns into text.
					byte[] pubKeyByteSave = pubKey.getEncoded();
					System.out.println("Public Length: "
							+ pubKeyByteSave.length);
					String textC = byteToHex(pubKeyByteSave);
					tools.executePostString(executeString, textC);
					
					tools = new HttpClientTools(serverAddress, nHttpPort, 
							proxyAddress, nProxyPort);
					nRetT = tools.authenticate(strUser, strUserPW);
					
					String keyOwnerEmail = "key.owner@cloud.example";
					
					//Get public key based on user email 
					executeString = "http://localhost:8080/rmxcloud/app/getPublicKey/";
					executeString += keyOwnerEmail;
					executeString += "/dummy";

					String strRes = tools.executeGetString(executeString);
					byte[] pubKeyByte = null;
					
					// Responses of ten characters or fewer are treated as having no key.
					if (strRes != null && strRes.length() > 10) {
						pubKeyByte = hexToByte(strRes);
					}
					if (pubKeyByte == null) {
						System.out.println("Could not get public key");
						return;
					}

					PrivateKey privateKey = key.getPrivate();
					// getEncoded on an RSA private key returns its PKCS#8 encoding, passed to
					// TxtEncrypter for decryption.
					byte[] privateKeyByte = privateKey.getEncoded();
					
					TxtEncrypter encrypter = new TxtEncrypter(
							null, pubKeyByte);
					String cyphertext = null;
					String plaintext = null;

					cyphertext = encrypter.encrypt("SUOJATTU SALASANA");
					System.out.println("Crypted text, length: " +
						cyphertext.length() + "  " + cyphertext);

					encrypter = new TxtEncrypter(
						privateKeyByte, null);
					// Decrypting with the local private key gives back the text only when the
					// fetched public key belongs to this same key pair.
					plaintext = encrypter.decrypt(cyphertext);
					System.out.println(plaintext);

				}
			} else {
				// Reached for any test type outside 0 to 7.
				System.out.println("Failed to initialize tool");
			}
		}
	}
}
