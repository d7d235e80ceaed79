package com.garrinix.auth;

import com.garrinix.auth.common.BaseLoginModule;
import com.garrinix.exception.SabaDBException;
import com.garrinix.exception.SabaException;
import com.garrinix.exception.SabaFailedLoginException;
import com.garrinix.hashing.SabaPasswordHash;
import com.garrinix.util.BaseDataBaseUtil;
import com.garrinix.util.Debug;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 *
 * This class implements the default Login Module: the hash of the given
 * password must match the hash stored for the user in the database.
 *
 */
public class SabaLoginModule extends BaseLoginModule {

	private static final int kUserDetailMsgId = 1012;

	protected void verifyUser() throws SabaFailedLoginException, SabaException {
		verifySabaUser(getSiteName(), getUserName(), getUserPassword());
	}

	/**
	 * Checks the password of the user against the hash stored for the user and
	 * records the login.
	 * @throws SabaFailedLoginException if the user is unknown or the password is wrong
	 */
	public static void verifySabaUser(String siteName, String userName, String password) throws SabaException {

		if (userName == null || siteName == null)
		{
			Debug.trace("SabaLoginModule.verifySabaUser: ERROR!! user_name and site_name can not be NULL!!!");
			System.err.println("SabaLoginModule.verifySabaUser ERROR!! user_name and site_name can not be NULL!!!");
			throw new SabaFailedLoginException();
		}
		if (password == null) {
			throw new SabaFailedLoginException();
		}

		Connection conn = getConnection(siteName);
		try {
			Object[] bindArray = {userName};
			Vector results = BaseDataBaseUtil.executeFgSql(conn, siteName, kUserDetailMsgId, bindArray);
			if (results == null || results.size() != 1) {
				if (Debug.isDebug()) Debug.Trace(" SabaLoginModule.verifySabaUser: " + userName + " is not a valid username\n");
				throw new SabaFailedLoginException();
			}
			String hashedPassword = (String) ((Vector) results.elementAt(0)).elementAt(2);
			if (hashedPassword == null || !hashedPassword.equals(SabaPasswordHash.generateHash(password))) {
				if (Debug.isDebug()) Debug.trace("SabaLoginModule.verifySabaUser: wrong password for " + userName);
				throw new SabaFailedLoginException();
			}

			SabaSSOLoginModule.sabaLogin(conn, siteName, userName, hashedPassword);
		} catch (SabaException e) {
			Throwable javaEx = e.getCause();
			if (javaEx instanceof SQLException) {
				throw new SabaDBException((SQLException) javaEx);
			}
			throw e;
		} finally {
			freeConnection(conn, siteName);
		}
	}
}
