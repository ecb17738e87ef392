/*
 * Wraps the views of a drawer header, found once by id in the given content view, and fills them
 * through setters that each return this so calls can be chained. The avatar image is loaded by
 * Picasso into one shared Target, and each new avatar request cancels the previous one on that
 * target. blurBitmap offers an in-place RenderScript blur.
 */
package com.quanelia.youshi.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Allocation.MipmapControl;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.request.common.UserType;
import com.quanelia.youshi.util.AvatarHelper;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class DrawerHead {
	private TextView nameView, messageView;
	UserAvatarView avatarView;
	ImageView backImage;

	Context context;

	int avatarResId;

	/**
	 * Kept as a field so the same Target can be cancelled and reused on every setAvatar call.
	 */
	private Target picassoTarget = new DrawerHeadImageTarget(this);

	public DrawerHead(View contentView) {
		context = contentView.getContext();
		nameView = (TextView) contentView.findViewById(R.id.drawer_user_name);
		messageView = (TextView) contentView.findViewById(R.id.drawer_user_message);
		avatarView = (UserAvatarView) contentView.findViewById(R.id.userAvatarView);
		backImage = (ImageView) contentView.findViewById(R.id.backImage);
	}

	/**
	 * Blurs in place: the intrinsic writes into a second allocation of the same type, the result
	 * is copied back over the input, and all RenderScript objects are destroyed before the same
	 * bitmap is returned. The radius must lie in the range ScriptIntrinsicBlur accepts, above 0
	 * and at most 25.
	 */
	final Bitmap blurBitmap(Bitmap bitmap, float radius) {
		RenderScript rs = RenderScript.create(context);
		Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap, MipmapControl.MIPMAP_NONE, 1);
		Allocation out = Allocation.createTyped(rs, overlayAlloc.getType());
		ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		blur.setRadius(radius);
		blur.setInput(overlayAlloc);
		blur.forEach(out);
		out.copyTo(bitmap);
		blur.destroy();
		out.destroy();
		overlayAlloc.destroy();
		rs.destroy();
		return bitmap;
	}

	/**
	 * Normal users hide the badge; teachers and admins show it with their certification label. Any
	 * other value leaves the badge as it was.
	 */
	public DrawerHead setUserType(UserType userType) {
		switch (userType) {
		case normal:
			avatarView.getUserTypeView().setVisibility(View.GONE);
			break;
		case teacher:
			avatarView.getUserTypeView().setVisibility(View.VISIBLE);
			avatarView.setUserType(context.getString(R.string.certification_teacher));
			break;
		case admin:
			avatarView.getUserTypeView().setVisibility(View.VISIBLE);
			avatarView.setUserType(context.getString(R.string.certification_admin));
			break;
		default:
			break;
		}
		return this;
	}

	public DrawerHead setName(CharSequence name) {
		if (nameView != null)
			nameView.setText(name);
		return this;
	}

	public DrawerHead setOnLine(boolean isOnline) {
		if (avatarView != null)
			avatarView.setOnLine(isOnline);
		return this;
	}

	/**
	 * The default avatar for this user type and online state is the image when there is no URL,
	 * and the placeholder and error image when there is one. Cancelling first keeps an earlier
	 * load into the same target from landing after this call.
	 */
	public DrawerHead setAvatar(boolean isOnline, UserType userType, String headImageUrl) {
		if (avatarView != null) {
			avatarResId = AvatarHelper.getDefaultAvatarRes(userType, isOnline);
			if (TextUtils.isEmpty(headImageUrl)) {
				Picasso.with(context).cancelRequest(picassoTarget);
				avatarView.setAvatarImage(avatarResId);
			} else {
				Picasso.with(context).cancelRequest(picassoTarget);
				Picasso.with(context).load(headImageUrl).placeholder(avatarResId).error(avatarResId)
						.resizeDimen(R.dimen.drawer_user_head_width, R.dimen.drawer_user_head_width).into(picassoTarget);
			}
		}
		return this;
	}

	public DrawerHead setMessage(CharSequence message) {
		if (messageView != null)
			messageView.setText(message);
		return this;
	}

}
