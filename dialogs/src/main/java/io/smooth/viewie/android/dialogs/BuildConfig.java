package io.smooth.viewie.android.dialogs;

/**
 * Automatic class for this class' library package.
 */
public final class BuildConfig {

  /**
   * Library package name.
   */
  public static final String LIBRARY_PACKAGE_NAME = "io.smooth.viewie.android.dialogs";

  /**
   * Debug.
   */
  public static final boolean DEBUG = false;

  /**
   * Build type.
   */
  public static final String BUILD_TYPE = "release";

}
