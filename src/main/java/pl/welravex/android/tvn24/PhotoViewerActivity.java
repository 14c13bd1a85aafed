/*
 * Opens a full-screen window with no title bar, shows the "title" extra as text, and has Picasso
 * load the "url" extra into the image view with a placeholder until it arrives.
 */
package pl.welravex.android.tvn24;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

/**
 * Full-screen photo opened from an article, with the extras "url" (the photo) and "title" (its
 * description).
 */
public class PhotoViewerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so these calls have to stay
		// above it.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_photo_viewer);

		((TextView) findViewById(R.id.txtTitle)).setText(getIntent().getStringExtra("title"));
		Picasso.with(this).load(getIntent().getStringExtra("url")).placeholder(R.drawable.placeholder_photo)
				.into((ImageView) findViewById(R.id.imgPhoto));
	}
}
