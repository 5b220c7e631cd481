package net.elmetra.westtravel.uc;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
