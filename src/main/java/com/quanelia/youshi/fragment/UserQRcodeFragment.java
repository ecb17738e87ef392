package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.quanelia.youshi.transform.CircleTransform;
import com.quanelia.youshi.view.QRCodeUtil;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.drawable.AvatarDrawable;
import com.squareup.picasso.Picasso;

public class UserQRcodeFragment extends Fragment {
    /**
     * Inflates fragment_user_qrcode and caches the four views the method below fills; they stay
     * null until this runs.
     */
    @Override
    public View a(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View mView = inflater.inflate(R.layout.fragment_user_qrcode, container,false);
        avatarImage=(ImageView)mView.findViewById(R.id.contact_avater_image);
        qrCodeImage=(ImageView)mView.findViewById(R.id.userQRImageview);
        nameText=(TextView)mView.findViewById(R.id.contact_name);
        msgText=(TextView)mView.findViewById(R.id.contact_msg);
        return mView;
    }
    
    ImageView qrCodeImage;
    ImageView avatarImage;
    TextView nameText;
    TextView msgText;
    @Override
    public void a(View view, Bundle savedInstanceState) {
    	super.a(view, savedInstanceState);
    	nameText.setText(AccountManager2.getInstance(k()).getAccount().getDisplayName());
    	msgText.setText(AccountManager2.getInstance(k()).getAccount().getStatusMessage());
    	// The code encodes a page address carrying the current user id; a null bitmap leaves the
    	// image view as the layout set it.
    	Bitmap bitmap=QRCodeUtil.createQRCode(k(),
    			String.format("http://ws.app.example/pages/mycode.html?userid=%s",AccountManager2.getInstance(k()).getAccount().getUserId()));
    	if(bitmap!=null)
    	{
    		qrCodeImage.setImageBitmap(bitmap);
    	}
    	    	
		String userImagePath = AccountManager2.getInstance(k())
				.getAccount().getAvatarUrl();
		// An empty avatar URL shows the default icon at once; otherwise Picasso resizes to the
		// drawer avatar dimensions, center-crops, clips to a circle and falls back to the same
		// icon on error.
		if (TextUtils.isEmpty(userImagePath)) {
			Drawable mDefaultImage = new AvatarDrawable(
					BitmapFactory.decodeResource(l(),
							R.drawable.ic_default_contact_icon));
			avatarImage.setImageDrawable(mDefaultImage); // 设置默认头像
		} else {
			Picasso
					.with(k())
					.load(userImagePath)
					.resizeDimen( R.dimen.drawer_account_avatar_width,
							R.dimen.drawer_account_avatar_height)
					.centerCrop()
					.transform(
							new CircleTransform())
					.error(
							new AvatarDrawable(
									BitmapFactory
											.decodeResource(l(),
													R.drawable.ic_default_contact_icon)))
					.into(avatarImage);
		}
    }
}
