/*
 * Reports the Kotlin standard library's current version as text, or null without it.
 */
package app.versioning;

public abstract class VersionProvider {

  public static String getVersion() {
    // クラスが存在しない環境ではnullを返す
    try {
      return kotlin.KotlinVersion.CURRENT.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
