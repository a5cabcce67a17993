/*
 * Drives a started MainActivity through bridge commands, Back presses, touches and WebViewClient
 * callbacks, then checks the URLs the main WebView and its overlays last loaded, the requested
 * orientation, toasts and the static Global settings. Each test starts from the defaults AppTest
 * sets, so the content root is the Korean folder of the AsomeBlock product, kept in CONTENT. Each
 * command idles the main looper, so work posted to the main thread has run before the asserts. One
 * test runs a local HTTP server to catch the lesson-time report; another registers a Listener with
 * Presentation to read broadcast dictionaries.
 */
package kr.elverex.asomeblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sun.net.httpserver.HttpServer;

import jalritro.Global;
import jalritro.core.Presentation;
import jalritro.web.WebAppInterface;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends AppTest {
    private static final String CONTENT = "file:///android_asset/AsomeBlock/Korean/";

    /**
     * Robolectric records each loadUrl call, so this is the last URL handed to the view, including
     * "javascript:" calls, not a page that rendered.
     */
    private String url(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    @Test
    public void navigationLoadsTheUrlsTheBrowserBuilds() {
        // With the default country "Select", GoLevel loads the Select folder's list page with the
        // level as gcode. GoLogin and GoHome both return to the content root's free.html, and
        // go_url resolves "./lesson.html" against that root.
        command("Code=GoLevel/Level=3");
        assertEquals("file:///android_asset/AsomeBlock/Select/list-Select.html?gcode=3", url(web()));
        command("Code=GoLogin");
        assertEquals(CONTENT + "free.html", url(web()));
        app().go_url("./lesson.html");
        idle();
        assertEquals(CONTENT + "lesson.html", url(web()));
        command("Code=GoHome");
        assertEquals(CONTENT + "free.html", url(web()));

        // With history reported, GoBack and Backward each call goBack once, so two invocations in
        // all.
        shadowOf(web()).setCanGoBack(true);
        command("Code=GoBack");
        command("Code=Backward");
        assertEquals(2, shadowOf(web()).getGoBackInvocations());
    }

    @Test
    public void onlyTheAppsPagesAndTheStudySiteReachTheBridge() {
        assertFalse(web().getSettings().getAllowFileAccessFromFileURLs());
        assertFalse(web().getSettings().getAllowUniversalAccessFromFileURLs());

        WebViewClient client = shadowOf(web()).getWebViewClient();
        // While a page from another origin is current, its SystemMessage shows no toast.
        client.onPageStarted(web(), "http://other.example/", null);
        command("Code=SystemMessage/Msg=Hello");
        assertEquals(0, ShadowToast.shownToastCount());

        // Once the country is Korea, a page under that country's domain and a local content page
        // both reach the bridge, giving two toasts.
        Global.setCountry("Korea");
        client.onPageStarted(web(), Global.getDomainURL() + "main/index.asp", null);
        command("Code=SystemMessage/Msg=Hello");
        client.onPageStarted(web(), CONTENT + "free.html", null);
        command("Code=SystemMessage/Msg=Hello");
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void setCountryKeepsTheCountryWhenTheLanguageIsMissing() {
        // With both pairs, the country and the language change, and home reloads from the English
        // folder.
        command("Code=SetCountry/Country=Korea/Language=English");
        assertEquals("Korea", Global.getCountry());
        assertEquals("file:///android_asset/AsomeBlock/English/free.html", url(web()));

        app().go_url("./lesson.html");
        // Without a Language pair, only the country changes; home reloads in English rather than
        // staying on lesson.html.
        command("Code=SetCountry/Country=China");
        assertEquals("China", Global.getCountry());
        assertEquals("English", Global.getLanguage());
        assertEquals("file:///android_asset/AsomeBlock/English/free.html", url(web()));
    }

    @Test
    public void backStepsBackThenASecondBackFinishes() {
        shadowOf(web()).setCanGoBack(true);
        // While the view reports history, the first Back steps back one page and leaves the
        // activity running.
        activity.onBackPressed();
        idle();
        assertEquals(1, shadowOf(web()).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesAnOpenOverlay() {
        shadowOf(web()).setCanGoBack(true);
        // An open overlay takes the Back ahead of the web history: it closes, goBack is not called
        // and the activity stays.
        command("Code=AsomeBlock");
        activity.onBackPressed();
        idle();
        assertNull(overlay());
        assertEquals(0, shadowOf(web()).getGoBackInvocations());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void blockEditorOpensInLandscapeKeepsItsXmlAndCloses() {
        // The block editor opens as a WebView overlay in landscape, with the language as a query
        // parameter.
        command("Code=AsomeBlock");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        WebView editor = (WebView) overlay();
        assertEquals("file:///android_asset/AsomeBlock/AsomeBlock.html?language=Korean", url(editor));

        WebAppInterface editorApp = (WebAppInterface) shadowOf(editor).getJavascriptInterface("App");
        // The editor's own App bridge stores the XML in the "block" preferences under "xml", and
        // receives the CloseBrowser that removes the overlay and restores portrait.
        editorApp.exportBlocks("<xml><block/></xml>");
        assertEquals("<xml><block/></xml>",
                activity.getSharedPreferences("block", Context.MODE_PRIVATE).getString("xml", null));

        editorApp.run_cmd("Code=CloseBrowser");
        idle();
        assertNull(overlay());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
    }

    @Test
    public void videoHidesTheTerminalUntilClosed() {
        View terminal = activity.findViewById(R.id.layoutTerminal);
        // Video's pairs become video.html's query; the terminal bar stays invisible until
        // CloseBrowser.
        command("Code=Video/level=1/filename=intro.mp4");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        assertEquals(CONTENT + "video.html?level=1&filename=intro.mp4", url((WebView) overlay()));
        assertEquals(View.INVISIBLE, terminal.getVisibility());

        command("Code=CloseBrowser");
        assertNull(overlay());
        assertEquals(View.VISIBLE, terminal.getVisibility());
    }

    @Test
    public void simulationPanelShowsDragsAndHides() {
        View panel = activity.findViewById(R.id.layoutSimulation);
        View caption = activity.findViewById(R.id.captionOfSimulation);
        // Starting from x 40 shows that ShowSimulation puts the panel back at x 0.
        panel.setX(40);
        command("Code=ShowSimulation/Page=led");
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals(0f, panel.getX(), 0);
        assertEquals("file:///android_asset/common/simulation/led/index.html",
                url(activity.findViewById(R.id.webSimulation)));

        // A drag of (+50, +30) on the caption moves the panel by the same amount and keeps it
        // shown.
        touch(caption, MotionEvent.ACTION_DOWN, 100, 100);
        touch(caption, MotionEvent.ACTION_MOVE, 150, 130);
        touch(caption, MotionEvent.ACTION_UP, 150, 130);
        assertEquals(50f, panel.getX(), 0);
        assertEquals(30f, panel.getY(), 0);
        assertEquals(View.VISIBLE, panel.getVisibility());

        // A release 40 px above the press hides the panel instead of moving it.
        touch(caption, MotionEvent.ACTION_DOWN, 150, 130);
        touch(caption, MotionEvent.ACTION_UP, 150, 90);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        command("Code=ShowSimulation/Page=led");
        // A release 50 px left of the press hides it as well.
        touch(caption, MotionEvent.ACTION_DOWN, 100, 100);
        touch(caption, MotionEvent.ACTION_UP, 50, 100);
        assertEquals(View.INVISIBLE, panel.getVisibility());

        command("Code=ShowSimulation/Page=led");
        activity.findViewById(R.id.closeSimulation).performClick();
        assertEquals(View.INVISIBLE, panel.getVisibility());
    }

    @Test
    public void runJsReachesThePanelAndTheMainPage() {
        command("Code=ShowSimulation/Page=led");
        // With the panel shown, the script goes to both the main page and the panel's view as a
        // javascript: URL; a board line with the RunJS marker does the same.
        Presentation.getObj().sp_SystemRunJS("led(1)");
        assertEquals("javascript:led(1)", url(web()));
        assertTrue(url(activity.findViewById(R.id.webSimulation)).endsWith("javascript:led(1)"));

        boardSends("### System.Line.RunJS: led(0)\n");
        assertEquals("javascript:led(0)", url(web()));
        assertTrue(url(activity.findViewById(R.id.webSimulation)).endsWith("javascript:led(0)"));
    }

    @Test
    public void orientationAndKeyboard() {
        command("Code=Landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        command("Code=Portrait");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        app().showKeyboard("text");
        idle();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        assertTrue(shadowOf(imm).isSoftInputVisible());
    }

    /**
     * Finishing the login result page makes the app load a javascript: call to App.login_result;
     * the test then answers that call itself with result.
     */
    private void logIn(String result) {
        WebViewClient client = shadowOf(web()).getWebViewClient();
        client.onPageFinished(web(), "http://localhost/member/ex_login_result.asp");
        assertTrue(url(web()).startsWith("javascript:App.login_result("));
        app().login_result(result);
        idle();
    }

    @Test
    public void loginGoesHomeOrBackToLoginAndLogoutSaysSo() {
        // Status 999 and status 000 both end on free.html, and 000 shows no toast.
        logIn("<body>\nID:kim|status:999|Access Level:3\n</body>");
        assertEquals(CONTENT + "free.html", url(web()));

        logIn("<body>\nID:kim|status:000|Access Level:3\n</body>");
        assertEquals(CONTENT + "free.html", url(web()));
        assertEquals(0, ShadowToast.shownToastCount());

        app().go_url("./lesson.html");
        idle();
        // Logout toasts and goes home even from lesson.html.
        app().logout();
        idle();
        assertEquals("You are logouted.", ShadowToast.getTextOfLatestToast());
        assertEquals(CONTENT + "free.html", url(web()));
    }

    @Test
    public void teacherProductRefusesALevelOtherThanThreeOrSix() {
        // The teacher product refuses level 5 with a toast and loads home from its own folder,
        // whose name has a space.
        Global.setProductName("AsomeBlock Teacher");
        logIn("ID:kim|status:000|Access Level:5");
        assertEquals("User authority level is not sufficient for this version.\nTry student version for this ID.",
                ShadowToast.getTextOfLatestToast());
        assertEquals("file:///android_asset/AsomeBlock Teacher/Korean/free.html", url(web()));
    }

    @Test
    public void lessonTimeIsReportedOnceWhenTheLessonPageIsLeft() throws Exception {
        // Port 0 lets the system choose a free port; each request's path and query go into
        // requests.
        BlockingQueue<String> requests = new LinkedBlockingQueue<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            // The current country's host now points at this server, so the report lands here.
            Global.setHost(Global.getCountry(), "http://localhost:" + server.getAddress().getPort());
            logIn("ID:kim|status:000|Access Level:3");

            WebViewClient client = shadowOf(web()).getWebViewClient();
            // Finishing lesson page A01.3.html sends nothing. Leaving it for free.html sends one
            // report, with gcode A01 and cno 3 split from the name and both times as 14 digits. A
            // second free.html sends none.
            client.onPageFinished(web(), CONTENT + "A01.3.html");
            assertNull(requests.poll(200, TimeUnit.MILLISECONDS));
            client.onPageFinished(web(), CONTENT + "free.html");

            // The short polls wait for a request that must not come; ten seconds leaves room for
            // the one that must.
            String request = requests.poll(10, TimeUnit.SECONDS);
            assertTrue(request, request.matches(
                    "/main/studyroom/ex_stime_update\\.asp\\?userid=kim&gcode=A01&cno=3&strtime=\\d{14}&endtime=\\d{14}"));
            client.onPageFinished(web(), CONTENT + "free.html");
            assertNull(requests.poll(200, TimeUnit.MILLISECONDS));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Presentation hands a broadcast whose Code is Probe to rp_Probe as a JSONObject; received
     * keeps the last one.
     */
    public static class Listener {
        JSONObject received;

        public void rp_Probe(JSONObject dic) {
            received = dic;
        }
    }

    @Test
    public void broadcastTurnsPairsIntoJson() throws Exception {
        Listener listener = new Listener();
        Presentation.getObj().add(listener);
        try {
            // "a=b" yields a:"b", and a bare "c" yields c:"". broadcastJsonStr passes JSON
            // through, so n stays a number.
            Presentation.getObj().broadcast("Code=Probe/a=b/c");
            assertEquals("b", listener.received.getString("a"));
            assertEquals("", listener.received.getString("c"));

            Presentation.getObj().broadcastJsonStr("{\"Code\": \"Probe\", \"n\": 1}");
            assertEquals(1, listener.received.getInt("n"));
        } finally {
            // Presentation is static, so the listener is removed to keep it out of later tests.
            Presentation.getObj().remove(listener);
        }
    }
}
