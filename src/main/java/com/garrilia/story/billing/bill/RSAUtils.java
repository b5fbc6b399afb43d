/*
 * Creates and checks SHA256withRSA signatures over text encoded with a given charset, with keys
 * and signatures in Base64. sign decodes a PKCS#8 private key and returns the signature
 * Base64-encoded without line breaks. verify decodes an X.509 public key and the signature, and
 * reports any failure as false instead of throwing.
 */
package com.garrilia.story.billing.bill;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

/**
 * SHA256withRSA signatures over the billing parameters, keys and signatures in Base64.
 */
public final class RSAUtils {

    private static final String ALGORITHM = "SHA256withRSA";

    private RSAUtils() {
    }

    /**
     * Throws when privateKey is no PKCS#8 RSA key.
     */
    public static String sign(String content, Charset charset, String privateKey) {
        try {
            PrivateKey key = KeyFactory.getInstance("RSA")
                    .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initSign(key);
            // The signature covers the encoded bytes, so signer and verifier must use the same
            // charset. The same text encoded with another charset does not verify.
            signature.update(content.getBytes(charset));
            return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
        } catch (Exception e) {
            // Every failure, whether undecodable Base64, a non-RSA key or an algorithm error,
            // comes out as IllegalArgumentException with the cause attached.
            throw new IllegalArgumentException("cannot sign with this key", e);
        }
    }

    /**
     * False for a missing, malformed or wrong signature.
     */
    public static boolean verify(String content, Charset charset, String publicKey, String sign) {
        // A missing signature is rejected before any key is decoded.
        if (sign == null || sign.isEmpty()) {
            return false;
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Signature signature = Signature.getInstance(ALGORITHM);
            signature.initVerify(key);
            signature.update(content.getBytes(charset));
            return signature.verify(Base64.decode(sign, Base64.DEFAULT));
        } catch (Exception e) {
            // A bad key, undecodable Base64 and a wrong signature all end as false, so callers
            // cannot tell a broken key from a forged or altered text.
            return false;
        }
    }
}
