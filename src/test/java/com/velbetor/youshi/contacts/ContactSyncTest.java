package com.velbetor.youshi.contacts;

import static com.velbetor.youshi.contacts.ContactsHelper.*;
import static org.junit.Assert.assertEquals;

import android.accounts.Account;

import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.velbetor.youshi.stubs.StubStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The contact sync fills the account's data and the contacts table from the root server and the web service. */
@RunWith(RobolectricTestRunner.class)
public class ContactSyncTest {

    StubStore.User me, wang, li;

    @Before
    public void setUp() throws Exception {
        start();
        me = user("13800000001", "张三");
        me.points = 120;
        me.personMessage = "hello";
        wang = user("13800000002", "王五");
        li = user("13800000003", "Li Si");
        befriend(me, wang, "");
        befriend(me, li, "老李");
    }

    @Test
    public void syncStoresProfileFriendsAndPoints() throws Exception {
        Account account = saveAccount(me);
        sync(account);
        assertEquals("张三", userData(account, ZenoAccountKey.FULL_NAME));
        assertEquals("hello", userData(account, ZenoAccountKey.PERSON_MESSAGE));
        assertEquals("30", userData(account, ZenoAccountKey.USER_TYPE));
        assertEquals("120", userData(account, ZenoAccountKey.POINT));
        assertEquals("120", userData(account, ZenoAccountKey.XUE_WEN_POINT));
        assertEquals(wang.id + "," + li.id, contacts(me.id, "_id"));
        assertEquals("王五,老李", contacts(me.id, "displayName"));
        assertEquals("WW,LL", contacts(me.id, "bookLabel"));
        assertEquals("30,30", contacts(me.id, "contactType")); // from UserInfo_V1's friend rows
    }
}
