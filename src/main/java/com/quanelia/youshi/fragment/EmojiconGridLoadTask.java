/*
 * Builds the emoji grid adapter off the main thread and attaches it on the main thread.
 * doInBackground takes the array from the fragment's arguments, stores it on the fragment and
 * builds the adapter. onPostExecute then binds the adapter to the grid and routes item clicks to
 * the fragment.
 */
package com.quanelia.youshi.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.GridView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.emoji.Emojicon;
import com.velbetor.youshi.emoji.PeopleEmojicons;
import com.quanelia.youshi.adapter.EmojiconAdapter;

import java.io.Serializable;

class EmojiconGridLoadTask extends AsyncTask {
    final EmojiconGridFragment fragment;
    final View view;

    EmojiconGridLoadTask(EmojiconGridFragment _fragment, View _view){
        fragment = _fragment;
        view = _view;
    }

    protected EmojiconAdapter loadEmojicons(Void... _null) {
        Emojicon[] emGouts = null;
        // Without arguments the grid falls back to the people set; otherwise the key must match
        // the one newInstance writes.
        if (fragment.getArguments() == null) {
            emGouts = new PeopleEmojicons().emojicons;
        } else {
            Serializable serializable = fragment.getArguments()
                    .getSerializable("emojicons");
            emGouts = (Emojicon[]) serializable;
        }
        // Stored so the fragment can save it in onSaveInstanceState.
        fragment.emojicons = emGouts;
        return new EmojiconAdapter(view.getContext(),
                fragment.emojicons);
    }

    protected void setGridAdapter(EmojiconAdapter adapter) {
        super.onPostExecute(adapter);
        GridView gridView = (GridView) view.findViewById(R.id.Emoji_GridView);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(fragment);
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return loadEmojicons((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        setGridAdapter((EmojiconAdapter) result);
    }
}
