/*
 * Shows one page in a WebView overlay. The caller picks the page with setVideo or setAsomeBlock
 * before the fragment is added, and onStart loads it. Pinch zoom is on, the on-screen zoom buttons
 * are hidden, and an AsomeBrowser is bound to the WebView.
 */
package kr.elverex.asomeblocks;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import jalritro.Global;
import jalritro.web.AsomeBrowser;

public class FragmentBrowser extends Fragment {
    private WebView webView;
    private AsomeBrowser asomeBrowser;
    /**
     * Pending page to load. setVideo or setAsomeBlock sets it, and onStart loads and then clears
     * it.
     */
    private String url = "";
    private WebChromeClient webChromeClient;


    public void setVideo(String level, String filename){
        // Example: level "2" and filename "a.mp4" give <content
        // path>video.html?level=2&filename=a.mp4.
        this.url = Global.getContentPath() + "video.html?level=%s&filename=%s";
        url = String.format(url, level, filename);
        Log.i("setVideo", url);
    }

    public void setAsomeBlock(){
        this.url = "file:///android_asset/AsomeBlock/AsomeBlock.html?language=" + "%s";
        url = String.format(url, Global.getLanguage());
        Log.i("setAsomeBlock", url);
    }

    // View
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_browser, container, false);

        webView = view.findViewById(R.id.web);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDisplayZoomControls(false);

        asomeBrowser = new AsomeBrowser(getActivity(), webView);
        return  view;
    }

    public void onStart() {
        super.onStart();

        // The URL is cleared after loading, so a later onStart, such as one after returning from
        // the background, does not reload the page.
        if(url != ""){
            webView.loadUrl(url);
            url = "";
        }
    }

}
