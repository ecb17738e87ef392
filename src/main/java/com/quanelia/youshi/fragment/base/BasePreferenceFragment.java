package com.quanelia.youshi.fragment.base;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.lang.reflect.Method;

/**
 * 可以放进support FragmentManager的设置页基类：用android.preference的PreferenceManager
 * 从xml载入设置项，并显示在ListView中。
 */
public class BasePreferenceFragment extends Fragment {

    private static final int FIRST_REQUEST_CODE = 100;

    private PreferenceManager preferenceManager;

    private PreferenceScreen preferenceScreen;

    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preferenceManager = new PreferenceManager(getActivity(), FIRST_REQUEST_CODE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        listView = new ListView(inflater.getContext());
        listView.setId(android.R.id.list);
        return listView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindPreferences();
    }

    public PreferenceManager getPreferenceManager() {
        return preferenceManager;
    }

    public PreferenceScreen getPreferenceScreen() {
        return preferenceScreen;
    }

    /**
     * 从xml资源载入设置项，加到当前的PreferenceScreen中
     */
    public void addPreferencesFromResource(int preferencesResId) {
        preferenceScreen = preferenceManager.inflateFromResource(getActivity(), preferencesResId, preferenceScreen);
        bindPreferences();
    }

    public Preference findPreference(CharSequence key) {
        if (preferenceScreen == null) {
            return null;
        }
        return preferenceScreen.findPreference(key);
    }

    private void bindPreferences() {
        if (preferenceScreen != null && listView != null) {
            preferenceScreen.bind(listView);
        }
    }

    @Override
    public void onDestroyView() {
        listView = null;
        super.onDestroyView();
    }

    /**
     * PreferenceManager只在Activity销毁时关闭打开的设置对话框，这里在Fragment销毁时通知它
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            Method dispatch = PreferenceManager.class.getDeclaredMethod("dispatchActivityDestroy");
            dispatch.setAccessible(true);
            dispatch.invoke(preferenceManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
