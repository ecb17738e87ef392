/*
 * Fragment that only inflates the fragment_progress layout and holds no state or arguments.
 * newInstance just calls the no-argument constructor.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;

public class ProgressFragment extends Fragment {

    public static ProgressFragment newInstance(){
        return new ProgressFragment();
    }
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_progress, viewGroup, false);
    }
}
