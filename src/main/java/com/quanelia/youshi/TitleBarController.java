/*
 * Adapts the InputView interface to an AppCompat activity's action bar and its main fragment
 * container. The text and error setters write the action bar's title and subtitle, colored by the
 * stored ColorScheme when one is set. The remaining methods manage the fragment in
 * R.id.fragment_main: showing a progress fragment, replacing it with the login fragment, checking
 * it exists, or popping the back stack. Calling setOnClickListener with a scheme re-applies the
 * existing title and subtitle so they take its colors.
 */
package com.quanelia.youshi;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.util.ColorScheme;
import com.velbetor.youshi.lib.util.InputView;
import com.quanelia.youshi.fragment.LoginFragment;
import com.quanelia.youshi.fragment.MicroClassTabFragment;
import com.quanelia.youshi.fragment.ProgressFragment;

/**
 * 标题管理器
 * 
 */
public class TitleBarController implements InputView {

    private final AppCompatActivity activity;

    /**
     * Holds null until setOnClickListener is called. Until then, title and subtitle are set
     * without any color span.
     */
    private ColorScheme colorScheme;

    /**
     * 标题管理器
     */
    public TitleBarController(AppCompatActivity activity) {
        this.activity = activity;
    }

    /**
     * Stores the scheme, then re-sets any non-empty title and subtitle so they are redrawn in its
     * colors.
     */
    @Override
    public void setOnClickListener(ColorScheme colorScheme) {
        this.colorScheme = colorScheme;
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            CharSequence title = actionBar.getTitle();
            if (!TextUtils.isEmpty(title)) {
                setText(title);
            }
            CharSequence subtitle = actionBar.getSubtitle();
            if (!TextUtils.isEmpty(subtitle)) {
                setError(subtitle);
            }
        }
    }

    @Override
    public void setText(CharSequence text) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            if (colorScheme != null) {
                actionBar.setTitle(applyColor(text, colorScheme.titleColor));
            } else {
                actionBar.setTitle(toSpannable(text));
            }
        }
    }

    /**
     * The hint is ignored. The back stack is cleared and a new ProgressFragment is shown unless
     * the container already holds a MicroClassTabFragment.
     */
    @Override
    public void setHint(String hint) {
        Fragment clientFrag = activity.getSupportFragmentManager()
                .findFragmentById(R.id.fragment_main);
        if (clientFrag == null || !(clientFrag instanceof MicroClassTabFragment)) {
            showFragment(ProgressFragment.newInstance());
        }
    }

    /**
     * Only the up arrow follows the flag; the home button is always enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (activity.getSupportActionBar() != null) {
            activity.getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
            activity.getSupportActionBar().setHomeButtonEnabled(true);
        }
    }

    /**
     * Returns true when any fragment is in the main container.
     */
    @Override
    public boolean isEnabled() {
        return activity.getSupportFragmentManager().findFragmentById(
                R.id.fragment_main) != null;
    }

    /**
     * Replaces the main container with a new LoginFragment without adding it to the back stack.
     */
    @Override
    public void clear() {
        LoginFragment loginFragment = new LoginFragment();
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_main, loginFragment).commit();
    }

    @Override
    public void setError(CharSequence error) {
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            if (colorScheme != null) {
                actionBar.setSubtitle(applyColor(error, colorScheme.subtitleColor));
            } else {
                actionBar.setSubtitle(toSpannable(error));
            }
        }
    }

    /**
     * Queues one pop for each back stack entry, emptying the stack. It returns whether there was
     * anything to pop. The pops are asynchronous, so the stack is still full when this returns.
     */
    @Override
    public boolean isFocused() {
        final FragmentManager fm = activity.getSupportFragmentManager();
        final int count = fm.getBackStackEntryCount();
        for (int i = 0; i < count; ++i) {
            fm.popBackStack();
        }
        return count > 0;
    }

    /**
     * Colors the whole text. Empty or null text is returned unchanged because a span can't cover
     * zero characters.
     */
    private CharSequence applyColor(CharSequence text, int color) {
        if (!TextUtils.isEmpty(text)) {
            SpannableString spannableString = new SpannableString(text);
            spannableString.setSpan(new ForegroundColorSpan(color), 0,
                    text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        return text;
    }

    private CharSequence toSpannable(CharSequence text) {
        if (!TextUtils.isEmpty(text)) {
            return new SpannableString(text);
        }
        return text;
    }

    /**
     * Clearing the back stack first means back from the new fragment doesn't return to older
     * entries.
     */
    private void showFragment(final Fragment fragment) {
        // 先清空回退栈
        isFocused();
        FragmentTransaction transaction = activity
                .getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_main, fragment)
                .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                .commit();
    }
}
