/*
 * Declares an empty public class with no fields or methods.
 */
package com.my.lrc;

public class LrcParser {
}
