/*
 * Controls the terminal bar: a toggle icon switches it between an opened and a closed height, and
 * the serial link state sets its colour and icon. Every state change goes through invalidate,
 * which redraws colour, height and icon from both flags together. Callers therefore only need to
 * set connected or opened.
 */
package kr.elverex.asomeblocks;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import ryulib.Screen;

public class TerminalFragmentControl {
    /**
     * The height goes through Screen.getPixel before it is set on the layout params.
     */
    private static final int TERMINAL_HEIGHT_OPENED = 150;
    private static final int TERMINAL_HEIGHT_CLOSED = 34;

    private LinearLayout layoutTerminal;
    private ImageView ivTerminal;
    private TextView tvTerminal;
    private boolean connected = false;
    private boolean opened = false;

    public TerminalFragmentControl(Context context) {
        Activity activity = (Activity) context;

        layoutTerminal = activity.findViewById(R.id.layoutTerminal);
        ivTerminal = activity.findViewById(R.id.ivTerminal);
        tvTerminal = activity.findViewById(R.id.tvTerminal);

        ivTerminal.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap flips opened and redraws the bar through setOpened.
                if (opened)
                    setOpened(false);
                else
                    setOpened(true);
            }
        });

        // invalidate is not called here, so the bar keeps its look from the layout until the first
        // setConnected or setOpened.
        connected = false;
        opened = false;
    }

    /**
     * Only visibility changes. The INVISIBLE used by hide keeps the bar's space in the layout.
     */
    public void show() {
        layoutTerminal.setVisibility(View.VISIBLE);
    }

    public void hide() {
        layoutTerminal.setVisibility(View.INVISIBLE);
    }

    public void setConnected(boolean connected) {
        this.connected = connected;

        invalidate();
    }

    public void setOpened(boolean opened) {
        this.opened = opened;

        invalidate();
    }

    private void setTerminalHeight(int height) {
        ViewGroup.LayoutParams params = layoutTerminal.getLayoutParams();
        params.height = Screen.getPixel(height);
        layoutTerminal.setLayoutParams(params);
    }

    private void invalidate() {
        if (connected)
            tvTerminal.setBackgroundColor(0xFF3164AF);
        else
            tvTerminal.setBackgroundColor(0xFF5C5C5C);

        if (opened)
            setTerminalHeight(TERMINAL_HEIGHT_OPENED);
        else
            setTerminalHeight(TERMINAL_HEIGHT_CLOSED);

        // The icon takes its direction from opened and on or off from connected. Example:
        // connected and closed gives bt_terminal_up_on, with the closed height 34 passed to
        // Screen.getPixel.
        if (connected && opened)
            ivTerminal.setImageResource(R.drawable.bt_terminal_down_on);
        else if (!connected && opened)
            ivTerminal.setImageResource(R.drawable.bt_terminal_down_off);
        else if (connected && !opened)
            ivTerminal.setImageResource(R.drawable.bt_terminal_up_on);
        else
            ivTerminal.setImageResource(R.drawable.bt_terminal_up_off);
    }

}
