package org.galvalio.viberantmicrophonepro;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EqualizerTest {

	@Test
	public void aBandShowsItsRangeAndAMoveSetsAndSavesItsLevel() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("-15 dB", ((TextView) activity.findViewById(R.id.minDbTextView0)).getText()
				.toString());
		assertEquals("15 dB", ((TextView) activity.findViewById(R.id.maxDbTextView0)).getText()
				.toString());
		SeekBar bar = (SeekBar) activity.findViewById(R.id.seekbar0);
		assertEquals(3000, bar.getMax());

		bar.setProgress(2500);
		assertEquals(1000, activity.mEqualizer.getBandLevel((short) 0));
		assertEquals(2500, activity.getSharedPreferences(activity.MYPREFS, Context.MODE_PRIVATE)
				.getInt("bandLevel0", -1));
	}

	@Test
	public void aRestartBringsBackABandSavedAloneAndAppliesItsLevel() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		((SeekBar) first.findViewById(R.id.seekbar0)).setProgress(2500);

		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2500, ((SeekBar) second.findViewById(R.id.seekbar0)).getProgress());
		assertEquals(1000, second.mEqualizer.getBandLevel((short) 0));
	}
}
