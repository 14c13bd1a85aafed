/*
 * Shows one poll passed in the launching intent as a parcelable ViewModel, lets the user pick an
 * answer and vote, and then shows the counts per answer and in total. onCreate runs initData,
 * which copies the model, sums the counters and picks the selectable or results list, and then
 * initViews, which fills the media, title and total and restores a pending selection. The
 * launching intent's extras hold the UI state: the selected position, the answer id, whether the
 * popup was showing and whether the stored vote is already counted. These are read back when the
 * activity is created again. A vote click updates the counters, swaps the list to results, records
 * the vote in SharedPreferencesManager and ProbesStore, and starts VoteSender. The sendStatus
 * callback then shows a success or failure dialog.
 */
package pl.welravex.android.tvn24;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;

import net.dradevel.android.framework.utils.Log;

import pl.welravex.android.tvn24.adapters.AnswersAdapter;
import pl.welravex.android.tvn24.adapters.QuestionsAdapter;
import pl.welravex.android.tvn24.common.proxydata.ProbeAnswerListItem;
import pl.welravex.android.tvn24.datamodels.ViewModel;
import pl.welravex.android.tvn24.datamodels.probes.Probe;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.TvnUtils;
import pl.welravex.android.tvn24.utils.VoteSender;
import pl.welravex.android.tvn24.utils.VoteSenderListener;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;
import pl.welravex.android.tvn24.widgets.ProbeMediaWidget;
import pl.welravex.android.tvn24.widgets.QuestionWidget;

public class ProbeActivityOld extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, VoteSenderListener {
    private static final String TAG = ProbeActivityOld.class.getSimpleName();

    /**
     * Keys for intent extras that carry selection, popup and vote-counted state across recreation
     * of the activity.
     */
    private static final String ITEM_SELECTED = "itemSelected";
    private static final String ANSWER_ID = "answerId";
    private static final String POPUP_VISIBILITY = "popupVisibility";
    private static final String WAS_VOTED = "wasVoted";

    private String title;
    private String photoUrl;
    private String videoUrl;
    private String question;
    private String videoThumbUrl;

    private ArrayList<ProbeAnswerListItem> answers;
    /**
     * Sum of all answer counters, parsed from strings in initData; it includes the stored vote
     * when initData adds it.
     */
    private int totalCounter;
    private int id;
    /**
     * Id of the chosen answer, or -1 when none is chosen, matching the default read from
     * ANSWER_ID.
     */
    private int answerId;

    /**
     * Stays null until showPopup builds a dialog; onPause checks for null before reading it.
     */
    private AlertDialog alertDialog;

    private ProbesStore probesStore;

    private ViewModel viewModelPassed;

    /**
     * Callers outside an activity context need newTask set to true, or startActivity is refused by
     * the platform.
     */
    public static void runActivity(Context context, ViewModel viewModel, boolean newTask) {
        Intent intent = new Intent(context, ProbeActivityOld.class);
        // initData reads the model back from this "viewModel" extra.
        intent.putExtra("viewModel", viewModel);
        if (newTask)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe);
        initData();
        initViews();
        // Phones are locked to portrait, while large tablets and phablets follow the sensor.
        if (!App.IsLargeTablet && !App.IsPhablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Shows the dialog again only if onPause recorded it as showing before the activity was
        // paused or recreated.
        if(getIntent().getExtras().getBoolean(POPUP_VISIBILITY))
            alertDialog.show();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Records whether the dialog is showing before dismissing it, so onResume can show it
        // again and the dialog does not outlive the activity window.
        if(alertDialog!=null) {
            getIntent().putExtra(POPUP_VISIBILITY,alertDialog.isShowing());
            alertDialog.dismiss();
        }
        else
            getIntent().putExtra(POPUP_VISIBILITY,false);
    }

    /**
     * Any exception here, such as a missing model or a counter that is not a number, is logged and
     * swallowed, so later fields keep their defaults.
     */
    private void initData() {
        try {
            probesStore =  new ProbesStore();
            viewModelPassed = getIntent().getParcelableExtra("viewModel");

            id = viewModelPassed.id;
            title = viewModelPassed.title;
            // The video thumbnail is taken only together with a video URL; initViews prefers the
            // video when both a photo and a video exist.
            if (viewModelPassed.videoUrl != null) {
                videoUrl = viewModelPassed.videoUrl;
                videoThumbUrl = viewModelPassed.videoThumbUrl;
            }
            if (viewModelPassed.photo != null)
                photoUrl = viewModelPassed.photo;
            question = viewModelPassed.question;
            answers = viewModelPassed.answers;

            // Counters arrive as strings; for example "12" and "30" give a totalCounter of 42.
            for (ProbeAnswerListItem item : viewModelPassed.answers)
                totalCounter += Integer.parseInt(item.counter);
            // For an active probe that was already voted on, the stored vote is added on top of
            // the server counts. Once the vote is in the counters (WAS_VOTED is set, here or by
            // voteSummary), a recreation does not add it a second time.
            if (probesStore.containsVoted(id) && viewModelPassed.isActive && !getIntent().getExtras().getBoolean(WAS_VOTED)) {
                getIntent().putExtra(WAS_VOTED, true);
                totalCounter++;

                // Adds 1 to the answer whose id equals the stored answer. With counters 12 and 30
                // and the second one stored, they become 12 and 31, and the total becomes 43.
                for (int i = 0; i < answers.size(); i++) {
                    if (probesStore.getAnswer(viewModelPassed.id) == answers.get(i).id) {
                        int votePlus1 = Integer.parseInt(answers.get(i).counter);
                        votePlus1++;
                        answers.get(i).counter = String.valueOf(votePlus1);
                    }
                }
            }

            // Inactive polls always show results; active ones show the selectable list only while
            // ProbesStore has no vote for this id.
            if (viewModelPassed.isActive) {
                if (probesStore.containsVoted(id))
                    setupViewAfterVoting();
                else if (!probesStore.containsVoted(id))
                    setupViewBeforeVoting();
            } else
                setupViewAfterVoting();
        } catch (Exception e) {
            Log.e(TAG, String.valueOf(e));
        }
    }

    private void setupViewBeforeVoting() {
        // Selectable list: item clicks go to onItemClick and vote clicks to onClick. The vote
        // button's visibility is left unchanged here and is made visible once an answer is picked.
        final QuestionsAdapter adapter = new QuestionsAdapter(this, answers);
        ((ListView) findViewById(R.id.questions_list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.questions_list)).setOnItemClickListener(this);
        findViewById(R.id.vote).setOnClickListener(this);
        ((QuestionWidget) findViewById(R.id.question_widget)).setListViewHeightBasedOnChildren(true);
    }

    private void setupViewAfterVoting() {
        // Results list: item clicks are cleared and the vote button is hidden, so no second vote
        // can be started from this screen.
        final AnswersAdapter adapter = new AnswersAdapter(this, answers);
        ((ListView) findViewById(R.id.questions_list)).setAdapter(adapter);
        ((ListView) findViewById(R.id.questions_list)).setOnItemClickListener(null);
        findViewById(R.id.vote).setVisibility(View.GONE);
        ((QuestionWidget) findViewById(R.id.question_widget)).setListViewHeightBasedOnChildren(false);
    }

    @SuppressLint("CutPasteId")
    private void initViews() {
        // A photo is shown only when there is no video; a video shows its thumbnail, a video
        // indicator and a click listener that leads to onClick.
        if (photoUrl != null && videoUrl == null)
            ((ProbeMediaWidget) findViewById(R.id.probe_media)).setImage(TvnUtils.getHDPhotoURLForArticle(photoUrl));
        else if (videoUrl != null) {
            ((ProbeMediaWidget) findViewById(R.id.probe_media)).setImage(TvnUtils.getHDPhotoURLForArticle(videoThumbUrl));
            ((ProbeMediaWidget) findViewById(R.id.probe_media)).setClickListener(this);
            ((ProbeMediaWidget) findViewById(R.id.probe_media)).showVideoIndicator();
        }
        ((TextView) findViewById(R.id.probe_title)).setText(title);
        ((TextView) findViewById(R.id.total_counter)).setText(Integer.toString(totalCounter));
        findViewById(R.id.close).setOnClickListener(this);
        findViewById(R.id.counter_summary).setVisibility(View.VISIBLE);
        ((ScrollView) findViewById(R.id.scrollable_container)).smoothScrollTo(0, 0);

        // Must run after initData has set the adapter. The cast to QuestionsAdapter is reached
        // only when a selection is stored, and setVoteStatus resets that selection to -1 after
        // voting.
        selectAnswerAfterActivityRestart();
    }

    private void selectAnswerAfterActivityRestart() {
        // A value of -1 means that no answer was picked before the recreation.
        int selectedItem = getIntent().getIntExtra(ITEM_SELECTED, -1);
        answerId = getIntent().getIntExtra(ANSWER_ID, -1);

        if (selectedItem > -1) {
            ((QuestionsAdapter)((ListView) findViewById(R.id.questions_list)).getAdapter()).setClickedPosition(selectedItem);
            ((QuestionsAdapter)((ListView) findViewById(R.id.questions_list)).getAdapter()).notifyDataSetChanged();
            if (findViewById(R.id.vote).getVisibility() == View.GONE)
                findViewById(R.id.vote).setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The vote button appears only after the first answer is picked.
        if (findViewById(R.id.vote).getVisibility() == View.GONE)
            findViewById(R.id.vote).setVisibility(View.VISIBLE);
        answerId = answers.get(position).id;
        ((QuestionsAdapter) adapterView.getAdapter()).setClickedPosition(position);
        ((QuestionsAdapter) adapterView.getAdapter()).notifyDataSetChanged();
        // The position and answer id are saved in the intent so that
        // selectAnswerAfterActivityRestart can restore them.
        getIntent().putExtra(ITEM_SELECTED, position);
        getIntent().putExtra(ANSWER_ID, answerId);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // voteSummary updates the counters before the list is swapped, so AnswersAdapter shows
            // the new counts; setVoteStatus then persists the vote and clears the saved selection.
            case R.id.vote:
                voteSummary();
                setupViewAfterVoting();
                view.setVisibility(View.GONE);
                setVoteStatus();
				/** run Async Task for update ans send VoteCount */
                VoteSender.getInstance().execute();
                VoteSender.resetInstance();
                break;
            case R.id.close:
				/** store in SharedPreferences that the user closed the probe */
                SharedPreferencesManager.getInstance().setIsClosed(true);
                finish();
                break;
            // The video URL is passed both through App.SelectedVideoUrl and as an intent extra.
            case R.id.probe_photo:
                final Intent intent = new Intent(getApplicationContext(), VideoActivity.class);
                App.SelectedVideoUrl = videoUrl;
                intent.putExtra("videoUrl", videoUrl);
                startActivity(intent);
                break;
        }
    }

    /**
     * Recomputes the total from the current counters instead of using totalCounter, adding 1 for
     * the chosen answer. For counters 12 and 30 with the first chosen, they become 13 and 30 and
     * 43 is shown. An answerId of -1 matches nothing, so the total stays 42. WAS_VOTED stops
     * initData from adding the vote again.
     */
    private void voteSummary() {
        int summary = 0;
        for (int i = 0; i < answers.size(); i++) {
            summary = summary + Integer.parseInt(answers.get(i).counter);
            if (answerId == answers.get(i).id) {
                summary = summary + 1;
                int votePlus1 = Integer.parseInt(answers.get(i).counter);
                votePlus1++;
                answers.get(i).counter = String.valueOf(votePlus1);
            }
        }
        findViewById(R.id.counter_summary).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.total_counter)).setText(Integer.toString(summary));

        getIntent().putExtra(WAS_VOTED,true);
    }

    /**
     * Both variants have one OK button that only dismisses the dialog; isSuccessful chooses
     * between the thanks message and the failure message.
     */
    private void showPopup(boolean isSuccessful) {
        // no popup while the activity is finishing
        if(!isFinishing()){
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            if (isSuccessful) {
                builder.setMessage(R.string.thanks_for_vote)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
            else if (!isSuccessful) {
                builder.setMessage(R.string.vote_send_failed)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                            }
                        });
            }
            // The dialog shown is the one placed at the top and the one that onPause dismisses.
            alertDialog = builder.create();
            WindowManager.LayoutParams wmlp = alertDialog.getWindow().getAttributes();
            wmlp.gravity = Gravity.TOP;
            // Anchored to the top of the window with an offset of 80 pixels downward.
            wmlp.y = 80;
            alertDialog.getWindow().setAttributes(wmlp);
            alertDialog.show();
        }
    }

	/** catch back button for store in SharedPrefs that user close probe */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super, which finishes the activity, so the closed flag is stored on leaving
        // by back as well as by the close button.
        SharedPreferencesManager.getInstance().setIsClosed(true);
    }

    /**
     * The global voted flag is set only when this poll is the one whose id
     * SharedPreferencesManager holds, while the answer is stored every time. Adding the Probe to
     * ProbesStore makes containsVoted(id) true, so later opens show results.
     */
    private void setVoteStatus() {
        if (id == SharedPreferencesManager.getInstance().getStoredProbeID())
            SharedPreferencesManager.getInstance().setIsVoted(true);

        SharedPreferencesManager.getInstance().storeAnswer(answerId);
        getIntent().putExtra(ITEM_SELECTED, -1);
        getIntent().putExtra(ANSWER_ID, -1);

        ProbesStore probesStore = new ProbesStore();
        Probe probe = new Probe(id, answerId);
        probesStore.addVotedProbe(probe);
    }

	/** vote sending status from VoteSenderListener
	 * @param isOK if response is OK
	 */
    @Override
    public void sendStatus(boolean isOK,int questionId, int answerId) {
        // Only isOK is used; the question and answer ids are ignored.
        showPopup(isOK);
    }
}
