/*
 * Loops microphone input straight into a playback stream through a five-band equalizer, with a
 * rotatable dial image that also steps the music-stream volume. onCreate picks a layout by screen
 * width, probes sample rates until an AudioRecord and an AudioTrack both initialise, attaches the
 * equalizer to that track's session and restores the saved band levels, then wires the dial's
 * touch and fling handling. The power button toggles the Audio thread, which copies recorder reads
 * into track writes until its stopped flag is set. Turning off, pausing, pressing back and
 * destroying all go through closeAll, which resets the audio mode and stops the thread, recorder
 * and track. The recorder, track, equalizer, setOn, amp and the static dial matrix are shared by
 * all of these paths.
 */
package org.galvalio.viberantmicrophonepro;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.immersion.uhl.Launcher;

public class MainActivity extends Activity {

	AudioManager am;

	/**
	 * The probe loop in onCreate tries these rates in this order and keeps the first that works.
	 */
	private static int[] mSampleRates = new int[] { 44100, 22050, 11025, 8000 };
	/**
	 * The running loopback thread; the power button replaces it with a new one each time it turns
	 * on.
	 */
	Audio audio;
	AudioRecord recorder = null;
	AudioTrack track = null;
	/**
	 * 1 while loopback is on and 0 otherwise; the button handler branches on it and onPause resets
	 * it to 0.
	 */
	int setOn = 0;

	AdView adView;

	final int mode = Context.MODE_PRIVATE;
	final String MYPREFS = "ViberantMicrophonePreferencesFile";
	SharedPreferences sharedPreferences;
	/**
	 * The editor is kept for the activity's lifetime and reused by every seek bar listener to save
	 * progress.
	 */
	SharedPreferences.Editor editorSharedPreferences;

	Equalizer mEqualizer;
	/**
	 * Indexed by band 0 to 4; setupEqualizerFxAndUI fills and uses exactly five entries in each of
	 * these arrays.
	 */
	TextView freqTextView[] = new TextView[5];
	TextView minDbTextView[] = new TextView[5];
	TextView maxDbTextView[] = new TextView[5];
	SeekBar bar[] = new SeekBar[5];
	Button onOff;
	/**
	 * Music-stream volume index, set in onCreate and moved one step per volumeChange call, clamped
	 * to 0..15.
	 */
	int amp = 7;
	/**
	 * Static, so these outlive a recreated activity; onCreate decodes the image once per process
	 * and resets the matrix instead of replacing it.
	 */
	private static Matrix matrix;
	private static Bitmap imageOriginal, imageScaled;
	private GestureDetector detector;
	private ImageView dialer;
	// size of the dialer
	private int dialerHeight, dialerWidth;
	// needed for detecting the inversed rotations
	private boolean[] quadrantTouched;
	/**
	 * Cleared on ACTION_DOWN so a running FlingRunnable stops at its next run, and set again on
	 * ACTION_UP.
	 */
	private boolean allowRotating;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		// Layout by width in pixels: 480 or more uses activity_main, 380 to 479 uses
		// screen_normal, below 380 uses screen_small; a 400-pixel display gets screen_normal.
		if (width >= 480)
			setContentView(R.layout.activity_main);
		else if (width < 480 && width >= 380)
			setContentView(R.layout.screen_normal);
		else if (width < 380)
			setContentView(R.layout.screen_small);

		try {
			// If this throws, viber stays null; every later viber.play call sits in a try, so the
			// resulting exception is caught and logged.
			viber = new Launcher(this);
		} catch (Exception e) {
			Log.e("My App", "Exception!: " + e.getMessage());
		}

		if (imageOriginal == null)
			imageOriginal = BitmapFactory.decodeResource(getResources(),
					R.drawable.controler);
		// Resetting drops rotation and translation left by an earlier instance before
		// onGlobalLayout adds this layout's centring translation.
		if (matrix == null)
			matrix = new Matrix();
		else
			matrix.reset();

		onOff = ((Button) findViewById(R.id.off_on));
		onOff.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Off branch; closeAll sets the thread's stop flag and stops the recorder and
				// track.
				if (setOn == 1) {
					onOff.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.powerbuttonoff));

					try {
						viber.play(6);
					} catch (Exception e) {
						Log.e("My App", "Exception!: " + e.getMessage());
					}
					Toast.makeText(getApplicationContext(),
							"Microphone OFF..", Toast.LENGTH_SHORT).show();
					setOn = 0;
					closeAll();
				} else {
					onOff.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.powerbuttonon));
					// On branch; closeAll had switched to MODE_NORMAL, so in-call mode is set
					// again, and the Audio constructor starts the thread itself.
					am.setMode(AudioManager.MODE_IN_CALL);
					audio = new Audio();
					setOn = 1;

					try {
						viber.play(6);
					} catch (Exception e) {
						Log.e("My App", "Exception!: " + e.getMessage());
						Toast.makeText(getApplicationContext(),
								"Microphone ON..", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// am is first assigned here, after the click listener is registered; the listener only
		// reads it on a click, after onCreate has returned.
		am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_IN_CALL);
		am.setStreamVolume(AudioManager.STREAM_MUSIC, amp,
				AudioManager.FLAG_PLAY_SOUND);

		am.setSpeakerphoneOn(false);
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);

		// Tries rates from highest to lowest and keeps the first pair where both the recorder and
		// the track initialise. When a rate fails, the recorder and track built for it are
		// released before the next attempt.
		for (int rate : mSampleRates) {
			try {
				// The minimum buffer size for this rate is also used for the track, so both sides
				// share one buffer size.
				int minBufferSize = AudioRecord.getMinBufferSize(rate,
						AudioFormat.CHANNEL_CONFIGURATION_DEFAULT,
						AudioFormat.ENCODING_PCM_16BIT);
				recorder = new AudioRecord(MediaRecorder.AudioSource.MIC,
						rate, AudioFormat.CHANNEL_CONFIGURATION_DEFAULT,
						AudioFormat.ENCODING_PCM_16BIT, minBufferSize);

				if (recorder.getState() == AudioRecord.STATE_INITIALIZED) {

					// Generate AudioTrack object
					track = new AudioTrack(AudioManager.STREAM_MUSIC, rate,
							AudioFormat.CHANNEL_CONFIGURATION_DEFAULT,
							AudioFormat.ENCODING_PCM_16BIT, minBufferSize,
							AudioTrack.MODE_STREAM);

					if (track.getState() == AudioTrack.STATE_INITIALIZED) {
						Log.e("Audio data", "Buffer Size:" + minBufferSize
								+ " Rate:" + rate);

						// Breaking here leaves recorder and track holding the working pair for
						// this rate.
						break;
					}
					track.release();
				}
				recorder.release();
			} catch (Exception e) {
				Log.e("Audio data", "Rate " + rate + " failed: " + e);
			}
		}
		// track can be non-null yet released from a failed rate, so its state is checked too;
		// returning stops the equalizer being built on an unusable track.
		if (track == null || track.getState() != AudioTrack.STATE_INITIALIZED) {
			Toast.makeText(getApplicationContext(),
					"Cannot Initillize audio", Toast.LENGTH_LONG).show();
			finish();
			return;
		}
		// This must follow the probe loop because the equalizer attaches to the chosen track's
		// audio session.
		setupEqualizerFxAndUI();
		// initialize gesture detector
		detector = new GestureDetector(this, new MyGestureDetector());

		// Indexed by getQuadrant results 1 to 4, so index 0 is never set by the touch listener.
		quadrantTouched = new boolean[] { false, false, false, false, false };

		allowRotating = true;

		dialer = (ImageView) findViewById(R.id.imageView_ring);

		dialer.setOnTouchListener(new MyOnTouchListener());
		// We have to wait until the view has been measured to know the size so
		// we could
		// calculate the scale and center the bitmap
		dialer.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// method called more than once, but the values only
						// need to be initialized
						// one time
						if (dialerHeight == 0 || dialerWidth == 0) {
							dialerHeight = dialer.getHeight();
							dialerWidth = dialer.getWidth();

							// resize the bitmap to fit the new view
							Matrix resize = new Matrix();
							// Scales both axes by the smaller view side, so the image fits as a
							// square; a 300x400 view with a 600x600 image gives 0.5 and a 300x300
							// bitmap.
							resize.postScale(
									(float) Math.min(dialerWidth, dialerHeight)
											/ imageOriginal.getWidth(),
									(float) Math.min(dialerWidth, dialerHeight)
											/ imageOriginal.getHeight());
							imageScaled = Bitmap.createBitmap(imageOriginal, 0,
									0, imageOriginal.getWidth(),
									imageOriginal.getHeight(), resize, false);

							// translate the dialer according to the new center
							// and update the
							// matrix
							int screenCenterX = dialerWidth / 2
									- imageScaled.getWidth() / 2;
							// Offsets that centre the scaled image; for the 300x400 view and
							// 300x300 image this is (0, 50).
							int screenCenterY = dialerHeight / 2
									- imageScaled.getHeight() / 2;
							matrix.postTranslate(screenCenterX, screenCenterY);

							dialer.setImageBitmap(imageScaled);
							// rotateDialer posts rotations onto this same matrix, so they compose
							// after the centring translation.
							dialer.setImageMatrix(matrix);
						}

					}
				});

		// Find the adView
		adView = (AdView) findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

	}

	/**
	 * Attaches an equalizer to the track, reads each band's saved seek bar progress, labels every
	 * band with its centre frequency and level range, and ties each seek bar to its band level and
	 * saved value.
	 */
	private void setupEqualizerFxAndUI() {
		Log.v("hehe", "Equalizer");

		// Create the Equalizer object (an AudioEffect subclass) and attach it
		// to the audio track,
		// with a default priority (0).
		mEqualizer = new Equalizer(0, track.getAudioSessionId());
		mEqualizer.setEnabled(true);

		int bandLevel[] = new int[5];

		// The preferences and the editor are fetched before the loop so the listeners below can
		// use the stored editor.
		sharedPreferences = getSharedPreferences(MYPREFS, mode);
		editorSharedPreferences = sharedPreferences.edit();

		// Each band is saved under its own key. A band never saved reads as 0.
		if (sharedPreferences != null) {

			for (int i = 0; i < 5; i++) {

				bandLevel[i] = sharedPreferences.getInt("bandLevel" + i, 0);
				Log.d("Load band " + i, "" + bandLevel[i]);

			}

		}

		freqTextView[0] = ((TextView) findViewById(R.id.frequency0));
		freqTextView[1] = ((TextView) findViewById(R.id.frequency1));
		freqTextView[2] = ((TextView) findViewById(R.id.frequency2));
		freqTextView[3] = ((TextView) findViewById(R.id.frequency3));
		freqTextView[4] = ((TextView) findViewById(R.id.frequency4));

		minDbTextView[0] = ((TextView) findViewById(R.id.minDbTextView0));
		minDbTextView[1] = ((TextView) findViewById(R.id.minDbTextView1));
		minDbTextView[2] = ((TextView) findViewById(R.id.minDbTextView2));
		minDbTextView[3] = ((TextView) findViewById(R.id.minDbTextView3));
		minDbTextView[4] = ((TextView) findViewById(R.id.minDbTextView4));

		maxDbTextView[0] = ((TextView) findViewById(R.id.maxDbTextView0));
		maxDbTextView[1] = ((TextView) findViewById(R.id.maxDbTextView1));
		maxDbTextView[2] = ((TextView) findViewById(R.id.maxDbTextView2));
		maxDbTextView[3] = ((TextView) findViewById(R.id.maxDbTextView3));
		maxDbTextView[4] = ((TextView) findViewById(R.id.maxDbTextView4));

		bar[0] = ((SeekBar) findViewById(R.id.seekbar0));
		bar[1] = ((SeekBar) findViewById(R.id.seekbar1));
		bar[2] = ((SeekBar) findViewById(R.id.seekbar2));
		bar[3] = ((SeekBar) findViewById(R.id.seekbar3));
		bar[4] = ((SeekBar) findViewById(R.id.seekbar4));

		// set up EqualizerSeekBar
		final short minEQLevel = mEqualizer.getBandLevelRange()[0];
		final short maxEQLevel = mEqualizer.getBandLevelRange()[1];

		for (short band = 0; band < 5; band++) {
			final int freq = mEqualizer.getCenterFreq(band);

			// Centre frequencies come in milliHertz, so dividing by 1000 gives Hz: 60000 shows as
			// 60 Hz.
			freqTextView[band].setText((freq / 1000) + " Hz");
			minDbTextView[band].setText((minEQLevel / 100) + " dB");
			maxDbTextView[band].setText((maxEQLevel / 100) + " dB");
			// Progress runs 0..(max-min) and maps to level min+progress; with -1500..1500 the bar
			// goes to 3000 and progress 1500 sets 0 mB. A band never saved restores as progress 0,
			// which sets it to minEQLevel.
			bar[band].setMax(maxEQLevel - minEQLevel);
			Log.i("Band no " + band,
					mEqualizer.getBandLevel(band) + "");

			final short finalBand = band;
			bar[band]
					.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

						@Override
						public void onStopTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onStartTrackingTouch(SeekBar seekBar) {
						}

						@Override
						public void onProgressChanged(SeekBar seekBar,
								int progress, boolean fromUser) {
							mEqualizer.setBandLevel(finalBand,
									(short) (minEQLevel + progress));

							Log.i(" band " + finalBand,
									(short) (minEQLevel + progress) + "");

							// The saved value is the seek bar progress, which the load step
							// passes to setProgress.
							editorSharedPreferences.putInt("bandLevel"
									+ finalBand, progress);
							// commit writes synchronously, and it runs on every progress change,
							// including the restoring setProgress call.
							editorSharedPreferences.commit();

							Log.i("Saving band " + finalBand, "" + progress);

						}
					});
			// Set after the listener, so that the restored level reaches the equalizer too.
			bar[band].setProgress(bandLevel[band]);
		}
	}

	/**
	 * Loopback stops whenever the activity leaves the foreground; the button shows off, and the
	 * user must press it again to resume.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		closeAll();
		setOn = 0;
		onOff.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.powerbuttonoff));
	}

	/**
	 * Each release has its own try so one failure cannot skip the others; for example, mEqualizer
	 * is still null when onCreate returned early after audio setup failed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		closeAll();
		try {
			track.release();
		} catch (Exception e) {
			Log.e("Falied closed", "Some thing heppens wrong \n" + e);
		}
		try {
			recorder.release();
		} catch (Exception e) {
			Log.e("Falied closed", "Some thing heppens wrong \n" + e);
		}

		try {
			mEqualizer.release();
		} catch (Exception e) {
			Log.e("Falied closed", "Some thing heppens wrong \n" + e);
		}
		finish();
	}

	/**
	 * Sets the thread's stop flag before stopping the streams. Each step is guarded because audio
	 * is null before the first on press and stop throws on an object that is not initialised.
	 */
	void closeAll() {

		am.setMode(AudioManager.MODE_NORMAL);
		try {
			audio.close();
		} catch (Exception e) {
			Log.e("Falied closed", "Some thing heppens wrong \n" + e);
		}

		try {
			recorder.stop();
		} catch (Exception e) {
			Log.e("Falied closed", "Some thing heppens wrong \n" + e);

		}

		try {
			track.stop();
		} catch (Exception e) {
			Log.e("Falied closed", "Some thing heppens wrong \n" + e);
		}
		try {
			audio.stop();
		} catch (Exception e) {
			Log.e("Falied closed", "Some thing heppens wrong \n" + e);
		}
	}

	/**
	 * Back releases everything as onDestroy does and finishes, but still passes the key to the
	 * superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			am.setMode(AudioManager.MODE_NORMAL);

			closeAll();

			try {
				track.release();
			} catch (Exception e) {
				Log.e("Falied closed", "Some thing heppens wrong \n" + e);
			}
			try {
				recorder.release();
			} catch (Exception e) {
				Log.e("Falied closed", "Some thing heppens wrong \n" + e);
			}

			try {
				mEqualizer.release();
			} catch (Exception e) {
				Log.e("Falied closed", "Some thing heppens wrong \n" + e);
			}
			finish();
		}

		return super.onKeyDown(keyCode, event);
	}

	// rotate the main image
	private void rotateDialer(float degrees) {
		matrix.postRotate(degrees, dialerWidth / 2,
				dialerHeight / 2);
		dialer.setImageMatrix(matrix);
	}

	// @param x - x touch position
	// @param y - y touch position
	// @return angle
	private double getAngle(double xTouch, double yTouch) {
		double x = xTouch - (dialerWidth / 2d);
		double y = dialerHeight - yTouch - (dialerHeight / 2d);

		switch (getQuadrant(x, y)) {
		case 1:
			return Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 2:
			return 180 - Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;
		case 3:
			return 180 + (-1 * Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI);
		case 4:
			return 360 + Math.asin(y / Math.hypot(x, y)) * 180 / Math.PI;

		default:
			return 0;
		}
	}

	// @return The selected quadrant.
	private static int getQuadrant(double x, double y) {
		if (x >= 0) {
			return y >= 0 ? 1 : 4;
		} else {
			return y >= 0 ? 2 : 3;
		}
	}

	/**
	 * Combines both fling velocity components into one signed value, negating it for the listed
	 * start and end quadrant pairs. quadrantTouched[3] records whether the gesture passed through
	 * quadrant 3.
	 */
	private class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {

			int quadrant1 = getQuadrant(e1.getX() - (dialerWidth / 2),
					dialerHeight - e1.getY() - (dialerHeight / 2));
			int quadrant2 = getQuadrant(e2.getX() - (dialerWidth / 2),
					dialerHeight - e2.getY() - (dialerHeight / 2));

			float velocity = 0;

			if (quadrant1 == 2 && quadrant2 == 2
					&& Math.abs(velocityX) < Math.abs(velocityY))
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 3 && quadrant2 == 3)
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 1 && quadrant2 == 3)
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 4 && quadrant2 == 4
					&& Math.abs(velocityX) > Math.abs(velocityY))
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 2 && quadrant2 == 3)
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 3 && quadrant2 == 2)
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 3 && quadrant2 == 4)
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 4 && quadrant2 == 3)
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 2 && quadrant2 == 4
					&& quadrantTouched[3] == true)
				velocity = -1 * (velocityX + velocityY);
			else if (quadrant1 == 4 && quadrant2 == 2
					&& quadrantTouched[3] == true)
				velocity = -1 * (velocityX + velocityY);
			else
				velocity = velocityX + velocityY;

			// post a fling runnable so it is executed
			dialer.post(new FlingRunnable(velocity));
			// Returning true marks the fling as consumed.
			return true;
		}
	}

	// runnable for flinging the dialer
	private class FlingRunnable implements Runnable {
		private float velocity;

		public FlingRunnable(float velocity) {
			this.velocity = velocity;
		}

		@Override
		public void run() {
			if (Math.abs(velocity) > 5 && allowRotating) {
				rotateDialer(velocity / 75);
				velocity /= 1.0666F;

				// post this instance again
				dialer.post(this);
			}
		}
	}

	// a reference to the touch listener for rotating the dialer using fingers
	private class MyOnTouchListener implements View.OnTouchListener {
		private double startAngle;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// reset the touched quadrants
				for (int i = 0; i < quadrantTouched.length; i++)
					quadrantTouched[i] = false;

				allowRotating = false;
				startAngle = getAngle(event.getX(), event.getY());
				break;

			case MotionEvent.ACTION_MOVE:

				double currentAngle = getAngle(event.getX(), event.getY());
				Log.e("angle", (float) (startAngle - currentAngle) + "");
				// A clockwise drag lowers the angle, making the difference positive, so volume
				// goes up.
				volumeChange((float) (startAngle - currentAngle));
				rotateDialer((float) (startAngle - currentAngle));

				startAngle = currentAngle;
				break;

			case MotionEvent.ACTION_UP:
				allowRotating = true;
				break;
			}

			// set the touched quadrant to true
			quadrantTouched[getQuadrant(event.getX() - (dialerWidth / 2),
					dialerHeight - event.getY() - (dialerHeight / 2))] = true;

			// Forwarding every event lets the detector see full gestures for onFling; returning
			// true keeps move and up events arriving.
			detector.onTouchEvent(event);
			return true;
		}
	}

	/**
	 * Only the sign of f matters: each call moves amp one step, and 0 changes nothing. At 15 a
	 * positive call gives 16, clamped back to 15.
	 */
	public void volumeChange(float f) {
		if (f > 0) {
			amp += 1;
			if (amp >= 15) {
				amp = 15;
			}
			am.setStreamVolume(AudioManager.STREAM_MUSIC, amp,
					AudioManager.FLAG_PLAY_SOUND);
		} else if (f < 0) {
			amp -= 1;
			if (amp < 0) {
				amp = 0;
			}
			am.setStreamVolume(AudioManager.STREAM_MUSIC, amp,
					AudioManager.FLAG_PLAY_SOUND);
		}
	}


	/**
	 * Copies microphone samples straight into the track on its own thread, which its constructor
	 * starts.
	 */
	private class Audio extends Thread {

		/**
		 * stopped is written from the UI thread and read in run(), so the field is volatile.
		 */
		private volatile boolean stopped = false;

		private Audio() {
			Log.v("Just go", "Starting");
			start();
		}

		@Override
		public void run() {
			Log.i("Audio", "Running Audio Thread");
			Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
			// The loop cycles through 256 buffers of 160 shorts; ix starts at 1, so buffer 1 is
			// used first and index 0 comes after the wrap. Blocking reads and writes set the
			// loop's pace.
			int bufferLenght = 256;
			short[][] buffers = new short[bufferLenght][160];
			int ix = 1;

			try {
				recorder.startRecording();
				track.play();
				Log.v("Map", "Audio receving start");

				while (!stopped) {
					short[] buffer = buffers[ix++ % buffers.length];
					recorder.read(buffer, 0, buffer.length);
					track.write(buffer, 0, buffer.length);

				}
			} catch (Throwable e) {
				// This runs on the audio thread, so the toast is shown on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						Toast.makeText(
								getApplicationContext(),
								"All features of this application may not function properly on this device",
								Toast.LENGTH_LONG).show();
					}
				});
				Log.w("Audio", "Error reading voice audio", e);
			}

		}

		/**
		 * Only sets the flag; the loop exits once its current read and write return.
		 */
		private void close() {
			stopped = true;
		}
	}

	/**
	 * Assigned in onCreate, and null if the Launcher constructor threw.
	 */
	Launcher viber;

	/**
	 * Loads another ad every time the activity becomes visible, including right after the load at
	 * the end of onCreate.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		adView = (AdView) findViewById(R.id.adView);

		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());

	}
}
