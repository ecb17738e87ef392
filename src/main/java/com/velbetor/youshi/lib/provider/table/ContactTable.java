/*
 * Contacts collection Uri, built by appending a contacts segment to the root Uri, with its
 * directory and single-row MIME types.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class ContactTable extends BaseTable {
    
    public static final Uri contactsUri = contentUri.buildUpon().appendPath("contacts").build();
    
    public static String contactsType = "vnd.android.cursor.dir/vnd.youshi.lib.contacts";
    public static String contactType = "vnd.android.cursor.item/vnd.youshi.lib.contact";
    
}
