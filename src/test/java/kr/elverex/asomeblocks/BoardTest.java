package kr.elverex.asomeblocks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import jalritro.Global;
import jalritro.core.SerialLineScanner;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ryulib.AssetUtils;

public class BoardTest extends AppTest {
    private static final String STOP = "\u0003import gc; gc.collect()\r";
    private static final String RESET = "import machine; machine.reset()\r";

    /** The board sends a line; returns what the app wrote back. */
    private static String answer(String line) {
        boardSends(line);
        return board().getWritten();
    }

    private int barColor() {
        return ((ColorDrawable) activity.findViewById(R.id.tvTerminal).getBackground()).getColor();
    }

    @Test
    public void connectUnplugAndError() {
        command("Code=AsomeCodeConnect");
        assertEquals(0xFF3164AF, barColor());
        assertEquals("AsomeBoard is connected!", ShadowToast.getTextOfLatestToast());

        board().unplug();
        assertEquals(0xFF5C5C5C, barColor());
        assertEquals("AsomeBoard is Disconnected!", ShadowToast.getTextOfLatestToast());

        board().fail(5, "USB permission denied");
        assertEquals("USB permission denied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void terminalShowsOutputHidesMarkersAndClearsOnStart() {
        TextView text = activity.findViewById(R.id.textView);
        boardSends("hel");
        boardSends("lo\r\n### hidden\n>>> ");
        assertEquals("hello\r\n>>> ", text.getText().toString());
        boardSends("say \"C:\\\"\n");
        assertEquals("hello\r\n>>> say \"C:\\\"\n", text.getText().toString());

        boardSends("### System.MainIsRunning\n");
        assertTrue(text.getText().toString().endsWith("\"main.py\" is running.\n"));

        boardSends("### System.Started\n");
        assertEquals("", text.getText().toString());
    }

    private int arrow() {
        ImageView arrow = activity.findViewById(R.id.ivTerminal);
        return shadowOf(arrow.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void arrowOpensAndClosesTheBar() {
        ImageView arrow = activity.findViewById(R.id.ivTerminal);
        arrow.performClick();
        assertEquals(150, activity.findViewById(R.id.layoutTerminal).getLayoutParams().height);
        assertEquals(R.drawable.bt_terminal_down_off, arrow());

        command("Code=AsomeCodeConnect");
        assertEquals(R.drawable.bt_terminal_down_on, arrow());

        arrow.performClick();
        assertEquals(34, activity.findViewById(R.id.layoutTerminal).getLayoutParams().height);
        assertEquals(R.drawable.bt_terminal_up_on, arrow());

        board().unplug();
        assertEquals(R.drawable.bt_terminal_up_off, arrow());
    }

    @Test
    public void bannerSetsBoardTypeVersionAndPaths() {
        boardSends("MicroPython v1.12-68-g3032ae115 on 2020-01-15; ESP32 module with ESP32\r\n");
        assertEquals("Pro", Global.getBoardType());
        assertEquals("v1.12", Global.getBoardVersion());
        assertEquals("file:///android_asset/AsomeBlock/Korean-Pro/", Global.getContentPath());

        boardSends("MicroPython v1.12 on 2019-12-20; ESP module with ESP8266\r\n");
        assertEquals("Zet", Global.getBoardType());
        assertEquals("common/py/Zet/v1.12/", Global.getPythonPath());
        assertEquals("file:///android_asset/AsomeBlock/Korean/", Global.getContentPath());
    }

    @Test
    public void runCodeBuildsTheProgramOnTheBoardAndExecsIt() {
        app().run_code("for i in range(2):\n    print('a')  # say a\nx = 5 {mod} 3");
        idle();
        assertEquals(STOP
                + "_codes_ = ''\r"
                + "_codes_ = _codes_ + 'for i in range(2):\\n'\r"
                + "_codes_ = _codes_ + '\\tprint(\\'a\\')  \\n'\r"
                + "_codes_ = _codes_ + 'x = 5 % 3\\n'\r"
                + "exec(_codes_)\r", board().getWritten());
    }

    @Test
    public void typedTextIsWrittenLineByLine() {
        app().run_text("print(1)\n    print(2)");
        idle();
        assertEquals("print(1)\rprint(2)\r", board().getWritten());

        command("Code=Input/Text=print(3)");
        assertEquals("print(3)\r", board().getWritten());
    }

    @Test
    public void stopAndRebootThenTheFirstStartTurnsThePinsOff() {
        command("Code=Stop");
        assertEquals(STOP, board().getWritten());

        command("Code=AsomeCodeReboot");
        assertEquals(RESET, board().getWritten());
        assertEquals(STOP + "turnoff_pins()\r", answer("### System.Started\n"));
        assertEquals("", answer("### System.Started\n"));
    }

    @Test
    public void uploadWritesTheAssetAsTheBoardFile() {
        command("Code=UploadAs/Filename=main.py/As=main.py");
        assertEquals(STOP
                + "f = open('main.py', 'w')\r"
                + "f.write('print(\\'### System.MainIsRunning\\')\\n')\r"
                + "f.close()\r", board().getWritten());

        command("Code=UploadAs/Filename=missing.py/As=main.py");
        assertEquals(STOP, board().getWritten());
    }

    private void answerFormat(int button) {
        command("Code=AsomeCodeFormat");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(button).performClick();
        idle();
    }

    @Test
    public void formatAsksFirst() {
        answerFormat(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("", board().getWritten());

        answerFormat(DialogInterface.BUTTON_POSITIVE);
        assertEquals("import os; import flashbdev; os.VfsFat.mkfs(flashbdev.bdev)\r" + RESET, board().getWritten());
    }

    @Test
    public void updateWritesOnlyAFileWhoseVersionDiffers() {
        boardSends("MicroPython v1.12 on 2019-12-20; ESP module with ESP8266\r\n");
        command("Code=AsomeCodeUpdate");
        String sent = board().getWritten();
        assertTrue(sent.startsWith("_codes_ = ''\r_codes_ = _codes_ + 'def _update_():\\n'\r"));
        assertTrue(sent.endsWith("exec(_codes_)\re:### NextFile\r"));

        assertEquals("v:boot.py\r", answer("### NextFile\n"));
        assertEquals("o:boot.py\r", answer("### AsomeCODE.Version: boot.py=none\n"));
        StringBuilder written = new StringBuilder();
        while ((sent = answer("### NextLine\n")).startsWith("w:")) {
            written.append(sent, 2, sent.length() - 1).append('\n');
        }
        assertEquals("c:boot.py\r", sent);
        assertEquals(AssetUtils.loadString("common/py/Zet/v1.12/boot.py"), written.toString());
        assertEquals("r:\r", answer("### NextFile\n"));

        command("Code=AsomeCodeUpdate");
        board().getWritten();
        assertEquals("v:boot.py\r", answer("### NextFile\n"));
        assertEquals("e:### NextFile\r", answer("### AsomeCODE.Version: boot.py=1\n"));
        assertEquals("r:\r", answer("### NextFile\n"));
    }

    @Test
    public void scannerPassesLinesPromptsAndEscapesToTheParser() {
        TextView text = activity.findViewById(R.id.textView);
        SerialLineScanner scanner = SerialLineScanner.getObj();
        scanner.start();

        scanner.execute("abc\ndef>>> ");
        idle();
        assertEquals("abc\n>>> ", text.getText().toString());

        scanner.execute("\u001b[Kx>1\n2>>3\n4>>>5\ny");
        assertEquals("abc\n>>> x>1\n2>>3\n4>>>5\n", text.getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        scanner.execute("z");
        assertEquals("abc\n>>> x>1\n2>>3\n4>>>5\nyz\n", text.getText().toString());
    }
}
