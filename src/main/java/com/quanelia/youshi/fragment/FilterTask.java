/*
 * Runs one of three image filters off the UI thread for PicEditColorChangeFragment, picked by the
 * id of the tapped view, then shows the result and moves the selection highlight to that view.
 * onPreExecute shows a progress dialog, doInBackground hands off to applyFilter, and onPostExecute
 * hands off to onFilterResult. The task reads and writes the fragment's sourceBitmap, seekBar,
 * imageView, task and selectedId fields directly.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;

import com.velbetor.youshi.R;

class FilterTask extends AsyncTask<Void,Void,Bitmap>{

    final PicEditColorChangeFragment fragment;
    final View view;
    ProgressDialog progressDialog;

    FilterTask(PicEditColorChangeFragment picEditColorChangeFragment, View view) {
        this.fragment = picEditColorChangeFragment;
        this.view = view;
        this.progressDialog = new ProgressDialog(fragment.getActivity());
    }

    /**
     * Runs on the worker thread. tv returns the source bitmap unchanged, tv1 a GRAY copy, and tv2
     * a WB copy at the seek bar's current progress. Any other id yields null.
     */
    protected Bitmap applyFilter(Void[] voids){
        Bitmap bitmap = null;
        switch (view.getId()){
            case R.id.tv:
                bitmap = fragment.sourceBitmap;
                break;
            case R.id.tv1:
                bitmap = fragment.applyFilter(fragment.sourceBitmap, PicEditColorChangeFragment.FormatType.GRAY );
                break;
            case R.id.tv2:
                bitmap = fragment.applyFilter(fragment.sourceBitmap,
                        PicEditColorChangeFragment.FormatType.WB,fragment.seekBar.getProgress());
                break;
            default:
                break;
        }
        return bitmap;
    }

    /**
     * Runs on the UI thread. A null bitmap keeps the current image but still moves the selection.
     */
    protected void onFilterResult(Bitmap bitmap){
        super.onPostExecute(bitmap);
        progressDialog.dismiss();
        fragment.task = null;
        if(bitmap!=null){
            fragment.imageView.setBackImage(bitmap);
        }
        // The old highlight is found through selectedId before that field is overwritten at the
        // end, so these steps must stay in this order.
        fragment.getView().findViewById(fragment.selectedId).setSelected(false);

        view.setSelected(true);

        // The threshold seek bar is visible only while the tv2 filter is selected.
        if(view.getId()==R.id.tv2){
            fragment.seekBar.setVisibility(View.VISIBLE);
        }else{
            fragment.seekBar.setVisibility(View.GONE);
        }
        fragment.selectedId = view.getId();
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        return applyFilter(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        onFilterResult(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(fragment.getString(R.string.isloading));
        progressDialog.show();
    }
}
