/*
 * Builds the terminal bar and the floating simulation window, keeps the screen on in portrait, and
 * reacts to JSON messages in its rp_ methods. The handlers send commands to the board through
 * Serial, switch orientation, show toasts and a confirm dialog, and add a FragmentBrowser or
 * FragmentBlockCoding overlay to the fragmentWeb container. currentFragment records which overlay
 * is open, and onBackPressed uses it to decide what Back does. Serial link events switch the
 * terminal bar between its connected and disconnected look.
 */
package kr.elverex.asomeblocks;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.Toast;

import jalritro.Global;
import jalritro.core.Core;
import jalritro.core.Presentation;
import jalritro.core.Serial;
import jalritro.core.UpdateControl;
import jalritro.model.GenStudy;

import org.json.JSONException;
import org.json.JSONObject;

import ryulib.AssetUtils;
import ryulib.BackButtonCloser;
import ryulib.LocalValues;
import ryulib.Screen;

/**
 * Host activity. It stays registered with Presentation from onCreate to onDestroy, and it drives
 * the serial link, screen orientation and the overlay browser.
 */
public class MainActivity extends AppCompatActivity {
    private TerminalFragmentControl terminalFragmentControl;
    private SimulationFragmentControl simulationFragmentControl;
    private BackButtonCloser backButtonCloser;
    /**
     * rp_SerialConnected and rp_AsomeCodeReboot set this flag, and the next rp_AsomeBoardStarted
     * clears it. So only the first board start after a connect or a reboot request stops Serial
     * and writes turnoff_pins().
     */
    private boolean isFirstTimeAfterBoot = false;
    private InputMethodManager imm;

    /**
     * The overlay now in fragmentWeb, or null when there is none. onBackPressed compares it by
     * reference with fragmentBrowser and fragmentBlockCoding.
     */
    private Fragment currentFragment = null;
    private FragmentBrowser fragmentBrowser = null;
    private FragmentBlockCoding fragmentBlockCoding = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        LocalValues.setContext(this);
        AssetUtils.setContext(this);
        Screen.setContext(this);

        Global.initialize();

        Core.initialize(this);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Fragment control
        terminalFragmentControl = new TerminalFragmentControl(this);
        // Both controls find their views with findViewById, so they are created only after
        // setContentView has inflated the layout.
        simulationFragmentControl = new SimulationFragmentControl(this);
        backButtonCloser = new BackButtonCloser(this);

        // The activity registers last, after every field its rp_ handlers use has been set.
        Presentation.getObj().add(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sent on every resume, not only the first one.
        Presentation.getObj().sp_MainActivityIsReady();
    }

    @Override
    public void onBackPressed() {
        // With no overlay open, Back goes to the web content and to BackButtonCloser. With the
        // browser or block-coding overlay open, Back only sends sp_CloseBrowser or
        // sp_CloseBlockCoding.
        if (currentFragment == null) {
            Presentation.getObj().sp_Backward();
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            backButtonCloser.pressed();
        } else if (currentFragment == fragmentBrowser) {
            Presentation.getObj().sp_CloseBrowser();
        } else if (currentFragment == fragmentBlockCoding) {
            Presentation.getObj().sp_CloseBlockCoding();
        }
    }

    @Override
    protected void onDestroy() {
        GenStudy.getObj().UrlChanged("");
        Presentation.getObj().remove(this);
        super.onDestroy();
    }

    public void rp_SystemMessage(JSONObject dic) {
        try {
            String message = dic.getString("Msg");
            Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Log.e("rp_SystemMessage", e.getMessage());
        }
    }

    public void rp_AsomeBoardStarted(JSONObject m) {
        if (!isFirstTimeAfterBoot)
            return;

        isFirstTimeAfterBoot = false;

        Serial.getObj().stop();
        Serial.getObj().writeln("turnoff_pins()");
    }

    public void rp_ShowKeyboard(JSONObject m) {
        // Searches the whole activity hierarchy for R.id.web and gets the first match. FragmentWeb
        // and FragmentBrowser both inflate a view with this id.
        WebView wv = findViewById(R.id.web);
        imm.showSoftInput(wv, 0);
    }

    public void rp_Portrait(JSONObject dic) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void rp_Landscape(JSONObject dic) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    public void rp_GoHome(JSONObject dic) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void rp_GoBack(JSONObject dic) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // AsomeCode
    public void rp_AsomeCodeConnect(JSONObject dic) {
        Serial.getObj().connect();
    }

    public void rp_AsomeCodeReboot(JSONObject dic){
        // The flag is set before the reset line is written, so the board start that follows the
        // reboot runs the cleanup in rp_AsomeBoardStarted.
        isFirstTimeAfterBoot = true;
        Serial.getObj().writeln("import machine; machine.reset()");
    }

    public void rp_Stop(JSONObject dic) {
        Serial.getObj().stop();
    }

    public void rp_UploadAs(JSONObject dic) {
        try {
            Serial.getObj().uploadAs(dic.getString("Filename"), dic.getString("As"));
        }catch(Exception e){
            Log.e("rp_UploadAs", e.getMessage());
        }
    }

    public void rp_Input(JSONObject dic) {
        try {
            String input = dic.getString("Text");
            Serial.getObj().writeln(input);
        }catch(Exception e){
            Log.e("rp_Input", e.getMessage());
        }
    }

    public void rp_SerialConnected(JSONObject dic) {
        isFirstTimeAfterBoot = true;
        // Only the bar's colour and icon change here. Whether the bar is opened is left as it was.
        terminalFragmentControl.setConnected(true);
        Toast.makeText(getApplicationContext(), "AsomeBoard is connected!" , Toast.LENGTH_LONG).show();
    }

    public void rp_SerialDisconnected(JSONObject dic) {
        terminalFragmentControl.setConnected(false);
        Toast.makeText(getApplicationContext(), "AsomeBoard is Disconnected!" , Toast.LENGTH_LONG).show();
    }

    public void rp_SerialError(JSONObject dic) {
        // The bar is marked disconnected before Msg is read. If Msg is missing, the stack trace is
        // printed and no toast is shown.
        terminalFragmentControl.setConnected(false);

        try {
            String errorMessage = dic.getString("Msg");
            Toast.makeText(getApplicationContext(), errorMessage , Toast.LENGTH_LONG).show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void rp_AsomeBlock(JSONObject m) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        fragmentBrowser = new FragmentBrowser();
        // The URL is set before the fragment is added because FragmentBrowser loads it in onStart,
        // which runs after the commit.
        fragmentBrowser.setAsomeBlock();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentWeb, fragmentBrowser);
        transaction.commit();
        currentFragment = fragmentBrowser;
    }

    public void rp_Video(JSONObject dic) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // Unlike rp_AsomeBlock, this hides the terminal bar. rp_CloseBrowser shows the bar again
        // after either overlay.
        terminalFragmentControl.hide();

        fragmentBrowser = new FragmentBrowser();
        // If level or filename is missing, the fragment is still added but has no URL, so its
        // onStart loads nothing.
        try {
            fragmentBrowser.setVideo(dic.getString("level"), dic.getString("filename"));
        }catch(Exception e){
            Log.e("rp_Video", e.getMessage());
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentWeb, fragmentBrowser);
        transaction.commit();
        currentFragment = fragmentBrowser;
    }

    /**
     * Removes the FragmentBrowser created last. With currentFragment set to null, Back returns to
     * its default branch.
     */
    public void rp_CloseBrowser(JSONObject dic) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(fragmentBrowser);
        transaction.commit();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        terminalFragmentControl.show();
        currentFragment = null;
    }

    /**
     * Opens the block-coding screen over the main view in landscape, with the block set of the
     * asset blockcodes/<Filename>.
     */
    public void rp_BlockCoding(JSONObject dic) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        fragmentBlockCoding = new FragmentBlockCoding();
        // If Filename is missing or the asset read throws, setJson is never called and the
        // fragment is added without a block set.
        try {
            fragmentBlockCoding.setJson(AssetUtils.loadString("blockcodes/" + dic.getString("Filename")));
        }catch(Exception e){
            Log.e("rp_BlockCoding", e.getMessage());
        }

        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(R.id.fragmentWeb, fragmentBlockCoding);
        transaction.commit();
        currentFragment = fragmentBlockCoding;
    }

    public void rp_CloseBlockCoding(JSONObject dic) {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.remove(fragmentBlockCoding);
        transaction.commit();

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        currentFragment = null;
    }

    public void rp_ShowSimulation(JSONObject dic) {
        try {
            // Example: Page "led" gives <common path>simulation/led/index.html, which the floating
            // window opens at its top-left position.
            String path = Global.getCommonPath() + "simulation/" + dic.getString("Page") + "/index.html";
            Log.i("rp_ShowSimulation", path);
            simulationFragmentControl.show(path);
        }catch(Exception e){
            Log.e("rp_ShowSimulation", e.getMessage());
        }
    }

    public void rp_AsomeCodeFormat(JSONObject dic){
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
        alt_bld.setMessage(Html.fromHtml("<font color=RED>Formatting will erase all data on AsomeBoard. To format the disk, click Yes button.</font>"));
        alt_bld.setPositiveButton("Yes",
                new DialogInterface.OnClickListener() {
                    // Runs only on Yes: the format command is written first and the reset line
                    // after it. No closes the dialog without writing anything.
                    public void onClick(DialogInterface dialog, int id) {
                        String cmd = "import os; import flashbdev; os.VfsFat.mkfs(flashbdev.bdev)";
                        Serial.getObj().writeln(cmd);
                        Serial.getObj().writeln("import machine; machine.reset()");
                    }
                });

        alt_bld.setNegativeButton("No", null);
        alt_bld.show();
    }

    public void rp_AsomeCodeUpdate(JSONObject dic){
        UpdateControl.getObj().update();
    }

    public void rp_SystemRunJS(JSONObject dic){
        try {
            String js = String.format("javascript:%s", dic.getString("Value"));
            simulationFragmentControl.loadUrl(js);
        }catch(Exception e){
            Log.e("rp_SystemRunJS", e.getMessage());
        }
    }
}
