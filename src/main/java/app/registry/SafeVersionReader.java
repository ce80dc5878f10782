package app.registry;

public abstract class SafeVersionReader {

  public static String versionName() {
    try {
      return d4.d_2.s.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
