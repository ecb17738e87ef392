/*
 * Shows a list of explanations for a source and subject, loaded over a request queue into a
 * RecyclerView, with BaseLoadActivity switching between loading, empty, error and normal layouts.
 * onCreate wires the list, caches the default account and the source id, then calls onRetry for
 * the first load. A RESULT_OK result for request code 1234 names a recording directory, which is
 * zipped, read into memory, Base64-encoded and uploaded behind a progress dialog. The list request
 * is tagged with this instance and is cancelled in onDestroy. The upload is tagged with the class
 * and keeps running.
 */
package com.quanelia.youshi;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Base64;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.micquestion.MicQuestionClient;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccount;
import com.quanelia.youshi.adapter.ExplanationAdapter;
import com.quanelia.youshi.fragment.base.BaseLoadFragment.ContentType;
import com.quanelia.zenolib.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.Arrays;

public class MicroExplanationDetailActivity extends BaseLoadActivity {
	
	/**
	 * subject and topic are set only through the setters and are sent with the upload as they
	 * stand, null if never set. sourceId is taken from the intent in onCreate.
	 */
	private String subject, topic, sourceId;
	private ZenoAccount account;
    ExplanationAdapter adapter;
	
    private Toolbar toolbar;
    private RecyclerView recyclerView;
	
    public static Intent createIntent(Context from, String title, String sourceId, String subject){
    	Intent intent = new Intent(from, MicroExplanationDetailActivity.class);
    	intent.putExtra("title", title);
    	intent.putExtra("source_id", sourceId);
    	intent.putExtra("subject", subject);
        return intent;
    }

	/**
	 * The title comes from the same intent extra that onCreate passes to the adapter.
	 */
	private void setupToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(this.getIntent().getStringExtra("title"));
        toolbar.setNavigationIcon(R.drawable.ic_action_hardware_keyboard_arrow_left);
        toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}

	@Override
	public int getContainerId() {
		return R.id.contentPanel;
	}
	
	@Override
	public int getLayoutId() {
		return R.layout.fragment_base_load_with_toolbar;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}
	
	@Override
	public int getEmptyLayoutId() {
		return R.layout.base_empty_view;
	}

	@Override
	public int getNormalLayoutId() {
		return R.layout.simple_recycler_view;
	}
	
	@Override
	public int getErrorLayoutId() {
		return R.layout.base_load_error_layout;
	}

	@Override
	public int getLoadingLayoutId() {
		return R.layout.fragment_progress;
	}

	@Override
	protected void onRetry() {
		// Each retry reads source_id and subject from the intent again, not from the fields.
		this.setContentType(ContentType.Loading);
		Request request = MicQuestionClient.createQuestionMicListRequest(this.getIntent().getStringExtra("source_id"), this.getIntent().getStringExtra("subject"), 
    			new ExplanationLoadListener(this), new ExplanationErrorListener(this));
        // Tagged with this instance so that onDestroy's cancelAll(this) drops it.
        request.setTag(this);
        RequestManager.getInstance(this).addToRequestQueue(request);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Anything other than request code 1234 with RESULT_OK, a path extra and an existing file
		// at that path is ignored without feedback.
		if (requestCode == 1234
				&& resultCode == Activity.RESULT_OK) {
			if (data != null && data.hasExtra("EXTRA_MICRO_CLASS_PATH")) {
				File dir = new File(data.getStringExtra("EXTRA_MICRO_CLASS_PATH"));
				if (dir.exists()) {
					
					try {
						// Pack the recorded files into one ".wxr" file and upload it Base64-encoded
						File dist = new File(dir.getParentFile(), dir.getName() + ".wxr");
						// If the path exists but is not a directory, listFiles returns null,
						// Arrays.asList throws, and the catch below only logs it.
						ZipUtils.zipFiles(Arrays.asList(dir.listFiles()), dist);
						FileInputStream fis = new FileInputStream(dist);
						// The whole archive is held in memory, and its length is cast to int.
						byte[] bytes = new byte[(int) dist.length()];
						try {
							fis.read(bytes);
						} finally {
							fis.close();
						}
						
						// With the DEFAULT flag the encoded text is wrapped with line breaks.
						String encode = Base64.encodeToString(bytes, Base64.DEFAULT);
						
						// Both upload listeners receive this dialog so they can close it.
						final ProgressDialog dialog = new ProgressDialog(this);
						dialog.setMessage(getString(R.string.action_uploading));
						dialog.show();
						
						// account was cached in onCreate, so the upload goes under the default
						// account as it was at that time.
						Request request = MicQuestionClient.createAnswerQuestionRequest(account.getUserId(), this.sourceId, this.subject,
								this.topic, encode, new UploadResponseListener(this, dialog), new UploadErrorListener(this, dialog));
						// Tagged with the class, not the instance, so cancelAll(this) in onDestroy
						// leaves the upload running.
						request.setTag(MicroExplanationDetailActivity.class);
						RequestManager.getInstance(this).addToRequestQueue(request);
						
						dialog.setOnCancelListener(new UploadCancelListener(this));
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		this.recyclerView = (RecyclerView) this.findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(layoutManager);
		adapter = new ExplanationAdapter(this.getIntent().getStringExtra("title"), this);
        recyclerView.setAdapter(adapter);
        
        // The account is cached here for use by later uploads.
        account = AccountStoreImpl.newInstance(this).getDefaultAccountInfo();
        
        this.setupToolbar();
        
        // sourceId must be set here because the upload request reads the field. onRetry reads the
        // intent instead.
        this.sourceId = this.getIntent().getStringExtra("source_id");
        onRetry();
	}
	

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels only requests tagged with this instance, which is the list load. The
		// class-tagged upload is left running.
		RequestManager.getInstance(this).getRequestQueue().cancelAll(this);
	}
}
