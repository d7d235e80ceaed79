/*
 * A reusable condition definition holding an ID, the finder attribute it tests, a label, an
 * operator and that operator's label. getCondition adds a runtime value to these to build a
 * SabaCondition, where the wildcard rule is applied. toString leaves out the operator label.
 */
package com.garrinix.saba3.db;

public class SabaConditionTemplate {
	private String mId = null;

	private String mLabel = null;

	private String mFinderAttrId = null;

	private String mOperator = null;
	
	private String mOperatorLabel = "";

	public SabaConditionTemplate(String id, String finderAttrId, String label, String operator, String operatorLabel) {
		mId = id;
		mFinderAttrId = finderAttrId;
		mLabel = label;
		mOperator = operator;
		mOperatorLabel = operatorLabel;
	}

	public String getId() {
		return mId;
	}

	public String getFinderAttrId() {
		return mFinderAttrId;
	}

	public String getOperator() {
		return mOperator;
	}
	
	public String getOperatorLabel() {
		return mOperatorLabel;
	}

	/**
	 * @return Returns the label.
	 */
	public String getLabel() {
		return mLabel;
	}

	public SabaCondition getCondition(String attrValue) {
		// Example: with operator kLike, the value " ab" yields a condition holding "ab%".
		return new SabaCondition(mFinderAttrId, mOperator, attrValue);
	}

	public String toString() {
		return new StringBuffer().append(mId).append(" ").append("").append(
				mFinderAttrId).append(" ").append(mOperator).append(" ").append(
				mLabel).append(" ").toString();
	}
}
