package belnenia.pki.pkcs;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1Encoding;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.jcajce.util.MessageDigestUtils;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ObjectID;

/**
 * A SignerInfo of a SignedData. With a private key it is signed when it is added to the
 * SignedData; without one, the bytes to be signed are given by getTBS and the signature made
 * elsewhere is set with setEncryptedDigest.
 */
public class SignerInfo {
	private final IssuerAndSerialNumber issuer;
	private final AlgorithmID digestAlgorithm;
	private AlgorithmIdentifier signatureAlgorithm = new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption,
			DERNull.INSTANCE);
	private PrivateKey privateKey;
	private int version = 1;
	private Attribute[] authAttrs;
	private Attribute[] unauthAttrs;
	private byte[] tbs;
	private byte[] encryptedDigest;

	public SignerInfo(IssuerAndSerialNumber issuer, AlgorithmID digestAlgorithm) {
		this(issuer, digestAlgorithm, null);
	}

	public SignerInfo(IssuerAndSerialNumber issuer, AlgorithmID digestAlgorithm, PrivateKey privateKey) {
		this.issuer = issuer;
		this.digestAlgorithm = digestAlgorithm;
		this.privateKey = privateKey;
	}

	/**
	 * Reads an encoded SignerInfo, with its bytes to be signed.
	 */
	SignerInfo(ASN1Encodable asn) throws PKCSException {
		org.bouncycastle.asn1.pkcs.SignerInfo si = org.bouncycastle.asn1.pkcs.SignerInfo.getInstance(asn);
		version = si.getVersion().intValueExact();
		issuer = new IssuerAndSerialNumber(si.getIssuerAndSerialNumber());
		digestAlgorithm = new AlgorithmID(new ASN1(si.getDigestAlgorithm()));
		signatureAlgorithm = si.getDigestEncryptionAlgorithm();
		authAttrs = readAttrs(si.getAuthenticatedAttributes());
		unauthAttrs = readAttrs(si.getUnauthenticatedAttributes());
		encryptedDigest = si.getEncryptedDigest().getOctets();
		makeTBS();
	}

	private static Attribute[] readAttrs(ASN1Set set) {
		if (set == null)
			return null;
		Attribute[] attrs = new Attribute[set.size()];
		for (int i = 0; i < attrs.length; i++)
			attrs[i] = new Attribute(new ASN1(set.getObjectAt(i)));
		return attrs;
	}

	/**
	 * The attributes as a DER SET OF (sorted), or null when attrs is null.
	 */
	private static ASN1Set toSet(Attribute[] attrs) {
		if (attrs == null)
			return null;
		ASN1Encodable[] values = new ASN1Encodable[attrs.length];
		for (int i = 0; i < attrs.length; i++)
			values[i] = attrs[i].toASN1().toPrimitive();
		return new DERSet(values);
	}

	/**
	 * The JCA digest name of an algorithm, e.g. "SHA-256".
	 */
	public static String getDigestName(AlgorithmID algorithm) {
		return MessageDigestUtils.getDigestName((ASN1ObjectIdentifier) algorithm.getAlgorithm().toPrimitive());
	}

	public IssuerAndSerialNumber getIssuerAndSerialNumber() {
		return issuer;
	}

	public AlgorithmID getDigestAlgorithm() {
		return digestAlgorithm;
	}

	/**
	 * The signed attributes, or null when there are none.
	 */
	public Attribute[] getAuthAttrs() {
		return authAttrs;
	}

	public void setAuthAttrs(Attribute[] authAttrs) {
		this.authAttrs = authAttrs;
	}

	public void setUnauthAttrs(Attribute[] unauthAttrs) {
		this.unauthAttrs = unauthAttrs;
	}

	/**
	 * Makes the bytes to be signed from the signed attributes: their DER SET OF. Without signed
	 * attributes there are none and the content itself is signed.
	 */
	public void makeTBS() throws PKCSException {
		try {
			tbs = authAttrs == null ? null : toSet(authAttrs).getEncoded(ASN1Encoding.DER);
		} catch (IOException e) {
			throw new PKCSException("서명 속성 인코딩 실패: " + e, e);
		}
	}

	/**
	 * The bytes to be signed made by makeTBS, or null.
	 */
	public byte[] getTBS() {
		return tbs;
	}

	public byte[] getEncryptedDigest() {
		return encryptedDigest;
	}

	public void setEncryptedDigest(byte[] encryptedDigest) {
		this.encryptedDigest = encryptedDigest;
	}

	/**
	 * Called when the SignerInfo is added to a SignedData of content. Unless it is signed already,
	 * the messageDigest of content goes into the signed attributes (when there are any), the bytes
	 * to be signed are made, and with a private key they are signed.
	 */
	void prepare(byte[] content) throws PKCSException {
		if (encryptedDigest != null)
			return;
		if (content == null)
			throw new PKCSException("서명할 원문이 없습니다.");
		try {
			if (authAttrs != null) {
				List<Attribute> attrs = new ArrayList<Attribute>();
				for (Attribute attr : authAttrs) {
					if (!attr.getType().equals(ObjectID.messageDigest))
						attrs.add(attr);
				}
				attrs.add(new Attribute(ObjectID.messageDigest,
						new ASN1[] { new ASN1(new DEROctetString(digest(content))) }));
				authAttrs = attrs.toArray(new Attribute[attrs.size()]);
			}
			makeTBS();
			if (privateKey != null) {
				Signature signature = getSignature();
				signature.initSign(privateKey);
				signature.update(tbs != null ? tbs : content);
				encryptedDigest = signature.sign();
			}
		} catch (GeneralSecurityException e) {
			throw new PKCSException("서명 생성 실패: " + e, e);
		}
	}

	/**
	 * Checks the messageDigest attribute against content, when there are signed attributes, and
	 * the signature with key.
	 */
	void verify(PublicKey key, byte[] content) throws SignatureException, NoSuchAlgorithmException,
			NoSuchProviderException, PKCSException {
		if (content == null)
			throw new SignatureException("검증할 원문이 없습니다.");
		byte[] signed = content;
		if (authAttrs != null) {
			byte[] digest = null;
			for (Attribute attr : authAttrs) {
				if (attr.getType().equals(ObjectID.messageDigest))
					digest = ASN1OctetString.getInstance(attr.getValue()[0].toPrimitive()).getOctets();
			}
			if (!Arrays.equals(digest, digest(content)))
				throw new SignatureException("messageDigest 불일치");
			makeTBS();
			signed = tbs;
		}
		Signature signature = getSignature();
		try {
			signature.initVerify(key);
		} catch (InvalidKeyException e) {
			throw new SignatureException("서명 검증 키 오류: " + e.getMessage());
		}
		signature.update(signed);
		if (encryptedDigest == null || !signature.verify(encryptedDigest))
			throw new SignatureException("서명값 불일치");
	}

	private byte[] digest(byte[] content) throws NoSuchAlgorithmException {
		return MessageDigest.getInstance(getDigestName(digestAlgorithm)).digest(content);
	}

	/**
	 * RSA with the digest algorithm, e.g. "SHA256WithRSA", from the JeTS provider.
	 */
	private Signature getSignature() throws NoSuchAlgorithmException, NoSuchProviderException {
		return Signature.getInstance(getDigestName(digestAlgorithm).replace("-", "") + "WithRSA", "JeTS");
	}

	ASN1Encodable toBC() {
		return new org.bouncycastle.asn1.pkcs.SignerInfo(new ASN1Integer(version), issuer.toBC(),
				AlgorithmIdentifier.getInstance(digestAlgorithm.toASN1().toPrimitive()), toSet(authAttrs),
				signatureAlgorithm, new DEROctetString(encryptedDigest == null ? new byte[0] : encryptedDigest),
				toSet(unauthAttrs));
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder("SignerInfo: ").append(issuer).append(", digest ")
				.append(digestAlgorithm);
		if (authAttrs != null) {
			sb.append(", signed attributes");
			for (Attribute attr : authAttrs)
				sb.append(' ').append(attr.getType().getID());
		}
		return sb.toString();
	}
}
