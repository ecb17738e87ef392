/*
 * Hosts the profile screen and switches the R.id.fragment_main slot between a read-only
 * ProfileInfoFragment and an editable ProfileEditFragment, driven by a floating button whose icon
 * shows the next action. The screen starts in info mode with the edit icon. A click in info mode
 * swaps in the edit fragment and shows the save icon, and a click in edit mode is forwarded to the
 * edit fragment. showInfoView returns to info mode after a save. fab is set in onCreateView and
 * both icons in onViewCreated, before any of these switches can run.
 */
package com.quanelia.youshi.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.mikepenz.google_material_typeface_library.GoogleMaterial;

public class ProfileContainerFragment extends Fragment implements View.OnClickListener {
    private Drawable saveIcon;
    private Drawable editIcon;
    private FloatingActionButton fab;

    public ProfileContainerFragment() {
        // Required empty public constructor
    }


    /**
     * ProfileSaveTask calls this after a successful save, and the fresh ProfileInfoFragment
     * rereads the stored account.
     */
    public void showInfoView() {
        // commitAllowingStateLoss lets the swap run even after instance state is saved, where
        // commit would throw; the swap may then be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_main, new ProfileInfoFragment()).commitAllowingStateLoss();
        fab.setImageDrawable(editIcon);
    }

    @Override
    public void onClick(View v) {
        // The child currently in the slot decides whether the click switches to edit mode or
        // saves.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.fragment_main);
        if (f instanceof ProfileInfoFragment) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_main, new ProfileEditFragment()).commitAllowingStateLoss();
            fab.setImageDrawable(saveIcon);
        } else if (f instanceof ProfileEditFragment) {
            ((ProfileEditFragment) f).onClick(v);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.simple_linearlayout_with_floatbutton, container, false);
        fab = (FloatingActionButton) view.findViewById(R.id.floatingActionButton);
        fab.setOnClickListener(this);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both icons use the same dark gray tint and action-bar size, so swapping them changes
        // only the glyph.
        saveIcon = new com.mikepenz.iconics.IconicsDrawable(getContext()).icon(GoogleMaterial.Icon.gmd_save).color(ContextCompat.getColor(getContext(), R.color.dark_gray)).actionBar();
        editIcon = new com.mikepenz.iconics.IconicsDrawable(getContext()).icon(GoogleMaterial.Icon.gmd_edit).color(ContextCompat.getColor(getContext(), R.color.dark_gray)).actionBar();
        getChildFragmentManager().beginTransaction().replace(R.id.fragment_main, new ProfileInfoFragment()).commitAllowingStateLoss();
        fab.setImageDrawable(editIcon);
    }
}
