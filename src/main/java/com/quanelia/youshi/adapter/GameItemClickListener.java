/*
 * Handles a tap on one game row by reading the adapter's item at the captured position. A
 * non-empty link opens through the adapter's openUrl. Otherwise the item's action is parsed as a
 * URI and its scheme is fired as an intent action carrying the default account's name and
 * password. A scheme containing "youshipk" from a user without a school first sends them to the
 * info screen instead.
 */
package com.quanelia.youshi.adapter;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.ItemInfo;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.DstInfoActivity;

class GameItemClickListener implements View.OnClickListener {
    final GameListAdapter adapter;

    final int position;

    GameItemClickListener(GameListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(((ItemInfo) adapter.items.get(position)).link)) {
            adapter.openUrl(((ItemInfo) adapter.items.get(position)).link);
        } else {
            try {
                Uri intentUri = Uri.parse(((ItemInfo) adapter.items.get(position)).action);
                ZenoAccount info = AccountStoreImpl.newInstance(v.getContext()).getDefaultAccountInfo();
                // A missing action or scheme throws here, which lands in the catch below.
                if (intentUri.getScheme().contains("youshipk") && TextUtils.isEmpty(info.getSchoolId())) {
                    Toast.makeText(adapter.context, "请先设置您的学校～", Toast.LENGTH_LONG).show();
                    adapter.context.startActivity(DstInfoActivity.createContactIntent(adapter.context, info.getUserId()));
                } else {
                    // Only the scheme becomes the action; the rest of the URI is not passed on.
                    Intent intent = new Intent(intentUri.getScheme());
                    intent.putExtra("account", info.getAccountName());
                    intent.putExtra("password", info.getPassword());
                    adapter.context.startActivity(intent);
                }
            } catch (Exception e1) {
                // Any failure above, including no activity for the action, falls back to viewing
                // the item's apkPath, or a toast when that is empty.
                String link = ((ItemInfo) adapter.items.get(position)).apkPath;
                if (TextUtils.isEmpty(link)) {
                    Toast.makeText(adapter.context, R.string.no_app_toast, Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setAction("android.intent.action.VIEW");
                    intent.setData(Uri.parse(link));
                    adapter.context.startActivity(intent);
                }
            }
        }
    }
}
