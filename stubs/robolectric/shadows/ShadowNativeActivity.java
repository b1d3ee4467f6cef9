// Robolectric shadow of android.app.NativeActivity (the device's side of a NativeActivity):
// NativeActivity.onCreate needs a dex class loader, so this onCreate loads the library that the
// activity's android.app.lib_name meta-data names ("main" by default) and runs Activity.onCreate.
package shadows;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.NativeActivity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

@Implements(NativeActivity.class)
public class ShadowNativeActivity extends ShadowActivity {

    @Implementation
    protected void onCreate(Bundle savedInstanceState) throws PackageManager.NameNotFoundException {
        ActivityInfo info = realActivity.getPackageManager().getActivityInfo(
                realActivity.getComponentName(), PackageManager.GET_META_DATA);
        String lib = info.metaData == null ? null : info.metaData.getString(NativeActivity.META_DATA_LIB_NAME);
        System.loadLibrary(lib == null ? "main" : lib);
        reflector(ActivityReflector.class, realActivity).onCreate(savedInstanceState);
    }

    @ForType(Activity.class)
    interface ActivityReflector {
        @Direct
        void onCreate(Bundle savedInstanceState);
    }
}
