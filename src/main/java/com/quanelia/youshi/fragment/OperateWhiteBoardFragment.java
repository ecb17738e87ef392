/*
 * Hosts a MicroClassRecordView whiteboard with save and cancel buttons. newInstance stores an
 * optional background image path in the arguments. onViewCreated decodes that path into the view
 * and, when the host is InteractiveClassActivity, copies that activity's pen color, width and
 * drawing type. Save starts one UploadImageTask, which captures the board, uploads it and clears
 * uploadTask when it finishes; cancel pops the back stack. The public clear, applyDrawingType,
 * reset and loadBackgroundImage calls do nothing until onCreateView has set recordView.
 */
package com.quanelia.youshi.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.DrawingType;
import com.velbetor.youshi.lib.microclass.view.MicroClassRecordView;
import com.quanelia.youshi.InteractiveClassActivity;

import java.util.Locale;

public class OperateWhiteBoardFragment extends Fragment implements View.OnClickListener{

    private Button saveButton;
    private Button cancelButton;
    MicroClassRecordView recordView;

    /**
     * Non-null while a save is running. UploadImageTask.handleResult sets it back to null,
     * whatever the outcome.
     */
    UploadImageTask uploadTask;

    public static OperateWhiteBoardFragment newInstance(String filename){
        OperateWhiteBoardFragment fragment = new OperateWhiteBoardFragment();
        Bundle bundle = new Bundle();
        // A null or empty filename leaves the key out, so onViewCreated loads no background. The
        // key must match the one read in onViewCreated.
        if(!TextUtils.isEmpty(filename)){
            bundle.putString("com.quanelia.youshi.fragment.OperatePicFragment.EXTRA_BMPPATH", filename);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 获取今天日期
     */
    public static String getTodayDate() {
        // The zone is fixed at GMT+8, so the date follows that zone and not the device's.
        Time t=new Time("GMT+8");
        t.setToNow();
        int year = t.year;
        // Time.month counts from zero, hence the +1.
        int month = t.month+1;
        int date = t.monthDay;
        // The result names the upload folder in UploadImageTask. The fields are not zero-padded,
        // so the ninth day of the third month ends in "-3-9".
        return String.format(Locale.CHINA, "%d-%d-%d", year,month,date);
    }


    public void clear(){
        if(recordView!=null){
            recordView.clearDrawing();
        }
    }

    public void applyDrawingType(DrawingType drawingType){
        if(recordView!=null){
            recordView.setDrawingType(drawingType);
        }
    }

    public void reset(){
        if(recordView!=null){
            recordView.resetDrawing();
        }
    }

    public void loadBackgroundImage(String filename){
        if(recordView!=null){
            // The whole file is decoded at full size on the calling thread.
            recordView.setBackgroundBitmap(BitmapFactory.decodeFile(filename));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.cancel_btn:
                // Leaves without saving by removing this fragment's back-stack entry.
                getFragmentManager().popBackStack();
                break;
            case R.id.save_btn:
                // Only one upload runs at a time. A second tap while a task is set only shows the
                // uploading toast.
                if(uploadTask==null){
                    uploadTask = new UploadImageTask(this);
                    uploadTask.execute();
                }else{
                    Toast.makeText(getActivity(),R.string.action_uploading,Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.menu_oprate_white_board,menu);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_interactive_opreate,
            viewGroup,false);
        cancelButton = (Button) view.findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);
        saveButton = (Button) view.findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);
        // Until this assignment, the public drawing calls above are no-ops.
        recordView = (MicroClassRecordView) view.findViewById(R.id.microRecordView);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle bundle) {
        super.onViewCreated(view, bundle);
        final Bundle args = getArguments();
        if(args!=null){
            // This is the same key that newInstance writes.
            if(args.containsKey("com.quanelia.youshi.fragment.OperatePicFragment.EXTRA_BMPPATH")){
                loadBackgroundImage(args.getString("com.quanelia.youshi.fragment.OperatePicFragment.EXTRA_BMPPATH"));
            }
        }
        // The pen settings are copied only when the host is InteractiveClassActivity. Other hosts
        // keep the view's own defaults.
        if(getActivity() instanceof InteractiveClassActivity){
            final InteractiveClassActivity activity = (InteractiveClassActivity) getActivity();
            recordView.setPaintColor(activity.pagesView.paintColor);
            recordView.setPaintWidth(activity.pagesView.paintWidth);
            recordView.setDrawingType(activity.pagesView.paintType);
        }
    }


}
