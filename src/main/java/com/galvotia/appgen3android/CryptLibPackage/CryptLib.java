/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, and builds hex strings
 * from a SHA-256 digest or from random bytes. The public encrypt and decrypt both go through
 * encryptDecrypt, which copies the key and IV strings into the fixed buffers _key and _iv and
 * reinitializes the single Cipher _cx, so every call overwrites these fields. Ciphertext travels
 * as Base64 without line breaks. On decryption, getOutputText turns block-size and padding
 * failures into null, and encryptDecrypt rethrows that as BadPaddingException.
 */
package com.galvotia.appgen3android.CryptLibPackage;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptLib {

	/**
	 * ISO-8859-1 maps each character from U+0000 to U+00FF to exactly one byte, so string length
	 * equals byte length; characters outside that range are replaced on getBytes.
	 */
	private static final String encodeKey = "ISO-8859-1";

	Cipher _cx;
	byte[] _key;
	byte[] _iv;

	private enum EncryptMode {
		ENCRYPT, 
		DECRYPT
	};

	private static final String TAG = "CryptLib";

	public CryptLib() throws NoSuchAlgorithmException, NoSuchPaddingException {
		_cx = Cipher.getInstance("AES/CBC/PKCS5Padding");
		// Key bytes past the copied length are zeros on every call,
		// so AES always runs with a 256-bit key.
		_key = new byte[32]; // 256 bit key space
		_iv = new byte[16]; // 128 bit IV
	}

	/**
	 * Hashes the ISO-8859-1 bytes of text and returns the lowercase hex digest cut to length
	 * characters. The digest is always 64 hex characters, so a length of 70 or 64 returns all of
	 * it, and 16 returns the first 16 characters (8 bytes).
	 */
	public static String SHA256(String text, int length)
			throws UnsupportedEncodingException, NoSuchAlgorithmException {

		String resultString;
		MessageDigest md = MessageDigest.getInstance("SHA-256");

		md.update(text.getBytes(encodeKey));
		byte[] digest = md.digest();

		StringBuffer result = new StringBuffer();

		for (byte b : digest) {
			// %02x prints a negative byte as its unsigned value, so -1 becomes "ff" and every byte
			// adds exactly two characters.
			result.append(String.format("%02x", b)); // convert to hex
		}

		if (length > result.toString().length()) {
			resultString = result.toString();
		} else {
			resultString = result.toString().substring(0, length);
		}

		return resultString;

	}

	private String encryptDecrypt(String inputText, String encryptionKey,
			EncryptMode mode, String initVector)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {

		// A key longer than 32 bytes is cut to its first 32. A key of "abc" fills bytes 0 to 2 and
		// leaves 29 zero bytes.
		int len = encryptionKey.getBytes(encodeKey).length; // length of the
															// key how many
															// bytes
		if (len > _key.length) {
			len = _key.length;
		}

		int ivlen = initVector.getBytes(encodeKey).length;

		if (ivlen > _iv.length) {
			ivlen = _iv.length;
		}

		// The buffers are reused, so without this reset a shorter key or IV would keep trailing
		// bytes from the previous call.
		Arrays.fill(_key, (byte) 0);
		Arrays.fill(_iv, (byte) 0);
		System.arraycopy(encryptionKey.getBytes(encodeKey), 0, _key, 0, len);
		System.arraycopy(initVector.getBytes(encodeKey), 0, _iv, 0, ivlen);

		SecretKeySpec keySpec = new SecretKeySpec(_key, "AES");
		// The IV is decoded and re-encoded as UTF-8, which keeps all 16 bytes only when each is
		// below 0x80. That holds for hex text and zero padding; any other byte changes the length,
		// and init rejects the resulting spec.
		String iv = new String(_iv, "UTF-8");
		IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes("UTF-8"));

		if (mode.equals(EncryptMode.ENCRYPT)) {
			// Encrypt
			_cx.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
			byte[] results = _cx.doFinal(inputText.getBytes(encodeKey));
			// NO_WRAP leaves out line breaks, so the result fits on one line.
			return Base64.encodeToString(results, Base64.NO_WRAP);
		} else if (mode.equals(EncryptMode.DECRYPT)) {
			// Decrypt
			_cx.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
			byte[] decodedValue = getOutputText(_cx, inputText);
			if (decodedValue == null) {
				throw new BadPaddingException("Decryption failed");
			}
			// Decodes with ISO-8859-1, the same charset encrypt used, so each byte maps back to
			// the original character.
			return new String(decodedValue, 0, decodedValue.length, encodeKey);
		} else {

			return "";

		}
	}

	/**
	 * Hex-encodes 16 random bytes into 32 characters and returns at most length of them. A length
	 * of 16 gives 16 ASCII characters, which fill the 16-byte IV exactly.
	 */
	public static String generateRandomIV(int length) {

		String res = "";
		SecureRandom ranGen = new SecureRandom();
		byte[] ivBytes = new byte[16];
		ranGen.nextBytes(ivBytes);
		StringBuffer result = new StringBuffer();
		for (byte b : ivBytes) {
			result.append(String.format("%02x", b)); // convert to hex
		}
		if (length > result.toString().length()) {
			res = result.toString().substring(0, result.toString().length());
		} else {
			res = result.toString().substring(0, length);
		}

		return res;

	}

	private byte[] getOutputText(Cipher cipher, String inputText) {
		try {

			// Only the two exceptions below become null; any other failure from decoding or
			// doFinal propagates.
			byte[] input = Base64.decode(inputText.getBytes(), Base64.NO_WRAP);

			return cipher.doFinal(input);
		} catch (IllegalBlockSizeException | BadPaddingException e) {
			return null;

		}
	}

	/**
	 * Succeeds only with the same key and IV strings that were used to encrypt message.
	 */
	public String decrypt(String message, String encryptionKey, String iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		return encryptDecrypt(message, encryptionKey, EncryptMode.DECRYPT, iv);
	}

	public String encrypt(String plainText, String encryptionKey, String iv)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			BadPaddingException, IllegalBlockSizeException {
		return encryptDecrypt(plainText, encryptionKey, EncryptMode.ENCRYPT, iv);
	}

}
