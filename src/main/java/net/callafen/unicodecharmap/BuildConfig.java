package net.callafen.unicodecharmap;

/**
 * Automatic definitions of build variables
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "net.callafen.unicodecharmap.full";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "full";
	public static final int VERSION_CODE = 20230617;
	public static final String VERSION_NAME = "2023.06.17-full";
}
