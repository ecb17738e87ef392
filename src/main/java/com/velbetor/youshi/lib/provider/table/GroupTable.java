/*
 * Groups collection Uri, the root Uri plus a groups segment, with MIME types for the list and for
 * one row.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class GroupTable extends BaseTable {
    
    public static final Uri groupsUri = contentUri.buildUpon().appendPath("groups").build();
    
    public static String groupsType = "vnd.android.cursor.dir/vnd.youshi.lib.groups";
    public static String groupType = "vnd.android.cursor.item/vnd.youshi.lib.group";
    
}
