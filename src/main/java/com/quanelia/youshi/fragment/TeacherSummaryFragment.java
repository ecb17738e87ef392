/*
 * Shows a teacher's course counts, certifications and self-introduction, and lets that teacher
 * edit the introduction. newInstance stores the user id in the arguments, and onCreateView finds
 * the views and paints the button icon. onActivityCreated compares that id with the signed-in
 * account, chooses which controls are visible and queues the summary request, whose listener calls
 * bindSummary. The floating button switches the intro field between editable and read-only, and it
 * sends the text to the server when it locks the field.
 */
package com.quanelia.youshi.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.common.CommonWebClient;
import com.velbetor.youshi.lib.request.common.TeacherInfo;
import com.velbetor.youshi.lib.util.RequestManager;
import com.google.common.base.Preconditions;

public class TeacherSummaryFragment extends Fragment implements View.OnClickListener {
    private TextView openCoursesView;
    private TextView privateCoursesView;
    private TextView courseCountView;
    private TextView praiseCountView;
    private TextView certificationView;
    private EditText introEdit;
    private String userId;
    /**
     * True when the teacher shown is the signed-in account. Set in onActivityCreated and read by
     * bindSummary to choose the intro hint.
     */
    private boolean isSelf;
    private LinearLayout summaryLayout;
    private FloatingActionButton contactButton;

    public static TeacherSummaryFragment newInstance(String userId) {
        Bundle args = new Bundle();
        // onActivityCreated reads the id back under this key, so both places must use the same
        // string.
        args.putString("TeacherSummaryFragment.userId", userId);
        TeacherSummaryFragment fragment = new TeacherSummaryFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void loadSummary() {
        Request request = CommonWebClient.getTeacherInfo(userId,
                new SummaryResponseListener(this),
                new SummaryErrorListener(this));
        // Requests are tagged with this class, and onDestroyView passes the same tag to the request
        // queue.
        request.setTag(TeacherSummaryFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    /**
     * Draws the decoded drawable into a new bitmap of the same size and config through a SRC_ATOP
     * colour filter. Every non-transparent pixel takes the dark grey colour and transparent pixels
     * stay clear, and the result becomes the button image. The resource is decoded again on every
     * call.
     */
    private void tintIcon(int resid) {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), resid);
        Bitmap bmpNew = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
        /* 创建一个位图大小相同的画布，后续将往这块画布塞位图 */
        Canvas canvas = new Canvas(bmpNew);
        Paint paint = new Paint(); //初始化画笔
        paint.setColorFilter(new PorterDuffColorFilter(getResources().getColor(R.color.dark_gray), PorterDuff.Mode.SRC_ATOP));
        canvas.drawBitmap(bitmap, 0, 0, paint);
        contactButton.setImageBitmap(bmpNew);
    }

    /**
     * Writes into the views found in onCreateView. The cancel in onDestroyView keeps a late
     * response from reaching views that are gone.
     */
    void bindSummary(TeacherInfo teacherInfo) {
        // The format strings go through Html.fromHtml, so any HTML tags in the resources render as
        // styling.
        openCoursesView.setText(Html.fromHtml(getString(R.string.open_courses, teacherInfo.openCourse)));
        privateCoursesView.setText(Html.fromHtml(getString(R.string.private_courses, teacherInfo.privateCourse)));
        courseCountView.setText(Html.fromHtml(getString(R.string.courses_count, teacherInfo.sourceCount)));
        praiseCountView.setText(Html.fromHtml(getString(R.string.praise_count, teacherInfo.praiseCount)));
        introEdit.setText(teacherInfo.selfIntro);
        introEdit.setHint(isSelf ? R.string.selfintro : R.string.no_desc);

        // Each approval file name is followed by a full-width semicolon, so files A and B give
        // "A；B；". When there are none, the fixed placeholder text below is used instead.
        StringBuilder fileBuilder = new StringBuilder();
        for (int i = 0; i < teacherInfo.approveFiles.size(); i++) {
            fileBuilder.append(teacherInfo.approveFiles.get(i)).append("；");
        }
        if (TextUtils.isEmpty(fileBuilder)) {
            fileBuilder.append("暂无");
        }

        StringBuilder typeBuilder = new StringBuilder();
        // Each value in courseTypes is cast to a SparseArray of names, and the names of all groups
        // are joined in order with the same separator and the same placeholder rule.
        for (int i = 0; i < teacherInfo.courseTypes.size(); i++) {
            SparseArray<String> categoryMap = (SparseArray<String>) teacherInfo.courseTypes.valueAt(i);
            for (int j = 0; j < categoryMap.size(); j++) {
                typeBuilder.append(categoryMap.valueAt(j)).append("；");
            }
        }
        if (TextUtils.isEmpty(typeBuilder)) {
            typeBuilder.append("暂无");
        }
        certificationView.setText(Html.fromHtml(getString(R.string.certification_with_classes, fileBuilder, typeBuilder)));
    }

    private void saveIntro(String intro) {
        Request request = CommonWebClient.setTeacherSelfIntro(userId, intro, new SaveSuccessListener(this),
                new SaveErrorListener(this));
        request.setTag(TeacherSummaryFragment.class);
        RequestManager.getInstance(getContext()).addToRequestQueue(request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Arguments are required: a fragment built without newInstance fails here with a
        // NullPointerException.
        Preconditions.checkNotNull(bundle);
        userId = bundle.getString("TeacherSummaryFragment.userId");
        String myId = AccountStoreImpl.newInstance(getActivity()).getDefaultAccountInfo().getUserId();
        // A user viewing their own profile gets the edit button and loses the summary block;
        // anyone else sees the reverse.
        isSelf = userId.equals(myId);
        summaryLayout.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        contactButton.setVisibility(isSelf ? View.VISIBLE : View.GONE);
        loadSummary();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contact_action_button:
                // The enabled state of the intro field is the edit mode. A press while it is
                // disabled unlocks it and shows the save icon. A press while it is enabled locks
                // it, restores the edit icon and saves the current text.
                if (!introEdit.isEnabled()) {
                    tintIcon(R.drawable.ic_action_content_save);
                    introEdit.setEnabled(true);
                } else {
                    introEdit.setEnabled(false);
                    tintIcon(R.drawable.ic_action_content_edit);
                    saveIntro(introEdit.getText().toString());
                }
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.teacher_summary, container, false);
        openCoursesView = (TextView) rootView.findViewById(R.id.tv_open_course);
        privateCoursesView = (TextView) rootView.findViewById(R.id.tv_private_course);
        courseCountView = (TextView) rootView.findViewById(R.id.tv_source_count);
        praiseCountView = (TextView) rootView.findViewById(R.id.tv_praise_count);
        certificationView = (TextView) rootView.findViewById(R.id.certificationTV);
        introEdit = (EditText) rootView.findViewById(R.id.et_intro);
        summaryLayout = (LinearLayout) rootView.findViewById(R.id.summary);
        contactButton = (FloatingActionButton) rootView.findViewById(R.id.contact_action_button);
        contactButton.setOnClickListener(this);
        // Paints the edit icon at creation so the button shows its tinted icon before any click.
        tintIcon(R.drawable.ic_action_content_edit);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancelling here rather than in onDestroy stops pending responses from reaching
        // bindSummary once the views are released.
        RequestManager.getInstance(getContext()).getRequestQueue().cancelAll(TeacherSummaryFragment.class);
    }
}
