/*
 * Drives a MicroPython board over a USB serial port. initialize builds the single instance and
 * maps port events to Presentation notifications, and it passes received text to SerialLineParser;
 * getObj returns null until initialize runs. runCode, runText and uploadAs turn source text into
 * REPL lines and send them through writeln. runCode and uploadAs call stop first. runCode then
 * assembles the program in a board variable _codes_ and runs it with exec, while uploadAs writes
 * an asset into a board file line by line.
 */
package jalritro.core;

import android.content.Context;
import android.content.res.AssetManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

import ryulib.PythonParser;
import ryulib.usbserial.SerialPort;

public class Serial {
    private static Serial obj;
    public static Serial getObj() { return obj; }

    public static void initialize( Context context ) {
        obj = new Serial();
        obj.context = context;
        obj.serialPort = new SerialPort( context );
        obj.serialPort.setOnPreparedListener(new SerialPort.OnPreparedListener() {
            @Override
            public void onPrepared() {
                Presentation.getObj().sp_AsomeCodeConnect();
            }
        });
        obj.serialPort.setOnConnectedListener(new SerialPort.OnConnectedListener() {
            @Override
            public void onConnected() {
                Presentation.getObj().sp_SerialConnected();
            }
        });
        obj.serialPort.setOnDisconnectedListener(new SerialPort.OnDisconnectedListener() {
            @Override
            public void onDisconnected() {
                Presentation.getObj().sp_SerialDisconnected();
            }
        });
        obj.serialPort.setOnErrorListener(new SerialPort.OnErrorListener() {
            @Override
            public void onError(int code, String msg) {
                Presentation.getObj().sp_SerialError(code, msg);
            }
        });
        obj.serialPort.setOnReceivedListener(new SerialPort.OnReceivedListener() {
            @Override
            public void onReceived(String str) {
                SerialLineParser.getObj().execute( str );
            }
        });
    }

    private Context context;
    private SerialPort serialPort;

    // SerialOpen

    public void connect() { serialPort.prepare(); }

    public void stop() {
        serialPort.clear();
        // Ctrl-C interrupts whatever the MicroPython REPL is running, and gc.collect then frees
        // board memory before new code is sent.
        write(Character.toString((char) 0x03)); // Ctrl-C
        writeln("import gc; gc.collect()");
    }

    public void write( String text ) {
        Log.i("write", text);
        serialPort.write( text );
    }

    public void writeln( String text ) { write( text + "\r"); }

    private String currentTime() {
        Date date = new Date();
        // Builds a Python tuple literal of year, month, day, zero, hour, minute, second and zero,
        // which replaces every @@NOW in the code that is sent.
        return String.format("(%s)", (new SimpleDateFormat("yyyy, MM, dd, 0, HH, mm, ss, 0")).format(date));
    }

    // AcomeCODE를 실행한다.
    public void runCode( String code ) {
        stop();
        code = code.replace( "\\n", Character.toString('\n')); // 문자열 \n은 줄바꿈 문자로 변경하고
        String[] lines = code.split( Character.toString('\n') ); // 줄바꿈 단위로 나눈다.
        // The program builds up in _codes_ one line at a time and runs through a single exec at
        // the end. Indented blocks therefore reach the interpreter whole instead of being typed
        // into the REPL line by line.
        writeln("_codes_ = ''");
        for( String line : lines ) {
            line = PythonParser.deleteComment( line ); // 한 라인에 프로그램과 코멘트가 섞여 있는 경우에 해당.
            line = space2Tab( line );
            line = line.replace(Character.toString('\t'), "\\t"); // 탭이 있으면 \t로 변경한다.
            line = line.replace("'", "\\'"); // ' 문자는 \' 로 변경한다.
            line = line.replace("{mod}", "%"); // {mod}를 %로 변경한다.
            line = line.replace("@@NOW", currentTime());
            // Each line sits inside a single-quoted Python literal, which is why tabs and quotes
            // were escaped above. The \n written as text becomes a real newline when the board
            // evaluates the literal.
            writeln( String.format("_codes_ = _codes_ + '%s\\n'", line ) );
        }
        writeln("exec(_codes_)");
    }

    // 해당 Text를 실행한다.
    public void runText( String text ) {
        text = text.replace( "\\n", Character.toString('\n')); // 문자열 \n은 줄바꿈 문자로 변경하고
        String[] texts = text.split( Character.toString('\n') );
        for( String line : texts ) {
            line = PythonParser.deleteComment( line );
            line = space2Tab( line );
            // Unlike runCode, tabs are dropped here, including those made from leading
            // indentation, so every line reaches the REPL unindented. Literal \b and \t text then
            // becomes real backspace and tab characters.
            line = line.replace(Character.toString('\t'), "");
            line = line.replace("\\b", Character.toString((char) 8));
            line = line.replace("\\t", Character.toString((char) 9));
            line = line.replace("{mod}", "%"); // {mod}를 %로 변경한다.
            line = line.replace("@@NOW", currentTime());
            writeln(line);
            Log.i("runText", line);
        }
    }

    // Asset에 있는 파일을 해당 파일명으로 업노드한다.
    public void uploadAs( String assetFilename, String boardFilename ) {
        stop();

        AssetManager assetManager = context.getAssets();
        InputStream inputStream;
        BufferedReader bufferedReader;
        String line;
        String text = "";

        try {
            // Assets are read from the py folder. If the file cannot be opened, the error is only
            // logged and nothing more is sent, although stop has already run.
            inputStream = assetManager.open( "py/" + assetFilename );
        } catch (Exception e) {
            Log.e("uploadAs", e.getMessage());
            return;
        }

        bufferedReader = new BufferedReader(new InputStreamReader( inputStream ));

        try {
            while ((line = bufferedReader.readLine()) != null) {
                text += line + Character.toString('\n'); // 줄바꿈 문자를 붙인다.
            }
        } catch (Exception e) {
            Log.e("uploadAs", e.getMessage());
            return;
        } finally {
            try { bufferedReader.close(); } catch (Exception e) { Log.e("uploadAs", e.getMessage()); }
        }
        saveToFile( boardFilename, text);
    }

    private void saveToFile( String filename, String text ) {
        text = text.replace( "\\n", Character.toString('\n')); // 문자열 \n은 줄바꿈 문자로 변경하고
        String[] lines = text.split( Character.toString('\n') ); // 줄바꿈 단위로 나눈다.

        // Opening with 'w' replaces any board file of that name. Each source line is then sent as
        // one f.write of a single-quoted literal.
        writeln( String.format("f = open('%s', 'w')", filename) );
        for( String line : lines ) {
            line = PythonParser.deleteComment( line ); // 한 라인에 프로그램과 코멘트가 섞여 있는 경우에 해당.
            line = space2Tab( line );
            line = line.replace(Character.toString('\t'), "\\t"); // 탭이 있으면 \t로 변경한다.
            line = line.replace("'", "\\'"); // ' 문자는 \' 로 변경한다.
            line = line.replace("{mod}", "%"); // {mod}를 %로 변경한다.
            line = line.replace("@@NOW", currentTime());
            String code = String.format("f.write('%s\\n')", line);
            writeln( code );
            Log.i("saveToFile", code);
        }
        writeln("f.close()");
    }

    /**
     * Each leading run of four spaces becomes one tab. For example, ten leading spaces give two
     * tabs followed by two spaces, and the loop stops once fewer than four spaces remain.
     */
    private String space2Tab( String code ) {
        int count = 0;
        while (code.indexOf("    ") == 0) {
            code = code.substring(4, code.length());
            count++;
        }
        for( int i = 0; i < count; i++ ) {
            code = "\t" + code;
        }
        return code;
    }

}
