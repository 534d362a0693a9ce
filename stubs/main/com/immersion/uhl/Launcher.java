// Small replacement for the haptics library, which no registry here serves: each effect plays as
// a short vibration on the phone's Vibrator service.
package com.immersion.uhl;

import android.content.Context;
import android.os.Vibrator;

public class Launcher {

	private final Vibrator vibrator;

	public Launcher(Context context) {
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	// a higher effect number plays a longer vibration: 70 ms for effect 6
	public void play(int effect) {
		vibrator.vibrate(10L * (effect + 1));
	}
}
