/*
 * Shows a single add button whose clicks are handled by the hosting activity.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.velbetor.youshi.R;

public class SimpleAddPageFragment extends Fragment {

    public SimpleAddPageFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_add_button, container,
                false);

        ImageButton imgButton = (ImageButton) rootView
                .findViewById(R.id.addBtn);
        // The cast requires the host activity to implement View.OnClickListener. Any other host
        // throws ClassCastException when the view is created.
        imgButton.setOnClickListener((View.OnClickListener) getActivity());
        return rootView;
    }
}
