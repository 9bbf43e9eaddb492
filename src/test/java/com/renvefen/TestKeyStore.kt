/*
 * Gives the JVM under Robolectric an "AndroidKeyStore" provider. install registers it with
 * java.security.Security. An AES KeyGenerator from this provider, set up with a
 * KeyGenParameterSpec, remembers the spec's alias; generateKey then makes an ordinary AES key and
 * files it under that alias in one map that all instances share. Store reads keys back from that
 * map by alias. It never reads or writes a stream, holds no certificates and accepts no writes
 * except delete.
 */
package com.renvefen

import android.security.keystore.KeyGenParameterSpec
import java.io.InputStream
import java.io.OutputStream
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.SecureRandom
import java.security.Security
import java.security.cert.Certificate
import java.security.spec.AlgorithmParameterSpec
import java.util.Collections
import java.util.Date
import java.util.Enumeration
import javax.crypto.KeyGenerator
import javax.crypto.KeyGeneratorSpi
import javax.crypto.SecretKey

/**
 * Android's "AndroidKeyStore" provider, which the JVM under Robolectric lacks: AES keys that a
 * KeyGenerator makes from a KeyGenParameterSpec, kept in memory under the spec's alias.
 */
class TestKeyStore : Provider("AndroidKeyStore", 1.0, "AndroidKeyStore for tests") {
    /**
     * The JCA creates these engines by reflection from the class names, so they are nested
     * (static) classes with no-argument constructors.
     */
    init {
        put("KeyStore.AndroidKeyStore", Store::class.java.name)
        put("KeyGenerator.AES", Generator::class.java.name)
    }

    /**
     * Every Store instance reads the companion's map, so a key made once is seen by any later
     * KeyStore in the same class loader.
     */
    class Store : KeyStoreSpi() {
        /**
         * KeyStore refuses all use until load has been called, so this empty body lets a caller's
         * load(null) succeed.
         */
        override fun engineLoad(stream: InputStream?, password: CharArray?) {}
        /**
         * The password is ignored, and an alias that was never generated gives null.
         */
        override fun engineGetKey(alias: String, password: CharArray?): Key? = keys[alias]
        override fun engineContainsAlias(alias: String) = alias in keys
        override fun engineIsKeyEntry(alias: String) = alias in keys
        override fun engineAliases(): Enumeration<String> = Collections.enumeration(keys.keys)
        override fun engineSize() = keys.size
        override fun engineDeleteEntry(alias: String) { keys.remove(alias) }
        override fun engineIsCertificateEntry(alias: String) = false
        override fun engineGetCertificate(alias: String): Certificate? = null
        override fun engineGetCertificateChain(alias: String): Array<Certificate>? = null
        override fun engineGetCertificateAlias(cert: Certificate): String? = null
        override fun engineGetCreationDate(alias: String): Date? = null
        /**
         * Keys only enter the map through Generator.engineGenerateKey.
         */
        override fun engineSetKeyEntry(alias: String, key: Key, password: CharArray?, chain: Array<Certificate>?) = unsupported()
        override fun engineSetKeyEntry(alias: String, key: ByteArray, chain: Array<Certificate>?) = unsupported()
        override fun engineSetCertificateEntry(alias: String, cert: Certificate) = unsupported()
        override fun engineStore(stream: OutputStream?, password: CharArray?) = unsupported()
    }

    class Generator : KeyGeneratorSpi() {
        private var alias: String? = null
        override fun engineInit(params: AlgorithmParameterSpec, random: SecureRandom?) {
            // Any spec other than KeyGenParameterSpec fails here with ClassCastException.
            alias = (params as KeyGenParameterSpec).keystoreAlias
        }
        override fun engineInit(random: SecureRandom?) = unsupported()
        override fun engineInit(keysize: Int, random: SecureRandom?) = unsupported()
        /**
         * If init was never called, alias!! throws. The same alias generated twice keeps only the
         * newer key. addProvider puts this provider last, so this lookup finds an
         * earlier-registered AES generator rather than this class.
         */
        override fun engineGenerateKey(): SecretKey = KeyGenerator.getInstance("AES").generateKey().also { keys[alias!!] = it }
    }

    companion object {
        private val keys = HashMap<String, Key>()

        private fun unsupported(): Nothing = throw UnsupportedOperationException()

        /** Puts this provider in place of one from another test sandbox. */
        fun install() {
            // Classes are compared, not names. A provider of this name loaded by another sandbox's
            // class loader is a different class, so it is replaced. If this sandbox's own provider
            // is already in place, nothing changes and its keys stay.
            if (Security.getProvider("AndroidKeyStore")?.javaClass != TestKeyStore::class.java) {
                Security.removeProvider("AndroidKeyStore")
                Security.addProvider(TestKeyStore())
            }
        }
    }
}
