/*
 * Collects a teacher authentication request: a real name, an ID number, three ID photos and any
 * number of certificate images. The parent fragment receives clicks on the three photo buttons and
 * hands picked files back through onImageSelected. That method loads a photo into its image view
 * and records the path as the view's tag, or it adds the path to the certificate grid's
 * ImagePickerAdapter. submit validates the inputs and then sends the Base64-encoded images with
 * TeacherAuthRequest. AuthSubmitCallback receives the progress dialog to handle the result.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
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
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.quanelia.youshi.view.MyGridView;
import com.quanelia.zenolib.soap.TeacherAuthRequest;
import com.squareup.picasso.Picasso;

import java.io.File;

public class TeacherAuthFragment extends Fragment {

    private FloatingActionButton submitButton;
    private LinearLayout mainLayout;
    private TextView tempText;

    private MyGridView certifyGrid;

    private EditText nameEdit;
    private EditText idEdit;
    private ImagePickerAdapter imageAdapter;

    /**
     * Set once validation passes; only a failed submit (AuthSubmitCallback) resets it. After
     * that, every submit only shows the "submitting" toast.
     */
    boolean isSubmitting = false;//判断是否使用过进行提交时上传资源或提交资源

    private Toast toast;

    /**
     * SRC_ATOP keeps the icon's own alpha and paints dark gray over its opaque pixels, giving a
     * gray icon on the opaque white background set below.
     */
    private void setFabIcon(int actionUp) {
        final Bitmap src = BitmapFactory.decodeResource(getResources(),actionUp);
        final Bitmap bmp = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());

        Canvas canvas = new Canvas(bmp);
        Paint paint = new Paint();
        ColorFilter filter = new PorterDuffColorFilter(
                getResources().getColor(R.color.dark_gray),
                PorterDuff.Mode.SRC_ATOP);
        paint.setColorFilter(filter);
        canvas.drawBitmap(src, 0, 0, paint);

        submitButton.setBackgroundColor(0xffffffff);
        submitButton.setImageBitmap(bmp);
    }

    /**
     * The tag holds the file's absolute path; submit reads these tags to check that every ID photo
     * is chosen.
     */
    private void loadImage(ImageView imageView, File f) {
        Picasso.with(getActivity()).load(f).into(imageView);
        imageView.setTag(f.getAbsolutePath());
    }


    public void submit() {
        if (isSubmitting) {
            showToast(getString(R.string.issubmiting));
            return;
        }

        // A name of only spaces counts as empty.
        if(TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
            showToast(getString(R.string.error_realname));
            return;
        }

        String idNO = idEdit.getText().toString();
        // Only the length is checked: 15 or 18 characters pass, e.g. 17 is rejected, and the
        // characters themselves are not checked.
        if (TextUtils.isEmpty(idNO) || (idNO.length() != 15 && idNO.length() != 18)) {
            showToast(getString(R.string.identifynumber_error));
            return;
        }

        String id_path= (String) getView().findViewById(R.id.btn_for_card).getTag();
        String promise_path= (String)getView().findViewById(R.id.btn_back_card).getTag();
        String promise_two_path=(String)getView().findViewById(R.id.btn_with_card).getTag();
        // Tags stay null until loadImage runs for that view, so all three photos are required.
        if (id_path == null || promise_path == null || promise_two_path == null) {
            showToast(getString(R.string.identifyneedthree));
            return;
        }

        // Set before the dialog and the encoding, so a repeated tap stops at the first check.
        isSubmitting=true;
        final ProgressDialog uploadProgressDialog=new ProgressDialog(getActivity());
        uploadProgressDialog.setMessage(getString(R.string.action_uploading));
        // Not cancelable, so Back can't close the dialog while the upload runs.
        uploadProgressDialog.setCancelable(false);
        uploadProgressDialog.setCanceledOnTouchOutside(false);
        uploadProgressDialog.show();
        // The ID photos go as image group 1 and the certificates as group 2 in buildImageParam.
        String[] idPhotos = {TeacherAuthRequest.encodeBitmapToBase64(id_path),
                TeacherAuthRequest.encodeBitmapToBase64(promise_path), TeacherAuthRequest.encodeBitmapToBase64(promise_two_path)};
        String[] certificates = new String[imageAdapter.getPaths().size()];
        for (int i = 0; i < certificates.length; i++) {
            certificates[i] = TeacherAuthRequest.encodeBitmapToBase64(imageAdapter.getPath(i));
        }
        // With no certificates a single space is sent in their place.
        TeacherAuthRequest.newInstance().setCallback(new AuthSubmitCallback(this, uploadProgressDialog))
                .submitAuthentication(AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId(),
                        nameEdit.getText().toString().trim(), idNO, TeacherAuthRequest.buildImageParam(1, idPhotos),
                        certificates.length == 0 ? " " : TeacherAuthRequest.buildImageParam(2, certificates));
    }

    public void onImageSelected(int id, File f) {
        // R.id.iv marks a certificate pick for the grid; any other id must be one of the ID photo
        // views.
        if (id == R.id.iv) {
            imageAdapter.getPaths().add(f.getAbsolutePath());
            imageAdapter.notifyDataSetChanged();
        }else {
            loadImage((ImageView)getView().findViewById(id), f);
        }
    }

    /**
     * Cancelling the previous toast keeps rapid messages from queueing; nothing is shown once the
     * fragment is detached.
     */
    public void showToast(String msg) {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }

        if (getActivity() != null) {
            toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
            toast.show();
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.authenticationtoteacher, container, false);

        tempText = (TextView) rootView.findViewById(R.id.tvtemp);
        mainLayout = (LinearLayout) rootView.findViewById(R.id.mainlayout);
        certifyGrid = (MyGridView) rootView.findViewById(R.id.mygv_certify);
        nameEdit = (EditText) rootView.findViewById(R.id.info_full_name_content);
        idEdit = (EditText) rootView.findViewById(R.id.info_identifyId_content);

        // The parent fragment must implement View.OnClickListener, or these casts throw
        // ClassCastException.
        rootView.findViewById(R.id.btn_for_card).setOnClickListener((View.OnClickListener) getParentFragment());
        rootView.findViewById(R.id.btn_back_card).setOnClickListener((View.OnClickListener) getParentFragment());
        rootView.findViewById(R.id.btn_with_card).setOnClickListener((View.OnClickListener) getParentFragment());

        submitButton = (FloatingActionButton) rootView.findViewById(R.id.contact_action_button);
        submitButton.setOnClickListener(new RetryClickListener(this));
        setFabIcon(R.drawable.ic_action_upload);

        imageAdapter = new ImagePickerAdapter(this);
        certifyGrid.setAdapter(imageAdapter);

        return rootView;
    }
}
