/*
 * Background task that sends one file message. It compresses the file, behind a name-and-size
 * header, into a temp file in the cache. It then uploads that file over FTP into a per-day folder
 * under a random name and keeps a copy of the original in external storage. On the main thread the
 * result decides the stored row: a URL rewrites the message XML and hands off to
 * MessageCleanup.cleanup, while null marks the row sendFailed. Progress is published during
 * compression and again through the uploader's listener.
 */
package com.velbetor.youshi.lib.service.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.text.format.Time;

import com.velbetor.youshi.lib.base.TcpConnection;
import com.velbetor.youshi.lib.message.TextMessage;
import com.velbetor.youshi.lib.message.struct_v3.FileEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.google.common.io.LittleEndianDataInputStream;
import com.quanelia.zenolib.util.FtpUploader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.UUID;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.FilenameUtils;

final class FileUploadTask extends AsyncTask<File, Float, String> {

    final FileEntry message;
    final Context context;
    final String guid;
    final String content;
    final long timestamp;
    final MessageType messageType;
    final TcpConnection conversation;
    final SQLiteDatabase database;
    /**
     * Set from the first argument in uploadFile; it is the only non-final field.
     */
    File sourceFile;
    final int chatType;
    final int targetType;

    FileUploadTask(FileEntry message, Context context, String guid, TcpConnection conversation, SQLiteDatabase database, int chatType, int targetType, MessageType messageType, long timestamp, String content) {
        this.message = message;
        this.context = context;
        this.guid = guid;
        this.conversation = conversation;
        this.database = database;
        this.chatType = chatType;
        this.targetType = targetType;
        this.messageType = messageType;
        this.timestamp = timestamp;
        this.content = content;
    }

    /**
     * Builds the day folder used in both the upload path and the returned URL. Time months start
     * at zero, hence the +1, and no part is zero-padded, so single-digit months and days stay one
     * digit.
     */
    private String getTodayDate() {
        Time start = new Time("GMT+8");
        start.setToNow();
        return String.format(Locale.CHINA, "%d-%d-%d", start.year, start.month + 1, start.monthDay);
    }

    // Lets the upload progress listener report through this task's protected publishProgress
    void publishUploadProgress(Float... values) {
        publishProgress(values);
    }

    /**
     * Runs on the background thread and uses only files[0]. It returns the FTP URL on success, or
     * null when the upload reports failure or any step throws.
     */
    protected String uploadFile(File... files){
        FileInputStream inputStream = null;
        FileOutputStream out = null;
        Deflater deflater = null;
        try {
            // A fresh UUID becomes the server file name, so uploads on the same day do not share a
            // name.
            String randomPath = UUID.randomUUID().toString();
            sourceFile = files[0];
            inputStream = new FileInputStream(sourceFile);

            // The temp file name is fixed, so a leftover from an earlier run is removed before
            // writing.
            File zipFile = new File(context.getCacheDir(), "temp.tmp");
            if (zipFile.exists()) {
                zipFile.delete();
            }

            out = new FileOutputStream(zipFile);
            byte[] buffer = new byte[1024];
            long current = 0;
            String fileName = FilenameUtils.getName(sourceFile.getAbsolutePath());
            // Header with the original name and size, followed by the deflated content
            TextMessage textMessage = new TextMessage(fileName, (byte) 1, (int) sourceFile.length());
            out.write(textMessage.serialize());
            // Level 8 with nowrap false writes zlib-wrapped data. The Deflater is supplied
            // explicitly, and DeflaterOutputStream.close does not end a supplied Deflater, so
            // end() in finally frees its native memory.
            deflater = new Deflater(8, false);
            DeflaterOutputStream dos = new DeflaterOutputStream(out, deflater);
            while (true) {
                int bytesRead = inputStream.read(buffer);
                if (bytesRead == -1) {
                    break;
                }

                current += bytesRead;
                dos.write(buffer, 0, bytesRead);

                // Whole-number percentage from long division: 512 of 2048 bytes gives 100*512/2048
                // = 25, formatted as 25.00. An empty file never reaches this line because the
                // first read returns -1, so a zero length is never the divisor.
                float value = 100L * current / sourceFile.length();
                DecimalFormat df = new DecimalFormat("##0.00", DecimalFormatSymbols.getInstance(Locale.US));
                // Compression progress is published as two values with the first fixed at 0.0f,
                // unlike the uploader's single-value updates.
                publishProgress(0.0f, Float.valueOf(df.format(value)));
            }

            dos.flush();
            // Closing the deflater stream finishes the compressed data and also closes out, so the
            // zip file is complete before its length is read for the upload.
            dos.close();

            FtpUploader uploader = new FtpUploader();
            String datetime = getTodayDate();
            String serverFileName = randomPath + ".zip";
            boolean uploadResult = uploader
                    .setProgressListener(new FileUploadProgressListener(FileUploadTask.this))
                    .upload(new LittleEndianDataInputStream(new FileInputStream(zipFile)), zipFile.length(), datetime, serverFileName);

            if (uploadResult) {
                // The returned URL repeats the same day folder and server name that were used for
                // the upload.
                String result = String.format("ftp://files.messaging.example:21/UploadDataDir/%s/%s", datetime, serverFileName);
                File destFile = new File(Environment.getExternalStorageDirectory() + "/Youshi/HttpCache/FILE");
                destFile = new File(destFile, fileName);
                // The copy is skipped when the source already sits at the destination path, which
                // would otherwise copy a file onto itself.
                if (!destFile.getAbsolutePath().equals(sourceFile.getAbsolutePath())) {
                    FileUtils.copyFile(sourceFile, destFile);
                }
                return result;
            }

            return null;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            IOUtils.closeQuietly(inputStream);
            IOUtils.closeQuietly(out);
            if (deflater != null) {
                deflater.end();
            }
        }

        return null;
    }

    /**
     * Runs on the main thread with uploadFile's result; null or empty means the send failed.
     */
    protected void onUploadFinished(String s) {
        super.onPostExecute(s);

        if (!TextUtils.isEmpty(s)) {
            // Turns the FTP URL into its HTTP form by switching the scheme and dropping the :21
            // port from the host.
            String url = s.replace("ftp", "http").replace("messaging.example:21", "messaging.example");

            message.url = url;
            final ContentValues contentValues = new ContentValues();
            contentValues.put("message", message.toXml());
            context.getContentResolver().update(MessageTable.messagesUri,
                    contentValues,
                    "guid=\"" + guid + "\"",
                    null);

            // Runs only after the row holds the new XML with the URL.
            MessageCleanup.cleanup(context, conversation, false, database, chatType, targetType, messageType, guid, timestamp, message.toXml(), content);
        } else {
            // On failure the message XML stays as it was, and only messageStatus is set to the
            // sendFailed ordinal.
            final ContentValues values = new ContentValues();
            values.put("messageStatus", MessageTable.Status.sendFailed.ordinal());
            context.getContentResolver().update(MessageTable.messagesUri,
                    values,
                    "guid=\"" + guid + "\"",
                    null);
        }
    }

    @Override
    protected String doInBackground(File... files) {
        return uploadFile(files);
    }

    @Override
    protected void onPostExecute(String s) {
        onUploadFinished(s);
    }
}
