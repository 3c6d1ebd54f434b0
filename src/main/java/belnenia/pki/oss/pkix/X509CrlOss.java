/*
 * Wraps an X.509 certificate revocation list held as a generated ASN.1 CertificateList, so callers
 * can build, sign, encode, decode and query it through methods shaped like
 * java.security.cert.X509CRL. Each setter for the to-be-signed part reads the current TBSCertList,
 * or a fresh one when none is stored, changes one field and writes it back into the shared
 * asn1_data. Signing encodes that TBSCertList and then stores the signature and outer algorithm,
 * so every TBS change must come before sign. verify re-encodes the same part and checks it against
 * the stored signature, while the revoked-entry lookups and isRevoked read the same structure.
 */
package belnenia.pki.oss.pkix;

import com.telrenex.asn1comp.pkix1explicit88.CertificateList;
import com.telrenex.asn1comp.pkix1explicit88.RevokedCerts;
import com.telrenex.asn1comp.pkix1explicit88.TBSCertList;
import com.telrenex.asn1comp.pkix1explicit88.Time;
import com.telrenex.asn1comp.pkix1explicit88.Version;
import com.oss.asn1.AbstractData;
import com.oss.asn1.BitString;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.util.BadOidFormatException;
import com.oss.util.BadOidValueException;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.InvalidKeyException;
import java.security.InvalidParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Principal;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.Certificate;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.security.auth.x500.X500Principal;

import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

public class X509CrlOss extends ASNMessageRoot {

	/**
	 * Passed as the OID parsing flag to X509CrlUtils.getExtensionValue; nothing in this class
	 * changes it from false.
	 */
	private boolean oidFlag = false;

	/**
	 * Starts from an empty CertificateList; the TBS part comes into being when the first TBS
	 * setter stores the fresh one returned by getTbsCertList.
	 */
	public X509CrlOss() {
		super("com.telrenex.asn1comp.pkix1explicit88.CertificateList");
		this.asn1_data = new CertificateList();
	}

	/**
	 * Adopts the given value as is; every later cast to CertificateList throws ClassCastException
	 * if it is another ASN.1 type.
	 */
	public X509CrlOss(AbstractData abstractData) {
		super("com.telrenex.asn1comp.pkix1explicit88.CertificateList");
		this.asn1_data = abstractData;
	}

	/**
	 * Decodes the bytes as a CertificateList through ASN1Util, and decode errors propagate as the
	 * declared exceptions.
	 */
	public X509CrlOss(byte[] crl) throws DecodeFailedException,
			DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.CertificateList");
		this.asn1_data = ASN1Util.decode(CertificateList.class
				.getName(), crl);
	}

	/**
	 * Same decoding as the byte-array constructor, reading from the stream instead.
	 */
	public X509CrlOss(InputStream crl) throws DecodeFailedException,
			DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.pkix1explicit88.CertificateList");
		this.asn1_data = ASN1Util.decode(CertificateList.class
				.getName(), crl);
	}

	/**
	 * Each TBS setter follows this read, modify, store pattern; the store step is what attaches a
	 * freshly created TBSCertList to asn1_data.
	 */
	public void setVersion(Version version) {

		TBSCertList tbsCertList = this.getTbsCertList();
		tbsCertList.setVersion(version);
		this.setTbsCertList(tbsCertList);
	}

	/**
	 * Replaces any existing crlExtensions with the list converted in order; an empty list stores
	 * an empty Extensions value rather than removing the field.
	 */
	public void setCrlExtensions(List<Extension> extensions) {

		TBSCertList tbsCertList = this.getTbsCertList();
		if (tbsCertList == null)
			tbsCertList = new TBSCertList();

		com.telrenex.asn1comp.pkix1explicit88.Extension[] extensionsOss = new com.telrenex.asn1comp.pkix1explicit88.Extension[extensions
				.size()];
		for (int i = 0; i < extensionsOss.length; i++)
			extensionsOss[i] = (com.telrenex.asn1comp.pkix1explicit88.Extension) extensions
					.get(i).toAbstractData();

		tbsCertList.setCrlExtensions(new com.telrenex.asn1comp.pkix1explicit88.Extensions(
				extensionsOss));

		this.setTbsCertList(tbsCertList);
	}

	public void setIssuerDn(Principal issuer) {

		TBSCertList tbsCertList = this.getTbsCertList();
		// Only this package's Name can be converted to the ASN.1 issuer, so other Principal types
		// such as X500Principal are rejected.
		if (!(issuer instanceof Name))
			throw new InvalidParameterException(
					"issuer parameter must be an instance of belnenia.pki.oss.pkix.Name");
		Name issuerOss = (Name) issuer;
		tbsCertList
				.setIssuer((com.telrenex.asn1comp.pkix1explicit88.Name) issuerOss.toAbstractData());
		this.setTbsCertList(tbsCertList);
	}

	private void setTbsCertList(TBSCertList tbsCertList) {
		((CertificateList) asn1_data).setTbsCertList(tbsCertList);
	}

	/**
	 * The date is always stored as the UTCTime choice of Time, never as GeneralizedTime;
	 * setThisUpdate does the same.
	 */
	public void setNextUpdate(Date nextUpdate) {

		TBSCertList tbsCertList = this.getTbsCertList();
		tbsCertList.setNextUpdate(Time.createTimeWithUtcTime(ASN1Util
				.toOssUTCTime(nextUpdate)));
		this.setTbsCertList(tbsCertList);
	}

	/**
	 * Replaces the whole revoked list; an empty list stores an empty RevokedCerts rather than
	 * leaving the field absent.
	 */
	public void setRevokedCertificates(List<RevokedCertificate> revokedCertificates) {

		TBSCertList tbsCertList = this.getTbsCertList();
		RevokedCerts rcs = new RevokedCerts();
		for (RevokedCertificate rc : revokedCertificates)
			rcs.add((com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate) rc
					.toAbstractData());
		tbsCertList.setRevokedCertificates(rcs);
		this.setTbsCertList(tbsCertList);
	}

	/**
	 * Sets the algorithm inside the signed TBS part; sign writes only the outer
	 * signatureAlgorithm, so this one must be set separately and before signing.
	 */
	public void setTbsCertListSignature(AlgorithmIdentifier signature) {

		TBSCertList tbsCertList = this.getTbsCertList();
		tbsCertList.setSignature((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) signature
				.toAbstractData());
		this.setTbsCertList(tbsCertList);
	}

	public void setThisUpdate(Date thisUpdate) {

		TBSCertList tbsCertList = this.getTbsCertList();
		tbsCertList.setThisUpdate(Time.createTimeWithUtcTime(ASN1Util
				.toOssUTCTime(thisUpdate)));
		this.setTbsCertList(tbsCertList);
	}

	/**
	 * Returns a new, unattached TBSCertList when none is stored, so callers never get null here,
	 * but changes to that object persist only once passed to setTbsCertList.
	 */
	private TBSCertList getTbsCertList() {

		TBSCertList tbsCertList = ((CertificateList) asn1_data).getTbsCertList();
		if (tbsCertList == null) {
			tbsCertList = new TBSCertList();
		}
		return tbsCertList;
	}

	public void setSignatureAlgorithm(AlgorithmIdentifier signatureAlgorithm)
	{
		((CertificateList) asn1_data)
				.setSignatureAlgorithm((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) signatureAlgorithm
						.toAbstractData());
	}

	/**
	 * Stores raw signature bytes as a BIT STRING; nothing here checks them against the TBS part.
	 */
	public void setSignature(byte[] signature) {
		((CertificateList) asn1_data).setSignature(new BitString(signature));
	}

	/**
	 * Encodes the current TBS part, which is the exact byte sequence that sign signs.
	 */
	public byte[] getTbs() throws EncodeFailedException,
			EncodeNotSupportedException {

		TBSCertList tbs = this.getTbsCertList();
		if (tbs == null)
			throw new RuntimeException();

		return ASN1Util.encode(tbs);
	}

	public AlgorithmIdentifier getTbsCertListSignature() {

		return new AlgorithmIdentifier(this.getTbsCertList().getSignature());
	}

	/**
	 * Wraps the raw crlExtensions in this package's Extensions type and lets X509CrlUtils keep
	 * only those whose critical flag matches.
	 */
	public Set<String> getCriticalExtensionOIDs() throws BadOidValueException {

		TBSCertList tbs = this.getTbsCertList();
		Extensions extensions = new Extensions((tbs.getCrlExtensions()));
		return X509CrlUtils.getExtensionOIDs(extensions, true);
	}

	public Set<String> getNonCriticalExtensionOIDs() throws BadOidValueException {

		TBSCertList tbs = this.getTbsCertList();
		Extensions extensions = new Extensions((tbs.getCrlExtensions()));
		return X509CrlUtils.getExtensionOIDs(extensions, false);
	}

	/**
	 * Looks the dotted OID up through X509CrlUtils using oidFlag, and returns null when no
	 * extension matches.
	 */
	public byte[] getExtensionValue(String oid) throws EncodeFailedException,
			EncodeNotSupportedException, DecodeFailedException,
			BadOidFormatException, DecodeNotSupportedException, IOException {

		TBSCertList tbs = this.getTbsCertList();
		Extensions extensions = new Extensions((tbs.getCrlExtensions()));
		return X509CrlUtils.getExtensionValue(oid, extensions, oidFlag);
	}

	public byte[] getEncoded() throws EncodeFailedException,
			EncodeNotSupportedException {
		return ASN1Util.encode(asn1_data);
	}

	/**
	 * Uses the fixed default provider name; the two-argument form lets the caller choose the JCA
	 * provider.
	 */
	public void verify(PublicKey key) throws CRLException,
			NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
			SignatureException, EncodeFailedException, EncodeNotSupportedException {
		verify(key, "JeTS");
	}

	public void verify(PublicKey key, String sigProvider) throws CRLException,
			NoSuchAlgorithmException, InvalidKeyException, NoSuchProviderException,
			SignatureException, EncodeFailedException, EncodeNotSupportedException {

		// Reads the TBS part straight from asn1_data without the empty fallback, so it checks
		// exactly what was decoded or signed.
		TBSCertList tbsCertList = ((CertificateList) asn1_data).getTbsCertList();
		byte[] signature = ((CertificateList) asn1_data).getSignature().byteArrayValue();
		com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier sigAid = ((CertificateList) asn1_data)
				.getSignatureAlgorithm();
		// The JCA algorithm name comes from the outer signatureAlgorithm, not from the TBS
		// signature field, and the two are not compared here.
		String sigAlgorithmName = AlgorithmIdentifier
				.getAlgorithmName(new AlgorithmIdentifier(sigAid));
		byte[] tbs = ASN1Util.encode(tbsCertList);

		Signature sig = Signature.getInstance(sigAlgorithmName, sigProvider);
		sig.initVerify(key);
		sig.update(tbs);
		// A mismatch is reported as a SignatureException without a message, not as a CRLException.
		if (!sig.verify(signature))
			throw new SignatureException();
	}
	// Accessors in the style of java.security.cert.X509CRL.
	public int getVersion()
	{
		// Returns the stored INTEGER as it is, so a v2 CRL, whose version field holds 1, yields 1.
		return ((CertificateList) asn1_data).getTbsCertList().getVersion().intValue();
	}

	public Principal getIssuerDN()
	{
		// Wraps the ASN.1 issuer in this package's Name, the same type setIssuerDn requires.
		return new Name(getTbsCertList().getIssuer());
	}

	public Date getThisUpdate()
	{
		return ASN1Util.toDate(getTbsCertList().getThisUpdate());
	}

	public Date getNextUpdate()
	{
		return ASN1Util.toDate(getTbsCertList().getNextUpdate());
	}

	/**
	 * Linear scan where the first entry with an equal serial wins. Returns null when nothing
	 * matches, also when the CRL carries no revokedCertificates list.
	 */
	public java.security.cert.X509CRLEntry getRevokedCertificate(BigInteger serialNumber)
	{
		RevokedCerts revCerts = getTbsCertList().getRevokedCertificates();
		for (int i = 0; revCerts != null && i < revCerts.getSize(); i++)
		{
			com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate revCert = revCerts.get(i);
			if (serialNumber.equals(revCert.getUserCertificate().bigIntegerValue()))
					{
						return new X509CRLEntry(revCert);
					}
		}
		return null;
	}

	public Set<? extends java.security.cert.X509CRLEntry> getRevokedCertificates()
	{
		// The TreeSet orders entries by X509CRLEntry's natural ordering and keeps only one of any
		// entries that compare as equal.
		Set<X509CRLEntry> results = new TreeSet<X509CRLEntry>();
		RevokedCerts revCerts = getTbsCertList().getRevokedCertificates();
		for (int i = 0; revCerts != null && i < revCerts.getSize(); i++)
		{
			results.add(new X509CRLEntry(revCerts.get(i)));
		}
		return results;
	}

	public byte[] getTBSCertList()
		throws java.security.cert.CRLException,
			EncodeFailedException, EncodeNotSupportedException
	{
		return getTbs();
	}

	public byte[] getSignature()
	{
		return ((CertificateList) asn1_data).getSignature().byteArrayValue();
	}

	public String getSigAlgName()
		throws java.security.NoSuchAlgorithmException
	{
		return new AlgorithmIdentifier(((CertificateList) asn1_data).getSignatureAlgorithm()).getAlgorithmName();
	}

	public String getSigAlgOID()
		throws BadOidValueException
	{
		return new AlgorithmIdentifier(((CertificateList) asn1_data).getSignatureAlgorithm()).getAlgorithmOidString();
	}

	public byte[] getSigAlgParams()
	{
		return  ((CertificateList) asn1_data).getSignatureAlgorithm()
				.getParameters().getEncodedValue();
	}
	//non-asn1 public method
	public boolean isRevoked(Certificate cert)
	{
		boolean found = false;
		Set<? extends java.security.cert.X509CRLEntry> revCerts = getRevokedCertificates();
		// The argument must be an X509Certificate, or this cast throws ClassCastException.
		java.security.cert.X509Certificate c = (java.security.cert.X509Certificate)cert;
		X500Principal crlIssuer = getIssuerX500Principal();
		X500Principal certIssuer = c.getIssuerX500Principal();
		for(java.security.cert.X509CRLEntry revCert : revCerts)
		{
		    // An entry without a certificateIssuer counts as issued by the CRL issuer; for
		    // example, an entry with serial 5 and no certificateIssuer matches a certificate with
		    // serial 5 only if that certificate's issuer equals the CRL issuer.
		    X500Principal issuer = revCert.getCertificateIssuer();
		    if(issuer == null)
		        issuer = crlIssuer;
		    BigInteger sn = revCert.getSerialNumber();
		    if(certIssuer.equals(issuer)
		            && c.getSerialNumber().equals(sn))
		    {
		        found = true;
		        break;
		    }
		}
		return found;
	}

	/**
	 * Encodes the issuer Name to DER for X500Principal and turns the checked encoding errors into
	 * IllegalStateException, so isRevoked needs no throws clause.
	 */
	private X500Principal getIssuerX500Principal()
	{
		try {
			return new X500Principal(ASN1Util.encode(getTbsCertList().getIssuer()));
		} catch (EncodeFailedException e) {
			throw new IllegalStateException(e);
		} catch (EncodeNotSupportedException e) {
			throw new IllegalStateException(e);
		}
	}

	public void sign(AlgorithmIdentifier aid, PrivateKey privKey, String jceProvider)
			throws SignatureException, NoSuchAlgorithmException,
			NoSuchProviderException, EncodeFailedException,
			EncodeNotSupportedException, InvalidKeyException {

		// Signs the TBS bytes as they are at this moment; a later change to any TBS field leaves a
		// signature that verify rejects.
		byte[] tbs = getTbs();
		Signature sig = Signature.getInstance(
				AlgorithmIdentifier.getAlgorithmName(aid),
				jceProvider);
		sig.initSign(privKey);
		sig.update(tbs);
		// Only the outer signatureAlgorithm and signature are written; the TBS signature field,
		// already covered by the signature, keeps whatever setTbsCertListSignature stored.
		byte[] signature = sig.sign();

		((CertificateList) asn1_data)
				.setSignatureAlgorithm((com.telrenex.asn1comp.pkix1explicit88.AlgorithmIdentifier) aid
						.toAbstractData());
		((CertificateList) asn1_data)
				.setSignature(new BitString(signature));
	}

	public void sign(AlgorithmIdentifier aid, PrivateKey privKey)
			throws SignatureException, NoSuchAlgorithmException,
			NoSuchProviderException, EncodeFailedException,
			EncodeNotSupportedException, InvalidKeyException {
		// Signs with the same fixed default provider name that the one-argument verify uses.
		sign(aid, privKey, "JeTS");
	}

	// non asn1 public method
	public void addRevokedCertificate(java.security.cert.X509Certificate revokedCert, Date revocationDate)
	{
	    // Adds an entry that carries no crlEntryExtensions.
	    addRevokedCertificate(revokedCert, revocationDate, null);
	}

	public void addRevokedCertificate(java.security.cert.X509Certificate revokedCert, Date revocationDate, Extensions exts) {

		// Appends to the existing list and keeps earlier entries, taking only the certificate's
		// serial; no duplicate check is made, so a serial added twice appears twice and
		// getRevokedCertificate returns the first.
		TBSCertList tbsCertList = this.getTbsCertList();
		RevokedCerts rcs = tbsCertList.getRevokedCertificates();
		if(rcs == null)
			rcs = new RevokedCerts();
		RevokedCertificate r = new RevokedCertificate();
		r.setRevocationDate(revocationDate);
		r.setUserCertificate(revokedCert.getSerialNumber());
		if(exts != null)
			r.setCrlEntryExtensions(exts);
		rcs.add((com.telrenex.asn1comp.pkix1explicit88.RevokedCertificate) r.toAbstractData());
		tbsCertList.setRevokedCertificates(rcs);
		this.setTbsCertList(tbsCertList);
	}

	public void setExtensions(List<Extension> extensions) 
	{

		// Also replaces crlExtensions, building the sequence by adding each converted extension in
		// list order; an empty list stores an empty sequence.
		TBSCertList tbsCertList = this.getTbsCertList();
		if(tbsCertList == null)
			tbsCertList = new TBSCertList();
		com.telrenex.asn1comp.pkix1explicit88.Extensions exts = new com.telrenex.asn1comp.pkix1explicit88.Extensions();
		for(int i = 0; i < extensions.size(); i++)
		{
			exts.add((com.telrenex.asn1comp.pkix1explicit88.Extension)extensions.get(i).toAbstractData());
		}
		tbsCertList.setCrlExtensions(exts);
		this.setTbsCertList(tbsCertList);
	}
}
