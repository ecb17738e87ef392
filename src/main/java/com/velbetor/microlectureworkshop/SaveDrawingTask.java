/*
 * Saves a recording session. onPreExecute stops drawing and the recorder, then copies the list of
 * strokes. doInBackground writes the strokes as XML, plus the background image, the cover image
 * and the audio. onPostExecute deletes the temporary recording, marks the session as saved, then
 * either closes the screen or continues. The result is true only if all writes succeed; any
 * exception is printed and reported as false.
 */
package com.velbetor.microlectureworkshop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.velbetor.microlectureworkshop.d.AppUtil;
import com.velbetor.microlectureworkshop.d.FileHelper;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.microclass.shape.BaseDraw;
import com.quanelia.youshi.xml.PageXmlWriter;
import com.quanelia.zenolib.util.BitmapUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

class SaveDrawingTask extends AsyncTask<Void, Void, Boolean> {
    /**
     * Copied from the draw view on the main thread in onPreExecute, so the background work reads a
     * fixed list.
     */
    ArrayList<BaseDraw> records;
    /**
     * Image of the draw view, shown again in onPostExecute. It stays null if the recording was too
     * short to save.
     */
    private Bitmap thumbnail;
    final MicroClassesRecordActivity activity;

    SaveDrawingTask(MicroClassesRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    protected Boolean doInBackground(Void... args) {
        File recordFile = new File(activity.recordPath);
        // a missing recording, or one shorter than the minimum, is not saved
        if (!recordFile.exists() || recordFile.length() < activity.minRecordLength) {
            return false;
        }

        if (recordFile.exists() && recordFile.length() >= activity.minRecordLength) {
            // getViewBitmap captures the draw view as it currently looks. The cover below keeps
            // this bitmap's width and height.
            thumbnail = BitmapUtils.getViewBitmap(activity.getDrawView());
        }

        List<List<BaseDraw>> drawPages = new ArrayList<List<BaseDraw>>();

        for (int i = 0; i < records.size(); i++) {
            BaseDraw baseDraw = records.get(i);
        }

        // All strokes go in as a single page, so the XML holds one page.
        drawPages.add(records);

        int width = thumbnail.getWidth();
        int height = thumbnail.getHeight();

        // Stroke coordinates are written against the size of the background bitmap, not the size
        // of the thumbnail.
        String drawXml = PageXmlWriter.serializePages(drawPages, activity.background.getWidth(), activity.background.getHeight());

        // If the XML string is null or empty, no file is written and the task returns false.
        if (!TextUtils.isEmpty(drawXml)) {
            try {
                AppUtil.ensureDir(activity.saveDir);
                File recordXml = new File(activity.saveDir, "_draw.xml");
                FileOutputStream xmlOutputStream = new FileOutputStream(recordXml);
                try {
                    xmlOutputStream.write(drawXml.getBytes());
                } finally {
                    xmlOutputStream.close();
                }
                // A class entry is created only when the intent lacks the dirname extra and the
                // session is not yet saved. Because saved becomes true after a successful save, a
                // second save does not create a second entry.
                if (!activity.getIntent().hasExtra("MicroClassesRecordActivity.EXTRA_DIRNAME_STRING") && !activity.saved) {
                    activity.createClassEntry();
                }

                // The background is written as a JPEG at quality 100, next to _draw.xml and
                // _cover.jpg.
                FileOutputStream imageOut = new FileOutputStream(new File(activity.saveDir, "_background.jpg"));

                try {
                    activity.background.compress(Bitmap.CompressFormat.JPEG, 100, imageOut);
                } finally {
                    imageOut.close();
                }
                FileOutputStream thumbnailOut;

                thumbnailOut = new FileOutputStream(new File(activity.saveDir, "_cover.jpg"));

                Bitmap scaledThumb;
                try {
                    scaledThumb = Bitmap.createScaledBitmap(thumbnail, width, height, false);
                    scaledThumb.compress(Bitmap.CompressFormat.JPEG, 100, thumbnailOut);

                    // The copy path is targetDir + uuid joined by plain string concatenation, so
                    // targetDir must end with a separator.
                    if (activity.shouldCopyCover()) {
                        FileOutputStream copyOut = new FileOutputStream(activity.targetDir + activity.uuid + "/_cover.jpg");
                        try {
                            scaledThumb.compress(Bitmap.CompressFormat.JPEG, 100, copyOut);
                            copyOut.flush();
                        } finally {
                            copyOut.close();
                        }
                    }
                    thumbnailOut.flush();
                } finally {
                    thumbnailOut.close();
                }
                // The audio is copied to audioPath before success is reported, because
                // onPostExecute then deletes recordPath.
                FileHelper.copyFile(activity.recordPath, activity.audioPath);
                activity.showThumbnail(scaledThumb);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // The temporary recording is deleted whether or not the save succeeded.
        new File(activity.recordPath).delete();
        activity.showThumbnail(thumbnail);

        // On success, saved is set to true before onSaved runs. Then the XML and JS read from
        // sourceDir at index 0 are written into targetDir + uuid.
        if (result) {
            activity.saved = true;
            activity.onSaved();

            FileHelper.saveXml("_draw", activity.targetDir + activity.uuid, FileHelper.readXml(activity.sourceDir, 0));
            FileHelper.saveJs("_draw", activity.targetDir + activity.uuid, FileHelper.readJs(activity.sourceDir, 0));
        }
        // Either closes the screen, after removing recordRunnable from the record button and
        // returning the uuid if saved, or continues through resumeAfterSave.
        if (activity.finishAfterSave) {
            activity.findViewById(R.id.recordbtn).removeCallbacks(activity.recordRunnable);
            if (activity.saved) {
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("uuid", activity.uuid));
            }
            activity.finish();
        } else {
            activity.resumeAfterSave();
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Drawing capture and the recorder stop before the list is copied, so no new strokes or
        // audio get into the saved data.
        activity.getDrawView().setRecord(false);
        activity.getRecorder().stop();
        records = new ArrayList<BaseDraw>(activity.getDrawView().getRecordList());
    }
}
