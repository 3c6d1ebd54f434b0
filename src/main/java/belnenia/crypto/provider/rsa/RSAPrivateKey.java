/*
 * Parses a PKCS#8 PrivateKeyInfo into its inner RSAPrivateKey structure and serves the modulus and
 * private exponent from it. The original bytes are kept apart for getEncoded.
 */
package belnenia.crypto.provider.rsa;

import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidKeyException;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;

/**
 * An RSA private key read from its PKCS#8 encoding, which getEncoded gives back unchanged.
 */
public class RSAPrivateKey implements java.security.interfaces.RSAPrivateKey {
	private static final long serialVersionUID = 1L;

	private final byte[] encoded;
	private final org.bouncycastle.asn1.pkcs.RSAPrivateKey key;

	public RSAPrivateKey(byte[] pkcs8) throws InvalidKeyException {
		try {
			// Any parse failure, checked or unchecked, becomes InvalidKeyException, so a corrupt
			// or non-RSA key is rejected here.
			key = org.bouncycastle.asn1.pkcs.RSAPrivateKey
					.getInstance(PrivateKeyInfo.getInstance(pkcs8).parsePrivateKey());
		} catch (IOException | RuntimeException e) {
			throw new InvalidKeyException("RSA 개인키가 아닙니다: " + e.getMessage());
		}
		// Cloned only after parsing succeeded, so later changes to the caller's array leave this
		// key unchanged.
		encoded = pkcs8.clone();
	}

	public String getAlgorithm() {
		return "RSA";
	}

	public String getFormat() {
		return "PKCS#8";
	}

	public byte[] getEncoded() {
		return encoded.clone();
	}

	public BigInteger getModulus() {
		return key.getModulus();
	}

	public BigInteger getPrivateExponent() {
		return key.getPrivateExponent();
	}
}
