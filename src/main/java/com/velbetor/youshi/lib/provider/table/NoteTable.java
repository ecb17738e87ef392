/*
 * Uris for notes and mergeNotes under the root Uri, each with a directory and a single-item MIME
 * type; the merge types carry an extra merge segment in the subtype.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;

public class NoteTable extends BaseTable {
    
    public static final Uri notesUri = contentUri.buildUpon().appendPath("notes").build();
    public static final Uri mergeNotesUri = contentUri.buildUpon().appendPath("mergeNotes").build();
    
    public static String notesType = "vnd.android.cursor.dir/vnd.youshi.lib.notes";
    public static String mergeNotesType = "vnd.android.cursor.dir/vnd.youshi.lib.merge.notes";
    public static String noteType = "vnd.android.cursor.item/vnd.youshi.lib.note";
    public static String mergeNoteType = "vnd.android.cursor.item/vnd.youshi.lib.merge.note";
    
}
