/*
 * Hosts five ExplanationItemFragment rows, one per ExplanationType, each in its own container, and
 * sends clicks on to other activities. A row calls showMoreButton when its first page is full,
 * which makes that row's more button visible. onClick maps the clicked button id back to its
 * ExplanationType to open MicroExplanationMoreActivity. The single options-menu item opens
 * UserExplanationCenterActivity.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.velbetor.youshi.R;
import com.quanelia.youshi.MicroExplanationMoreActivity;
import com.quanelia.youshi.UserExplanationCenterActivity;

public class MicroExplanationFragment extends Fragment implements View.OnClickListener{
    public static MicroExplanationFragment newInstance() {
        return new MicroExplanationFragment();
    }

    /**
     * Child rows call this after their data arrives. It does nothing when the view is gone or the
     * id is not in this layout, so a response that arrives after the view is destroyed causes no
     * error.
     */
    public void showMoreButton(int resId) {
        if(getView() != null) {
            if(getView().findViewById(resId) != null) {
                getView().findViewById(resId).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Stays null for any id not handled below, so clicks on other views start nothing.
        Intent intent = null;
        switch (v.getId()) {
            case R.id.newMore:
                intent = MicroExplanationMoreActivity.createIntent(getActivity(), ExplanationType.New);
                break;

            case R.id.nowMore:
                intent = MicroExplanationMoreActivity.createIntent(getActivity(), ExplanationType.Now);
                break;

            case R.id.ElementaryMore:
                intent = MicroExplanationMoreActivity.createIntent(getActivity(), ExplanationType.Elementary);
                break;

            case R.id.middleMore:
                intent = MicroExplanationMoreActivity.createIntent(getActivity(), ExplanationType.MiddleSchool);
                break;

            case R.id.highMore:
                intent = MicroExplanationMoreActivity.createIntent(getActivity(), ExplanationType.HighSchool);
                break;
        }
        if(intent != null) {
            startActivity(intent);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The item is added without an id, so it is kept in a field and matched by reference in
        // onOptionsItemSelected.
        personalCenterItem = menu.add("个人中心");
        personalCenterItem.setIcon(R.drawable.ic_action_social_person_outline);
        personalCenterItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }
    
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_micro_explanation, container, false);
        // Every more button shares this fragment as its listener, and onClick tells them apart by
        // view id.
        view.findViewById(R.id.newMore).setOnClickListener(this);
        view.findViewById(R.id.nowMore).setOnClickListener(this);
        view.findViewById(R.id.ElementaryMore).setOnClickListener(this);
        view.findViewById(R.id.middleMore).setOnClickListener(this);
        view.findViewById(R.id.highMore).setOnClickListener(this);
        return view;
    }

    MenuItem personalCenterItem;
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Compares by reference with the stored item. Any other item goes to the default handling.
        if(personalCenterItem == menuItem) {
            startActivity(new Intent(getActivity(), UserExplanationCenterActivity.class));
            return true;
        } else {
            return super.onOptionsItemSelected(menuItem);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The menu is requested here, so onCreateOptionsMenu runs only once the view exists.
        setHasOptionsMenu(true);

        // replace clears whatever is already in each container, so after the commit each container
        // holds exactly one new row. Each row has the matching type in its arguments.
        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.newLayout, ExplanationItemFragment.newInstance(ExplanationType.New));
        fragmentTransaction.replace(R.id.nowLayout, ExplanationItemFragment.newInstance(ExplanationType.Now));
        fragmentTransaction.replace(R.id.ElementaryLayout, ExplanationItemFragment.newInstance(ExplanationType.Elementary));
        fragmentTransaction.replace(R.id.MiddleSchoolLayout, ExplanationItemFragment.newInstance(ExplanationType.MiddleSchool));
        fragmentTransaction.replace(R.id.HighSchoolLayout, ExplanationItemFragment.newInstance(ExplanationType.HighSchool));
        fragmentTransaction.commit();
    }
}
