package app.versioning;

import b4.a_2;

public abstract class VersionProvider {

  public static String getVersion() {
    // クラスが存在しない環境ではnullを返す
    try {
      // Only NoClassDefFoundError is caught; other errors from this call propagate.
      return a_2.f.toString();
    } catch (NoClassDefFoundError e) {
      return null;
    }
  }
}
