/*
 * A read-only record that pairs a table ID with a table number and a join number, all fixed by the
 * constructor.
 */
package com.garrinix.saba3.db;

public class SabaFinderTable {
    private String mID = null;

    private int mTableNo;

    private int mJoinNo;

    public SabaFinderTable(String id, int table_no, int join_no) {
        this.mID = id;
        this.mTableNo = table_no;
        this.mJoinNo = join_no;
    }

    public String getID() {
        return mID;
    }

    public int getTableNo() {
        return mTableNo;
    }

    public int getJoinNo() {
        return mJoinNo;
    }
}
