/*
 * Runs the app's WebView. It installs itself as the WebViewClient, exposes a WebAppInterface to
 * page scripts as "App", and turns bridge calls into app actions. Most bridge callbacks only queue
 * a command number and its text on messageControl, and the listener set in the constructor carries
 * it out: applying a login result, broadcasting a command, loading a URL, or passing code or text
 * to Serial. onPageStarted decides for each page whether the bridge accepts its calls.
 * onPageFinished pulls the HTML of the login-result page back through the bridge and reports every
 * finished URL to GenStudy's lesson timer.
 */
package jalritro.web;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import jalritro.Global;
import jalritro.core.Presentation;
import jalritro.core.Serial;
import jalritro.model.GenStudy;

import java.lang.reflect.InvocationTargetException;

import ryulib.LocalValues;
import ryulib.MessageControl;
import ryulib.listeners.OnMessageListener;
import ryulib.listeners.OnNotifyListener;
import ryulib.listeners.OnStringListener;

//=================================================================
public class AsomeBrowser extends WebViewClient{
  private String TAG = "AsomeCODE";
  //-----------------------------------------------------------------------------
  private static final int COMMAND_SETHTML      = 0;
  /**
   * Command numbers carried as Message.what from the bridge callbacks to the messageControl
   * listener, which switches on them.
   */
  private static final int COMMAND_LOGINRESULT  = 1;
  private static final int COMMAND_GOURL        = 2;
  private static final int COMMAND_RUNCMD       = 3;
  private static final int COMMAND_RUNTEXT      = 4;
  private static final int COMMAND_RUNCODE      = 5;
  private static final int COMMAND_VIDEO        = 6;
	private static final int COMMAND_SHOWKEYBOARD = 7;

  //-----------------------------------------------------------------------------
  private Context context_;
	private WebView webView;
	private MessageControl messageControl = new MessageControl();
  private WebAppInterface webAppInterface;
	/**
	 * URL last loaded by go_home, go_login or go_level; go_url does not update it.
	 */
	private String current_url_ = "";
  
	//-----------------------------------------------------------------------------
	public AsomeBrowser(Context context, WebView webView) {
  	this.context_ = context;
  	this.webView  = webView;
  	
  	//--------------------------------------------------------------------------- 
  	webAppInterface = new WebAppInterface(context);
  	webAppInterface.setOnHtml(new OnStringListener() {
			@Override
			public void onString(Object Sender, String Text) {
				Log.i("setOnHtml", Text);
			}
		});
  
  	//--------------------------------------------------------------------------- 
  	webAppInterface.setOnShowKeyboard(new OnStringListener() {
			@Override
			public void onString(Object Sender, final String Text) {
				Log.i("setOnShowKeyboard", Text);
				// WebView calls bridge methods off the UI thread, so this callback and the ones
				// after it queue their work on messageControl instead of acting directly. The
				// keyboard type is only logged here; the handler broadcasts a fixed command.
				messageControl.send(COMMAND_SHOWKEYBOARD, Text);
			}
		});
  	
  	//---------------------------------------------------------------------------
  	webAppInterface.setOnLoginResult(new OnStringListener() {
			@Override
			public void onString(Object Sender, String Text) {
				Log.i("setOnLoginResult", Text);
				messageControl.send(COMMAND_LOGINRESULT, Text);
			}
		});

  	//---------------------------------------------------------------------------
  	webAppInterface.setOnLogout(new OnNotifyListener() {
			@Override
			public void onNotify(Object Sender) {
				Log.i("setOnLogout", "");
				// Logout is handled inside the callback instead of being queued: it shows a
				// message and broadcasts a GoLogin code.
				Presentation.getObj().sp_SystemMessage("You are logouted.");
				Presentation.getObj().broadcastJsonStr("{\"Code\": \"GoLogin\"}");
			}
		});

  	//---------------------------------------------------------------------------
  	webAppInterface.setOnURL(new OnStringListener() {
			@Override
			public void onString(Object Sender, String Url) {
				Log.i("OnURL", Url);
				
				// A path starting with "./" is rebased on the content path, so "./lesson.html"
				// becomes getContentPath() + "lesson.html". Any other URL is passed on unchanged
				// to go_url.
				String path = Url.indexOf("./") == 0 ? Global.getContentPath()+Url.substring(2) : Url;
				messageControl.send(COMMAND_GOURL, path);
			}
		});

  	//---------------------------------------------------------------------------
  	webAppInterface.setOnCommand(new OnStringListener() {
			@Override
			public void onString(Object Sender, String command) {
				Log.i("OnCommand", command);
				messageControl.send(COMMAND_RUNCMD, command);
			}
		});

  	//---------------------------------------------------------------------------
  	webAppInterface.setOnRunText(new OnStringListener() {
			@Override
			public void onString(Object Sender, String text) {
				Log.i("OnRunCode", text);
				messageControl.send(COMMAND_RUNTEXT, text);
			}
		});

  	//---------------------------------------------------------------------------
  	webAppInterface.setOnRunCode(new OnStringListener() {
			@Override
			public void onString(Object Sender, String code) {
				Log.i("OnRunCode", code);
				messageControl.send(COMMAND_RUNCODE, code);
			}
		});

  	//---------------------------------------------------------------------------
  	webAppInterface.setOnVideo(new OnStringListener() {
			@Override
			public void onString(Object Sender, String code) {
				Log.i("setOnVideo", code);
				messageControl.send(COMMAND_VIDEO, code);
			}
		});

  	//---------------------------------------------------------------------------
  	webAppInterface.setOnExportBlocks(new OnStringListener() {
			@Override
			public void onString(Object Sender, String value) {
				Log.i("setOnExportBlocks", value);
				// Each export replaces the XML stored under block/xml.
				LocalValues.setString("block", "xml", value);
			}
		});

  	//---------------------------------------------------------------------------
  	messageControl.setOnMessageListener(new OnMessageListener() {
			@Override
			public void onMessage(Message msg) {
				Log.i("setOnMessageListener", Integer.toString(msg.what));
				switch(msg.what) {
	      case COMMAND_LOGINRESULT: 
	      	// The login text is parsed first so that isLogined and getUserLevel see its status and
	      	// level.
	      	GenStudy.getObj().setLoginResult((String)msg.obj);
	      	if (GenStudy.getObj().isLogined() == 1) {
		      	// A product whose name contains "Teacher" accepts only levels found in "3, 6".
		      	// Level 3 or 6 goes home, while level 1 shows the message and returns to the login
		      	// page.
		      	boolean limited = Global.getProductName().contains("Teacher") && "3, 6".contains(GenStudy.getObj().getUserLevel()) == false; 
		        if (limited) {
		        	Presentation.getObj().sp_SystemMessage(
		        			"User authority level is not sufficient for this version.\\n" + 
		        			"Try student version for this ID.");
			        go_login();
		        } else
	  					go_home();
	      	} else
	        	go_login();
	        break;
	        
	      // RUNCMD text is broadcast unchanged through Presentation; RUNCODE and RUNTEXT pass
	      // their text to Serial.
	      case COMMAND_RUNCMD: Presentation.getObj().broadcast((String)msg.obj); break;
	      case COMMAND_GOURL : go_url((String)msg.obj); break;
	      case COMMAND_RUNCODE : Serial.getObj().runCode((String)msg.obj); break;
	      case COMMAND_RUNTEXT : Serial.getObj().runText((String)msg.obj); break;
	      case COMMAND_SHOWKEYBOARD: Presentation.getObj().broadcast("Code=ShowKeyboard"); break;
				}
			} 
		});

  	//---------------------------------------------------------------------------
  	webView.setWebViewClient(this);
		webView.addJavascriptInterface(webAppInterface, "App");

		//---------------------------------------------------------------------------
  	WebSettings settings = webView.getSettings();
  	// JavaScript must be on for the bridge and for the scripts that onPageFinished injects.
  	// Scripts in file: pages may not read other files or other origins.
  	settings.setDomStorageEnabled(true); 
	  settings.setJavaScriptEnabled(true);
    
	  settings.setDatabaseEnabled(true);
	  settings.setAppCacheEnabled(false);
	  settings.setAllowFileAccess(true);
	  settings.setSupportMultipleWindows(true);
	  settings.setAllowContentAccess(true);
	  settings.setAllowFileAccessFromFileURLs(false);
	  settings.setAllowUniversalAccessFromFileURLs(false);

	  // ***************** asomecode app string ***********************
	  String userAgent = webView.getSettings().getUserAgentString();
	  // The suffix marks every request from this WebView, letting served pages tell that they run
	  // inside the app.
	  userAgent += " AsomeCodeApp";
	  webView.getSettings().setUserAgentString(userAgent);
		
		//---------------------------------------------------------------------------
	  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR){
	      try {
	          Log.d(TAG, "Enabling HTML5-Features");
	          // These setters are looked up by reflection, so a platform that lacks one only logs
	          // the failure and skips the rest of the block. The cache size is 1024*1024*8 =
	          // 8,388,608 bytes.
	          WebSettings.class.getMethod("setDatabasePath", new Class[]{String.class}).invoke(settings, "/data/data/" + context_.getPackageName() + "/databases/");
	          WebSettings.class.getMethod("setAppCacheMaxSize", new Class[]{Long.TYPE}).invoke(settings, 1024*1024*8);
	          WebSettings.class.getMethod("setAppCachePath", new Class[]{String.class}).invoke(settings, "/data/data/" + context_.getPackageName() + "/cache/");
		        Log.d(TAG, "Enabled HTML5-Features");
	      }
	      catch (NoSuchMethodException e) {
	          Log.e(TAG, "Reflection fail", e);
	      }
	      catch (InvocationTargetException e) {
	          Log.e(TAG, "Reflection fail", e);
	      }
	      catch (IllegalAccessException e) {
	          Log.e(TAG, "Reflection fail", e);
	      }
	  }
	}

	//-----------------------------------------------------------------------------
  public void go_home() {
  	// go_home and go_login both load the same free.html page under the content path.
  	current_url_ = Global.getContentPath() + "free.html"; 
    webView.loadUrl(current_url_);
  }
  
	//-----------------------------------------------------------------------------
  public void go_login() {
  	current_url_ = Global.getContentPath() + "free.html"; 
  	webView.loadUrl(current_url_);
  }
  
	//-----------------------------------------------------------------------------
  public void go_level(String code) {
  	// With country "en" and code "A1", this builds getRootPath() + getProductName() +
  	// "/Select/list-en.html?gcode=A1".
  	current_url_ = "Select/list-%s.html?gcode=%s";
  	current_url_ = String.format(current_url_, Global.getCountry(), code); 
  	current_url_ = Global.getRootPath() + Global.getProductName() + "/" + current_url_; 
  	
  	Log.i("go_level", current_url_);
  	webView.loadUrl(current_url_);
  }
  
	//-----------------------------------------------------------------------------
  public void go_url(String url) {
  	// ./free.html 
  	if (url.indexOf("./") == 0) url = url.substring(2);
  	if (url.indexOf("file://") != 0 && url.indexOf("http://") != 0 &&  url.indexOf("https://") != 0 )
  		url = Global.getContentPath() + url; 
  	
  	Log.i("go_url3", url);
  	webView.loadUrl(url);
  }

	//=================================================================
	// Only the app's own pages and the country's study site may call App.
	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		String host = Global.getDomainURL();
		// The host must be non-null and non-empty because indexOf("") is 0 for any URL, which
		// would trust every page. Trust is reset at each page start, so it follows the page now
		// loading.
		webAppInterface.setTrusted(url.indexOf(Global.getRootPath()) == 0 || (host != null && host.length() > 0 && url.indexOf(host) == 0));
	}

	@Override
  public void onPageFinished (WebView view, String url) {
		Log.i("onPageFinished", url);
	  // indexOf > 0 needs the name after the first character, as in a path. The injected script
	  // hands the full html innerHTML to App.login_result, which reaches setLoginResult through
	  // the queued COMMAND_LOGINRESULT.
	  if (url.indexOf("ex_login_result.asp") > 0) {
	    final String script = "javascript:App.login_result(document.getElementsByTagName('html')[0].innerHTML);";
	    view.loadUrl(script);
	  }
	  // The study-call page's HTML goes to App.html, whose listener only logs it.
	  if (url.indexOf("ex_studycall.asp") > 0) {
	    final String script = "javascript:App.html(document.getElementsByTagName('html')[0].innerHTML);";
	    view.loadUrl(script);
	  }
	  // Every finished URL is reported, so leaving a lesson page ends its timing and sends the
	  // report.
	  GenStudy.getObj().UrlChanged(url);
	}
	
}
