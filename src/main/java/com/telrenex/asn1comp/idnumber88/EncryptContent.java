package com.telrenex.asn1comp.idnumber88;

import com.oss.asn1.BitString;
import com.oss.asn1.Sequence;
import com.telrenex.asn1comp.pkix1explicit88.VID;

/**
 * EncryptContent ::= SEQUENCE { vid VID, randomNum BIT STRING }
 */
public class EncryptContent extends Sequence {

	public EncryptContent() {
		super(0, VID.class, BitString.class);
	}

	public EncryptContent(VID vid, BitString randomNum) {
		this();
		set(0, vid);
		set(1, randomNum);
	}

	public VID getVid() {
		return (VID) get(0);
	}

	public BitString getRandomNum() {
		return (BitString) get(1);
	}
}
