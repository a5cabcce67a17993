/*
 * Checks what MainActivity shows right after setup, and that after a recreate only the new
 * activity handles bridge commands.
 */
package kr.elverex.asomeblocks;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends AppTest {
    @Test
    public void startsOnHomeWithTerminalAndHiddenSimulation() {
        assertEquals("file:///android_asset/AsomeBlock/Korean/free.html", shadowOf(web()).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.layoutTerminal).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.layoutSimulation).getVisibility());

        command("Code=SystemMessage/Msg=Hello");
        assertEquals("Hello", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecreatedActivityAloneGetsTheMessages() {
        // If the old activity still received commands, this SystemMessage would raise two toasts
        // instead of one.
        controller.recreate();
        activity = controller.get();
        command("Code=SystemMessage/Msg=Hello");
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
