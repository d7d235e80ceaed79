package com.garrinix.util;

/**
 * Masquerade class
 */
public class SabaURLDecoder extends BaseURLDecoder
{

}
