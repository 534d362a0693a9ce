// Stand-in for the phone's equalizer effect under Robolectric, whose own shadow answers a level range
// of 0..0, centre frequencies of 0 and no level for a band never set. This one answers what nobody
// has set as a five-band phone equalizer would; levels that the app sets are kept by the shadow it
// extends. Registered in src/test/resources/robolectric.properties.
package org.galvalio.viberantmicrophonepro;

import android.media.audiofx.Equalizer;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Optional;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEqualizer;

@Implements(Equalizer.class)
public class ShadowPhoneEqualizer extends ShadowEqualizer {

	// Equalizer's parameter ids
	static final int PARAM_LEVEL_RANGE = 1;
	private static final int PARAM_BAND_LEVEL = 2;
	private static final int PARAM_CENTER_FREQ = 3;

	// in milliHertz
	private static final int[] CENTER_FREQS = { 60000, 230000, 910000, 3600000, 14000000 };

	@Override
	protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer parameter) {
		ByteBuffer param = parameter.duplicate().order(ByteOrder.nativeOrder());
		switch (param.getInt(0)) {
		case PARAM_LEVEL_RANGE:
			return Optional.of(value(4).putShort(0, (short) -1500).putShort(2, (short) 1500));
		case PARAM_BAND_LEVEL:
			return Optional.of(value(2).putShort(0, (short) 0));
		case PARAM_CENTER_FREQ:
			return Optional.of(value(4).putInt(0, CENTER_FREQS[param.getInt(4)]));
		default:
			return super.getDefaultParameter(parameter);
		}
	}

	static ByteBuffer value(int size) {
		return ByteBuffer.allocate(size).order(ByteOrder.nativeOrder());
	}
}
