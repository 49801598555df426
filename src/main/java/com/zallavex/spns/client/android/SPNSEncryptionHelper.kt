package com.zallavex.spns.client.android

import android.content.Context
import android.util.Base64
import org.json.JSONException
import org.json.JSONObject
import java.math.BigInteger
import java.nio.ByteBuffer
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.KeyPairGenerator
import java.security.MessageDigest
import java.security.SecureRandom
import java.security.interfaces.ECPrivateKey
import java.security.interfaces.ECPublicKey
import java.security.spec.ECGenParameterSpec
import java.security.spec.ECPoint
import java.security.spec.ECPublicKeySpec
import java.security.spec.PKCS8EncodedKeySpec
import javax.crypto.Cipher
import javax.crypto.KeyAgreement
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Payload encryption, used when the remote configuration enables it. The device keeps a P-256
 * key pair and an authentication secret, created on first use and sent with the registration
 * (public_key, auth_secret). An encrypted push carries its data as a JWE in compact form under
 * SPNS-Encrypted-Payload, encrypted to the device key with ECDH-ES (direct key agreement,
 * Concat KDF) and AES-GCM; its plaintext is a JSON object whose entries become the message's
 * extra data.
 */
internal object SPNSEncryptionHelper {
    private const val KEY_PUBLIC_KEY = "encryptionPublicKey"
    private const val KEY_PRIVATE_KEY = "encryptionPrivateKey"
    private const val KEY_AUTH_SECRET = "encryptionAuthSecret"
    private const val KEY_ENCRYPTED_PAYLOAD = "SPNS-Encrypted-Payload"
    private const val BASE64_FLAGS = Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING

    /**
     * True only when the remote configuration has switched encryption on.
     */
    @JvmStatic
    fun isEncryptionEnabled(context: Context): Boolean {
        return SPNSPreferences.getInstance(context).isEncryptionEnabled == true
    }

    @JvmStatic
    fun isPayloadEncrypted(rawData: Map<String, String?>): Boolean {
        return !rawData[KEY_ENCRYPTED_PAYLOAD].isNullOrEmpty()
    }

    /**
     * The device public key as a base64url uncompressed point, or null if no key can be made.
     */
    @JvmStatic
    @Synchronized
    fun getPublicKeyStr(context: Context): String? {
        val preferences = SPNSPreferences.getInstance(context)
        return preferences.getString(KEY_PUBLIC_KEY, null) ?: try {
            createKeyPair(preferences)
            preferences.getString(KEY_PUBLIC_KEY, null)
        } catch (e: GeneralSecurityException) {
            SPNSLog.error("Failed to create the encryption key pair.", e)
            null
        }
    }

    /**
     * The 16-byte authentication secret, base64url, created on first use.
     */
    @JvmStatic
    @Synchronized
    fun getAuthSecretStr(context: Context): String? {
        val preferences = SPNSPreferences.getInstance(context)
        return preferences.getString(KEY_AUTH_SECRET, null) ?: run {
            val secret = ByteArray(16)
            SecureRandom().nextBytes(secret)
            val encoded = Base64.encodeToString(secret, BASE64_FLAGS)
            preferences.putString(KEY_AUTH_SECRET, encoded)
            preferences.apply()
            encoded
        }
    }

    /**
     * Decrypts the JWE and returns the entries of its JSON payload as strings.
     *
     * @throws SPNSException when the payload is missing, malformed or cannot be decrypted.
     */
    @JvmStatic
    fun decryptFromJwt(context: Context, jwt: String?): Map<String, String?> {
        if (jwt.isNullOrEmpty()) {
            throw SPNSException("The encrypted payload is empty.")
        }
        val parts = jwt.split('.')
        if (parts.size != 5) {
            throw SPNSException("The encrypted payload is not a JWE in compact form.")
        }
        try {
            val header = JSONObject(String(decode(parts[0]), Charsets.UTF_8))
            val alg = header.getString("alg")
            if (alg != "ECDH-ES") {
                throw SPNSException("Unsupported key management algorithm: $alg")
            }
            val enc = header.getString("enc")
            val keyLength = when (enc) {
                "A128GCM" -> 16
                "A192GCM" -> 24
                "A256GCM" -> 32
                else -> throw SPNSException("Unsupported content encryption: $enc")
            }

            val privateKey = getPrivateKey(context)
                ?: throw SPNSException("The encryption key pair is not available.")
            val epk = header.getJSONObject("epk")
            val ephemeralKey = KeyFactory.getInstance("EC").generatePublic(
                ECPublicKeySpec(
                    ECPoint(BigInteger(1, decode(epk.getString("x"))), BigInteger(1, decode(epk.getString("y")))),
                    privateKey.params
                )
            )
            val agreement = KeyAgreement.getInstance("ECDH")
            agreement.init(privateKey)
            agreement.doPhase(ephemeralKey, true)
            val sharedSecret = agreement.generateSecret()

            val contentKey = concatKdf(
                sharedSecret,
                keyLength,
                enc.toByteArray(Charsets.US_ASCII),
                header.optString("apu").let { if (it.isEmpty()) ByteArray(0) else decode(it) },
                header.optString("apv").let { if (it.isEmpty()) ByteArray(0) else decode(it) }
            )

            val cipher = Cipher.getInstance("AES/GCM/NoPadding")
            cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(contentKey, "AES"), GCMParameterSpec(128, decode(parts[2])))
            cipher.updateAAD(parts[0].toByteArray(Charsets.US_ASCII))
            val plaintext = cipher.doFinal(decode(parts[3]) + decode(parts[4]))

            val payload = JSONObject(String(plaintext, Charsets.UTF_8))
            val result = HashMap<String, String?>()
            for (key in payload.keys()) {
                result[key] = if (payload.isNull(key)) null else payload.get(key).toString()
            }
            return result
        } catch (e: JSONException) {
            throw SPNSException("Failed to read the encrypted payload.", e)
        } catch (e: GeneralSecurityException) {
            throw SPNSException("Failed to decrypt the encrypted payload.", e)
        } catch (e: IllegalArgumentException) {
            throw SPNSException("Failed to decode the encrypted payload.", e)
        }
    }

    private fun createKeyPair(preferences: SPNSPreferences) {
        val generator = KeyPairGenerator.getInstance("EC")
        generator.initialize(ECGenParameterSpec("secp256r1"))
        val keyPair = generator.generateKeyPair()
        val publicKey = keyPair.public as ECPublicKey
        val point = ByteBuffer.allocate(65)
            .put(0x04)
            .put(toFixedLength(publicKey.w.affineX))
            .put(toFixedLength(publicKey.w.affineY))
            .array()
        preferences.putString(KEY_PRIVATE_KEY, Base64.encodeToString(keyPair.private.encoded, Base64.NO_WRAP))
        preferences.putString(KEY_PUBLIC_KEY, Base64.encodeToString(point, BASE64_FLAGS))
        preferences.apply()
    }

    private fun getPrivateKey(context: Context): ECPrivateKey? {
        val encoded = SPNSPreferences.getInstance(context).getString(KEY_PRIVATE_KEY, null) ?: return null
        return KeyFactory.getInstance("EC")
            .generatePrivate(PKCS8EncodedKeySpec(Base64.decode(encoded, Base64.NO_WRAP))) as ECPrivateKey
    }

    /**
     * Concat KDF of RFC 7518 section 4.6.2, with SHA-256; one round gives up to 32 bytes.
     */
    private fun concatKdf(
        sharedSecret: ByteArray,
        keyLength: Int,
        algorithmId: ByteArray,
        partyUInfo: ByteArray,
        partyVInfo: ByteArray
    ): ByteArray {
        val digest = MessageDigest.getInstance("SHA-256")
        digest.update(intBytes(1))
        digest.update(sharedSecret)
        digest.update(intBytes(algorithmId.size))
        digest.update(algorithmId)
        digest.update(intBytes(partyUInfo.size))
        digest.update(partyUInfo)
        digest.update(intBytes(partyVInfo.size))
        digest.update(partyVInfo)
        digest.update(intBytes(keyLength * 8))
        return digest.digest().copyOf(keyLength)
    }

    private fun intBytes(value: Int): ByteArray = ByteBuffer.allocate(4).putInt(value).array()

    /**
     * A P-256 coordinate as exactly 32 bytes, without the sign byte or with leading zeros.
     */
    private fun toFixedLength(value: BigInteger): ByteArray {
        val bytes = value.toByteArray()
        return when {
            bytes.size == 32 -> bytes
            bytes.size > 32 -> bytes.copyOfRange(bytes.size - 32, bytes.size)
            else -> ByteArray(32 - bytes.size) + bytes
        }
    }

    private fun decode(value: String): ByteArray = Base64.decode(value, BASE64_FLAGS)
}
