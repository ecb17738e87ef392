/*
 * Shows a user's authentication pictures and uploads one chosen picture for them. d(Bundle) reads
 * the "userid" argument, routes clicks on the upload button and the picture view to onClick, tints
 * the upload icon, and asks ZenoWebClient for existing pictures through an AuthenPicsListener. A
 * tap on the picture view is forwarded to o() when it is a click listener, and showPicture then
 * displays a file and records its path. Uploading needs that path and is blocked while the
 * uploading flag is set.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.quanelia.youshi.floatingactionbutton.FloatingActionButton;
import com.quanelia.youshi.view.MyGridView;
import com.quanelia.zenolib.soap.ZenoWebClient;

import java.io.File;

public class MyAuthenPicsFragment extends Fragment implements View.OnClickListener {
	private String picPath;
	private String userId;
	private ImageView picImage;
	private FloatingActionButton uploadButton;

	public static MyAuthenPicsFragment createWithUserId(String userId) {
		Bundle args = new Bundle();
		args.putString("userid", userId);
		MyAuthenPicsFragment f = new MyAuthenPicsFragment();
		f.g(args);
		return f;
	}

	private void uploadPicture() {
		try {

			// There is no upload without a picture or while one is running. The flag is set before
			// the request, and an exception resets it.
			if (picPath == null) {
				// 无图片
				showToast(b(R.string.nopics));

			} else if (uploading) {
				// 正在上传...
				showToast(b(R.string.action_findpass_uploading));

			} else {
				// 上传图片
				uploading = true;
				ZenoWebClient.getInstance().setListener(new AuthenPicUploadListener(this))
						.uploadAuthenPic(
								userId,
								ZenoWebClient.encode(ZenoWebClient
										.readFile(picPath)));

			}

		} catch (Exception e) {
			uploading = false;
			e.printStackTrace();
		}
	}

	private void setButtonIcon(int drawableId) {
		// set button icon
		Bitmap bitmap = BitmapFactory.decodeResource(this.l(), drawableId);
		// The icon is redrawn into a new bitmap of the same size through a SRC_ATOP dark-gray
		// filter, so opaque pixels turn gray and transparent ones stay clear.
		Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(),
				bitmap.getHeight(), bitmap.getConfig());
		Canvas canvas = new Canvas(mutableBitmap);
		Paint paint = new Paint();
		PorterDuffColorFilter filter = new PorterDuffColorFilter(
				l().getColor(
						R.color.dark_gray),
				PorterDuff.Mode.SRC_ATOP);

		paint.setColorFilter(filter);
		canvas.drawBitmap(bitmap, 0f, 0f, paint);
		uploadButton.setBitmap(mutableBitmap);
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		return inflater.inflate(R.layout.myauthenpics, container, false);
	}

	public void showPicture(File f) {
		Bitmap bmp = BitmapFactory.decodeFile(f.getAbsolutePath());
		picImage.setImageBitmap(bmp);
		// This is the only place picPath is set, which uploadPicture requires.
		picPath = f.getAbsolutePath();
	}

	private Toast toast;

	public void showToast(String msg) {
		// The previous toast is cancelled first, so quick messages replace each other instead of
		// queueing.
		if (toast != null) {
			toast.cancel();
			toast = null;
		}

		if (k() != null) {
			toast = Toast.makeText(k(), msg, Toast.LENGTH_SHORT);
			toast.show();
		}
	}

	boolean uploading = false;

	MyGridView gridView;
	AuthenPicsAdapter adapter;

	@Override
	public void d(Bundle savedInstanceState) {
		super.d(savedInstanceState);

		Bundle args = j();
		if (args != null) {
			userId = args.getString("userid");
		}
		uploadButton = (FloatingActionButton) v().findViewById(
				R.id.contact_action_button);
		uploadButton.setOnClickListener(this);
		setButtonIcon(R.drawable.ic_action_upload);

		picImage = (ImageView) v().findViewById(R.id.btn_pic);
		picImage.setOnClickListener(this);
		
		gridView = (MyGridView) v().findViewById(R.id.my_gv);
		
		// Loading the existing pictures starts once the views are wired up.
		ZenoWebClient.getInstance().setListener(new AuthenPicsListener(this)).getAuthenPics(userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.contact_action_button:
			uploadPicture();
			break;

		case R.id.btn_pic:
			if (o() instanceof View.OnClickListener) {
				((View.OnClickListener) o()).onClick(v);
			}
			break;
		}
	}
}
