/*
 * Runs one side of a two-player quiz duel. It shows questions fetched page by page from
 * ZenoWebClient in a WebView, sends each local answer to the peer through
 * FightActivity.sendMessage, and scores both sides as peer messages arrive in onDataReceived. Two
 * FighterInfoFragment panels, one for the opponent and one for the current user, hold the visible
 * scores, and updateScores moves points from one panel to the other. When the question queue is
 * empty, reportResult hands the totals and both stats arrays to FightActivity.showGameOver. The
 * background-music choice is saved in SharedPreferences and read back during setup.
 */
package com.velbetor.microlectureworkshop.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.velbetor.microlectureworkshop.FightActivity;
import com.velbetor.microlectureworkshop.PKResultShareActivity;
import com.velbetor.youshi.R;
import com.quanelia.zenolib.accounts.AccountManager2;
import com.quanelia.zenolib.mmcuclient.PkObjectT;
import com.quanelia.zenolib.model.Account2;
import com.quanelia.zenolib.msgclient.InviteRequestData;
import com.quanelia.zenolib.provider.ZenoContract.ContactEntry;
import com.quanelia.zenolib.soap.ZenoWebClient;

import java.util.ArrayList;

public class FighteFragment extends Fragment implements View.OnClickListener {

    /**
     * Milliseconds left on the current question; nextQuestion resets it to 30000, and submitAnswer
     * subtracts it from 30000 to get the time used.
     */
    int timeLeft = 30 * 1000;

    ImageView animaImage;
    private Animation scaleAnim;

    private MediaPlayer bgmPlayer;

    private SharedPreferences musicPrefs;
    private String musicKey = "pk_bg_music";

    Handler uiHandler;

    private WebView questionView;
    /**
     * Questions for the current round, taken from the front by nextQuestion; it is read without a
     * null check, so it must be filled before nextQuestion first runs.
     */
    ArrayList questionQueue;
    private Question currentQuestion;

    private String fighterName;

    /**
     * Session and opponent ids come from the intent extras and default to 0; isReceive swaps which
     * player id is sent first in question requests.
     */
    private int sessionId;
    private int opponentId;
    private boolean isReceive;

    /**
     * Defaults to the history subject and is replaced when the intent carries an EXTRA_SUBJECT
     * value other than -1.
     */
    private String subject = InviteRequestData.PKSubjectName.HISTORY
            .getSubjectName();

    /**
     * Page index for question requests; startNextRound advances it and requestMoreQuestions
     * prefetches roundIndex + 1.
     */
    private int roundIndex = 0;
    /**
     * Set through markFinished, which runs at teardown and when either score panel reaches zero or
     * below.
     */
    public boolean finished = false;

    private Account2 currentUser;

    public static FighteFragment newInstance() {
        FighteFragment fragment = new FighteFragment();
        return fragment;
    }

    AQuery viewQuery;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_main_pk, container,
                false);
        return rootView;
    }

    /**
     * nextQuestion removes any earlier post of this task before posting it, so only one countdown
     * is queued per question.
     */
    public Runnable countdownTask = new CountdownTask(this);

    /**
     * Loads the scale animation, sets up the question WebView with JavaScript on and a transparent
     * background, and makes the help texts scrollable. It then registers click handlers, reads the
     * intent extras, adds the two score panels and fills in the player names, leaving the answer
     * buttons disabled.
     */
    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        // Bound to the main looper, so countdownTask always runs on the UI thread.
        uiHandler = new Handler(Looper.getMainLooper());
        viewQuery = new AQuery(getView());
        scaleAnim = AnimationUtils.loadAnimation(getActivity(),
                R.anim.scale_time_anim);
        scaleAnim.setAnimationListener(new AnimationEndListener(this));
        currentUser = AccountManager2.getInstance(getActivity()).getCurrentAccount();
        animaImage = (ImageView) getView().findViewById(R.id.iv_anima);
        questionView = (WebView) getView().findViewById(R.id.wv_question);
        WebSettings webSettings = questionView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        questionView.setBackgroundColor(0x00000000);
        viewQuery.id(R.id.tv_game_explain)
                .text(Html.fromHtml(getString(R.string.pk_game_explain))).getTextView()
                .setMovementMethod(ScrollingMovementMethod.getInstance());
        viewQuery.id(R.id.tv_game_regulation)
                .text(Html.fromHtml(getString(R.string.pk_game_regulation))).getTextView()
                .setMovementMethod(ScrollingMovementMethod.getInstance());
        viewQuery.id(R.id.iv_music_on).clicked(this);
        viewQuery.id(R.id.iv_music_off).clicked(this);
        viewQuery.id(R.id.pk_show_right).clicked(this);
        viewQuery.id(R.id.iv_right_close).clicked(this);
        viewQuery.id(R.id.pk_start).clicked(this);
        viewQuery.id(R.id.btn_A).clicked(this);
        viewQuery.id(R.id.btn_B).clicked(this);
        viewQuery.id(R.id.btn_C).clicked(this);
        viewQuery.id(R.id.btn_D).clicked(this);
        opponentId = getActivity().getIntent().getIntExtra(
                "FightActivity.EXTRA_DSTID", 0);
        sessionId = getActivity().getIntent().getIntExtra(
                "FightActivity.EXTRA_SESSIONID", 0);
        isReceive = getActivity().getIntent().getBooleanExtra(
                "FightActivity.EXTRA_ISRECEIVE", false);
        int subjectInt = getActivity().getIntent().getIntExtra(
                "FightActivity.EXTRA_SUBJECT", -1);
        // -1 means no subject was passed; any other value is looked up as a PKSubjectName ordinal.
        if (subjectInt != -1) {
            subject = InviteRequestData.PKSubjectName.fromOrdinal(subjectInt)
                    .getSubjectName();
        }
        // The opponent panel goes into container_fighter and the user's own panel into
        // container_me; getMyScore and updateScores look them up again by those container ids.
        FragmentTransaction ft = n().a();
        ft.b(R.id.container_fighter, FighterInfoFragment.newInstance(
                String.valueOf(opponentId), subject), "111");
        ft.b(R.id.container_me,
                FighterInfoFragment.newInstance(currentUser.getUserId(), subject),
                "222");
        ft.b();
        loadPlayerInfo();
        // Answers stay disabled until nextQuestion shows the first question.
        setAnswerButtonsEnabled(false);
        musicPrefs = getActivity().getSharedPreferences("music_on",
                Context.MODE_PRIVATE);
        // Music defaults to on; when it was saved as off, playback is not started and only the
        // music-off control is updated.
        musicOn = musicPrefs.getBoolean(musicKey, true);
        if (!musicOn) {
            viewQuery.id(R.id.iv_music_off).c();
        } else {
            playBgMusic();
        }
    }

    /**
     * The first call builds a looping player over the raw resource's offset and declared length,
     * prepares it synchronously and starts it. Later calls only resume a paused player. On any
     * exception the player is released and set to null, so the next call builds a fresh one.
     */
    private void playBgMusic() {
        try {
            if (bgmPlayer == null) {
                bgmPlayer = new MediaPlayer();
                bgmPlayer.setLooping(true);
                AssetFileDescriptor afd = getResources().openRawResourceFd(
                        R.raw.bgmusic);
                bgmPlayer.reset();
                bgmPlayer.setDataSource(afd.getFileDescriptor(),
                        afd.getStartOffset(), afd.getDeclaredLength());
                bgmPlayer.prepare();
                bgmPlayer.start();
                afd.close();
            } else {
                if (!bgmPlayer.isPlaying()) {
                    bgmPlayer.start();
                }
            }
        } catch (Exception e) {
            bgmPlayer.release();
            bgmPlayer = null;
        }
    }

    /**
     * Shows the user's avatar and name, then looks up the opponent in the contacts provider under
     * the current user's contact URI with the opponent id appended. If no row comes back,
     * fighterName stays null and is passed on that way to the game-over and share screens. The
     * opponent avatar is loaded only when the is_tablet resource is true.
     */
    private void loadPlayerInfo() {
        AQuery selfQuery = viewQuery.id(R.id.iv_me_header);
        selfQuery.image(currentUser.getAvatarPath());
        viewQuery.id(R.id.tv_me_name).text(currentUser.getDisplayName());
        ContentResolver resolver = getActivity().getContentResolver();
        Cursor cursor = resolver.query(
                ContactEntry.buildContactUri(currentUser.getUserId()).buildUpon()
                        .appendPath("" + opponentId).build(), null, null,
                null, null);
        if (cursor.moveToFirst()) {
            fighterName = cursor.getString(cursor
                    .getColumnIndex("display_name"));
            viewQuery.id(R.id.tv_fighter_name).text(fighterName);
            if (getResources().getBoolean(R.bool.is_tablet)) {
                AQuery fightQuery = viewQuery.id(R.id.iv_fighter_header);
                fightQuery.image(cursor.getString(cursor
                        .getColumnIndex("small_avatar_path")));
            }
        }
        cursor.close();
    }

    /**
     * Both sides must request the same list, so the opponent's id goes first on the receiving side
     * and the user's own id goes first otherwise. For example, user 12 receiving from 34 sends
     * (34, 12), and user 34, who is not receiving, also sends (34, 12). Each page holds 10
     * questions.
     */
    private void requestQuestions() {
        ZenoWebClient wc = ZenoWebClient.newInstance();
        wc.setCallback(new QuestionLoadCallback(this)).getQuestionList(
                sessionId,
                isReceive ? opponentId : Integer.parseInt(currentUser.getUserId()),
                isReceive ? Integer.parseInt(currentUser.getUserId()) : opponentId,
                subject, 10, roundIndex);
    }

    /**
     * Toggles all four answer buttons together; submitAnswer turns them off so each question takes
     * a single answer.
     */
    private void setAnswerButtonsEnabled(boolean enabled) {
        viewQuery.id(R.id.btn_A).enabled(enabled);
        viewQuery.id(R.id.btn_B).enabled(enabled);
        viewQuery.id(R.id.btn_C).enabled(enabled);
        viewQuery.id(R.id.btn_D).enabled(enabled);
    }

    /**
     * Wrong-answer messages for the current question; at 2, onDataReceived moves on to the next
     * question.
     */
    private int answeredCount = 0;

    /**
     * Cancels the pending countdown, then reports the result if the queue is empty, or else shows
     * the next question. When exactly two questions remain, the non-receiving side prefetches the
     * next page. Index 0 of both stats arrays counts questions shown and is prepended to the HTML
     * as the question number, so the third question loads as "3" followed by its content.
     */
    final void nextQuestion() {
        answeredCount = 0;
        uiHandler.removeCallbacks(countdownTask);
        if (questionQueue.size() == 0) {
            reportResult();
            return;
        } else if (questionQueue.size() == 2 && !isReceive) {
            requestMoreQuestions();
        }
        myStats[0]++;
        opponentStats[0]++;
        currentQuestion = (Question) questionQueue.remove(0);
        String questionContent = opponentStats[0] + currentQuestion.getContent();
        questionView.loadDataWithBaseURL(null, questionContent, "text/html",
                "utf-8", null);
        timeLeft = 30 * 1000;
        setAnswerButtonsEnabled(true);
        uiHandler.post(countdownTask);
    }

    /**
     * The user's panel score minus its base score, or 0 if container_me does not hold a
     * FighterInfoFragment.
     */
    private int getMyScore() {
        Fragment meFragment = n().a(R.id.container_me);
        if (meFragment instanceof FighterInfoFragment) {
            return ((FighterInfoFragment) meFragment).getRemainingScore();
        }
        return 0;
    }

    /**
     * Chooses the code for showGameOver from the running totals: 5 when myScore is higher, 6 when
     * it is lower and 7 on a tie. For example, myScore 20 against -20 gives 5. Opponent stats
     * index 3 gets the absolute value of myScore, and the user's index 3 gets getMyScore.
     */
    private void reportResult() {
        int result;
        if (myScore > opponentScore) {
            result = 5;
        } else if (myScore < opponentScore) {
            result = 6;
        } else {
            result = 7;
        }
        opponentStats[3] = Math.abs(myScore);
        myStats[3] = getMyScore();
        ((FightActivity) getActivity()).showGameOver(result, fighterName,
                opponentStats, myStats);
    }

    /**
     * Uses the same player order as requestQuestions, but asks for page roundIndex + 1 and hands
     * the reply to NextPageCallback.
     */
    private void requestMoreQuestions() {
        ZenoWebClient wc = ZenoWebClient.newInstance();
        wc.setCallback(new NextPageCallback(this)).getQuestionUrl(sessionId,
                isReceive ? opponentId : Integer.parseInt(currentUser.getUserId()),
                isReceive ? Integer.parseInt(currentUser.getUserId()) : opponentId,
                subject, 10, roundIndex + 1);
    }

    private int timeUsed = 0;
    /**
     * Indexes: 0 questions shown, 1 the user's correct answers, 2 the user's wrong answers, 3
     * score. Both arrays get the same increments for indexes 0 to 2.
     */
    private int[] myStats = new int[4];
    private int[] opponentStats = new int[4];

    /**
     * Despite its name, it holds the id of the last question scored as correct, so further
     * messages about that question are ignored.
     */
    private String lastSenderId = "";
    /**
     * Zero-sum running totals: each correct answer moves its points from one side to the other.
     */
    private int myScore = 0;
    private int opponentScore = 0;

    /**
     * Splits a peer message in the format that submitAnswer sends into type, question id, result
     * and points. Messages with fewer than four fields, or with non-numeric points, are dropped.
     */
    public void onDataReceived(PkObjectT data) {
        String msg = data.getContent();
        String[] strs = msg.split(",");
        System.err.println("receivedata...timestamp=" + data.getTimestamp() + "="
                + data.getSenderId());
        if (strs.length < 4) {
            return;
        }
        int points;
        try {
            points = Integer.parseInt(strs[3]);
        } catch (NumberFormatException e) {
            return;
        }
        // Only the first right answer to a question counts. For "1,7,0,10" from the opponent, the
        // user loses 10, the opponent gains 10 and the opponent panel is credited. The same
        // message from any other sender does the reverse and also reports the points to the
        // server. Play moves on at once if question 7 is the current one.
        if (!strs[1].equals(lastSenderId)) {
            if (strs[2].equals("0")) {
                lastSenderId = strs[1];
                if (data.getSenderId() == opponentId) {
                    showScoreImage(false);
                    updateScores(false, strs[3]);
                    myScore -= points;
                    opponentScore += points;
                } else {
                    myScore += points;
                    opponentScore -= points;
                    showScoreImage(true);
                    opponentStats[1]++;
                    myStats[1]++;
                    ZenoWebClient.newInstance().updatePkGamePoint(
                            currentUser.getUserId(), String.valueOf(opponentId),
                            subject, strs[3]);
                    updateScores(true, strs[3]);
                }
                if (strs[1].equals(currentQuestion.id)) {
                    nextQuestion();
                }
            } else {
                // A wrong answer adds to answeredCount only for the current question; wrong
                // answers not from the opponent also bump stats index 2.
                if (strs[1].equals(currentQuestion.id)) {
                    answeredCount++;
                }
                if (data.getSenderId() != opponentId) {
                    myStats[2]++;
                    opponentStats[2]++;
                }
            }
        }
        // Checked for every message, so a second wrong answer on the current question advances
        // play even though neither side scored.
        if (answeredCount == 2) {
            nextQuestion();
        }
    }

    private boolean rightPanelOpen = false;
    private boolean musicOn = true;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.pk_show_right:
            // Scrolls all_layout by hidden_layout_width pixels, backwards to close and forwards to
            // open, and swaps the toggle icon to match.
            if (rightPanelOpen) {
                View view = getView().findViewById(R.id.all_layout);
                view.scrollBy(-getActivity().getResources().getDimensionPixelSize(R.dimen.hidden_layout_width), 0);
                rightPanelOpen = false;
                viewQuery.id(R.id.pk_show_right).f(
                        R.drawable.pk_hidden_right);
            } else {
                View view = getView().findViewById(R.id.all_layout);
                view.scrollBy(getActivity().getResources().getDimensionPixelSize(R.dimen.hidden_layout_width), 0);
                rightPanelOpen = true;
                viewQuery.id(R.id.pk_show_right).f(
                        R.drawable.pk_back);
            }
            break;
        // The choice lives in musicOn and is written to preferences only at teardown; turning
        // music off pauses the player rather than releasing it, so playBgMusic can resume it.
        case R.id.iv_music_on:
            viewQuery.id(R.id.iv_music_off).c();
            musicOn = false;
            if (bgmPlayer != null) {
                bgmPlayer.pause();
            }
            break;
        case R.id.iv_music_off:
            viewQuery.id(R.id.iv_music_off).visibility(View.GONE);
            musicOn = true;
            playBgMusic();
            break;
        case R.id.btn_A:
            submitAnswer("A");
            break;
        case R.id.btn_B:
            submitAnswer("B");
            break;
        case R.id.btn_C:
            submitAnswer("C");
            break;
        case R.id.btn_D:
            submitAnswer("D");
            break;
        case R.id.pk_start:
            viewQuery.id(R.id.layout_start).visibility(View.GONE);
            ((FightActivity) getActivity()).showAlertFragment();
            break;
        case R.id.iv_right_close:
            ((FightActivity) getActivity()).showExitRequestAlert();
            break;
        }
    }

    /**
     * Turns the buttons off first, compares the chosen letter with the stored answer and records
     * the time spent; for example, timeLeft 21000 gives timeUsed 9000. Nothing here changes
     * myScore or opponentScore; those change only in onDataReceived.
     */
    public void submitAnswer(String answer) {
        setAnswerButtonsEnabled(false);
        boolean isRight = TextUtils.equals(answer, currentQuestion.answer);
        timeUsed = 30 * 1000 - timeLeft;
        // 1,<question id>,<0 right / 1 wrong>,<score>
        String msg = "1," + currentQuestion.id + "," + (isRight ? 0 : 1) + ","
                + currentQuestion.score;
        ((FightActivity) getActivity()).sendMessage(msg);
        ZenoWebClient wc = ZenoWebClient.newInstance();
        wc.setCallback(new AnswerCallback(this)).updateQuestionResult(
                currentUser.getUserId(), currentQuestion.id, subject, timeUsed, isRight,
                currentQuestion.answer);
    }

    /**
     * won true credits the user's panel and debits the opponent's by the same score string; false
     * does the opposite.
     */
    public void updateScores(boolean won, String score) {
        Fragment fighterFragment = n().a(R.id.container_fighter);
        if (fighterFragment instanceof FighterInfoFragment) {
            ((FighterInfoFragment) fighterFragment).updateScore(!won, score);
        }
        Fragment meFragment = n().a(R.id.container_me);
        if (meFragment instanceof FighterInfoFragment) {
            ((FighterInfoFragment) meFragment).updateScore(won, score);
        }
    }

    /**
     * Only the opponent stats are cleared; myStats keeps counting across rounds.
     */
    public void startNextRound() {
        opponentStats = new int[4];
        roundIndex++;
        requestQuestions();
    }

    /**
     * Shows the win or lose image and runs the scale animation on it.
     */
    private void showScoreImage(boolean win) {
        animaImage.setVisibility(View.VISIBLE);
        if (win) {
            animaImage.setImageResource(R.drawable.pk_win_score);
        } else {
            animaImage.setImageResource(R.drawable.pk_lose_score);
        }
        animaImage.startAnimation(scaleAnim);
    }

    public void markFinished() {
        finished = true;
    }

    /**
     * Saves the music choice with commit, marks the fight finished, and stops and releases the
     * player.
     */
    @Override
    public void y() {
        musicPrefs.edit().putBoolean(musicKey, musicOn).commit();
        markFinished();
        if (bgmPlayer != null) {
            bgmPlayer.stop();
            bgmPlayer.release();
            bgmPlayer = null;
        }
        super.y();
    }

    /**
     * The share screen opens only if at least one question was shown, with index 3 refreshed from
     * getMyScore first; the activity finishes in every case.
     */
    public void finishFight() {
        if (myStats[0] > 0) {
            myStats[3] = getMyScore();
            startActivity(PKResultShareActivity.createIntent(getActivity(),
                    fighterName, myStats));
        }
        getActivity().finish();
    }
}
