/*
 * Keeps decimals at two fractional digits, always cutting extra digits off instead of rounding
 * them. Each constructor builds a plain BigDecimal, cuts it to scale 2, and passes its string to
 * the superclass. The static getScaledValue overloads apply the same cut to existing values and
 * map null to null. The overridden arithmetic applies the cut again to each result. add, subtract
 * and divide return this unchanged for a null operand.
 */
package com.garrinix.util;

import java.math.BigDecimal;

/***********************************************************************************************************************
 *
 * <p>This Class will Round the Objects set to the standard Roundoff (2 digit) and all the values of the BigDecimal
 * should come from this class.</p>
 **********************************************************************************************************************/
public class SabaBigDecimal extends BigDecimal {
    private static final int DEFAULT_PRECISION = 2;
    /**
     * ROUND_DOWN drops extra digits toward zero, so 1.239 becomes 1.23 and -1.239 becomes -1.23.
     */
    private static final int DEFAULT_ROUNDING_MODE = BigDecimal.ROUND_DOWN;

    public SabaBigDecimal(String val) {
        super((new BigDecimal(val)).setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE).toString());
    }

    public SabaBigDecimal(double val) {
        // Going through Double.toString keeps the short decimal form, so 0.1 becomes 0.10 rather
        // than the long binary expansion of the double.
        super((new BigDecimal(Double.toString(val))).setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE).toString());
    }

    public SabaBigDecimal(float val) {
        super((new BigDecimal(Float.toString(val))).setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE).toString());
    }

    public SabaBigDecimal(long val) {
        super((new BigDecimal((double) val)).setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE).toString());
    }

    public static BigDecimal getScaledValue(BigDecimal val) {
        BigDecimal retVal = null;
        if (val != null) {
            // A value already at scale 2 is returned as the same instance; any other is truncated,
            // so 3.339 becomes 3.33.
            retVal = (val.scale() == DEFAULT_PRECISION) ?
                     val : val.setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE);
        }
        return retVal;
    }

    public static BigDecimal getScaledValue(Float val) {
        return (val == null) ? null : getScaledValue(new BigDecimal(val.toString()));
    }

    public static BigDecimal getScaledValue(Double val) {
        return (val == null) ? null : getScaledValue(new BigDecimal(val.toString()));
    }

    public BigDecimal add(BigDecimal augend) {
        return (augend == null) ? this : super.add(augend).setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE);
    }

    public BigDecimal subtract(BigDecimal subtrahend) {
        return (subtrahend == null) ? this :
               super.subtract(subtrahend).setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE);
    }

    public BigDecimal divide(BigDecimal divisor) {
        // The divisor is truncated to two digits first, so 10.00 divided by 3.339 is computed as
        // 10.00 / 3.33, which gives 3.00.
        return (divisor == null) ? this : super.divide(getScaledValue(divisor), DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE);
    }

    public static BigDecimal divide(BigDecimal dividend, BigDecimal divisor) {
        // Unlike the instance divide, this uses the divisor at its full scale, and a null divisor
        // returns the dividend as given.
        return (divisor == null) ? dividend : dividend.divide(divisor, DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE);
    }

    public BigDecimal multiply(BigDecimal multiplicand) {
        return super.multiply(multiplicand).setScale(DEFAULT_PRECISION, DEFAULT_ROUNDING_MODE);
    }

}
