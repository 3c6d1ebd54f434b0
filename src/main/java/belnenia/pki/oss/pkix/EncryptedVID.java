/*
 * Builds and reads an EncryptedVID ASN.1 record, which holds a version, hash and encryption
 * algorithm identifiers, a certificate ID and an encrypted blob. The encryption path,
 * setEncryptedVid with an idn, random number, certID and public key, needs both algorithms stored
 * first because it reads them back from the record. It derives a VID from idn and the random
 * number, wraps the VID and the random number into an EncryptContent, then encodes and encrypts
 * that. getVid and getRandom reverse this with the private key, and each call decrypts and decodes
 * afresh. Algorithm fields are converted between AlgorithmIdentifier and the record's own
 * algorithm types on every get and set.
 */
package belnenia.pki.oss.pkix;

import com.telrenex.asn1comp.cms.IssuerAndSerialNumber;
import com.telrenex.asn1comp.idnumber88.EncryptContent;
import com.telrenex.asn1comp.idnumber88.VIDEncryptionAlgorithm;
import com.telrenex.asn1comp.idnumber88.VIDHashAlgorithm;
import com.oss.asn1.BitString;
import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.OctetString;
import com.oss.asn1.OpenType;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import belnenia.pki.asn1.ASN1Exception;
import belnenia.pki.oss.cms.CMSIssuerAndSerialNumber;
import belnenia.pki.pkcs.PKCSException;
import belnenia.pkix.util.ASN1Util;
import belnenia.pkix.util.ASNMessageRoot;

/** 
 * EncryptedVID.
 *
 */
public class EncryptedVID extends ASNMessageRoot {

	public EncryptedVID() {
		super("com.telrenex.asn1comp.idnumber88.EncryptedVID");
		asn1_data = new com.telrenex.asn1comp.idnumber88.EncryptedVID();
	}

	/**
	 * Stores all four arguments, but the certID stays unset, so setCertID or the encrypting
	 * setEncryptedVid must follow when one is needed. vidHashAlg and vidEncAlg must be non-null
	 * because their setters read their parameters.
	 */
	public EncryptedVID(long version, AlgorithmIdentifier vidHashAlg, AlgorithmIdentifier vidEncAlg, byte[] encVid) {
		super("com.telrenex.asn1comp.idnumber88.EncryptedVID");
		asn1_data = new com.telrenex.asn1comp.idnumber88.EncryptedVID();
		setVersion(version);
		setVidHashAlg(vidHashAlg);
		setVidEncAlg(vidEncAlg);
		setEncryptedVid(encVid);
	}

	public EncryptedVID(byte[] encVid)
			throws DecodeFailedException, DecodeNotSupportedException, IOException {
		super("com.telrenex.asn1comp.idnumber88.EncryptedVID");
		asn1_data = ASN1Util.decode(com.telrenex.asn1comp.idnumber88.EncryptedVID.class.getName(), encVid);
	}

	public void setVersion(long version) {
		((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVersion(version);
	}

	/**
	 * Copies the OID and, only when present, the parameter bytes into the record's own hash
	 * algorithm type, so absent parameters are omitted rather than stored as empty.
	 */
	public void setVidHashAlg(AlgorithmIdentifier vidHashAlg) {
		if(vidHashAlg.getParameters() != null)
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidHashAlg(new VIDHashAlgorithm(vidHashAlg.getAlgorithm(), new OpenType(vidHashAlg.getParameters())));
		else
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidHashAlg(new VIDHashAlgorithm(vidHashAlg.getAlgorithm()));
	}

	/**
	 * Performs the same conversion as setVidHashAlg, for the encryption algorithm.
	 */
	public void setVidEncAlg(AlgorithmIdentifier vidEncAlg) {
		if(vidEncAlg.getParameters() != null)
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidEncAlg(new VIDEncryptionAlgorithm(vidEncAlg.getAlgorithm(), new OpenType(vidEncAlg.getParameters())));
		else
			((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setVidEncAlg(new VIDEncryptionAlgorithm(vidEncAlg.getAlgorithm()));
	}

	public void setCertID(CMSIssuerAndSerialNumber certID) {
		((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setCertID((IssuerAndSerialNumber) certID.toAbstractData());
	}

	public void setEncryptedVid(byte[] encVid) {
		((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).setEncryptedVID(new OctetString(encVid));
	}

	/**
	 * The cipher name comes from getAlgorithmName on the stored encryption OID, so only OIDs that
	 * method maps can be used. The decrypted plaintext must decode as an EncryptContent, otherwise
	 * a decode exception is thrown.
	 */
	private EncryptContent dec(PrivateKey privKey) throws DecodeFailedException, DecodeNotSupportedException, IOException,
			InvalidKeyException, NoSuchPaddingException, NoSuchProviderException, NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, IllegalStateException {

		AlgorithmIdentifier encAlg = getVidEncAlg();

		// Requested from a named provider, which must be registered or NoSuchProviderException is
		// thrown.
		Cipher cipher = Cipher.getInstance(AlgorithmIdentifier.getAlgorithmName(encAlg), "JeTS");
		cipher.init(Cipher.DECRYPT_MODE, privKey);
		
		byte[] decryptedVid = cipher.doFinal(getEncryptedVID());
		
		return (EncryptContent) ASN1Util.decode("com.telrenex.asn1comp.idnumber88.EncryptContent", decryptedVid);
	}

	/**
	 * Decrypts the whole record to extract the random number stored alongside the VID.
	 */
	public byte[] getRandom(PrivateKey privKey) throws DecodeFailedException, InvalidKeyException, NoSuchPaddingException,
			NoSuchProviderException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
			IllegalStateException, DecodeNotSupportedException, IOException {
		
		return dec(privKey).getRandomNum().byteArrayValue();
	}

	/**
	 * Decrypts again on every call, so a caller wanting both the VID and the random number
	 * triggers two decryptions.
	 */
	public VID getVid(PrivateKey privKey) throws DecodeFailedException, DecodeNotSupportedException, IOException,
			InvalidKeyException, NoSuchPaddingException, NoSuchProviderException, NoSuchAlgorithmException,
			BadPaddingException, IllegalBlockSizeException, IllegalStateException {

		return new VID(dec(privKey).getVid());
	}

	/**
	 * Order matters: hashAlg and encAlg are read from this record, so setVidHashAlg and
	 * setVidEncAlg, or the full constructor, must run first. The same randomNumber feeds both the
	 * VID derivation and the EncryptContent, which is what lets getRandom recover it after
	 * decryption.
	 */
	public void setEncryptedVid(String idn, byte[] randomNumber, 
			CMSIssuerAndSerialNumber certID, PublicKey publicKey)
			throws ASN1Exception, GeneralSecurityException, PKCSException, EncodeFailedException, EncodeNotSupportedException {
		
		AlgorithmIdentifier hashAlg = getVidHashAlg();
		AlgorithmIdentifier encAlg = getVidEncAlg();

		VID vid = new VID(hashAlg);
		vid.setVirtualID(idn, randomNumber);
		// The certID is recorded in clear alongside the ciphertext; it is not part of the
		// encrypted content.
		setCertID(certID);

		// The random number is stored here as a bit string, and getRandom reads it back as a byte
		// array.
		EncryptContent encContent = new EncryptContent((com.telrenex.asn1comp.pkix1explicit88.VID) vid.toAbstractData(), new BitString(randomNumber));
		byte[] tbe = ASN1Util.encode(encContent);
		
		Cipher cipher = Cipher.getInstance(AlgorithmIdentifier.getAlgorithmName(encAlg), "JeTS");
		cipher.init(Cipher.ENCRYPT_MODE, publicKey);
		byte[] encrypted = cipher.doFinal(tbe);
		
		// Replaces any encrypted value stored earlier.
		setEncryptedVid(encrypted);
	}

	public long getVersion() {
		return ((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getVersion();
	}

	/**
	 * Returns null when unset; otherwise returns a new AlgorithmIdentifier built from the stored
	 * OID and parameter bytes, so calling setters on the result does not alter this record.
	 */
	public AlgorithmIdentifier getVidHashAlg() {
		VIDHashAlgorithm vidHashAlg = ((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getVidHashAlg();
		if(vidHashAlg == null)
			return null;

		if(vidHashAlg.getParameters() != null)
			return new AlgorithmIdentifier(vidHashAlg.getAlgorithm(), vidHashAlg.getParameters().getEncodedValue());
		else
			return new AlgorithmIdentifier(vidHashAlg.getAlgorithm());
	}

	/**
	 * Mirrors getVidHashAlg for the encryption algorithm; getVidEncAlg is also the source of the
	 * cipher name used by both the encrypt and decrypt paths.
	 */
	public AlgorithmIdentifier getVidEncAlg() {
		VIDEncryptionAlgorithm vidEncAlg = ((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getVidEncAlg();
		if(vidEncAlg == null)
			return null;
		
		if(vidEncAlg.getParameters() != null)
			return new AlgorithmIdentifier(vidEncAlg.getAlgorithm(), vidEncAlg.getParameters().getEncodedValue());
		else
			return new AlgorithmIdentifier(vidEncAlg.getAlgorithm());
	}

	/**
	 * Returns null when absent; otherwise wraps the stored certificate ID in a new
	 * CMSIssuerAndSerialNumber.
	 */
	public CMSIssuerAndSerialNumber getCertID() {
		if(((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getCertID() == null)
			return null;
		
		return new CMSIssuerAndSerialNumber(((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getCertID());
	}

	/**
	 * Returns the raw ciphertext bytes that dec decrypts, or null when none has been set.
	 */
	public byte[] getEncryptedVID() {
		if(((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getEncryptedVID() == null)
			return null;
		
		return ((com.telrenex.asn1comp.idnumber88.EncryptedVID) asn1_data).getEncryptedVID().byteArrayValue();
	}
}
