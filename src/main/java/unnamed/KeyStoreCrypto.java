/*
 * Seals and opens string values with AES-GCM. encrypt and decrypt both get their key from key().
 * That method uses a key in the Android key store when that provider exists, and otherwise a
 * 256-bit AES key generated once and kept through SecureStorage. The stored form is the base64 IV,
 * a colon and the base64 ciphertext, so decrypt must receive exactly what encrypt returned.
 */
package unnamed;

import android.content.Context;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.security.KeyStore;
import java.security.Security;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the values of {@link SecureStorage} with AES-GCM. The key lives in the Android key
 * store; where there is none (a host JVM), it is kept by {@link SecureStorage#storeSecretKey}.
 */
final class KeyStoreCrypto {

    private static final String ANDROID_KEY_STORE = "AndroidKeyStore";
    /**
     * The name of the key store entry; changing it makes key() create a fresh key, and values
     * sealed earlier can then no longer be opened.
     */
    private static final String KEY_ALIAS = "com.bosch.myspin.launcherlib.internal.security.SECRET_KEY";
    private static final String TRANSFORMATION = "AES/GCM/NoPadding";

    private KeyStoreCrypto() {
    }

    /** @return the IV and the sealed value, both base64, separated by ':' */
    static String encrypt(String value, Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, CertificateException,
            IOException, UnrecoverableEntryException, KeyStoreException, InvalidKeyException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchProviderException, IllegalBlockSizeException {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // No IV is passed, so the cipher picks a fresh one on each call; getIV reads it back so
        // that decrypt can reuse it.
        cipher.init(Cipher.ENCRYPT_MODE, key(context));
        byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
        // NO_WRAP keeps line breaks out, and ':' is not a base64 character, so the first ':' in
        // the result always marks the end of the IV.
        return Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP) + ':' + Base64.encodeToString(sealed, Base64.NO_WRAP);
    }

    static String decrypt(String stored, Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, CertificateException,
            IOException, UnrecoverableEntryException, KeyStoreException, InvalidKeyException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchProviderException, IllegalBlockSizeException {
        int separator = stored.indexOf(':');
        if (separator < 0) {
            // A value without ':' was not produced by encrypt.
            throw new IOException("Not an encrypted value");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        // 128 is the tag length in bits, the length a GCM cipher uses by default; an altered or
        // truncated value makes doFinal throw an AEADBadTagException, a BadPaddingException
        // subtype, instead of returning wrong text.
        cipher.init(Cipher.DECRYPT_MODE, key(context),
                new GCMParameterSpec(128, Base64.decode(stored.substring(0, separator), Base64.NO_WRAP)));
        return new String(cipher.doFinal(Base64.decode(stored.substring(separator + 1), Base64.NO_WRAP)),
                StandardCharsets.UTF_8);
    }

    /**
     * Synchronized so that two threads that both find no key can't each generate one, with values
     * sealed under a key that is then replaced.
     */
    private static synchronized SecretKey key(Context context) throws NoSuchPaddingException, NoSuchAlgorithmException, CertificateException,
            IOException, UnrecoverableEntryException, KeyStoreException, InvalidKeyException, BadPaddingException,
            InvalidAlgorithmParameterException, NoSuchProviderException, IllegalBlockSizeException {
        if (Security.getProvider(ANDROID_KEY_STORE) != null) {
            KeyStore keyStore = KeyStore.getInstance(ANDROID_KEY_STORE);
            // A key store must be loaded before use; the Android key store takes null because it
            // needs no stream or password.
            keyStore.load(null);
            if (!keyStore.containsAlias(KEY_ALIAS)) {
                KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, ANDROID_KEY_STORE);
                generator.init(new KeyGenParameterSpec.Builder(KEY_ALIAS,
                        KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .build());
                return generator.generateKey();
            }
            return (SecretKey) keyStore.getKey(KEY_ALIAS, null);
        }
        String stored = SecureStorage.getSecretKey(context);
        if (stored == null) {
            KeyGenerator generator = KeyGenerator.getInstance("AES");
            generator.init(256);
            stored = Base64.encodeToString(generator.generateKey().getEncoded(), Base64.NO_WRAP);
            // Failing here when the new key can't be saved keeps any value from being sealed with
            // a key that would be gone on the next run.
            if (!SecureStorage.storeSecretKey(context, stored)) {
                throw new IOException("The secret key can't be stored");
            }
        }
        return new SecretKeySpec(Base64.decode(stored, Base64.NO_WRAP), "AES");
    }
}
