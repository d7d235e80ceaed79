package com.garrinix.locator;

import com.garrinix.ejb.adapter.DatabaseConnectionFactory;
import com.garrinix.exception.PlatformMessage;
import com.garrinix.exception.SabaRuntimeException;
import com.garrinix.util.ClassUtil;
import com.garrinix.util.Debug;

import java.sql.Connection;

import javax.naming.Context;
import javax.sql.DataSource;

public abstract class BaseEJBServer {

	private static final String kAdapterSystemProperty = "com.garrinix.ejb.adapter";
	
	/**
	 * This is the string used to identify the JBoss adapter.
	 */
	protected static final String JBossAdapterValue = "jboss";

	/**
	 * This is the string used to identify the Oracle AS adapter.
	 */
	protected static final String OASAdapterValue = "oas";
	/**
	 * This is the string used to identify the BEA Weblogic adapter.
	 */
	protected static final String WeblogicAdapterValue = "weblogic";
	/**
	 * This is the string used to identify the IBM Websphere adapter.
	 */
	protected static final String WebsphereAdapterValue = "websphere";

	private static boolean mEJBInSameJVM = false;
	/** name of EJB server that we are connected to or running within **/
	protected static String mEJBServerName = null;

	private static DatabaseConnectionFactory mConnectionFactory = null;

	/**
	 * This static initializer determines what EJB adapter is in use.
	 * If the com.garrinix.ejb.adapter system property is set, its value is used;
	 * otherwise the adapter is determined from the classpath in the following order:
	 * 1) After looking for the JBoss client adapter jar.
	 * 2) After looking for the Oracle AS adapter jar.
	 * 3) After looking for Weblogic's classpath.
	 * 4) After looking for Websphere's client adapter jar.
	 */
	static {
		// The first marker class that loads decides the adapter, so the order of these probes
		// matters when several server jars are on the classpath.
		try {
			mEJBServerName = System.getProperty(kAdapterSystemProperty);
			if (mEJBServerName != null) {
				// Trimmed and lowercased so a value such as " JBoss " still matches the lowercase
				// constants; any other name falls through to the SabaRuntimeException below.
				mEJBServerName = mEJBServerName.trim().toLowerCase();
			} else if (canLoad("org.jboss.security.ClientLoginModule")) {
				mEJBServerName = JBossAdapterValue;
			} else if (canLoad("oracle.security.jazn.spi.LoginConfigProvider")) {
				mEJBServerName = OASAdapterValue;
			} else if (canLoad("weblogic.security.auth.Authenticate")) {
				mEJBServerName = WeblogicAdapterValue;
			} else if (canLoad("com.ibm.ws.security.common.auth.module.proxy.WSLoginModuleProxy")) {
				mEJBServerName = WebsphereAdapterValue;
			} else {
				// This is a plain RuntimeException, so the catch below does not see it. It escapes
				// the initializer without the log lines, and class initialization fails.
				throw new RuntimeException("Saba is unable to determine which application server is in use. Check your classpath.");
			}
	
			if (mEJBServerName.equals(JBossAdapterValue)) {
				mConnectionFactory = loadFactory("com.garrinix.jboss.JBossConnectionFactory");
	
			} else if (mEJBServerName.equals(OASAdapterValue)) {
				mConnectionFactory = loadFactory("com.garrinix.oas.OASConnectionFactory");
	
			} else if (mEJBServerName.equals(WeblogicAdapterValue)) {
				mConnectionFactory = loadFactory("com.garrinix.weblogic.WeblogicConnectionFactory");
			} else if (mEJBServerName.equals(WebsphereAdapterValue)) {
				mConnectionFactory = loadFactory("com.garrinix.websphere.WebsphereConnectionFactory");
			} else {
				// Every path either sets mConnectionFactory or throws, so it is non-null once
				// this class has initialized.
				throw new SabaRuntimeException(PlatformMessage.kUnableToLoadEJBAdapterClass, mEJBServerName);
			}
			System.out.println("Loaded Saba's " + mEJBServerName + " EJB adapter");
			// is client code running in the same virtual machine as
			// the EJB implementation code (hence not needing to
			// do JNDI lookups)?
			mEJBInSameJVM = false;
			// Only "true", in any case, enables same-JVM mode; a missing or other value leaves it
			// false.
			String singleJVM = System.getProperty("com.garrinix.ejb.sameJVM");
			if (singleJVM != null && singleJVM.equalsIgnoreCase("true")) {
				mEJBInSameJVM = true;
				if (Debug.isDebug()) {
					Debug.trace("EJBServer: EJB client code in this JVM will assume that it is in same JVM as EJB server because com.garrinix.ejb.sameJVM=true.");
				}
			}
		} catch (SabaRuntimeException e) {
			System.out.println("Problem loading Saba's J2EE Database Connection Factory");
			e.printStackTrace(System.out);
			throw e;
		}
	}

	/**
	 * True only when com.garrinix.ejb.sameJVM was "true" at class load.
	 */
	public static boolean isEjbJVM() {
		return (mEJBInSameJVM);
	}

	/**
	 * Any Throwable, including linkage errors, counts as "not loadable", so a partly present jar
	 * is skipped rather than fatal.
	 */
	protected static boolean canLoad(String className) {
		boolean result = false;
		try {
			ClassUtil.loadClass(className);
			result = true;
		} catch (Throwable t) {
			result = false;
		}
		return result;
	}

	/**
	 * The factory class needs an accessible no-arg constructor. Any failure is wrapped in
	 * SabaRuntimeException, which the static block logs again.
	 */
	private static DatabaseConnectionFactory loadFactory(String className) {
		try {
			Class adapterClass = Class.forName(className);
			return ((DatabaseConnectionFactory) adapterClass.newInstance());
		} catch (Throwable t) {
			t.printStackTrace(System.out);
			if (Debug.isDebug()) {
				Debug.trace(t);
			}
			throw new SabaRuntimeException(t);
		}
	}

	/**
	 * Delegates to the factory chosen once at class load; the adapter never changes afterwards.
	 */
	public static Connection getConnection(Context jndiContext, String sitename) {
		return (mConnectionFactory.getConnection(jndiContext, sitename));
	}

	public static void freeConnection(Connection conn) {
		mConnectionFactory.freeConnection(conn);
	}

	public static DataSource getDataSource(Context jndiContext, String sitename) {
		return (mConnectionFactory.getDataSource(jndiContext, sitename));
	}

}
