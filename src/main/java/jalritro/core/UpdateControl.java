/*
 * Runs a request-reply file update with the board. update resets all state, queues every file
 * named in the versions.json asset together with its version, sends update.py to run through exec,
 * and asks for the first file. Board replies reach execute through SerialLineParser. On "###
 * NextFile", the next queued name is sent with "v:", or "r:" once the queue is empty. A version
 * reply either skips to the next file or loads that asset and sends "o:". Each "### NextLine"
 * sends one line with "w:", and "c:" is sent once the lines run out.
 */
package jalritro.core;

import android.util.Log;

import jalritro.Global;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;

import org.json.JSONObject;

import ryulib.AssetUtils;
import ryulib.StrUtils;

// AsomeCODE.pyd의 버전정보를 읽은 후, 버전이 다르면 이를 업데이트 한다.
public class UpdateControl {
    private static UpdateControl obj = new UpdateControl();
    public static UpdateControl getObj() { return obj; }

    private LinkedList<String> filelist_ = new LinkedList<>();
    private LinkedList<String> filelines_ = new LinkedList<>();
    private HashMap<String, String> versions_ = new HashMap<>();
    private String filename_, version_;

    public UpdateControl() {
    }

    public void execute( String line ) {

        if( line.indexOf("### AsomeCODE.Version:") == 0 ) {
            do_version( line );
        }

        if( line.indexOf("### NextFile") == 0 ) {
            do_next_file( line );
        }

        if( line.indexOf("### NextLine") == 0 ) {
            do_next_line( line );
        }
    }

    public void update() {
        filename_ = "";
        filelist_.clear();
        filelines_.clear();
        versions_.clear();

        do_load_versions();
        do_run_update_py();

        Serial.getObj().writeln("e:### NextFile");
    }

    void do_version( String line ) {
        // The reported version is the text after "=", cut at any later colon and trimmed. It is
        // compared with version_, the value versions.json gave for filename_.
        line = StrUtils.deleteLeftPlus( line, ":" ).trim();

        String name = StrUtils.getTextInLines( line, "=", 0 );
        String version_value = StrUtils.getTextInLines( line, "=", 1 );
        version_value = StrUtils.copyLeft( version_value, ":" ).trim();

        if( version_.equals(version_value) ) {
            Serial.getObj().writeln("e:### NextFile");
            return;
        }

        try {
            Log.i("do_version", String.format("%s: %s == %s", filename_, version_, version_value));
            do_load_file(filename_);
            // The lines are loaded before "o:" is sent, so filelines_ is ready when NextLine
            // requests arrive. If an exception occurs it is ignored, and nothing is sent.
            Serial.getObj().writeln("o:" + filename_);
        } catch (Exception e) {
        }


    }

    void do_load_file( String filename ) {
        String s = AssetUtils.loadString( Global.getPythonPath() + filename);
        String[] lines = s.split("\n");
        filelines_.clear();
        for (int i = 0; i < lines.length; i++) {
            filelines_.add( lines[i] );
        }
    }

    void do_next_file( String line ) {
        if (filelist_.size() == 0) {
            Serial.getObj().writeln("r:");
            return;
        }

        try {
            filename_ = filelist_.getFirst();
            version_ = versions_.get(filename_);
            filelist_.removeFirst();
            Serial.getObj().writeln("v:" + filename_);
        } catch (Exception e) {
        }
    }

    void do_next_line( String line ) {
        if( filelines_.size() == 0 ) {
            Log.i("do_next_line", "filelines_.size() == 0");
            Serial.getObj().writeln("c:" + filename_);
            return;
        }

        try {
            // Tabs become four spaces before sending, so each "w:" line carries space indentation.
            line = filelines_.getFirst().replaceAll(Character.toString('\t'), "    ");
            filelines_.removeFirst();
            Serial.getObj().writeln("w:" + line);
        } catch (Exception e) {
        }
    }

    private void do_load_versions() {
        String s = AssetUtils.loadString( Global.getPythonPath() + "versions.json");
        try {
            JSONObject jsonObject = new JSONObject( s );

            Iterator<String> keys = jsonObject.keys();
            while( keys.hasNext() ) {
                String key = keys.next();
                key = key.trim();

                JSONObject value = jsonObject.getJSONObject( key );
                // Each top-level key is a file name whose object must have a Version field. Files
                // are queued in the order keys() returns them, and a parse error stops loading but
                // keeps the files already added.
                String ver = value.get("Version").toString().trim();

                filelist_.add( key );
                versions_.put( key, ver );
            }

        } catch (Exception e) {
            Log.e("Update", e.getMessage() );
        }
    }

    private void do_run_update_py() {
        String s = AssetUtils.loadString( Global.getPythonPath() + "update.py"); // s = 원본코드
        String[] lines = s.split("\n");

        Serial.getObj().writeln("_codes_ = ''");

        for( int i = 0; i < lines.length; i++ ) {
            // replaceAll treats its replacement as a pattern, so "\\\\'" is needed to produce a
            // single backslash followed by a quote.
            String code = lines[i].replaceAll("'", "\\\\'"); // exec()으로 실행하기 위해서 '를 \'로 변경.
            code = code.replaceAll("\r", ""); // \r이 있는 경우에는 이를 제거해줌.
            code = String.format("_codes_ = _codes_ + '%s\\n'", code );
            Serial.getObj().writeln( code );
        }
        Serial.getObj().writeln("exec(_codes_)");
    }
}
