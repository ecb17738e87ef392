/*
 * Loads one stored message by its guid and, if it is a file message, shows the file's name and
 * prepares a local copy to open. A "file" URL is used as it stands. An "http" URL is used from
 * HttpCache when a cached copy's MD5 matches. Otherwise the file is downloaded into the cache, and
 * FileDownloadCallback finishes the setup. Both paths set the package-private fileUri, which
 * onClick hands to a viewer app.
 */
package com.quanelia.youshi.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.message.struct_v3.FileEntry;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage.MessageEntryType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.util.Md5Util;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.zenolib.drawable.TintedBitmapDrawable;
import com.quanelia.zenolib.util.HttpCache;

import org.apache.commons.io.FilenameUtils;

public class FilePreviewFragment extends Fragment implements View.OnClickListener {

    private ZenoAccount currentUser;
    private HttpCache httpCache;
    /**
     * Null until a local copy is known; set here or by FileDownloadCallback after a verified
     * download.
     */
    Uri fileUri;

    /**
     * The guid is stored under "EXTRA_MESSAGE_GUID" and read back in onViewCreated to query
     * MessageTable.
     */
    public static FilePreviewFragment newInstance(String messageGuid) {
        FilePreviewFragment fragment = new FilePreviewFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_MESSAGE_GUID", messageGuid);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            // The extension comes from the whole URI string, e.g. ".../notes.pdf" gives "pdf" and
            // a MIME type such as "application/pdf"; an unknown extension gives a null type.
            String ext = FilenameUtils.getExtension(fileUri.toString());
            String fileType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
            Intent openIntent = new Intent();
            openIntent.setAction(Intent.ACTION_VIEW);
            openIntent.setDataAndType(fileUri, fileType);
            openIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(openIntent);
        } catch (Exception ioe) {
            ioe.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View messageView = inflater.inflate(R.layout.fragment_filepreview, container, false);
        return messageView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        currentUser = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo();
        httpCache = new HttpCache(getActivity());

        final Button openBtn = (Button) view.findViewById(R.id.openFileBtn);
        openBtn.setOnClickListener(this);

        final ImageView fileIcon = (ImageView) view.findViewById(R.id.file_icon);
        final TextView fileNameView = (TextView) view.findViewById(R.id.file_name);

        Drawable paperClipDrawable = TintedBitmapDrawable.fromColor(
                getResources(),
                R.drawable.ic_action_assignment,
                getResources().getColor(R.color.mid_gray)
        );
        fileIcon.setImageDrawable(paperClipDrawable);

        String messageGuid = getArguments().getString("EXTRA_MESSAGE_GUID");
        FormatMessage formatMessage;
        // Only the first matching row is used.
        Cursor cursor = getActivity().getContentResolver().query(MessageTable.messagesUri,
                null,
                "guid=?",
                new String[]{messageGuid},
                null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                //如果本地有，取出
                String message = cursor.getString(cursor.getColumnIndex("message"));
                formatMessage = new FormatMessage();
                formatMessage.parse(message);

                // Entries that are not files leave the button and the name view untouched.
                if (formatMessage.getEntry().type == MessageEntryType.file) {
                    FileEntry item = (FileEntry) formatMessage.getEntry();
                    try{
                        Uri fileUri = Uri.parse(item.url);
                        // Local file URLs are opened directly, with no MD5 check.
                        if("file".equals(fileUri.getScheme())){
                            openBtn.setEnabled(true);
                            openBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                            this.fileUri = Uri.parse(item.url);
                        }else if("http".equals(fileUri.getScheme())){
                            // The cache key is only the last path part of item.name, e.g.
                            // "docs/a.pdf" becomes "a.pdf", so same-named files share one entry
                            // and only the MD5 check tells them apart.
                            String cacheName = FilenameUtils.getName(item.name);
                            //判断本地是否存在
                            if(httpCache.hasFile(cacheName) && item.md5.equals(Md5Util.digestFile(httpCache.getFile(cacheName)))){
                                openBtn.setEnabled(true);
                                openBtn.setBackgroundColor(getResources().getColor(R.color.colorPrimary));

                                this.fileUri = Uri.fromFile(httpCache.getFile(cacheName));
                            }else {
                                //本地没有先下载
                                ProgressDialog downloadProgressDialog = new ProgressDialog(getActivity());
                                downloadProgressDialog.setCanceledOnTouchOutside(false);
                                FileDownloadCallback downloadCallback=new FileDownloadCallback(this,downloadProgressDialog,item,openBtn);
                                //去掉地址中的 :21 端口
                                String httpUrl = item.url.replace("learning-app.example:21", "learning-app.example");
                                // The fetch reports back asynchronously, so the button stays as it
                                // is until the callback verifies the file.
                                httpCache.fetchToFileDir(cacheName, httpUrl, downloadCallback);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                    fileNameView.setText(item.name);

                }
            }
            // The cursor is closed whether or not a row matched.
            cursor.close();
        }
    }
}
