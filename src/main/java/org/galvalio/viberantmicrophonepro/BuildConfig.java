package org.galvalio.viberantmicrophonepro;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
