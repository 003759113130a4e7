/*
 * Hashes text with SHA-256 and renders the digest as lowercase hex: sha256Hex encodes the text
 * with the platform default charset, digests it, then hands the 32 bytes to toHex.
 */
package com.g8n8.pregnancytracker;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
  public static String toHex(byte[] bytes) {
    StringBuffer hashString = new StringBuffer();
    for (int i = 0; i < bytes.length; i++) {
      // Adding 0x100 keeps a leading zero: byte 0x0A becomes 0x10A, "10a", trimmed to "0a".
      String hex = Integer.toString((bytes[i] & 0xFF) + 0x100, 16).substring(1);
      hashString.append(hex);
    }

    return hashString.toString();
  }

  public static String sha256Hex(String plaintext) throws NoSuchAlgorithmException {
    MessageDigest messageDigest;
    messageDigest = MessageDigest.getInstance("SHA-256");

    messageDigest.update(plaintext.getBytes());
    byte[] digest = messageDigest.digest();
    return toHex(digest);
  }
}
