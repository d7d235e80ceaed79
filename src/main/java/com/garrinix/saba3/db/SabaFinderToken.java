/*
 * A read-only record of a piece of SQL text with its integer token type and token number, all set
 * once in the constructor.
 */
package com.garrinix.saba3.db;

public class SabaFinderToken {
    private String mSqlText = null;

    private int mTokenType;

    private int mTokenNumber;

    public SabaFinderToken(String sql_text, int token_type, int token_number) {
        this.mSqlText = sql_text;
        this.mTokenType = token_type;
        this.mTokenNumber = token_number;
    }

    public String getSqlText() {
        return mSqlText;
    }

    public int getTokenType() {
        return mTokenType;
    }

    public int getTokenNumber() {
        return mTokenNumber;
    }
}
