/*
 * Integer codes for column data types, plus the lengths that go with the sized string types. They
 * are interface constants, so any class that implements IDbTypes can use them unqualified.
 */
package com.garrinix.saba3.db;

public interface IDbTypes {
    /**
     * The type codes run from 1 to 18 with 11 unassigned, and no two share a value.
     */
    int kNumberType = 1;
    int kRealType = 2;
    int kVeryShortStringType = 3;
    int kShortStringType = 4;
    int kMediumStringType = 5;
    int kLongStringType = 6;
    int kVeryLongStringType = 7;
    int kObjectIdType = 8;
    int kBooleanType = 9;
    int kDateType = 10;
    int kTimeType = 12;
    int kHalfKString = 13;
    int kOneKString = 14;
    int kOneAndAHalfKString = 15;
    int kFourKString = 16;
    int kFourAndAQuarterKString = 17;
    int kStringType = 18;
    
    /**
     * Each size pairs with the string type of the same name, e.g. kShortStringType (4) with
     * kShortStringSize 25.
     */
    int kVeryShortStringSize = 10;
    int kShortStringSize = 25;
    int kMediumStringSize = 50;
    int kLongStringSize = 80;
    int kVeryLongStringSize = 255;
    int kObjectIdTypeSize = 20;
    int kHalfKStringSize = 510;
    int kOneKStringSize = 1020;
    int kOneAndAHalfKStringSize = 1530;
    int kFourKStringSize = 4080;
    int kFourAndAQuarterKStringSize = 4335;
    int kTwoKStringSize = 2000;
    int kStringChopSize = 255;
    
    // this code indicates that a string column is raw
    int kRaw = 99;
}
