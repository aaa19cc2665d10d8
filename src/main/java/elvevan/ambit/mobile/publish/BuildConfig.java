package elvevan.ambit.mobile.publish;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "elvevan.ambit.mobile.publish";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "6.2.6";
  public static final int VERSION_CODE = 21;
}
