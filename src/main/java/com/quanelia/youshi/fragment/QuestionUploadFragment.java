/*
 * Lets the user compose a question with a subject and grade, an optional picture and a point
 * reward, then uploads it. The same point request runs at three moments. On view creation,
 * UserPointSuccessListener caches the result. On a spinner pick, GradePointSuccessListener resets
 * picks the user cannot afford. On submit, SubmitPointSuccessListener calls uploadQuestion only if
 * the fresh balance covers the cost. Pictures come through the image chooser or the
 * compress-and-edit path and are decoded into questionBitmap, scaled to at most 480 pixels wide.
 * pointValue, pointView and pointSpinner are shared with the listeners, and every request is
 * tagged with this class so onStop can cancel them together.
 */
package com.quanelia.youshi.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.PopupMenu;
import android.text.TextUtils;
import android.util.Base64;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.velbetor.youshi.R;
import com.velbetor.youshi.lib.account.AccountStoreImpl;
import com.velbetor.youshi.lib.request.xuewenbar.XueWenBarRequests;
import com.velbetor.youshi.lib.util.RequestManager;
import com.velbetor.youshi.lib.util.ZenoAccountKey;
import com.kbeanie.imagechooser.api.ChosenImage;
import com.kbeanie.imagechooser.api.ImageChooserListener;
import com.kbeanie.imagechooser.api.ImageChooserManager;
import com.quanelia.youshi.view.ChooseSubjectPopup;
import com.quanelia.youshi.view.SelectionListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class QuestionUploadFragment extends Fragment implements View.OnClickListener,
                                                                ImageChooserListener,
                                                                SelectionListener {
  /**
   * Set as decimal text by onSelected from the subject popup. While empty or null, submitQuestion
   * refuses to proceed.
   */
  String gradeId;

  String subjectId;

  String subjectName;

  /**
   * Last known point balance as decimal text. The point listeners and onViewCreated write it, and
   * it is parsed with Integer.parseInt for cost checks and the remaining balance.
   */
  String pointValue = String.valueOf(0);

  TextView pointView;

  Spinner pointSpinner;

  ChooseSubjectPopup subjectPopup;

  private Button subjectButton;

  private EditText questionEdit;

  private ImageChooserManager imageChooser;

  /**
   * Picture sent with the question. Null means a text-only question, which then requires a
   * description.
   */
  private Bitmap questionBitmap = null;

  AccountStoreImpl accountManager;

  /**
   * When result 778 arrives, this file is checked for existence and then compressed in place by
   * ImageCompressTask.
   */
  File imageFile;

  SparseArray photos = new SparseArray<String>();

  private AdapterView.OnItemSelectedListener subjectListener = new PointSpinnerListener(this);

  /**
   * Validates the form, then starts a fresh point lookup. The upload itself happens only in
   * SubmitPointSuccessListener, once the returned balance covers the cost.
   */
  private void submitQuestion() {
    if (TextUtils.isEmpty(gradeId) || TextUtils.isEmpty(subjectId)) {
      Toast.makeText(getContext(), R.string.add_subject_and_grade, Toast.LENGTH_SHORT).show();
      return;
    }
    final int selectCount = pointSpinner.getSelectedItemPosition();
    // Five points per spinner position, so position 3 asks for 15.
    final int submitPoint = selectCount * 5;
    // This local shadows the field. It is "1" when a picture is attached and "0" otherwise, and it
    // travels through SubmitPointSuccessListener into uploadQuestion's subjectId argument.
    final String gradeId = String.valueOf(questionBitmap == null ? 0 : 1);
    final String content = questionEdit.getText().toString();
    // A description is required only when no picture is attached.
    if ("0".equals(gradeId) && TextUtils.isEmpty(content)) {
      Toast.makeText(getContext(), R.string.error_question_descption, Toast.LENGTH_SHORT).show();
      return;
    }

    // Refresh the user's points before the question is uploaded
    Request request = XueWenBarRequests.createPointRequest(
        accountManager.getDefaultAccountInfo().getUserId(),
        new SubmitPointSuccessListener(this, submitPoint, gradeId, content),
        new SubmitErrorListener(this));
    request.setTag(QuestionUploadFragment.class);
    RequestManager.getInstance(getContext()).addToRequestQueue(request);
  }

  /**
   * Builds a new chooser on each call, so a later result with 291 or 294 goes to the chooser of
   * the most recent pick. If choosing fails to start, the error is only printed.
   */
  void pickImage(int type) {
    imageChooser = new ImageChooserManager(this, type);
    imageChooser.setImageChooserListener(this);

    try {
      imageChooser.choose();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onSelected(int gradeId, int subjectId, String subject) {
    this.subjectName = subject;
    this.gradeId = String.valueOf(gradeId);
    this.subjectId = String.valueOf(subjectId);
    // Flips the selected state that onClick set when it opened the popup.
    subjectButton.setSelected(!subjectButton.isSelected());
    subjectButton.setText(String.format("%s%s", subjectPopup.getGradeName(gradeId), subject));
  }

  @Override
  public void onError(String error) {
  }

  private PopupMenu.OnMenuItemClickListener menuListener = new ImageSourceMenuListener(this);

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Cancelled or failed results are ignored for every request code.
    if (resultCode != Activity.RESULT_OK) {
      return;
    }
    switch (requestCode) {
      // Gallery pick and camera capture of the image chooser
      case 291:
      case 294: {
        // Hands the result to the chooser made in pickImage, which then reports back through
        // onImageChosen.
        imageChooser.submit(requestCode, data);
        break;
      }
      case 778: {
        if (imageFile != null && imageFile.exists()) {
          // Compresses imageFile on a background thread. The task then opens PicEditActivity with
          // request code 1234.
          new ImageCompressTask(this).execute();
        }
        break;
      }
      // Image returned by PicEditActivity
      case 1234: {
        if (data != null && data.hasExtra("filepath")) {
          String filepath = data.getStringExtra("filepath");
          File questionFile = new File(filepath);
          if (questionFile.exists()) {
            questionBitmap = BitmapFactory.decodeFile(filepath);
            int IMAGE_MAX_SIZE = 480;

            // Only width is limited. A 1200×900 picture gets scale 0.4 and becomes 480×360, while
            // a picture 400 pixels wide is kept as is.
            if (questionBitmap.getWidth() > IMAGE_MAX_SIZE) {
              float scale = IMAGE_MAX_SIZE / ((float) questionBitmap.getWidth());
              Matrix mat = new Matrix();
              mat.setScale(scale, scale);
              questionBitmap = Bitmap.createBitmap(questionBitmap, 0, 0,
                                                   questionBitmap.getWidth(),
                                                   questionBitmap.getHeight(), mat, false);
            }
            // The picture area becomes visible only once a picture has been decoded.
            getView().findViewById(R.id.add_pic_layout).setVisibility(View.VISIBLE);
            ((ImageView) getView().findViewById(R.id.questionImageView)).setImageBitmap(
                questionBitmap);
          }
        }
      }
    }
  }

  @Override
  public void onImageChosen(final ChosenImage image) {
    // Posts to the UI thread so ImageChosenRunnable can touch views, whatever thread the chooser
    // calls back on.
    getActivity().runOnUiThread(new ImageChosenRunnable(this, image));
  }

  @Override
  public void onClick(View view) {
    switch (view.getId()) {
      case R.id.chooseSubjectBtn:
        // The button's selected state mirrors whether the subject popup is showing.
        if (subjectPopup.isShowing()) {
          view.setSelected(false);
          subjectPopup.dismiss();
        } else {
          view.setSelected(true);
          subjectPopup.showAsDropDown(getView().findViewById(R.id.chooseSubjectDivier));
        }
        break;
      case R.id.cameraButton:
        // Each click builds a new popup menu, whose item clicks go to ImageSourceMenuListener.
        PopupMenu popup = new PopupMenu(getActivity(), view);
        popup.inflate(R.menu.menu_image_choose);
        popup.setOnMenuItemClickListener(menuListener);
        popup.show();
        break;
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.menu_question_upload, menu);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    // pointView and pointSpinner must be looked up here, because onViewCreated and the point
    // listeners use them afterwards.
    View view = inflater.inflate(R.layout.fragment_question_upload, container, false);
    subjectPopup = new ChooseSubjectPopup(view.getContext(), false);
    subjectPopup.setListener(this);
    pointView = (TextView) view.findViewById(R.id.pointTextView);
    pointSpinner = (Spinner) view.findViewById(R.id.point_spinner);
    view.findViewById(R.id.cameraButton).setOnClickListener(this);
    questionEdit = (EditText) view.findViewById(R.id.questionEditText);
    subjectButton = (Button) view.findViewById(R.id.chooseSubjectBtn);
    subjectButton.setOnClickListener(this);
    return view;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case R.id.action_submit_question: {
        // Validation and the point check run inside submitQuestion; returning true marks the item
        // as handled.
        submitQuestion();
        return true;
      }
      default: {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    // Cancels every pending request tagged with this class, so Volley delivers none of their
    // callbacks after the fragment stops.
    RequestManager.getInstance(getContext()).getRequestQueue()
        .cancelAll(QuestionUploadFragment.class);
  }

  @Override
  public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    // Required for onCreateOptionsMenu to be called and add the submit action.
    setHasOptionsMenu(true);
    // Must be set before the spinner listener is attached below, because PointSpinnerListener
    // reads it for the user id.
    accountManager = AccountStoreImpl.newInstance(getActivity());
    String[] arr = getResources().getStringArray(R.array.question_array);
    List<String> pointList = new ArrayList<>(Arrays.asList(arr));
    ArrayAdapter<String> pointAdapter = new ArrayAdapter<>(getActivity(),
                                                           R.layout.simple_dropdown_item_1line,
                                                           pointList);
    pointSpinner.setAdapter(pointAdapter);
    pointSpinner.setOnItemSelectedListener(subjectListener);
    // Shows the cached balance at once, or 0 when none is stored, until the request below returns.
    if (accountManager.getDefaultAccountInfo().getData()
        .containsKey(ZenoAccountKey.XUE_WEN_POINT.name())) {
      pointValue = accountManager.getDefaultAccountInfo().getData()
          .getString(ZenoAccountKey.XUE_WEN_POINT.name());
      pointView.setText(getString(R.string.account_default_point_format,
                                  pointValue));
    } else {
      pointValue = String.valueOf(0);
      pointView.setText(getString(R.string.account_default_point_format,
                                  String.valueOf(0)));
    }
    // Refreshes the balance from the server. UserPointSuccessListener then saves it back into the
    // account's user data.
    Request pointRequest = XueWenBarRequests.createPointRequest(
        accountManager.getDefaultAccountInfo().getUserId(),
        new UserPointSuccessListener(this),
        new UserPointErrorListener(this));
    pointRequest.setTag(QuestionUploadFragment.class);
    RequestManager.getInstance(getContext()).addToRequestQueue(pointRequest);
  }

  /**
   * Sends the subjectId and gradeId fields chosen in the popup. The subjectId argument only
   * supplies the status value, and status is forced to "1" when a picture is attached.
   */
  public void uploadQuestion(String subjectId, int point, String content) {
    final String userId = AccountStoreImpl.newInstance(getActivity())
        .getDefaultAccountInfo().getUserId();
    String status = subjectId;
    String isimage = "";
    String image = "";
    if (questionBitmap != null) {
      status = String.valueOf(1);
      isimage = "jpg";
      // The picture is sent as JPEG at quality 60, Base64 encoded with flag 0 (DEFAULT).
      ByteArrayOutputStream baos = new ByteArrayOutputStream();
      final int quality = 60;
      questionBitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
      image = Base64.encodeToString(baos.toByteArray(), 0);
    }
    // Balance expected after the ask. For example, 40 known points minus a cost of 15 gives 25,
    // which is passed to UploadSuccessListener2.
    final int remainPoint = Integer.parseInt(pointValue) - point;
    // This dialog goes to both upload listeners. UploadErrorListener2 dismisses it on failure.
    final ProgressDialog progressDialog = new ProgressDialog(getActivity());
    progressDialog.setMessage(getString(R.string.issubmiting));
    progressDialog.show();
    Request request = XueWenBarRequests.createAskRequest(
        userId, status, isimage,
        this.subjectId, this.gradeId, String.valueOf(point), "", content,
        image,
        new UploadSuccessListener2(this, progressDialog, remainPoint),
        new UploadErrorListener2(this, progressDialog));
    request.setTag(QuestionUploadFragment.class);
    RequestManager.getInstance(getContext()).addToRequestQueue(request);
  }
}
