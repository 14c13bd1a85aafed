/*
 * Shows the splash layout and, after about two seconds, opens MainActivity and finishes. The wait
 * runs on a background thread in 100 ms steps. The waitThread field marks the current wait, so
 * only that wait may open the next screen. configureEndPoint switches ServerDataProxy and
 * VoteSender to a staging endpoint and then starts a new wait.
 */
package pl.welravex.android.tvn24;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import pl.welravex.android.tvn24.common.services.ServerDataProxy;
import pl.welravex.android.tvn24.utils.VoteSender;

public class SplashScreenActivity extends FragmentActivity {

	/**
	 * In milliseconds; the loop counts up to it in 100 ms steps.
	 */
	private static final int TIME_TO_WAIT = 2000;
	private static final String TAG = SplashScreenActivity.class.getSimpleName();

	private AlertDialog alertDialog;
	// The wait running for this screen; onDestroy interrupts it so that it opens nothing.
	private volatile Thread waitThread;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash_screen);
		closeSplashScreen();
	}

	private void configureEndPoint(final ServerDataProxy.Api type) {
		ServerDataProxy.enableStagingEndPoint(type);
		VoteSender.enableStagingEndPoint(type);
		alertDialog.dismiss();
		closeSplashScreen();
	}

	private void closeSplashScreen() {
		final Thread thread = new Thread() {
			@Override
			public void run() {
				int waited = 0;
				try {
					// Twenty sleeps of 100 ms each add up to TIME_TO_WAIT.
					while (waited < TIME_TO_WAIT) {
						sleep(100);
						waited += 100;
					}
				}
				catch (final InterruptedException e) {
					Log.d(TAG, String.valueOf(e));
				}
				finally {
					// Only a thread still registered as waitThread proceeds. onDestroy clears the
					// field, and a newer wait replaces it, so a stale thread opens nothing.
					if (waitThread == this) {
						final Intent i = new Intent(App.getContext(), MainActivity.class);
						startActivity(i);
						finish();
					}
				}
			}
		};
		waitThread = thread;
		thread.start();
	}

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting and clearing the field together stop a pending wait from starting
        // MainActivity after this screen is destroyed.
        if (waitThread != null) {
            waitThread.interrupt();
            waitThread = null;
        }
        if(alertDialog!=null){
            alertDialog=null;
        }
    }
}
