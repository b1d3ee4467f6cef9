/*
 * Drives the game app under Robolectric from launch onward and checks each feature by what it
 * leaves behind: calls recorded under the "native" log tag, started intents, files on external
 * storage, scheduled alarms, posted notifications and request bodies caught by a local dump
 * server. Most tests reach MainActivity through startGame, so the main activity runs with the
 * intent, extras and flags the launcher built. waitFor lets work on other threads finish while the
 * main looper keeps draining. The expansion-file tests write zip archives into the obb folder with
 * zip and then call the unpacking helpers.
 */
package com.melletor.allm3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;

import com.melletor.util.KunLunSdkInterface;
import com.melletor.util.OBBManager;
import com.melletor.util.QDBHelper;
import com.ngds.pad.PadInfo;
import com.ngds.pad.PadServiceBinder;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatFs;

import server.DumpServer;

/** The game app's start, launcher, main activity, quit, notifications and expansion files, each from the game's start. */
@RunWith(RobolectricTestRunner.class)
public class GameAppTest {

    /**
     * Keeps only the message text of entries logged under the "native" tag, in logging order, so
     * tests can check both which calls reached native code and their sequence; the list is a
     * snapshot taken when this is called.
     */
    static List<String> nativeLog() {
        return ShadowLog.getLogsForTag("native").stream().map(l -> l.msg).collect(Collectors.toList());
    }

    /**
     * Polls up to 400 times with 25 ms sleeps, about 10 seconds in all, and idles the main looper
     * after each sleep so callbacks posted from background threads can run; the final assert fails
     * the test if the condition still does not hold, rather than letting it continue on stale
     * state.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Starts the game as a real launch does: the launcher is set up, StartMainGame records its
     * intent on the launcher's shadow, and MainActivity is built from that very intent, so its
     * extras and flags carry over; the controller is returned so tests can drive later lifecycle
     * steps.
     */
    static ActivityController<MainActivity> startGame() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherActivity.StartMainGame(launcher);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
    }

    /**
     * Resolves a path against the external storage root, where the launcher's download folder and
     * the obb and resource folders are checked.
     */
    static File external(String path) {
        return new File(Environment.getExternalStorageDirectory(), path);
    }

    @Test
    public void appStartUploadsDumpFilesThenDeletesThemAndTheLeftoverApk() throws Exception {
        // onCreate is called directly on the application object so that app start runs after the
        // dump folder and both leftover apk copies are already in place.
        AllM3 app = (AllM3) RuntimeEnvironment.getApplication();
        File dumps = app.getDir("dump", Context.MODE_PRIVATE);
        File dump = new File(dumps, "crash1.dmp");
        Files.write(dump.toPath(), "minidump-bytes".getBytes());
        // A file without the dump extension, used to show that only crash1.dmp is uploaded and
        // deleted while other files in the folder stay.
        File notes = new File(dumps, "notes.txt");
        notes.createNewFile();
        // Leftover apk copies in two places, the external download folder and the app's private
        // files; app start must remove both.
        File apk = external("download/allm3.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        File download = app.getFileStreamPath("allm3.apk");
        download.createNewFile();
        // The server is stopped in finally so that a failed wait does not leave port 80 bound for
        // later tests.
        DumpServer server = new DumpServer(80);
        try {
            app.onCreate();
            // Deletion of the dump file marks that the upload step has run.
            waitFor(() -> !dump.exists());
        } finally {
            server.stop();
        }
        // Exactly one upload, carrying the game version, OS version, model and id fields plus a
        // file part named after the dump and holding its bytes.
        assertEquals(1, server.uploads.size());
        String body = server.uploads.get(0);
        for (String part : new String[] {"gameversion", "1.0.1", "osversion", Build.VERSION.RELEASE, "model",
                Build.MODEL, "uuid", "ID110113", "filename=\"crash1.dmp\"", "minidump-bytes"}) {
            assertTrue(part, body.contains(part));
        }
        // The success message is matched whole, trailing count included.
        assertTrue(GameStartTest.logged("dump", "send dump success kept 1"));
        assertTrue(notes.exists());
        assertFalse(apk.exists());
        assertFalse(download.exists());
    }

    @Test
    public void launcherTellsNativeSecondStartAdTypeAndGivesStorageLibPathAndRawRanges() {
        // Static fields keep their values across activity instances within a test, so both are
        // reset before launches are counted.
        LauncherActivity.iLaunchTimer = 0;
        LauncherActivity.requestPermissionTime = 0;
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // The first launch, without extras, does not report -1; the second, carrying a "from"
        // extra, does, and init then reports 0.
        assertFalse(nativeLog().contains("onSdkInitCompleted(-1)"));
        Intent start = new Intent(Intent.ACTION_MAIN).putExtra("from", "icon");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, start).setup().get();
        assertTrue(nativeLog().contains("onSdkInitCompleted(-1)"));
        launcher.init();
        assertTrue(nativeLog().contains("onSdkInitCompleted(0)"));

        // The "from" extra is passed on to MainActivity, and CLEAR_TOP is set on that launch
        // intent.
        LauncherActivity.StartMainGame(launcher);
        Intent main = shadowOf(launcher).getNextStartedActivity();
        assertEquals("icon", main.getStringExtra("from"));
        assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        // registerStats takes total, free and available blocks; the size reported is available
        // blocks times BLOCK_SIZE, so 40 blocks give 40 × BLOCK_SIZE, not the 50 free ones.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100, 50, 40);
        assertEquals(40f * ShadowStatFs.BLOCK_SIZE, LauncherActivity.GetExternalStorageSize(), 0);
        // The last permission request asks for read and then write external storage, in that
        // order.
        assertEquals(List.of(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                android.Manifest.permission.WRITE_EXTERNAL_STORAGE),
                List.of(shadowOf(launcher).getLastRequestedPermission().requestedPermissions));
        // The same rule on the data directory: 20 available blocks out of 30 free.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 30, 20);
        assertEquals(20f * ShadowStatFs.BLOCK_SIZE, LauncherActivity.GetDataSize(), 0);
        // The lib path is the app data folder, the parent of files, with "/lib/" appended,
        // trailing slash included.
        assertEquals(launcher.getFilesDir().getParent() + "/lib/", LauncherActivity.GetLibPath());

        // Lengths are compared with exact values, while offsets only have to be positive.
        assertEquals(24, launcher.GetResLength());
        assertEquals(23, launcher.GetBasePatchLength());
        assertEquals(32, launcher.GetBaseResourceLength());
        assertTrue(launcher.GetResOffset() > 0 && launcher.GetBasePatchOffset() > 0
                && launcher.GetBaseResourceOffset() > 0);
    }

    @Test
    public void launcherUpdateDownloadsTheApkAndOpensTheInstaller() throws Exception {
        LauncherActivity.requestPermissionTime = 1;
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // 3000 zero bytes served from a loopback port chosen by the system; the port is read back
        // to build the URL.
        byte[] apk = new byte[3000];
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/allm3.apk", exchange -> {
            exchange.sendResponseHeaders(200, apk.length);
            exchange.getResponseBody().write(apk);
            exchange.close();
        });
        http.start();
        String url = "http://localhost:" + http.getAddress().getPort() + "/allm3.apk";
        try {
            // With zero available blocks on the data directory the download is refused and the
            // download size becomes -98.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 0, 0);
            LauncherActivity.PrepareGameResource(url, launcher);
            waitFor(() -> launcher.GetDownloadSize() == -98);
            // With room again the same URL downloads fully; waiting for both the 3000-byte size
            // and a started activity keeps the file checks below from running before the installer
            // intent is sent.
            ShadowStatFs.registerStats(Environment.getDataDirectory(), 100, 100, 100);
            LauncherActivity.PrepareGameResource(url, launcher);
            waitFor(() -> launcher.GetDownloadSize() == 3000 && shadowOf(launcher).peekNextStartedActivity() != null);
        } finally {
            http.stop(0);
        }
        // kept in the app's own files, which the installer may read and other apps can't replace
        File file = launcher.getFileStreamPath("allm3.apk");
        // Nothing is written to the external download folder; the copy lives in the app's own
        // files.
        assertFalse(external("download/allm3.apk").exists());
        // The apk must be readable by others but not writable by them.
        assertTrue(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_READ));
        assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
        assertEquals(3000, launcher.GetTotalSize());
        assertEquals(3000, launcher.GetDownloadSize());
        assertEquals(3000, file.length());
        // The installer is opened with ACTION_VIEW on the file Uri and the package-archive MIME
        // type.
        Intent installer = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        assertEquals(Uri.fromFile(file), installer.getData());
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // A third request, made after the server has stopped, ends with -99, a different code from
        // the -98 of the storage case.
        LauncherActivity.PrepareGameResource(url, launcher);
        waitFor(() -> launcher.GetDownloadSize() == -99);

        // MainActivity's PrepareGameResource takes a local apk path and opens the installer on it
        // directly, with no download.
        MainActivity main = startGame().get();
        MainActivity.PrepareGameResource(file.getPath(), main);
        assertEquals(Uri.fromFile(file), shadowOf(main).getNextStartedActivity().getData());
    }

    @Test
    public void mainActivityRunsFmodPadListenerNavBarBrightnessAndRoleInfo() {
        ActivityController<MainActivity> game = startGame();
        MainActivity main = game.get();
        // The package check returns -1 in this test build.
        assertEquals(-1, KunLunSdkInterface.CheckOfficialPackage());
        // The server id set here appears as areaId in the JSON logged for a levelUp role report.
        KunLunSdkInterface.SetKunlunServerId("7");
        main.submitRoleInfo("5", "hero", "3", "900", "1", "s7", "levelUp");
        assertTrue(ShadowLog.getLogsForTag("DHLog").stream().anyMatch(
                l -> l.msg.startsWith("setGameUserInfo LEVEL_UP") && l.msg.contains("\"areaId\":\"7\"")));

        // Pad state 1 reaches native as InputConnectedEvent once the main looper runs; while the
        // activity is paused, state 0 sends no InputDisconnectedEvent.
        PadInfo pad = new PadInfo();
        PadServiceBinder.getInstance(main).onPadState(pad, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(nativeLog().contains("InputConnectedEvent()"));
        game.pause();
        PadServiceBinder.getInstance(main).onPadState(pad, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(nativeLog().contains("InputDisconnectedEvent()"));
        game.resume();

        // UI flags are cleared; regaining focus hides the navigation bar after a delay: still 0 at
        // 1400 ms, set by 1500 ms.
        View decor = main.getWindow().getDecorView();
        decor.setSystemUiVisibility(0);
        main.onWindowFocusChanged(true);
        ShadowLooper.idleMainLooper(1400, TimeUnit.MILLISECONDS);
        assertEquals(0, decor.getSystemUiVisibility());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue((decor.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0);

        // Brightness 40 in automatic mode (1) is kept in the static defaults after pause, stop and
        // restart, while the system settings are switched to manual mode (0) at brightness 100.
        ContentResolver settings = main.getContentResolver();
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS, 40);
        Settings.System.putInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, 1);
        game.pause().stop().restart();
        assertEquals(40, MainActivity.defaultBrightness);
        assertEquals(1, MainActivity.defaultScreenMode);
        assertEquals(100, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS, -1));
        assertEquals(0, Settings.System.getInt(settings, Settings.System.SCREEN_BRIGHTNESS_MODE, -1));

        // Destroy logs "close" under the FMOD tag and kills the app's own process, which
        // ShadowProcess records instead of carrying out.
        game.start().resume().pause().stop().destroy();
        assertTrue(GameStartTest.logged("FMOD", "close"));
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backKeyReachesNativeAndTheExitDialogsYesQuits() {
        MainActivity main = startGame().get();
        // onKeyDown returns false for back, and the last two native calls are onBackKeyDown then
        // fireKeyDown, in that order.
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        List<String> log = nativeLog();
        assertEquals(List.of("onBackKeyDown()", "fireKeyDown()"), log.subList(log.size() - 2, log.size()));

        // The negative button leaves the activity running; on a second dialog the positive button
        // finishes it and kills the process once the looper runs.
        KunLunSdkInterface.OnKeyBackDown();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Exit Game?", shadowOf(dialog).getTitle());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(main.isFinishing());
        KunLunSdkInterface.OnKeyBackDown();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(main.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void browserPackageNamePhotoSavingFacebookAndAchievements() throws IOException {
        MainActivity main = startGame().get();
        // OpenBrowser returns true and starts an intent whose data is the given URL.
        assertTrue(KunLunSdkInterface.OpenBrowser("https://example.com/news"));
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.parse("https://example.com/news"), browser.getData());
        // The package name is passed to native through onLoginStatusChanged with code -1.
        KunLunSdkInterface.OrderPackageName();
        assertTrue(nativeLog().contains("onLoginStatusChanged(-1, us.ixnovio.k3000000029.c3101000001)"));

        // A small real JPEG is written to the cache so that the saved copy can be compared by
        // length.
        File shot = new File(main.getCacheDir(), "shot.jpg");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        KunLunSdkInterface.OnSavePhontClick(shot.getPath());
        // The photo is copied as the only file in the external folder named in the code, and an
        // insert into external images is recorded; native gets -5 with one message, and a missing
        // source file gives -5 with a different one.
        File[] album = external("梦三国").listFiles();
        assertEquals(1, album.length);
        assertEquals(shot.length(), album[0].length());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                shadowOf(main.getContentResolver()).getInsertStatements().get(0).getUri());
        assertTrue(nativeLog().contains("onLoginStatusChanged(-5, 保存成功)"));
        KunLunSdkInterface.OnSavePhontClick(new File(main.getCacheDir(), "missing.jpg").getPath());
        assertTrue(nativeLog().contains("onLoginStatusChanged(-5, 保存失败)"));

        KunLunSdkInterface.OnCheckFacebookLoginInfo();
        List<String> log = nativeLog();
        // The check reports 112 and then 102 as the last two native callbacks.
        assertEquals(List.of("onFaceBookCallback(112)", "onFaceBookCallback(102)"), log.subList(log.size() - 2, log.size()));
        KunLunSdkInterface.OnDisplayAchievement();
        assertTrue(GameStartTest.logged("GoogleLog", "ShowAchievement"));
        // Achievement number 2 maps to the id shown in the logged message.
        KunLunSdkInterface.UnlockAchievement(2);
        assertTrue(GameStartTest.logged("GoogleLog", "UnlockAchievement googole id=achievement_ten_victories"));
    }

    @Test
    public void localNotificationsSetAlarmsThatNotifyOnlyInTheBackgroundAndAreCleared() throws Exception {
        MainActivity main = startGame().get();
        AlarmManager alarms = main.getSystemService(AlarmManager.class);
        NotificationManager notifications = main.getSystemService(NotificationManager.class);
        long now = System.currentTimeMillis();
        // Arguments as used here: title, text, delay in seconds, daily time in seconds, repeat
        // flag and notification id. The one-shot for 60 s fires near now + 65 s, so 5 s is added;
        // the daily one repeats every 86,400,000 ms and fires at hour 9, since 3600 s is hour 1,
        // plus 8.
        MainActivity.addLocalNotification("Energy", "Your energy is full", 60, 0, (byte) 0, 7);
        MainActivity.addLocalNotification("Daily", "Daily quest", 0, 3600, (byte) 1, 8);
        List<ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(2, scheduled.size());
        ScheduledAlarm once = scheduled.stream().filter(a -> a.getIntervalMs() == 0).findFirst().get();
        ScheduledAlarm daily = scheduled.stream().filter(a -> a.getIntervalMs() == 86400000L).findFirst().get();
        assertEquals(now + 65000, once.getTriggerAtMs(), 1000);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(daily.getTriggerAtMs());
        assertEquals(9, at.get(Calendar.HOUR_OF_DAY));

        // A single process entry for this app lets the receiver tell foreground from background:
        // the daily alarm fired while FOREGROUND shows nothing, and the one-shot fired after the
        // change to CACHED posts notification 7 with its title and text.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                main.getPackageName(), Process.myPid(), null);
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf(main.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(process));
        daily.operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(0, shadowOf(notifications).size());
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        once.operation.send();
        ShadowLooper.idleMainLooper();
        Notification shown = shadowOf(notifications).getNotification(7);
        assertEquals("Energy", shown.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Your energy is full", shown.extras.getString(Notification.EXTRA_TEXT));

        // Clearing cancels both alarms set above and removes the notification that was shown.
        MainActivity.clearLocalNotifications();
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    @Test
    public void dailyHourIsWholeHoursPlusEightAndMovesToTomorrowOncePassed() {
        startGame();
        AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
        // The default zone is changed for each case and restored in finally so later tests keep
        // the real zone.
        TimeZone zone = TimeZone.getDefault();
        long hour = 3600000L, day = 24 * hour;
        // {local time now, alertDayTime in seconds, days ahead}; 5400 s drops its minutes: hour 1 + 8
        long[][] cases = {{8 * hour + 59 * 60000 + 59000, 5400, 0}, {9 * hour, 3600, 0}, {9 * hour + 1000, 3600, 1},
                {23 * hour, 0, 1}};
        try {
            for (long[] c : cases) {
                long now = System.currentTimeMillis();
                // Picks a zone offset that makes local time now equal c[0]: the difference modulo
                // a day, moved into the range −12 h to +12 h so it fits a zone offset. Example:
                // UTC now 10:00 and c[0] 09:00 give floorMod 23 h, which is over 12 h, so the
                // offset becomes −1 h.
                long offset = Math.floorMod(c[0] - now, day);
                offset -= offset > 12 * hour ? day : 0;
                TimeZone.setDefault(new SimpleTimeZone((int) offset, "game"));
                MainActivity.addLocalNotification("Daily", "Daily quest", 0, c[1], (byte) 1, 9);
                // Local midnight, shifted back to UTC by subtracting the offset. Case 1: 08:59:59
                // with 5400 s gives hour 1 + 8 = 9, still ahead, so today; case 2 at exactly 09:00
                // stays today; case 3 at 09:00:01 has passed 09:00, so tomorrow; case 4 at 23:00
                // with 0 s targets 08:00, already passed, so tomorrow.
                long localDay = now + offset - Math.floorMod(now + offset, day);
                long expected = localDay + c[2] * day + (c[1] / 3600 + 8) * hour - offset;
                // The 999 ms tolerance covers the clock moving between reading now and scheduling.
                assertEquals(expected, shadowOf(alarms).getNextScheduledAlarm().getTriggerAtMs(), 999);
                // Cleared so that the next case sees only its own alarm.
                MainActivity.clearLocalNotifications();
            }
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /**
     * Each entry, directory names included, gets its own name as content, so an unpacked file can
     * be checked by reading it back.
     */
    static void zip(File file, String... entries) throws IOException {
        // Missing parent folders are created before the stream is opened.
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes());
            }
        }
    }

    @Test
    public void obbUnpacksIntoTheResourceFolderAndThePathsPointAtIt() throws IOException {
        // External storage is marked mounted before the game starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startGame().get();
        String pkg = main.getPackageName();
        File resource = external("Android/data/" + pkg + "/files/resource");
        // With no obb present, the check creates no resource folder.
        OBBManager.checkObbData(main);
        assertFalse(resource.exists());

        // The file is named main.<version>.<package>.obb with version 1, matching
        // GetApkVersionCode below.
        File obb = external("Android/obb/" + pkg + "/main.1." + pkg + ".obb");
        zip(obb, "base_resource.vfs", "ui/atlas.txt");
        OBBManager.checkObbData(main);
        assertEquals("ui/atlas.txt", new String(Files.readAllBytes(new File(resource, "ui/atlas.txt").toPath())));
        assertEquals(obb.getPath(), QDBHelper.GetObbDataPath());
        assertEquals(1, QDBHelper.GetApkVersionCode());

        // Removing the base resource file makes the helper unpack again and return true.
        new File(resource, "base_resource.vfs").delete();
        assertTrue(ObbHelpers.CheckObbAndCreatResFile(main));
        assertTrue(new File(resource, "base_resource.vfs").isFile());

        // The data path is the private "data" folder; the patcher path is the external resource
        // folder the obb unpacks into.
        assertEquals(main.getDir("data", Context.MODE_PRIVATE).getAbsolutePath(), main.GetDataPath());
        assertEquals(main.getExternalFilesDir("resource").getAbsolutePath(), main.GetPatcherPath());
        // getBitmapByte output starts with FF D8, the JPEG start-of-image marker.
        byte[] jpeg = main.qdbHelper.getBitmapByte(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
    }

    @Test
    public void obbDirectoryEntriesBecomeFoldersForTheFilesInThem() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startGame().get();
        String pkg = main.getPackageName();
        File resource = external("Android/data/" + pkg + "/files/resource");
        // A "ui/" directory entry comes before the file inside it.
        zip(external("Android/obb/" + pkg + "/main.1." + pkg + ".obb"), "ui/", "ui/atlas.txt", "base_resource.vfs");
        assertTrue(ObbHelpers.CheckObbAndCreatResFile(main));
        assertTrue(new File(resource, "ui/atlas.txt").isFile());
        // The file goes first because File.delete cannot remove a folder that is not empty;
        // checkObbData must then recreate the folder for the file.
        new File(resource, "ui/atlas.txt").delete();
        new File(resource, "ui").delete();
        OBBManager.checkObbData(main);
        assertTrue(new File(resource, "ui/atlas.txt").isFile());
    }

    @Test
    public void aResourceFileCutShortByABrokenObbIsNotTakenAsDelivered() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startGame().get();
        String pkg = main.getPackageName();
        File obb = external("Android/obb/" + pkg + "/main.1." + pkg + ".obb");
        obb.getParentFile().mkdirs();
        // 200,000 random bytes barely compress, so cutting the archive in half truncates the
        // entry's data itself.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(obb))) {
            out.putNextEntry(new ZipEntry("base_resource.vfs"));
            byte[] data = new byte[200000];
            new Random(1).nextBytes(data);
            out.write(data);
        }
        // an obb whose download stopped halfway
        Files.write(obb.toPath(), Arrays.copyOf(Files.readAllBytes(obb.toPath()), (int) obb.length() / 2));
        // The check fails and leaves no partial base_resource.vfs behind.
        assertFalse(ObbHelpers.CheckObbAndCreatResFile(main));
        assertFalse(external("Android/data/" + pkg + "/files/resource/base_resource.vfs").exists());
    }

    @Test
    public void obbPathNeedsTheMainFileOfThisVersionAndEntriesThatLeaveTheFolderAreSkipped() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startGame().get();
        String pkg = main.getPackageName();
        // A main file for version 2 and a patch file for version 1: neither counts, so the path is
        // empty and the check fails.
        zip(external("Android/obb/" + pkg + "/main.2." + pkg + ".obb"), "x");
        zip(external("Android/obb/" + pkg + "/patch.1." + pkg + ".obb"), "x");
        assertEquals("", QDBHelper.GetObbDataPath());
        assertFalse(ObbHelpers.CheckObbAndCreatResFile(main));

        // Entries with "../" would land outside resource, one beside it and one in a sibling
        // folder whose name starts with "resource"; both are skipped while base_resource.vfs
        // unpacks.
        zip(external("Android/obb/" + pkg + "/main.1." + pkg + ".obb"),
                "../escaped.txt", "../resource2/sibling.txt", "base_resource.vfs");
        File files = external("Android/data/" + pkg + "/files");
        assertTrue(ObbHelpers.CheckObbAndCreatResFile(main));
        // Both unpack routes run on the same archive, so skipping is checked in each.
        OBBManager.checkObbData(main);
        assertTrue(new File(files, "resource/base_resource.vfs").isFile());
        assertFalse(new File(files, "escaped.txt").exists());
        assertFalse(new File(files, "resource2").exists());
    }
}
