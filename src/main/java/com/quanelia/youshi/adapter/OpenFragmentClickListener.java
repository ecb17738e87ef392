package com.quanelia.youshi.adapter;

import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.velbetor.youshi.R;
import com.quanelia.youshi.fragment.WebFragment;

/**
 * Replaces the fragment_main container with a WebFragment that has a toolbar and is titled with
 * the Chinese name of the person at the stored position. The transaction joins the back stack, so
 * Back returns to the list. The adapter's context must be an AppCompatActivity for the cast to
 * work.
 */
class OpenFragmentClickListener implements View.OnClickListener {

    final ItemCardAdapter adapter;

    final int position;

    /**
     * Holds the Chinese page file that ItemCardAdapter passes in, and is handed to the
     * WebFragment.
     */
    final String itemId;

    OpenFragmentClickListener(ItemCardAdapter adapter, int position, String itemId) {
        this.adapter = adapter;
        this.position = position;
        this.itemId = itemId;
    }

    @Override
    public void onClick(View v) {
        //新开fragment，用于显示这个条目
        ((AppCompatActivity) adapter.context).getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, WebFragment.newInstanceWithToolbar(true, adapter.items.get(position).nameChinese, itemId))
                .addToBackStack(null)
                .commit();
    }
}
