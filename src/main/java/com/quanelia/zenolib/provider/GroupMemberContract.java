/*
 * Builds the content URI account/<account>/groupmember under the shared ZenoContract authority.
 */
package com.quanelia.zenolib.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public class GroupMemberContract implements BaseColumns {
    public static final Uri buildGroupMemberUri(String account) {
       return ZenoContract.CONTENT_URI.buildUpon().appendPath("account").appendPath(account).appendPath("groupmember").build();
    }
}
