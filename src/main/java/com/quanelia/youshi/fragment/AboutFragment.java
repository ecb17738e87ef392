/*
 * Shows the app version, starts an update check on request, and adds an action-bar item that opens
 * the download web page in whatever app handles it. onCreateView enables the options menu, which
 * leads to onCreateOptionsMenu adding that item and onOptionsItemSelected handling it.
 */
package com.quanelia.youshi.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.util.UpdateChecker;
import com.quanelia.zenolib.soap.ZenoWebClient;

/**
 * 有关
 */
public class AboutFragment extends Fragment implements View.OnClickListener {

	private ZenoWebClient webClient = ZenoWebClient.newInstance();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View root = inflater.inflate(R.layout.fragment_about, container, false);

		final TextView versionName = (TextView) root.findViewById(R.id.versionname);
		// version_code is a format string whose placeholder is filled with the app_version string.
		versionName.setText(getString(R.string.version_code, new Object[] { getString(R.string.app_version) }));

		// 更新
		root.findViewById(R.id.update).setOnClickListener(this);

		setHasOptionsMenu(true);

		return root;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		MenuItem menuitem = menu.add(0, R.id.home_page, 0, R.string.home_page);
		menuitem.setShowAsAction(2);
		menuitem.setIcon(R.drawable.ic_school);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem menuitem) {
		switch (menuitem.getItemId()) {
		case R.id.home_page:
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			Uri uri = Uri.parse("http://www.school-app.example/download/");
			intent.setData(uri);
			startActivity(intent);
			// Returning true marks the item as handled; any other id goes to the superclass.
			return true;
		default:
			return super.onOptionsItemSelected(menuitem);
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.update:
			// Runs the update check against the hosting activity; other view ids do nothing.
			UpdateChecker.checkUpdate(false, getActivity());
			break;
		default:
			break;
		}
	}

}
