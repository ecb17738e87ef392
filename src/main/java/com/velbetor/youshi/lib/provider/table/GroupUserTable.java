/*
 * Group-membership collection Uri, the root Uri plus a groupUsers segment, with directory and
 * single-item MIME types.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class GroupUserTable extends BaseTable {
    
    public static final Uri groupUsersUri = contentUri.buildUpon().appendPath("groupUsers").build();
    
    public static String groupUsersType = "vnd.android.cursor.dir/vnd.youshi.lib.groupUsers";
    public static String groupUserType = "vnd.android.cursor.item/vnd.youshi.lib.groupUser";
    
}
