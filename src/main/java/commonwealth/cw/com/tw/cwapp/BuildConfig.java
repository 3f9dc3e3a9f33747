/*
 * Stands for the class the Android build generates (there is no such generator in this Maven build).
 * A non-production flavor, so CwAppApi starts on its dev hosts; the version MainActivity checks against.
 */
package commonwealth.cw.com.tw.cwapp;

public final class BuildConfig {
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "dev";
  public static final String VERSION_NAME = "5.14.4";
}
