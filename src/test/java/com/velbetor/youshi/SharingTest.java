package com.velbetor.youshi;

import static com.velbetor.youshi.Chat.app;
import static com.velbetor.youshi.Chat.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.quanelia.youshi.FilePreviewActivity;
import com.quanelia.youshi.ForwardMessageActivity;
import com.quanelia.youshi.MessageActivity;
import com.quanelia.youshi.PhotoBrowserActivity;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.account.YoushiSyncAdapter;
import com.velbetor.youshi.lib.message.struct_v3.ChatMessage;
import com.velbetor.youshi.lib.message.struct_v3.FileEntry;
import com.velbetor.youshi.lib.message.struct_v3.FormatMessage;
import com.velbetor.youshi.lib.message.struct_v3.ImageEntry;
import com.velbetor.youshi.lib.message.struct_v3.MicroClassEntry;
import com.velbetor.youshi.lib.message.struct_v3.TextEntry;
import com.velbetor.youshi.lib.provider.table.MessageTable;
import com.velbetor.youshi.lib.service.MessageService;
import com.velbetor.youshi.stubs.StubStore;
import com.velbetor.youshi.stubs.Stubs;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Forward a received message or a micro class to another friend; preview a received file; browse and save pictures. */
@RunWith(RobolectricTestRunner.class)
public class SharingTest {

    Stubs stubs;
    StubStore.User alice, bob, carol;
    ServiceController<MessageService> service;
    Chat.Peer bobClient, carolClient;

    @Before
    public void setUp() throws Exception {
        Chat.newProcess();
        stubs = Stubs.start();
        alice = stubs.store.addUser("alice", "secret", "Alice");
        bob = stubs.store.addUser("bob", "secret", "Bob");
        carol = stubs.store.addUser("carol", "secret", "Carol");
        for (StubStore.User friend : new StubStore.User[] {bob, carol}) {
            alice.friends.put(friend.id, friend.fullName);
            friend.friends.put(alice.id, "Alice");
        }
        Chat.signIn(alice, "secret");
        YoushiSyncAdapter.syncUserProfile(app(), AccountStoreImpl.newInstance(app()).getDefaultAccount());
        Chat.launchSignedIn();
        bobClient = new Chat.Peer(bob).online();
        carolClient = new Chat.Peer(carol).online();
        bobClient.sendText(alice, "see you at nine");
    }

    /** The app's MessageService logs in and fetches what bob sent. */
    void receive(int messages) throws Exception {
        service = Chat.startedMessageService();
        waitFor("bob's messages stored", () -> Chat.count(MessageTable.messagesUri, "goalId=?",
                String.valueOf(bob.id)) == messages);
    }

    @After
    public void tearDown() {
        service.destroy();
        bobClient.reset();
        carolClient.reset();
    }

    @Test
    public void forwardsAMessageToAFriend() throws Exception {
        receive(1);
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createContactIntent(app(), bob.id)).setup().get();
        ListView list = ((ListFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragment_main)).getListView();
        waitFor("the message shown", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.getChildCount() == 1;
        });
        list.getChildAt(0).findViewById(R.id.chatContainer).performLongClick();
        AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(menu).clickOnItem(items(menu).indexOf(chat.getString(R.string.chat_item_1)));
        Intent forward = shadowOf(chat).getNextStartedActivity();
        assertEquals(ForwardMessageActivity.class.getName(), forward.getComponent().getClassName());

        ChatMessage got = forwardToCarol(forward);
        assertEquals(alice.id, got.fromId);
        FormatMessage format = new FormatMessage();
        format.parse(got.message);
        assertEquals("see you at nine", ((TextEntry) format.getEntry()).text);
        assertEquals("Alice", format.getEntry().from);
    }

    /** Picks carol in the forward screen, sends, and returns what she gets. */
    ChatMessage forwardToCarol(Intent forward) throws Exception {
        ForwardMessageActivity activity = Robolectric.buildActivity(ForwardMessageActivity.class, forward).setup().get();
        ExpandableListView contacts = (ExpandableListView) activity.findViewById(android.R.id.list);
        contacts.measure(0, 0);
        contacts.layout(0, 0, 480, 4000);
        for (int i = 0; i < contacts.getChildCount(); i++) {
            TextView name = (TextView) contacts.getChildAt(i).findViewById(R.id.contact_name);
            if (name != null && "Carol".equals(name.getText().toString())) {
                contacts.getChildAt(i).performClick();
            }
        }
        activity.findViewById(R.id.floatingActionButton).performClick();
        waitFor("carol gets it", () -> {
            Chat.deliverSends(service);
            return carolClient.received().size() == 1;
        });
        assertTrue(activity.isFinishing());
        return carolClient.received().get(0);
    }

    @Test
    public void forwardsAMicroClass() throws Exception {
        receive(1);
        // what the forward action of an uploaded micro class in the micro-class list starts
        Intent forward = ForwardMessageActivity.newMicroClassIntent(app(), "wk1", "http://www.microclass.example/c/wk1.jpg",
                "http://www.microclass.example/w/wk1.wxr", FormatMessage.Mode.SinglePage);
        ChatMessage got = forwardToCarol(forward);
        FormatMessage format = new FormatMessage();
        format.parse(got.message);
        MicroClassEntry entry = (MicroClassEntry) format.getEntry();
        assertEquals("http://www.microclass.example/w/wk1.wxr", entry.weikeUrl);
        assertEquals("http://www.microclass.example/c/wk1.jpg", entry.coverUrl);
        assertEquals("wk1", entry.uuid);
        assertEquals("Alice", entry.from);
    }

    /** Opens the chat with bob and clicks the bubble of his only message. */
    MessageActivity clickBobsMessage() throws Exception {
        MessageActivity chat = Robolectric.buildActivity(MessageActivity.class,
                MessageActivity.createContactIntent(app(), bob.id)).setup().get();
        ListView list = ((ListFragment) chat.getSupportFragmentManager().findFragmentById(R.id.fragment_main)).getListView();
        waitFor("bob's messages shown", () -> {
            list.measure(0, 0);
            list.layout(0, 0, 480, 4000);
            return list.getChildCount() == 2;
        });
        list.getChildAt(1).findViewById(R.id.chatContainer).performClick();
        return chat;
    }

    @Test
    public void previewsAReceivedFile() throws Exception {
        byte[] content = "homework: page 12".getBytes("UTF-8");
        String url = "http://files.messaging.example/UploadDataDir/2026-12-16/f1.zip";
        stubs.web.put("files.messaging.example", "/UploadDataDir/2026-12-16/f1.zip", content);
        bobClient.send(alice, new FileEntry("Bob", "bob", "homework.txt", url, md5(content),
                String.valueOf(content.length)), "homework.txt");
        receive(2);
        Intent preview = shadowOf(clickBobsMessage()).getNextStartedActivity();
        assertEquals(FilePreviewActivity.class.getName(), preview.getComponent().getClassName());

        FilePreviewActivity activity = Robolectric.buildActivity(FilePreviewActivity.class, preview).setup().get();
        assertEquals("homework.txt", ((TextView) activity.findViewById(R.id.file_name)).getText().toString());
        View open = activity.findViewById(R.id.openFileBtn);
        waitFor("downloaded", open::isEnabled);
        open.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("homework: page 12", new String(Files.readAllBytes(new File(view.getData().getPath()).toPath()), "UTF-8"));
    }

    @Test
    public void browsesAndSavesAReceivedPicture() throws Exception {
        java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
        Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        stubs.web.put("files.messaging.example", "/UploadDataDir/images/p1.png", png.toByteArray());
        String url = "http://files.messaging.example/UploadDataDir/images/p1.png";
        bobClient.send(alice, new ImageEntry("Bob", "bob", url,
                md5(png.toByteArray()), String.valueOf(png.size())), "[picture]");
        receive(2);
        Intent browse = shadowOf(clickBobsMessage()).getNextStartedActivity();
        assertEquals(PhotoBrowserActivity.class.getName(), browse.getComponent().getClassName());

        PhotoBrowserActivity activity = Robolectric.buildActivity(PhotoBrowserActivity.class, browse).setup().get();
        // the save action is offered once the picture is loaded and cached
        waitFor("the picture loaded", () -> new AQuery(activity).getCachedImage(url) != null);
        shadowOf(activity).clickMenuItem(R.id.action_save_menu);
        // (the media index row that follows is refused by Robolectric's media provider, which applies the
        // storage rules of apps targeting Android 10+, and this app targets 22)
        File dir = new File(Environment.getExternalStorageDirectory(), "Youshi/Image");
        waitFor("saved", () -> ShadowToast.getTextOfLatestToast() != null);
        File[] saved = dir.listFiles();
        assertEquals(1, saved.length);
        assertEquals(300, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
    }

    static String md5(byte[] bytes) throws Exception {
        return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(bytes)));
    }

    static java.util.List<String> items(AlertDialog dialog) {
        java.util.List<String> items = new java.util.ArrayList<>();
        for (CharSequence item : shadowOf(dialog).getItems()) {
            items.add(item.toString());
        }
        return items;
    }
}
