/*
 * Makes random keys by hashing 32 bytes from a SecureRandom with MD5, which gives 32 lowercase hex
 * digits.
 */
package quadavia.core.string.helpers;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.HexFormat;

public class SimpleMD5 {

	private static final SecureRandom random = new SecureRandom();

	/**
	 * MD5 of random bytes as 32 hex digits.
	 */
	public static String random() {
		byte[] seed = new byte[32];
		random.nextBytes(seed);
		try {
			return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(seed));
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5, so this is not expected to happen.
			throw new IllegalStateException(e);
		}
	}
}
