/*
 * Has no members; loading the class initializes NBiometricStatus, whose static block registers
 * that enum with NTypeMap.
 */
package com.pelnenor.biometrics;

/**
 * Named among the engine's related types in its type map registration. Loading it loads the status
 * enum, so the status that an engine's async operation gives maps to NBiometricStatus even before
 * any blocking call has loaded that enum.
 */
public final class NBiometricEngineTypes {

	static {
		try {
			// The true flag runs the enum's static initializers, not just loads the class.
			Class.forName(NBiometricStatus.class.getName(), true, NBiometricEngineTypes.class.getClassLoader());
		} catch (ClassNotFoundException e) {
			// A missing class fails this class's initialization.
			throw new ExceptionInInitializerError(e);
		}
	}

	private NBiometricEngineTypes() {
	}

}
