package com.garrinix.util;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaRemoteException;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.properties.SabaProperties;
import com.garrinix.sys.SabaSite;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Random;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * System-level helpers: install path discovery, manifest version information,
 * environment variables and patch information.
 */
public abstract class SystemUtil {

	/**
	 * Get all the environment variables by running the platform's environment
	 * listing command.
	 */
	public static Properties getEnvironmentVars() throws IOException, SabaException {
		Properties envProps = new Properties();

		String osName = System.getProperty("os.name");
		boolean onWindows = (osName.toLowerCase().indexOf("windows") != -1);

		String command = null;
		if (onWindows) {
			command = "cmd /c set";
		}
		else {
			command = "env";
		}

		InputStream is = Runtime.getRuntime().exec(command).getInputStream();
		BufferedReader in = new BufferedReader(new InputStreamReader(is));
		StringWriter wr = new StringWriter();
		String line = null;

		// preprocess the output
		while ((line = in.readLine()) != null) {
			// Properties.load treats a backslash as an escape, so each one is doubled first;
			// without this a value such as C:\Temp would lose its separators.
			line = StringUtil.replace(line, "\\", "\\\\");
			wr.write(line);
			wr.write(System.getProperty("line.separator"));
		}

		// read in the properties
		ByteArrayInputStream bis = new ByteArrayInputStream(wr.getBuffer().toString().getBytes());
		envProps.load(bis);

		return envProps;
	} // getEnvironmentVars

	/**
	 * Property key used to save the main Saba install directory.
	 */
	public final static String kSabaInstallPathKey = "saba.install.path";

	/**
	 * Array used to search through the classpath and find which Saba jar file
	 * or class directory the classes are running out of.
	 * 
	 * Some example classpath entries where this comes into play: 1.
	 * c:\Saba\dist\skernel.jar 2. c:\Saba\lib\saba.jar 3. c:\Saba\dist\SabaClasses
	 * 
	 * [0] - Search String. [1] - Number of times the last path element must be
	 * removed. <br>
	 * For example, with the class path c:\Saba\data\saba.jar, we must remove
	 * 'saba.jar' and 'data' from the String. So the number here is 2 in order
	 * to remove 2 path elements. It is 1 for skernel.jar and 0 for
	 * SabaClasses.<br>
	 * <br>
	 * The classpath entry is cut right after the value given in [0], the
	 * directory separators are switched to '/', and then everything after the
	 * last '/' is removed the number of times given in [1]. What is left is
	 * the Saba install path.
	 */
	private static final String kInstallSearchArray[][] = { { "saba.jar", "2" }, { "saba_jboss.jar", "2" },
			{ "saba_weblogic.jar", "2" }, { "SabaClasses", "0" }, { "skernel.jar", "1" }, { "sabadebug.jar", "2" }

	};

	// ******************************************************************
	// member variables
	// ******************************************************************

	/**
	 * Save off the Saba intall path.
	 */
	private static String mInstallPath = null;

	/**
	 * Save off the Saba jar path.
	 */
	private static String mSabaJarPath = null;

	/**
	 * Save off the contents of the Saba Manifest.
	 */
	private static Hashtable mManifestHashtable = null;

	/**
	 * Initialization.
	 */
	static {
		// Runs once at class load. A saba.install.path set after this class is loaded is never
		// seen.
		calculatePaths();
		System.out.println("Saba Install Path is : " + mInstallPath);
	}

	// *****************************************************************
	// Methods
	// *****************************************************************

	/**
	 * Gets the Saba install path.
	 */
	public static String getInstallPath() {
		// May be null. A path found from the classpath always ends in File.separator; a path from
		// the property is returned as given.
		return mInstallPath;
	}

	// ******************************************************************
	// private methods
	// ******************************************************************

	/**
	 * Calculates the Saba install path, either from the system property or
	 * from the classpath.
	 * 
	 * Sets up the variables mInstallPath, mSabaJarPath
	 */
	private static void calculatePaths() {
		// An explicit saba.install.path property wins, and the classpath is searched only when it
		// is absent. A property value is kept as given, so unlike the classpath result it need not
		// end in a separator.
		mInstallPath = System.getProperty(kSabaInstallPathKey);
		if (mInstallPath != null) {
			StringBuffer jarPath = new StringBuffer(mInstallPath);
			// The property value must be non-empty, because substring with length() - 1 throws
			// otherwise. Example: "C:\Saba\" yields the jar path "C:\Saba/lib/saba.jar".
			if (jarPath.substring(jarPath.length() - 1, jarPath.length()).equals("/")
					|| jarPath.substring(jarPath.length() - 1, jarPath.length()).equals("\\")) {
				jarPath.delete(jarPath.length() - 1, jarPath.length());
			}
			jarPath.append("/lib/saba.jar");
			if (Debug.isDebug()) {
				Debug.trace("Inside calculatePaths : jarPath = "
						+ jarPath.toString());
			}
			setSabaJarPath(new String(jarPath));
		}
		
		// no install path property, so search the classpath
		if (mInstallPath == null) {
			// get classpath from the system
			String sabaVMProperty = System.getProperty("sabaVMProperty");
			if (sabaVMProperty == null) {
				sabaVMProperty = "java.class.path";
			}
			String javaClassPath = System.getProperty(sabaVMProperty);
	
			// use system colon or semicolon as path delimiter 
			String pathDelimString = File.pathSeparator; // ":" or ";"
			char fileDelimChar = '/';
	
			StringTokenizer st = new StringTokenizer(javaClassPath, pathDelimString);
	
			// need to go thru the element on the path and match against
			// the list of possible search strings
			while (st.hasMoreTokens()) {
				String token = st.nextToken();
	
				// Tokens are scanned in classpath order and the search strings in array order. The
				// first token that contains any search string, anywhere in it, decides the install
				// path.
				for (int i = 0; i < kInstallSearchArray.length; i++) {
					int sabaClassesIdx = token.indexOf(kInstallSearchArray[i][0]);
	
					// if we don't find the search string, look at the next
					// one in the search array
					if (sabaClassesIdx == -1)
						continue;
	
					// position just after the search string
					int endIdx = sabaClassesIdx + kInstallSearchArray[i][0].length();
	
					// take everything up to and including the search string
					mInstallPath = token.trim().substring(0, endIdx);
	
					// replace the default separator with the /
					mInstallPath = mInstallPath.replace(File.separatorChar, fileDelimChar);
	
					// if running on windows, code up Window specific path
					// separator
					// This enables us to reliably find the last slash when finding
					// the install directory.
					mInstallPath = mInstallPath.replace('\\', fileDelimChar);
	
					// at this point the Saba jar path is an absolute path to
					// the saba jar
					setSabaJarPath(mInstallPath);
	
					// number of times we remove a directory to get at our
					// install directory
					int replaceTimes = Integer.parseInt(kInstallSearchArray[i][1]);
	
					// now that we found a match, knock off the trailing
					// path elements so we are left with only the Saba install
					// path
					// run this loop only the number of times required by the
					// Search Array
					for (int j = 0; j < replaceTimes; j++) {
						// Worked example: "C:\Saba\lib\saba.jar" becomes "C:/Saba/lib/saba.jar",
						// and a count of 2 strips "/saba.jar" and then "/lib", leaving "C:/Saba".
						// The separators are then switched back and one is appended, giving
						// "C:\Saba\".
						int lastDirIdx = mInstallPath.lastIndexOf(fileDelimChar);
						// now we can null out everything after that directory
						if (lastDirIdx != -1) {
							// If the path has fewer separators than the count, the remaining
							// passes change nothing.
							mInstallPath = mInstallPath.substring(0, lastDirIdx);
						}
					}
	
					// found our match, stop searching the array
					break;
				}
	
				// if we found a match, finish the path and stop
				if (mInstallPath != null) {
					// at this point, we should have the Saba install path
	
					mInstallPath = mInstallPath.replace(fileDelimChar, File.separatorChar);
	
					// now we can add the File.separator to mInstallPath to make
					// it
					// standard
					// for all further uses
					if (!mInstallPath.endsWith(File.separator))
						mInstallPath = mInstallPath + File.separator;
	
					// Only a matched entry ends the search. If no entry matches, mInstallPath
					// stays null and getInstallPath returns null.
					break;
				}
	
			} // while
		}
	} // calculatePaths

	private static String getSabaJarPath() {
		return mSabaJarPath;
	}

	/**
	 * For a SabaClasses match this is a directory rather than a jar, so readManifest falls back to
	 * its other sources.
	 */
	private static void setSabaJarPath(String sabaJarPath) {
		SystemUtil.mSabaJarPath = sabaJarPath;
	}

	/**
	 * Common mechanism for reading from the command line
	 * 
	 * @param prompt -
	 *            the message to be displayed
	 * @param defaultValue -
	 *            default value
	 * @return -
	 *         the value read or if blank, the default
	 */
	public static String readLineFromStdIn(String prompt, String defaultValue) {
		String entry = null;

		try {
			StringBuffer buffer = new StringBuffer();

			// Just print the prompt to stdout
			System.out.print(prompt);
			if (defaultValue != null && defaultValue.length() > 0) {
				// If a default value exists then add it to the prompt
				System.out.print("[" + defaultValue + "]" + " : ");
			}
			else {
				// Otherwise just print the basic prompt
				System.out.print(": ");
			}
			// flush the stdout (just in case)
			System.out.flush();

			// read a line from System.in - this is typically a command line
			// read from the current console
			int c = System.in.read();
			// Each byte is cast straight to a char, so only single-byte characters arrive intact.
			// Input ends at '\n' or at end of stream.
			while (c != '\n' && c != -1) {
				buffer.append((char) c);
				c = System.in.read();
			}

			// trim also drops the '\r' that Windows consoles send before '\n'.
			entry = buffer.toString().trim();

			// If the length of the entry is 0, then use the default (if it
			// exists)
			if (entry.length() == 0 && defaultValue != null && defaultValue.length() > 0) {
				entry = defaultValue;
			}
		}
		catch (IOException e) {
			// On an I/O error the default is not applied; the caller gets an empty string.
			if (Debug.isDebug())
				Debug.trace(e);

			// assume a "" response on errors with I/O
			entry = "";
		}
		return entry;
	}

	/**
	 * Runs a system command with the given environment settings and throws a
	 * SabaException if it fails. Params: String cmd - the command and each of
	 * its parameters, must be a system safe command; String sabaEnv[] - Array
	 * of environment settings
	 */
	synchronized public void runSystemCmd(String cmd, String sabaEnv[]) throws SabaException {
		if (Debug.isDebug())
			Debug.trace(">>>>>>>>>>>>>>>>>>>>>>>> starting runSystemCmd");

		Runtime runTime = null;
		Process compileProcess = null;
		BufferedReader err = null;

		// assume it failed
		int compileStatus = 1;

		// msg to be used when/if there is a compile error
		// this is the users copy
		String compileErrorString = "";

		runTime = Runtime.getRuntime();

		try {
			if (Debug.isDebug())
				Debug.trace(">>>>>>>>>>>> starting exec");

			// The command string is split on whitespace with no shell quoting. sabaEnv replaces
			// the child's whole environment, and null means the child inherits this process's
			// environment.
			compileProcess = runTime.exec(cmd, sabaEnv);

			// Standard output is drained on its own thread while standard error is read below, so
			// the child cannot stall on a full output pipe either. The output is not kept.
			final InputStream out = compileProcess.getInputStream();
			new Thread() {
				public void run() {
					try {
						out.transferTo(OutputStream.nullOutputStream());
					}
					catch (IOException ex) {
						// the output pipe failed; nothing is kept from it anyway
					}
				}
			}.start();

			// drain the error stream
			try {
				// Standard error is read to its end before waitFor, so the child cannot stall on a
				// full error pipe. The lines are not kept, so compileErrorString stays empty on
				// this path.
				err = new BufferedReader(new InputStreamReader(compileProcess.getErrorStream()));
				String errString = err.readLine();

				compileErrorString = "";

				while (errString != null) {
					errString = err.readLine();
				}
				err.close();
			}
			catch (Exception ex) {
				if (Debug.isDebug())
					Debug.trace(">>>>>>>>>>>> 33333");
				// something went wrong pulling the err status
			}

			// wait for the process to finish
			try {
				if (Debug.isDebug())
					Debug.trace(">>>>>>>>>>>> waiting for compile process...");

				compileStatus = compileProcess.waitFor();

				if (Debug.isDebug())
					Debug.trace(">>>>>>>>>>>> compile process finished. status: " + Integer.toString(compileStatus));
			}
			catch (InterruptedException intEx) {
				// the wait was interrupted
				throw new SabaException(PlatformMessage.kCompileTimeoutException, new Object[] { compileErrorString });
			}

			if (Debug.isDebug())
				Debug.trace(">>>  mCompileErrorString: " + compileErrorString);
			if (compileStatus != 0) {
				throw new SabaException(PlatformMessage.kCompileProcessException, new Object[] { compileErrorString });
			}

		} // try
		catch (SabaException sabaEx) {
			// Rethrown unchanged so that the generic Exception handler below does not wrap it a
			// second time.
			throw sabaEx;
		}
		catch (IOException ioEx) {
			compileErrorString = readErrMsg() + ioEx.getMessage();
			throw new SabaException(PlatformMessage.kCompileIOException, new Object[] { compileErrorString });
		}
		catch (SecurityException secEx) {
			compileErrorString = readErrMsg() + secEx.getMessage();
			throw new SabaException(PlatformMessage.kCompileSecurityException, new Object[] { compileErrorString });
		}
		catch (Exception ex) {
			compileErrorString = readErrMsg() + ex.getMessage();
			throw new SabaException(PlatformMessage.kGeneralCompileException, new Object[] { compileErrorString });
		}
		finally {
			// compileStatus starts at 1, so a failure before waitFor returns leaves it nonzero and
			// the process is destroyed here. A process that exited with 0 is left alone.
			if (compileProcess != null) {
				if (compileStatus != 0) {
					// destroy the compile process, just in case
					compileProcess.destroy();
				}
			}
		}

	} // runSystemCmd

	/**
	 * Reads the error text from the temporary error file. Returns a String
	 * with the results.
	 */
	synchronized public String readErrMsg() {
		// An empty file leaves errString null, so null is returned. Any exception is printed, and
		// the text read so far is returned.
		String errString = "";
		try {
			BufferedReader errReader = new BufferedReader(new FileReader(getTempErrFile().getPath()));

			String line = errReader.readLine();
			errString = (line == null) ? null : "";

			while (line != null) {
				errString = errString + line + System.getProperty("line.separator");
				line = errReader.readLine();
			}
			errReader.close();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		return errString;
	}

	/**
	 * Builds a randomly named temporary error file under the install path.
	 * Returns the File, or null if it could not be created.
	 */
	synchronized public File getTempErrFile() {

		File tempErrFile = null;
		String aDir = getInstallPath() + "/temp";
		Random rand = new Random();
		// nextInt may be negative, giving names such as sabaErr_-42.tmp.
		String randFileName = Integer.toString(rand.nextInt());

		String fileStr = aDir + "sabaErr_" + randFileName + ".tmp";

		try {
			// This only builds a path; nothing is created on disk.
			tempErrFile = new File(fileStr);
		}
		catch (Exception ex) {
			tempErrFile = null;
		}

		return (tempErrFile);

	}

	/**
	 * Reads the Saba manifest once, from saba.jar, the install path or the
	 * system resources, and caches its entries.
	 */
	static public Hashtable readManifest() {
		// The table is built once. It is cached even when every source fails, so a failed read
		// leaves an empty table that is never retried.
		if (mManifestHashtable == null) {
			if (Debug.isDebug()) {
				Debug.trace("Reading Manifest...");
			}
			String manifestName = "META-INF/MANIFEST.MF";
			mManifestHashtable = new Hashtable(23);
			InputStream manifestStream = null;
			// try saba.jar
			try {
				String sabaJarPath = getSabaJarPath();
				if (Debug.isDebug()) {
					Debug.trace("Inside readManifest : sabaJarPath = "
							+ sabaJarPath);
				}
				// Sources are tried in order: the saba.jar path, then <install
				// path>/META-INF/MANIFEST.MF, then the system resource. Any Throwable, including a
				// null path, moves on to the next source.
				ZipFile sabaJar = new ZipFile(sabaJarPath);
				ZipEntry manifestEntry = sabaJar.getEntry(manifestName);
				manifestStream = sabaJar.getInputStream(manifestEntry);
				if (Debug.isDebug()) {
					Debug.trace("Getting manifest from jar file...");
				}
			}
			catch (Throwable jarEx) {
				// try file
				try {
					String manifestPath = FileUtil.appendPath(SystemUtil.getInstallPath(), manifestName);
					File sabaManifestFile = new File(manifestPath);
					manifestStream = new FileInputStream(sabaManifestFile);
				}
				catch (Throwable fileEx) {
					if (Debug.isDebug()) {
						Debug.trace("Getting manifest as system resource...");
					}
					// try system resource
					manifestStream = ClassLoader.getSystemResourceAsStream(manifestName);
				}
			}
			try {
				// With no source found, manifestStream is null and the table stays empty.
				BufferedReader manifestReader = new BufferedReader(new InputStreamReader(manifestStream));
				String manifestString = manifestReader.readLine();
				while (manifestString != null) {
					// Each line is split at its first colon, e.g. "Implementation-Version: 5.3"
					// gives key "Implementation-Version" and value "5.3". Lines without a colon
					// are skipped, and a repeated key keeps its last value.
					int colonIdx = manifestString.indexOf(":");
					if (colonIdx != -1) {
						String key = manifestString.substring(0, colonIdx).trim();
						String val = manifestString.substring(colonIdx + 1).trim();
						if (Debug.isDebug()) {
							Debug.trace("     manifest entry - key: " + key + " value: " + val);
						}
						mManifestHashtable.put(key, val);
					}

					manifestString = manifestReader.readLine();
				}
				manifestReader.close();
			}
			catch (Throwable manifestEx) {
				if (Debug.isDebug()) {
					Debug.trace("problem reading manifest: " + manifestEx.getMessage());
				}
			}
		}
		return mManifestHashtable;
	}

	/**
	 * Joins Specification-Version and Implementation-Version with a space. If neither is present,
	 * the result is a single space.
	 */
	public static String getVersion () {
		return getMajorVersion() + " " + getMinorVersion();
	}

	public static String getMajorVersion() {
		Hashtable manifestHashtable = readManifest();
		String majorVersion = (String) manifestHashtable.get("Specification-Version");
		if (majorVersion == null) {
			majorVersion = "";
		}
		majorVersion.trim();
		// Only one leading and one trailing double quote are removed, so "\"5.3\"" becomes 5.3.
		if (majorVersion.startsWith("\"")) {
			majorVersion = majorVersion.substring(1);
		}
		if (majorVersion.endsWith("\"")) {
			majorVersion = majorVersion.substring(0, majorVersion.length() - 1);
		}
		return majorVersion;
	}

	public static String getMinorVersion() {
		Hashtable manifestHashtable = readManifest();
		String minorVersion = (String) manifestHashtable.get("Implementation-Version");
		if (Debug.isDebug()) {
			Debug.trace("Inside getMinorVersion : minorVersion = "
					+ minorVersion);
		}
		if (minorVersion == null) {
			minorVersion = "";
		}
		minorVersion.trim();
		if (minorVersion.startsWith("\"")) {
			minorVersion = minorVersion.substring(1);
		}
		if (minorVersion.endsWith("\"")) {
			minorVersion = minorVersion.substring(0, minorVersion.length() - 1);
		}
		return minorVersion;
	}

	/**
	 * Lists the applied patches from the database, or a failure message if
	 * they could not be read.
	 */
	public static Collection getPatchInformation(SabaSite site) throws SabaException {
		// Database failures are never thrown. They appear as a final entry in the list, after any
		// rows already added.
		ArrayList patchList = new ArrayList();

		Connection conn = null;
		PreparedStatement statement = null;
		try {
			SabaProperties dbProps = site.getSabaProperties("sabadb.properties");
			String dbDriver = dbProps.getValue("dbDriver");
			String dbConnStr = dbProps.getValue("dbConnStr");
			String dbLogin = dbProps.getValue("dbUser", "saba");
			// The user and password default to "saba" and the database type defaults to "oracle"
			// when the properties are missing.
			String dbPassword = dbProps.getValue("dbPassword", "saba");
			String dbType = dbProps.getValue("dbType", "oracle");

			// check if a driver is specified otherwise skip it
			if (dbDriver != null && !"".equals(dbDriver))
				Class.forName(dbDriver);

			conn = DriverManager.getConnection(dbConnStr, dbLogin, dbPassword);
			// Selects rows whose flags have '0' as the second character, newest run first.
			String sql = "select p.name, p.run_on, p.to_version from fgt_patch_manifest p where substr(p.flags,2,1) = '0' order by run_on desc";

			// SQL Server uses SUBSTRING where Oracle uses SUBSTR. dbType is matched
			// case-sensitively, in lower case only.
			if ("sqlserver".equals(dbType) || "sql server".equals(dbType))
				sql = "select p.name, p.run_on, p.to_version from fgt_patch_manifest p where substring(p.flags,2,1) = '0' order by run_on desc";

			statement = conn.prepareStatement(sql);

			ResultSet rs = statement.executeQuery();
			while (rs.next()) {
				// Each entry reads "name, run_on date, to_version". A null name throws here and
				// ends the list with the failure message.
				StringBuffer sb = new StringBuffer(rs.getString(1));
				sb.append(", ").append(rs.getDate(2));
				sb.append(", ").append(rs.getString(3));
				patchList.add(sb.toString());
			}
		}
		catch (Throwable e) {
			patchList.add("Failed to retrieve patch list!!!. Reason[ " + e.getMessage() + "]");
		}
		finally {
			try {
				if (conn != null) {
					conn.close();
				}
				if (statement != null) {
					statement.close();
				}
			}
			catch (Exception e) {
				if (Debug.isDebug())
					Debug.trace(e);
			}
		}
		return patchList;
	}

	/**
	 * Returns the temp file location under &lt;installpath&gt;/temp.
	 * 
	 * @return String the location under &lt;installpath&gt;/temp
	 */
	public static String getTempPath() {
		File f = getTempDirectory();
		String path = f.getAbsolutePath();
		return path;
	}

	/**
	 * Returns the temp direcotry under &lt;installpath&gt;/temp, creating it
	 * if needed.
	 * 
	 * @return File the directory &lt;installpath&gt;/temp
	 */
	public static File getTempDirectory() {
		// Requires a resolved install path, since a null path throws on endsWith.
		String path = getInstallPath();
		String temp = "temp";
		// Both "C:\Saba" and "C:\Saba\" give C:\Saba\temp.
		if (!path.endsWith(File.separator)) {
			path = path + File.separatorChar + temp;
		}
		else {
			path = path + temp;
		}
		File f = new File(path);
		if (!f.exists()) {
			// The File is returned whether or not mkdirs succeeded.
			f.mkdirs();
		}
		return f;
	}

	/**
	 * Sets the internationalization debug mode.
	 */
	public static void setI18nDebug(boolean debug) {
		// This flag is separate from Debug.isDebug() and only affects isI18nDebugMode.
		mIsI18nDebug = debug;
	}

	/**
	 * Returns true if the debugging mode for internationalization is turned on.
	 * 
	 * @return true if the debugging mode for internationalization is turned on.
	 */
	public static boolean isI18nDebugMode() {
		return mIsI18nDebug;
	}

	/**
	 * Whether I18N tools are in debug mode.
	 */
	private static boolean mIsI18nDebug = false;

	/**
	 * Converts the SabaException to SabaRemoteException.
	 * 
	 * @return SabaRemoteException
	 */
	public static SabaRemoteException convert2SabaRemoteException(SabaException ex) {
		SabaRemoteException sre = new SabaRemoteException(ex, ex.getAdditionalInfo());
		if (Debug.isDebug()) {
			Debug.trace(sre);
		}
		return sre;
	}

	/**
	 * Converts the SabaRuntimeException to SabaRemoteException.
	 * 
	 * @return SabaRemoteException
	 */

	public static SabaRemoteException convertSabaRuntime2SabaRemoteException(SabaRuntimeException ex) {

		String runtimeErrMessage = "";

		// Only the nested exception's message is passed on; it is an empty string when there is
		// none.
		if (ex.getNestedSabaException() != null) {
			runtimeErrMessage = ex.getNestedSabaException().getMessage();
		}

		SabaRemoteException sre = new SabaRemoteException(ex, ex.getAdditionalInfo(), runtimeErrMessage);

		if (Debug.isDebug()) {
			Debug.trace(sre);
		}

		return sre;
	}

} // SystemUtil
