/*
 * Fills a school spinner from a fetched list of NamedOption entries and preselects the school
 * stored in the account. The selection listener is removed while the adapter and the preselection
 * are set, and a SchoolSelectListener is attached afterwards, so only the user's own choices reach
 * friendInfo. A null list leaves the spinner with an empty adapter and no listener.
 */
package com.quanelia.youshi.fragment;

import android.widget.Spinner;

import com.android.volley.Response;
import com.velbetor.youshi.lib.request.common.NamedOption;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.google.common.base.Objects;
import com.quanelia.youshi.adapter.CommonDropdownAdapter;

import java.util.ArrayList;

class SchoolListCallback implements Response.Listener<ArrayList<NamedOption>> {
    final ProfileEditFragment fragment;
    final Spinner spinner;

    SchoolListCallback(ProfileEditFragment fragment, Spinner spinner) {
        this.fragment = fragment;
        this.spinner = spinner;
    }

    @Override
    public void onResponse(ArrayList<NamedOption> response) {
        populateSchools(response);
    }

    public void populateSchools(ArrayList<NamedOption> schools) {
        String schoolId = ZenoAccount.getValue(ZenoAccountKey.SCHOOL_ID, fragment.userInfo.getData());
        if (schools != null) {
            // Detaching first stops setAdapter and setSelection from firing a selection that would
            // overwrite the school in friendInfo.
            spinner.setOnItemSelectedListener(null);
            CommonDropdownAdapter adapter = new CommonDropdownAdapter(fragment.getActivity());
            adapter.setItems(schools);
            spinner.setAdapter(adapter);
            // preselect the school currently stored in the account
            for(int i=0;i<schools.size();i++){
                // If several entries share the stored id, the last one wins; with no match, the
                // spinner stays at its default position.
                if(Objects.equal(schoolId, schools.get(i).id)){
                    // Passing false selects the entry without animation.
                    spinner.setSelection(i,false);
                }
            }
            spinner.setOnItemSelectedListener(new SchoolSelectListener(this));
        } else {
            spinner.setOnItemSelectedListener(null);
            CommonDropdownAdapter adapter = new CommonDropdownAdapter(fragment.getActivity());
            spinner.setAdapter(adapter);
        }
    }
}
