/*
 * Checks how a band's seek bar maps onto the equalizer's millibel range. The bar's labels and
 * length come from the range, and its progress minus the range's low end becomes the band level.
 * The raw progress is saved under bandLevel<band> and restored by a later activity. A narrower
 * range in the second test shows that the offset follows the range.
 */
package org.galvalio.viberantmicrophonepro;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.widget.SeekBar;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;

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
		// The range -1500..1500 mB spans 3000 steps, one per millibel.
		assertEquals(3000, bar.getMax());

		bar.setProgress(2500);
		// 2500 − 1500 = 1000 mB: the progress is shifted by the range's low end.
		assertEquals(1000, activity.mEqualizer.getBandLevel((short) 0));
		// The progress, not the level, is stored; -1 would mean nothing was saved.
		assertEquals(2500, activity.getSharedPreferences(activity.MYPREFS, Context.MODE_PRIVATE)
				.getInt("bandLevel0", -1));
	}

	@Test
	@Config(shadows = ShadowNarrowEqualizer.class)
	public void aRestartBringsBackABandSavedAloneAndAppliesItsLevel() {
		MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
		((SeekBar) first.findViewById(R.id.seekbar0)).setProgress(2000);

		// A new activity reads the saved progress 2000 and, with a low end of -1200, sets 2000 −
		// 1200 = 800 mB.
		MainActivity second = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(2000, ((SeekBar) second.findViewById(R.id.seekbar0)).getProgress());
		assertEquals(800, second.mEqualizer.getBandLevel((short) 0));
	}

	// an equalizer whose levels run -1200..1200 mB
	@Implements(Equalizer.class)
	public static class ShadowNarrowEqualizer extends ShadowPhoneEqualizer {
		@Override
		protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
			// Reads the parameter id from a native-order duplicate, so the caller's buffer keeps
			// its position and order; every other query gets the five-band answers.
			if (parameter.duplicate().order(ByteOrder.nativeOrder()).getInt(0) != PARAM_LEVEL_RANGE)
				return super.getDefaultParameter(parameter);
			return Optional.of(value(4).putShort(0, (short) -1200).putShort(2, (short) 1200));
		}
	}
}
