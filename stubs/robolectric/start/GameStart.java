// The game's start, the host's part in Robolectric: Android starts LauncherActivity, then the
// native launcher calls LauncherActivity.StartMainGame, which brings up MainActivity and the DH
// SDK. Prints what native, FMOD and the DH SDK received.
// Run: mvn -q test -Dtest=GameStart -Dsurefire.failIfNoSpecifiedTests=false
package start;

import static org.robolectric.Shadows.shadowOf;

import com.melletor.allm3.LauncherActivity;
import com.melletor.allm3.MainActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameStart {
    @Test
    public void start() throws Exception {
        server.DHServer.start(); // the DH server stand-in that the SDK signs in and orders at
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherActivity.StartMainGame(launcher);
        Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        ShadowLog.getLogs().stream()
                .filter(log -> Arrays.asList("native", "FMOD", "DHLog", "allm3").contains(log.tag))
                .forEach(log -> System.out.println(log.tag + ": " + log.msg));
    }
}
