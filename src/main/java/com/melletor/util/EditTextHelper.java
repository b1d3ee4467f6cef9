package com.melletor.util;

/**
 * Helper for EditText. Supplies the MaxLength of the target EditText at runtime.
 */
public class EditTextHelper {
	/**
	 * This is implemented in native code, and the limit is read on every call.
	 */
	public static native int GetTargetEditBoxMaxTextLength();
}
