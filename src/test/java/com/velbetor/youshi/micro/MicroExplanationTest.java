package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.texts;
import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.quanelia.youshi.MicroClassRecordActivity;
import com.quanelia.youshi.MicroExplanationDetailActivity;
import com.quanelia.youshi.MicroExplanationItemDetailActivity;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.MicQuestionMethods;
import com.velbetor.youshi.stubs.StubStore;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The micro-explanation tab's rows by type, a source's questions and an answer recorded for one. */
@RunWith(RobolectricTestRunner.class)
public class MicroExplanationTest {

    static RecyclerView row(Fragment explanations, int layoutId) {
        return (RecyclerView) explanations.getChildFragmentManager().findFragmentById(layoutId).getView()
                .findViewById(R.id.recyclerView);
    }

    @Test
    public void rowsByTypeThenAnswerAQuestion() throws Exception {
        StubStore.User me = MicroSupport.signIn("teacher01", "Teacher Li");
        MicQuestionMethods.Source paper = MicroSupport.stubs.store.questions.addSource("Unit test 1", 1, true, "1", "2");
        MicroSupport.stubs.store.questions.addSource("Live paper", 2, false, "1");
        final Fragment explanations = MicroClassTabTest.openTabs().getChildFragmentManager().getFragments().get(1);

        waitFor("elementary row", () -> texts(row(explanations, R.id.ElementaryLayout), R.id.name).equals(Arrays.asList("Unit test 1")));
        waitFor("now row", () -> texts(row(explanations, R.id.nowLayout), R.id.name).equals(Arrays.asList("Live paper")));
        // The newest first.
        assertEquals("Live paper", texts(row(explanations, R.id.newLayout), R.id.name).get(0));
        assertEquals(2, row(explanations, R.id.newLayout).getAdapter().getItemCount());
        assertEquals(Collections.emptyList(), texts(row(explanations, R.id.MiddleSchoolLayout), R.id.name));
        // No row is full (20), so no "more" button shows.
        for (int more : new int[] {R.id.newMore, R.id.nowMore, R.id.ElementaryMore, R.id.middleMore, R.id.highMore}) {
            assertEquals(View.GONE, explanations.getView().findViewById(more).getVisibility());
        }

        // A source opens its questions.
        row(explanations, R.id.ElementaryLayout).getChildAt(0).performClick();
        Intent detailIntent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        assertEquals(MicroExplanationDetailActivity.class.getName(), detailIntent.getComponent().getClassName());
        MicroExplanationDetailActivity detail = Robolectric.buildActivity(MicroExplanationDetailActivity.class, detailIntent).setup().get();
        final RecyclerView questions = (RecyclerView) detail.findViewById(R.id.recyclerView);
        waitFor("questions", () -> texts(questions, R.id.answer_count).size() == 2);

        // "Answer" records a micro class, which is uploaded as the answer to that question.
        questions.getChildAt(0).findViewById(R.id.action_answer).performClick();
        Intent recordIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MicroClassRecordActivity.class.getName(), recordIntent.getComponent().getClassName());
        MicroClassRecordActivity recorder = Robolectric.buildActivity(MicroClassRecordActivity.class, recordIntent).setup().get();
        MicroSupport.idle();
        recorder.findViewById(R.id.recordButton).performClick();
        View canvas = recorder.findViewById(R.id.microRecordView);
        MicroClassRecordTest.touch(canvas, MotionEvent.ACTION_DOWN, 10, 10);
        MicroClassRecordTest.touch(canvas, MotionEvent.ACTION_UP, 80, 90);
        recorder.findViewById(R.id.recordButton).performClick();
        shadowOf(detail).receiveResult(recordIntent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());
        waitFor("answer stored", () -> !paper.questions.get(0).answers.isEmpty());
        assertEquals(me.id, paper.questions.get(0).answers.get(0).userId);
        assertTrue(paper.questions.get(1).answers.isEmpty());
        // An ordinary answer does not make the question best-answered: it can still be answered.
        MicroExplanationDetailActivity again = Robolectric.buildActivity(MicroExplanationDetailActivity.class, detailIntent).setup().get();
        final RecyclerView reloaded = (RecyclerView) again.findViewById(R.id.recyclerView);
        waitFor("questions again", () -> texts(reloaded, R.id.answer_count).size() == 2);
        assertTrue(reloaded.getChildAt(0).findViewById(R.id.action_answer).isEnabled());

        // The question's own page lists the answer among the user's own.
        questions.getChildAt(0).findViewById(R.id.card_view).performClick();
        Intent itemIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(MicroExplanationItemDetailActivity.class.getName(), itemIntent.getComponent().getClassName());
        final MicroExplanationItemDetailActivity item = Robolectric.buildActivity(MicroExplanationItemDetailActivity.class, itemIntent).setup().get();
        waitFor("own answer", () -> ((RecyclerView) item.findViewById(R.id.mineRecyclerView)).getAdapter().getItemCount() == 1);
        assertEquals(0, ((RecyclerView) item.findViewById(R.id.otherRecyclerView)).getAdapter().getItemCount());
    }
}
