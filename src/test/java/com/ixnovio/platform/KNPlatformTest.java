/*
 * Checks KNPlatform start-up and how the login, charge and other hosts follow region, server mode
 * and a testers' server-mode file. startPlatform writes or deletes that file, clears the static
 * manager by reflection so getInstance builds a new platform, and runs onCreate on a fresh
 * activity; the file must be written first because init reads it. Host checks read the static
 * Constants fields that initHost fills, so each value holds only until the next initHost.
 */
package com.ixnovio.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.view.View;

import com.ixnovio.platform.KNInitConfiguration.KNPlatformRegion;
import com.ixnovio.platform.KNInitConfiguration.KNPlatformServerMode;
import com.ixnovio.platform.helper.Constants;
import com.ixnovio.platform.helper.PreferenceUtils;
import com.ixnovio.platform.helper.ReadServerModeUtil;
import com.ixnovio.platform.login.VariableManager;
import com.ixnovio.platform.login.sso.ISsoService;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class KNPlatformTest {

    /** Writes the testers' server-mode file (null: none) into the app's own storage, where ReadServerModeUtil reads it. */
    public static void serverMode(String mode) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), ReadServerModeUtil.SERVER_MODE_FILE);
        // Deleting first means null leaves no file; a missing file is ignored.
        file.delete();
        if (mode != null) {
            try (FileWriter out = new FileWriter(file)) {
                out.write(mode);
            }
        }
    }

    /** A new platform, as at the app's first start, on a new root activity. */
    public static Activity startPlatform(String mode) throws Exception {
        serverMode(mode);
        // Clears the private static manager so the next getInstance starts over.
        Field manager = KNPlatform.class.getDeclaredField("manager");
        manager.setAccessible(true);
        manager.set(null, null);
        Activity root = Robolectric.buildActivity(Activity.class).setup().get();
        KNPlatform.getInstance().onCreate(root);
        return root;
    }

    @Test
    public void onCreateInitsFromTheK9ResourcesWithHostsAndDeviceInfo() throws Exception {
        Activity root = startPlatform("preview");
        KNPlatform platform = KNPlatform.getInstance();

        assertTrue(platform.isInit());
        assertTrue(platform.isUS());
        // The "preview" file turns the US config to SANDBOX with http sbpre hosts.
        assertEquals(KNPlatformServerMode.SANDBOX, platform.getConfiguration().getServerMode());
        assertEquals("http://sbpre.lg.us.sdkhost.example", Constants.PF_LOGIN_DOMAIN);
        assertEquals("http://sbpre.pf.us.sdkhost.example", Constants.PF_DOMAIN);
        assertEquals("2001", KNInitConfiguration.twitterPid);
        assertEquals("3000000029", VariableManager.getInstance().getAppId());
        assertEquals("3101000001", platform.getChcode());
        assertTrue(platform.isGooglePlayMarket());
        assertNotNull(platform.getDeviceId());
        assertNotNull(platform.getMacAddress());
        assertEquals("us", PreferenceUtils.loadString(root, "region", ""));
        assertEquals("sandbox", PreferenceUtils.loadStringOutGame(root, "server_mode", ""));
        // onCreate started the ISsoService service.
        assertEquals(ISsoService.class.getName(), shadowOf(root).getNextStartedService().getComponent().getClassName());

        platform.onStart();
        assertEquals(View.GONE, platform.getFrameBound().getVisibility());
        platform.onResume(root);
        // The first resume logs activateApp with the Facebook app id resource.
        assertEquals("activateApp(k9-facebook-appid)", ShadowLog.getLogsForTag("AppEventsLogger").get(0).msg);
        platform.onPause();
        platform.onStop();
        platform.onDestory();
    }

    /**
     * initHost writes static Constants, so this returns what the call just set, and other domains
     * read after it come from the same call.
     */
    private static String loginHost(KNPlatformRegion region, KNPlatformServerMode mode, String file) throws IOException {
        serverMode(file);
        KNInitConfiguration config = new KNInitConfiguration();
        config.setRegion(region);
        config.setServerMode(mode);
        config.initHost();
        return Constants.PF_LOGIN_DOMAIN;
    }

    @Test
    public void hostsFollowRegionAndServerModeAndTheFileOverridesTheMode() throws Exception {
        startPlatform(null);
        // TC production without a file gives https production hosts and twitterPid 1001.
        assertEquals("https://lg.tc.sdkhost.example", loginHost(KNPlatformRegion.TC, KNPlatformServerMode.PRODUCTION, null));
        assertEquals("1001", KNInitConfiguration.twitterPid);
        assertEquals("https://openpf.tc.sdkhost.example", Constants.OPEN_PF_DOMAIN);
        assertEquals("https://sb.lg.jp.sdkhost.example", loginHost(KNPlatformRegion.JP, KNPlatformServerMode.SANDBOX, null));
        assertEquals("https://sb.charge.jp.sdkhost.example", Constants.CHARGE_DOMAIN);
        // The file's mode wins over the configured one: preview and sandbox override PRODUCTION,
        // production overrides SANDBOX.
        assertEquals("http://sbpre.lg.kr.sdkhost.example", loginHost(KNPlatformRegion.KR, KNPlatformServerMode.PRODUCTION, "preview"));
        assertEquals("https://sb.lg.us.sdkhost.example", loginHost(KNPlatformRegion.US, KNPlatformServerMode.PRODUCTION, "sandbox"));
        assertEquals("https://lg.cn.sdkhost.example", loginHost(KNPlatformRegion.CN, KNPlatformServerMode.SANDBOX, "production"));
        // A file in external storage is written, then the app's own file removed; the production
        // host that follows shows only the app's file is read.
        try (FileWriter out = new FileWriter(new File(Environment.getExternalStorageDirectory(), ReadServerModeUtil.SERVER_MODE_FILE))) {
            out.write("preview");
        }
        assertEquals("https://lg.us.sdkhost.example", loginHost(KNPlatformRegion.US, KNPlatformServerMode.PRODUCTION, null));
    }
}
