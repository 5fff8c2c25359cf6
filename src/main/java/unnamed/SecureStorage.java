package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Class for storing and accessing secure data.
 **/
public class SecureStorage {

    /**
     * Cached from the application context of the caller, then shared by every static method; only
     * another application (another process) opens them anew.
     */
    private static SharedPreferences prefs;
    private static Context prefsOwner;

    /**
     * Stores the given secret key to {@link SharedPreferences} under a fixed key.
     * If the secret is <code>null</code>, all stored entries are cleared.
     *
     * @param context {@link Context} of the calling app.
     * @param secretString secret string to store.
     *
     * @return true if the change has been committed to {@link SharedPreferences}
     */
    static boolean storeSecretKey(final Context context, final String secretString) {
        initPrefs(context);
        // A null secret clears the whole store, including every entry written by
        // putSecureString(), not just the key. commit() is synchronous so the result can be
        // returned; the other writers use apply() and report nothing.
        if (secretString != null) {
            return prefs.edit()
                    .putString("com.bosch.myspin.launcherlib.internal.security.PREF_CRYPTO_SECRET_KEY", secretString)
                    .commit();
        } else {
            return prefs.edit().clear().commit();
        }
    }

    /**
     * @return the secret key stored by {@link #storeSecretKey}, or null
     */
    static String getSecretKey(final Context context) {
        initPrefs(context);
        return prefs.getString("com.bosch.myspin.launcherlib.internal.security.PREF_CRYPTO_SECRET_KEY", null);
    }

    public static void remove2(final Context context, final String name) {
        initPrefs(context);
        prefs.edit().remove(name).apply();
    }

    /**
     * Returns a string from secured storage for the given name.
     * <p/>
     * Note, if the value is not available, <code>null</code> is returned.
     *
     * @param context {@link Context} for decryption
     * @param name key for the desired input string
     *
     * @return the desired input string, or <code>null</code> if value has never been set.
     */
    @SuppressWarnings({"PMD.AvoidCatchingGenericException", "PMD.AvoidRethrowingException"})
    public static String getSecureString(final Context context, final String name)
            throws SecureStorageException {
        try {
            initPrefs(context);
            final String string = prefs.getString(name, null);
            // The stored value is ciphertext. A missing entry returns null without touching
            // KeyStoreCrypto.
            return (string != null) ? KeyStoreCrypto.decrypt(string, context) : (String)null;
        } catch (final NoSuchPaddingException | NoSuchAlgorithmException | CertificateException | IOException
                | UnrecoverableEntryException | KeyStoreException | InvalidKeyException | BadPaddingException
                | InvalidAlgorithmParameterException | NoSuchProviderException | IllegalBlockSizeException e) {
            // Every checked crypto or keystore failure is wrapped with the entry name; the value
            // itself is never included.
            throw new SecureStorageException("Decrypting data for " + name + " caused ", e);
        }
    }

    /**
     * Puts a string into secured storage for the given name.
     *
     * Note, the value is encrypted by {@link KeyStoreCrypto} and the result is stored in shared
     * preferences with the given key.
     *
     * @param context {@link Context}
     * @param name key of the input to store
     * @param value to store
     */
    @SuppressWarnings({"PMD.AvoidCatchingGenericException", "PMD.AvoidRethrowingException"})
    public static void putSecureString(final Context context, final String name, final String value)
            throws SecureStorageException {
        try {
            // Encryption runs first, so a failure throws before anything is written.
            final String encrypt = KeyStoreCrypto.encrypt(value, context);
            initPrefs(context);
            prefs.edit().putString(name, encrypt).apply();
        } catch (final NoSuchPaddingException | NoSuchAlgorithmException | CertificateException | IOException
                | UnrecoverableEntryException | KeyStoreException | InvalidKeyException | BadPaddingException
                | InvalidAlgorithmParameterException | NoSuchProviderException | IllegalBlockSizeException e) {
            throw new SecureStorageException("Encrypting data for " + name + " caused ", e);
        }
    }

    private static void initPrefs(final Context context) {
        if (prefs == null || prefsOwner != context.getApplicationContext()) {
            prefsOwner = context.getApplicationContext();
            prefs = context.getApplicationContext().getSharedPreferences(
                    "com.bosch.myspin.launcherlib.internal.security.SHARED_SECURE_STORE",
                    Context.MODE_PRIVATE);
        }
    }
}
