// Stand-in for the com.oss.asn1 runtime, which no registry serves.
package com.oss.asn1;

import java.util.Date;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1UTCTime;

public class UTCTime extends AbstractData {
	private ASN1UTCTime value;

	public UTCTime() {
	}

	public UTCTime(Date date) {
		value = new ASN1UTCTime(date);
	}

	public ASN1Encodable toASN1() {
		return value;
	}

	public void fromASN1(ASN1Encodable v) {
		value = ASN1UTCTime.getInstance(v);
	}
}
