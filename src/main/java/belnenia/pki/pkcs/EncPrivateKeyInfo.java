/*
 * Holds either an encrypted key read from DER or a plain key to encrypt. decrypt derives the SEED
 * key and IV from the password and the stored salt and count, decrypts, and keeps the resulting
 * key. encrypt does the reverse with a fresh salt, after which getEncoded or writeTo give the new
 * EncryptedPrivateKeyInfo. Decrypting and then encrypting with another password re-wraps the same
 * key.
 */
package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo;
import org.bouncycastle.asn1.pkcs.PBEParameter;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.pkcs.exception.PKCS8KeyDecryptException;

/**
 * PKCS#8 EncryptedPrivateKeyInfo with the NPKI algorithm pbeWithSHA1AndSEED-CBC
 * (1.2.410.200004.1.15): DK = PBKDF1-SHA1(password, salt, count), key = DK[0..16),
 * IV = SHA1(DK[16..20))[0..16), SEED-CBC with PKCS#5 padding, through the "JeTS" provider.
 */
public class EncPrivateKeyInfo {
	private AlgorithmID encryptionAlgorithm;
	private byte[] encryptedData;
	private PrivateKey privateKey;

	public EncPrivateKeyInfo(byte[] der) throws InvalidKeyException {
		try {
			// BouncyCastle's parse errors are unchecked, so they are caught and reported as
			// InvalidKeyException; the algorithm is checked only on decrypt.
			EncryptedPrivateKeyInfo info = EncryptedPrivateKeyInfo.getInstance(der);
			encryptionAlgorithm = new AlgorithmID(new ASN1(info.getEncryptionAlgorithm()));
			encryptedData = info.getEncryptedData();
		} catch (RuntimeException e) {
			throw new InvalidKeyException("EncryptedPrivateKeyInfo 형식이 아닙니다: " + e.getMessage());
		}
	}

	/**
	 * Wraps a key for encrypt.
	 */
	public EncPrivateKeyInfo(PrivateKey privateKey) {
		this.privateKey = privateKey;
	}

	public AlgorithmID getEncryptionAlgorithm() {
		return encryptionAlgorithm;
	}

	public PrivateKey decrypt(char[] password) throws GeneralSecurityException {
		// The chars are taken as UTF-8 bytes, so a non-ASCII password must have been encoded the
		// same way when the key was encrypted.
		return decrypt(new String(password).getBytes(StandardCharsets.UTF_8));
	}

	public PrivateKey decrypt(byte[] password) throws GeneralSecurityException {
		PBEParameter params = pbeParameter(encryptionAlgorithm);
		// Algorithm and cipher setup failures are thrown before the try, so they are not reported
		// as a wrong password.
		Cipher cipher = seed(Cipher.DECRYPT_MODE, password, params.getSalt(), params.getIterationCount().intValue());
		try {
			// A wrong password shows as a padding failure or as a failure to parse the result;
			// both are reported as PKCS8KeyDecryptException.
			privateKey = new RSAPrivateKey(cipher.doFinal(encryptedData));
		} catch (GeneralSecurityException e) {
			throw new PKCS8KeyDecryptException("개인키 복호화 실패(비밀번호 오류): " + e.getMessage());
		}
		return privateKey;
	}

	public void encrypt(char[] password, int iterationCount, AlgorithmID algorithm, SecureRandom random)
			throws GeneralSecurityException {
		encrypt(new String(password).getBytes(StandardCharsets.UTF_8), iterationCount, algorithm, random);
	}

	/**
	 * Encrypts the key with a new random salt.
	 */
	public void encrypt(byte[] password, int iterationCount, AlgorithmID algorithm, SecureRandom random)
			throws GeneralSecurityException {
		byte[] salt = new byte[8];
		random.nextBytes(salt);
		PBEParameter params = new PBEParameter(salt, iterationCount);
		AlgorithmID aid = new AlgorithmID(algorithm.getAlgorithm(), new ASN1(params));
		// Called only to reject an unsupported algorithm before anything is encrypted.
		pbeParameter(aid);

		// Needs a key, from the second constructor or an earlier decrypt.
		encryptedData = seed(Cipher.ENCRYPT_MODE, password, salt, iterationCount).doFinal(privateKey.getEncoded());
		// Set only after doFinal succeeds, so a failure leaves the previous identifier in place.
		encryptionAlgorithm = aid;
	}

	public byte[] getEncoded() {
		AlgorithmIdentifier aid = new AlgorithmIdentifier(
				(ASN1ObjectIdentifier) encryptionAlgorithm.getAlgorithm().toPrimitive(),
				encryptionAlgorithm.getParameters().toPrimitive());
		try {
			return new EncryptedPrivateKeyInfo(aid, encryptedData).getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(getEncoded());
		out.flush();
	}

	private static PBEParameter pbeParameter(AlgorithmID aid) throws NoSuchAlgorithmException {
		if (!AlgorithmID.pbeWithSHA1AndSEED_CBC.equals(aid))
			throw new NoSuchAlgorithmException("지원하지 않는 개인키 암호 알고리즘: " + aid);
		return PBEParameter.getInstance(aid.getParameters().toPrimitive());
	}

	private static Cipher seed(int mode, byte[] password, byte[] salt, int count) throws GeneralSecurityException {
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		sha1.update(password);
		// dk = SHA1(password || salt), then hashed again count-1 times; a count of 1 or less
		// leaves the single first hash. dk is 20 bytes.
		byte[] dk = sha1.digest(salt);
		for (int i = 1; i < count; i++)
			dk = sha1.digest(dk);

		// The IV is SHA1 of dk's last 4 bytes, cut to 16 bytes; the key is dk's first 16 bytes.
		byte[] iv = Arrays.copyOf(sha1.digest(Arrays.copyOfRange(dk, 16, 20)), 16);
		Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", "JeTS");
		cipher.init(mode, new SecretKeySpec(dk, 0, 16, "SEED"), new IvParameterSpec(iv));
		return cipher;
	}
}
