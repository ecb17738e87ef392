/*
 * Shows the signed-in user's card: name, personal message, avatar and a QR code. Views are looked
 * up in onCreateView and filled in onViewCreated from the default account, so that account must
 * exist by then. The QR code encodes a web page address that carries the user id.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.quanelia.youshi.view.QrCodeGenerator;
import com.quanelia.youshi.widget.UserAvatarView;

public class QrCodeFragment extends Fragment {

    UserAvatarView avatarView;
    TextView nameView, messageView;
    ImageView qrImageView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_qrcode, container, false);
        avatarView = (UserAvatarView) view.findViewById(R.id.userAvatarView);
        // Passing false shows the avatar without its type or status.
        avatarView.showTypeOrStatus(false);

        qrImageView = (ImageView) view.findViewById(R.id.userQRImageview);
        nameView = (TextView) view.findViewById(R.id.contact_name);
        messageView = (TextView) view.findViewById(R.id.contact_msg);

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        nameView.setText(AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getDisplayName());
        messageView.setText(AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getPersonMessage());
        // %s is replaced by the account's user id; if the generator returns null, the image view
        // keeps what the layout gave it.
        Bitmap bitmap = QrCodeGenerator.createQrCode(getActivity(), String.format("http://ws.school-app.example/pages/mycode.html?userid=%s", AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId()));
        if (bitmap != null) {
            qrImageView.setImageBitmap(bitmap);
        }

        String url = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getAvatarUrl();
        // An empty or null URL uses the boy drawable directly; otherwise the same drawable is
        // passed along with the URL.
        if (TextUtils.isEmpty(url)) {
            avatarView.setAvatarImage(R.drawable.ic_boy);
        } else {
            avatarView.setAvatarImage(url, R.drawable.ic_boy);
        }
    }


}
