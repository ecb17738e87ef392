/*
 * Lets a teacher pick the subjects they teach from a grid of course types and save the choice.
 * onActivityCreated wires an ExpandableListView to a ClassExpandableAdapter and queues two Volley
 * requests: the course types, handled by ClassesLoadListener, and the teacher's saved subjects,
 * handled by CatalogLoadListener. Both listeners write the package-visible fields classes, catalog
 * and adapter, and either may finish first. The floating button turns the adapter's checked map
 * into key-value pairs and sends them. All three requests share one tag so onDestroyView can
 * cancel the ones still pending.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.CourseTypeHandler;
import com.velbetor.youshi.lib.request.common.KeyValue;
import com.velbetor.youshi.lib.util.RequestManager;

import java.util.ArrayList;

public class TeachClassesFragment extends Fragment implements View.OnClickListener {
    ExpandableListView listView;
    ClassExpandableAdapter adapter;
    CourseTypeHandler classes;
    /**
     * Maps group id to a SparseArray of checked child ids, as received; null until the subjects
     * request answers.
     */
    SparseArray catalog;
    private FloatingActionButton actionButton;
    private TextView emptyView;
    /**
     * Read from the arguments and sent as it is in both teacher requests; null when no arguments
     * were given.
     */
    private String userId;

    /**
     * Returns a copy of the drawable with every visible pixel painted dark gray. SRC_ATOP keeps
     * each pixel's alpha and replaces its colour, so the icon keeps its shape.
     */
    private Bitmap tintBitmap(int id) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), id);

        // Same size and config as the decoded bitmap, so the copy maps one to one.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap.getWidth(),
                bitmap.getHeight(), bitmap.getConfig());
        // create a canvas where we can draw on
        Canvas canvas = new Canvas(resultBitmap);
        // create a paint that tints the bitmap dark gray
        Paint alphaPaint = new Paint();
        alphaPaint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, alphaPaint);

        return resultBitmap;
    }
    /**
     * Stores the given string under the key that onActivityCreated reads into userId.
     */
    public	static TeachClassesFragment newInstance(String intent){
    	Bundle b =new Bundle();
    	b.putString("TeachClassesFragment.user_id", intent);
    	TeachClassesFragment f= new TeachClassesFragment();
    	f.setArguments(b);
    	return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.teachclasses,container,false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Arguments are optional; without them userId stays null.
        Bundle arg = getArguments();
        if (arg!=null) {
            userId = arg.getString("TeachClassesFragment.user_id");
        }

        emptyView = (TextView)getView().findViewById(R.id.tvempty);
        listView = (ExpandableListView)getView().findViewById(R.id.exp_lv_classes);
        adapter = new ClassExpandableAdapter(this);
        listView.setAdapter(adapter);
        // The empty view shows while getGroupCount is 0, which lasts until the course types
        // arrive.
        listView.setEmptyView(emptyView);

        // Group headers consume clicks, so groups expanded after loading stay open.
        listView.setOnGroupClickListener(new ConsumeGroupClickListener(this));
        actionButton = (FloatingActionButton)getView().findViewById(R.id.contact_action_button);
        actionButton.setOnClickListener(this);
        actionButton.setImageBitmap(tintBitmap(R.drawable.ic_action_upload));

        // Both requests are queued at once; their listeners work in either arrival order.
        loadCatalog();
        loadClasses();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.contact_action_button:
                // Inverts the checked map into child id to group id, so each child id appears
                // once; if two groups hold the same child id, the group later in key order wins.
                // Example: checked {3:{11,12}, 7:{20}} gives {11:3, 12:3, 20:7}.
                SparseArray<Integer> childId2groupId = new SparseArray<Integer>();
                for (int i = 0; i<adapter.getChecked().size(); i++) {
                    int groupId =adapter.getChecked().keyAt(i);
                    SparseArray group = adapter.getChecked().valueAt(i);
                    // A group whose entry is null contributes nothing.
                    if (group != null) {
                        for(int j = 0;j<group.size();j++) {
                            childId2groupId.put(group.keyAt(j),groupId);
                        }
                    }
                }
                ArrayList<KeyValue> param = new ArrayList<KeyValue>();
                // Each pair has the group id as key and the child id as value. With the example
                // above this gives (3,11), (3,12), (7,20), in child id order because SparseArray
                // keeps its keys sorted.
                for (int i = 0; i<childId2groupId.size(); i++) {
                    KeyValue keyValue = new KeyValue();
                    keyValue.value = String.valueOf(childId2groupId.keyAt(i));
                    keyValue.key = String.valueOf(childId2groupId.valueAt(i));
                    param.add(keyValue);
                }
                // The server's answer is reported only by toasts from the two listeners.
                Request request =
                        CommonWebClient.setTeacherSubjects(this.userId,param,
                        new EditSucceedListener(this),new EditFailedListener(this));
                // Tagged with the class object, which is what onDestroyView cancels by.
                request.setTag(TeachClassesFragment.class);
                RequestManager.getInstance(getContext()).addToRequestQueue(request);
                break;
            default:
                break;
        }

    }

    /**
     * Requests the full list of big and small course types; ClassesLoadListener fills the adapter
     * with it.
     */
    private void loadCatalog() {
        Request request =
                CommonWebClient.listBigSmallCourseTypes(new ClassesLoadListener(this),
                        new ClassesErrorListener(this));
        request.setTag(TeachClassesFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }
    /**
     * Requests this teacher's saved subjects; CatalogLoadListener installs them as the checked
     * map.
     */
    private void loadClasses() {
        Request request =
                CommonWebClient.getTeacherSubjects(this.userId,
                        new CatalogLoadListener(this),
                        new CatalogErrorListener(this));
        request.setTag(TeachClassesFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels pending requests tagged with TeachClassesFragment.class when the fragment's view goes.
        RequestManager.getInstance(getContext())
                .getRequestQueue().cancelAll(TeachClassesFragment.class);
    }
}
