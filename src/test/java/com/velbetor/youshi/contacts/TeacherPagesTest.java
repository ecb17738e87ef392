package com.velbetor.youshi.contacts;

import static com.velbetor.youshi.contacts.ContactsHelper.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.fragment.AuthenPicsFragment;
import com.quanelia.youshi.fragment.ClassExpandableAdapter;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.ContactMethods;
import com.velbetor.youshi.stubs.StubStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** A teacher's own profile pages: summary with self introduction, certificate pictures, classes taught. */
@RunWith(RobolectricTestRunner.class)
public class TeacherPagesTest {

    StubStore.User me;
    ContactMethods.Teacher teacher;
    DstInfoActivity activity;

    @Before
    public void setUp() throws Exception {
        start();
        me = user("13800000009", "刘老师");
        stubs.store.contacts.courses.add(new String[] {"1", "语文", "11", "阅读"});
        stubs.store.contacts.courses.add(new String[] {"1", "语文", "12", "作文"});
        stubs.store.contacts.courses.add(new String[] {"2", "数学", "21", "奥数"});
        teacher = stubs.store.contacts.teacher(me);
        teacher.selfIntro = "教语文十年";
        teacher.subjects.put(12, 1);
        teacher.pictures.add(new String[] {"501", "2", ".jpg"});
        teacher.pictures.add(new String[] {"502", "2", ".jpg"});
        sync(saveAccount(me));
        // the own profile: the drawer's header opens it
        activity = Robolectric.buildActivity(DstInfoActivity.class,
                DstInfoActivity.createContactIntent(RuntimeEnvironment.getApplication(), String.valueOf(me.id)))
                .create().start().postCreate(null).resume().get();
    }

    /**
     * The view of a page of the own profile. The pager's pages are added as the pager does on its first frame;
     * the frame itself is not drawn, because a teacher's header shows the round "teacher" badge, which sizes its
     * text by measuring glyphs, and the test's graphics mode measures every glyph as empty.
     */
    View page(int index) throws Exception {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        FragmentPagerAdapter adapter = (FragmentPagerAdapter) pager.getAdapter();
        assertEquals(4, adapter.getCount());
        adapter.startUpdate(pager);
        for (int i = 0; i < adapter.getCount(); i++) {
            adapter.instantiateItem(pager, i);
        }
        adapter.finishUpdate(pager);
        return adapter.getItem(index).getView();
    }

    @Test
    public void summaryShowsAndSavesSelfIntroduction() throws Exception {
        View summary = page(1);
        EditText intro = (EditText) summary.findViewById(R.id.et_intro);
        waitFor(() -> intro.getText().length() > 0);
        assertEquals("教语文十年", intro.getText().toString());
        TextView certification = (TextView) summary.findViewById(R.id.certificationTV);
        assertTrue(certification.getText().toString(), certification.getText().toString().contains("作文"));
        View edit = summary.findViewById(R.id.contact_action_button);
        edit.performClick();
        intro.setText("教语文和作文");
        edit.performClick();
        waitFor(() -> "教语文和作文".equals(teacher.selfIntro));
    }

    @Test
    public void certificatePicturesListAndUpload() throws Exception {
        View pictures = page(2);
        GridView grid = (GridView) pictures.findViewById(R.id.my_gv);
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "certificate.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        AuthenPicsFragment fragment = (AuthenPicsFragment) ((FragmentPagerAdapter) ((ViewPager) activity
                .findViewById(R.id.viewpager)).getAdapter()).getItem(2);
        fragment.showPhoto(photo); // the picture the profile's image chooser hands on
        pictures.findViewById(R.id.contact_action_button).performClick();
        waitFor(() -> teacher.pictures.size() == 3);
        waitFor(() -> activity.getString(R.string.action_upload_succeed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", teacher.pictures.get(2)[1]);
        // the uploaded picture is served where the list names its thumbnail
        Bitmap served = BitmapFactory.decodeStream(new java.net.URL("http://ws.service.example/certificates/"
                + teacher.pictures.get(2)[0] + "_s.jpg").openStream());
        assertEquals(40, served.getWidth());
    }

    @Test
    public void classesTaughtShowCheckedAndSave() throws Exception {
        View classes = page(3);
        ExpandableListView list = (ExpandableListView) classes.findViewById(R.id.exp_lv_classes);
        ClassExpandableAdapter adapter = (ClassExpandableAdapter) list.getExpandableListAdapter();
        waitFor(() -> adapter.getGroupCount() == 2 && adapter.getChecked().size() == 1);
        assertEquals("语文", adapter.getGroupName(0));
        GridView mathematics = (GridView) adapter.getChildView(1, 0, true, null, list);
        View olympiad = mathematics.getAdapter().getView(0, null, mathematics);
        olympiad.performClick(); // checks 奥数
        classes.findViewById(R.id.contact_action_button).performClick();
        waitFor(() -> teacher.subjects.size() == 2);
        assertEquals(Integer.valueOf(2), teacher.subjects.get(21));
        assertEquals(Integer.valueOf(1), teacher.subjects.get(12));
    }
}
