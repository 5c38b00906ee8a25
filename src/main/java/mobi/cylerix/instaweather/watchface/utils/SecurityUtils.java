/*
 * Hashes a string with SHA-1 and returns the digest as uppercase hex, or null if SHA-1 is
 * unavailable.
 */
package mobi.cylerix.instaweather.watchface.utils;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class SecurityUtils
{
	public static String SHA1(String text)
	{
		String digestString = null;
		MessageDigest messageDigest = null;
		byte [] digest = null;

		try
		{
			messageDigest = MessageDigest.getInstance("SHA-1");
		}
		catch(NoSuchAlgorithmException e)
		{
			return digestString;
		}

		messageDigest.reset();

		digest = messageDigest.digest(text.getBytes());
		// Width is digest.length * 2, so 40 for SHA-1's 20 bytes, and zero padding keeps leading
		// zero bytes that BigInteger would drop.
		digestString = String.format("%0" + (digest.length * 2) + "X",new BigInteger(1,digest));

		return digestString;
	}
}
