/*
 * Shows the board's serial output as a growing text log that scrolls to the newest text. The
 * fragment registers with Presentation in onStart and removes itself in onStop. Its two rp_
 * handlers take JSON messages: a board start clears the log, and received serial Text is appended
 * to it.
 */
package kr.elverex.asomeblocks;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import jalritro.core.Presentation;

import org.json.JSONObject;

public class FragmentTerminal extends Fragment {
    private TextView textView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terminal, container, false);
        textView = view.findViewById(R.id.textView);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Presentation.getObj().add(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        Presentation.getObj().remove(this);
    }

    public void rp_AsomeBoardStarted(JSONObject dic) {
        textView.setText("");
    }

    public void rp_SerialReceived(JSONObject dic) {
        try {
            String msg = dic.getString("Text");
            textView.append(msg);
            // The ScrollView is looked up on each message, and fullScroll with FOCUS_DOWN keeps
            // the last appended text in sight.
            ScrollView sv = getView().findViewById(R.id.messages);
            sv.fullScroll(View.FOCUS_DOWN);
        }catch(Exception e){
            Log.e("rp_SerialReceived", e.getMessage());
        }

    }
}
