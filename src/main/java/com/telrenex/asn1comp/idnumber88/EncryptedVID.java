package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.INTEGER;
import com.oss.asn1.OctetString;
import com.oss.asn1.Sequence;
import com.telrenex.asn1comp.cms.IssuerAndSerialNumber;

/**
 * EncryptedVID ::= SEQUENCE { version INTEGER, vidHashAlg VIDHashAlgorithm,
 *     vidEncAlg VIDEncryptionAlgorithm, certID IssuerAndSerialNumber OPTIONAL, encryptedVID OCTET STRING }
 */
public class EncryptedVID extends Sequence {

	public EncryptedVID() {
		super(0b1000, INTEGER.class, VIDHashAlgorithm.class, VIDEncryptionAlgorithm.class, IssuerAndSerialNumber.class, OctetString.class);
	}

	public VIDHashAlgorithm getVidHashAlg() {
		return (VIDHashAlgorithm) get(1);
	}

	public void setVidHashAlg(VIDHashAlgorithm vidHashAlg) {
		set(1, vidHashAlg);
	}

	public VIDEncryptionAlgorithm getVidEncAlg() {
		return (VIDEncryptionAlgorithm) get(2);
	}

	public void setVidEncAlg(VIDEncryptionAlgorithm vidEncAlg) {
		set(2, vidEncAlg);
	}

	public IssuerAndSerialNumber getCertID() {
		return (IssuerAndSerialNumber) get(3);
	}

	public void setCertID(IssuerAndSerialNumber certID) {
		set(3, certID);
	}

	public OctetString getEncryptedVID() {
		return (OctetString) get(4);
	}

	public void setEncryptedVID(OctetString encryptedVID) {
		set(4, encryptedVID);
	}

	public long getVersion() {
		return ((INTEGER) get(0)).longValue();
	}

	public void setVersion(long version) {
		set(0, new INTEGER(version));
	}
}
