package com.velbetor.youshi.micro;

import static com.velbetor.youshi.micro.MicroSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;

import com.quanelia.youshi.MicroExplanationMoreActivity;
import com.quanelia.youshi.fragment.ExplanationType;
import com.velbetor.youshi.R;
import com.velbetor.youshi.stubs.MicQuestionMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** A full row's "more" page, narrowed by grade, year and area. */
@RunWith(RobolectricTestRunner.class)
public class MicroExplanationMoreTest {

    static int shown(MicroExplanationMoreActivity more) {
        return ((RecyclerView) more.findViewById(R.id.contentPanel).findViewById(R.id.recyclerView)).getAdapter().getItemCount();
    }

    /** Clicks the option of the list whose label is the given text. */
    static void choose(RecyclerView options, String label) {
        RecyclerView.Adapter<?> adapter = options.getAdapter();
        MicroSupport.texts(options, R.id.radioButton);
        for (int i = 0; i < options.getChildCount(); i++) {
            RadioButton button = (RadioButton) options.getChildAt(i).findViewById(R.id.radioButton);
            if (label.equals(button.getText().toString())) {
                button.performClick();
                return;
            }
        }
        throw new AssertionError(label + " not among " + adapter.getItemCount() + " options");
    }

    @Test
    public void moreFiltersByGradeYearAndArea() throws Exception {
        MicroSupport.signIn("pupil01", "Pupil One");
        for (int i = 1; i <= 20; i++) {
            MicQuestionMethods.Source s = MicroSupport.stubs.store.questions.addSource("Paper " + i, 1, true, "1");
            s.year = i <= 10 ? "2025" : "2026";
            s.area = i % 4 == 0 ? "Chaoyang" : "Haidian";
        }
        MicroSupport.stubs.store.questions.addSource("Middle paper", 2, true, "1");
        final Fragment explanations = MicroClassTabTest.openTabs().getChildFragmentManager().getFragments().get(1);

        // A full elementary row shows its "more" button.
        waitFor("more button", () -> explanations.getView().findViewById(R.id.ElementaryMore).getVisibility() == View.VISIBLE);
        explanations.getView().findViewById(R.id.ElementaryMore).performClick();
        Intent intent = shadowOf(MicroClassTabTest.main).getNextStartedActivity();
        final MicroExplanationMoreActivity more = Robolectric.buildActivity(MicroExplanationMoreActivity.class, intent).setup().get();
        waitFor("elementary papers", () -> more.findViewById(R.id.contentPanel).findViewById(R.id.recyclerView) != null && shown(more) == 20);

        more.findViewById(R.id.MRadioButton).performClick();
        waitFor("middle-school papers", () -> shown(more) == 1);
        more.findViewById(R.id.ERadioButton).performClick();
        waitFor("elementary papers again", () -> shown(more) == 20);

        final RecyclerView years = (RecyclerView) more.findViewById(R.id.timeRecyclerView);
        waitFor("years", () -> years.getAdapter().getItemCount() == 3);
        choose(years, "2025");
        waitFor("papers of 2025", () -> shown(more) == 10);
        final RecyclerView areas = (RecyclerView) more.findViewById(R.id.districtRecyclerView);
        waitFor("areas", () -> areas.getAdapter().getItemCount() == 3);
        choose(areas, "Chaoyang");
        waitFor("papers of 2025 in Chaoyang", () -> shown(more) == 2);
        assertEquals(2, shown(more));
    }

    /** Leaving the page while its lists load and coming back still shows them. */
    @Test
    public void moreLoadsWhenLeftWhileLoadingAndReturnedTo() throws Exception {
        MicroSupport.signIn("pupil01", "Pupil One");
        MicroSupport.stubs.store.questions.addSource("Paper 1", 1, true, "1");
        MicroSupport.stubs.store.questions.addSource("Paper 2", 1, true, "1").year = "2025";
        ActivityController<MicroExplanationMoreActivity> controller = Robolectric.buildActivity(MicroExplanationMoreActivity.class,
                MicroExplanationMoreActivity.createIntent(RuntimeEnvironment.getApplication(), ExplanationType.Elementary))
                .create().start().postCreate(null).resume();
        // Another screen covers the page before its replies are handled (the main looper has not run), then goes again.
        controller.pause().stop().restart().start().resume().visible();
        final MicroExplanationMoreActivity more = controller.get();

        waitFor("elementary papers", () -> more.findViewById(R.id.contentPanel).findViewById(R.id.recyclerView) != null && shown(more) == 2);
        waitFor("years", () -> more.findViewById(R.id.timeRecyclerView).getVisibility() == View.VISIBLE);
        waitFor("areas", () -> more.findViewById(R.id.districtRecyclerView).getVisibility() == View.VISIBLE);
        assertEquals(3, ((RecyclerView) more.findViewById(R.id.timeRecyclerView)).getAdapter().getItemCount());
    }
}
