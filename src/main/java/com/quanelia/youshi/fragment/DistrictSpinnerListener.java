/*
 * Reloads schools whenever a district is picked. It passes the spinner it holds and the district
 * id read from the PDCLinearlayout to ProfileEditFragment.loadSchools.
 */
package com.quanelia.youshi.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.quanelia.youshi.view.PDCLinearlayout;

class DistrictSpinnerListener implements AdapterView.OnItemSelectedListener {
    final Spinner spinner;
    final ProfileEditFragment fragment;
    final PDCLinearlayout layout;

    DistrictSpinnerListener(ProfileEditFragment fragment, Spinner spinner, PDCLinearlayout layout) {
        this.fragment = fragment;
        this.spinner = spinner;
        this.layout = layout;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The position argument is ignored, and the district id comes from the layout's current
        // selection.
        fragment.loadSchools(spinner, layout.getSelectDistrictID());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
