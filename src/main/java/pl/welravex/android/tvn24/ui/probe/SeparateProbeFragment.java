/*
 * Shows a poll's title with its photo, or its video thumbnail when there is no photo, as a screen
 * of its own. The model comes from the arguments written by create; tapping the image opens
 * VideoActivity when the poll has a video. A down button forwards its click to the hosting
 * activity, which must implement OnSeparateProbeDownClickListener, checked in onAttach.
 */
package pl.welravex.android.tvn24.ui.probe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import pl.welravex.android.tvn24.App;
import pl.welravex.android.tvn24.R;
import pl.welravex.android.tvn24.VideoActivity;
import pl.welravex.android.tvn24.datamodels.ProbeModel;

public class SeparateProbeFragment extends Fragment {

    /**
     * Callback the host must implement; onAttach enforces this with a cast that fails at attach
     * time.
     */
    public interface OnSeparateProbeDownClickListener {
        void onDownClicked();
    }

    private static final String TAG_PROBE_MODEL = "TAG_PROBE_MODEL";
    private static final String TAG_PROBE_INDEX = "TAG_PROBE_INDEX";

    private OnSeparateProbeDownClickListener onSeparateProbeDownClickListener;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_probe_separate, container, false);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onSeparateProbeDownClickListener = (OnSeparateProbeDownClickListener) activity;

        } catch (ClassCastException e) {
            // The message names the activity so a missing interface is easy to trace.
            throw new ClassCastException(activity.toString() + " must implement OnSeparateProbeDownClickListener");
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        TextView text = (TextView)view.findViewById(R.id.fragment_probe_separate_question);
        final ImageView probePhoto = (ImageView)view.findViewById(R.id.fragment_probe_separate_image);
        ImageView videoIndicator = (ImageView)view.findViewById(R.id.fragment_probe_separate_video_indicator);

        final FrameLayout photoContainer = (FrameLayout)view.findViewById(R.id.fragment_probe_separate_image_container);

        // With a null model the title, image and image tap are left unset, but the down button
        // below is still wired.
        final ProbeModel probeModel = getArguments().getParcelable(TAG_PROBE_MODEL);

        if (probeModel != null)
        {
            text.setText(probeModel.getTitle());

            // Same precedence as in ProbeFragment: a photo wins over the video thumbnail, and the
            // indicator shows whenever a video exists.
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

            photoContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a video the tap does nothing; with one, its URL is set on
                    // App.SelectedVideoUrl and in the videoUrl extra.
                    if (probeModel.getVideo() != null)
                    {
                        Intent intent = new Intent(getActivity(), VideoActivity.class);
                        App.SelectedVideoUrl = probeModel.getVideo().getUrl();
                        intent.putExtra("videoUrl", probeModel.getVideo().getUrl());

                        startActivity(intent);
                    }

                }

            });
        }

        // Wired outside the null check, so navigation works even when there is no model.
        View downButton = view.findViewById(R.id.fragment_probe_separate_down_button);
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onSeparateProbeDownClickListener.onDownClicked();
            }
        });

    }

    /**
     * Factory storing the model and index as arguments; onViewCreated reads only the model.
     */
    public static SeparateProbeFragment create(ProbeModel probeModel, int index) {
        SeparateProbeFragment fragment = new SeparateProbeFragment();

        Bundle args = new Bundle();
        args.putParcelable(TAG_PROBE_MODEL, probeModel);
        args.putInt(TAG_PROBE_INDEX, index);

        fragment.setArguments(args);
        return fragment;
    }

}
