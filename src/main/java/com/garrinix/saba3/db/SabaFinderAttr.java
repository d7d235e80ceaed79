/*
 * A holder for one finder attribute's settings: an ID, a name, int values for cond, disp and sort,
 * a type code, a flags string, sort and display sequence numbers, and a column name. All of them
 * are set in the constructor and only read afterwards.
 */
package com.garrinix.saba3.db;

public class SabaFinderAttr {
    private String mID = null;

    private String mName = null;

    private int mCond;

    private int mDisp;

    private int mSort;

    private int mType;

    private int mSortSeq;

    private int mDispSeq;

    private String mFlags = null;
    
    private String mColName = null;

    /**
     * The parameter order differs from the field order, since flags comes before sort_seq and
     * disp_seq, so positional calls must follow this list.
     */
    public SabaFinderAttr(
            String id,
            String name,
            int cond,
            int disp,
            int sort,
            int type,
            String flags,
            int sort_seq,
            int disp_seq,
            String col_name ) {
        this.mID = id;
        this.mName = name;
        this.mCond = cond;
        this.mDisp = disp;
        this.mSort = sort;
        this.mType = type;
        this.mSortSeq = sort_seq;
        this.mDispSeq = disp_seq;
        this.mFlags = flags;
        this.mColName = col_name;
    }

    public String getID() {
        return mID;
    }

    public int getCond() {
        return mCond;
    }

    public int getDisp() {
        return mDisp;
    }

    public int getSort() {
        return mSort;
    }

    public int getType() {
        return mType;
    }

    public int getSortSeq() {
        return mSortSeq;
    }

    public int getDispSeq() {
        return mDispSeq;
    }

    public String getFlags() {
        return mFlags;
    }

    public String getColName() {
        return mColName;
    }
}
