package com.garrinix.security.business;

/**
 * A value tagged with a one-byte type, which subclasses turn into bytes and back.
 */
public abstract class EncodedValue {
    private Object mValue;
    private final byte mType;

    public EncodedValue(Object value, byte type) {
        mValue = value;
        mType = type;
    }

    protected EncodedValue(byte type) {
        this(null, type);
    }

    public Object getObject() {
        return mValue;
    }

    /**
     * @return the bytes of the held value
     */
    protected abstract byte[] getObjectBytes();

    /**
     * @return the value the given bytes, as made by getObjectBytes, stand for
     */
    protected abstract Object getObjectFromBytes(byte[] containedValue);

    /**
     * Writes the number big-endian, two's complement, into a field of the given length. Higher
     * bytes that do not fit are dropped, so a field of 8 bytes holds any long.
     */
    protected static byte[] convertToFixedLengthField(long number, int length) {
        byte[] field = new byte[length];
        for (int i = length - 1; i >= 0; i--) {
            field[i] = (byte) number;
            number >>= 8;
        }
        return field;
    }

    /**
     * Reverses convertToFixedLengthField; the top bit of the first byte is the sign.
     */
    protected static long convertToNumber(byte[] field) {
        long number = (field.length > 0 && field[0] < 0) ? -1L : 0L;
        for (int i = 0; i < field.length; i++) {
            number = (number << 8) | (field[i] & 0xFF);
        }
        return number;
    }
}
