package kr.elverex.asomeblocks;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jalritro.Global;
import jalritro.core.Presentation;
import jalritro.web.WebAppInterface;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import ryulib.usbserial.SerialPort;

/**
 * Starts MainActivity as Android does, and drives it as its pages and its board do. The app's
 * settings are static, so each test starts from the defaults.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @Before
    public void startApp() {
        Global.setCountry("Select");
        Global.setLanguage("Korean");
        Global.setProductName("AsomeBlock");
        Global.setBoardType("Zet");
        Global.setBoardVersion("");
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        controller.pause().stop().destroy();
        Presentation.getObj().remove(activity);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The main page's WebView. */
    protected WebView web() {
        return activity.findViewById(R.id.web);
    }

    /** The bridge that the main page calls as App. */
    protected WebAppInterface app() {
        return (WebAppInterface) shadowOf(web()).getJavascriptInterface("App");
    }

    /** A page's App.run_cmd. */
    protected void command(String command) {
        app().run_cmd(command);
        idle();
    }

    /** The overlay over the main page, or null. */
    protected View overlay() {
        ViewGroup container = activity.findViewById(R.id.fragmentWeb);
        return container.getChildCount() > 1 ? container.getChildAt(1) : null;
    }

    protected static void touch(View view, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    protected static SerialPort board() {
        return SerialPort.getLast();
    }

    /** The board sends text to the app. */
    protected static void boardSends(String text) {
        board().receive(text);
        idle();
    }
}
