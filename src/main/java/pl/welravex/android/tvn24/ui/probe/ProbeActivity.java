/*
 * Screen that takes the user through a poll's questions one page at a time. The poll model comes
 * from the intent extra that start sets. ProbeFlowSupervisor owns the current page number and
 * swaps fragments, while this activity turns fragment clicks and horizontal swipes into page
 * moves. A vote goes to VoteSender, and its reply comes back in sendStatus, which records the vote
 * locally and shows a result dialog.
 */
package pl.welravex.android.tvn24.ui.probe;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.hannesdorfmann.swipeback.Position;
import com.hannesdorfmann.swipeback.SwipeBack;
import com.hannesdorfmann.swipeback.transformer.SwipeBackTransformer;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.common.proxydata.ProbeQuestionnaireQuestion;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.datamodels.probes.Probe;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.VoteSender;
import pl.welravex.android.tvn24.utils.VoteSenderListener;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;

public class ProbeActivity extends AppCompatActivity implements SeparateProbeFragment.OnSeparateProbeDownClickListener, ProbeFragment.OnProbeFragmentClickListener, VoteSenderListener {

    /**
     * Key for the intent extra, written by start and read in onCreate.
     */
    private static final String TAG_PROBE_MODEL = "TAG_PROBE_MODEL";

    /**
     * Stays null when the intent carries no model. The click and save callbacks check it before
     * use.
     */
    private ProbeFlowSupervisor supervisor;
    private ProbeModel probeModel;
    private AlertDialog alertDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_probe_details);
        // Phones are locked to portrait, while tablets may rotate.
        if(!App.IsTablet)
            setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        probeModel = getIntent().getParcelableExtra(TAG_PROBE_MODEL);

        if (probeModel != null) {
            setHomeButtonListener();
            supervisor = new ProbeFlowSupervisor(getSupportFragmentManager(), probeModel);
            // A fresh start shows the first page. After recreation only the page number is
            // restored here, because the fragment manager puts the saved fragments back by itself.
            if (savedInstanceState == null) {
                supervisor.showInitial();
            } else {
                supervisor.onRestoredState(savedInstanceState);
            }
        } else {
            // Without a model the screen closes, but the SwipeBack setup below still runs.
            finish();
        }

        // region SwipeBack
        SwipeBack.attach(this, Position.RIGHT, new SwipeBackTransformer() {
            @Override
            public void onSwipeBackViewCreated(SwipeBack swipeBack, Activity activity, View swipeBackView) {

            }

            @Override
            public void onSwipeBackCompleted(SwipeBack swipeBack, Activity activity) {
                    // A completed swipe on the right edge moves to the next question, except on
                    // the last page.
                    if(!supervisor.isLastQuestion())
                    {
                        onNextClicked();
                    }
            }

            @Override
            public void onSwipeBackReseted(SwipeBack swipeBack, Activity activity) {

            }

            @Override
            public void onSwiping(SwipeBack swipeBack, float openRatio, int pixelOffset) {

            }
        })
        .setSwipeBackContainerBackgroundColor(android.R.color.transparent)
        .setSwipeBackView(R.layout.swipeback_default);

        // The left edge does the opposite: a completed swipe goes back one question unless the
        // current page is the first.
        SwipeBack.attach(this, Position.LEFT, new SwipeBackTransformer() {
            @Override
            public void onSwipeBackViewCreated(SwipeBack swipeBack, Activity activity, View swipeBackView) {

            }

            @Override
            public void onSwipeBackCompleted(SwipeBack swipeBack, Activity activity) {
                if(!supervisor.isFirstQuestion())
                {
                    onPreviousClicked();
                }
            }

            @Override
            public void onSwipeBackReseted(SwipeBack swipeBack, Activity activity) {

            }

            @Override
            public void onSwiping(SwipeBack swipeBack, float openRatio, int pixelOffset) {

            }
        })
        .setSwipeBackContainerBackgroundColor(android.R.color.transparent)
        .setSwipeBackView(R.layout.swipeback_default);
        //endregion
    }

    /**
     * The toolbar logo works as a back button and closes the screen.
     */
    private void setHomeButtonListener() {
        View logo = findViewById(R.id.activity_probe_details_toolbar_logo);
        logo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (supervisor != null) {
            supervisor.onSavedInstanceState(outState);
        }



    }

    @Override
    public void onDownClicked() {
        if (supervisor != null) {
            supervisor.showProbe();
        }
    }

    @Override
    public void onUpClicked() {
        if(supervisor != null){
            supervisor.showSeparateProbe();
        }
    }

    @Override
    public void onPreviousClicked() {
        if (supervisor != null) {
            // The page number changes first, so showInitial builds the fragment for the new page.
            // There is no bounds check here; the swipe handler checks isFirstQuestion before
            // calling.
            supervisor.decrementPage();
            supervisor.showInitial();
        }
    }
    @Override
    public void onNextClicked() {
        if (supervisor != null) {
            supervisor.incrementPage();
            supervisor.showInitial();
        }
    }

    @Override
    public void onVoteClicked(ProbeQuestionnaireQuestion questionnaireQuestion, int selectedAnswer) {
        // selectedAnswer is an index into questionsListItems, but the answer's id is what gets
        // sent. This activity passes itself as the listener, so the reply arrives in sendStatus.
        VoteSender.getInstance().init(this,this.probeModel.getId(),questionnaireQuestion ,questionnaireQuestion.questionsListItems.get(selectedAnswer).id,this);
        VoteSender.getInstance().execute();
        VoteSender.resetInstance();
    }

    @Override
    public void sendStatus(boolean voteStatus, int questionId, int answerId) {
        // A reply that comes after the user left only stores the vote.
        if (voteStatus)
        {
            storeVote(questionId,answerId);
            if (!isFinishing())
                supervisor.showProbe();
        }
        if (!isFinishing())
            showPopup(voteStatus);
    }

    private void storeVote(int questionId, int answerId)
    {
        // The probe id saved in preferences is marked as voted only when it matches this poll.
        if (probeModel.getId()==SharedPreferencesManager.getInstance().getStoredProbeID())
        {
            SharedPreferencesManager.getInstance().setIsVoted(true);
        }

        // Every successful vote adds its question and answer pair to ProbesStore, whether or not
        // the preference above matched.
        ProbesStore probesStore = new ProbesStore();
        Probe probe = new Probe(questionId,answerId);
        probesStore.addVotedProbe(probe);
    }

    private void showPopup(boolean ok)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        if (ok)
        {
            builder.setMessage(R.string.thanks_for_vote)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });
        }
        else
        {
            builder.setMessage(R.string.vote_send_failed)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            dialog.dismiss();
                        }
                    });
        }
        // The dialog shown is the one placed at the top.
        alertDialog = builder.create();
        // With top gravity, y is an offset from the top edge in pixels, not dp, so the gap varies
        // with screen density.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        params.gravity = Gravity.TOP;
        params.y=80;
        alertDialog.getWindow().setAttributes(params);
        alertDialog.show();
    }

    public static void start(Context context, ProbeModel probeModel) {
        // Starts the screen in the caller's current task.
        start(context, probeModel, false);
    }

    public static void start(Context context, ProbeModel probeModel, boolean isNewTask) {
        Intent starter = new Intent(context, ProbeActivity.class);
        starter.putExtra(TAG_PROBE_MODEL, probeModel);
        if(isNewTask) {
            // Android needs this flag when the context is not an Activity, such as an application
            // context.
            starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(starter);
    }
}
