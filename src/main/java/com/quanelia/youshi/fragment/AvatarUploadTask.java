/*
 * Background task that re-encodes the fragment's chosen photo and then routes it according to
 * which view started the pick. doInBackground rewrites fragment.photoFile as PNG and returns its
 * path, or null on any failure. onPostExecute dismisses the progress dialog shown in onPreExecute
 * and, depending on fragment.state, either hands the file to TeacherAuthFragment or
 * AuthenPicsFragment children or uploads it through Volley as the user's head picture. Both
 * photoFile and state are read from the fragment, so they must be set before execute.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.zenolib.soap.TeacherAuthRequest;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;

class AvatarUploadTask extends AsyncTask<File, String, String> {

    final ContactDetailsFragment fragment;

    /**
     * Created in the constructor, shown in onPreExecute and dismissed first thing in handleResult,
     * whatever the outcome.
     */
    ProgressDialog dialog;

    AvatarUploadTask(final ContactDetailsFragment fragment) {
        this.fragment = fragment;
        this.dialog = new ProgressDialog(fragment.getActivity());
    }

    /**
     * The varargs are ignored; the file always comes from fragment.photoFile.
     */
    protected String processImage(File... params) {
        // Asks for a sampled decode at 960 by 960. If it returns null, the file is left untouched
        // and its path is still returned as a success.
        Bitmap bitmap = BitmapUtils
                .decodeSampledBitmap(fragment.photoFile.toString(), 960, 960);

        String photoPath = fragment.photoFile.getPath();

        if (bitmap != null) {
            FileOutputStream out = null;
            try {
                // Opens the same file the bitmap was decoded from, so the PNG overwrites the
                // original bytes in place.
                out = new FileOutputStream(fragment.photoFile);
                // A false from compress, an exception while writing, or a failed close each set
                // the path to null, which makes handleResult stop after dismissing the dialog.
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                    photoPath = null;
                }
                out.flush();
            } catch (Exception e) {
                photoPath = null;
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception e) {
                        photoPath = null;
                    }
                }
            }
        }
        return photoPath;
    }

    protected void handleResult(String photoPath) {
        // Calls the superclass hook directly because this helper, not the override, does the real
        // post-execute work.
        super.onPostExecute(photoPath);
        dialog.dismiss();
        if (photoPath == null) {
            return;
        }

        // state holds the id of the view that opened the image chooser;
        // ImageChooserClickListener.launchChooser records it.
        switch (fragment.state) {
            case R.id.iv:
            case R.id.btn_with_card:
            case R.id.btn_back_card:
            case R.id.btn_for_card: {
                // Every TeacherAuthFragment child receives the file together with the state id, so
                // it can tell which of the four sources asked for the image.
                for (int i = 0; i < fragment.getChildFragmentManager().getFragments().size(); i++) {
                    android.support.v4.app.Fragment fragment1 = fragment.getChildFragmentManager().getFragments().get(i);

                    if (fragment1 instanceof TeacherAuthFragment) {
                        ((TeacherAuthFragment) fragment1).onImageSelected(fragment.state, fragment.photoFile);
                    }
                }

                break;
            }
            case R.id.userAvatarView:
                String imgType = "jpg";
                // Encodes the rewritten file at photoPath, not the file as originally picked.
                String imgContent = TeacherAuthRequest.encodeBitmapToBase64(photoPath);
                AccountStoreImpl accountStore = AccountStoreImpl
                        .newInstance(fragment.getActivity());
                ZenoAccount userAccount = accountStore.getDefaultAccountInfo();


                // The listeners keep a reference to this task so they can reach the fragment when
                // the response arrives.
                Request request = CommonWebClient.setUserHead(userAccount.getUserId(), imgType, imgContent, new UploadSuccessListener(this), new UploadErrorListener(this));
                // Tagging with the fragment class lets Volley cancel all of this screen's requests
                // as a group by that tag.
                request.setTag(ContactDetailsFragment.class);
                RequestManager.getInstance(fragment.getContext()).addToRequestQueue(request);

                break;
            case R.id.btn_pic:
                // Any AuthenPicsFragment child simply shows the processed photo; nothing is
                // uploaded on this path.
                for (int i = 0; i < fragment.getChildFragmentManager().getFragments().size(); i++) {
                    android.support.v4.app.Fragment fragment1 = fragment.getChildFragmentManager().getFragments().get(i);
                    if (fragment1 instanceof AuthenPicsFragment) {
                        ((AuthenPicsFragment) fragment1).showPhoto(fragment.photoFile);
                    }
                }
                break;
        }
    }

    @Override
    protected String doInBackground(File... params) {
        // Runs off the main thread, so the decode and the file rewrite do not block the UI.
        return processImage(params);
    }

    @Override
    protected void onPostExecute(String photoPath) {
        handleResult(photoPath);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        dialog.setMessage(fragment.getString(R.string.loading));
        dialog.show();
    }

}
