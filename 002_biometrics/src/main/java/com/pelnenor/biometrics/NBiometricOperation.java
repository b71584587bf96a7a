/*
 * Biometric operations as single-bit native values, with the same lookup and NTypeMap registration
 * as the package's other enums.
 */
package com.pelnenor.biometrics;

import com.pelnenor.jna.ptr.HNObjectByReference;
import com.pelnenor.lang.NCore;
import com.pelnenor.lang.NEnum;
import com.pelnenor.lang.NTypeMap;
import com.pelnenor.lang.NTypes;
import com.sun.jna.Native;

import java.util.Map;

/**
 * Operations of a biometric task, one bit each; a task runs them in this order.
 */
public enum NBiometricOperation implements NEnum {

	/**
	 * Values double from one constant to the next, from 0x001 through 0x100, so a set of
	 * operations fits in one int mask.
	 */
	CREATE_TEMPLATE(0x001),
	VERIFY_OFFLINE(0x002),
	VERIFY(0x004),
	IDENTIFY(0x008),
	ENROLL(0x010),
	ENROLL_WITH_DUPLICATE_CHECK(0x020),
	UPDATE(0x040),
	GET(0x080),
	DELETE(0x100);

	private int value;

	private static final Map<Integer,NBiometricOperation> lookup = NTypes.getEnumMap(NBiometricOperation.class);

	private static native int NBiometricOperationTypeOf(HNObjectByReference rhValue);

	static {
		Native.register(NBiometricOperation.class, NBiometrics.NATIVE_LIBRARY);
		NTypeMap.addEnum(new NCore.NativeTypeOf() {
			public int typeOf(HNObjectByReference rhValue) { return NBiometricOperationTypeOf(rhValue); }
		}, NBiometricOperation.class);
	}

	/**
	 * Maps one flag value only; a combined mask such as 0x011 (CREATE_TEMPLATE with ENROLL) is no
	 * constant's value.
	 */
	public static NBiometricOperation get(int value) {
		return NTypes.getEnum(value, lookup);
	}

	private NBiometricOperation(int value) {
		this.value = value;
	}

	@Override
	public int getValue() {
		return value;
	}

}
