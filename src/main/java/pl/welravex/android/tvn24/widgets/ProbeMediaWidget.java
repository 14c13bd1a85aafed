/*
 * Poll media box that uses Picasso to load an image from a URL into its photo view, and on success
 * hides the placeholder view. On error the placeholder stays visible. It can also show a play icon
 * and pass photo taps to a ProbeActivityOld.
 */
package pl.welravex.android.tvn24.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import pl.welravex.android.tvn24.ProbeActivityOld;
import pl.welravex.android.tvn24.R;

public class ProbeMediaWidget extends RelativeLayout {
    private String photoUrl;
    private Context context;

    public ProbeMediaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setImage(String photoUrl){
        this.photoUrl = photoUrl;
        Picasso.with(context).load(photoUrl).into((ImageView) findViewById(R.id.probe_photo), new Callback() {
            @Override
            public void onSuccess() {
                // The placeholder is looked up only after the load succeeds, so it must exist in
                // the inflated layout by then.
                ImageView fakePhotoView = (ImageView) findViewById(R.id.fake_probe_photo);
                fakePhotoView.setVisibility(GONE);
            }

            @Override
            public void onError() {

            }
        });
    }

    /**
     * Nothing in this class hides the icon again once it is shown.
     */
    public void showVideoIndicator() {
        ImageView playImageView = (ImageView) findViewById(R.id.video_indicator);
        playImageView.setVisibility(VISIBLE);
    }

    /**
     * ProbeActivityOld must be a View.OnClickListener for this call to compile, and taps on the
     * photo go to it.
     */
    public void setClickListener(ProbeActivityOld clickListener) {
        ((ImageView) findViewById(R.id.probe_photo)).setOnClickListener(clickListener);
    }
}
