/*
 * Shows one question of a poll, carried in a ProbeModel passed through the fragment arguments,
 * either as a voting control or as result statistics. onViewCreated reads the model and a 1-based
 * question index, sets up the photo or video header, and then asks a ProbesStore whether this
 * question's id already has a stored vote. An active poll with no stored vote goes to
 * showQuestions; any other case goes to showAnswers. showQuestions builds a selectable answer list
 * for more than two answers, or a seek bar that snaps to three positions for two or fewer, and
 * evaluateSelection shows the vote button only once a choice exists. The vote button reports the
 * question and an answer position to the hosting activity, which must implement
 * OnProbeFragmentClickListener.
 */
package pl.welravex.android.tvn24.ui.probe;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.utils.ViewPortHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.VideoActivity;
import pl.welravex.android.tvn24.adapters.AnswersAdapter;
import pl.welravex.android.tvn24.adapters.QuestionsOutlineAdapter;
import pl.welravex.android.tvn24.common.proxydata.ProbeAnswerListItem;
import pl.welravex.android.tvn24.common.proxydata.ProbeQuestionnaireQuestion;
import pl.welravex.android.tvn24.datamodels.ProbeModel;
import pl.welravex.android.tvn24.utils.SharedPreferencesManager;
import pl.welravex.android.tvn24.utils.store.probes.ProbesStore;
import pl.welravex.android.tvn24.views.NonScrollableListView;

public class ProbeFragment extends Fragment {

    /**
     * Callbacks the hosting activity must provide; onAttach casts the activity to this type, so a
     * host without it fails as soon as it attaches.
     */
    public interface OnProbeFragmentClickListener {

        void onUpClicked();

        void onNextClicked();

        void onPreviousClicked();

        /**
         * answerPosition indexes questionsListItems: in list mode it is the adapter's selected
         * position, and in seek bar mode it is 0 or 1, found by comparing the first answer's text
         * with the yes or no string.
         */
        void onVoteClicked(ProbeQuestionnaireQuestion probeQuestionnaireQuestion, int answerPosition);

    }

    /**
     * Argument keys written by create and read back in onViewCreated.
     */
    private static final String TAG_PROBE_MODEL = "TAG_PROBE_MODEL";
    private static final String TAG_PROBE_INDEX = "TAG_PROBE_INDEX";

    /**
     * Key under which the seek bar's progress is saved in onSaveInstanceState and restored in
     * showQuestions.
     */
    private static final String TAG_PROGRESS = "TAG_PROGRESS";

    /**
     * Middle of the seek bar, where neither answer is chosen and evaluateSelection hides the vote
     * button.
     */
    private static final int DEFAULT_PROGRESS = 50;

    /**
     * The snapped no end is 100, or 93 on Lollipop and later; both stay above the threshold of 75.
     */
    private static final int NO_VALUE = 100;
    private static final int NO_VALUE_LOLLIPOP = 93;

    /**
     * The snapped yes end is 0, or 7 on Lollipop and later; both stay below the threshold of 25.
     */
    private static final int YES_VALUE = 0;
    private static final int YES_VALUE_LOLLIPOP = 7;

    private OnProbeFragmentClickListener onProbeFragmentClickListener;

    /**
     * Set only in list mode, meaning more than two answers while voting; evaluateSelection and the
     * vote click read it only when seekBar is null.
     */
    private QuestionsOutlineAdapter questionOutlineAdapter;

    private ProbeModel probeModel;

    /**
     * 1-based position of the shown question in probeModel.getQuestions(), so every lookup uses
     * index - 1.
     */
    private int index;

    /**
     * Created in onViewCreated before showQuestions or showAnswers runs; showAnswers reads it to
     * find this device's stored vote.
     */
    private ProbesStore probesStore;

    /**
     * Non-null only in two-answer voting mode, so evaluateSelection and the vote click use its
     * nullness to tell the two modes apart.
     */
    private SeekBar seekBar;

    private TextView vote;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_probe, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing here, with the activity named in the message, surfaces a missing interface
            // at attach time rather than at the first click.
            onProbeFragmentClickListener = (OnProbeFragmentClickListener) activity;

        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnProbeFragmentClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        FrameLayout photoContainer = (FrameLayout)view.findViewById(R.id.fragment_probe_image_container);
        ImageView probePhoto = (ImageView)view.findViewById(R.id.fragment_probe_image);
        ImageView videoIndicator = (ImageView)view.findViewById(R.id.fragment_probe_video_indicator);
        ImageView upButton = (ImageView)view.findViewById(R.id.fragment_probe_up_button);

        TextView questionsCounter = (TextView)view.findViewById(R.id.fragment_probe_question_counter);
        TextView question = (TextView)view.findViewById(R.id.fragment_probe_question);
        vote = (TextView)view.findViewById(R.id.fragment_probe_vote);

        // These arguments exist only when the fragment was built by create; with a null model no
        // content or listeners are set up.
        probeModel = getArguments().getParcelable(TAG_PROBE_MODEL);
        index = getArguments().getInt(TAG_PROBE_INDEX);

        if (probeModel != null)
        {
            // In this mode the header image is hidden and an up button asks the host to navigate
            // instead.
            if (probeModel.shouldSeparatePhotoFromQuestions())
            {
                upButton.setVisibility(View.VISIBLE);
                upButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onProbeFragmentClickListener.onUpClicked();
                    }
                });

                photoContainer.setVisibility(View.GONE);
            }
            else
            {
                upButton.setVisibility(View.GONE);

                photoContainer.setVisibility(View.VISIBLE);
                photoContainer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The tap opens a video only when the poll has one; for a photo-only poll
                        // the tap does nothing. The URL is set on App.SelectedVideoUrl as well as
                        // in the intent extra.
                        if (probeModel.getVideo() != null)
                        {
                            Intent intent = new Intent(getActivity(), VideoActivity.class);
                            App.SelectedVideoUrl = probeModel.getVideo().getUrl();
                            intent.putExtra("videoUrl", probeModel.getVideo().getUrl());

                            startActivity(intent);
                        }

                    }

                });

                // A photo takes precedence over the video thumbnail; the video indicator is shown
                // whenever a video exists, with or without a photo.
                if (probeModel.getPhoto() != null)
                {
                    String photoUrl = probeModel.getPhoto().getUrl();
                    if (!photoUrl.isEmpty())
                    {
                        Picasso.with(getActivity()).load(photoUrl).into(probePhoto);
                    }

                    videoIndicator.setVisibility(probeModel.getVideo() != null ? View.VISIBLE : View.GONE);
                }
                else if (probeModel.getVideo() != null)
                {
                    videoIndicator.setVisibility(View.VISIBLE);
                    // An empty thumbnail address loads nothing, as an empty photo address.
                    String thumbnailUrl = probeModel.getVideo().getThumbnailUrl();
                    if (!TextUtils.isEmpty(thumbnailUrl))
                        Picasso.with(getActivity()).load(thumbnailUrl).into(probePhoto);
                }
            }

            // A single-question poll shows neither the counter nor the swipe hint.
            if (probeModel.getQuestions().size() > 1)
            {

                questionsCounter.setText(getQuestionsCounterText(probeModel));

                // The hint appears only when the question's order field is 1; it slides 200 px
                // either way, 2.5 s per pass, reversing forever.
                if (isFirstQuestion(probeModel))
                {
                    ImageView swipeLeftRight = (ImageView)view.findViewById(R.id.fragment_probe_swipe_left_right);
                    swipeLeftRight.setVisibility(View.VISIBLE);

                    TranslateAnimation animation = new TranslateAnimation(-200.0f, 200.0f, 0.0f, 0.0f);
                    animation.setDuration(2500);
                    animation.setRepeatCount(Animation.INFINITE);
                    animation.setRepeatMode(Animation.REVERSE);
                    animation.setFillAfter(true);
                    swipeLeftRight.startAnimation(animation);
                }
            }

            // Because index is 1-based, an index of 0 or one beyond the list size throws here.
            final ProbeQuestionnaireQuestion probeQuestionnaireQuestion = probeModel.getQuestions().get(index - 1);
            question.setText(probeQuestionnaireQuestion.question);

            this.probesStore = new ProbesStore();

            // Voting requires an active poll and no stored vote for this question's id; otherwise
            // results are shown and the header and up button are hidden.
            if (probeModel.getIsActive() && !this.probesStore.containsVoted(probeQuestionnaireQuestion.id))
            {
                showQuestions(view, probeQuestionnaireQuestion, savedInstanceState);
            }
            else
            {
                photoContainer.setVisibility(View.GONE);
                upButton.setVisibility(View.GONE);

                showAnswers(view, probeModel);
            }

            vote.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The thresholds match evaluateSelection. Below 25 is the yes end: if the
                    // first answer reads yes, ignoring case, position 0 is sent, else 1. Example:
                    // answers [no, yes] with the bar at 7 send position 1. Between 25 and 75 the
                    // button is hidden and a click sends nothing.
                    if (seekBar != null)
                    {
                        int progress = seekBar.getProgress();
                        if (progress < 25)
                        {
                            onProbeFragmentClickListener.onVoteClicked(probeQuestionnaireQuestion, probeQuestionnaireQuestion.questionsListItems.get(0).answer.equalsIgnoreCase(getString(R.string.yes)) ? 0 : 1);
                        }
                        else if (progress > 75)
                        {
                            onProbeFragmentClickListener.onVoteClicked(probeQuestionnaireQuestion, probeQuestionnaireQuestion.questionsListItems.get(0).answer.equalsIgnoreCase(getString(R.string.no)) ? 0 : 1);
                        }
                    }
                    else
                    {
                        // List mode reports whatever position the adapter currently holds as
                        // selected.
                        onProbeFragmentClickListener.onVoteClicked(probeQuestionnaireQuestion, questionOutlineAdapter.getSelectedPosition());
                    }
                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Sets the closed flag in shared preferences on every pause.
        SharedPreferencesManager.getInstance().setIsClosed(true);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Both states are saved so that showQuestions can restore the choice from
        // savedInstanceState after recreation.
        if (this.questionOutlineAdapter != null)
        {
            this.questionOutlineAdapter.onSavedInstanceState(outState);
        }

        if (this.seekBar != null)
        {
            outState.putInt(TAG_PROGRESS, seekBar.getProgress());
        }
    }

    /**
     * Builds the voting control for the question and restores its previous state from
     * savedInstanceState when one is given.
     */
    private void showQuestions(View view, ProbeQuestionnaireQuestion probeQuestionnaireQuestion, Bundle savedInstanceState) {

        List<ProbeAnswerListItem> questionsListItems = probeQuestionnaireQuestion.questionsListItems;
        // More than two answers use a tappable list; two or fewer use the yes/no seek bar.
        if (questionsListItems.size() > 2)
        {
            final NonScrollableListView questionsList = (NonScrollableListView)view.findViewById(R.id.fragment_probe_questions_list);
            questionsList.setVisibility(View.VISIBLE);

            this.questionOutlineAdapter = new QuestionsOutlineAdapter(getActivity(), questionsListItems);
            // Restoring before evaluateSelection makes the vote button match the restored
            // selection straight away.
            questionOutlineAdapter.restore(savedInstanceState);

            evaluateSelection();

            questionsList.setAdapter(questionOutlineAdapter);
            questionsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    questionOutlineAdapter.setSelectedPosition(position);
                    evaluateSelection();
                }
            });
        }
        else
        {
            final RelativeLayout container = (RelativeLayout)view.findViewById(R.id.fragment_probe_seek_bar_container);
            final ImageView imageOutline = (ImageView)view.findViewById(R.id.fragment_probe_seek_bar_outline);
            container.setVisibility(View.VISIBLE);

            seekBar = (SeekBar)view.findViewById(R.id.fragment_probe_seek_bar);
            // Progress comes from the saved state when present, else 50; with no saved key getInt
            // also falls back to 50.
            seekBar.setProgress(savedInstanceState != null ? savedInstanceState.getInt(TAG_PROGRESS, DEFAULT_PROGRESS) : DEFAULT_PROGRESS);

            ViewTreeObserver vto = imageOutline.getViewTreeObserver();
            // Waits for layout so the outline image has a real width; the listener removes itself,
            // so the seek bar is resized to that width and centred only once.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {

                    ViewTreeObserver obs = imageOutline.getViewTreeObserver();
                    obs.removeGlobalOnLayoutListener(this);

                    if (seekBar != null)
                    {
                        RelativeLayout.LayoutParams seekBarLayoutParams = new RelativeLayout.LayoutParams(imageOutline.getWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);
                        seekBarLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);

                        seekBar.setLayoutParams(seekBarLayoutParams);
                    }

                }
            });

            // Sets the vote button from the initial progress, hidden at 50 and shown for a
            // restored end value.
            evaluateSelection();

            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    boolean isLollipop = Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;

                    int progress = seekBar.getProgress();
                    if (progress < 25)
                    {
                        seekBar.setProgress(isLollipop ? YES_VALUE_LOLLIPOP : YES_VALUE);
                        evaluateSelection();
                    }
                    else if (progress > 75)
                    {
                        seekBar.setProgress(isLollipop ? NO_VALUE_LOLLIPOP : NO_VALUE);
                        evaluateSelection();
                    }
                    else
                    {
                        seekBar.setProgress(DEFAULT_PROGRESS);
                        evaluateSelection();
                    }

                }
            });
        }
    }

    /**
     * In seek bar mode the button is visible only outside 25 to 75 inclusive, so 50 hides it and 7
     * or 93 shows it; in list mode it is visible when the adapter reports a selection.
     */
    private void evaluateSelection() {
        if (seekBar != null)
        {
            int progress = seekBar.getProgress();
            if (progress >= 25 && progress <= 75)
            {
                vote.setVisibility(View.GONE);
            }
            else
            {
                vote.setVisibility(View.VISIBLE);
            }
        }
        else
        {
            if (this.questionOutlineAdapter.isSelected())
            {
                vote.setVisibility(View.VISIBLE);
            }
            else
            {
                vote.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows results for the current question, first folding this device's stored vote into the
     * counters.
     */
    private void showAnswers(View rootView, ProbeModel probe) {

        ProbeQuestionnaireQuestion question  = probe.getQuestions().get(index - 1);
        List<ProbeAnswerListItem> questionsListItems = question.questionsListItems;

        // A vote stored on this device is added to the total and to the matching answer's count,
        // matched by answer id rather than list position. This changes the counter strings on the
        // question object in place, so the question keeps a mark that its vote is counted.
        if (probesStore.containsVoted(question.id) && !question.storedVoteCounted)
        {
            question.storedVoteCounted = true;
            int answerId = probesStore.getAnswer(question.id);

            for (ProbeAnswerListItem item : questionsListItems) {

                if (item.id == answerId)
                {
                    // Counters are numeric strings parsed with Integer.valueOf; text that is not a
                    // number throws NumberFormatException here.
                    question.answerCounter = String.valueOf(Integer.valueOf(question.answerCounter) + 1);
                    item.counter = String.valueOf(Integer.valueOf(item.counter) + 1);
                    break;
                }

            }
        }

        // More than two answers are shown as an AnswersAdapter list; two or fewer as a pie chart.
        if (questionsListItems.size() > 2)
        {
            AnswersAdapter adapter = new AnswersAdapter(getActivity(), questionsListItems);

            NonScrollableListView answersListView = (NonScrollableListView)rootView.findViewById(R.id.fragment_probe_answers_list);
            answersListView.setVisibility(View.VISIBLE);
            answersListView.setAdapter(adapter);
        }
        else
        {
            showPieChart(question, rootView);
        }

    }

    /**
     * Draws a yes/no results pie from answers 0 and 1, whose percentages come from
     * getAnswerPercentage. Slice labels are blanked by the formatter, the legend is emptied and
     * touch is off, so the numbers appear only in the two text views.
     */
    @SuppressLint("SetTextI18n")
    private void showPieChart(ProbeQuestionnaireQuestion question, View rootView) {

        TextView yesPercentageText = (TextView)rootView.findViewById(R.id.fragment_probe_pie_chart_yes);
        TextView noPercentageText = (TextView)rootView.findViewById(R.id.fragment_probe_pie_chart_no);

        final PieChart pieChart = (PieChart)rootView.findViewById(R.id.fragment_probe_pie_chart);

        FrameLayout container = (FrameLayout)rootView.findViewById(R.id.fragment_probe_pie_chart_container);
        container.setVisibility(View.VISIBLE);

        pieChart.setUsePercentValues(true);
        pieChart.setDrawHoleEnabled(true);
        pieChart.setHoleColorTransparent(true);
        pieChart.setDescription("");
        pieChart.setNoDataText("");
        pieChart.setTouchEnabled(false);
        pieChart.setHoleRadius(55f);
        pieChart.setTransparentCircleRadius(0f);
        pieChart.setDrawCenterText(true);
        pieChart.setCenterText(getString(R.string.percent_symbol));
        pieChart.setCenterTextSizePixels(getResources().getDimension(R.dimen.pie_chart_center_text_font_size));
        pieChart.setCenterTextColor(getResources().getColor(R.color.pie_chart_center_text_color));
        // A rotation of 270 degrees starts the first slice at the top of the circle.
        pieChart.setRotationAngle(270);
        pieChart.setRotationEnabled(false);

        ArrayList<Entry> yVals1 = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();

        int yesPercentage = getAnswerPercentage(question, 0);
        // A 0% answer gets no entry, so no empty slice is drawn; each add at position 0 keeps
        // entries, labels and colours aligned with one another.
        if (yesPercentage > 0)
        {
            yVals1.add(0, new Entry(yesPercentage, 0));
            xVals.add(0, getString(R.string.yes));
            colors.add(0, getResources().getColor(R.color.probes_green));
        }

        int noPercentage = getAnswerPercentage(question, 1);

        if (noPercentage > 0)
        {
            int xIndex = yesPercentage > 0 ? 1 : 0;
            yVals1.add(0, new Entry(noPercentage, xIndex));
            xVals.add(0, getString(R.string.no));
            colors.add(0, getResources().getColor(R.color.probes_red));
        }

        // Both texts are set even when a slice was left out, so a 0% answer still reads as 0
        // followed by the percent string.
        yesPercentageText.setText(yesPercentage + getString(R.string.percent_symbol));
        noPercentageText.setText(noPercentage + getString(R.string.percent_symbol));

        PieDataSet dataSet = new PieDataSet(yVals1, "");
        dataSet.setSliceSpace(0f);
        dataSet.setColors(colors);

        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue( float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
                return "";
            }
        });

        data.setValueTextSize(18f);
        data.setValueTextColor(Color.WHITE);

        pieChart.setData(data);

        // undo all highlights
        pieChart.highlightValues(null);

        Legend legend = pieChart.getLegend();
        legend.setCustom(new int[] {}, new String[] {});

        pieChart.invalidate();
    }

    /**
     * Returns the answer's counter divided by the total counter, times 100 and truncated; a total
     * of 0 returns 0. Example: total 3 and counter 1 give 33. The index parameter hides the field
     * of the same name.
     */
    private int getAnswerPercentage(ProbeQuestionnaireQuestion question, int index) {
        int answerPercentage = Integer.valueOf(question.answerCounter);

        if (answerPercentage > 0)
        {
            answerPercentage = (int)((Float.valueOf(question.questionsListItems.get(index).counter) / answerPercentage) * 100f);
        }

        return answerPercentage;
    }

    /**
     * Joins the question_caps string, the current question's order, the of string and the total
     * number of questions, separated by spaces.
     */
    private String getQuestionsCounterText(ProbeModel probeModel) {

        return getString(R.string.question_caps) + " "
                + probeModel.getQuestions().get(index - 1).order
                + " " + getString(R.string.of) + " "
                + probeModel.getQuestions().size();
    }

    /**
     * Compares the order field, parsed as an integer, with 1, not the index argument.
     */
    private boolean isFirstQuestion(ProbeModel probeModel) {

        return Integer.valueOf(probeModel.getQuestions().get(index - 1).order) == 1;
    }

    private boolean isLastQuestion(ProbeModel probeModel) {

        // True when the question's order equals the number of questions.
        return Integer.valueOf(probeModel.getQuestions().get(index - 1).order) == probeModel.getQuestions().size();
    }

    /**
     * Factory that stores the model and the 1-based index as arguments; onViewCreated depends on
     * both, so the fragment should be built through it.
     */
    public static ProbeFragment create(ProbeModel probeModel, int index) {
        ProbeFragment fragment = new ProbeFragment();

        Bundle args = new Bundle();
        args.putParcelable(TAG_PROBE_MODEL, probeModel);
        args.putInt(TAG_PROBE_INDEX, index);

        fragment.setArguments(args);
        return fragment;
    }
}
