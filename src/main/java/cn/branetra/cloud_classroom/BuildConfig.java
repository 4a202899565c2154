package cn.branetra.cloud_classroom;

/**
 * 自动生成的文件。请勿修改！
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.eldatia.shgzz.app";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 3101;
  public static final String VERSION_NAME = "3.1.0.1";
}
