package com.quanelia.zenolib.provider;

import android.net.Uri;

/**
 * Every provider URI is built on CONTENT_URI, and ZenoProvider matches against its authority.
 */
public class ZenoContract {
    public static final Uri CONTENT_URI = Uri
            .parse("content://com.quanelia.zenolib.sync.basiccontactsyncadapter");

}
