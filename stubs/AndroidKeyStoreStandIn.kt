/*
 * Stand-in for the phone's AndroidKeyStore, a device part that Robolectric lacks: a JCA provider
 * under that name that keeps EC key pairs and AES keys in memory by alias. The keys come from the
 * JDK's own generators; a phone would also bind each EC key to the fingerprint prompt (Robolectric's
 * ShadowBiometricPrompt stands in for that). The app's own key making, signing and checks run on it,
 * and so does security-crypto's master key for the app's secure preferences (AES, used through the
 * JDK's AES/GCM cipher).
 */
package stubs

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.KeyPairGeneratorSpi
import java.security.KeyStore
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.PublicKey
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.security.spec.ECGenParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

object AndroidKeyStoreStandIn : Provider("AndroidKeyStore", "1.0", "In-memory stand-in for the phone's key store") {
    private fun readResolve(): Any = AndroidKeyStoreStandIn

    /** The key pairs by alias, as the phone keeps them. */
    val pairs = Collections.synchronizedMap(linkedMapOf<String, KeyPair>())

    /** The secret (AES) keys by alias. */
    val secrets = Collections.synchronizedMap(linkedMapOf<String, SecretKey>())

    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyPairGenerator.EC", Generator::class.java.name)
        put("KeyGenerator.AES", SecretGenerator::class.java.name)
    }

    /** Puts this store in place of any earlier one (another test's class loader), empty. */
    fun install() {
        pairs.clear()
        secrets.clear()
        Security.removeProvider(name)
        Security.addProvider(this)
    }

    /** The certificate a phone hands out with a key: here only its public key. */
    class KeyCertificate(private val key: PublicKey) : Certificate("X.509") {
        override fun getEncoded(): ByteArray = key.encoded
        override fun verify(key: PublicKey) = Unit
        override fun verify(key: PublicKey, sigProvider: String) = Unit
        override fun toString() = "KeyCertificate(${key.algorithm})"
        override fun getPublicKey() = key
    }

    class Generator : KeyPairGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun initialize(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")

        override fun initialize(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun generateKeyPair(): KeyPair {
            val spec = spec ?: throw IllegalStateException("not initialized")
            val pair = KeyPairGenerator.getInstance("EC").apply {
                initialize(spec.algorithmParameterSpec ?: ECGenParameterSpec("secp256r1"))
            }.generateKeyPair()
            pairs[spec.keystoreAlias] = pair
            return pair
        }
    }

    class SecretGenerator : KeyGeneratorSpi() {
        private var spec: KeyGenParameterSpec? = null

        override fun engineInit(random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")
        override fun engineInit(keysize: Int, random: SecureRandom?) = throw UnsupportedOperationException("needs a KeyGenParameterSpec")

        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            spec = params as KeyGenParameterSpec
        }

        override fun engineGenerateKey(): SecretKey {
            val spec = spec ?: throw IllegalStateException("not initialized")
            val key = KeyGenerator.getInstance("AES").apply { init(spec.keySize) }.generateKey()
            secrets[spec.keystoreAlias] = key
            return key
        }
    }

    class Store : KeyStoreSpi() {
        private fun chain(alias: String) = pairs[alias]?.let { arrayOf<Certificate>(KeyCertificate(it.public)) }

        override fun engineGetKey(alias: String, password: CharArray?): Key? = pairs[alias]?.private ?: secrets[alias]
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = chain(alias)
        override fun engineGetCertificate(alias: String): Certificate? = chain(alias)?.first()
        override fun engineGetCreationDate(alias: String): Date? = if (engineContainsAlias(alias)) Date() else null
        override fun engineGetEntry(alias: String, protParam: KeyStore.ProtectionParameter?): KeyStore.Entry? =
            pairs[alias]?.let { KeyStore.PrivateKeyEntry(it.private, chain(alias)) } ?: secrets[alias]?.let { KeyStore.SecretKeyEntry(it) }
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the generator")
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<out Certificate>?) =
            throw UnsupportedOperationException("keys are made by the generator")
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) =
            throw UnsupportedOperationException("keys are made by the generator")
        override fun engineDeleteEntry(alias: String) {
            pairs.remove(alias)
            secrets.remove(alias)
        }
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(pairs.keys + secrets.keys)
        override fun engineContainsAlias(alias: String) = alias in pairs || alias in secrets
        override fun engineSize() = pairs.size + secrets.size
        override fun engineIsKeyEntry(alias: String) = engineContainsAlias(alias)
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificateAlias(cert: Certificate): String? =
            pairs.entries.firstOrNull { it.value.public == cert.publicKey }?.key
        override fun engineStore(stream: OutputStream?, password: CharArray?) = Unit
        override fun engineLoad(stream: InputStream?, password: CharArray?) = Unit
    }
}
