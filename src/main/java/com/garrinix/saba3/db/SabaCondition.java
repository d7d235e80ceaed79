/*
 * Holds one filter condition made of an attribute ID, an operator and a value, and keeps the
 * value's % wildcard in line with the operator. The constructor and setAttrValue trim the value.
 * The constructor and setOper add a trailing % for kLike, and setOper strips wildcards when it
 * switches to another operator. toString joins the three parts with spaces, e.g. "name like abc%".
 */
package com.garrinix.saba3.db;

public class SabaCondition {

    public static final String kEqual = "=";

    public static final String kNotEqual = "!=";

    public static final String kLess = "<";

    public static final String kLessEqual = "<=";

    public static final String kGreater = ">";

    public static final String kGreaterEqual = ">=";

    public static final String kLike = "like";

    public static final String kNotLike = "not like";

    public static final String kWildCard = "%";

    /**
     * getValidOpers returns this array itself, not a copy.
     */
    private static String[] mOpers = { kEqual, kNotEqual, kLess, kLessEqual, kGreater, kGreaterEqual, kLike, kNotLike }; 

    private String mAttrID = null;

    private String mOper = null;

    private String mAttrValue = null;

    public SabaCondition(String attrID, String oper, String attr_value) {
        this.mAttrID = attrID;
        this.mOper = oper;
        this.mAttrValue = this.trimSpaces(attr_value);

        // oper must be non-null because equals is called on it, while a null value skips the
        // wildcard step. Example: ("n", kLike, " ab ") is trimmed to "ab" and stored as "ab%".
        if ( mAttrValue != null && mOper.equals(kLike) && !mAttrValue.endsWith(kWildCard) )
            mAttrValue = new StringBuffer().append( mAttrValue ).append( kWildCard ).toString();
    }

    public String getOper() {
        return mOper;
    }

    /**
     * The test reads the new operator before it is stored. With kLike and no trailing %, one is
     * appended; a kLike value that ends in % keeps it. With another operator a value ending in %
     * loses that % and one leading %, so "%abc%" becomes "abc" and "%" becomes "".
     */
    public void setOper(String oper) {
        // mAttrValue must be non-null here, since unlike the constructor this method does not
        // check it.
        if ( oper.equals(kLike) && !mAttrValue.endsWith(kWildCard)) {
            mAttrValue = new StringBuffer().append( mAttrValue ).append( kWildCard ).toString();
        } else if ( !oper.equals(kLike) && mAttrValue.endsWith(kWildCard) ) {
            if ( mAttrValue.length() > 1 && mAttrValue.startsWith( kWildCard ) )
                mAttrValue = mAttrValue.substring( 1 );
            mAttrValue = mAttrValue.substring( 0 , mAttrValue.length() - 1 );
        }
        this.mOper = oper;
    }

    public String getAttrID() {
        return mAttrID;
    }

    public void setAttrID(String attrID) {
        this.mAttrID = attrID;
    }

    public String getAttrValue() {
        return mAttrValue;
    }

    public void setAttrValue(String attrValue) {
        // This only trims and does not re-apply the % rule, so a kLike condition given "ab" holds
        // "ab" until setOper runs.
        this.mAttrValue = this.trimSpaces(attrValue);
    }

    public static String[] getValidOpers() {
        return mOpers;
    }

    public String toString() {
        return new StringBuffer().append(this.mAttrID).append(" ").append(this.mOper).append(" ")
                .append(this.mAttrValue).toString();
    }

    private String trimSpaces(String attr) {
        return (attr == null) ? null : attr.trim();
    }

}
