/*
 * Turns short strings into Base64 text with AES in CBC mode and back again. The key is built once
 * per instance from the package name. Each call in either direction makes a new Cipher with the
 * same fixed IV array, so equal inputs always give equal outputs.
 */
package psv.apps.expmanager.core.utils.coder;

import android.content.Context;
import android.util.Base64;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reversible AES encoding of short strings (the app password) for storage in preferences, keyed by
 * the package name.
 */
public class AESObfuscator {
    /**
     * Shared by both directions; text decodes only with the same IV it was encoded with.
     */
    private static final byte[] IV = new byte[16];

    private final SecretKeySpec key;

    private AESObfuscator(String seed) throws Exception {
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(seed.getBytes("UTF-8"));
        // The first 16 of the 32 digest bytes form a 128-bit AES key.
        key = new SecretKeySpec(digest, 0, 16, "AES");
    }

    public static AESObfuscator getInstance(Context context) {
        try {
            return new AESObfuscator(context.getPackageName());
        } catch (Exception e) {
            // Checked failures are rethrown unchecked, so callers need no try block.
            throw new RuntimeException(e);
        }
    }

    public String obfuscate(String original) {
        try {
            // NO_WRAP keeps the result on one line for storing as a preference value.
            return Base64.encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(original.getBytes("UTF-8")), Base64.NO_WRAP);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns "" for an empty or undecodable value.
     */
    public String unobfuscate(String obfuscated) {
        try {
            return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(obfuscated, Base64.DEFAULT)), "UTF-8");
        } catch (Exception e) {
            // Every exception is caught here, a null argument included, so decoding never throws.
            return "";
        }
    }

    private Cipher cipher(int mode) throws Exception {
        // A new Cipher for each call, so no cipher state carries from one call to the next.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(mode, key, new IvParameterSpec(IV));
        return cipher;
    }
}
