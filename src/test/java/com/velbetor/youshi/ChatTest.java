package com.velbetor.youshi;

import static com.velbetor.youshi.Chat.app;
import static com.velbetor.youshi.Chat.column;
import static com.velbetor.youshi.Chat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.ListFragment;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quanelia.youshi.MessageActivity;
import com.velbetor.youshi.emoji.Emojicon;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.PicEditActivity;
import com.quanelia.youshi.adapter.ChatBottomPopAdapter;
import com.velbetor.youshi.lib.message.struct_v3.FileEntry;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MessageType;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassEntry;
import com.velbetor.youshi.lib.message.struct_v3.TextEntry;
import com.velbetor.youshi.lib.message.struct_v3.VoiceEntry;
import com.garmefen.lib.MP3Recorder;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.io.File;
import java.lang.reflect.Field;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/** The chat screen with a friend: send and receive. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // its touch positions were taken on the legacy layout
public class ChatTest {

    StubStore.User alice, bob;
    ServiceController<MessageService> service;
    Chat.Peer peer;

    @Before
    public void setUp() throws Exception {
        Chat.newProcess();
        Stubs stubs = Stubs.start();
        alice = stubs.store.addUser("alice", "secret", "Alice");
        bob = stubs.store.addUser("bob", "secret", "Bob");
        Chat.signInWithFriend(alice, "secret", bob);
        Chat.launchSignedIn();
        service = Chat.startedMessageService();
        peer = new Chat.Peer(bob).online();
        waitFor("alice online", () -> peer.sees(alice));
    }

    @After
    public void tearDown() {
        service.destroy();
        peer.reset();
    }

    static String texts(ListView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            collect(list.getChildAt(i), shown);
        }
        return shown.toString();
    }

    private static void collect(android.view.View view, StringBuilder out) {
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('|');
        } else if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Opens the chat with bob, as a click on his conversation or his details does. */
    MessageActivity openChat() {
        return Robolectric.buildActivity(MessageActivity.class, MessageActivity.createContactIntent(app(), bob.id))
                .setup().get();
    }

    /** Clicks the item of the chat's "+" grid that shows the icon. */
    static void chooseFromAddGrid(MessageActivity activity, int icon) {
        activity.findViewById(R.id.chatAddBtn).performClick();
        GridView grid = (GridView) activity.findViewById(R.id.addGrid);
        assertEquals("the grid stays open", View.VISIBLE, grid.getVisibility());
        ChatBottomPopAdapter items = (ChatBottomPopAdapter) grid.getAdapter();
        for (int i = 0; i < items.getCount(); i++) {
            if (items.getIcon(i) == icon) {
                grid.performItemClick(items.getView(i, null, grid), i, i);
                return;
            }
        }
        throw new AssertionError("no such item");
    }

    /** Waits for the activity the chat starts for a result. */
    static ShadowActivity.IntentForResult started(MessageActivity activity, String action) throws Exception {
        ShadowActivity.IntentForResult[] found = new ShadowActivity.IntentForResult[1];
        waitFor(action, () -> (found[0] = shadowOf(activity).getNextStartedActivityForResult()) != null
                && (action.equals(found[0].intent.getAction()) || found[0].intent.getComponent() != null
                && action.equals(found[0].intent.getComponent().getClassName())));
        assertEquals(action, found[0].intent.getAction() != null ? found[0].intent.getAction()
                : found[0].intent.getComponent().getClassName());
        return found[0];
    }

    @Test
    public void sendsAnEmoji() throws Exception {
        MessageActivity activity = openChat();
        activity.findViewById(R.id.faceIcon).performClick();
        GridView[] grid = new GridView[1];
        waitFor("the emoji grid", () -> {
            View pager = activity.findViewById(R.id.emojis_pager);
            pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
            pager.layout(0, 0, 480, 300);
            grid[0] = (GridView) findView(pager, GridView.class);
            return grid[0] != null && grid[0].getAdapter() != null && grid[0].getAdapter().getCount() > 0;
        });
        Emojicon first = (Emojicon) grid[0].getAdapter().getItem(0);
        grid[0].performItemClick(null, 0, 0);
        EditText text = (EditText) activity.findViewById(R.id.editText1);
        assertEquals(first.getEmoji(), text.getText().toString());
        activity.findViewById(R.id.sendTextBtn).performClick();
        waitFor("bob gets it", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 1;
        });
        assertEquals(first.getEmoji(), peer.received().get(0).extend);
    }

    @Test
    public void sendsAVoiceMessage() throws Exception {
        shadowOf(app()).grantPermissions(android.Manifest.permission.RECORD_AUDIO);
        MessageActivity activity = openChat();
        // a finger, not a key, works the screen: the window is in touch mode
        Object root = View.class.getMethod("getViewRootImpl").invoke(activity.getWindow().getDecorView());
        java.lang.reflect.Method touchMode = root.getClass().getDeclaredMethod("ensureTouchMode", boolean.class);
        touchMode.setAccessible(true);
        touchMode.invoke(root, true);
        activity.findViewById(R.id.voiceChatBtn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View button = activity.findViewById(R.id.recordButton);
        android.graphics.Rect rect = new android.graphics.Rect();
        button.getGlobalVisibleRect(rect);
        long now = android.os.SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.centerX(), rect.centerY(), 0));
        // the microphone (a device) fills the recording's file
        Field field = button.getClass().getDeclaredField("recorder");
        field.setAccessible(true);
        File recording = ((MP3Recorder) field.get(button)).getOutputFile();
        Files.write(recording.toPath(), new byte[] {9, 8, 7});
        Thread.sleep(1100);
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 1100, MotionEvent.ACTION_UP, rect.centerX(), rect.centerY(), 0));

        waitFor("bob gets the voice", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 1;
        });
        FormatMessage format = new FormatMessage();
        format.parse(peer.received().get(0).message);
        VoiceEntry voice = (VoiceEntry) format.getEntry();
        assertEquals("1", voice.duration);
        HttpURLConnection download = (HttpURLConnection) new URL(voice.url).openConnection();
        assertEquals(3, download.getContentLength());
    }

    static View findView(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = findView(((android.view.ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void sendsAChosenCroppedEditedImage() throws Exception {
        MessageActivity activity = openChat();
        File picture = new File(app().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        chooseFromAddGrid(activity, R.drawable.chat_pop_photo_item_back);
        ShadowActivity.IntentForResult pick = started(activity, Intent.ACTION_PICK);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        ShadowActivity.IntentForResult crop = started(activity, "com.android.camera.action.CROP");
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picture.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult edit = started(activity, PicEditActivity.class.getName());
        // the picture editor saves the picture and returns its path
        shadowOf(activity).receiveResult(edit.intent, Activity.RESULT_OK,
                new Intent().putExtra("filepath", edit.intent.getStringExtra("filepath")));

        waitFor("bob gets the image", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 1;
        });
        FormatMessage format = new FormatMessage();
        format.parse(peer.received().get(0).message);
        ImageEntry image = (ImageEntry) format.getEntry();
        assertTrue(image.url, image.url.startsWith("http://files.messaging.example/"));
        HttpURLConnection download = (HttpURLConnection) new URL(image.url).openConnection();
        assertEquals(200, download.getResponseCode());
        Bitmap got = BitmapFactory.decodeStream(download.getInputStream());
        assertEquals(640, got.getWidth());
    }

    @Test
    public void sendsAFileThroughTheFileHost() throws Exception {
        MessageActivity activity = openChat();
        File notes = new File(app().getCacheDir(), "notes.txt");
        Files.write(notes.toPath(), "lesson notes".getBytes("UTF-8"));
        chooseFromAddGrid(activity, R.drawable.chat_pop_file_item_back);
        ShadowActivity.IntentForResult choose = started(activity, Intent.ACTION_CHOOSER);
        shadowOf(activity).receiveResult(choose.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(notes)));

        waitFor("bob gets the file", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 1;
        });
        FormatMessage format = new FormatMessage();
        format.parse(peer.received().get(0).message);
        FileEntry file = (FileEntry) format.getEntry();
        assertEquals("notes.txt", file.name);
        assertTrue(file.url, file.url.startsWith("http://files.messaging.example/UploadDataDir/"));
        HttpURLConnection download = (HttpURLConnection) new URL(file.url).openConnection();
        assertEquals(200, download.getResponseCode());
        assertEquals("lesson notes", new String(org.apache.commons.io.IOUtils.toByteArray(download.getInputStream()), "UTF-8"));
    }

    @Test
    public void sendsARecordedMicroClass() throws Exception {
        MessageActivity activity = openChat();
        chooseFromAddGrid(activity, R.drawable.chat_pop_record_item_back);
        ShadowActivity.IntentForResult record = started(activity, MicroClassRecordActivity.class.getName());
        File lesson = new File(app().getCacheDir(), "lesson.wxr");
        Files.write(lesson.toPath(), new byte[] {1, 2, 3, 4});
        shadowOf(activity).receiveResult(record.intent, Activity.RESULT_OK,
                new Intent().putExtra("EXTRA_MICRO_CLASS_PATH", lesson.getAbsolutePath()));

        waitFor("bob gets the micro class", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 1;
        });
        FormatMessage format = new FormatMessage();
        format.parse(peer.received().get(0).message);
        MicroClassEntry entry = (MicroClassEntry) format.getEntry();
        HttpURLConnection download = (HttpURLConnection) new URL(entry.coverUrl).openConnection();
        assertEquals(200, download.getResponseCode());
        assertEquals(4, download.getContentLength());
    }

    @Test
    public void resendsAFailedMessageAndClearsHistory() throws Exception {
        // an unread message of a group whose id is bob's, as GroupService stores it
        ContentValues groupMessage = new ContentValues();
        groupMessage.put("belong", alice.id);
        groupMessage.put("goalId", bob.id);
        groupMessage.put("fromId", 1);
        groupMessage.put("messageType", MessageType.group.ordinal());
        groupMessage.put("guid", "group-1");
        groupMessage.put("messageTime", System.currentTimeMillis() / 1000);
        groupMessage.put("message", new TextEntry("Ann", "ann@example.com", "hello group").toXml());
        groupMessage.put("extend", "hello group");
        groupMessage.put("messageStatus", MessageTable.Status.unRead.ordinal());
        app().getContentResolver().insert(MessageTable.messagesUri, groupMessage);
        MessageActivity activity = openChat();
        ListView list = ((ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main))
                .getListView();
        service.get().resetConnection(); // the connection drops
        ((EditText) activity.findViewById(R.id.editText1)).setText("are you there");
        activity.findViewById(R.id.sendTextBtn).performClick();
        Chat.deliverSends(service);
        String failed = String.valueOf(MessageTable.Status.sendFailed.ordinal());
        String chat = "goalId=" + bob.id + " and messageType=" + MessageType.chat.ordinal();
        waitFor("failed", () -> column("messageStatus", chat).equals(Arrays.asList(failed)));
        waitFor("back online", () -> peer.sees(alice));
        waitFor("the failed mark", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.getChildCount() == 1
                    && list.getChildAt(0).findViewById(R.id.chat_status_icon).getVisibility() == View.VISIBLE;
        });
        list.getChildAt(0).findViewById(R.id.chat_status_icon).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("bob gets it", () -> {
            Chat.deliverSends(service);
            return peer.received().size() == 1;
        });
        assertEquals("are you there", peer.received().get(0).extend);

        activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main)
                .onOptionsItemSelected(shadowOf(activity).getOptionsMenu().findItem(R.id.menu_chat_overflow));
        ListView popup = findList(shadowOf(app()).getLatestPopupWindow().getContentView());
        clickItem(popup, activity.getString(R.string.chat_clear_history));
        assertEquals(0, Chat.count(MessageTable.messagesUri, chat));
        assertEquals("the group's message is kept, still unread", Arrays.asList(String.valueOf(MessageTable.Status.unRead.ordinal())),
                column("messageStatus", "guid=?", "group-1"));
        waitFor("an empty chat", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.getChildCount() == 0;
        });
    }

    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static void clickItem(ListView popup, String title) {
        for (int i = 0; i < popup.getAdapter().getCount(); i++) {
            if (title.equals(String.valueOf(((android.view.MenuItem) popup.getAdapter().getItem(i)).getTitle()))) {
                popup.performItemClick(null, i, i);
                return;
            }
        }
        throw new AssertionError("no " + title);
    }

    @Test
    public void sendsAndReceivesText() throws Exception {
        MessageActivity activity = openChat();
        ListFragment chat = (ListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        ((EditText) activity.findViewById(R.id.editText1)).setText("hi bob");
        activity.findViewById(R.id.sendTextBtn).performClick();
        Chat.deliverSends(service);
        waitFor("bob gets it", () -> peer.received().size() == 1);
        ChatMessage got = peer.received().get(0);
        assertEquals(alice.id, got.fromId);
        assertEquals("hi bob", got.extend);
        assertTrue(got.message, got.message.contains("hi bob"));
        waitFor("sent", () -> column("messageStatus", "guid=?", got.guid)
                .equals(Arrays.asList(String.valueOf(MessageTable.Status.sendSucceed.ordinal()))));
        assertEquals("", ((EditText) activity.findViewById(R.id.editText1)).getText().toString());

        peer.sendText(alice, "hi alice");
        ListView list = chat.getListView();
        waitFor("both shown", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            String shown = texts(list);
            return shown.contains("hi bob") && shown.contains("hi alice");
        });
        for (int i = 0; i < list.getChildCount(); i++) { // both were written today: the time of day alone
            String time = ((TextView) list.getChildAt(i).findViewById(R.id.createTimeText)).getText().toString();
            assertTrue(time, time.matches("\\d\\d:\\d\\d"));
        }
        List<String> statuses = column("messageStatus", "goalId=?", String.valueOf(bob.id));
        assertEquals(Arrays.asList(String.valueOf(MessageTable.Status.sendSucceed.ordinal()),
                String.valueOf(MessageTable.Status.read.ordinal())), statuses);

        bob.fullName = "Li & Wang"; // the name the peer writes into its message, as the app does
        peer.sendText(alice, "from Li & Wang");
        waitFor("a message from a name with & shown", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return texts(list).contains("from Li & Wang");
        });
    }
}
