/*
 * Pen toolbar with a size list and a colour list. On view creation it checks the second size and
 * the black colour entry, but only the size default is reported, so the listener must be set
 * before the view is built to receive it. Later taps reach PenListener through the two click
 * listener fields.
 */
package com.quanelia.youshi.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.view.BoundListView;

public class PenToolbarFragment extends Fragment {

    PenListener penListener;

    public void setPenListener(PenListener penToolbar) {
        this.penListener = penToolbar;
    }

    private AdapterView.OnItemClickListener penSizeListener = new PenSizeClickListener(this);
    private AdapterView.OnItemClickListener penColorListener = new PenColorClickListener(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_weikerecord_toolbar, container, false);

        PenSizeAdapter2 penSizeAdapter = new PenSizeAdapter2(getActivity());
        BoundListView penSizeList = (BoundListView) view.findViewById(R.id.pen_size_list);
        penSizeList.setAdapter(penSizeAdapter);
        // Needs at least two entries in penSizeArray; index 1 is the default width.
        penSizeList.setItemChecked(1, true);
        if (penListener != null) {
            penListener.onPenSizeChanged(penSizeAdapter.getSize(1));
        }

        PenColorAdapter penColorAdapter = new PenColorAdapter(getActivity());
        BoundListView penColorList = (BoundListView) view.findViewById(R.id.pen_color_list);
        penColorList.setAdapter(penColorAdapter);
        for (int i = 0; i < penColorAdapter.getCount(); i++) {
            // Compared without regard to letter case, so #000000 in any case gets checked; no
            // colour callback is sent for it.
            if ("#000000".equalsIgnoreCase(penColorAdapter.getColor(i))) {
                penColorList.setItemChecked(i, true);
            }
        }

        // Attached after the defaults are checked; setItemChecked does not invoke item click
        // listeners.
        penSizeList.setOnItemClickListener(penSizeListener);
        penColorList.setOnItemClickListener(penColorListener);

        return view;
    }
}
