/*
 * Manages a floating simulation window made of a caption bar, a close button and a WebView, all
 * found in the host activity's layout. show moves the window to 0,0, makes it visible and loads a
 * page with a wide viewport at the smallest initial scale. loadUrl runs a script in that page.
 * Dragging the caption moves the window. The close button hides it, and so does a drop above or to
 * the left of the screen origin.
 */
package kr.elverex.asomeblocks;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import jalritro.web.AsomeBrowser;

public class SimulationFragmentControl {
    /**
     * Window position and raw finger position are captured at ACTION_DOWN. Each later event moves
     * the window by the finger's offset from that start.
     */
    private float touch_left = 0;
    private float touch_top = 0;
    private float touch_x = 0;
    private float touch_y = 0;

    private TextView closeButton = null;
    private TextView captionOfSimulation = null;
    private LinearLayout layoutSimulation = null;
    private WebView webSimulation = null;
    private AsomeBrowser asomeBrowser = null;

    public SimulationFragmentControl(Context context) {
        Activity activity = (Activity) context;

        layoutSimulation = activity.findViewById(R.id.layoutSimulation);
        closeButton = activity.findViewById(R.id.closeSimulation);
        captionOfSimulation = activity.findViewById(R.id.captionOfSimulation);
        webSimulation = activity.findViewById(R.id.webSimulation);

        asomeBrowser = new AsomeBrowser(context, webSimulation);

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                layoutSimulation.setVisibility(View.INVISIBLE);
            }
        });

        captionOfSimulation.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        touch_left = layoutSimulation.getX();
                        touch_top = layoutSimulation.getY();

                        touch_x = event.getRawX();
                        touch_y = event.getRawY();
                        break;

                    case MotionEvent.ACTION_MOVE:
                        // Example: the window was at x 100 when the finger went down at raw x 300.
                        // With the finger now at raw x 250, x is 100 + 250 - 300 = 50.
                        float x = touch_left + event.getRawX() - touch_x;
                        float y = touch_top + event.getRawY() - touch_y;

                        layoutSimulation.setX(x);
                        layoutSimulation.setY(y);
                        break;

                    case MotionEvent.ACTION_UP:
                        x = touch_left + event.getRawX() - touch_x;
                        y = touch_top + event.getRawY() - touch_y;
                        // Uses the same formula. In that example a drop at raw x 150 gives -50, so
                        // the window is hidden. It keeps that position until show puts it back at
                        // 0,0.
                        if (x < 0 || y < 0) {
                            // 창이 화면 밖으로 나가면 닫아버린다.
                            layoutSimulation.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
                // Returning true consumes the touch, so the caption keeps getting MOVE and UP
                // events for the same gesture.
                return true;
            }
        });
    }

    public void show(String url) {
        layoutSimulation.setX(0);
        layoutSimulation.setY(0);
        layoutSimulation.setVisibility(View.VISIBLE);

        // Scalable HTML page.
        webSimulation.getSettings().setUseWideViewPort(true);
        webSimulation.setInitialScale(1);

        webSimulation.loadUrl(url);
    }

    public void loadUrl(String js){
        // The argument is a bare script body. The javascript: prefix makes the WebView run it in
        // the current page.
        webSimulation.loadUrl(String.format("javascript:%s", js));
    }

}
