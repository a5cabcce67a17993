/*
 * Rebuilds board output into newline-terminated lines and dispatches each one. Every line goes to
 * UpdateControl first. After that, "### System." markers trigger a reset command, board-started
 * and main-running notices, or named value broadcasts; a MicroPython banner containing "module
 * with" sets the board type and version; and all other lines collect in text_. Text collected
 * during one execute call is broadcast through Presentation as SerialReceived at the end of that
 * call.
 */
package jalritro.core;

import jalritro.Global;

import ryulib.StrUtils;

// 해당 문자열이 보드에서 처리한 결과일 확률이 높다.
// 어떤 요청에 대한 결과 접두어가 있을 확률이 높다.
public class SerialLineParser {
    private static SerialLineParser obj = new SerialLineParser();
    public static SerialLineParser getObj() { return obj; }

    private String buffer_ = "";
    private String text_ = "";

    public SerialLineParser() {
    }

    public void clear() {
        buffer_ = "";
        text_ = "";
    }

    private void do_execute( String line ) {

        UpdateControl.getObj().execute( line );

        if( line.indexOf("### System.Reboot") == 0 ) {
            Serial.getObj().writeln("import machine; machine.reset()");
        } else if( line.indexOf("### System.Started") == 0 ) {
            do_SystemStarted( line );
        } else if( line.indexOf("### System.MainIsRunning") == 0 ) {
            do_MainIsRunning( line );
        } else if( line.indexOf("### System.Line") == 0 ) {
            do_SystemLine( line );
        } else if( line.indexOf("MicroPython v") == 0 ) {
            if (line.indexOf("module with") >= 0) {
                do_platform( line );
            } else {
                do_Line( line );
            }
        } else {
            do_Line( line );
        }
    }

    public void execute( String str ) {
        buffer_ += str;

        // Partial input stays in buffer_ between calls, and each complete line is handled with its
        // newline put back. An unterminated remainder moves to text_ only when it contains ">>>",
        // so a prompt is shown without waiting for a newline.
        while( buffer_.indexOf("\n") > -1 ) {
            String line = StrUtils.copyLeft( buffer_, "\n" );
            do_execute( line + "\n" );
            buffer_ = StrUtils.deleteLeftPlus( buffer_, "\n" );
        }

        if( buffer_.indexOf(">>>") > -1 ) {
            text_ += buffer_;
            buffer_ = "";
        }

        if( text_.length() > 0 ) {
            Presentation.getObj().sp_SerialReceived( text_ );
            text_ = "";
        }

    }

    private void do_SystemStarted( String line ) {
        Presentation.getObj().sp_AsomeBoardStarted();
    }

    private void do_MainIsRunning( String line ) {
        text_ += "\"main.py\" is running.\n";
    }

    private void do_SystemLine( String line ) {
        String name = StrUtils.getTextInLines( line, ":", 0 ).replaceFirst("### System.Line.",  "").trim();
        // The value is everything after the first colon, trimmed, with backslashes and quotes
        // escaped for the JSON string. The name becomes part of the Code after the "System"
        // prefix.
        String value = line.substring( line.indexOf(":") + 1, line.length() ).trim();
        String s = String.format("{\"Code\": \"System%s\", \"Value\": \"%s\"}", name, value.replace("\\", "\\\\").replace("\"", "\\\""));
        Presentation.getObj().broadcastJsonStr( s );
    }

    private void do_Line( String line ) {
        // ###로 시작하는 라인은 출력하지 않는다.
        if( line.indexOf("###") == 0 ) {
            return;
        }

        text_ += line;

        // \b(BACKSPACE) 문자를 제거한다.
        text_ = text_.replaceAll(Character.toString((char) 8), "");
    }

    private void do_platform( String line ) {
        // Any banner that mentions esp32, in any letter case, marks a Pro board, and every other
        // banner marks a Zet board.
        if( line.toLowerCase().indexOf("esp32") > -1 ) {
            Global.setBoardType( "Pro" );
        } else {
            Global.setBoardType( "Zet" );
        }

        String version = StrUtils.deleteLeftPlus(  line, "MicroPython" ).trim();
        version = StrUtils.copyLeft(version, "on").trim();
        version = StrUtils.getTextInLines( version, "-", 0 ).trim();
        Global.setBoardVersion( version );

        Presentation.getObj().sp_Refresh();
    }
}
