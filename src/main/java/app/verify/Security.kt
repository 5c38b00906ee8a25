/*
 * Verifies an SHA1withRSA signature over the UTF-8 bytes of signedData, using an RSA public key
 * decoded from Base64 X.509 form. An empty key, data or signature returns false with a warning
 * before any key is built. Otherwise the result is Signature.verify's answer on the Base64-decoded
 * signature.
 */
package app.verify

import android.util.Base64
import android.util.Log
import java.security.KeyFactory
import java.security.Signature
import java.security.spec.X509EncodedKeySpec

/**
 * Checks that a purchase's data was signed by the store with the app's licence key. The key is
 * not part of this source, so every signature is refused and no purchase is granted.
 */
object Security {
    private const val BASE_64_ENCODED_PUBLIC_KEY = ""

    fun verifySignature(signedData: String, signature: String): Boolean {
        if (BASE_64_ENCODED_PUBLIC_KEY.isEmpty() || signedData.isEmpty() || signature.isEmpty()) {
            Log.w(Security::class.java.name, "Purchase verification failed: missing data or key")
            return false
        }
        val key = KeyFactory.getInstance("RSA")
            .generatePublic(X509EncodedKeySpec(Base64.decode(BASE_64_ENCODED_PUBLIC_KEY, Base64.DEFAULT)))
        val verifier = Signature.getInstance("SHA1withRSA")
        verifier.initVerify(key)
        verifier.update(signedData.toByteArray())
        // Base64 text that cannot be decoded makes Base64.decode throw IllegalArgumentException to
        // the caller rather than return false.
        return verifier.verify(Base64.decode(signature, Base64.DEFAULT))
    }
}
