/*
 * Collects a real name, an ID number, three required card photos and any number of extra photos,
 * checks them, and uploads them behind a non-cancelable progress dialog. Card photos are shown in
 * their image views and remembered as path tags on those views, while extra photos go into the
 * grid adapter's path list. submit reads both back, base64-encodes every file and hands them to
 * ZenoWebClient with an UploadCallback holding the dialog.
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
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.youshi.view.MyGridView;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.soap.ZenoWebClient;
import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * 提交认证
 */
public class AuthenticationToTeacher extends Fragment {

	private FloatingActionButton fab;
	private EditText nameEditText;
	private EditText idEditText;
	private MyGridView gridView;
	private ImageGridAdapter adapter;
	private Toast toast;

	private LinearLayout mainLayout;// 主布局
	private TextView tempText;
	boolean submitting = false;

	private void loadImage(ImageView iv, File file) {
		Picasso.with(k()).load(file).into(iv);
		// The path tag is set at once while Picasso loads the picture asynchronously, so submit
		// finds the path even before the image appears.
		iv.setTag(file.getAbsolutePath());
	}

	private Object buildImageUrls() {
		final int len = adapter.getImagePaths().size();
		Object param;
		if (len == 0) {
			// With no extra photos a single-space string is sent instead of an image parameter.
			param = " ";
		} else {
			String[] imgLen = new String[len];
			for (int i = 0; i < len; i++) {
				imgLen[i] = ZenoWebClient.encodeImageToBase64((String) adapter.getImagePaths().get(i));
			}
			param = ZenoWebClient.buildImageParam(2, imgLen);
		}
		return param;
	}

	/**
	 * 对fab的图片着色
	 * 
	 * @param resId
	 */
	private void tintIcon(int resId) {
		final Bitmap bitmap = BitmapFactory.decodeResource(l(), resId);
		final Bitmap copyBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
		final Canvas canvas = new Canvas(copyBitmap);
		final Paint paint = new Paint();
		// SRC_ATOP paints dark_gray only over the icon's non-transparent pixels, keeping its shape
		// and alpha; drawing into a new bitmap leaves the decoded resource untouched.
		final ColorFilter colorFilter = new PorterDuffColorFilter(l().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP);
		paint.setColorFilter(colorFilter);
		canvas.drawBitmap(bitmap, 0f, 0f, paint);
		fab.setBitmap(copyBitmap);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		final View root = inflater.inflate(R.layout.authenticationtoteacher, container, false);
		tempText = (TextView) root.findViewById(R.id.tvtemp);
		mainLayout = (LinearLayout) root.findViewById(R.id.mainlayout);
		gridView = (MyGridView) root.findViewById(R.id.mygv_certify);
		nameEditText = (EditText) root.findViewById(R.id.info_full_name_content);
		idEditText = (EditText) root.findViewById(R.id.info_identifyId_content);

		root.findViewById(R.id.btn_for_card).setOnClickListener((View.OnClickListener) o());
		root.findViewById(R.id.btn_back_card).setOnClickListener((View.OnClickListener) o());
		root.findViewById(R.id.btn_with_card).setOnClickListener((View.OnClickListener) o());

		fab = (FloatingActionButton) root.findViewById(R.id.contact_action_button);
		fab.setOnClickListener(new UploadClickListener(this));
		tintIcon(R.drawable.ic_action_upload);

		adapter = new ImageGridAdapter(this);
		gridView.setAdapter(adapter);

		return root;
	}

	public void submit() {

		// Once an upload has started, further calls only show a toast and send nothing.
		if (submitting) {
			showToast(b(R.string.issubmiting));
			return;
		}

		String name = nameEditText.getText().toString().trim();

		if (TextUtils.isEmpty(name)) {
			showToast(b(R.string.error_realname));
			return;
		}

		String identify = idEditText.getText().toString();

		// Unlike the name, the ID is not trimmed, so its raw length must be exactly 15 or 18; a
		// 16-character entry is rejected.
		if (TextUtils.isEmpty(identify) || (identify.length() != 15 && identify.length() != 18)) {
			showToast(b(R.string.identifynumber_error));
			return;
		}

		String pathForCard = (String) v().findViewById(R.id.btn_for_card).getTag();
		String pathBackCard = (String) v().findViewById(R.id.btn_back_card).getTag();
		String pathWithCard = (String) v().findViewById(R.id.btn_with_card).getTag();

		// A null tag means loadImage never ran for that view, so that card photo has not been
		// chosen.
		if (pathForCard == null || pathBackCard == null || pathWithCard == null) {
			showToast(b(R.string.identifyneedthree));
			return;
		}

		submitting = true;
		final ProgressDialog dialog = new ProgressDialog(k());
		dialog.setMessage(b(R.string.action_uploading));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		// The first array element carries the three card photos in btn_for_card, btn_back_card,
		// btn_with_card order; the second carries the grid photos from buildImageUrls.
		ZenoWebClient.newInstance().setCallback(new UploadCallback(this, dialog))
				.submitAuthentication(AccountManager2.getInstance(k()).getCurrentAccount().getUserId(), name, identify,

						new Object[] { ZenoWebClient.buildImageParam(1,
								new String[] { ZenoWebClient.encodeImageToBase64(pathForCard), ZenoWebClient.encodeImageToBase64(pathBackCard),
										ZenoWebClient.encodeImageToBase64(pathWithCard) }),

						buildImageUrls() });
	}

	public void setImageFile(int viewId, File file) {
		// R.id.iv selects the grid; any other id must name an ImageView in this layout, which then
		// shows the file and records its path.
		if (viewId == R.id.iv) {
			adapter.getImagePaths().add(file.getAbsolutePath());
			adapter.notifyDataSetChanged();
		} else {
			loadImage((ImageView) v().findViewById(viewId), file);
		}
	}

	public void showToast(String content) {
		if (toast != null) {
			// Cancelling the previous toast lets a new message replace it instead of queueing
			// behind it; when k() returns null nothing is shown.
			toast.cancel();
			toast = null;
		}
		if (k() != null) {
			toast = Toast.makeText(k(), content, Toast.LENGTH_SHORT);
			toast.show();
		}
	}
}
