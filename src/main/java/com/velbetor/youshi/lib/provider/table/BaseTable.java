/*
 * Root provider Uri that each table Uri extends, plus the _ID and _COUNT column names from
 * BaseColumns.
 */
package com.velbetor.youshi.lib.provider.table;

import android.net.Uri;
import android.provider.BaseColumns;

public class BaseTable implements BaseColumns {
    
    public static final Uri contentUri = Uri.parse("content://com.velbetor.youshi.lib.provider");
    
}
