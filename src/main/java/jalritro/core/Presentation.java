/*
 * Turns app and board events into JSON text and broadcasts each one to every listener registered
 * on the shared instance's ObserverList. Serial and SerialLineParser call the sp_ methods, each of
 * which sends a fixed "Code" field plus any payload. broadcast converts slash-separated key=value
 * text into a flat JSON object, and broadcastJsonStr passes JSON that is already built straight
 * through. The active flag is only stored and read here.
 */
package jalritro.core;

import android.util.Log;

import ryulib.ObserverList;

public class Presentation {

    /**
     * The instance is created when the class loads, so getObj never returns null.
     */
    private static Presentation _instance = new Presentation();
    private boolean active = true;

    public static Presentation getObj() {
        return _instance;
    }

    private ObserverList observerList = new ObserverList();

    public Presentation() {
    }

    // 브라우저를 새로고침할 시점

    public void sp_Refresh() {
        observerList.broadcast("{\"Code\": \"Refresh\"}");
    }
    public void sp_MainActivityIsReady() { observerList.broadcast("{\"Code\": \"MainActivityIsReady\"}"); }

    public void sp_SystemMessage( String msg ) {
        String s = msg.replace("\"", "\\\""); // "를 \"로 치환한다.
        observerList.broadcast(String.format("{\"Code\": \"SystemMessage\", \"Msg\": \"%s\"}", s));
    }

    public void sp_Back() {
        observerList.broadcast("{\"Code\": \"Back\"}");
    }

    // Serial

    public void sp_SerialConnected() { observerList.broadcast("{\"Code\": \"SerialConnected\"}"); }
    public void sp_SerialDisconnected() { observerList.broadcast("{\"Code\": \"SerialDisconnected\"}"); }
    public void sp_SerialError( int errorCode, String msg ) {
        String s = msg.replace("\"", "\\\""); // "를 \"로 치환한다.
        // ErrorCode is inserted with %d and no quotes, so it arrives as a JSON number while Msg
        // stays a string.
        observerList.broadcast( String.format("{\"Code\": \"SerialError\", \"ErrorCode\": %d, \"Msg\": \"%s\"}", errorCode, s));
    }
    public void sp_SerialReceived( String text ) {
        // Backslashes are doubled before quotes are escaped. In the other order, the backslash
        // added in front of each quote would itself be doubled, and the JSON string would break.
        String s = text.replace("\\", "\\\\").replace("\"", "\\\""); // \를 \\로, "를 \"로 치환한다.
        observerList.broadcast( String.format("{\"Code\": \"SerialReceived\", \"Text\": \"%s\"}", s) );
    }

    public void sp_AsomeCodeConnect() { observerList.broadcast("{\"Code\": \"AsomeCodeConnect\"}"); }
    public void sp_AsomeBoardStarted() { observerList.broadcast("{\"Code\": \"AsomeBoardStarted\"}"); }
    public void sp_AsomeBoardMainIsRunning() { observerList.broadcast("{\"Code\": \"AsomeBoardMainIsRunning\"}"); }

    // System

    public void sp_SystemRunJS( String text ) {
        String s = text.replace("\"", "\\\""); // "를 \"로 치환한다.
        observerList.broadcast( String.format("{\"Code\": \"SystemRunJS\", \"Value\": \"%s\"}", s) );
    }

    // BlockCoding

    public void sp_CloseBlockCoding() { observerList.broadcast("{\"Code\": \"CloseBlockCoding\"}"); }

    // Browser

    public void sp_CloseBrowser() { observerList.broadcast("{\"Code\": \"CloseBrowser\"}"); }

    public void sp_Backward() { observerList.broadcast("{\"Code\": \"Backward\"}"); }

    // methods

    public void add( Object listener ) {
        observerList.add( listener );
    }

    public void remove( Object listener ) {
        observerList.remove( listener );
    }

    // 해당 메시지의 추상화.
    public void broadcast(String text) {
        // Str = key=value/key=value 형식으로 되어 있는 문자를 json으로 변경.
        String s = "", k, v;
        // For example, "Code=Run/Value=3" splits into the pairs "Code=Run" and "Value=3" and
        // becomes {"Code": "Run", "Value": "3"}. Every value is sent as a JSON string.
        String[] keyValue, pairs = text.split("/");
        for( String pair : pairs ) {
            keyValue = pair.split("=");

            k = keyValue[0];
            // A pair without "=" gets an empty value. With "a=b=c", split keeps "b" as keyValue[1]
            // and drops "c".
            v = keyValue.length > 1 ? keyValue[1] : "";

            // Only the first pair is written without a leading comma.
            if (s.length() == 0)
                s += String.format("\"%s\": \"%s\"", k, v);
            else
                s += String.format(", \"%s\": \"%s\"", k, v);
        }
        s = "{"+ s + "}";
        observerList.broadcast(s);
        Log.i("broadcast", s);
    }

    /**
     * Unlike broadcast, the text is sent exactly as given, so the caller must supply complete
     * JSON.
     */
    public void broadcastJsonStr(String jsonStr) {
        observerList.broadcast(jsonStr);
        Log.i("broadcastJsonStr", jsonStr);
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
