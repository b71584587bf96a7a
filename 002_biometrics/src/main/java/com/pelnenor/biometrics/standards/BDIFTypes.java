/*
 * Holds no members; the private constructor keeps it from being instantiated.
 */
package com.pelnenor.biometrics.standards;

/**
 * Names the family of biometric data interchange types (BDIF*) among the types that FMCRecord's
 * registration relates to it.
 */
public final class BDIFTypes {

	private BDIFTypes() {
	}

}
