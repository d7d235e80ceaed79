package com.garrinix.util;

import java.sql.SQLException;

public class JDBCUtil
{
    private static final String kResourceErrorSqlState = "61000";

    /**
     * Does the <code>SQLException</code> represent a resource error.
     *
     * @param sqe The <code>SQLException</code>
     * @return <code>true</code> if the <code>SQLException</code> represents a resource error,
     *         <code>false</code> otherwise.
     */
    public static boolean isResourceError(SQLException sqe)
    {
        // The constant goes first, so a null SQLState yields false instead of throwing.
        return (kResourceErrorSqlState.equals(sqe.getSQLState()));
    }
}
