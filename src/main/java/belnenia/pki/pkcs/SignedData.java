package belnenia.pki.pkcs;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.SignatureException;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Set;
import org.bouncycastle.asn1.DEROctetString;
import org.bouncycastle.asn1.DERTaggedObject;
import org.bouncycastle.asn1.DLSequence;
import org.bouncycastle.asn1.DLSet;
import org.bouncycastle.asn1.DLTaggedObject;
import org.bouncycastle.asn1.pkcs.ContentInfo;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;

import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkix.X509CRL;
import belnenia.pki.pkix.X509Certificate;
import belnenia.util.IOUtil;

/**
 * The CMS SignedData (RFC 5652) in its ContentInfo. Mode 1 carries the content inside, mode 2
 * leaves it out (detached). Certificates, CRLs and signers keep the order they were added in.
 */
public class SignedData {
	private byte[] content;
	private int mode;
	private ObjectID type;
	private int version;
	private final List<AlgorithmID> algorithms = new ArrayList<AlgorithmID>();
	private X509Certificate[] certificates;
	private X509CRL[] crls;
	private final List<SignerInfo> signerInfos = new ArrayList<SignerInfo>();

	public SignedData(byte[] content, int mode) {
		this(content, mode, null);
	}

	/**
	 * type is the content type, id-data when null.
	 */
	public SignedData(byte[] content, int mode, ObjectID type) {
		this.content = content;
		this.mode = mode;
		this.type = type;
		version = (type == null || type.equals(ObjectID.pkcs7_data)) ? 1 : 3;
	}

	/**
	 * Reads an encoded ContentInfo holding a SignedData.
	 */
	public SignedData(byte[] encoded) throws PKCSException {
		try {
			ContentInfo ci = ContentInfo.getInstance(ASN1Primitive.fromByteArray(encoded));
			if (!PKCSObjectIdentifiers.signedData.equals(ci.getContentType()))
				throw new PKCSException("SignedData가 아닙니다: " + ci.getContentType());

			org.bouncycastle.asn1.pkcs.SignedData sd = org.bouncycastle.asn1.pkcs.SignedData
					.getInstance(ci.getContent());
			version = sd.getVersion().intValueExact();
			for (ASN1Encodable aid : sd.getDigestAlgorithms())
				algorithms.add(new AlgorithmID(new ASN1(aid)));

			ContentInfo eci = sd.getContentInfo();
			type = new ObjectID(eci.getContentType());
			if (eci.getContent() != null)
				content = ASN1OctetString.getInstance(eci.getContent()).getOctets();
			mode = content == null ? 2 : 1;

			ASN1Set set = sd.getCertificates();
			if (set != null) {
				certificates = new X509Certificate[set.size()];
				for (int i = 0; i < certificates.length; i++)
					certificates[i] = new X509Certificate(set.getObjectAt(i).toASN1Primitive().getEncoded());
			}
			set = sd.getCRLs();
			if (set != null) {
				crls = new X509CRL[set.size()];
				for (int i = 0; i < crls.length; i++)
					crls[i] = new X509CRL(set.getObjectAt(i).toASN1Primitive().getEncoded());
			}
			for (ASN1Encodable si : sd.getSignerInfos())
				signerInfos.add(new SignerInfo(si));
		} catch (IOException | GeneralSecurityException | RuntimeException e) {
			throw new PKCSException("SignedData 파싱 실패: " + e, e);
		}
	}

	public SignedData(InputStream is) throws PKCSException, IOException {
		this(IOUtil.toByteArray(is));
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public byte[] getContent() {
		return content;
	}

	/**
	 * The content type, id-data when none was given.
	 */
	public ObjectID getContentType() {
		return type == null ? ObjectID.pkcs7_data : type;
	}

	/**
	 * The content type as given or read, or null.
	 */
	public ObjectID getType() {
		return type;
	}

	public int getVersion() {
		return version;
	}

	/**
	 * The digest algorithms of the signers.
	 */
	public AlgorithmID[] getAlgorithms() {
		return algorithms.toArray(new AlgorithmID[algorithms.size()]);
	}

	/**
	 * The certificate set, or null when there is none.
	 */
	public X509Certificate[] getCertificates() {
		return certificates;
	}

	public void setCertificates(X509Certificate[] certificates) {
		this.certificates = certificates;
	}

	/**
	 * The CRL set, or null when there is none.
	 */
	public X509CRL[] getCRLs() {
		return crls;
	}

	public void setCRLs(X509CRL[] crls) {
		this.crls = crls;
	}

	public SignerInfo[] getSignerInfos() {
		return signerInfos.toArray(new SignerInfo[signerInfos.size()]);
	}

	/**
	 * Appends a signer; one not signed yet is prepared over the content here (see SignerInfo).
	 */
	public void addSignerInfo(SignerInfo signerInfo) throws PKCSException {
		signerInfo.prepare(content);
		signerInfos.add(signerInfo);
		if (!algorithms.contains(signerInfo.getDigestAlgorithm()))
			algorithms.add(signerInfo.getDigestAlgorithm());
	}

	/**
	 * Replaces the signers; the digest algorithms become those of the given signers.
	 */
	public void setSignerInfosStrict(SignerInfo[] infos) {
		signerInfos.clear();
		algorithms.clear();
		for (SignerInfo si : infos) {
			signerInfos.add(si);
			if (!algorithms.contains(si.getDigestAlgorithm()))
				algorithms.add(si.getDigestAlgorithm());
		}
	}

	/**
	 * The certificate of the set that issuer identifies.
	 */
	public X509Certificate getCertificate(IssuerAndSerialNumber issuer) throws PKCSException {
		if (certificates != null) {
			for (X509Certificate cert : certificates) {
				if (cert != null && issuer.equals(new IssuerAndSerialNumber(cert)))
					return cert;
			}
		}
		throw new PKCSException("서명자 인증서가 없습니다: " + issuer);
	}

	/**
	 * Finds the certificate of signer index and, when verifySignature is set, checks the signature
	 * over content, or over the content inside when content is null.
	 */
	public X509Certificate verify(int index, boolean verifySignature, byte[] content) throws SignatureException,
			PKCSException, NoSuchAlgorithmException, NoSuchProviderException {
		SignerInfo si = signerInfos.get(index);
		X509Certificate cert = getCertificate(si.getIssuerAndSerialNumber());
		if (verifySignature)
			si.verify(cert.getPublicKey(), content != null ? content : this.content);
		return cert;
	}

	public ASN1 toASN1() throws PKCSException {
		return toASN1(false);
	}

	/**
	 * The ContentInfo; the content is left out in mode 2 or when removeContent is set.
	 */
	public ASN1 toASN1(boolean removeContent) throws PKCSException {
		try {
			ASN1EncodableVector v = new ASN1EncodableVector();
			v.add(new ASN1Integer(version));
			ASN1EncodableVector set = new ASN1EncodableVector();
			for (AlgorithmID aid : algorithms)
				set.add(aid.toASN1().toPrimitive());
			v.add(new DLSet(set));

			ASN1EncodableVector eci = new ASN1EncodableVector();
			eci.add(getContentType().toPrimitive());
			if (mode == 1 && content != null && !removeContent)
				eci.add(new DERTaggedObject(true, 0, new DEROctetString(content)));
			v.add(new DLSequence(eci));

			if (certificates != null && certificates.length > 0) {
				set = new ASN1EncodableVector();
				for (X509Certificate cert : certificates)
					set.add(ASN1Primitive.fromByteArray(cert.getEncoded()));
				v.add(new DLTaggedObject(false, 0, new DLSet(set)));
			}
			if (crls != null && crls.length > 0) {
				set = new ASN1EncodableVector();
				for (X509CRL crl : crls)
					set.add(ASN1Primitive.fromByteArray(crl.getEncoded()));
				v.add(new DLTaggedObject(false, 1, new DLSet(set)));
			}
			set = new ASN1EncodableVector();
			for (SignerInfo si : signerInfos)
				set.add(si.toBC());
			v.add(new DLSet(set));

			return new ASN1(new DLSequence(new ASN1Encodable[] { PKCSObjectIdentifiers.signedData,
					new DLTaggedObject(true, 0, new DLSequence(v)) }));
		} catch (IOException | GeneralSecurityException e) {
			throw new PKCSException("SignedData 인코딩 실패: " + e, e);
		}
	}

	public byte[] getEncoded() throws PKCSException {
		try {
			return new ASN1Info(toASN1()).toByteArray();
		} catch (ASN1Exception e) {
			throw new PKCSException(e.getMessage(), e);
		}
	}

	public void writeTo(OutputStream out) throws IOException, PKCSException {
		out.write(getEncoded());
	}

	/**
	 * A summary; with more, also the certificate subjects and the signers.
	 */
	public String toString(boolean more) {
		StringBuilder sb = new StringBuilder("SignedData version ").append(version).append(", content type ")
				.append(getContentType().getID()).append(", content ")
				.append(content == null ? "none" : content.length + " bytes").append(", digest algorithms ")
				.append(algorithms).append(", ").append(certificates == null ? 0 : certificates.length)
				.append(" certificates, ").append(crls == null ? 0 : crls.length).append(" CRLs, ")
				.append(signerInfos.size()).append(" signers");
		if (more) {
			if (certificates != null) {
				for (X509Certificate cert : certificates)
					sb.append("\n  certificate: ").append(cert.getSubjectDNStr());
			}
			for (SignerInfo si : signerInfos)
				sb.append("\n  ").append(si);
		}
		return sb.toString();
	}
}
