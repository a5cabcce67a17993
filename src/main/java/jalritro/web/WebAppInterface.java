/*
 * Bridge object that page JavaScript calls by name. Each @JavascriptInterface method forwards its
 * single argument to one listener set by the hosting code; logout forwards only a notice. A call
 * is dropped when the current page is not trusted or when no listener is set, so a call never
 * reaches a null listener. AsomeBrowser sets all listeners before exposing the object and updates
 * trust at each page start.
 */
package jalritro.web;

import android.content.Context;
import android.webkit.JavascriptInterface;

import ryulib.listeners.OnNotifyListener;
import ryulib.listeners.OnStringListener;

//===========================================================================
public class WebAppInterface {
	private OnStringListener onShowKeyboard = null;
	private OnStringListener onHtml = null;
	private OnStringListener onLoginResult = null;
	private OnNotifyListener onLogout = null;
	private OnStringListener onURL = null;
	private OnStringListener onCommand = null;
	private OnStringListener onRunText = null;
	private OnStringListener onRunCode = null;
	private OnStringListener onVideo = null;
	private OnStringListener onExportBlocks = null;
	// Set by AsomeBrowser as each page starts; the calls of a page that is not trusted do nothing.
	private volatile boolean trusted = true;

	Context mContext;

	/** Instantiate the interface and set the context */
	WebAppInterface(Context c) {
		mContext = c;
	}

	@JavascriptInterface
	public void showKeyboard(String type) {
		if (trusted && onShowKeyboard != null)
			onShowKeyboard.onString(this, type);
	}

	@JavascriptInterface
	public void html(String code) {
		if (trusted && onHtml != null) onHtml.onString(this, code);
	}

	/**
	 * Receives the login page's HTML injected by AsomeBrowser.onPageFinished; a trusted page may
	 * also call it directly.
	 */
	@JavascriptInterface
	public void login_result(String result) {
		if (trusted && onLoginResult != null) onLoginResult.onString(this, result);
	}

	@JavascriptInterface
	public void logout() {
		if (trusted && onLogout != null) onLogout.onNotify(this);
	}

	@JavascriptInterface
	public void go_url(String url) {
		if (trusted && onURL != null) onURL.onString(this, url);
	}
	
	@JavascriptInterface
	public void run_cmd(String run_cmd) {
		if (trusted && onCommand != null) onCommand.onString(this, run_cmd);
	}
	
	@JavascriptInterface
	public void run_text(String text) {
		if (trusted && onRunText != null) onRunText.onString(this, text);
	}
	
	@JavascriptInterface
	public void run_code(String code) {
		if (trusted && onRunCode != null) onRunCode.onString(this, code);
	}
	
	@JavascriptInterface
	public void video(String fileName) {
		if (trusted && onVideo != null) onVideo.onString(this, fileName);
	}
	
	@JavascriptInterface
	public void exportBlocks(String xml) {
		if (trusted && onExportBlocks != null) onExportBlocks.onString(this, xml);
	}

	//-------------------------------------------------------------------------
	public void setTrusted(boolean trusted) {
		// Written from WebViewClient callbacks and read by bridge calls on another thread, which
		// is why the field is volatile. It starts true, so calls made before the first
		// onPageStarted are accepted.
		this.trusted = trusted;
	}

	/**
	 * Each setter replaces the previous listener, and passing null turns the matching bridge call
	 * into a no-op.
	 */
	public void setOnLoginResult(OnStringListener onLoginResult) {
		this.onLoginResult = onLoginResult;
	}

	public void setOnLogout(OnNotifyListener onLogout) {
		this.onLogout = onLogout;
	}
	
	public void setOnShowKeyboard(OnStringListener onShowKeyboard) {
		this.onShowKeyboard = onShowKeyboard;
	}
	public void setOnHtml(OnStringListener OnHtml) {
		onHtml = OnHtml;
	}

	//-------------------------------------------------------------------------
	public void setOnURL(OnStringListener onURL) {
		this.onURL = onURL;
	}
	
	public void setOnCommand(OnStringListener onCommand) {
		this.onCommand = onCommand;
	}
	
	public void setOnRunText(OnStringListener onRunText) {
		this.onRunText = onRunText;
	}
	
	public void setOnRunCode(OnStringListener onRunCode) {
		this.onRunCode = onRunCode;
	}
	
	public void setOnVideo(OnStringListener onVideo) {
		this.onVideo = onVideo;
	}

	public void setOnExportBlocks(OnStringListener onExportBlocks) {
		this.onExportBlocks = onExportBlocks;
	}

	//-------------------------------------------------------------------------
}
