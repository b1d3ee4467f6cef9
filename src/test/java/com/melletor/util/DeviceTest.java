/*
 * Checks, under Robolectric, that gamepad, network, battery, text editor, permission and QR-scan
 * input reach the game after it is started through its launcher. Most tests begin with startGame
 * so MainActivity exists, then drive Android callbacks or helpers and idle the main looper. Calls
 * meant for native code are read back from the "native" log tag through nativeLog. Network tests
 * swap the active NetworkInfo through setNetwork and network before asking for the status. The QR
 * test feeds camera preview frames built by frameWith and polls until the scan reports completion.
 */
package com.melletor.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melletor.allm3.LauncherActivity;
import com.melletor.allm3.MainActivity;
import com.ngds.pad.PadInfo;
import com.ngds.pad.PadKeyEvent;
import com.ngds.pad.PadServiceBinder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import us.ixnovio.k3000000029.c3101000001.R;

/** The game app's gamepad, device and QR scan from the game's start, and the tables they rest on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    /**
     * Keeps log order and drops messages of other prefixes, so each assertEquals on its result
     * checks the exact sequence and count of matching native calls, not just that they happened.
     */
    static List<String> nativeLog(String prefix) {
        return ShadowLog.getLogsForTag("native").stream().map(l -> l.msg).filter(m -> m.startsWith(prefix))
                .collect(Collectors.toList());
    }

    /**
     * StartMainGame must have started an activity from the launcher; its intent, read from the
     * shadow, builds MainActivity so whatever it carries reaches the game as on a device.
     */
    static MainActivity startGame() {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        LauncherActivity.StartMainGame(launcher);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(launcher).getNextStartedActivity()).setup().get();
    }

    @Test
    public void padConnectionPressureAndSticksReachNativeAndUnknownKeysAreDropped() {
        MainActivity main = startGame();
        PadServiceBinder device = PadServiceBinder.getInstance(main);
        PadInfo pad = new PadInfo();
        assertFalse(PadEventManager.IsPadConnected());
        // State 1 connects the pad. The looper is idled before the check so anything the state
        // change posted to the main thread has run.
        device.onPadState(pad, 1);
        ShadowLooper.idleMainLooper();
        assertTrue(PadEventManager.IsPadConnected());
        // KEYCODE_A has no entry in the expected log below, so an unknown key must produce no
        // native call.
        main.onKeyDown(KeyEvent.KEYCODE_A, new PadKeyEvent());
        main.onKeyPressure(KeyEvent.KEYCODE_BUTTON_R2, 0.5f, new PadKeyEvent());
        // Only the R2 pressure appears in the expected log, so pressure on the A button must be
        // dropped.
        main.onKeyPressure(KeyEvent.KEYCODE_BUTTON_A, 0.5f, new PadKeyEvent());
        // The expected log shows small axis values zeroed and larger ones kept: 0.05 and -0.09
        // become 0, while -0.6 and 0.1 pass through.
        main.onLeftStick(0.05f, -0.6f, null);
        main.onRightStick(0.1f, -0.09f, null);
        device.onPadState(pad, 0);
        ShadowLooper.idleMainLooper();
        assertFalse(PadEventManager.IsPadConnected());
        // The list also fixes order: connect, R2 pressure, left stick, right stick, then
        // disconnect after state 0.
        assertEquals(List.of("InputConnectedEvent()", "InputKeyPressureEvent(16, 0.5)", "InputLeftStickEvent(0, -0.6)",
                "InputRightStickEvent(0.1, 0)", "InputDisconnectedEvent()"), nativeLog("Input"));
    }

    @Test
    public void padKeyTableGivesEachButtonItsIdAndTriggersHaveNoKeyUp() {
        MainActivity main = startGame();
        // Each row pairs an Android keycode with the pad id that the native key events must carry.
        int[][] table = {
                {KeyEvent.KEYCODE_BUTTON_START, PadKeyType.PAD_KEY_START}, {KeyEvent.KEYCODE_BACK, PadKeyType.PAD_KEY_BACK},
                {KeyEvent.KEYCODE_BUTTON_11, PadKeyType.PAD_KEY_HELP}, {KeyEvent.KEYCODE_BUTTON_12, PadKeyType.PAD_KEY_KEYBOARD},
                {KeyEvent.KEYCODE_DPAD_UP, PadKeyType.PAD_KEY_DPAD_UP}, {KeyEvent.KEYCODE_DPAD_DOWN, PadKeyType.PAD_KEY_DPAD_DOWN},
                {KeyEvent.KEYCODE_DPAD_LEFT, PadKeyType.PAD_KEY_DPAD_LEFT}, {KeyEvent.KEYCODE_DPAD_RIGHT, PadKeyType.PAD_KEY_DPAD_RIGHT},
                {KeyEvent.KEYCODE_BUTTON_A, PadKeyType.PAD_KEY_BUTTON_A}, {KeyEvent.KEYCODE_BUTTON_B, PadKeyType.PAD_KEY_BUTTON_B},
                {KeyEvent.KEYCODE_BUTTON_X, PadKeyType.PAD_KEY_BUTTON_X}, {KeyEvent.KEYCODE_BUTTON_Y, PadKeyType.PAD_KEY_BUTTON_Y},
                {KeyEvent.KEYCODE_BUTTON_L1, PadKeyType.PAD_KEY_BUTTON_L1}, {KeyEvent.KEYCODE_BUTTON_R1, PadKeyType.PAD_KEY_BUTTON_R1},
                {KeyEvent.KEYCODE_BUTTON_L2, PadKeyType.PAD_KEY_BUTTON_L2}, {KeyEvent.KEYCODE_BUTTON_R2, PadKeyType.PAD_KEY_BUTTON_R2},
                {KeyEvent.KEYCODE_BUTTON_THUMBL, PadKeyType.PAD_KEY_BUTTON_THUMBL},
                {KeyEvent.KEYCODE_BUTTON_THUMBR, PadKeyType.PAD_KEY_BUTTON_THUMBR},
        };
        List<String> down = new ArrayList<>();
        List<String> up = new ArrayList<>();
        for (int[] key : table) {
            main.onKeyDown(key[0], new PadKeyEvent());
            main.onKeyUp(key[0], new PadKeyEvent());
            down.add("InputKeyDownEvent(" + key[1] + ")");
            // L2 and R2 are left out of the expected key-ups, so their onKeyUp must send nothing
            // to native code while their key-down still does.
            if (key[1] != PadKeyType.PAD_KEY_BUTTON_L2 && key[1] != PadKeyType.PAD_KEY_BUTTON_R2)
                up.add("InputKeyUpEvent(" + key[1] + ")");
        }
        assertEquals(down, nativeLog("InputKeyDown"));
        assertEquals(up, nativeLog("InputKeyUp"));
    }

    /**
     * A null info leaves no active network, which the status check must report as NotReachable.
     */
    static void setNetwork(NetworkInfo info) {
        ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
        shadowOf(cm).setActiveNetworkInfo(info);
    }

    /**
     * Builds a connected, available NetworkInfo whose type and subtype alone choose the status.
     */
    static NetworkInfo network(int type, int subtype) {
        return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true,
                NetworkInfo.State.CONNECTED);
    }

    @Test
    public void networkStatusBatteryAndTheConnectivityReceiver() {
        MainActivity main = startGame();
        setNetwork(network(ConnectivityManager.TYPE_WIFI, 0));
        // No broadcast is sent between these checks, so getNetworkStatus must read the active
        // network on each call.
        assertEquals(NetworkStatusWatcher.ReachableViaWiFi, NetworkStatusWatcher.getNetworkStatus());
        setNetwork(null);
        assertEquals(NetworkStatusWatcher.NotReachable, NetworkStatusWatcher.getNetworkStatus());
        // The connectivity broadcast must lead to exactly one onNetworkStatusChanged call once the
        // looper has run the receiver.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("onNetworkStatusChanged()"), nativeLog("onNetwork"));

        main.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Level 45 over scale 100 gives 45 / 100 = 0.45, within 1e-6.
        assertEquals(0.45f, PowerConnectionReceiver.getBatteryLevel(), 1e-6);
    }

    @Test
    public void mobileSubtypesMapToTheirCodesAndTheRestToWwan() {
        startGame();
        // Each row pairs a mobile subtype with the status code it must give. UNKNOWN and NR both
        // give 2, the same as any subtype not listed.
        int[][] map = {
                {TelephonyManager.NETWORK_TYPE_GPRS, 3}, {TelephonyManager.NETWORK_TYPE_EDGE, 4},
                {TelephonyManager.NETWORK_TYPE_CDMA, 5}, {TelephonyManager.NETWORK_TYPE_HSDPA, 6},
                {TelephonyManager.NETWORK_TYPE_HSUPA, 7}, {TelephonyManager.NETWORK_TYPE_EVDO_0, 9},
                {TelephonyManager.NETWORK_TYPE_EVDO_A, 10}, {TelephonyManager.NETWORK_TYPE_EVDO_B, 11},
                {TelephonyManager.NETWORK_TYPE_EHRPD, 12}, {TelephonyManager.NETWORK_TYPE_LTE, 13},
                {TelephonyManager.NETWORK_TYPE_1xRTT, 14}, {TelephonyManager.NETWORK_TYPE_IDEN, 15},
                {TelephonyManager.NETWORK_TYPE_UMTS, 16}, {TelephonyManager.NETWORK_TYPE_HSPA, 17},
                {TelephonyManager.NETWORK_TYPE_HSPAP, 18}, {TelephonyManager.NETWORK_TYPE_UNKNOWN, 2},
                {TelephonyManager.NETWORK_TYPE_NR, 2},
        };
        for (int[] m : map) {
            setNetwork(network(ConnectivityManager.TYPE_MOBILE, m[0]));
            // The message names the subtype so a failing row can be found.
            assertEquals("subtype " + m[0], m[1], NetworkStatusWatcher.getNetworkStatus());
        }
        // A connected type that is neither Wi-Fi nor mobile must give ReachableViaWWAN.
        setNetwork(network(ConnectivityManager.TYPE_ETHERNET, 0));
        assertEquals(NetworkStatusWatcher.ReachableViaWWAN, NetworkStatusWatcher.getNetworkStatus());
    }

    @Test
    public void editorBoxSendsCommittedTextAndStoragePermissionsAskWarnAndReask() {
        MainActivity main = startGame();
        NativeEditor.showEditorBox(main);
        ViewGroup content = main.findViewById(android.R.id.content);
        // Assumes showEditorBox added its EditText as the last child of the content view.
        EditText edit = (EditText) content.getChildAt(content.getChildCount() - 1);
        assertTrue(edit.hasFocus());
        // Committing through the input connection acts like the keyboard, and the looper is idled
        // before the native update is expected.
        edit.onCreateInputConnection(new EditorInfo()).commitText("hello", 1);
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("_updateNativeText(hello)"), nativeLog("_update"));
        NativeEditor.hideEditorBox(main);
        assertEquals(View.GONE, edit.getVisibility());

        String[] storage = PermissionHelper.getPermission2Check();
        // No permission is granted, so the check fails and must itself request exactly the storage
        // permissions.
        assertFalse(PermissionHelper.checkPermission(main, storage));
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        // 0 and -1 are PERMISSION_GRANTED and PERMISSION_DENIED. One denial is enough for the
        // denied-message toast.
        PermissionHelper.onRequestPermissionsResult(PermissionHelper.REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS, storage,
                new int[] {0, -1});
        assertEquals(main.getString(R.string.tips_Permission_denied_message), ShadowToast.getTextOfLatestToast());

        PermissionHelper.showMessageOKCancel(main.getString(R.string.tips_Permission));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The count of 2 includes the denial toast above, so the negative button adds exactly one
        // toast.
        assertEquals(2, ShadowToast.shownToastCount());
        PermissionHelper.showMessageOKCancel(main.getString(R.string.tips_Permission));
        // The request is captured before the positive click so assertNotSame proves the click made
        // a new request.
        Object asked = shadowOf(main).getLastRequestedPermission();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertNotSame(asked, shadowOf(main).getLastRequestedPermission());
        assertEquals(Arrays.asList(storage), Arrays.asList(shadowOf(main).getLastRequestedPermission().requestedPermissions));
    }

    /**
     * The frame has width × height luma bytes followed by half as many chroma bytes, as in the
     * NV21 preview layout. For example, 640×480 gives 460800 bytes. All bytes start at 0xFF, which
     * is white.
     */
    static byte[] frameWith(String text, Camera.Size size) throws Exception {
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 0xFF);
        // The 200×200 code is drawn dark (0) into the luma plane at offset (20, 20). The preview
        // must therefore be at least 220 pixels wide and tall, or the index runs past the row or
        // the array.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (code.get(x, y))
                    frame[(y + 20) * size.width + x + 20] = 0;
        return frame;
    }

    @Test
    public void qrScanDecodesPreviewFramesUntilACodeIsFoundThenBeepsStoresAndFinishes() throws Exception {
        MainActivity main = startGame();
        List<Object> played = new ArrayList<>();
        // Records every data source handed to a MediaPlayer, so played counts the beeps.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo();
        });
        assertTrue(QRCode.QRScan_Start());
        Intent scan = shadowOf(main).getNextStartedActivity();
        // Camera permission is granted before the capture activity is built, so setup can open the
        // camera.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, scan).setup().get();
        assertSame(capture, CaptureActivity.instance);
        assertFalse(QRCode.QRScan_IsComplete());
        SurfaceView preview = capture.findViewById(QDBHelper.getRcapture_preview());
        // Robolectric creates no real surface, so surfaceCreated is called by hand to open the
        // preview.
        capture.surfaceCreated(preview.getHolder());
        ShadowLooper.idleMainLooper();
        assertTrue(shadowOf(capture.camera).isPreviewing());

        Camera.Size size = capture.camera.getParameters().getPreviewSize();
        // An all-zero frame comes first; the scan must keep going after a frame without a code.
        shadowOf(capture.camera).invokePreviewCallback(new byte[size.width * size.height * 3 / 2]);
        String text = "https://example.com/gift?code=42";
        shadowOf(capture.camera).invokePreviewCallback(frameWith(text, size));
        // Polls for at most 200 × 25 ms, about 5 s, idling the main looper each round so work
        // posted back to the main thread can run.
        for (int i = 0; i < 200 && !QRCode.QRScan_IsComplete(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(QRCode.QRScan_IsComplete());
        assertTrue(capture.isFinishing());
        assertEquals(1, played.size());
        // The text is ASCII, so its length in characters equals its length in bytes.
        assertEquals(text.length(), QRCode.QRScan_GetDataLength());
        assertEquals((byte) 'h', QRCode.QRScan_GetDataAt(0));
        assertEquals((byte) '2', QRCode.QRScan_GetDataAt(text.length() - 1));
        // Reading at the length, one past the last byte, must give 0 rather than throw.
        assertEquals(0, QRCode.QRScan_GetDataAt(text.length()));
        assertTrue(QRCode.QRScan_Stop());
        assertNull(CaptureActivity.instance);
        // The first Stop clears the instance, so a second Stop has nothing to stop and returns
        // false.
        assertFalse(QRCode.QRScan_Stop());
    }

    @Test
    public void qrDataOfTextBeyondAsciiIsReadWhole() {
        startGame();
        String text = "梦三国 gift 42";
        // getBytes uses the default charset. In UTF-8, the three CJK characters take 3 bytes each,
        // giving 9 + 8 = 17 bytes for 11 characters, so the length must count bytes.
        byte[] bytes = text.getBytes();
        // Setting the static result and flag directly skips the camera and tests only the data
        // reads.
        CaptureActivity.result = text;
        CaptureActivity.hasresult = true;
        assertEquals(bytes.length, QRCode.QRScan_GetDataLength());
        assertEquals(bytes[bytes.length - 1], QRCode.QRScan_GetDataAt(bytes.length - 1));
    }
}
