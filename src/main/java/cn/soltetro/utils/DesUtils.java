/*
 * Encrypts text with DES under a key taken from the caller's string and wraps the result in
 * Android Base64. Decryption Base64-decodes through Base64Utils.decode, whose skipping of
 * non-alphabet characters absorbs the line breaks that Base64.DEFAULT output contains, then runs
 * the DES decrypt helper. Both directions build a fresh key and Cipher on every call through the
 * byte-level helpers, so no state is kept between calls.
 */
package cn.soltetro.utils;

import android.util.Base64;

import java.io.IOException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

public class DesUtils {
	
	private static final String ALGORITHM = "DES";
	
	protected static final String DES_KEY = "";
	
	/** 
	 * 测试des
	 * @param args
	 * @throws Exception
	 */
	public static void selfTest(String args[]) throws Exception {
        String s = decryptDes("", "");
        System.err.println("" + s);

        s = decryptDes("", "");
        System.err.println("" + s);

        s = decryptDes("", "");
        System.err.println("" + s);
    }
	
	/**
	 * 加密
	 * @param strMing	需要加密的字符串
	 * @param strKey	加密key
	 * @return
	 * @throws Exception
	 */
	public static String encryptDes(String strMing, String strKey) throws Exception
    {
        byte[] byteMi = null;
        byte[] byteMing = null;
        String strMi = "";
        // getBytes without a charset uses the platform default, and new String in decryptDes
        // relies on the same default.
        byteMing = strMing.getBytes();
        byteMi = encryptBytes(byteMing, strKey.getBytes());
        strMi = Base64.encodeToString(byteMi,
                Base64.DEFAULT);//将加密后的密文转换为Base64编码
        byteMing = null;
        byteMi = null;
        return strMi;
    }

	/**
	 * 解密
	 * @param encryptText	加密的字符串
	 * @param decryptKey	解密key
	 * @return
	 * @throws IOException
	 * @throws Exception
	 */
    public static String decryptDes(String encryptText, String decryptKey)
            throws IOException, Exception {
        byte[] temBuf = null;
        // A null input returns null instead of throwing.
        if (encryptText == null) {
            return null;
        }
        temBuf = Base64Utils.decode(encryptText.toCharArray());//将加密后的Base64编码密文转换为实际密文
        byte[] b = decryptBytes(temBuf, "".getBytes());
        return new String(b);
    }
	
    /**
     * DESKeySpec reads the first 8 key bytes and rejects a shorter key with InvalidKeyException;
     * the bare "DES" name leaves mode and padding to the provider's default.
     */
    private static byte[] encryptBytes(byte[] src, byte[] key) throws Exception {
        SecureRandom sr = new SecureRandom();
        //DESKeySpec对象
        DESKeySpec dks = new DESKeySpec(key);
        //创建一个密匙工厂，然后用它把DESKeySpec对象转换成一个SecretKey对象
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.ENCRYPT_MODE, securekey, sr);
        return cipher.doFinal(src);
    }
    
    /**
     * Mirrors encryptBytes in DECRYPT_MODE; a key or padding mismatch surfaces as an exception
     * from doFinal.
     */
    private static byte[] decryptBytes(byte[] src, byte[] key)
            throws Exception
    {
        SecureRandom sr = new SecureRandom();
        DESKeySpec dks = new DESKeySpec(key);
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(ALGORITHM);
        SecretKey securekey = keyFactory.generateSecret(dks);
        Cipher cipher = Cipher.getInstance(ALGORITHM);
        cipher.init(Cipher.DECRYPT_MODE, securekey, sr);
        return cipher.doFinal(src);
    }
	
}
