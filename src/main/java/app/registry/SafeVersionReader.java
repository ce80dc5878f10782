/*
 * Returns the Kotlin runtime version as text, or null when the Kotlin classes cannot be loaded.
 */
package app.registry;

public abstract class SafeVersionReader {

  public static String versionName() {
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
