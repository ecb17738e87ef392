/*
 * Filters a teacher list with two linked spinners: a broad subject and a subject within it.
 * handleIntent finds both spinners and queues a request for the course type lists, tagged with
 * this class so that onStop can cancel it. Choosing a broad subject refills the subject spinner
 * through populateSubjectSpinner. Choosing a subject maps both selected names back to numeric keys
 * in subjectData and replaces the FindTeacherFragment with one built from those keys. Both
 * selection branches read subjectData, so it has to be filled before any selection arrives.
 */
package com.quanelia.youshi;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.CourseTypeHandler;
import com.velbetor.youshi.lib.util.InputView;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.fragment.FindTeacherFragment;

import java.util.ArrayList;

public class FindTeacherActivity extends BaseActivity implements AdapterView.OnItemSelectedListener
{
	
	private Spinner subjectSpinner;
	Spinner bigSubjectSpinner;
	
	CourseTypeHandler subjectData;
	ArrayList cachedItems = new ArrayList();
	
	private ArrayList subjectNames = new ArrayList();	
	private int bigSubjectIndex = 0;
	private int subjectIndex = 0;
	
	
	/**
	 * Rebuilds subjectNames with the "all" entry first, followed by every small course type name
	 * under bigSubjectId, and resets the spinner to position 0. An id of 0, or an id that is not a
	 * key, leaves only the "all" entry. Example: if key 3 maps to two names,
	 * populateSubjectSpinner(3) yields three entries.
	 */
	void populateSubjectSpinner(int bigSubjectId)
	{
		subjectNames.clear();
		subjectNames.add(getString(R.string.all_smallsubjects));
		// The outer loop only confirms that bigSubjectId is a key of bigCourseTypes before its
		// small types are read.
		for (int i=0;i<subjectData.bigCourseTypes.size();i++)
		{
			int bigSubjectKey = subjectData.bigCourseTypes.keyAt(i);
			
			if (bigSubjectId != 0)
			{
				if (bigSubjectId == bigSubjectKey)
				{
					for (int j=0;j<((SparseArray) subjectData.smallCourseTypes.get(bigSubjectKey)).size();j++)
					{
						subjectNames.add(((SparseArray) subjectData.smallCourseTypes.get(bigSubjectKey)).valueAt(j));
					}
			
				}
			}
		}
		
		
		setupSpinner(subjectSpinner, subjectNames, 0);
		
	}
	
	/**
	 * Each call builds a new adapter over the list as it is now, so the spinner reflects the
	 * refilled subjectNames.
	 */
	void setupSpinner(Spinner spinner, ArrayList spinnerTabel, int spinnerPosition)
    {
        ArrayAdapter adapter = new ArrayAdapter(this, R.layout.explore_spinner_item, android.R.id.text1,
                spinnerTabel);
        adapter.setDropDownViewResource(R.layout.find_teacher_spinner_item_dropdown);
        spinner.setAdapter(adapter);
        spinner.setSelection(spinnerPosition, false);
    }
	
	
	@Override
	protected int getLayoutId()
	{
        return R.layout.activity_find_teacher;
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

	@Override
	protected void handleIntent(Intent intent, InputView inputView, Bundle savedInstanceState)
	{
		super.handleIntent(intent, inputView, savedInstanceState);

		inputView.setEnabled(true);
		
        subjectSpinner = (Spinner) findViewById(R.id.subject_filter_spinner);
        subjectSpinner.setOnItemSelectedListener(this);
        
        bigSubjectSpinner = (Spinner) findViewById(R.id.bigsubject_filter_spinner);
        
        // The class tag must match the one passed to cancelAll in onStop.
        Request request = CommonWebClient.listBigSmallCourseTypes(new SubjectsListener(this), new SubjectsErrorListener(this));
        request.setTag(FindTeacherActivity.class);
        RequestManager.getInstance(this).addToRequestQueue(request);
        

	}
	
	
	
	@Override
	public void onItemSelected(AdapterView adapter, View v, int position,
			long id)
	{
		
		switch (adapter.getId())
		{
			case R.id.bigsubject_filter_spinner:
			{
				// The chosen label is matched by exact text against the string resource and the
				// values of bigCourseTypes.
				String selectedBigSubject = (String) adapter.getItemAtPosition(position);
				///如果选择的是所有科目
				if (TextUtils.equals(getString(R.string.all_subjects), selectedBigSubject)) 
				{
					populateSubjectSpinner(0);
					break;
				}
					
				
				// The loop does not stop at a match, so if two broad types share a name, the last
				// matching key decides the subject list.
				for (int i=0;i<subjectData.bigCourseTypes.size();i++)
				{
					if (TextUtils.equals((String) subjectData.bigCourseTypes.valueAt(i), selectedBigSubject))
					{
						populateSubjectSpinner(subjectData.bigCourseTypes.keyAt(i));
					}
				}	
				
				
				break;
			}	
			case R.id.subject_filter_spinner:
			{
				String selectedBigSubject = (String) bigSubjectSpinner.getSelectedItem();
				String selectedSubject = (String) adapter.getItemAtPosition(position);
				
				
				// Both types start as "0", which the fragment receives for "all". For example,
				// choosing broad "all" sends ("0","0"), and choosing a broad match with the small
				// "all" entry sends (key,"0").
				String type1 = String.valueOf(0);
				String type2 = String.valueOf(0);
			
				if (!TextUtils.equals(getString(R.string.all_subjects), selectedBigSubject))
				{
					
					for (int i=0;i<subjectData.bigCourseTypes.size();i++)
					{
						
						if (TextUtils.equals((String) subjectData.bigCourseTypes.valueAt(i), selectedBigSubject))
						{
							type1 = String.valueOf(subjectData.bigCourseTypes.keyAt(i));
							// type1 is parsed back to an int to look up that broad type's small
							// types.
							SparseArray smallTypeList = (SparseArray) subjectData.smallCourseTypes.get(Integer.valueOf(type1).intValue());
							
							for (int j=0;j<smallTypeList.size();j++)
							{
								
								if (TextUtils.equals(selectedSubject, (String)smallTypeList.valueAt(j)))
								{
									type2 = String.valueOf(smallTypeList.keyAt(j));
									
								}	
							}
							
							
						}
					}
					
				}
				
				// Every subject selection swaps in a new fragment, so the teacher list is rebuilt
				// with the current filter.
				getSupportFragmentManager().beginTransaction()
	                               .replace(R.id.fragment_main, FindTeacherFragment.newInstance(type1,type2))
	                               .commit();
				
				
				break;
			}
			default:
			{
				break;	
			}
				
				
		}
		
	}

	@Override
	public void onNothingSelected(AdapterView adapter)
	{
	}
	
	
	
	
	
	

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		boolean result = true;
		switch (item.getItemId())
		{
			case android.R.id.home:
				onBackPressed();
				break;
			default:
				result = super.onOptionsItemSelected(item);
				break;
		}
		return result;
	}
	
	@Override
    protected void onStop() {
        super.onStop();
        
        // Cancelling by tag keeps Volley from delivering course type responses after the activity
        // is stopped.
        RequestManager.getInstance(this).getRequestQueue().cancelAll(FindTeacherActivity.class);
    }

}
