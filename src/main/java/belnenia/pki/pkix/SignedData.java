/*
 * Builds, extends and checks PKCS#7/CMS-style signed data by wrapping a lower-level signed-data
 * object held in the field sd. For signing, setsignCert loads the signer certificate and RSA
 * private key, and addCertsAndCRLs stores that certificate (by default with its issuer path, and
 * CRLs when asked). makeSignerInfo then assembles a SignerInfo whose authenticated attributes come
 * from makeAuthAttrList, and sign appends it and encodes the result. An external-signing path uses
 * getTBS to produce the bytes to sign and makeSignedData to insert the signature value made
 * elsewhere. The flags includeIssuerCert, includeCRL and includeSigningTime, and the
 * authAttributes list, shape every SignerInfo built afterwards, so they must be set before
 * signing.
 */
package belnenia.pki.pkix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SignatureException;
import java.security.cert.CRLException;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

import belnenia.crypto.cert.validator.PKIXCertPath;
import belnenia.crypto.provider.rsa.RSAPrivateKey;
import belnenia.exception.ErrorCodes;
import belnenia.exception.ScorePkiException;
import belnenia.pki.asn1.ASN1;
import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.asn1.ASN1Info;
import belnenia.pki.asn1.AlgorithmID;
import belnenia.pki.asn1.Attribute;
import belnenia.pki.asn1.ChoiceOfTime;
import belnenia.pki.asn1.ObjectID;
import belnenia.pki.pkcs.ESSCertIDV2;
import belnenia.pki.pkcs.EncPrivateKeyInfo;
import belnenia.pki.pkcs.IssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pki.pkcs.SignerInfo;
import belnenia.pki.pkcs.SigningCertificate;
import belnenia.pki.pkcs.SigningCertificateV2;
import belnenia.pki.pkcs.score.ScoreSigningCertificate;
import belnenia.pki.util.BlockUtil;
import belnenia.pki.util.FileUtil;
import belnenia.pki.util.JetsUtil;
import belnenia.pki.x509.X509ExtensionException;
import belnenia.pki.x509.X509ExtensionInitException;
import belnenia.pkix.util.ASN1Util;

/**
 * The no-argument constructor leaves sd null; only the methods that test sd for null (getTBS with
 * a stream, addSigner, removeSignerInfo, addSignerBySignerInfo, toString) fill it by parsing their
 * input, and any other method called first throws NullPointerException.
 */
public class SignedData {
    /**
     * When true, addCertsAndCRLs stores the full path built from the signer certificate rather
     * than the signer certificate alone.
     */
    private boolean includeIssuerCert = true;

    /**
     * Set by setsignCert or addSigner and passed to every SignerInfo built afterwards; it stays
     * null until one of those runs.
     */
    private PrivateKey privKey;

    /**
     * Cache filled on the first getSigningTime call and never reset, so signers added after that
     * call are missing from the returned list.
     */
    private ArrayList signTime = null;

    private belnenia.pki.pkcs.SignedData sd = null;

    private boolean includeSigningTime = false;

    /**
     * Extra authenticated attributes appended to every SignerInfo; makeAuthAttrList removes a
     * contentType entry from this very list, and setAuthAttributes stores the caller's list
     * itself.
     */
    private ArrayList authAttributes = new ArrayList();

    /**
     * When true, CRLs are gathered for certificates as they are added and again for all stored
     * certificates inside sign.
     */
    private boolean includeCRL = false;

    /**
     * implicit true maps to mode 1; false maps to mode 2, the same mode setExplicit sets later.
     */
    public SignedData(byte[] content, boolean implicit) {
        sd = new belnenia.pki.pkcs.SignedData(content, implicit ? 1 : 2);
    }

    public SignedData(byte[] content, boolean implicit, ObjectID type) {
        sd = new belnenia.pki.pkcs.SignedData(content, implicit ? 1 : 2, type);
    }

    /**
     * Parses an already encoded signed-data message, so its signers and certificates can be
     * verified or extended.
     */
    public SignedData(byte[] signed_message) throws PKCSException {
        sd = new belnenia.pki.pkcs.SignedData(signed_message);
    }

    public SignedData(InputStream is) throws PKCSException, IOException {
        sd = new belnenia.pki.pkcs.SignedData(is);
    }

    public SignedData() {
        sd = null;
    }

    public void setExplicit() {
        sd.setMode(2);
    }

    /**
     * Reads both files fully into memory and hands the bytes to the byte-array overload, which
     * expects an encrypted private key.
     */
    public void setsignCert(String signerCertPath, String signerKeyPath, String passwd) throws IOException,
            ASN1Exception, InvalidKeyException, NoSuchAlgorithmException, GeneralSecurityException,
            NoSuchProviderException {
        byte[] cert = FileUtil.getBytesFromFile(signerCertPath);
        byte[] key = FileUtil.getBytesFromFile(signerKeyPath);

        setsignCert(cert, key, passwd);
    }

    public void setsignCert(byte[] signerCert, PrivateKey privKey) throws ASN1Exception, IOException,
            GeneralSecurityException {
        // The certificate is added to sd before the key pair is checked, so a mismatched key
        // leaves the certificate stored while the call still throws.
        X509Certificate cert = new X509Certificate(signerCert);

        try {
            addCertsAndCRLs(cert);
        } catch (PKCSException e) {
            throw new ASN1Exception("인증서/CRL 추가 중 오류 발생! " + e.toString());
        }

        // Keys of any other class are rebuilt from their encoding, which therefore has to be one
        // that RSAPrivateKey can parse.
        if (privKey instanceof RSAPrivateKey) {
            this.privKey = privKey;
        } else {
            this.privKey = new RSAPrivateKey(privKey.getEncoded());
        }

        checkKeyPair(cert.getPublicKey(), this.privKey);
    }

    /**
     * When signerKey is null only the certificate is added and privKey keeps its earlier value;
     * otherwise passwd must be non-null because it is turned into a char array.
     */
    public void setsignCert(byte[] signerCert, byte[] signerKey, String passwd) throws IOException, ASN1Exception,
            InvalidKeyException, NoSuchAlgorithmException, GeneralSecurityException, NoSuchProviderException {
        try {
            addCertsAndCRLs(new X509Certificate(signerCert));
        } catch (PKCSException e) {
            throw new ASN1Exception("인증서/CRL 추가 중 오류 발생! " + e.toString());
        }

        X509Certificate[] signerCerts = sd.getCertificates();

        if (signerKey != null) {
            EncPrivateKeyInfo sk = new EncPrivateKeyInfo(signerKey);

            this.privKey = (RSAPrivateKey) sk.decrypt(passwd.toCharArray());

            // The key is checked against the first certificate stored in sd, so the signer's
            // certificate has to sit at index 0, as it does when sd held no certificates before.
            checkKeyPair(signerCerts[0].getPublicKey(), this.privKey);
        }
    }

    /**
     * Proves the two keys belong together by encrypting a fixed plaintext with the private key
     * under PKCS#1 padding and decrypting it with the public key; only an identical result passes.
     */
    private void checkKeyPair(PublicKey publicKey, PrivateKey privKey) throws GeneralSecurityException {
        byte[] PLAINTEXT = "HelloWorld".getBytes();

        // 서명용 RSA 키쌍 검증
        Cipher rsa = Cipher.getInstance("RSA/1/PKCS1Padding", "JeTS");

        // 개인키로 암호화
        rsa.init(Cipher.ENCRYPT_MODE, privKey);
        byte[] encrypted = rsa.doFinal(PLAINTEXT);

        // 공개키로 복호화
        rsa.init(Cipher.DECRYPT_MODE, publicKey);

        // The catch-all also catches the mismatch exception thrown just above, so a padding
        // failure from a wrong key and an unequal result both end in the same message.
        try {
            // 암호문이 개인키로 암호화한 것이 아닐 경우에도 => 패딩오류등으로 예외 발생
            byte[] decrypted = rsa.doFinal(encrypted);

            // 복호화된 것이 원래의 encrypt메소드 입력문자와 동일 ?
            if (!BlockUtil.equals(PLAINTEXT, decrypted)) { throw new GeneralSecurityException("키쌍이 일치하지 않습니다."); }
        } catch (Exception e) {
            throw new GeneralSecurityException("키쌍이 일치하지 않습니다.");
        }
    }

    public byte[] getContent() {
        return sd.getContent();
    }

    public ObjectID getContentType() {
        return sd.getContentType();
    }

    /**
     * A null hash algorithm lets makeSignerInfo choose one from the signer certificate.
     */
    public byte[] sign() throws ASN1Exception, NoSuchAlgorithmException, PKCSException, CertificateEncodingException,
            NoSuchProviderException {
        return sign(null);
    }

    public byte[] sign(AlgorithmID hashAid) throws ASN1Exception, NoSuchAlgorithmException, PKCSException,
            CertificateEncodingException, NoSuchProviderException {
        SignerInfo signer_info = makeSignerInfo(hashAid);

        // Each call appends another SignerInfo, so calling sign twice on one object yields two
        // signer entries.
        sd.addSignerInfo(signer_info);

        // Crl 생성
        if (isIncludeCRLs()) {
            // This covers every certificate now in sd, not only the signer's; addCrls skips CRLs
            // whose encoding is already present, so CRLs added earlier by addCertsAndCRLs are not
            // duplicated.
            X509Certificate[] certs = sd.getCertificates();

            addCrls(certs);
        }

        return new ASN1Info(sd.toASN1()).toByteArray();
    }

    public X509CRL[] getCRLs() {
        return sd.getCRLs();
    }

    public void setCRLs(X509CRL[] crls) {
        sd.setCRLs(crls);
    }

    /**
     * First step of in-process external signing: the SignerInfo is appended with its TBS computed,
     * and the bytes to sign are read back from index 0.
     */
    public byte[] getTBS(AlgorithmID hashAlgo) throws ASN1Exception, CertificateEncodingException,
            NoSuchProviderException, NoSuchAlgorithmException, PKCSException, SignatureException {
        SignerInfo signer_info = makeSignerInfo(hashAlgo);

        signer_info.makeTBS();

        sd.addSignerInfo(signer_info);

        // Index 0 is the SignerInfo just appended only when sd had no signers before this call.
        return getTBS(0);
    }

    /**
     * Second step of external signing: stores a signature value produced elsewhere in the first
     * SignerInfo and returns the new encoding.
     */
    public byte[] makeSignedData(byte[] ed) throws NoSuchAlgorithmException, ASN1Exception, PKCSException {
        return makeSignedData(0, ed);
    }

    public byte[] makeSignedData(int index, byte[] ed) throws ASN1Exception, PKCSException {
        SignerInfo[] signer_infos = sd.getSignerInfos();

        // An index outside the signer array throws ArrayIndexOutOfBoundsException rather than the
        // SignatureException that getTBS(int) raises.
        signer_infos[index].setEncryptedDigest(ed);

        return new ASN1Info(sd.toASN1()).toByteArray();
    }

    public SignerInfo makeSignerInfo() throws ASN1Exception, CertificateEncodingException, NoSuchProviderException,
            NoSuchAlgorithmException {
        return makeSignerInfo(null);
    }

    /**
     * Treats the first certificate in sd as the signer, so at least one certificate must already
     * be stored, normally through setsignCert.
     */
    public SignerInfo makeSignerInfo(AlgorithmID hashAid) throws ASN1Exception, CertificateEncodingException,
            NoSuchProviderException, NoSuchAlgorithmException {
        X509Certificate[] signerCerts = sd.getCertificates();

        if (hashAid == null) {
            // The default digest is taken from the signer certificate through ASN1Util, so a
            // caller-supplied algorithm always wins.
            hashAid = ASN1Util.getHashAlgorithmByCert(signerCerts[0]);
        }

        sd.setCertificates(signerCerts);

        IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(signerCerts[0]);

        SignerInfo signer_info = new SignerInfo(issuer, hashAid, this.privKey);

        // Attributes are attached only when the list is non-empty; an empty list leaves the
        // SignerInfo without authenticated attributes.
        ArrayList attr = makeAuthAttrList();

        if (attr.size() > 0) {
            signer_info.setAuthAttrs((Attribute[]) attr.toArray(new Attribute[attr.size()]));
        }

        return signer_info;
    }

    /**
     * Builds the authenticated attribute list in a fixed order: contentType, then signingTime if
     * enabled, then the caller's attributes. For example, with signing time on and authAttributes
     * holding [contentType X, A], the result is [contentType of sd, signingTime, A] and
     * authAttributes is left holding only [A].
     */
    private ArrayList makeAuthAttrList() throws ASN1Exception {
        ArrayList attr = new ArrayList();
        boolean includeAuthAttr = false;
        ASN1[] sTime;

        // Any authenticated attribute at all forces a contentType attribute into the list.
        if (includeSigningTime || (authAttributes.size() > 0)) {
            includeAuthAttr = true;
        }

        ASN1[] cType = new ASN1[1];

        ObjectID ct = sd.getType();

        // With no content type in sd, the pkcs7 data type is used.
        if (ct == null) {
            cType[0] = (new ASN1Info(ObjectID.pkcs7_data)).toASN1();
        } else {
            cType[0] = (new ASN1Info(ct)).toASN1();
        }

        if (includeAuthAttr) {
            // contentType Attribute 처리
            for (int i = 0; i < authAttributes.size(); i++) {
                // Only the first caller-supplied contentType is dropped before the loop breaks, so
                // it cannot appear beside the generated one; a second duplicate would remain.
                Attribute attribute = (Attribute) authAttributes.get(i);

                if (attribute.getType().equals(ObjectID.contentType)) {
                    authAttributes.remove(i);

                    break;
                }
            }

            attr.add(new Attribute(ObjectID.contentType, cType));
        } else if (!cType[0].equals(ObjectID.pkcs7_data)) {
            attr.add(new Attribute(ObjectID.contentType, cType));
        }

        if (includeSigningTime) {
            sTime = new ASN1[1];
            // A new ChoiceOfTime is built each time the list is made, so every SignerInfo gets its
            // own signingTime value.
            sTime[0] = (new ChoiceOfTime()).toASN1();

            attr.add(new Attribute(ObjectID.signingTime, sTime));
        }

        // Caller attributes keep their order and follow the generated ones.
        for (int i = 0; i < authAttributes.size(); i++) {
            attr.add(authAttributes.get(i));
        }

        return attr;
    }

    /**
     * SignerAttribute에서 signing-time을 추출함.
     * 
     * @return ArrayList<String>
     */
    public ArrayList getSigningTime() {
        // Returns one entry per SignerInfo, in signer order, with null where a signer has no
        // authenticated attributes or no signingTime. For example, three signers where the second
        // lacks attributes give [t0, null, t2]. A signer carrying two signingTime attributes adds
        // two entries and shifts the later positions.
        if (this.signTime == null) {
            this.signTime = new ArrayList();

            SignerInfo[] signer_infos = sd.getSignerInfos();

            for (int i = 0; i < signer_infos.length; i++) {
                Attribute[] attr = signer_infos[i].getAuthAttrs();

                if (attr != null) {
                    boolean exist = false;
                    for (int j = 0; j < attr.length; j++) {
                        if (attr[j].getType().equals(ObjectID.signingTime)) {
                            ASN1[] st = attr[j].getValue();
                            // The first value of the attribute is cast to String, so a value of
                            // another type makes this throw ClassCastException.
                            this.signTime.add(new String((String) st[0].getValue()));
                            exist = true;
                        }
                    }
                    if (!exist) {
                        this.signTime.add(null);
                    }
                } else {
                    this.signTime.add(null);
                }
            }
        }
        return this.signTime;
    }

    /**
     * Checks the signatures themselves as well, with no detached content supplied.
     */
    public X509Certificate[] verify() throws SignatureException, PKCSException, CertificateException {
        return verify(true);
    }

    public X509Certificate[] verify(boolean verifySignature) throws SignatureException, CertificateException,
            PKCSException {
        return verify(verifySignature, null);
    }

    /**
     * Verifies every signer in order through sd.verify, passing content for detached data, then
     * cross-checks any ESS signing-certificate attribute by rebuilding it from the verified
     * certificate and comparing. It returns the signers' certificates in the same order, and the
     * first failure stops the loop with the signer index in the message.
     */
    public X509Certificate[] verify(boolean verifySignature, byte[] content) throws SignatureException,
            PKCSException, CertificateException {
        SignerInfo[] signer_infos = sd.getSignerInfos();

        // With no signers at all this fails instead of returning an empty array.
        if (signer_infos.length == 0) { throw new PKCSException("SignerInfo(서명자 정보) 가 없어서 서명을 검증할 수"
                + " 없습니다."); }

        X509Certificate[] certs = new X509Certificate[signer_infos.length];

        for (int i = 0; i < signer_infos.length; i++) {
            try {
                X509Certificate signer_cert = sd.verify(i, verifySignature, content);
                // A new certificate object is built from the verified certificate's encoding.
                certs[i] = new X509Certificate(signer_cert.toByteArray());

                Attribute[] attr = signer_infos[i].getAuthAttrs();

                if (attr != null) {
                    for (int j = 0; j < attr.length; j++) {
                        if (attr[j].getType().equals(ObjectID.id_aa_signingCertificate)) {
                            ASN1[] sc_attr = attr[j].getValue();

                            SigningCertificate parsedSC = null;
                            // The generic SigningCertificate form is tried first; any exception
                            // here, including the mismatch SignatureException thrown inside, falls
                            // through to the ScoreSigningCertificate form, and only a mismatch
                            // there fails the check.
                            try {
                                parsedSC = new SigningCertificate(sc_attr[0]);
                                SigningCertificate constructedSC = new SigningCertificate();
                                constructedSC.makeSigningCertificate(signer_cert);

                                if (!constructedSC.equals(parsedSC)) { throw new SignatureException(i
                                        + "th 인증서에서 서명 검증오류 발생:" + "SigningCertificate 불일치"); }
                            } catch (Exception e) {
                                ScoreSigningCertificate scoreParsedSC = new ScoreSigningCertificate(sc_attr[0]);
                                ScoreSigningCertificate scoreConstructedSC = new ScoreSigningCertificate();
                                scoreConstructedSC.makeSigningCertificate(signer_cert);

                                if (!scoreConstructedSC.equals(scoreParsedSC)) { throw new SignatureException(i
                                        + "th 인증서에서 서명 검증오류 발생:" + "SigningCertificate 불일치"); }

                            }
                        } else if (attr[j].getType().equals(ObjectID.id_aa_signingCertificateV2)) {
                            ASN1[] scv2_attr = attr[j].getValue();

                            SigningCertificateV2 parsedSC = new SigningCertificateV2(scv2_attr[0]);
                            // The digest algorithm of the first ESSCertIDV2 is reused to rebuild
                            // the attribute, so both sides are hashed the same way before
                            // comparing.
                            ESSCertIDV2 essCertIDV2 = (ESSCertIDV2) parsedSC.getCerts().get(0);
                            SigningCertificateV2 constructedSC = new SigningCertificateV2(
                                    essCertIDV2.getAlgorithmID(), signer_cert);

                            if (!constructedSC.equals(parsedSC)) { throw new SignatureException(i + "th 인증서에서 서명 검증오류 발생:"
                                    + "SigningCertificateV2 불일치"); }
                        }
                    }
                }
            } catch (PKCSException pe) {
                // PKCSException passes through unchanged, while the other caught types become
                // SignatureException with the signer index prefixed; mismatch messages already
                // carry the index, so they end up prefixed twice.
                throw pe;
            } catch (SignatureException ex) {
                throw new SignatureException(i + "th 인증서에서 서명 검증오류 발생:" + ex.getMessage());
            } catch (NoSuchProviderException e) {
                throw new SignatureException(i + "th 인증서에서 서명 검증오류 발생(NoSuchProviderException):" + e.getMessage());
            } catch (NoSuchAlgorithmException e) {
                throw new SignatureException(i + "th 인증서에서 서명 검증오류 발생(NoSuchAlgorithmException):"
                        + e.getMessage());
            } catch (ASN1Exception e) {
                throw new SignatureException(i + "th 인증서에서 서명 검증오류 발생:SigningCertificate(V2) 파싱 : "
                        + e.getMessage());
            }
        }

        return certs;
    }

    public SignerInfo[] getSignerInfos() {
        return sd.getSignerInfos();
    }

    public X509Certificate[] getCertificates() {
        return sd.getCertificates();
    }

    /**
     * Prepares an external signature for one more signer on existing signed data: the stream is
     * parsed only when sd is still null, the signer certificate is added, and a SignerInfo without
     * a private key is built and appended with its TBS computed.
     */
    public byte[] getTBS(InputStream sdStream, byte[] cert, AlgorithmID hashAid) throws SignatureException,
            PKCSException, IOException, CertificateException, X509ExtensionException, ASN1Exception,
            NoSuchAlgorithmException {
        if (sd == null) {
            sd = new belnenia.pki.pkcs.SignedData(sdStream);
        }

        // 인증서를 추가 : IssuerAndSerialNumber
        X509Certificate signerCert = new X509Certificate(cert);

        addCertsAndCRLs(signerCert);

        IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(signerCert);

        if (hashAid == null) {
            hashAid = ASN1Util.getHashAlgorithmByCert(signerCert);
        }

        SignerInfo signer_info = new SignerInfo(issuer, hashAid);

        ArrayList attr = makeAuthAttrList();

        if (attr.size() > 0) {
            signer_info.setAuthAttrs((Attribute[]) attr.toArray(new Attribute[attr.size()]));
        }

        signer_info.makeTBS();

        sd.addSignerInfo(signer_info);

        // The new SignerInfo was appended last, so the bytes returned are its TBS.
        return getTBS((sd.getSignerInfos().length - 1));
    }

    /**
     * Indexes outside 0..count-1 raise SignatureException.
     */
    public byte[] getTBS(int index) throws SignatureException {
        SignerInfo[] signer_infos = sd.getSignerInfos();

        if ((index < 0) || (index >= signer_infos.length)) { throw new SignatureException(index + "th 서명정보는 없습니다."); }

        // Without a computed TBS the raw content is returned, which is what gets signed when there
        // are no authenticated attributes to cover.
        if (signer_infos[index].getTBS() != null) {
            return signer_infos[index].getTBS();
        } else {
            return sd.getContent();
        }
    }

    /**
     * Uses the same bounds rule as getTBS(int) and returns whatever signature value that
     * SignerInfo holds.
     */
    public byte[] getEncryptedDigest(int index) throws SignatureException {
        SignerInfo[] signer_infos = sd.getSignerInfos();

        if ((index < 0) || (index >= signer_infos.length)) { throw new SignatureException(index + "th 서명정보는 없습니다."); }

        return signer_infos[index].getEncryptedDigest();
    }

    public byte[] addSigner(byte[] sdData, String cert_path, String prikey_path, String passwd)
            throws InvalidKeyException, PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException,
            GeneralSecurityException, NoSuchProviderException {
        return addSigner(sdData, cert_path, prikey_path, passwd, null);
    }

    public byte[] addSigner(byte[] sdData, byte[] cert, byte[] prikey, String passwd) throws InvalidKeyException,
            PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, GeneralSecurityException,
            NoSuchProviderException {
        return addSigner(sdData, cert, prikey, passwd, null);
    }

    public void addSigner(InputStream signeddata_stream, OutputStream ostream, byte[] cert, byte[] prikey,
            String passwd) throws PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException,
            InvalidKeyException, GeneralSecurityException, NoSuchProviderException {
        addSigner(signeddata_stream, ostream, cert, prikey, passwd, null);
    }

    public byte[] addSigner(byte[] sdData, String certPath, String privKeyPath, String passwd, AlgorithmID hashAid)
            throws InvalidKeyException, PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException,
            GeneralSecurityException, NoSuchProviderException {
        byte[] cert = FileUtil.getBytesFromFile(certPath);
        byte[] key = FileUtil.getBytesFromFile(privKeyPath);

        return addSigner(sdData, cert, key, passwd, hashAid);
    }

    public byte[] addSigner(byte[] sdData, byte[] cert, byte[] prikey, String passwd, AlgorithmID hashAid)
            throws InvalidKeyException, PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException,
            GeneralSecurityException, NoSuchProviderException {
        // Runs the stream-based overload over in-memory streams and returns everything it wrote.
        ByteArrayInputStream bis = new ByteArrayInputStream(sdData);
        ByteArrayOutputStream bos = new ByteArrayOutputStream();

        addSigner(bis, bos, cert, prikey, passwd, hashAid);

        return bos.toByteArray();
    }

    /**
     * Adds a signer to existing signed data and writes the whole structure to ostream. When sd is
     * already set, the input stream is not read at all. The private key is decrypted with passwd
     * and must be an RSAPrivateKey or the cast fails, and unlike setsignCert no key-pair check is
     * made here.
     */
    public void addSigner(InputStream signeddata_stream, OutputStream ostream, byte[] cert, byte[] prikey,
            String passwd, AlgorithmID aid) throws PKCSException, IOException, ASN1Exception,
            NoSuchAlgorithmException, InvalidKeyException, GeneralSecurityException, NoSuchProviderException {
        if (sd == null) {
            sd = new belnenia.pki.pkcs.SignedData(signeddata_stream);
        }

        // 인증서를 추가 : IssuerAndSerialNumber생성
        X509Certificate signerCert = new X509Certificate(cert);

        addCertsAndCRLs(signerCert);

        // 키를 디코딩
        EncPrivateKeyInfo signerKey = new EncPrivateKeyInfo(prikey);

        // The decrypted key replaces privKey, so later sign calls on this object use this signer's
        // key.
        this.privKey = (RSAPrivateKey) signerKey.decrypt(passwd.toCharArray());

        IssuerAndSerialNumber issuer = new IssuerAndSerialNumber(signerCert);

        if (aid == null) {
            aid = ASN1Util.getHashAlgorithmByCert(signerCert);
        }

        SignerInfo signer_info = new SignerInfo(issuer, aid, this.privKey);

        ArrayList attr = makeAuthAttrList();

        if (attr.size() > 0) {
            signer_info.setAuthAttrs((Attribute[]) attr.toArray(new Attribute[attr.size()]));
        }

        sd.addSignerInfo(signer_info);

        // Writes all signers, the old ones and the new one, not just the addition.
        sd.writeTo(ostream);
    }

    /**
     * Parses the certificate bytes and delegates to the overload that takes a certificate object.
     */
    public void addSignerBySignerInfo(byte[] signedData, OutputStream output, SignerInfo si, byte[] signerCert)
            throws PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, InvalidKeyException,
            GeneralSecurityException, NoSuchProviderException {
        addSignerBySignerInfo(signedData, output, si, new X509Certificate(signerCert));
    }

    /**
     * SignedData 안의 SignerInfo를 제거한다.
     * 
     * @param signedData
     * @param removeIndexes signedData에서 제거할 SignerInfo의 인덱스
     * @param output
     * @throws PKCSException
     * @throws IOException
     * @throws ASN1Exception
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     */
    public void removeSignerInfo(byte[] signedData, List<Integer> removeIndexes, OutputStream output)
            throws PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, InvalidKeyException,
            GeneralSecurityException, NoSuchProviderException {
        // Parses signedData only when sd is still null, drops the signers at the given indexes,
        // and then rebuilds the certificate set from the remaining signers alone. For example,
        // signers [A, B, C] with indexes [1] leave [A, C], with only the certificates of A and C
        // (plus paths and CRLs per the flags).
        if (sd == null) {
            sd = new belnenia.pki.pkcs.SignedData(signedData);
        }

        SignerInfo[] remainingSis = removeSignerInfo(sd.getSignerInfos(), removeIndexes);
        sd.setSignerInfosStrict(remainingSis);

        // Certificates are looked up before the set is cleared below, because the lookup searches
        // sd's current certificates.
        List<X509Certificate> certs = new ArrayList<X509Certificate>();
        for (SignerInfo si : remainingSis) {
            certs.add(getCertificateBySignerInfo(si));
        }

        // Clearing first lets addCertsAndCRLs start from an empty set, so certificates of removed
        // signers do not survive.
        sd.setCertificates(null);
        for (X509Certificate cert : certs) {
            addCertsAndCRLs(cert);
        }

        sd.writeTo(output);
    }

    private boolean isDistinctAlg(AlgorithmID alg) {
        AlgorithmID[] existAlgs = this.sd.getAlgorithms();
        if ((existAlgs != null) && (existAlgs.length > 0)) {
            for (AlgorithmID existAlg : existAlgs) {
                if (alg.equals(existAlg)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * All indexes are checked before anything is removed, so one index too large stops the whole
     * call. For example, with 3 signers an index of 3 fails because 3 < 3 + 1. Negative indexes
     * pass the check and match nothing, and duplicate indexes act as one.
     */
    private SignerInfo[] removeSignerInfo(SignerInfo[] sis, List<Integer> removeIndexes) {
        if (sis.length == 0) {
            throw new ScorePkiException(ErrorCodes.SIGNER_INFO_EMPTY);
        }
        for (Integer removeIndex : removeIndexes) {
            if (sis.length < removeIndex + 1) {
                throw new ScorePkiException(ErrorCodes.SIGNER_INFO_SMALLER_THAN_INDEX);
            }
        }

        List<SignerInfo> result = new ArrayList<SignerInfo>();

        // Kept signers stay in their original relative order.
        for (int siIndex = 0; siIndex < sis.length; siIndex++) {
            if (!isRemove(siIndex, removeIndexes)) {
                result.add(sis[siIndex]);
            }
        }

        return result.toArray(new SignerInfo[result.size()]);
    }

    /**
     * Linear scan; an Integer in the list is unboxed for the comparison with siIndex.
     */
    private boolean isRemove(int siIndex, List<Integer> removeIndexes) {
        for (Integer removeIndex : removeIndexes) {
            if (siIndex == removeIndex) {
                return true;
            }
        }
        return false;
    }

    /**
     * signerCert를 SignedData의 certs에 추가한다. 인증서와 CRL을 SignedData에 추가한다.
     * 
     * @param signedData
     * @param output
     * @param si
     * @param signerCert
     * @throws PKCSException
     * @throws IOException
     * @throws ASN1Exception
     * @throws NoSuchAlgorithmException
     * @throws InvalidKeyException
     * @throws GeneralSecurityException
     * @throws NoSuchProviderException
     */
    public void addSignerBySignerInfo(byte[] signedData, OutputStream output, SignerInfo si, X509Certificate signerCert)
            throws PKCSException, IOException, ASN1Exception, NoSuchAlgorithmException, InvalidKeyException,
            GeneralSecurityException, NoSuchProviderException {
        // The SignerInfo arrives already complete, signature included, so only the certificate is
        // added before it is appended and the whole structure is written out.
        if (sd == null) {
            sd = new belnenia.pki.pkcs.SignedData(signedData);
        }

        addCertsAndCRLs(signerCert);

        sd.addSignerInfo(si);

        sd.writeTo(output);
    }

    /**
     * Merges the signer certificate, or its full path when includeIssuerCert is set, into sd's
     * certificates, skipping any whose encoding is already present, and gathers CRLs for those
     * same certificates when includeCRL is set.
     */
    private void addCertsAndCRLs(X509Certificate signerCert) throws CertificateException, X509ExtensionException,
            IOException, ASN1Exception, PKCSException {
        X509Certificate[] certs = sd.getCertificates();

        if (includeIssuerCert) {
            List certList = null;
            try {
                // A failure to build the path is reported as CertificateException.
                certList = new PKIXCertPath(signerCert, "PkiPath").getCertificates();
            } catch (CertPathValidatorException e) {
                throw new CertificateException("인증서 경로 생성 실패! " + e.toString());
            }

            X509Certificate[] signerCertPath = (X509Certificate[]) certList
                    .toArray(new X509Certificate[certList.size()]);

            // When sd held no certificates, the path array is taken as it is, so it is not checked
            // against itself for duplicates.
            if ((certs == null) || (certs.length == 0)) {
                certs = signerCertPath;
            } else {
                for (int i = 0; i < signerCertPath.length; i++) {
                    certs = addCert(certs, signerCertPath[i]);
                }
            }

            if (this.includeCRL) {
                addCrls(signerCertPath);
            }
        } else {
            // A null certificate set becomes an empty array so addCert can grow it.
            if (certs == null) {
                certs = new X509Certificate[0];
            }

            certs = addCert(certs, signerCert);

            if (this.includeCRL) {
                addCrls(new X509Certificate[] { signerCert });
            }
        }

        sd.setCertificates(certs);
    }

    /**
     * Appends tbaCert unless an entry with the same encoding is already present, and skips null
     * entries. For example, two stored certificates plus a distinct one give a length-3 array with
     * the new certificate at index 2.
     */
    private X509Certificate[] addCert(X509Certificate[] certs, X509Certificate tbaCert)
            throws CertificateEncodingException {
        boolean hasSameCert = false;

        for (int i = 0; i < certs.length; i++) {
            if (certs[i] != null) {
                // Compares full encodings, so two certificate objects for the same certificate
                // count as equal.
                hasSameCert = BlockUtil.equals(certs[i].getEncoded(), tbaCert.getEncoded());

                if (hasSameCert) {
                    break;
                }
            }
        }

        if (!hasSameCert) {
            int len = certs.length;

            certs = (X509Certificate[]) JetsUtil.resizeArray(certs, (len + 1));
            certs[len] = tbaCert;
        }

        return certs;
    }

    /**
     * Starts from sd's current CRLs and adds one CRL for each certificate that is neither
     * self-issued nor a CA, built from the certificate's CRL distribution point and skipped if its
     * encoding is already present. For a path of root, intermediate CA and end entity, only the
     * end entity yields a CRL.
     */
    private void addCrls(X509Certificate[] certs) throws PKCSException {
        ArrayList crls = new ArrayList();
        X509CRL[] currentCRLs = sd.getCRLs();

        if (currentCRLs != null) {
            for (int i = 0; i < currentCRLs.length; i++) {
                crls.add(currentCRLs[i]);
            }
        }

        for (int i = 0; i < certs.length; i++) {
            boolean isCA = false;

            try {
                isCA = certs[i].isCA();
            } catch (X509ExtensionInitException e) {
                throw new PKCSException("CRL 추가 중 에러 발생! BasicConstraints" + " 확장자 파싱에러! " + e.toString(), e);
            }

            // A BasicConstraints parsing failure, or any failure while building or comparing a
            // CRL, aborts the whole call as PKCSException.
            if (!isRootCert(certs[i]) && !isCA) {
                try {
                    X509CRL crl = new X509CRL(certs[i].getCrlDp(), true);

                    if (!hasSameCRL(crls, crl)) {
                        crls.add(crl);
                    }
                } catch (Exception e) {
                    throw new PKCSException("CRL 추가 중 에러 발생!" + e.toString(), e);
                }
            }
        }

        // sd's CRLs are replaced only when the list is non-empty.
        if (crls.size() > 0) {
            setCRLs((X509CRL[]) crls.toArray(new X509CRL[crls.size()]));
        }
    }

    /**
     * Matches CRLs by their encodings.
     */
    private boolean hasSameCRL(ArrayList crls, X509CRL crl) throws CRLException {
        for (int i = 0; i < crls.size(); i++) {
            if (BlockUtil.equals(((X509CRL) crls.get(i)).getEncoded(), crl.getEncoded())) { return true; }
        }

        return false;
    }

    /**
     * A certificate whose subject and issuer names are equal is treated as a root and gets no CRL.
     */
    private boolean isRootCert(X509Certificate cert) {
        return cert.getSubjectDN().equals(cert.getIssuerDN());
    }

    /**
     * Returns null when sd was never set.
     */
    public String toString(boolean more) {
        if (sd == null) {
            return null;
        }

        return sd.toString(more);
    }

    public void setIncludeIssuerCert(boolean includeIssuerCert) {
        this.includeIssuerCert = includeIssuerCert;
    }

    public void setIncludeCRL(boolean includeCRL) {
        this.includeCRL = includeCRL;
    }

    public void setIncludeSigningTime(boolean includeSigningTime) {
        this.includeSigningTime = includeSigningTime;
    }

    /**
     * The list must not be null, since makeAuthAttrList calls size on it.
     */
    public void setAuthAttributes(ArrayList authAttributes) {
        this.authAttributes = authAttributes;
    }

    public boolean isIncludeIssuerCert() {
        return this.includeIssuerCert;
    }

    public boolean isIncludeCRLs() {
        return this.includeCRL;
    }

    public byte[] getEncoded() throws PKCSException {
        return sd.getEncoded();
    }

    public int getVersion() {
        return sd.getVersion();
    }

    /**
     * Finds, among sd's certificates, the one matching the SignerInfo's issuer and serial number.
     */
    public X509Certificate getCertificateBySignerInfo(SignerInfo signerInfo) throws PKCSException {
        IssuerAndSerialNumber issuer = signerInfo.getIssuerAndSerialNumber();
        return sd.getCertificate(issuer);
    }

    /**
     * Encodes sd through toASN1 with the flag set to true, whereas removeUnsignedAttrs passes
     * false.
     */
    public byte[] removeContent() throws ASN1Exception, PKCSException {
        return new ASN1Info(sd.toASN1(true)).toByteArray();
    }

    /**
     * SignerInfo의 unsignedAttrs 삭제.
     * 
     * @param index (0부터) 몇번째 SignerInfo를 비울 것인지
     * @return 인코딩된 SignedData
     * @throws ASN1Exception
     * @throws PKCSException
     */
    public byte[] removeUnsignedAttrs(int index) throws ASN1Exception, PKCSException {
        SignerInfo[] signerInfos = sd.getSignerInfos();
        int numberOfSignerInfos = signerInfos.length;

        // An index at or beyond the signer count is ignored and the encoding is still returned; a
        // negative index throws ArrayIndexOutOfBoundsException.
        if (index < numberOfSignerInfos) {
            signerInfos[index].setUnauthAttrs(null);
        }

        return new ASN1Info(sd.toASN1(false)).toByteArray();
    }
}
