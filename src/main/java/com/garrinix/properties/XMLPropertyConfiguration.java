package com.garrinix.properties;

import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.util.Debug;
import com.garrinix.util.FileUtil;
import com.garrinix.util.SystemUtil;
import com.garrinix.util.XMLFileLoader;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * <p>
 * Title: XMLPropertyConfiguration
 * </p>
 * <p>
 * Description: This class provides accessors to an application's XML configurations.
 * Configurations can be located and returned from the classpath or from the
 * "properties" directory under the installation path. Note: Returned configurations are cached,
 * so later changes to the source will <b>not</b> be reflected.
 * </p>
 * 
 */
public abstract class XMLPropertyConfiguration {

	/** Cache of already loaded configurations, keyed by name. */
	private static Map previouslyReadConfigurations = Collections
			.synchronizedMap(new HashMap());

	/**
	 * Chunk size for copying a default resource to disk. It limits each read, not the size of the
	 * file.
	 */
	private static final int kBufferSize = 4096;

	/**
	 * Returns the XMLProperties found under the specified classpath
	 * <code>resourceName</code>.
	 * 
	 * @param resourceName
	 *            <code>String</code> - the name of the resource to retrieve
	 * 
	 * @return <code>XMLProperties</code> representing the requested XML
	 *         resource.
	 */
	public static XMLProperties getProperties(String resourceName) {
		// Classpath lookup only. A resource that is not found gives an empty XMLProperties instead
		// of an exception.
		return getProperties(resourceName, false);
	} // getProperties( String )

	/**
	 * 
	 * This method returns the XMLProperties found under the specified
	 * <code>resourceName</code>, either on the classpath or, if
	 * <code>fromFileSystem</code> is set, in the properties directory under
	 * the Install path.
	 * 
	 * @param resourceName
	 *            <code>String</code> - the name of the resource to retrieve
	 * @param fromFileSystem
	 *            whether to read the resource from the file system instead of
	 *            the classpath
	 * 
	 * @return <code>XMLProperties</code> representing the requested XML
	 *         resource.
	 */
	public static XMLProperties getProperties(String resourceName,
			boolean fromFileSystem) {
		String classPathLocation = resourceName;
		InputStream stream = null;

		try {
			// Collections.synchronizedMap uses the map itself as its lock, so holding it here
			// makes check, load and store one step. Two threads asking for the same name load it
			// once. Loads of different names also wait on each other.
			synchronized (previouslyReadConfigurations) {
				// The cache key is the bare name whether or not fromFileSystem is set. A classpath
				// load and a file-system load of the same name share one entry, and whichever runs
				// first decides what later callers get.
				XMLProperties props = (XMLProperties) previouslyReadConfigurations
						.get(resourceName);

				if (props == null) {
					if (fromFileSystem) {
						File configFile = new File(
								getConfigurationPath(resourceName));
						// When the file is missing, props stays null and null is stored and
						// returned. A null entry reads as absent, so the next call looks for the
						// file again.
						if (configFile.exists()) {
							XMLFileLoader loader = new XMLFileLoader();
							Document xml = null;

							try {
								xml = loader
										.loadFile(getConfigurationPath(resourceName));
								props = new XMLProperties(xml
										.getDocumentElement());
							} catch (IOException io) {
								throw new SabaRuntimeException(
										PlatformMessage.kUnknownException, io);
							} catch (SAXException sax) {
								throw new SabaRuntimeException(
										PlatformMessage.kUnknownException, sax);
							}
						}
					} else {
						DocumentBuilderFactory factory = DocumentBuilderFactory
								.newInstance();
						DocumentBuilder builder = factory.newDocumentBuilder();

						// Class.getResourceAsStream resolves a name without a leading "/" against
						// this class's package. The context-loader fallback below treats the name
						// as starting from the root, so the two lookups can find different files
						// for "a.xml".
						stream = XMLPropertyConfiguration.class
								.getResourceAsStream(classPathLocation);

						if (stream == null) {
							if (Debug.isDebug()) {
								Debug
										.trace("[XMLPropertyConfiguration] could not open resource: "
												+ classPathLocation
												+ ".  Trying Thread classloader...");
							}
							ClassLoader cl = Thread.currentThread()
									.getContextClassLoader();
							stream = cl.getResourceAsStream(classPathLocation);
							
							if (stream == null && Debug.isDebug())
								Debug.trace("[XMLPropertyConfiguration] currentThread class loader did not work either");
						}

						// resource not found pass back empty Prop Object
						if (stream == null) {
							if (Debug.isDebug()) {
								Debug.trace("[XMLPropertyConfiguration] resource "
										+ resourceName
										+ " not found. Creating empty XMLProperties.");
							}

							// An empty result is cached like a loaded one, so later calls return
							// it without searching the classpath again.
							props = new XMLProperties();
						} else {
							if (Debug.isDebug()) {
								Debug
										.trace("[XMLPropertyConfiguration] resource "
												+ resourceName
												+ " found. Loading it.");
							}

							// resource found - load it
							BufferedInputStream input = new BufferedInputStream(
									stream);
							Document doc = builder.parse(input);
							props = new XMLProperties(doc.getDocumentElement());
						}
					}
					// Reached only after a successful load. Any exception skips the put, so the
					// next call tries again.
					previouslyReadConfigurations.put(resourceName, props);
				}

				return props;
			}
		} catch (ParserConfigurationException ex) {
			if (Debug.isDebug()) {
				Debug.trace(ex);
			}

			throw new SabaRuntimeException(PlatformMessage.kUnknownException,
					ex);
		} catch (SAXException sax) {
			if (Debug.isDebug()) {
				Debug.trace(sax);
			}
			throw new SabaRuntimeException(PlatformMessage.kUnknownException,
					sax);
		} catch (IOException ioex) {
			if (Debug.isDebug()) {
				Debug.trace(ioex);
			}

			throw new SabaRuntimeException(PlatformMessage.kUnknownException,
					ioex);
		} finally {

			// make sure to close the inputStream!
			if (stream != null) {
				// Runs on success, on the empty path and after a parse failure. An exception
				// thrown by close replaces any exception or return value already leaving the
				// method.
				try {
					stream.close();
				} catch (IOException innerEx) {
					throw new SabaRuntimeException(innerEx);
				}//catch
			}//if
			
		} // finally
		
	} // getProperties( String, boolean )


	/**
	 * Retrieves XML properties from a configuration file while having the
	 * capability to create it from a default classpath resource. For example:
	 * <br>
	 * Raw String: <code>getProperties( "customSettings.xml",
	 * "/someResource/siteDefaultSettings.xml", true )</code>
	 * <br>
	 * <br>
	 * Results: A configuration named "customSettings.xml" located under the
	 * properties directory of the installation path. If it does not exist, it is
	 * created by copying "/someResource/siteDefaultSettings.xml" from the classpath.
	 * <br>
	 * If customization is not allowed, the configuration file is always
	 * recreated from the default resource.
	 * </p>
	 * @param configurationFileName -
	 *            name of the configuration as it should appear on the file system.
	 * @param resourceName -
	 *            name of the default resource to use if the configuration
	 *            specified by <code>configurationFileName</code> was not found.
	 * @param allowCustomization
	 *            whether an existing configuration file is kept instead of
	 *            being overwritten by the default resource
	 * @return the loaded <code>XMLProperties</code>
	 */
	public static XMLProperties getProperties(String configurationFileName,
			String resourceName, boolean allowCustomization) {
		// Same lock as the other overload, and the same cache keys. A name first loaded here is
		// returned unchanged by the two-argument lookup, and the other way round.
		synchronized (previouslyReadConfigurations) {
			XMLProperties result = (XMLProperties) previouslyReadConfigurations
					.get(configurationFileName);

			if (result == null) {
				File configFile = new File(
						getConfigurationPath(configurationFileName));

				// This reduces to !exists || !allowCustomization. With customization off, an
				// existing file is overwritten from the resource on the first load of that name in
				// this JVM, and any edits are lost. With it on, the resource is read only when the
				// file is absent.
				if ((!configFile.exists())
						|| (configFile.exists() && (allowCustomization == false))) {
					// If configuration file doesn't exist
					// or configuration file exists but customization
					// is not allowed,
					// create a default configuration file.
					createDefaultConfiguration(configFile, resourceName);
				}

				// Use the current configuration file to create a
				// XMLProperties instance.
				XMLFileLoader loader = new XMLFileLoader();
				Document xml = null;

				try {
					// Always reads the file from disk, even one just written. A missing default
					// resource has already thrown before this point.
					xml = loader
							.loadFile(getConfigurationPath(configurationFileName));
					result = new XMLProperties(xml.getDocumentElement());
				} catch (IOException io) {
					throw new SabaRuntimeException(
							PlatformMessage.kUnknownException, io);
				} catch (SAXException sax) {
					throw new SabaRuntimeException(
							PlatformMessage.kUnknownException, sax);
				}

				// Cached only after a successful parse.
				previouslyReadConfigurations
						.put(configurationFileName, result);
			}

			return result;
		}
	} // getProperties( String, String, boolean )

	/**
	 * This method simply appends the Portal install path and the properties
	 * directory to the configuration name.<br>
	 * For example: <code>/home/me/properties/customSettings.xml</code> would be the full
	 * path on BSD systems if "customSettings.xml" is used as the configuration
	 * name and <code>/home/me</code> is the installation directory for the
	 * Portal installation.
	 * 
	 * 
	 * @param configurationFileName -
	 *            simple name of the configuration to append as it appears
	 *            on the file system.
	 * 
	 * @return - a fully qualified path to the configuration name.
	 * 
	 */
	private static String getConfigurationPath(String configurationFileName) {
		// Recomputed on every call, so the path follows the current install path. Cached entries
		// are not refreshed when it changes.
		String installPath = SystemUtil.getInstallPath();

		// Append Saba properties file.
		installPath = FileUtil.appendPath(installPath, "properties");

		return FileUtil.appendPath(installPath, configurationFileName);
	} // getConfigurationPath( String )

	/**
	 * This simply copies the content of the classpath resource named <code>resourceName</code> 
	 * into the file <code>configurationFile</code>.
	 * 
	 * @param configurationFile - the location of the file that will contain the new configuration
	 * @param resourceName - the name of the resource to be copied into the new configuration file
	 * 
	 * @throws SabaRuntimeException
	 */
	private synchronized static void createDefaultConfiguration(
			File configurationFile, String resourceName) {
		// As a static synchronized method this also takes the class lock. Callers take it while
		// holding the cache lock, so code taking these two locks in the opposite order could
		// deadlock.
		String classPathLocation = resourceName;
		Throwable t = null;
		BufferedInputStream input = null;
		BufferedOutputStream out = null;

		try {
			InputStream stream = XMLPropertyConfiguration.class
					.getResourceAsStream(classPathLocation);

			if (stream == null) {
				if (Debug.isDebug()) {
					Debug
							.trace("Could not open resource using current class's loader: "
									+ classPathLocation
									+ ".  Trying current thread's loader..");
				}
				ClassLoader cl = Thread.currentThread()
						.getContextClassLoader();
				stream = cl.getResourceAsStream(classPathLocation);

				if (stream == null) {
					if (Debug.isDebug()) {
						Debug.trace("Current Thread classloader did not work either.");
					}
					// A missing resource is reported as a wrapped ClassNotFoundException. The
					// output file has not been opened yet, so nothing on disk changes.
					throw new SabaRuntimeException(new ClassNotFoundException(
							resourceName));
				}
			}

			input = new BufferedInputStream(stream);
			int bytesRead = 0;
			byte[] buffer = new byte[kBufferSize];
			// Creates the properties directory on a fresh install. Opening the stream then
			// truncates any existing file before the copy starts.
			FileUtil.createParentDirs(configurationFile);
			out = new BufferedOutputStream(new FileOutputStream(
					configurationFile));

			bytesRead = input.read(buffer, 0, kBufferSize);

			// A read may return fewer than kBufferSize bytes, so only bytesRead are written. The
			// loop ends when read returns -1.
			while (bytesRead != -1) {
				out.write(buffer, 0, bytesRead);
				bytesRead = input.read(buffer, 0, kBufferSize);
			}

		} catch (IOException ex) {
			throw new SabaRuntimeException(PlatformMessage.kUnknownException, ex);
		} finally {
			// Each stream is closed in its own try, so a failure closing input still closes
			// output. Closing out flushes the buffer. Close errors are stored in t and not
			// rethrown.
			try {
				if (input != null) {
					input.close();
				}
			} catch (IOException ex) {
				t = ex;
			}

			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException ex) {
				t = ex;
			}
		}

	} // createDefaultConfiguration( File, String )


} // class XMLPropertyConfiguration
