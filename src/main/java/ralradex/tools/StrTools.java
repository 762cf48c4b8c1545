package ralradex.tools;

import java.util.LinkedList;

/**
 * Static string helpers only; the private constructor keeps the class from being instantiated.
 */
public class StrTools 
{
	private StrTools()
	{
		// Prevent to instantiate
	}

	/**
	 * Parses User Input String (cmd) and returns it as String array.
	 * This method will take into account any arguments that are written inside
	 * double quotes 
	 * 
	 * @param strArg	String to parse args from
	 * @return	Arguments as String array
	 */
	public static String[] parseArgArrayFromString(String strArg)
	{
		String[] args;
		LinkedList<String> argList = new LinkedList<String>();
		boolean isOpen = false;
		String openArg = null;
		// Splitting on a single space keeps empty tokens for runs of spaces, so "a  b" gives "a",
		// "", "b". Quote characters are kept in the tokens.
		args = strArg.split(" ");
		for (String arg : args) 
		{
		    int quoteCount=0;
		    for (int i=0; i<arg.length(); i++) 
		    {
		        char c = arg.charAt(i);
		        if (c=='"') 
		            quoteCount++;
		    }
		    // An odd number of quote characters in a token opens a quoted argument, or closes one
		    // that is open. For example, '"a' opens and 'b"' closes, giving the single argument
		    // '"a b"'.
		    boolean oddQuotes = (quoteCount%2)==1;
		    if (isOpen) 
		    {
		        // Tokens are rejoined with one space each, so empty tokens bring the original
		        // spacing back inside quotes.
		        openArg += " " + arg;
		        if (oddQuotes) 
		        {
		            argList.add(openArg);
		            openArg = null;
		            isOpen = false;
		        }
		    }
		    else 
		    {
		        if (oddQuotes) 
		        {
		            openArg = arg;
		            isOpen = true;
		        }
		        else 
		            argList.add(arg);
		    }
		}
		if (isOpen)
		    argList.add(openArg);
		// Copies the list into an array in the same order.
		String[] argArray = new String[argList.size()];
		int i = 0;
		for (String arg : argList) 
		{
		    argArray[i] = arg;
		    i++;
		}
		return argArray;
	}

	// Converts a string containing SQL-language wildcards to a perl RE pattern
	// %  ::  .*
	// _  ::  .
	// ?  ::  .
	// *  ::  .*
	// |  ::  |
	// .  ::  \.
	// ()  ::  \(  \)

	public static String makeRegExp(String thePattern)
	{
		int ch;
		String buffer = "";
		int plen;

		for(ch = 0, plen = thePattern.length(); ch < plen; ++ch)
		{
			switch(thePattern.charAt(ch))
			{
			case '%':
				buffer += ".*";
				break;
			case '_':
				buffer += ".";
				break;
			case '?':
				buffer += ".";
				break;
			case '*':
				buffer += ".*";
				break;
			case '.':
				buffer += "\\.";
				break;
			case '(':
				buffer += "\\(";
				break;
			case ')':
				buffer += "\\)";
				break;
			default:
				// The '^' anchor is added only when the first character is a literal, and no '$'
				// is ever appended. So "ab%" becomes "^ab.*", while "%ab" becomes ".*ab". Regex
				// metacharacters that are not listed above pass through unescaped.
				if (ch == 0)
					buffer += '^';
				buffer += thePattern.charAt(ch);
			}
		}

		return buffer;
	}

	/**
	 * Returns defaultVal for null and for any text Integer.parseInt rejects, including surrounding
	 * spaces and values outside the int range.
	 */
	public static int parseInt(String str, int defaultVal)
	{
		int n;
		if (str != null)
		{
			try
			{
				n = Integer.parseInt(str);
			} // try {}
			catch (NumberFormatException e)
			{
				n = defaultVal;
			}
		}
		else
		{
			n = defaultVal;
		}
		return n;
	}

	/**
	 * Pads on the left up to nMinLen. A string that is already long enough is returned unchanged
	 * and never truncated. For example, ("42", '0', 5) gives "00042".
	 */
	public static String addLeadingChars(String str, char c, int nMinLen)
	{
		int n;
		int nInd = 0;
		int nLen = str.length();
		int nDiff = nMinLen - nLen;
		if (nLen < nMinLen)
		{
			char[] carr = new char[nMinLen];
			for(n = 0; n < nDiff; n++)
				carr[nInd++] = c;

			for(n = 0; n < nLen; n++)
				carr[nInd++] = str.charAt(n);

			str = new String(carr);
		}
		return str;
	}


	/**
	 * Pads on the right up to nMinLen. Longer strings are returned unchanged. For example, ("ab",
	 * '.', 4) gives "ab..".
	 */
	public static String addTrailingChars(String str, char c, int nMinLen)
	{
		int n;
		int nLen = str.length();
		if (nLen < nMinLen)
		{
			char[] carr = new char[nMinLen];
			for(n = 0; n < nMinLen; n++)
			{
				if (n < nLen)
					carr[n] = str.charAt(n);
				else
					carr[n] = c;
			}
			str = new String(carr);
		}
		return str;
	}


	public static String addLeadingZeros(String str, int nMinLen)
	{
		return addLeadingChars(str, '0', nMinLen);
	}



	/**
	 * The HTML wrappers insert their arguments as they are, with no escaping, so markup in str is
	 * rendered.
	 */
	public static String getSmallString(String str)
	{
		return "<html><small>" + str + "</small></html>";
	} // getSmallString ( )



	public static String getBoldString(String str)
	{
		return "<html><body><b>" + str + "</b></html>";
	} // getBoldString ( )



	public static String getTwoLineString(String str1, String str2)
	{
		return "<html><center>" + str1 + "<br>" + str2 + "</center></html>";
	} // getTwoLineString ( )



	public static String getLinkString(String str)
	{
		return "<font color=blue style=\"text-decoration:underline\"><a>"
				+ str + "</a></font></style>";
	} // getLinkString ( )



	public static String getLinkString(String str, String ref)
	{
		return "<a href='" + ref + "'>" + str + "</a>";
	} // getLinkString ( )



	public static String stripTags(String s)
	{
		return stripTags(s, true);
	} // stripTags



	// remove all things between '[' and ']'
	// if stripHTML == true; remove xml/html tags
	public static String stripTags(String s, boolean stripHTML)
	{
		// Null input gives null, not an empty string.
		if(s == null)
			return null;

		String d = "";
		boolean addwhite = false;

		for(int i = 0; i < s.length(); i++)
		{
			if(s.charAt(i) == '[')
			{
				if(i > 0 && !Character.isWhitespace(s.charAt(i - 1)))
					addwhite = true;
				else
					addwhite = false;

				// Counts nested brackets so the whole span up to the matching ']' is removed. For
				// example, "a[b[c]d]e" gives "a e".
				int inner = 1;

				if(i >= 0 && i + 1 < s.length())
				{
					do
					{
						i++;
						if(i >= s.length())
							break;
						if(s.charAt(i) == '[')
							inner++;
						if(s.charAt(i) == ']')
							inner--;
					}
					while(i < s.length() && (s.charAt(i) != ']' || inner > 0));
				}

				// A space is inserted only when the removed span touched text on both sides, so
				// neighbouring words do not merge.
				if(addwhite)
				{
					if(i < s.length() - 1
							&& !Character.isWhitespace(s.charAt(i + 1))
							&& s.charAt(i + 1) != '['
							&& s.charAt(i + 1) != '<')
						d += " ";
				}
			}
			else if(s.charAt(i) == '<' && stripHTML)
			{
				if(i > 0 && !Character.isWhitespace(s.charAt(i - 1)))
					addwhite = true;
				else
					addwhite = false;

				// A '<' with no closing '>' drops the rest of the string.
				do
				{
					i++;
				}
				while(i < s.length() && s.charAt(i) != '>');

				if(addwhite)
				{
					if(i < s.length() - 1
							&& !Character.isWhitespace(s.charAt(i + 1))
							&& s.charAt(i + 1) != '['
							&& s.charAt(i + 1) != '<')
						d += " ";
				}
			}
			else if(s.charAt(i) != '\n')
			{
				d += s.charAt(i);
			} // if
		} // for i
		return d;
	} // stripTags



	public static String ltrimS(String source)
	{
		return source.replaceAll("^\\s+", "");
	} // ltrimS ( )



	public static String rtrimS(String source)
	{
		return source.replaceAll("\\s+$", "");
	} // rtrimS ( )



	/**
	 * The \b on both sides limits collapsing to whitespace between word characters. Runs next to
	 * punctuation are kept.
	 */
	public static String itrimS(String source)
	{
		return source.replaceAll("\\b\\s{2,}\\b", " ");
	} // itrimS ( )



	public static String trimS(String source)
	{
		// Trims the ends first, then collapses inner runs of whitespace.
		return itrimS(ltrimS(rtrimS(source)));
	} // trimS ( )



	public static String lrtrimS(String source)
	{
		return ltrimS(rtrimS(source));
	} // lrtrimS ( )



	/**
	 * format 1 is title case: lower-case everything, then upper-case the first character and each
	 * character after a space. format 2 is upper case and 3 is lower case. Any other value returns
	 * str unchanged.
	 */
	public static String formatStringCase(String str, int format)
	{
		if(format == 2)
			str = str.toUpperCase();
		else if(format == 3)
			str = str.toLowerCase();
		else if(format == 1)
		{
			str = str.toLowerCase();
			char[] carr = str.toCharArray();
			for(int i = 0; i < carr.length; i++)
			{
				if(i == 0)
					carr[i] = Character.toUpperCase(carr[i]);
				else if(i > 0)
				{
					if(carr[i - 1] == ' ')
						carr[i] = Character.toUpperCase(carr[i]);
				} // if
			}
			str = new String(carr);
		} // if
		return str;
	} // formatStringCase ( )

	// ---------------------------------------------------------------------

	private static int GREATER = 1;
	private static int LESS = -1;

	/**
	 * compareable safe way to compare objects, return value depends on which
	 * object is greater, see Comparable. its safe to compare Strings if Objects
	 * are known to be Strings.
	 */
	public static int safeCompare(final Comparable left, final Comparable right)
	{
		// Null sorts before any non-null value, and two nulls are equal.
		if(left == null)
			return (right != null) ? LESS : 0;
		if(right == null)
			return GREATER;
		return left.compareTo(right);
	} // safeCompare ( )



	/**
	 * compareable safe way to compare objects, return value depends on which
	 * object is greater, see Comparable. its safe to compare Strings if Objects
	 * are known to be Strings.
	 *
	 * <pre>
	 * 
	 * 
	 * StrTools.safeCompareCI(null,   (String)null)) 	== 	 0
	 * StrTools.safeCompareCI(null,   "abc")         	== 	-1
	 * StrTools.safeCompareCI("abc",  null)          	== 	 1
	 * StrTools.safeCompareCI("abc",  "cde")         	< 	 0
	 * StrTools.safeCompareCI("Xyz",  "gef")         	> 	 0
	 * StrTools.safeCompareCI("GeF",  "GEF")         	== 	 0
	 * StrTools.safeCompareCI("abc ", "abc")         	> 	 0
	 * 
	 * @return    String instances are compared and the lower case variants
	 *                 are used for comparison (to ignore case).
	 * @exception ClassCastException 
	 * </pre>
	 */
	public static int safeCompareCI(final Comparable left, final Comparable right)
	{
		if(left == null)
			return (right != null) ? LESS : 0;
		if(right == null)
			return GREATER;
		// Case is ignored only when both values are Strings. Otherwise the natural compareTo of
		// left is used.
		if(left instanceof String && right instanceof String)
			return (((String) left).toLowerCase()).compareTo(((String) right)
					.toLowerCase());
		else
			return left.compareTo(right);
	} // safeCompareCI ( )



	public static int safeCompareAsIntegers(final String left, final String right)
	{
		if(left == null)
			return (right != null) ? LESS : 0;
		if(right == null)
			return GREATER;
		// -1 marks a value that did not parse as an int.
		int nLeft = -1;
		try
		{
			nLeft = Integer.parseInt(left);
		}
		catch (NumberFormatException e)
		{
			// not a number, keep -1
		} // try ... catch
		int nRight = -1;
		try
		{
			nRight = Integer.parseInt(right);
		}
		catch (NumberFormatException e)
		{
			// not a number, keep -1
		} // try ... catch
		// Positive integers sort before non-numeric text. Zero and negative numbers fall through
		// to the plain string comparison.
		if(nLeft < 0 && nRight > 0)
			return GREATER;
		if(nLeft > 0 && nRight < 0)
			return LESS;
		if(nLeft > 0 && nRight > 0)
			return nLeft - nRight;
		else
			return left.compareTo(right);
	} // safeCompareAsIntegers ( )



	/**
	 * compare two objects, either may be null. calls equals method of one of the
	 * object, if both are non-null
	 */
	public static boolean safeEquals(Object o1, Object o2)
	{
		if(o1 == null)
			if(o2 == null)
				return true;
			else
				return false;
		return o1.equals(o2);
	} // safeEquals ( )

	// --------------------------------------------------------------------------

	// shorten()
	// call with:
	// s: string to abbreviate
	// method: method used for abbrevation:
	// 0: no abbreviation
	// 1: drop the small words a, to, of, the and all vowels that do not start a word
	// other: initials of all words

	public static final int SHORTEN_NONE     = 0;
	public static final int SHORTEN_VOWELS   = 1;
	public static final int SHORTEN_INITIALS = 2;
	
	/**
	 * method selects the abbreviation method. It is one of the SHORTEN_ constants.
	 */
	public static String shorten(String s, int method)
	{
		String smallwords[] = 
			{
				"a ", "to ", "of ", "the "
			};		
		
		if(s == null)
			return null;

		// Blank input gives "", even with SHORTEN_NONE.
		if(s.trim().length() == 0)
			return "";

		if(method == SHORTEN_NONE)
			return s;

		String t = "";
		int j = 0;
		int i = s.length();
		int k, swl;
		String sw;
		boolean waswhitespace;

		if(method == SHORTEN_VOWELS)
		{
			// Skips leading whitespace.
			for(; j < i && Character.isWhitespace(s.charAt(j)); j++);

			waswhitespace = true;

			for(; j < i; j++)
			{
				for(String word:smallwords)
				{
					sw = word;
					swl = sw.length();
					
					if(i - j < swl)
						continue;
					
					// Small words match case-insensitively and only together with their trailing
					// space. After a match, the next character counts as a word start.
					if(waswhitespace && s.substring(j, j + swl).compareToIgnoreCase(sw) == 0)
					{
						j += swl;
						waswhitespace = true;
					}
				}
				
				if(j >= i)
					break;
				k = s.charAt(j);
				// The first character of each word is always kept, even if it is a vowel.
				if(waswhitespace)
				{
					t += s.charAt(j);
				}
				else
				{
					switch(k)
					{
					// These numeric character codes are skipped along with the listed vowel
					// letters.
					case 196:
					case 214:
					case 228:
					case 246:
					case 'a':
					case 'e':
					case 'i':
					case 'o':
					case 'u':
					case 'A':
					case 'E':
					case 'I':
					case 'O':
					case 'U':
					case 'y':
					case 'Y':
					case 197:
					case 229:
						// skip
						break;

					default:
						t += s.charAt(j);
					}
				}
				if(Character.isWhitespace(s.charAt(j)))
					waswhitespace = true;
				else
					waswhitespace = false;
			} // end of for j
		} // end of if method == SHORTEN_VOWELS
		else
		{
			// save first letter
			for(; j < i && Character.isWhitespace(s.charAt(j)); j++);
			// Keeps the first non-space character as the first initial.
			t += s.charAt(j);
			for(; j < i; j++)
			{	
				// skip until whitespace
				while(j < i && !Character.isWhitespace(s.charAt(j)))
					j++;
				
				// skip whitespace
				for(; j < i && Character.isWhitespace(s.charAt(j)); j++);
				
				// add initial
				if(j < i)
					t += s.charAt(j);
			}
		}

		return t;
	} // of shorten

	// ---------------------------------------------------------------------

	public static String toHexString( byte[] arr )
	{
		StringBuffer buf = new StringBuffer();

		String hex = null;
		for ( int i=0 ; i<arr.length ; i++ )
		{
			// Masking turns negative bytes into 0..255. Each byte is written as two upper-case hex
			// digits followed by 'x', so {10, -1} gives "0AxFFx".
			hex = Integer.toHexString( arr[i] & 0x00FF );
			hex = hex.toUpperCase();
			
			if ( hex.length() < 2 )
				buf.append( "0" );

			buf.append( hex );
			buf.append( "x" );
		}

		return buf.toString();
	} // toHexString ( )


}	 //of StrTools
