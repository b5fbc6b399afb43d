/*
 * Computes an MD5 digest and renders it as lower-case hex; md5 returns null when any exception is
 * raised while digesting.
 */
package story.presenter;

import java.security.MessageDigest;

public class Md5Utils {
  public static String md5(byte[] bytes) {
    try {
      MessageDigest digest = MessageDigest.getInstance("MD5");
      digest.update(bytes);
      String hex = toHex(digest.digest());
      return hex;
    } catch (java.lang.Exception e) {
      return null;
    }
  }

  // Lower-case hex, two digits per byte.
  public static String toHex(byte[] bytes) {
    StringBuffer sb = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      // Adding 256 turns a negative byte into its unsigned value: -1 becomes 255, written ff, and
      // 5 is padded to 05.
      int value = bytes[i];
      if (value < 0)
        value += 256;
      if (value < 16)
        sb.append("0");
      sb.append(Integer.toHexString(value));
    }
    return sb.toString();
  }
}
