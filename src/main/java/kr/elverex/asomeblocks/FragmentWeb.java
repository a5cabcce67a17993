/*
 * Hosts the main WebView, driven by an AsomeBrowser that opens the home, login and level pages.
 * The fragment registers with Presentation in onStart and removes itself in onStop. Each onStart
 * sends the view back to the home page. Its rp_ handlers take JSON messages that navigate, step
 * back in history, change country and language, or run a script in the loaded page.
 */
package kr.elverex.asomeblocks;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import jalritro.Global;
import jalritro.core.Presentation;
import jalritro.web.AsomeBrowser;

import org.json.JSONException;
import org.json.JSONObject;

public class FragmentWeb extends Fragment {
    private WebView webView;
    private AsomeBrowser asomeBrowser;

    // View
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);

        webView = view.findViewById(R.id.web);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        asomeBrowser = new AsomeBrowser(getActivity(), webView);
        return  view;
    }

    public void onStart() {
        super.onStart();
        Presentation.getObj().add(this);

        asomeBrowser.go_home();
    }

    @Override
    public void onStop() {
        super.onStop();
        Presentation.getObj().remove(this);
    }

    /**
     * Returns null until onCreateView has run.
     */
    public WebView getWebView() {
        return webView;
    }


    public void rp_SystemRunJS(JSONObject dic){
        try {
            String js = dic.getString("Value");
            // A javascript: URL runs the script inside the page already loaded instead of
            // navigating away from it.
            webView.loadUrl(String.format("javascript:%s", js));
        }catch(Exception e){
            Log.e("rp_SystemRunJS", e.getMessage());
        }
    }

    public void rp_SetCountry(JSONObject dic){
        try {
            Global.setCountry(dic.getString("Country"));
            Global.setLanguage(dic.getString("Language"));
        }catch(JSONException e){
            Log.e("rp_SetCountry", e.getMessage());
        }
        // This runs even when a key is missing. Global then keeps its old language, and its old
        // country too if Country was the missing key.
        asomeBrowser.go_login();
    }

    public void rp_GoLogin(JSONObject m) {
        asomeBrowser.go_login();
    }

    public void rp_GoHome(JSONObject m) {
        asomeBrowser.go_home();
    }

    public void rp_GoLevel(JSONObject dic) {
        try {
            String level = dic.getString("Level");
            asomeBrowser.go_level(level);
        }catch(Exception e){
            Log.e("rp_GoLevel", e.getMessage());
        }
    }

    public void rp_GoBack(JSONObject dic){
        try {
            webView.goBack();
        }catch(Exception e){
            Log.e("rp_GoBack", e.getMessage());
        }
    }

    /**
     * Does the same as rp_GoBack, under a second message name.
     */
    public void rp_Backward(JSONObject dic){
        try {
            webView.goBack();
        }catch(Exception e){
            Log.e("rp_Backward", e.getMessage());
        }
    }
}
