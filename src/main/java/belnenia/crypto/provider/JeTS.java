package belnenia.crypto.provider;

import java.security.Provider;

/**
 * The library's JCA provider, named "JeTS". It maps the algorithm names the library asks for to
 * BouncyCastle's implementations. Register it with
 * {@code Security.addProvider(new JeTS())}.
 */
public class JeTS extends Provider {
	private static final long serialVersionUID = 1L;

	private static final String RSA = "org.bouncycastle.jcajce.provider.asymmetric.rsa.";

	@SuppressWarnings("deprecation")
	public JeTS() {
		super("JeTS", 1.0, "JeTS provider (RSA, SEED)");

		// PKCS#1 v1.5; with a private key, encryption uses block type 1.
		put("Cipher.RSA", RSA + "CipherSpi$PKCS1v1_5Padding");
		put("Cipher.RSA/1/PKCS1Padding", RSA + "CipherSpi$PKCS1v1_5Padding");
		// Mode and padding, e.g. SEED/CBC/PKCS5Padding, are set on the cipher by the JCA.
		put("Cipher.SEED", "org.bouncycastle.jcajce.provider.symmetric.SEED$ECB");

		put("Signature.SHA1WithRSA", RSA + "DigestSignatureSpi$SHA1");
		put("Signature.SHA256WithRSA", RSA + "DigestSignatureSpi$SHA256");
		put("Signature.SHA384WithRSA", RSA + "DigestSignatureSpi$SHA384");
		put("Signature.SHA512WithRSA", RSA + "DigestSignatureSpi$SHA512");
	}
}
