package com.garrinix.util;

import com.garrinix.exception.FatalException;
import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * General String utilities.
 */
public abstract class StringUtil
{

	/**
	 * Escape char used to prevent a character from being substituted.
	 */
	public static final char kEscapeChar = '\\';

	/**
	 * Escape sequence indicating a parameter in a string.
	 */
	public static final String kAtSign = "@";

	/**
	 * Two consecutive at signs.
	 */
	public static final String kDoubleAtSign = "@@";

	/**
	 * Number of digits needed to index each parameterized value in a string.
	 */
	private static final int kParamIndexDigits = 3;

	/**
	 * Takes a string with placeholders, and replaces them with string passed in via an array. Parameters must be of the form
	 * "@000", where the '@' is followed by a zero-padded, one-based numeric index into the array. An '@' not followed by a
	 * digit is copied as is, together with the next three characters.
	 * 
	 * @param pattern
	 *            the original string.
	 * @param params
	 *            the replacement parameters.
	 * @return the string with the parameters replaced.
	 */
	public static String replaceParams( String pattern, Object[] params )
	{
		StringBuffer buf = new StringBuffer( pattern.length() );
		String delimiter = kAtSign;
		int lastIndex = 0;
		boolean done = false;

		while ( !done )
		{
			// find first '@' char, starting at the lastIndex
			int index = pattern.indexOf( delimiter, lastIndex );
			if ( index != -1 )
			{
				// An '@' as the last char makes charAt throw StringIndexOutOfBoundsException.
				if ( Character.isDigit( pattern.charAt( index + delimiter.length() ) ) )
				{
					// extract the next 'kParamIndexDigits' chars as an int, starting after the '@' char
					int start = index + delimiter.length();
					// The index is three digits and one-based: "@001" selects params[0], while
					// "@000" gives -1 and throws ArrayIndexOutOfBoundsException. A non-digit among
					// the three makes parseInt throw NumberFormatException.
					int end = start + kParamIndexDigits;
					String paramNumberStr = pattern.substring( start, end );
					int paramNumber = Integer.parseInt( paramNumberStr ) - 1;
					// append the chars prior to the '@' char
					buf.append( pattern.substring( lastIndex, index ) );
					// then append the replacement string
					Object param = params[paramNumber];
					if ( param != null )
					{
						buf.append( param.toString() );
					}
					else
					{
						buf.append( "null" );
					}
				}
				else
				// no parameter index: copy the '@' and the following chars unchanged
				{
					// The '@' and the next three chars are copied without being scanned, so
					// "@@001" stays "@@001". Doubling the '@' keeps a placeholder literal.
					buf.append( pattern.substring( lastIndex, index + kParamIndexDigits + delimiter.length() ) );
				}

				// set lastIndex to after the parameter index
				lastIndex = index + kParamIndexDigits + delimiter.length();
			}
			else
			{
				// indicate that we are done
				done = true;
			}
		}

		// Append rest of string
		buf.append( pattern.substring( lastIndex ) );
		return buf.toString();
	}

	/**
	 * Takes a string with placeholders, and replaces them in order with the strings passed in via an array. Each placeholder is
	 * the delimiter followed by a three-digit index. Values of 254 or more characters are wrapped with [ ] and replace the
	 * character before the delimiter as well.
	 * 
	 * @param parameterizedString
	 *            the original string.
	 * @param params
	 *            the replacement parameters.
	 * @param delimiter
	 *            string marking the start of a placeholder.
	 * @return the string with the parameters replaced.
	 */
	public static String replaceParamsByDelimiter( String parameterizedString, Object[] params, String delimiter )
	{
		StringBuffer buf = new StringBuffer( parameterizedString.length() );
		int index;
		int lastIndex = 0;
		int s = params.length;
		// Placeholders are filled strictly in order; their digits are skipped, never parsed. Extra
		// params are ignored, extra placeholders stay as they are, and a null param throws
		// NullPointerException.
		for ( int i = 0; i < s; i++ )
		{
			// find first delimiter char, starting at the lastIndex
			index = parameterizedString.indexOf( delimiter, lastIndex );

			if ( index == -1 )
				break;

			// A value of 254 or more chars also drops one char before the delimiter and one char
			// after the digits: "'@001'" becomes "[value]". A delimiter right at lastIndex makes
			// substring throw.
			if ( params[i].toString().length() >= 254 )
			{
				buf.append( parameterizedString.substring( lastIndex, index - 1 ) );
				buf.append( "[" );
				buf.append( params[i].toString() );
				buf.append( "]" );
				lastIndex = index + kParamIndexDigits + 1 + delimiter.length();

			}
			else
			{
				// append the chars prior to the delimiter char
				buf.append( parameterizedString.substring( lastIndex, index ) );

				// then append the replacement string

				buf.append( params[i].toString() );
				// set lastIndex to after the last delimiter
				lastIndex = index + kParamIndexDigits + delimiter.length();
			}
		}

		// Append rest of string
		buf.append( parameterizedString.substring( lastIndex ) );
		return buf.toString();
	}

	/**
	 * Takes a string with placeholders, and replaces them in order with the strings passed in via an array and wrapped with [ ]
	 * characters. Each placeholder is a single character, then the delimiter, then a three-digit index.
	 * 
	 * 
	 * @param parameterizedString
	 *            the original string.
	 * @param params
	 *            the replacement parameters.
	 * @param delimiter
	 *            character delimiting the field that is to be replaced.
	 * @return the string with the parameters replaced.
	 */
	public static String replaceParamsByDelimiterWithBracket( String parameterizedString, Object[] params, String delimiter )
	{
		StringBuffer buf = new StringBuffer( parameterizedString.length() );
		int index;
		int lastIndex = 0;
		int s = params.length;
		for ( int i = 0; i < s; i++ )
		{
			// find first delimiter char, starting at the lastIndex
			index = parameterizedString.indexOf( delimiter, lastIndex );

			if ( index == -1 )
				break;

			// append the chars prior to the delimiter char
			buf.append( parameterizedString.substring( lastIndex, --index ) );

			// then append the replacement string
			buf.append( "[" );
			buf.append( params[i].toString() );
			buf.append( "]" );

			// set lastIndex to after the last delimiter
			lastIndex = ++index + kParamIndexDigits + delimiter.length();
		}

		// Append rest of string
		buf.append( parameterizedString.substring( lastIndex ) );
		return buf.toString();

	}

	/**
	 * Returns a copy of the first parameter with all occurrences of oldStr replaced with newStr
	 * replace("/this/test","/","_")returns "_this_test"
	 */
	public static String replace( String srcStr, String oldStr, String newStr )
	{
		// Handle null or no match cases
		if ( ( srcStr == null ) || ( srcStr.indexOf( oldStr ) == -1 ) )
		{
			return srcStr;
		}

		int offset = -1;
		StringBuffer strBuf = new StringBuffer( srcStr.length() );
		int oldStrLen = oldStr.length();
		int currLocation = 0;

		// Matches are non-overlapping: replace("aaa", "aa", "b") gives "ba". An empty oldStr
		// matches without advancing currLocation, so the loop never ends. A null newStr is
		// appended as "null".
		while ( ( offset = srcStr.indexOf( oldStr, currLocation ) ) != -1 )
		{
			strBuf.append( srcStr.substring( currLocation, offset ) );
			strBuf.append( newStr );
			currLocation = offset + oldStrLen;
		}

		// add what's leftover
		strBuf.append( srcStr.substring( currLocation, srcStr.length() ) );
		return strBuf.toString();

	}

	/**
	 * Returns a copy of the string argument with occurrences of the specified characters escaped with {@code \} (the escape
	 * char).
	 * 
	 * @param str
	 *            the string to escape.
	 * @param charsToEscape
	 *            the characters to escape.
	 * @return the escaped string.
	 */
	public static String escapeChars( String str, char[] charsToEscape )
	{
		StringBuffer strBuf = null;
		// Positions come from the unmodified str and are escaped from the end backwards, so no
		// insert shifts a position still to be escaped.
		for ( int escLoc = str.length(); --escLoc >= 0; )
		{
			for ( int i = charsToEscape.length; --i >= 0; )
			{
				if ( str.charAt( escLoc ) == charsToEscape[i] )
				{
					if ( strBuf == null )
					{
						strBuf = new StringBuffer( str );
					}

					// If an escape char, replace
					strBuf.insert( escLoc, kEscapeChar );
					break;
				}
			}

		}

		// With nothing to escape, the same instance is returned.
		return ( ( strBuf == null ) ? str : strBuf.toString() );
	}

	/*
	 * Same functionality as StringTokenizer except that the resulting elements are stored in String[] rather than enumerated.
	 * Possibly more efficient, slightly easier to use.
	 */
	public static String[] tokenize( String compositeValue, String delim )
	{
		if ( compositeValue == null )
		{
			return new String[0];
		}
		else if ( ( delim == null ) || delim.trim().equals( "" ) )
		{
			String[] result = new String[1];
			result[0] = compositeValue;
			return result;
		}
		else
		{
			// Each char of delim splits on its own and empty tokens vanish: "a,,b" with "," gives
			// ["a", "b"].
			StringTokenizer tokenizer = new StringTokenizer( compositeValue, delim );
			String[] result = new String[tokenizer.countTokens()];
			int index = 0;
			while ( tokenizer.hasMoreTokens() )
			{
				result[index++] = tokenizer.nextToken();
			}
			return result;
		}
	}

	/*
	 * Similar functionality to StringTokenizer. This tokenize method returns an array of size exactly equal to numValsExpected
	 * and throws a FatalException if fewer or more tokens are found within compositeValue. However the separator used in
	 * tokenizing the compositeValue can be of any length unlike in Stringtokenizer. Empty tokens are set to null.
	 */
	public static String[] tokenize( String compositeValue, String delim, int numValsExpected )
		throws SabaException
	{
		// delim is matched as a whole string and empty tokens become null: "a||c" with "|" and 3
		// gives ["a", null, "c"].
		String tokens[] = new String[numValsExpected];
		int delimLength = delim.length();
		int index = 0;
		int prevIndex = 0;

		for ( int i = 0; i < numValsExpected; i++ )
		{
			// prevIndex passes the end only after the last token had no delimiter after it: "a|"
			// with 3 throws, reporting 2 found.
			if ( prevIndex > compositeValue.length() )
			{
				throw new FatalException( "Expected " + numValsExpected + " tokens, found " + i + " in composite value "
					+ compositeValue );
			}
			index = compositeValue.indexOf( delim, prevIndex );
			if ( index == -1 )
			{
				index = compositeValue.length();
			}
			if ( prevIndex == index )
			{
				tokens[i] = null;
			}
			else
			{
				tokens[i] = compositeValue.substring( prevIndex, index );
			}
			prevIndex = index + delimLength;
		}

		// A delimiter left after the last expected token means more tokens. With numValsExpected
		// 0, only "" passes.
		if ( index != compositeValue.length() )
		{
			throw new FatalException( "More than " + numValsExpected + " tokens found " + " in composite value "
				+ compositeValue );
		}

		return tokens;
	}

	/**
	 * Returns the trimmed string with quotes around it if necessary. Adds (double) quotes if it contains a space, tab, line
	 * feed or carriage return.
	 * 
	 * @param srcString
	 *            the string to process.
	 * @return the string surrounded by quotes, if necessary.
	 */
	public static String quoteIfNecessary( String srcString )
	{
		// A null argument throws NullPointerException. Quotes already inside the value are not
		// escaped.
		srcString = srcString.trim();
		if ( ( srcString.indexOf( ' ' ) == -1 ) && ( srcString.indexOf( '\t' ) == -1 ) && ( srcString.indexOf( '\r' ) == -1 )
			&& ( srcString.indexOf( '\n' ) == -1 ) )
		{

			return srcString;
		}
		return "\"" + srcString + "\"";

	}

	/**
	 * A simpler version of the other translateCharsForJS that uses a default set of quotable chars.
	 * 
	 * @param str
	 *            the original string.
	 * @return the string formatted to be inserted inside quotes in JS code.
	 */
	public static String translateCharsForJS( String str )
	{
		// The default set includes the backslash, so every backslash is doubled. The odd-run logic
		// below applies only to sets without it.
		String charsToEscape = "\"'<>\\"; // all quotable
		// chars
		return translateCharsForJS( str, charsToEscape );
	}

	/**
	 * Translates a string so that it can be inserted inside quotes in Javascript code. Tab, newline and carriage return become
	 * their escape sequences, and each char in charsToEscape gets a backslash unless it is already escaped by an odd run of
	 * backslashes. An odd run of backslashes at the end is completed with one more backslash.
	 * 
	 * @param str
	 *            the original string.
	 * @param charsToEscape
	 *            the chars to escape (must always include the quote type chars.)
	 * @return the converted string, or "" for a null or empty string.
	 */
	public static String translateCharsForJS( String str, String charsToEscape )
	{
		// Handle null cases
		if ( ( str == null ) || ( str.length() == 0 ) )
		{
			return "";
		}

		boolean evenBackslashSeq = true;
		int len = str.length();
		StringBuffer b = null;
		char[] chars = str.toCharArray();

		// First do a scan to determine whether we need a fancy stringbuffer
		// to do the work.
		for ( int i = 0; i < len; i++ )
		{
			char ch = chars[i];
			if ( ( ch == '\t' ) || ( ch == '\r' ) || ( ch == '\n' ) || ( charsToEscape.indexOf( ch ) != -1 ) )
			{
				b = new StringBuffer( len + 10 );
				break;
			}
		}

		// If we didn't find need for a fancy stringbuffer, then return as-is for performance.
		if ( b == null )
		{
			return str;
		}

		// Otherwise convert the string.
		for ( int i = 0; i < len; i++ )
		{
			char ch = chars[i];
			switch ( ch )
			{
				case '\t':
					// tab -> \\ t
					b.append( "\\t" );
					evenBackslashSeq = true;
					break;
				case '\n':
					// newline -> \\ n
					b.append( "\\n" );
					evenBackslashSeq = true;
					break;
				case '\r':
					// carriage return -> \\ r
					b.append( "\\r" );
					evenBackslashSeq = true;
					break;

				default:

					if ( charsToEscape.indexOf( ch ) != -1 )
					{
						// If it's a char needing escape, add a backslash if one's not there.
						if ( evenBackslashSeq )
						{
							b.append( '\\' );
						}
						evenBackslashSeq = true;
					}
					else if ( ch == '\\' )
					{
						// Found backslash, toggle even/odd sequencing
						evenBackslashSeq = !evenBackslashSeq;
					}
					else
					{
						evenBackslashSeq = true;
					}
					b.append( ch );

			}
		}

		// make sure that we don't end up with an odd number of backslashes on the end
		if ( endsWithOddChars( b.toString(), '\\' ) )
			b.append( '\\' );

		return b.toString();
	}

	/**
	 * Parity of the trailing run: three trailing backslashes give true, while two or none give
	 * false.
	 */
	private static boolean endsWithOddChars( String str, char ch )
	{
		if ( str == null )
			return false;

		boolean endsWithOdd = false;
		char[] chars = str.toCharArray();

		// find the starting point
		for ( int i = str.length() - 1; i >= 0; i-- )
		{
			if ( chars[i] != ch )
				break;
			else
				endsWithOdd = !endsWithOdd;

		}

		return ( endsWithOdd );
	}

	/**
	 * Escapes any HTML tag characters (<, >, and ") in a string parameter. Also escapes apostrophes ('), because an HTML
	 * attribute value may be delimited by either apostrophes or quotes.
	 * 
	 * @param str
	 *            the original string.
	 * @return the escaped string, or "" for null.
	 */
	public static String escapeHtmlAttributeValue( String str )
	{
		if ( str == null )
			return "";
		int len = str.length();
		char[] chars = str.toCharArray();
		StringBuffer b = null;
		// First do a scan to determine whether we need a fancy stringbuffer
		// to do the work.
		for ( int i = 0; i < len; i++ )
		{
			char ch = chars[i];
			// This scan must test exactly the chars the switch replaces, or input needing changes
			// is returned as is.
			if ( ( ch == '<' ) || ( ch == '>' ) || ( ch == '\"' ) || ( ch == '\'' ) )
			{
				b = new StringBuffer( len + 50 );
				break;
			}

		}
		// If we didn't find need for a fancy stringbuffer, then return
		// as-is for performance.
		if ( b == null )
		{
			return str;
		}
		// Otherwise convert the string.
		for ( int i = 0; i < len; i++ )
		{
			char ch = chars[i];
			switch ( ch )
			{
				case '<':
					b.append( "&lt;" );
					break;
				case '\"':
					b.append( "&quot;" );
					break;
				case '\'':
					b.append( "&#39;" );
					break;
				case '>':
					b.append( "&gt;" );
					break;
				default:
					b.append( ch );
					break;
			}
		}
		return b.toString();
	}

	public static int getNumberofBinds( String sqlstat )
	{
		int pos = 0;
		// Reads the three digits after the last '@': "a=@001 and b=@012" gives 12. That equals the
		// count only when placeholders run 1..n. With no '@', the first three chars are parsed,
		// and fewer than three chars after it throw.
		pos = sqlstat.lastIndexOf( '@' );
		String buf = sqlstat.substring( pos + 1, pos + 4 );
		return Integer.parseInt( buf );
	}

	public static int getNumber( String str )
		throws SabaException
	{
		try
		{
			int no = 0;
			// Null, empty, non-numeric and out-of-range input such as "2147483648" all end as a
			// SabaException with kNumberFormatException.
			if ( str == null || str.length() <= 0 )
				throw new SabaException( PlatformMessage.kNumberFormatException );
			no = Integer.parseInt( str );
			return no;
		}
		catch ( NumberFormatException e )
		{
			throw new SabaException( PlatformMessage.kNumberFormatException, e );
		}
	}

	/**
	 * Replaces decimal numeric entities with the equivalent characters (e.g., "&#169;" with the copyright sign). Returns the
	 * input unchanged if an entity lacks its semicolon or is not a decimal number.
	 */
	public static String replaceNumericEntities( String str )
	{
		// Handle null cases
		if ( str == null )
		{
			return str;
		}

		int pos = str.indexOf( "&#" );
		int currentPos = 0;
		int stringLength = str.length();

		StringBuffer b = new StringBuffer( stringLength );
		while ( pos != -1 )
		{
			if ( currentPos != pos )
			{
				b.append( str.substring( currentPos, pos ) );
			}
			// Find the end
			int semicolonPosition = str.indexOf( ';', pos );
			// Couldn't find semicolon
			if ( semicolonPosition == -1 )
			{
				if ( Debug.isDebug() )
					Debug.Trace( "Missing semicolon in replaceNumericEntities: " + str );
				// Each failure returns the original str, discarding entities already replaced.
				return str;
			}
			// Only decimal numbers parse: "&#x41;" or "&#;" fails and returns the input.
			String number = str.substring( pos + 2, semicolonPosition );
			int ch;
			try
			{
				ch = Integer.parseInt( number );
			}
			catch ( NumberFormatException e )
			{
				if ( Debug.isDebug() )
					Debug.Trace( "Illegal character in replaceNumericEntities: " + str );
				return str;
			}
			// Narrowed to a 16-bit char, so 65601 becomes 65, which is 'A'.
			b.append( (char) ch );
			currentPos = semicolonPosition + 1;

			// Check to make sure there's another entity around
			if ( stringLength == semicolonPosition )
			{
				pos = -1;
			}
			else
			{
				pos = str.indexOf( "&#", currentPos );

			}
		}
		b.append( str.substring( currentPos, stringLength ) );
		return b.toString();
	}

	/*
	 * Method to escape special characters, replacing white spaces and hyphens in menu names with underscores
	 */
	public static String escapeMenuId( String id )
	{
		// A null id throws NullPointerException. "my-menu item" becomes "my_menu_item".
		if ( id.indexOf( ' ' ) >= 0 )
		{
			id = ( id.replace( ' ', '_' ) );
		}
		if ( id.indexOf( '-' ) >= 0 )
		{
			id = ( id.replace( '-', '_' ) );
		}
		return id;
	}

	/*
	 * Method to nullify the effect of special characters by keeping only letters and digits
	 */

	public static String escapeSpecialChars( String str )
	{
		StringBuffer returnStr = new StringBuffer();
		char[] chars = str.toCharArray();
		for ( int i = 0; i < str.length(); i++ )
		{
			char ch = chars[i];
			// Unicode-aware, so accented letters stay: "é-1 x" gives "é1x".
			if ( Character.isLetterOrDigit( ch ) )
				returnStr.append( ch );
		}

		return returnStr.toString();
	}

	/**
	 * Converts a string to Uppercase character
	 * 
	 * @param str
	 *            the string to be converted to uppercase
	 * @return converted uppercase string, or null for null
	 * 
	 */
	public static String toUpperCase( String str )
	{
		if ( str == null )
			return null;

		char[] chars = str.toCharArray();
		StringBuffer upperSb = new StringBuffer();
		for ( int i = 0; i < chars.length; i++ )
		{
			// Converts char by char and ignores locale: 'ß' stays 'ß', whereas String.toUpperCase
			// gives "SS".
			upperSb.append( Character.toUpperCase( chars[i] ) );
		}
		return upperSb.toString();
	}

	/**
	 * This method returns the "" string if the Object is null
	 * 
	 * @param input
	 *            the object
	 * @return "" if Object is null or toString() of the Object
	 * 
	 */
	public static String notNull( Object input )
	{
		if ( input == null )
			return "";
		return input + "";
	}

	/**
	 * This method returns true if the regular expression that is passed is found in the string;false otherwise
	 * 
	 * @param input
	 *            string to be searched
	 * @param pattern
	 *            pattern to be found
	 * @return true if a match is found
	 * 
	 */
	public static boolean matchPattern( String input, Pattern pattern )
	{
		final Matcher m = pattern.matcher( input );
		// find() accepts a match anywhere in input; a full-string match needs ^ and $ in the
		// pattern.
		return m.find();
	}

	/**
	 * list of JS functions there to avoid false parameter Intialisation
	 */
	private static final List funcList = new ArrayList( 31 );
	static
	{
		funcList.add( "alert" );
		funcList.add( "blur" );
		funcList.add( "clearInterval" );
		funcList.add( "clearTimeout" );
		funcList.add( "close" );
		funcList.add( "confirm" );
		funcList.add( "createPopup" );
		funcList.add( "focus" );
		funcList.add( "moveBy" );
		funcList.add( "moveTo" );
		funcList.add( "open" );
		funcList.add( "print" );
		funcList.add( "prompt" );
		funcList.add( "resizeBy" );
		funcList.add( "resizeTo" );
		funcList.add( "scrollBy" );
		funcList.add( "scrollTo" );
		funcList.add( "setInterval" );
		funcList.add( "setTimeout" );
		funcList.add( "getElementById" );
		funcList.add( "getElementsByName" );
		funcList.add( "getElementsByTagName" );
		funcList.add( "write" );
		funcList.add( "writeln" );
		funcList.add( "reset" );
		funcList.add( "submit" );
		funcList.add( "add" );
		funcList.add( "remove" );
		funcList.add( "focus" );
		funcList.add( "javaEnabled" );
		funcList.add( "taintEnabled" );
	}

	/**
	 * returns true if the input is in the list of JS functions there to avoid false parameter Initialization
	 */
	public static boolean evalNotJS( String input )
	{
		// Exact and case-sensitive: "Alert" returns false.
		return ( funcList.contains( input ) );
	}

}
