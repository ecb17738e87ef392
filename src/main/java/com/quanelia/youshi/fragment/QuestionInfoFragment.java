/*
 * Shows a question page in a web view and lets the user answer it with a recorded micro class.
 * onViewCreated loads the default URL and requests the question info. The reply is parsed into
 * questionInfo, and the options menu is rebuilt, offering the answer action only when the status
 * is "0". Choosing that action starts MicroClassRecordActivity with request code 78. A successful
 * result zips the recorded folder, Base64-encodes it and posts it as an answer.
 * shouldOverrideUrlLoading turns custom link schemes in the page into native screens. Question
 * requests are tagged with the class and cancelled in onStop; the answer upload is tagged with the
 * instance and cancelled in onDestroy.
 */
package com.quanelia.youshi.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.xuewenbar.XueWenBarRequests;
import com.velbetor.youshi.lib.util.RequestManager;
import com.quanelia.youshi.DstInfoActivity;
import com.quanelia.youshi.MicroClassPlayerActivity;
import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.PhotoBrowserActivity;
import com.quanelia.youshi.PreviewWebActivity;
import com.quanelia.youshi.fragment.base.BaseFragment;
import com.quanelia.zenolib.util.ZipUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

public class QuestionInfoFragment extends BaseFragment implements Response.Listener,
        Response.ErrorListener {

    /**
     * Set from the arguments in onViewCreated. The answer upload and UploadResponseListener's
     * refresh both use it.
     */
    String questionId;
    /**
     * Null until the first question reply arrives. The menu and the answer action both check for
     * null.
     */
    private QuestionInfo questionInfo;
    public static final String TAG = QuestionInfoFragment.class.getSimpleName();

    /**
     * 创建一个新的对象实例
     */
    public static QuestionInfoFragment newInstance(String questionId,String url) {
        // Each value is stored only when it is non-empty, so onViewCreated skips loading the page
        // or requesting the question when its value is missing.
        final Bundle bn = new Bundle();
        if (!TextUtils.isEmpty(questionId))
            bn.putString("com.quanelia.youshi.QuestionInfoFragment.EXTRA_QUESTION_ID", questionId);
        if (!TextUtils.isEmpty(url))
            bn.putString("com.quanelia.youshi.QuestionInfoFragment.EXTRA_DEFAULT_URL", url);

        QuestionInfoFragment questionInfoFragment = new QuestionInfoFragment();
        questionInfoFragment.setArguments(bn);
        return questionInfoFragment;
    }

    /**
     * Errors are ignored, so questionInfo and the menu stay as they were.
     */
    @Override
    public void onErrorResponse(VolleyError volleyError) {
    }

    @Override
    public void onResponse(Object o) {
        // The cast assumes the question request delivers its body as a String.
        handleQuestionInfo((String) o);
    }

    public void handleQuestionInfo(String result) {
        questionInfo = XmlRowParser.parseRow(result);
        // Invalidating makes the framework call onCreateOptionsMenu again, so the answer action
        // appears or disappears with the new status.
        getActivity().supportInvalidateOptionsMenu();
    }

    /**
     * 页面跳转拦截方法。
     */
    @Override
    protected boolean shouldOverrideUrlLoading(WebView view, final String url) {
        try {
            // A wxr link opens the micro class player, with the rest of the URL as the file path.
            if (url.startsWith("open:wxr=")) {
                String path = url.substring("open:wxr=".length());
                // The name lies between the last '/' and the last '.'. The cover sits in the same
                // folder. "a/b/lesson.wxr" gives "lesson" and "a/b/_cover.jpg". A path with no dot
                // after its last '/' gives the whole last segment.
                int nameStart = path.lastIndexOf("/") + 1;
                int nameEnd = path.lastIndexOf(".");
                String name = path.substring(nameStart, nameEnd < nameStart ? path.length() : nameEnd);
                // A path with no '/' gives the bare name "_cover.jpg", because lastIndexOf returns
                // -1 and the prefix becomes empty.
                String coverImage = path.substring(0,path.lastIndexOf("/") + 1) + "_cover.jpg";
                startActivity(MicroClassPlayerActivity.createIntent(getActivity(), MicroClassPlayerActivity.FLAG.NORMAL, "",
                        Uri.parse(path), name,coverImage));
                return true;
            } else if (url.startsWith("open:url=")) {
                String path = url.substring("open:url=".length());
                // The text from the last "qid=" is cut at the first '&'. "/q?x=1&qid=42&p=2"
                // yields "42"; a URL without "qid=" gives an empty qid.
                int qidIndex = path.lastIndexOf("qid=");
                String qid = qidIndex >= 0 ? path.substring(qidIndex) : "";

                if (qid.startsWith("qid=")) {
                    String[] stringItems = qid.split("&");
                    for (int i = 0; i < stringItems.length; i++) {
                        if (stringItems[i].startsWith("qid=")) {
                            qid = stringItems[i].substring(4);
                            Log.v(getClass().getSimpleName(), qid);
                            break;
                        }
                    }
                }
                Log.v(getClass().getSimpleName(), path);
                path = "http://qa.school.example" + path;
                Log.v(getClass().getSimpleName(), path);
                startActivity(PreviewWebActivity.createIntent(getActivity(),
                        qid, path));
                return true;
            } else if (url.startsWith("open:img=")) {
                String path = url.substring("open:img=".length());
                // The single image is wrapped as entry 0, and the browser is told to start at
                // index 0.
                SparseArray<String> paths = new SparseArray<>();
                paths.put(0, path);
                startActivity(PhotoBrowserActivity.createIntent(getActivity(), paths, 0));
                return true;
            } else if (url.startsWith("friend:")) {
                // Everything after "friend:" is passed on as the user id.
                final String uid = url.substring("friend:".length());
                startActivity(DstInfoActivity.createContactIntent(getActivity(), uid));
                return true;
            }
        } catch (Exception e) {
            // Any exception in these branches is printed, and the method falls through to false,
            // the same result as an unrecognised scheme.
            e.printStackTrace();
        }
        return false;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();

        // getArguments is non-null when the fragment comes from newInstance, which always sets a
        // bundle.
        if(bundle.containsKey("com.quanelia.youshi.QuestionInfoFragment.EXTRA_DEFAULT_URL")){
            getWebView().loadUrl(bundle.getString("com.quanelia.youshi.QuestionInfoFragment.EXTRA_DEFAULT_URL"));
        }

        if(bundle.containsKey("com.quanelia.youshi.QuestionInfoFragment.EXTRA_QUESTION_ID")){
            questionId = bundle.getString("com.quanelia.youshi.QuestionInfoFragment.EXTRA_QUESTION_ID");
            Request request = XueWenBarRequests.createQuestionRequest(questionId,
                    this, this);
            // The class object is the tag, so onStop's cancelAll matches this request.
            request.setTag(QuestionInfoFragment.class);
            RequestManager.getInstance(getContext()).addToRequestQueue(
                    request);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                // The code 78 matches the one used by onOptionsItemSelected. Only RESULT_OK with
                // the folder path extra leads to an upload.
                if (requestCode == 78
                        && data != null && data.hasExtra("EXTRA_MICRO_CLASS_PATH")) {
                    File micro_class_file = new File(
                            data.getStringExtra("EXTRA_MICRO_CLASS_PATH"));
                    // A missing folder is skipped silently, and an IOException while packing is
                    // only printed.
                    if (micro_class_file.exists()) {
                        try {
                            uploadMicroClass(micro_class_file);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void uploadMicroClass(File micro) throws IOException {
        // The archive sits beside the recorded folder, named after it with ".wxr" added. For
        // example, "answers/m1" becomes "answers/m1.wxr".
        final File wxr = new File(micro.getParentFile(),micro.getName()+".wxr");
        ZipUtils.zipFiles(Arrays.asList(micro.listFiles()),wxr);
        final FileInputStream fis = new FileInputStream(wxr);
        // The whole archive is held in memory, and Base64 then grows it by about a third. Memory
        // use therefore scales with the recording size.
        byte bytes[] = new byte[(int) wxr.length()];
        try {
            fis.read(bytes);
        } finally {
            fis.close();
        }
        String wxrbase64 = Base64.encodeToString(bytes,
                Base64.DEFAULT);
        final ProgressDialog dialog = new ProgressDialog(
                getActivity());
        dialog.setMessage(getString(R.string.action_uploading));
        // Touching outside cannot close the dialog. The reply listeners receive it instead.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        // The user id comes from the stored default account. The dialog is passed to both
        // listeners, and UploadResponseListener dismisses it when a reply arrives.
        Request request = XueWenBarRequests.createAnswerRequest(
                AccountStoreImpl.newInstance(getActivity())
                        .getDefaultAccountInfo().getUserId(),
                questionId, String
                        .valueOf(2),
                "wxr", "", wxrbase64, new UploadResponseListener(
                        this, dialog),
                new UploadAnswerErrorListener(this, dialog));
        // The instance is the tag here, not the class, so onStop leaves this upload running and
        // only onDestroy cancels it.
        request.setTag(this);
        RequestManager.getInstance(getContext())
                .addToRequestQueue(request);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        // The answer action is offered only when the parsed status is "0". Before any reply, no
        // item is added.
        if(questionInfo!=null&&"0".equals(questionInfo.status)){
            menuInflater.inflate(R.menu.menu_question_info, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handle = true;
        switch (item.getItemId()){
            case R.id.action_answer_question:
                if(questionInfo!=null){
                    // When isImage is "1", the image URL is built by joining webPath and imagePath
                    // and passed to the recording screen.
                    if("1".equals(questionInfo.isImage)){
                        startActivityForResult(MicroClassRecordActivity.createIntent(getActivity(),questionInfo.description,
                                MicroClassRecordActivity.FLAG.ANSWERQUESTION,
                                questionInfo.webPath+questionInfo.imagePath), 78);
                    }else{
                        startActivityForResult(MicroClassRecordActivity.createIntent(getActivity(),
                                questionInfo.description,
                                MicroClassRecordActivity.FLAG.ANSWERQUESTION),78);
                    }
                }
                break;
            default:
                // Other items go to the superclass, and its result is returned.
                handle = super.onOptionsItemSelected(item);
                break;
        }
        return handle;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels pending question requests carrying this tag. A cancelled request reaches
        // neither listener.
        RequestManager.getInstance(getContext())
                .getRequestQueue().cancelAll(QuestionInfoFragment.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The answer upload outlives onStop, but its listeners need an attached fragment.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(this);
    }
}
