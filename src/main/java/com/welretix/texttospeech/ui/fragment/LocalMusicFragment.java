/*
 * Shows the device's songs through the inherited list and preview, and adds two exits: the search
 * row opens LocalMusicActivity, and a tapped song goes to SelectMusicActivity.choose as the
 * background music. Both exits stop the preview first, so no audio keeps playing on the next
 * screen.
 */
package com.welretix.texttospeech.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.welretix.texttospeech.R;
import com.welretix.texttospeech.bl.bgmusic.Song;
import com.welretix.texttospeech.ui.bgmusic.LocalMusicActivity;
import com.welretix.texttospeech.ui.bgmusic.SelectMusicActivity;

/**
 * The local tab of the music picker: the device's songs with preview (SDMusic2Fragment); tapping
 * one makes it the background music, the search row opens LocalMusicActivity.
 */
public class LocalMusicFragment extends SDMusic2Fragment {

    /**
     * The type is stored in the arguments bundle so it survives the system re-creating the
     * fragment; nothing in this class reads it.
     */
    public static Fragment newInstance(int type) {
        LocalMusicFragment fragment = new LocalMusicFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The parent inflates the layout and sets up the song list; this method only adds the
        // search row's click, so that row must exist in the parent's layout.
        View root = super.onCreateView(inflater, container, savedInstanceState);
        root.findViewById(R.id.m_search_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
                startActivity(new Intent(getActivity(), LocalMusicActivity.class));
            }
        });
        return root;
    }

    @Override
    public void onClickItem(int position, Song song) {
        stopPlay();
        SelectMusicActivity.choose(getActivity(), song);
    }
}
