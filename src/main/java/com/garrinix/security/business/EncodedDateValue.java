package com.garrinix.security.business;

import java.util.Date;

/**
 * Stores a Date as its getTime() millisecond count, so only the instant survives decoding.
 */
public class EncodedDateValue extends EncodedValue {
    /**
     * Use an 8 byte field to hold the time value. This is appropriate for the
     * way Date.getTime() behaves, which returns a long value.
     */
    private final static int kBytesToHoldTime = 8;

    public EncodedDateValue(Date val) {
        super(val, (byte) 3);
    }

    protected EncodedDateValue() {
        super((byte) 3);
    }

    protected byte[] getObjectBytes() {
        Date target = (Date) getObject();
        // A long is 8 bytes, so any getTime() value, including negative pre-1970 times, fits this
        // field.
        return convertToFixedLengthField(target.getTime(), kBytesToHoldTime);
    }

    protected Object getObjectFromBytes(byte[] containedValue) {
        long descaledVersion = convertToNumber(containedValue);
        return new Date(descaledVersion);
    }
}
