/*
 * Provides a three-spinner province, city and district picker, inflated from a layout and added as
 * this view's single child. setCountryProvinceList loads the data, finds the province, city and
 * district indexes of a district id, selects them, and then registers this view as the province
 * and city listener. A province change refills the city list and forces city 0, whose handler in
 * turn refills the districts, keeping all three spinners consistent. Items are cast to
 * ProvinceParser, City and District, so the list must hold those types.
 */
package com.quanelia.youshi.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.velbetor.youshi.R;
import com.quanelia.youshi.adapter.DistrictDropdownAdapter;
import com.quanelia.youshi.adapter.DropdownItemAdapter;
import com.quanelia.youshi.adapter.ModelDropdownAdapter;
import com.quanelia.youshi.model.City;
import com.quanelia.youshi.model.District;
import com.quanelia.youshi.model.ProvinceParser;

import java.util.ArrayList;

public class PDCLinearlayout extends LinearLayout  implements AdapterView.OnItemSelectedListener{
	private Spinner provinceSpinner;
	private Spinner citySpinner;
	private Spinner districtSpinner;
	private ModelDropdownAdapter provinceAdapter;
	private DropdownItemAdapter cityAdapter;
	private DistrictDropdownAdapter districtAdapter;
	/**
	 * Raw list of ProvinceParser entries. It stays null until setCountryProvinceList runs.
	 */
	private ArrayList countryProvinceList;
	
	public PDCLinearlayout(Context context) {
		super(context);
		initViews(context);
	}

	public PDCLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	private void initViews(Context context)
	{
		// At construction getParent() is still null and attachToRoot is false, so the view is
		// inflated unattached and then added by addView below.
		View view= LayoutInflater.from(context).inflate(R.layout.pcd_layout,(ViewGroup) this.getParent(), false);
		view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		provinceSpinner=(Spinner) view.findViewById(R.id.ProviceSpinner);
		citySpinner=(Spinner) view.findViewById(R.id.CitySpinner);
		districtSpinner=(Spinner) view.findViewById(R.id.DistrictSpinner);
		provinceAdapter=new ModelDropdownAdapter(context);
		cityAdapter=new DropdownItemAdapter(context);
		districtAdapter=new DistrictDropdownAdapter(context);
		provinceSpinner.setAdapter(provinceAdapter);
		citySpinner.setAdapter(cityAdapter);
		districtSpinner.setAdapter(districtAdapter);
		this.addView(view);
	}
	public ArrayList getCountryProvinceList()
	{
		return countryProvinceList;
	}
	public Spinner getDSpinner()
	{
		return districtSpinner;
	}
	public String getSelectDistrictID()
	{
		// Expects the district spinner to have a selection backed by a District item.
		return ((District)districtAdapter.getItem(districtSpinner.getSelectedItemPosition())).getId();
	}
	public void onItemSelected(AdapterView view, View arg1, int arg2,
			long arg3) {
		switch (view.getId()) {
        case R.id.ProviceSpinner: {
            cityAdapter.setItems(((ProvinceParser) provinceAdapter.getItem(provinceSpinner
                    .getSelectedItemPosition())).getCities());
            // This view becomes the city listener once setCountryProvinceList has run. Calling the
            // listener directly with position 0 makes the district list follow at once.
            if (citySpinner.getOnItemSelectedListener() != null) {
                citySpinner.setSelection(0, false);
                citySpinner.getOnItemSelectedListener().onItemSelected(citySpinner, citySpinner.getChildAt(0), 0, 0);
            }
            break;
        }
        case R.id.CitySpinner: {
            districtAdapter.setItems(((City) cityAdapter.getItem(citySpinner
                    .getSelectedItemPosition())).getDistricts());
            // This repeats the same cascade one level down. It only runs if some caller registered
            // a district listener, since this class sets none.
            if (districtSpinner.getOnItemSelectedListener() != null) {
                districtSpinner.setSelection(0, false);
                districtSpinner.getOnItemSelectedListener().onItemSelected(districtSpinner, districtSpinner.getChildAt(0), 0, 0);
            }
            break;
        }
    }
	}

	public void onNothingSelected(AdapterView arg0) {
		
	}
	
	/**
	 * Toggles only the three spinners. This layout's own enabled flag is left unchanged.
	 */
	public void setEnabled(boolean enabled)
	{
		 provinceSpinner.setEnabled(enabled);
			citySpinner.setEnabled(enabled);
			districtSpinner.setEnabled(enabled);

	}
	public void setCountryProvinceList(ArrayList countryProvinceList,String districtid) {
        this.countryProvinceList = countryProvinceList;
        // When districtid is empty or not found, province 24, city 0 and district 0 are used. In
        // that case the list needs at least 25 provinces, or get(pi) throws.
        int pi = 24, ci = 0, di = 0;
        // Select proper province, city and district.
        if (!TextUtils.isEmpty(districtid) && getCountryProvinceList() != null) {
              // The scan has no early exit, so if the id appears more than once the last match
              // wins.
              for (int i = 0; i < getCountryProvinceList().size(); i++) {
                for (int j = 0; j < ((ProvinceParser) getCountryProvinceList().get(i))
                        .getCities().size(); j++)
                    for (int k = 0; k < ((City) ((ProvinceParser) getCountryProvinceList()
                            .get(i)).getCities().get(j)).getDistricts().size(); k++) {
                        if (((District) ((City) ((ProvinceParser) getCountryProvinceList()
                                .get(i)).getCities().get(j)).getDistricts().get(k))
                                .getId().equals(districtid)) {
                            pi = i;
                            ci = j;
                            di = k;
                        }
                    }
            }
        }

        // Adapters are filled top-down, so each setSelection indexes a list that is already
        // loaded.
        provinceAdapter.setItems(getCountryProvinceList());
        provinceSpinner.setSelection(pi, false);
        cityAdapter.setItems(((ProvinceParser) getCountryProvinceList().get(pi)).getCities());
        citySpinner.setSelection(ci, false);
        districtAdapter.setItems(((City) ((ProvinceParser) getCountryProvinceList().get(pi))
                .getCities().get(ci)).getDistricts());
        districtSpinner.setSelection(di, false);
        // The listeners are attached only after all three selections are in place.
        provinceSpinner.setOnItemSelectedListener(this);
        citySpinner.setOnItemSelectedListener(this);
	}
	
}
