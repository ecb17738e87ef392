/*
 * AsyncTask that turns a page file into a bitmap off the main thread and shows it on the page
 * view. onPreExecute shows a modal loading dialog. doInBackground renders page pageIndex of a
 * document page through DocumentRenderer, storing the page count on the view, or decodes any other
 * page as an image. onPostExecute dismisses the dialog, caches the drawable under pageIndex and
 * sets it as the record view's back image.
 */
package com.quanelia.youshi.widget;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.view.View;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.Page;
import com.quanelia.youshi.util.DocumentRenderer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

class PageBitmapLoadTask extends AsyncTask<File, Void, Bitmap> {

    final InteractiveClassPageView pageView;

    final int pageIndex;

    ProgressDialog progressDialog;

    PageBitmapLoadTask(InteractiveClassPageView pageView, int pageIndex) {
        super();
        this.pageView = pageView;
        this.pageIndex = pageIndex;
        progressDialog = new ProgressDialog(pageView.getContext());
    }

    protected Bitmap decodeFile(File file[]) {
        Bitmap bitmap = null;
        if (pageView.page.getType() == Page.PageType.DOCUMENT) {
            // Only the first file of the arguments is used.
            String fileName = file[0].getAbsolutePath();
            pageView.pageCount = DocumentRenderer.getPageCount(fileName);
            bitmap = DocumentRenderer.renderPage(fileName, pageIndex);
        } else {
            FileInputStream stream = null;
            try {
                stream = new FileInputStream(file[0]);
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                // The stream is closed in finally, whether decoding succeeded or not.
                if (stream != null) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return bitmap;
    }

    protected void showBitmap(Bitmap bitmap) {
        super.onPostExecute(bitmap);
        progressDialog.dismiss();
        if (bitmap != null) {
            BitmapDrawable backImage = new BitmapDrawable(pageView.getResources(), bitmap);
            pageView.cacheBitmap(pageIndex, backImage);
            // The page counter appears only for more than one page; for example, index 0 of 5
            // pages shows 1/5. Image pages do not set pageCount, so it keeps whatever value the
            // view already had.
            if (pageView.pageCount > 1) {
                pageView.pageControlLayout.setVisibility(View.VISIBLE);
                pageView.pageIndexText.setText(String.format("%d/%d", pageIndex + 1, pageView.pageCount));
            }
            pageView.recordView.setBackImage(backImage);
        }
    }

    @Override
    protected Bitmap doInBackground(File[] params) {
        return decodeFile(params);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        showBitmap(bitmap);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog.setMessage(pageView.getContext().getString(R.string.isloading));
        // Neither the back button nor an outside touch can close the dialog; it closes only in
        // onPostExecute.
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
    }
}
