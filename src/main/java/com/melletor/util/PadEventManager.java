/*
 * Checks for a connected game pad and declares native methods that carry pad connection, key,
 * pressure and stick events to native code.
 */
package com.melletor.util;

import com.ngds.pad.PadInfo;
import com.ngds.pad.PadServiceBinder;
import com.melletor.allm3.MainActivity;

public class PadEventManager {
    
    public static boolean IsPadConnected() 
	{
		PadInfo[] padInfo = PadServiceBinder.getInstance(MainActivity.getMainActivityContext()).getPadList();
		// Any non-null list counts as connected, even an empty one.
		if (padInfo == null) {
			return false;
		}
		return true;
	}
    
    public static native void InputConnectedEvent();
    public static native void InputDisconnectedEvent();
    public static native void InputKeyDownEvent(int key);
    public static native void InputKeyUpEvent(int key);
    public static native void InputKeyPressureEvent(int key, float fPressure);
    public static native void InputLeftStickEvent(float fX, float fY);

    public static native void InputRightStickEvent(float fX, float fY);
}
