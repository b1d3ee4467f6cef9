// The Unity bridge's start, the host's part in Robolectric: Android starts Kick9Unity3dActivity,
// then the Unity engine calls kick9_unity3d_init_method. Prints what Unity and the platform
// received.
// Run: mvn -q test -Dtest=UnityStart -Dsurefire.failIfNoSpecifiedTests=false
package start;

import com.ixnovio.unity3d.Kick9Unity3dActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class UnityStart {
    @Test
    public void start() {
        Kick9Unity3dActivity activity = Robolectric.buildActivity(Kick9Unity3dActivity.class).setup().get();
        activity.kick9_unity3d_init_method("{\"appid\":\"3000000029\",\"appkey\":\"k9-appkey\",\"region\":\"us\",\"servertype\":\"sandbox\"}");
        ShadowLog.getLogs().stream()
                .filter(log -> Arrays.asList("Unity", "Kick9Unity3dActivity", "KNPlatform", "ltp-msg").contains(log.tag))
                .forEach(log -> System.out.println(log.tag + ": " + log.msg));
    }
}
