/*
 * Shows a user's certification pictures and lets them submit one new photo for certification.
 * onActivityCreated reads the user id, wires the upload button and photo view to onClick, and
 * queues a Volley request whose PicsResponseListener fills the grid and whose PicsErrorListener
 * shows the error as a toast. A tap on the photo view goes to the parent fragment when it is a
 * click listener, and showPhoto records the image path that submitPhotos later needs. Every Volley
 * request here is tagged with this class so onStop can cancel it.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.view.MyGridView;
import com.quanelia.zenolib.soap.TeacherAuthRequest;

import java.io.File;

public class AuthenPicsFragment extends Fragment implements View.OnClickListener{
    /**
     * Set while a submit is in flight. PicsUploadCallback clears it, as does a submit that throws.
     */
    boolean uploading = false;
    private FloatingActionButton actionButton;
    /**
     * Read from the "userid" argument in onActivityCreated and stays null if no arguments were
     * set.
     */
    private String userId;
    private ImageView photoView;
    /**
     * Absolute path of the last file given to showPhoto. It is null until then, and submitPhotos
     * shows a toast instead of uploading.
     */
    private String photoPath;
    /**
     * Kept so showToast can cancel the previous toast before it shows a new one.
     */
    private Toast toast;
    /**
     * Package-visible so PicsResponseListener can size the grid and install a new adapter when the
     * pictures arrive.
     */
    MyGridView gridView;
    PicsGridAdapter gridAdapter;

    /**
     * Stores the user id under the "userid" key, which onActivityCreated reads back.
     */
    public static AuthenPicsFragment newInstance(String userId) {
        Bundle arguments = new Bundle();
        arguments.putString("userid", userId);
        AuthenPicsFragment fragment = new AuthenPicsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Needs a photo from showPhoto first. A second tap during an upload only shows a toast. Errors
     * from encoding or submitting are logged and clear the uploading flag.
     */
    private void submitPhotos(){
        try {
            if(this.photoPath == null) {
                this.showToast(this.getString(R.string.nopics));
            } else if(this.uploading) {
                this.showToast(this.getString(R.string.action_findpass_uploading));
            } else {
                this.uploading = true;
                // Reads the photo into Base64, wraps it with buildCertificateData and submits it.
                // The flag is set before this call, so if the call throws, the catch block resets
                // it.
                TeacherAuthRequest.newInstance().setCallback(new PicsUploadCallback(this)).submitCertificate(this.userId,
                        TeacherAuthRequest.buildCertificateData(TeacherAuthRequest.encodeBitmapToBase64(this.photoPath)));
            }
        }catch (Exception e){
            this.uploading = false;
            e.printStackTrace();
        }
    }

    /**
     * Draws the resource onto a new bitmap of the same size and config through a SRC_ATOP color
     * filter. Only opaque pixels take the dark gray color and transparency is kept. The result is
     * set on actionButton, so that field must already be assigned.
     */
    private void setTintedButtonImage(int drawId){
        Bitmap origin = BitmapFactory.decodeResource(this.getResources(), drawId);
        Bitmap copied = Bitmap.createBitmap(origin.getWidth(), origin.getHeight(), origin.getConfig());
        Canvas canvas = new Canvas(copied);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(this.getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.drawBitmap(origin, 0.0F, 0.0F, paint);
        this.actionButton.setImageBitmap(copied);
    }

    public void showPhoto(File file) {
        this.photoView.setImageBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()));
        // The path is recorded even if decodeFile cannot decode the file and returns null.
        this.photoPath = file.getAbsolutePath();
    }

    /**
     * Cancels any toast still showing, so rapid messages replace each other rather than queue.
     * Nothing is shown once getActivity returns null.
     */
    public void showToast(String msg) {
        if(this.toast != null) {
            this.toast.cancel();
            this.toast = null;
        }

        if(this.getActivity() != null) {
            this.toast = Toast.makeText(this.getActivity(), msg, Toast.LENGTH_SHORT);
            this.toast.show();
        }

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = this.getArguments();
        if(bundle != null) {
            this.userId = bundle.getString("userid");
        }
        // getView is non-null here because onCreateView has already inflated the layout before
        // onActivityCreated runs.
        this.actionButton = (FloatingActionButton) this.getView().findViewById(R.id.contact_action_button);
        this.actionButton.setOnClickListener(this);
        this.setTintedButtonImage(R.drawable.ic_action_upload);
        this.photoView = (ImageView) this.getView().findViewById(R.id.btn_pic);
        this.photoView.setOnClickListener(this);
        this.gridView = (MyGridView) this.getView().findViewById(R.id.my_gv);
        Request request = CommonWebClient.getCertificationPictures(userId, new PicsResponseListener(this), new PicsErrorListener(this));
        // The class tag is what onStop uses to cancel this request.
        request.setTag(AuthenPicsFragment.class);
        RequestManager.getInstance(this.getContext()).addToRequestQueue(request);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.contact_action_button:
                this.submitPhotos();
                break;
            case R.id.btn_pic:
                // If there is no parent fragment, or it is not a click listener, the tap does
                // nothing.
                if(this.getParentFragment() instanceof View.OnClickListener) {
                    ((View.OnClickListener)this.getParentFragment()).onClick(v);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myauthenpics, container, false);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every Volley request tagged with this class, including the pictures request from
        // onActivityCreated.
        RequestManager.getInstance(this.getContext()).getRequestQueue().cancelAll(AuthenPicsFragment.class);
    }
}
