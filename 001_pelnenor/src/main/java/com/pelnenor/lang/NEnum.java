/*
 * Implemented by enums whose constants map to native int32 numbers; setProperty sends getValue for
 * them.
 */
package com.pelnenor.lang;

/**
 * An enum whose constants carry the numbers exchanged with the native library.
 */
public interface NEnum {

	int getValue();
}
