package kr.elverex.asomeblocks;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import jalritro.blockcoding.BlockCoding;

import ryulib.game.GameEngine;

/**
 * The block-coding screen: a GameEngine view that BlockCoding fills with the blocks of the JSON
 * given by setJson.
 */
public class FragmentBlockCoding extends Fragment {
    private String json = "";

    /**
     * Call before the fragment starts.
     */
    public void setJson(String json) {
        this.json = json;
    }

    // View
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        GameEngine gameEngine = new GameEngine(getActivity());
        BlockCoding.getObj().start(gameEngine, json);
        return gameEngine;
    }

}
