/*
 * Drives H5Activity under Robolectric through its package-visible surface. Each test builds the
 * activity from intent extras with start. It then inspects the WebView through its Robolectric
 * shadow, the bar views by resource id, and started or finished activities through the activity's
 * shadow. WebView and chrome-client callbacks are called directly in place of real page events,
 * and activity results are fed back with receiveResult. Tests that need an activity build their
 * own, so none of them share state.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import org.cocos2dx.javascript.webview.V8WebChromeClient;
import org.cocos2dx.javascript.webview.V8WebView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import lobby.v99.win.R;

@RunWith(RobolectricTestRunner.class)
public class H5ActivityTest {
    /**
     * Valid http page used as the url extra throughout; tests append next to it to get a second
     * page on the same site.
     */
    static final String URL = "https://example.org/";

    /**
     * Extras come as alternating key and value pairs. A String value goes in as a string extra. An
     * Integer is unboxed so that the int overload of putExtra is picked. Anything else is cast to
     * Boolean, which throws ClassCastException for other types. An odd number of arguments throws
     * ArrayIndexOutOfBoundsException at extras[i + 1]. setup() carries the activity through
     * create, start and resume before it is returned.
     */
    static H5Activity start(Object... extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class);
        for (int i = 0; i < extras.length; i += 2) {
            Object v = extras[i + 1];
            if (v instanceof String) intent.putExtra((String) extras[i], (String) v);
            else if (v instanceof Integer) intent.putExtra((String) extras[i], (int) (Integer) v);
            else intent.putExtra((String) extras[i], (boolean) (Boolean) v);
        }
        return Robolectric.buildActivity(H5Activity.class, intent).setup().get();
    }

    /**
     * Shadow of the activity's WebView, which records loaded URLs and goBack calls instead of
     * rendering anything.
     */
    static ShadowWebView web(H5Activity a) {
        return shadowOf(a.m_webview);
    }

    /**
     * Returns the visibility constant of the view with this id; it throws NullPointerException if
     * the layout has no such view.
     */
    static int visibility(H5Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    @Test
    public void opensHttpPageUnderBar() {
        H5Activity a = start("url", URL);
        assertEquals(URL, web(a).getLastLoadedUrl());
        assertSame(a.findViewById(R.id.fl_webview), a.m_webview.getParent());
        assertEquals(View.VISIBLE, visibility(a, R.id.ga_action_bar));
        // Keep-screen-on is tested as a single bit because the window's flags field carries other
        // flags as well.
        assertTrue((a.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, a.m_webview.getSettings().getMixedContentMode());
        assertFalse(a.isFinishing());
    }

    @Test
    public void refusesMissingOrNonHttpUrl() {
        // No url, a title without a url, and a non-http scheme must each make the activity call
        // finish() during setup.
        assertTrue(start().isFinishing());
        assertTrue(start("title", "x").isFinishing());
        assertTrue(start("url", "ftp://example.org/").isFinishing());
    }

    @Test
    public void orientationFromExtra() {
        // No extra and 1 both give sensor portrait, so portrait is the default. 2 gives sensor
        // landscape, and 7, which is neither, gives plain sensor.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, start("url", URL).getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, start("url", URL, "orientation", 1).getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, start("url", URL, "orientation", 2).getRequestedOrientation());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR, start("url", URL, "orientation", 7).getRequestedOrientation());
    }

    @Test
    public void barOptions() {
        // showNavigate false must remove the whole bar with GONE, not just make it INVISIBLE.
        assertEquals(View.GONE, visibility(start("url", URL, "showNavigate", false), R.id.ga_action_bar));

        // These ARGB literals are negative ints because the alpha byte sets the sign bit, but they
        // still box to Integer, so start stores them as int extras. The bar background is then
        // expected to be a ColorDrawable of exactly that colour.
        H5Activity a = start("url", URL, "title", "News", "showBackButton", false, "showFullButton", false,
                "navigateColor", 0xFF112233, "titleColor", 0xFFFFEE00);
        TextView title = a.findViewById(R.id.txt_title);
        assertEquals("News", title.getText().toString());
        assertEquals(0xFFFFEE00, title.getCurrentTextColor());
        assertEquals(0xFF112233, ((ColorDrawable) a.findViewById(R.id.ga_action_bar).getBackground()).getColor());
        assertEquals(View.GONE, visibility(a, R.id.bt_back));
        assertEquals(View.GONE, visibility(a, R.id.bt_hide));

        // Without the two flags both buttons are visible, so each defaults to shown.
        a = start("url", URL);
        assertEquals(View.VISIBLE, visibility(a, R.id.bt_back));
        assertEquals(View.VISIBLE, visibility(a, R.id.bt_hide));
    }

    @Test
    public void barButtons() {
        H5Activity a = start("url", URL);
        // Hiding the bar reveals bt_show as the way to get it back. Clicking bt_show restores the
        // bar and hides itself again, and bt_back finishes the activity.
        a.findViewById(R.id.bt_hide).performClick();
        assertEquals(View.GONE, visibility(a, R.id.ga_action_bar));
        assertEquals(View.VISIBLE, visibility(a, R.id.bt_show));
        a.findViewById(R.id.bt_show).performClick();
        assertEquals(View.VISIBLE, visibility(a, R.id.ga_action_bar));
        assertEquals(View.GONE, visibility(a, R.id.bt_show));
        a.findViewById(R.id.bt_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backKeyGoesBackInHistory() {
        H5Activity a = start("url", URL);
        // The shadow starts with canGoBack false, so a back press must not call goBack then. Once
        // history exists, one back press makes exactly one goBack call.
        a.onBackPressed();
        assertEquals(0, web(a).getGoBackInvocations());
        web(a).setCanGoBack(true);
        a.onBackPressed();
        assertEquals(1, web(a).getGoBackInvocations());
    }

    @Test
    public void linksStayOpenOutsideOrClose() {
        H5Activity a = start("url", URL);
        WebView view = a.m_webview;
        // Returning false means the WebView loads http links itself, and no outside activity is
        // started.
        assertFalse(view.getWebViewClient().shouldOverrideUrlLoading(view, "http://example.org/next"));
        assertNull(shadowOf(a).getNextStartedActivity());

        // Non-http links are handed to the system as an ACTION_VIEW intent and claimed by
        // returning true, while the activity stays open.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "tel:123"));
        // getNextStartedActivity removes the intent it returns, so the null check on the close
        // link below only sees what that link started.
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse("tel:123"), out.getData());
        assertFalse(a.isFinishing());

        // The ryweb close link is claimed, starts nothing and finishes the activity.
        assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, "ryweb://param:close"));
        assertNull(shadowOf(a).getNextStartedActivity());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageWindows() {
        H5Activity a = start("url", URL);
        WebView view = a.m_webview;
        // onCreateWindow receives no URL argument, so the test plants an anchor hit-test result
        // that carries the target. The activity is expected to open that target with ACTION_VIEW.
        web(a).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, URL + "next"));
        view.getWebChromeClient().onCreateWindow(view, false, true, null);
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals(Uri.parse(URL + "next"), out.getData());
        // Closing the page's window finishes the whole activity.
        view.getWebChromeClient().onCloseWindow(view);
        assertTrue(a.isFinishing());
    }

    /**
     * Adapts a list into a ValueCallback that appends every delivered value, null included, so
     * deliveries can be checked by index.
     */
    static <T> ValueCallback<T> into(List<T> got) {
        return got::add;
    }

    @Test
    public void fileUpload() {
        H5Activity a = start("url", URL);
        WebView view = a.m_webview;
        List<Uri[]> got = new ArrayList<>();
        // FileChooserParams is passed as null, so the chooser has to be built without it.
        view.getWebChromeClient().onShowFileChooser(view, into(got), null);
        // peek leaves the entry in place so that getNextStartedActivityForResult can still read
        // the request code. The wrapped GET_CONTENT intent sits in EXTRA_INTENT, as it does for a
        // chooser made with Intent.createChooser.
        Intent chooser = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(H5Activity.RESULT_CODE_FILE_CHOOSER, shadowOf(a).getNextStartedActivityForResult().requestCode);
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());

        // A multi-select result arrives as ClipData, and both items must reach the callback as one
        // array in clip order, img/1 then img/2.
        Intent data = new Intent();
        ClipData clip = ClipData.newRawUri("", Uri.parse("content://img/1"));
        clip.addItem(new ClipData.Item(Uri.parse("content://img/2")));
        data.setClipData(clip);
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, data);
        assertArrayEquals(new Uri[]{Uri.parse("content://img/1"), Uri.parse("content://img/2")}, got.get(0));

        view.getWebChromeClient().onShowFileChooser(view, into(got), null);
        // A cancelled result still answers the pending callback, with null, which lands as the
        // second list entry.
        shadowOf(a).receiveResult(chooser, Activity.RESULT_CANCELED, null);
        assertNull(got.get(1));

        // openFileChooser is the single-Uri path, and its result is read from the intent's data
        // rather than from ClipData.
        List<Uri> one = new ArrayList<>();
        ((V8WebChromeClient) view.getWebChromeClient()).openFileChooser(into(one));
        shadowOf(a).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://img/3")));
        assertEquals(List.of(Uri.parse("content://img/3")), one);
    }

    @Test
    public void callJsRunsScriptInPage() {
        V8WebView view = (V8WebView) start("url", URL).m_webview;
        // A script without the javascript: prefix has it added, one that has it is loaded as
        // given, and an empty script loads nothing, leaving the last URL unchanged.
        view.callJS("alert(1)");
        assertEquals("javascript:alert(1)", shadowOf(view).getLastLoadedUrl());
        view.callJS("javascript:alert(2)");
        assertEquals("javascript:alert(2)", shadowOf(view).getLastLoadedUrl());
        view.callJS("");
        assertEquals("javascript:alert(2)", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void batteryChangesReachListener() {
        V8WebView view = (V8WebView) start("url", URL).m_webview;
        // Level 114 on scale 200 is expected to arrive as 114 * 100 / 200 = 57 percent, and the
        // charging status as true.
        Intent battery = new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 114).putExtra(BatteryManager.EXTRA_SCALE, 200)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING);
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        // Broadcasts are delivered on the main looper, so it is idled before anything is checked.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // With no listener name set, the broadcast must load no script, so the last URL is still
        // the page.
        assertEquals(URL, shadowOf(view).getLastLoadedUrl());

        // The listener name becomes the called function, with the arguments percent and charging.
        view.setBatteryListener("onBattery");
        RuntimeEnvironment.getApplication().sendBroadcast(battery);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("javascript:onBattery(57, true)", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void deviceIdValidity() {
        // isValidDeviceId must reject null, an empty string and an all-zero identifier, and accept
        // an ordinary UUID-shaped one.
        assertFalse(GlobalEnv.isValidDeviceId(null));
        assertFalse(GlobalEnv.isValidDeviceId(""));
        assertFalse(GlobalEnv.isValidDeviceId("00000000-0000-0000-0000-000000000000"));
        assertTrue(GlobalEnv.isValidDeviceId("38400000-8cf0-11bd-b23e-10b96e40000d"));
    }
}
