package com.garrinix.msg;

import com.garrinix.exception.FatalException;
import com.garrinix.exception.MessageNotFoundException;
import com.garrinix.exception.SabaDBException;
import com.garrinix.exception.SabaException;
import com.garrinix.msghits.MsgHitsUtil;
import com.garrinix.persist.business.ConnectionManagerConnection;
import com.garrinix.persist.business.ConnectionManagerDelegate;
import com.garrinix.util.Debug;
import com.garrinix.util.MessageCacheManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Reads message text by number and type from fgt_mesg_table. A custom mapping may redirect the
 * request. Text is cached per site when the connection names one.
 */
public 	abstract class BaseMessage implements IMessageTypes {
	private static final String kMsgIdCol = "mesg_id";
	private static final String kMsgSequenceCol = "mesg_seq";
	private static final String kMsgTextCol = "mesg_text";
	private static final String kMsgTypeCol = "mesg_type";
	private static final String kToMsgIdCol = "to_mesg_id";
	private static final String kToMsgTypeCol = "to_mesg_type";
	/**
	 * Ordering by sequence within an id lets processMessage join a long message split over several
	 * rows in the right order.
	 */
	private static final String kMesgSqlStmt = "select "
			+ kMsgIdCol
			+ ", "
			+ kMsgSequenceCol
			+ ", "
			+ kMsgTextCol
			+ " from fgt_mesg_table"
			+ " where "
			+ kMsgIdCol
			+ " = ?"
			+ " and "
			+ kMsgTypeCol
			+ " = ?"
			+ " order by " + kMsgIdCol + ", " + kMsgSequenceCol;
	/**
	 * Maps a requested id and type to the id and type whose text is returned instead.
	 */
	private static final String kCustomMesgSqlStmt = "select "
			+ kToMsgIdCol
			+ ", "
			+ kToMsgTypeCol
			+ " from fgt_mesg_custom_map" + " where from_mesg_id = ?"
			+ " and from_mesg_type = ?";

	private static boolean initialized = false;

	/**
	 * Gets the string stored in the table of messages referenced by mesgNum and
	 * mesgTyp
	 * 
	 * @param conn
	 *            An open connection to the database
	 * @param mesgNum
	 *            Message number
	 * @param mesgTyp
	 *            Message type
	 * @return The message text read from the DB
	 * @exception SabaException
	 *                if the message cannot be read
	 */
	public static String RetrieveMessage(Connection conn, int mesgNum,
			int mesgTyp) throws SabaException {

		// Counted before the cache lookup, so cached reads show up in the hit totals too.
		MsgHitsUtil.incrementCount(mesgNum, mesgTyp);

		if (Debug.IsDebug()) {
			Debug.Trace("Message: Getting message number "
					+ Integer.toString(mesgNum));
		}
		String mesg = null;

		Integer msgId = new Integer(mesgNum);
		Integer msgType = new Integer(mesgTyp);

		// Only a ConnectionManagerConnection gives a site name. Other connections skip the cache
		// and read the database on every call.
		if (conn instanceof ConnectionManagerConnection) {
			ConnectionManagerConnection managedConn = (ConnectionManagerConnection) conn;
			String siteName = managedConn.getSiteName();

			// Get the message from the cache and send it back, if available
			mesg = MessageCacheManager.get(siteName, msgType, msgId);
			if (mesg != null) {
				return mesg;
			}
		}

		// The following is there only when we are not using the cache,
		// or when the message is not available in the cache, and therefore
		// needs to be retrieved from the database.
		mesg = fetchMessage(conn, mesgNum, mesgTyp);

		// The entry is stored under the requested id and type, not the mapped ones. fetchMessage
		// throws when no text is found, so only found text is cached.
		if (conn instanceof ConnectionManagerConnection) {
			ConnectionManagerConnection managedConn = (ConnectionManagerConnection) conn;
			String siteName = managedConn.getSiteName();

			MessageCacheManager.add(siteName, msgType, msgId, mesg);
		}
		return mesg;
	}

	protected static String fetchMessage(Connection conn, int mesgNum,
			int mesgTyp) throws SabaException {
		if (Debug.IsDebug()) {
			Debug.Trace("Message.fetchMessage: fetching message number "
					+ Integer.toString(mesgNum) + " of type "
					+ Integer.toString(mesgTyp) + " from the db.");
		}
		PreparedStatement pstmt = null;
		PreparedStatement customMapStmt = null;
		ResultSet rs = null;
		String mesg = null;

		try {
			customMapStmt = conn.prepareStatement(kCustomMesgSqlStmt);

			// a custom mapping, if present, replaces the requested message
			customMapStmt.setInt(1, mesgNum);
			customMapStmt.setInt(2, mesgTyp);
			rs = customMapStmt.executeQuery();
			// With several mapping rows the last one read wins. With none the request stands. A
			// mapping is applied once, not followed onward.
			while (rs.next()) {
				mesgNum = rs.getInt(kToMsgIdCol);
				mesgTyp = rs.getInt(kToMsgTypeCol);
			}
			pstmt = conn.prepareStatement(kMesgSqlStmt);
			pstmt.setInt(1, mesgNum);
			pstmt.setInt(2, mesgTyp);

			rs = pstmt.executeQuery();
			try	{
				// When no rows come back, this becomes MessageNotFoundException with the mapped
				// number and type.
				mesg = processMessage(rs);
			} catch(SabaException se) {
				if(Debug.isDebug()) {
					Debug.Trace(se, "Unexpected (se) DB error in Message.RetrieveMessage()\n");
				}
				throw se;
			}// end catch
			catch (Exception e) {
				Debug.Trace(e, "Unexpected (e) DB error in Message.RetrieveMessage()\n");
				throw new MessageNotFoundException(mesgNum, mesgTyp);
			}// end catch

		} catch (SQLException e) {
			Debug.Trace(e, "Unexpected DB error in Message.RetrieveMessage()\n");
			throw new FatalException(
					"Unexpected DB error in Message.RetrieveMessage() "
							+ e.toString());
		} finally {
			// A failure to close is only traced. It does not replace the returned text or an
			// exception already thrown.
			try {
				// uses Connection Manager to close the statements
				ConnectionManagerDelegate.closeStatement(pstmt, conn);
				ConnectionManagerDelegate.closeStatement(customMapStmt, conn);
			} catch (SQLException x) {
				Debug.Trace("Unable to close statement in Messsage.RetrieveMessage\n"
						+x);
			}
		}
		return mesg;
	}

	/**
	 * Joins mesg_text from every row in result order. An empty result throws a plain Exception,
	 * and SQL errors become SabaDBException.
	 */
	private static String processMessage(ResultSet rs) throws Exception,
			SabaException {
		try {

			String temp;
			// there is at least one row.
			if (rs.next()) {
				// A null first text makes this constructor throw, which the caller reports as not
				// found. A later null row appends "null".
				StringBuffer buf = new StringBuffer(rs.getString(kMsgTextCol));

				while (rs.next()) {
					temp = rs.getString(kMsgTextCol);
					buf.append(temp);
				}
				String mesg = buf.toString();
				return mesg;
			} else {
				throw new Exception("No Result Set");
			}
		} catch (SQLException e) {
			if (Debug.isDebug()) {
				Debug.Trace(e, "Unexpected DB error in Message.processResults\n");
			}
			throw new SabaDBException(e);
		}
	}

}
