package com.velbetor.microlectureworkshop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.velbetor.microlectureworkshop.pdflist.FileListFragment;
import com.velbetor.youshi.R;

/**
 * Hosts the PDF list. Its result is the one the list fragment sets: a new one-page micro class, or
 * none once a PDF's pages were recorded.
 */
public class PDFFileListActivity extends AppCompatActivity {

    public static Intent newIntent(Context context) {
        return new Intent(context, PDFFileListActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.pdf_list_title);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, FileListFragment.newInstance()).commit();
        }
    }
}
