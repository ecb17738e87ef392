/*
 * Builds the five-page emoji pager and its tab row for EmojiconsFragment. doInBackground looks up
 * the tab views, wires each one to its page and creates one grid fragment per emoji set.
 * onPostExecute installs the adapter and marks page 0. Tab order and page order must match, since
 * tab i switches to page i.
 */
package com.quanelia.youshi.fragment;

import android.os.AsyncTask;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.emoji.CarsEmojicons;
import com.velbetor.youshi.emoji.NatureEmojicons;
import com.velbetor.youshi.emoji.ObjectsEmojicons;
import com.velbetor.youshi.emoji.PeopleEmojicons;
import com.velbetor.youshi.emoji.PunctuationEmojicons;

import java.util.Arrays;

class EmojiconsLoadTask extends AsyncTask {
    final EmojiconsFragment fragment;
    final View view;

    EmojiconsLoadTask(EmojiconsFragment _fragment, View _view){
        fragment = _fragment;
        view = _view;
    }

    protected EmojiconPagerAdapter buildPagerAdapter(Void... _null) {
        // Written into the fragment so onPageSelected can highlight tabs; the field stays null
        // until this runs.
        fragment.tabs = new View[5];
        fragment.tabs[0] = view.findViewById(R.id.emojis_tab_0_people);
        fragment.tabs[1] = view.findViewById(R.id.emojis_tab_1_nature);
        fragment.tabs[2] = view.findViewById(R.id.emojis_tab_2_objects);
        fragment.tabs[3] = view.findViewById(R.id.emojis_tab_3_cars);
        fragment.tabs[4] = view.findViewById(R.id.emojis_tab_4_punctuation);
        for (int i = 0; i < fragment.tabs.length; i++)
            fragment.tabs[i].setOnClickListener(new TabClickListener(this,i));
        // The array order here fixes the page order: people, nature, objects, cars, punctuation.
        return new EmojiconPagerAdapter(fragment.getChildFragmentManager(), Arrays.asList(new EmojiconGridFragment[]{
                EmojiconGridFragment.newInstance(new PeopleEmojicons().emojicons,fragment.emojiconListener),
                EmojiconGridFragment.newInstance(new NatureEmojicons().emojicons,fragment.emojiconListener),
                EmojiconGridFragment.newInstance(new ObjectsEmojicons().emojicons,fragment.emojiconListener),
                EmojiconGridFragment.newInstance(new CarsEmojicons().emojicons,fragment.emojiconListener),
                EmojiconGridFragment.newInstance(new PunctuationEmojicons().emojicons,fragment.emojiconListener)}));
    }

    protected void setPagerAdapter(EmojiconPagerAdapter adapter) {
        super.onPostExecute(adapter);
        // Skips setup if the fragment was detached before the task finished, so a pager that is no
        // longer attached is left alone.
        if (fragment.isAdded()) {
            fragment.pager.setAdapter(adapter);
            // Marks the first tab directly so the highlight matches the page shown first.
            fragment.onPageSelected(0);
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return buildPagerAdapter((Void[]) params);
    }

    @Override
    protected void onPostExecute(Object result) {
        setPagerAdapter((EmojiconPagerAdapter) result);
    }
}
