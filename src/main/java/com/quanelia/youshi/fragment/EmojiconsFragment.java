/*
 * Hosts the emoji keyboard: a pager of five emoji grids, a tab row and a backspace key.
 * onViewCreated starts EmojiconsLoadTask, which fills the tabs and installs the pager adapter;
 * after that, onPageSelected moves the tab highlight along with the page. The static helpers apply
 * a chosen emoji or a backspace to an EditText.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.velbetor.youshi.R;
import com.velbetor.youshi.emoji.Emojicon;

public class EmojiconsFragment extends Fragment implements ViewPager.OnPageChangeListener {
    private int currentPage = -1;
    ViewPager pager;
    /**
     * Copied into each grid when EmojiconsLoadTask builds the pages, so it must be set before
     * then; later changes do not reach grids that already exist.
     */
    OnEmojiconSelectedListener emojiconListener;
    OnBackspaceListener backspaceListener;
    View[] tabs;

    public static void sendBackspace(EditText edittext) {
        // Sends a delete-key event so the field deletes text as a hardware backspace would.
        KeyEvent backEvent = new KeyEvent(0, 0, 0, KeyEvent.KEYCODE_DEL, 0, 0, 0, 0, 6);
        edittext.dispatchKeyEvent(backEvent);
    }

    public static void inputEmojicon(EditText editText, Emojicon emojicon) {
        if (editText != null && emojicon != null) {
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();
            // With no cursor the emoji is appended; otherwise it replaces the selection, whichever
            // end comes first. Example: start 5 and end 2 replace the text from 2 to 5.
            if (start < 0) {
                editText.append(emojicon.getEmoji());
            } else {
                editText.getText().replace(Math.min(start, end),
                        Math.max(start, end), emojicon.getEmoji(), 0,
                        emojicon.getEmoji().length());
            }
        }
    }

    public void setBackspaceListener(OnBackspaceListener listener) {
        this.backspaceListener = listener;
    }

    public void setEmojiconListener(OnEmojiconSelectedListener listener) {
        this.emojiconListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emojicons, container, false);
        this.pager = ((ViewPager) view.findViewById(R.id.emojis_pager));
        this.pager.setOnPageChangeListener(this);
        View backSpace = view.findViewById(R.id.emojis_backspace);
        // Holding backspace clicks immediately, again after 1000 ms, then every 50 ms until
        // release.
        backSpace.setOnTouchListener(new RepeatTouchListener(1000, 50,
                new BackspaceClickListener(this)));
        return view;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int instant) {
        if (this.currentPage != instant)
            switch (instant) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4: {
                    // currentPage starts at -1, so the first selection has no tab to clear.
                    // Example: moving from page 1 to page 3 clears tabs[1], marks tabs[3] and
                    // stores 3. The tabs must already have been set by the load task.
                    if (this.currentPage >= 0 && this.currentPage < this.tabs.length)
                        this.tabs[this.currentPage].setSelected(false);
                    this.tabs[instant].setSelected(true);
                    this.currentPage = instant;
                    break;
                }
            }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        new EmojiconsLoadTask(this, view).execute(new Void[0]);
    }


}
