/*
 * Builds H5Activity from system properties and reports its resulting state on standard output. It
 * makes no assertions, so it passes whenever setup and printing run without throwing. Any property
 * that is absent leaves its extra out, which lets the activity apply its own default or refusal;
 * with no url, the activity finishes, as refusesMissingOrNonHttpUrl checks.
 */
package org.cocos2dx.javascript;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import lobby.v99.win.R;

/** The start: opens H5Activity as a caller would, with -Durl, -Dtitle and -Dorientation as its extras, and prints what came of it. */
@RunWith(RobolectricTestRunner.class)
public class H5Start {

    @Test
    public void start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), H5Activity.class);
        if (System.getProperty("url") != null) intent.putExtra("url", System.getProperty("url"));
        if (System.getProperty("title") != null) intent.putExtra("title", System.getProperty("title"));
        // A non-numeric orientation property throws NumberFormatException here, before the
        // activity is built.
        if (System.getProperty("orientation") != null) intent.putExtra("orientation", Integer.parseInt(System.getProperty("orientation")));
        H5Activity a = Robolectric.buildActivity(H5Activity.class, intent).setup().get();

        System.out.println("loaded url:  " + shadowOf(a.m_webview).getLastLoadedUrl());
        System.out.println("title shown: " + ((TextView) a.findViewById(R.id.txt_title)).getText());
        // shown is true only for VISIBLE, so both GONE and INVISIBLE print as false.
        System.out.println("bar shown:   " + shown(a, R.id.ga_action_bar) + "; buttons shown: back " + shown(a, R.id.bt_back)
                + ", hide " + shown(a, R.id.bt_hide) + ", show " + shown(a, R.id.bt_show));
        // Any orientation other than the three sensor modes is printed as its raw constant.
        int o = a.getRequestedOrientation();
        System.out.println("orientation: " + (o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT ? "portrait"
                : o == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE ? "landscape"
                : o == ActivityInfo.SCREEN_ORIENTATION_SENSOR ? "sensor" : String.valueOf(o)));
        System.out.println("finished:    " + a.isFinishing());
    }

    static boolean shown(H5Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }
}
