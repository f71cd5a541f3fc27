/*
 * Manages an RSA public key used to encrypt queries. fetchPublicKey requests a new key only after
 * the stored expiry time. It retries network failures through RetryMapper and passes the response
 * to KeyFetchSuccessHandler, which stores the key and schedules the next fetch. encryptQuery turns
 * a Base64 X.509 key and a query into Base64 RSA-OAEP ciphertext. Keys and errors reach observers
 * through two static LiveData objects, which the static initializer creates together with the
 * single instance.
 */
package app.launch;

import androidx.lifecycle.MutableLiveData;

import android.content.SharedPreferences;
import android.util.Base64;

import e.a.a.search.api.SearchService;

import kotlin.jvm.internal.Intrinsics;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kotlin.jvm.internal.Ref;
import kotlin.text.Charsets;

/**
 * Fetches and caches the public key and encrypts queries with it.
 */
public final class PublicKeyManager {
    public final static PublicKeyManager instance;
    public final static MutableLiveData<String> publicKeyLiveData;
    public final static MutableLiveData<Exception> errorLiveData;

    /**
     * Returns null when the key cannot be parsed or encryption fails. Only encryption failures are
     * posted to errorLiveData.
     */
    public final String encryptQuery(String query, String key) {
        if (null == query) {
            Intrinsics.checkNotNullParameter(null, "query");
            throw null;
        }
        PublicKey publicKey;
        Exception error;
        try {
            // The key must be the Base64 of an X.509 SubjectPublicKeyInfo encoding of an RSA key.
            byte[] byteArray = Base64.decode(key, Base64.DEFAULT);
            Intrinsics.checkNotNullExpressionValue(byteArray, "Base64.decode(key, Base64.DEFAULT)");
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(byteArray);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            Intrinsics.checkNotNullExpressionValue(keyFactory, "KeyFactory.getInstance(\"RSA\")");
            publicKey = keyFactory.generatePublic(keySpec);
        } catch (Exception e) {
            try {
                e.getMessage();
                if (!(e instanceof InvalidKeySpecException)) {
                    boolean isRuntime = e instanceof RuntimeException;
                }
                // A parse failure leaves publicKey null, so the method returns null below without
                // posting an error.
                publicKey = null;
            } catch (Exception ex) {
                error = ex;
                error.getMessage();
                errorLiveData.postValue(error);
                return null;
            }
        }

        try {
            if (publicKey != null) {
                // OAEP with SHA-1 limits the plaintext length by key size: for a 2048-bit key the
                // limit is 256 − 2·20 − 2 = 214 bytes. A longer UTF-8 query makes doFinal throw,
                // and the catch posts that error.
                Cipher cipher = Cipher.getInstance("RSA/ECB/OAEPwithSHA-1andMGF1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);
                byte[] bytes = query.getBytes(Charsets.UTF_8);
                Intrinsics.checkNotNullExpressionValue(bytes, "(this as java.lang.String).getBytes(charset)");
                // Base64.DEFAULT wraps longer output with line breaks. A 256-byte ciphertext
                // becomes 344 characters, so the result contains newlines.
                return Base64.encodeToString(cipher.doFinal(bytes), Base64.DEFAULT);
            }
            return null;
        } catch (Exception e) {
            error = e;
        }
        error.getMessage();
        errorLiveData.postValue(error);
        return null;
    }

    public final void fetchPublicKey(SearchService networkManager, SharedPreferences sharedPrefs) {
        if (networkManager == null) {
            Intrinsics.checkNotNullParameter(networkManager, "networkManager");
            throw null;
        }
        if (sharedPrefs == null) {
            Intrinsics.checkNotNullParameter(sharedPrefs, "sharedPrefs");
            throw null;
        }
        // A missing timestamp reads as 0, which lies in the past, so the first call fetches.
        if (isExpired(sharedPrefs.getLong("current_time_stamp", 0L))) {
            // Each fetch gets a fresh counter, shared by reference with RetryMapper and
            // RetryOnNetworkError, so every fetch has its own retry budget.
            Ref.IntRef retryCounter = new Ref.IntRef();
            retryCounter.element = 0;
            Observable request = networkManager.getCrypto();
            RetryMapper retryMapper = new RetryMapper<>(retryCounter);
            if (request == null) {
                throw null;
            }
            // The request runs on the io scheduler, and its result is delivered on the main
            // thread, so KeyFetchSuccessHandler's preference writes and timer setup begin there.
            request.retryWhen(retryMapper).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new KeyFetchSuccessHandler<>(sharedPrefs, networkManager), KeyFetchErrorHandler.instance);
        }


    }

    public final boolean isExpired(long timestamp) {
        // Only a time strictly later than the stored one counts as expired; an equal time does
        // not.
        return System.currentTimeMillis() > timestamp;
    }

    static {
        instance = new PublicKeyManager();
        publicKeyLiveData = new MutableLiveData<>();
        errorLiveData = new MutableLiveData<>();
    }
}
