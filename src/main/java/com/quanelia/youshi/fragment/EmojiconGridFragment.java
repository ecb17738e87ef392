/*
 * Shows one page of emoji in a grid and reports taps on it. newInstance puts the emoji array into
 * the arguments, and onViewCreated starts EmojiconGridLoadTask. That task reads the array back,
 * fills the grid and registers this fragment as its item-click handler, so taps arrive at
 * onItemClick.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.emoji.Emojicon;

public class EmojiconGridFragment extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * Held only in this field, not in the arguments, so a fragment recreated by the system has no
     * listener until setListener is called.
     */
    private OnEmojiconSelectedListener listener;
    /**
     * Set by EmojiconGridLoadTask once the array is read, and written out by onSaveInstanceState.
     */
    Emojicon[] emojicons;

    protected static EmojiconGridFragment newInstance(Emojicon[] emojicons
            , OnEmojiconSelectedListener listener) {
        EmojiconGridFragment gridFragment = new EmojiconGridFragment();
        gridFragment.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putSerializable("emojicons", emojicons);
        gridFragment.setArguments(bundle);

        return gridFragment;
    }

    public void setListener(OnEmojiconSelectedListener l) {
        this.listener = l;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container
            , Bundle savedInstanceState) {
        return inflater.inflate(R.layout.emojicon_grid, container, false);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long l) {
        // Grid items are the Emojicon objects held by the adapter; with no listener the tap is
        // ignored.
        if (this.listener != null)
            this.listener
                    .onEmojiconSelected((Emojicon) adapterView.getItemAtPosition(i));
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("emojicons", this.emojicons);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new EmojiconGridLoadTask(this, view).execute(new Void[0]);
    }



}
