/*
 * Parses an INI-style file once, in the constructor, into two maps: key=value lines before the
 * first [section] header become global properties, later ones belong to the latest section.
 * getParameter and setParameter work on these maps in memory only, and saveIni writes them back
 * through printToStream, so comments, blank lines and original order are lost.
 */
package ralradex.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RxIniReader {
	private String m_FileName;
	/**
	 * Section name to its key/value map; a repeated header replaces the earlier map of that name
	 * rather than merging.
	 */
	private Hashtable<String, Hashtable<String, String>> m_Sections = new Hashtable<String, Hashtable<String, String>>();
	private Hashtable<String, String> m_Props = new Hashtable<String, String>();
	private Matcher match;
	private Pattern sectionPat;
	
	/**
	 * Matches a line starting with [ and containing a later ]; for [Database] the name Database is
	 * taken from between the brackets.
	 */
	public static final String SECTION = "^\\[.+\\]";

	public RxIniReader(String fileName) throws Throwable {
		m_FileName = fileName;
		File file = new File(fileName);
		// A missing or unreadable file fails construction; errors while reading are caught below,
		// leaving whatever was parsed so far.
		if (!file.exists() || !file.canRead()) {
			System.err.println("Romexis IniReader: Can't read " + file);
			throw new Exception();
		}

		try {
			sectionPat = Pattern.compile(SECTION);
			FileReader fr = new FileReader(file);
			BufferedReader in = new BufferedReader(fr);
			String section = "";
			boolean bSection = false;
			Hashtable<String, String> params = new Hashtable<String, String>();
			String line;
			String paramName;
			String paramValue;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				match = sectionPat.matcher(line);
				if (match.find()) {
					bSection = true;
					// The previous section is stored only if it had keys, so empty sections
					// vanish.
					if (params != null && params.size() > 0)
						if (m_Sections != null)
							m_Sections.put(section, params);
					section = line.substring(match.start() + 1, match.end() - 1);
					params = new Hashtable<String, String>();
				}

				// A key needs = after position 0, and lines starting with ;, #, ' or // are
				// comments: port = 5432 gives port and 5432, a=b=c gives a and b=c, and =x is
				// skipped.
				if (line.indexOf('=') > 0 && line.indexOf(';') != 0 && line.indexOf('#') != 0 && line.indexOf('\'') != 0 && line.indexOf("//") != 0) {
					paramName = line.substring(0, line.indexOf('='));
					paramValue = line.substring(line.indexOf('=') + 1, line.length());
					paramName = paramName.trim();
					paramValue = paramValue.trim();
					if (bSection)
						params.put(paramName, paramValue);
					else
						m_Props.put(paramName, paramValue);
				}
			}
			// The last section has no following header, so it is stored here.
			if (bSection && params.size() > 0)
				m_Sections.put(section, params);
			fr.close();
		} catch (Exception e) {
		}
	}

	public void printToStream(PrintStream out) {
		// Globals come first in sorted key order, then a blank line, then each section with sorted
		// keys; section order follows the Hashtable and is not sorted.
		Enumeration eSections = m_Sections.keys();
		String key;
		String paramValue;
		TreeSet propSet = new TreeSet();
		propSet.addAll(m_Props.keySet());
		Iterator iterator = propSet.iterator();
		while (iterator.hasNext()) {
			key = (String) iterator.next();
			paramValue = m_Props.get(key);
			out.println(key + " = " + paramValue);			
		}
		if (m_Props.size() > 0)
			out.println();
		while (eSections.hasMoreElements()) {
			key = (String) eSections.nextElement();
			out.println("[" + key + "]");
			Hashtable params = m_Sections.get(key);
			TreeSet paramSet = new TreeSet();
			paramSet.addAll(params.keySet());
			Iterator paramIterator = paramSet.iterator();
			while (paramIterator.hasNext()) {
				key = (String) paramIterator.next();
				paramValue = (String) params.get(key);
				out.println(key + " = " + paramValue);
			}
			out.println();
		}
	}

	public void printIni() {
		printToStream(System.out);
		
	}

	public void saveIni(String fileName) {
		try {
			File out = new File(fileName);
			FileOutputStream fos = new FileOutputStream(out);
			PrintStream ps = new PrintStream(fos, true);
			printToStream(ps);
			fos.close();
			// PrintStream hides IOExceptions, so checkError is the only sign that writing failed;
			// every failure ends as a RuntimeException.
			if (ps.checkError())
				throw new IOException("RxIniReader: Can't write " + fileName);
		} catch (Exception e) {
			System.err.println("RxIniReader: Can't write " + fileName);
			throw new RuntimeException(e);
		}
	}

	public void saveIni() {
		saveIni(m_FileName);
	}

	/**
	 * A null section means a global key; an unknown section is created. Hashtable rejects null
	 * keys and values, so neither may be null.
	 */
	public void setParameter(String section, String parameter, String value) {
		if (section == null) {
			m_Props.remove(parameter);
			m_Props.put(parameter, value);
			return;
		}

		if (m_Sections.get(section) != null) {
			Hashtable params = m_Sections.get(section);
			params.remove(parameter);
			params.put(parameter, value);
			return;
		}

		Hashtable param = new Hashtable();
		param.put(parameter, value);
		m_Sections.put(section, param);
	}

	public String getParameter(String section, String parameter, String defaultValue) {
		if (section == null) {
			if (m_Props.get(parameter) != null)
				return m_Props.get(parameter);
			else
				return defaultValue;
		}
		if (m_Sections.get(section) != null) {
			Hashtable params = m_Sections.get(section);
			if (params.get(parameter) != null)
				return (String) params.get(parameter);
			else
				return defaultValue;
		}
		return defaultValue;
	}

}
