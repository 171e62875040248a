/*
 * Declares an empty class with no fields or methods.
 */
package com.my.decode;

public class MixerManage {
}
