/*
 * A character-level state machine that splits raw serial text into lines for SerialLineParser,
 * removes the ESC [ K erase sequence and detects the ">>> " prompt. Ordinary characters collect in
 * buffer. A newline only moves to EndOfLine, and the line is forwarded when the next character
 * arrives. '>' characters are held back until it is clear whether they form ">>> "; if they do
 * not, they are restored into buffer. After each call, text left in buffer is flushed as a line
 * once the StopWatch estimate reaches 2000.
 */
package jalritro.core;

import ryulib.StopWatch;

public class SerialLineScanner {
    private static SerialLineScanner obj = new SerialLineScanner();
    public static SerialLineScanner getObj() { return obj; }

    enum State {Normal, EndOfLine, PromptStart, Prompt2, PromptEnd, BackspaceStart, BackspaceEnd }
    private State state = State.Normal;

    private String buffer = "";
    private StopWatch stopWatch = new StopWatch();

    public SerialLineScanner() {
    }

    public synchronized void start() {
        buffer = "";
        state = State.Normal;
    }

    public void execute( String str ) {
        for( char c1 : str.toCharArray() ) {
            do_Execute( c1 );
        }

        // The StopWatch restarts at each line end, prompt and flush, so this flush happens only
        // after that much time passes without a completed line.
        if( stopWatch.estimate() < 2000 ) return;
        stopWatch.start();

        if( buffer.length() == 0 ) {
            return;
        }

        // 일정 시간 줄바꿈이 없으면 남은 버퍼를 SerialLineParser로 넘기고 초기화 한다.
        state = State.Normal;
        SerialLineParser.getObj().execute( buffer + "\n");
        buffer = "";
    }

    synchronized private void do_Execute(char c1) {
        switch (state) {
            case Normal:
                do_Normal( c1 );
                break;
            case EndOfLine:
                do_EndOfLine( c1 );
                break;
            case PromptStart:
                do_PromptStart( c1 );
                break;
            case Prompt2:
                do_Prompt2( c1 );
                break;
            case PromptEnd:
                do_PromptEnd( c1 );
                break;
            case BackspaceStart:
                do_BackspaceStart( c1 );
                break;
            case BackspaceEnd:
                do_BackspaceEnd( c1 );
                break;
        }

    }

    private void do_Normal(char c1) {
        switch (c1) {
            case '\n': // 줄바꿈
                state = State.EndOfLine;
                break;
            case 27: // ESC
                state = State.BackspaceStart;
                break;
            case '>':
                state = State.PromptStart;
                break;
            default:
                buffer += c1;
                break;
        }
    }

    /**
     * The pending line is forwarded only when the character after the newline arrives, and that
     * character is then handled as normal input. A newline at the end of a chunk waits for the
     * next call or for the timed flush.
     */
    private void do_EndOfLine(char c1) {
        stopWatch.start();
        state = State.Normal;
        SerialLineParser.getObj().execute( buffer + "\n");
        buffer = "";
        do_Normal( c1 );
    }

    private void do_PromptStart(char c1) {
        // 버퍼가 비어 있을 때의 ">"는 일반 문자로 처리한다.
        if( buffer.length() == 0 ) {
            state = State.Normal;
            buffer += ">";
            do_Normal( c1 );
            return;
        }

        switch (c1) {
            case '>':
                state = State.Prompt2;
                break;
            // A '>' followed by anything other than '>' is kept as text.
            default:
                state = State.Normal;
                buffer += ">";
                do_Normal( c1 );
                break;
        }
    }

    private void do_Prompt2(char c1) {
        switch (c1) {
            case '>':
                state = State.PromptEnd;
                break;
            default:
                state = State.Normal;
                buffer += ">>";
                do_Normal( c1 );
                break;
        }
    }

    private void do_PromptEnd(char c1) {
        stopWatch.start();
        switch (c1) {
            case ' ':
                state = State.Normal;
                // A complete ">>> " discards whatever buffer held and forwards the prompt alone,
                // without a newline, which the parser's ">>>" check then shows.
                SerialLineParser.getObj().execute(">>> ");
                buffer = "";
                break;
            default:
                state = State.Normal;
                buffer += ">>>";
                do_Normal( c1 );
                break;
        }
    }

    private void do_BackspaceStart(char c1) {
        switch( c1 ) {
            case '[':
                state = State.BackspaceEnd;
                break;
            default:
                state = State.Normal;
                // An ESC that is not followed by '[' is kept as the two characters "27" rather
                // than as the ESC byte.
                buffer += "27";
                do_Normal( c1 );
                break;
        }
    }

    private void do_BackspaceEnd(char c1) {
        switch( c1 ) {
            // Only ESC [ K is removed completely; any other sequence stays in the text, starting
            // with "27[".
            case  'K':
                state = State.Normal;
                return;
        }
        state = State.Normal;
        buffer += "27[";
        do_Normal( c1 );
    }


}
