package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.texts;
import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.view.View;
import android.widget.Spinner;

import com.quanelia.youshi.MicroClassUploadActivity;
import com.quanelia.youshi.fragment.MicroClassFragment;
import com.quanelia.zenolib.provider.ZenoContract;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.MicroClassMethods;
import com.velbetor.youshi.stubs.StubStore;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Upload a recorded micro class from the "mine" tab with a name and a grade. */
@RunWith(RobolectricTestRunner.class)
public class MicroClassUploadTest {

    @Test
    public void uploadRecordedClass() throws Exception {
        StubStore.User me = MicroSupport.signIn("pupil01", "Pupil One");
        // A recorded class as MicroClassTabFragment stores it: its folder under the user's account.
        File dir = new File(Environment.getExternalStorageDirectory(), "Youshi/MicroClass/rec1");
        dir.mkdirs();
        for (String name : new String[] {"_draw.xml", "_cover.jpg", "_background.jpg"}) {
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(name.getBytes("UTF-8"));
            }
        }
        ContentValues values = new ContentValues();
        values.put("book_label", "");
        values.put("sort_key", "");
        values.put("thumbnails", Uri.fromFile(new File(dir, "_cover.jpg")).toString());
        values.put("file_name", "");
        values.put("create_time", System.currentTimeMillis());
        values.put("microclass_flag", ZenoContract.MicroClassEntry.FLAG.MINE.ordinal());
        values.put("uuid", dir.getName());
        values.put("weikepath", Uri.fromFile(dir).toString());
        Uri account = ZenoContract.MicroClassEntry.buildAccountUri(String.valueOf(me.id));
        RuntimeEnvironment.getApplication().getContentResolver().insert(account, values);

        final MicroClassFragment mine = (MicroClassFragment) MicroClassTabTest.openTabs().getChildFragmentManager().getFragments().get(2);
        waitFor("mine card", () -> texts(mine.recyclerView, R.id.weike_name).size() == 1);
        View card = mine.recyclerView.getChildAt(0);
        Intent uploadIntent = MicroSupport.cardMenuAction(card, R.id.action_upload_btn);
        assertEquals(MicroClassUploadActivity.class.getName(), uploadIntent.getComponent().getClassName());

        final MicroClassUploadActivity upload = Robolectric.buildActivity(MicroClassUploadActivity.class, uploadIntent).setup().get();
        MicroSupport.idle();
        // Without a name nothing is sent and the field asks for one.
        upload.findViewById(R.id.floatingActionButton).performClick();
        MicroSupport.idle();
        assertNotNull(((EditText) upload.findViewById(R.id.editText1)).getError());
        assertTrue(MicroSupport.stubs.store.micro.classes.isEmpty());

        ((EditText) upload.findViewById(R.id.editText1)).setText("Circles");
        ((Spinner) upload.findViewById(R.id.spinner1)).setSelection(2);
        upload.findViewById(R.id.floatingActionButton).performClick();
        waitFor("upload finished", upload::isFinishing);

        // The server holds the archive with the grade; the row now points at the uploaded copy.
        List<MicroClassMethods.MicroClass> stored = MicroSupport.stubs.store.micro.classes;
        assertEquals(1, stored.size());
        assertEquals("Circles", stored.get(0).name);
        assertEquals("3", stored.get(0).grade);
        assertEquals(me.id, stored.get(0).ownerId);
        List<String> names = new ArrayList<>();
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(stored.get(0).zip))) {
            for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                names.add(e.getName());
            }
        }
        assertTrue(names.toString(), names.contains("_draw.xml"));
        try (Cursor row = RuntimeEnvironment.getApplication().getContentResolver().query(account, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals(stored.get(0).weikeUrl(), row.getString(row.getColumnIndex("weikepath")));
            assertEquals("Circles", row.getString(row.getColumnIndex("file_name")));
            // Its cover is the uploaded class's own.
            try (java.io.InputStream cover = new java.net.URL(row.getString(row.getColumnIndex("thumbnails"))).openStream()) {
                assertEquals("_cover.jpg", new String(org.apache.commons.io.IOUtils.toByteArray(cover), "UTF-8"));
            }
        }
    }
}
