/*
 * Tracks the poll's current question page, counted from 1, and places the matching fragment in the
 * screen's content container. Changing the page and showing it are separate steps: incrementPage
 * and decrementPage only change the number, and a show method must follow to rebuild the view.
 * Only the page number is saved to and restored from the Bundle.
 */
package pl.welravex.android.tvn24.ui.probe;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.datamodels.ProbeModel;

public class ProbeFlowSupervisor {

    private final FragmentManager fragmentManager;
    private ProbeModel probeModel;
    /**
     * Counts from 1. For 3 questions the pages run 1, 2 and 3, matching isFirstQuestion and
     * isLastQuestion.
     */
    private int currentPage;

    private static final String TAG_SEPARATE_FRAGMENT = "TAG_SEPARATE_FRAGMENT";
    private static final String TAG_PROBE_FRAGMENT = "TAG_SEPARATE_FRAGMENT";
    private static final String TAG_CURRENT_PAGE = "TAG_CURRENT_PAGE";

    private static final int DEFAULT_PAGE = 1;

    public ProbeFlowSupervisor(FragmentManager fragmentManager, ProbeModel probeModel) {
        this.fragmentManager = fragmentManager;
        this.probeModel = probeModel;
        this.currentPage = DEFAULT_PAGE;
    }

    public void update(ProbeModel probeModel) {
        // Replaces the model without redrawing; a show method must be called for the change to
        // appear.
        this.probeModel = probeModel;
    }


    public void onSavedInstanceState(Bundle outState) {
        outState.putInt(TAG_CURRENT_PAGE, currentPage);
    }

    public void onRestoredState(Bundle savedInstanceState) {
        currentPage = savedInstanceState.getInt(TAG_CURRENT_PAGE, DEFAULT_PAGE);
    }

    public void showInitial() {
        // Polls whose photo is separate from the questions open each page on the photo view. All
        // other polls open directly on the questions.
        if(probeModel.shouldSeparatePhotoFromQuestions()) {
            showSeparateProbe();
        } else {
            showProbe();
        }
    }

    public void showSeparateProbe() {
        final SeparateProbeFragment fragment = SeparateProbeFragment.create(probeModel, currentPage);
        show(fragment, TAG_SEPARATE_FRAGMENT);
    }

    public void showProbe() {
        final ProbeFragment fragment = ProbeFragment.create(probeModel, currentPage);
        show(fragment, TAG_SEPARATE_FRAGMENT);
    }

    public void incrementPage() {
        currentPage += 1;
    }

    public void decrementPage() {
        currentPage -= 1;
    }

    /**
     * replace drops whatever fragment was in the container, so only one page is shown at a time.
     * A vote's reply may come after the state is saved; a recreated page reads the stored vote
     * again, so nothing is lost with the state.
     */
    private void show(Fragment fragment, String tag) {
        fragmentManager.beginTransaction()
                .replace(R.id.activity_probe_details_content, fragment, tag)
                .commitAllowingStateLoss();
    }

    public boolean isFirstQuestion() {
        return currentPage == DEFAULT_PAGE;
    }

    public boolean isLastQuestion() {
        // Uses equality, not a range check. For example, with 4 questions this is true only when
        // currentPage is 4.
        return currentPage == probeModel.getQuestions().size();
    }
}
