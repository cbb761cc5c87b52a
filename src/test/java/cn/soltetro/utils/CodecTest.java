/*
 * Checks Base64Utils against Android's Base64 and checks DesUtils against the JDK's DES cipher.
 */
package cn.soltetro.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecTest {

    @Test
    public void base64RoundTripsEveryPadding() {
        // Lengths 0 to 4 cover every padding case: 1 byte gives two = signs, 2 bytes give one, 3
        // bytes give none, and 4 bytes start a new padded group. NO_WRAP keeps line breaks out of
        // the reference text.
        for (String s : new String[] {"", "a", "ab", "abc", "abcd"}) {
            char[] enc = Base64Utils.encode(s.getBytes());
            assertEquals(Base64.encodeToString(s.getBytes(), Base64.NO_WRAP), new String(enc));
            assertArrayEquals(s.getBytes(), Base64Utils.decode(enc));
        }
    }

    @Test
    public void desEncryptsWithTheGivenKey() throws Exception {
        // encryptDes must return Base64 text, so the result is decoded and then decrypted with the
        // same 8-byte key, using the default mode and padding of the provider's DES cipher.
        String mi = DesUtils.encryptDes("radio text", "k3y-8byt");
        Cipher cipher = Cipher.getInstance("DES");
        cipher.init(Cipher.DECRYPT_MODE,
                SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec("k3y-8byt".getBytes())));
        assertEquals("radio text", new String(cipher.doFinal(Base64Utils.decode(mi.toCharArray()))));
    }
}
