/*
 * Drives MainActivity under Robolectric and checks its layout choice, its audio setup, the volume
 * dial, the power button, the back key and the ad banner. Capture runs on the activity's audio
 * thread, so tests poll its recorder or join that thread. They advance or drain the main looper so
 * that vibrations end and queued toasts show. ShadowPickyMicrophone limits the sample rates the
 * microphone accepts, and touch turns an angle into a point on the dial.
 */
package org.galvalio.viberantmicrophonepro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Looper;
import android.os.Vibrator;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * Band label views, indexed by band number 0..4.
	 */
	private static final int[] FREQUENCY_IDS = { R.id.frequency0, R.id.frequency1,
			R.id.frequency2, R.id.frequency3, R.id.frequency4 };

	@Test
	@Config(shadows = ShadowPickyMicrophone.class)
	public void startPicksTheLayoutByWidthRoutesToTheEarpieceAndLabelsTheBands() {
		// the dial's size in dp tells the layouts apart: activity_main, screen_normal, screen_small
		int[][] widthAndDial = { { 480, 200 }, { 380, 150 }, { 379, 100 } };
		for (int[] pair : widthAndDial) {
			// 480 and 380 dp pick different layouts while 379 dp falls to the smallest, so 380 dp
			// is the boundary; create() alone inflates the layout.
			RuntimeEnvironment.setQualifiers("w" + pair[0] + "dp-h800dp");
			MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
			assertEquals("width " + pair[0], pair[1],
					activity.findViewById(R.id.imageView_ring).getLayoutParams().height);
		}

		MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
		assertFalse(am.isSpeakerphoneOn());
		// The music volume starts at 7, which is why one clockwise step in the dial test reads 8.
		assertEquals(7, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		// Labels are the centre frequencies in milliHertz divided by 1000: 60000 mHz shows as 60
		// Hz.
		String[] labels = { "60 Hz", "230 Hz", "910 Hz", "3600 Hz", "14000 Hz" };
		for (int band = 0; band < 5; band++)
			assertEquals(labels[band],
					((TextView) activity.findViewById(FREQUENCY_IDS[band])).getText().toString());

		// a rate the microphone refuses is skipped; with none left, the start ends with a warning
		ShadowPickyMicrophone.highestRate = 22050;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertFalse(activity.isFinishing());
		// Every rate above 22050 gets ERROR_BAD_VALUE, so the recorder ends up on 22050 and the
		// track still initializes.
		assertEquals(22050, activity.recorder.getSampleRate());
		assertEquals(AudioTrack.STATE_INITIALIZED, activity.track.getState());
		ShadowPickyMicrophone.highestRate = 0;
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// At 0 every rate is refused, so the start gives up and finishes.
		assertTrue(activity.isFinishing());
		assertEquals("Cannot Initillize audio", ShadowToast.getTextOfLatestToast());
	}

	// a microphone that takes no rate above highestRate: for those its minimum buffer is an error
	@Implements(AudioRecord.class)
	public static class ShadowPickyMicrophone {
		/**
		 * Static so that a test can set it before building an activity.
		 */
		static int highestRate = 44100;

		@Implementation
		protected static int native_get_min_buff_size(int rate, int channels, int format) {
			// A positive size marks the rate as accepted; ERROR_BAD_VALUE marks it as refused.
			return rate > highestRate ? AudioRecord.ERROR_BAD_VALUE : 4096;
		}
	}

	@Test
	public void turningTheDialStepsTheVolumeAndStopsAtFifteenAndZero() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		ImageView dial = (ImageView) activity.findViewById(R.id.imageView_ring);
		Matrix before = new Matrix(dial.getImageMatrix());

		// clockwise: the angle, counted counter-clockwise from 3 o'clock, falls
		touch(dial, MotionEvent.ACTION_DOWN, 170);
		touch(dial, MotionEvent.ACTION_MOVE, 160);
		// One 10° clockwise step from 170° raises the volume from 7 to 8 and rotates the dial's
		// image matrix.
		assertEquals(8, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertNotEquals(before, dial.getImageMatrix());
		for (int angle = 150; angle >= 10; angle -= 10)
			touch(dial, MotionEvent.ACTION_MOVE, angle);
		// The fifteen moves from 150° down to 10° would pass 15, so the volume stops there.
		assertEquals(15, am.getStreamVolume(AudioManager.STREAM_MUSIC));

		touch(dial, MotionEvent.ACTION_MOVE, 20);
		// Turning 10° counter-clockwise lowers it one step, to 14.
		assertEquals(14, am.getStreamVolume(AudioManager.STREAM_MUSIC));
		for (int angle = 30; angle <= 170; angle += 10)
			touch(dial, MotionEvent.ACTION_MOVE, angle);
		// Fifteen more counter-clockwise steps would go below zero, so it stops at 0.
		assertEquals(0, am.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	private static void touch(View dial, int action, double degrees) {
		// The point lies a third of the width from the centre, and y is subtracted because screen
		// y grows downward: on a 300 px square dial, 90° gives (150, 50).
		double radius = dial.getWidth() / 3d;
		float x = (float) (dial.getWidth() / 2d + radius * Math.cos(Math.toRadians(degrees)));
		float y = (float) (dial.getHeight() / 2d - radius * Math.sin(Math.toRadians(degrees)));
		dial.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	@Test
	public void thePowerButtonStartsAndStopsCapture() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		AudioManager am = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
		Button power = (Button) activity.findViewById(R.id.off_on);
		Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

		power.performClick();
		assertEquals(R.drawable.powerbuttonon,
				shadowOf(power.getBackground()).getCreatedFromResId());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertNull(ShadowToast.getLatestToast());
		// Capture starts on another thread, so the recorder state is polled for up to 5 s.
		long end = System.currentTimeMillis() + 5000;
		while (activity.recorder.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING
				&& System.currentTimeMillis() < end)
			Thread.sleep(10);
		assertEquals(AudioRecord.RECORDSTATE_RECORDING, activity.recorder.getRecordingState());
		assertEquals(AudioTrack.PLAYSTATE_PLAYING, activity.track.getPlayState());

		// Moving the main looper's clock on a second ends the first click's vibration, so the next
		// check sees a new one.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertFalse(shadowOf(vibrator).isVibrating());
		power.performClick();
		assertEquals(R.drawable.powerbuttonoff,
				shadowOf(power.getBackground()).getCreatedFromResId());
		assertTrue(shadowOf(vibrator).isVibrating());
		assertEquals("Microphone OFF..", ShadowToast.getTextOfLatestToast());
		assertCaptureEnds(activity);
		assertEquals(AudioRecord.RECORDSTATE_STOPPED, activity.recorder.getRecordingState());
		assertEquals(AudioTrack.PLAYSTATE_STOPPED, activity.track.getPlayState());
		assertEquals(AudioManager.MODE_NORMAL, am.getMode());

		// on again: back in call mode, and capture that fails warns on the screen
		ShadowAudioTrack.enableIllegalStateOnPlay(true);
		power.performClick();
		assertEquals(AudioManager.MODE_IN_CALL, am.getMode());
		assertCaptureEnds(activity);
		// The warning shows only after the main looper runs what was queued for it.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("All features of this application may not function properly on this device",
				ShadowToast.getTextOfLatestToast());
	}

	private static void assertCaptureEnds(MainActivity activity) throws InterruptedException {
		// The thread is read once and joined for up to 5 s; if it is still alive after that, the
		// test fails.
		Thread audio = activity.audio;
		audio.join(5000);
		assertFalse(audio.isAlive());
	}

	@Test
	public void theBackKeyReleasesAudioAndFinishes() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.off_on).performClick();

		activity.onKeyDown(KeyEvent.KEYCODE_BACK,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertCaptureEnds(activity);
		// After the back key the recorder and track report uninitialized, and the equalizer throws
		// on use.
		assertEquals(AudioRecord.STATE_UNINITIALIZED, activity.recorder.getState());
		assertEquals(AudioTrack.STATE_UNINITIALIZED, activity.track.getState());
		assertThrows(IllegalStateException.class, () -> activity.mEqualizer.getEnabled());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theAdBannerIsAskedToLoadOnCreateAndOnStart() {
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class)
				.create();
		AdView adView = (AdView) controller.get().findViewById(R.id.adView);
		// This AdView only counts loadAd calls: one from create, then a second from start.
		assertEquals(1, adView.getLoadCount());
		controller.start();
		assertEquals(2, adView.getLoadCount());
	}
}
