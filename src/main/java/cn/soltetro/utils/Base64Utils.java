/*
 * Converts between bytes and Base64 text in the standard alphabet: encode turns each three-byte
 * group into four characters with '=' padding, and decode maps characters through DECODE_TABLE,
 * skipping any outside it.
 */
package cn.soltetro.utils;

public class Base64Utils {

	/**
	 * Encodes a byte array in 64 characters
	 * 
	 * @param bytes
	 *            the bytes to encode
	 * @return an array of chars encoding the text
	 */
	public static char[] encode(byte[] bytes) {
		// Size is the group count rounded up, times four: 4 bytes give (4+2)/3*4 = 8 characters.
		char[] result = new char[((bytes.length + 2) / 3) * 4];
		int curPos = 0;
		int resultCount = 0;
		while (curPos < bytes.length) {
			boolean second;
			boolean third;
			int value = (bytes[curPos++] & 0xFF) << 8;
			if (curPos < bytes.length) {
				value |= bytes[curPos] & 0xFF;
				second = true;
			} else {
				second = false;
			}
			value <<= 8;
			if (curPos + 1 < bytes.length) {
				value |= bytes[curPos + 1] & 0xFF;
				third = true;
			} else {
				third = false;
			}

			// Index 64 is '=' and marks a missing byte; a lone byte 0x4D fills only the top of the
			// 24 bits and encodes as "TQ==".
			result[resultCount + 3] = BASE64_CHARS[third ? value & 0x3F : 64];
			value >>= 6;
			result[resultCount + 2] = BASE64_CHARS[second ? value & 0x3F : 64];
			value >>= 6;
			result[resultCount + 1] = BASE64_CHARS[value & 0x3F];
			value >>= 6;
			result[resultCount + 0] = BASE64_CHARS[value & 0x3F];

			resultCount += 4;
			// curPos already moved past the first byte, so 2 more reaches the next group.
			curPos += 2;
		}

		return result;
	}

	private static char[] BASE64_CHARS = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/="
			.toCharArray();

	/**
	 * Decodes a base64 string
	 * 
	 * @param string
	 *            the string to decode
	 * @return the bytes represented by the string
	 */
	public static byte[] decode(char[] string) {
		// 只计Base64字符：换行等字符和'='不占长度
		int length = 0;
		for (char c : string) {
			// A char is looked up by its low byte only.
			if (DECODE_TABLE[c & 0xFF] >= 0) {
				length++;
			}
		}
		// Leftover bits under 8 are dropped: "TQ==" has 2 counted characters, 12 bits, 1 byte.
		length = length * 6 / 8;
		byte[] result = new byte[length];
		int bitsCollected = 0;
		int resultCount = 0;
		int collectedBits = 0;
		for (int i = 0; i < string.length; ++i) {
			byte b = DECODE_TABLE[string[i] & 0xFF];
			if (b >= 0) {
				bitsCollected += 6;
				collectedBits = (collectedBits << 6) | b;
				if (bitsCollected >= 8) {
					bitsCollected -= 8;
					// Only the 8 bits above the unconsumed remainder are read, so bits shifted off
					// the top of the int do not matter.
					byte aByte = (byte) ((collectedBits >> bitsCollected) & 0xFF);
					result[resultCount++] = aByte;
				}
			}
		}

		if (resultCount != result.length) {
			throw new Error("miscalculated data length!");
		}

		return result;
	}

	/** 字符到6位值的映射表，非Base64字符为-1 */
	private static byte[] DECODE_TABLE = new byte[256];
	static {
		for (int i = 0; i < 256; i++)
			DECODE_TABLE[i] = -1;
		for (int i = 'A'; i <= 'Z'; i++)
			DECODE_TABLE[i] = (byte) (i - 'A');
		for (int i = 'a'; i <= 'z'; i++)
			DECODE_TABLE[i] = (byte) (i - 'a' + 26);
		for (int i = '0'; i <= '9'; i++)
			DECODE_TABLE[i] = (byte) (i - '0' + 52);
		DECODE_TABLE['+'] = 62;
		DECODE_TABLE['/'] = 63;
	}
}
