/*
 * A command-line tool that encrypts its first argument with SabaPropertyEncryption and prints the
 * result inside the brace markers, ready to set as a property value. Any further arguments are
 * ignored.
 */
package com.garrinix.security;

public class SabaEncryption {
    
    public static final String mStartValue = "{";
    
    public static final String mEndValue = "}";
    
    public static void main( String[] args ) throws Exception {
        if ( args.length == 0 ) {
            System.out.println("Usage: SabaEncryption <input_token>");
            System.out.println("Where token is a string that would be encrypted");
            return;
        }
        
        String encryptedValue = SabaEncryption.mStartValue;
        // getBytes turns the token into bytes using the platform default charset.
        encryptedValue += SabaPropertyEncryption.encrypt(args[0].getBytes());
        encryptedValue += SabaEncryption.mEndValue;
        
        System.out.println("Encrypted Value : "+encryptedValue);
        System.out.println("Note: The encrypted token is everything including { and } characters. " +
                "While setting the property value, please set the entire token including { and } characters.");
    }

}
