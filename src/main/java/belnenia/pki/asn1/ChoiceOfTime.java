package belnenia.pki.asn1;

import java.util.Date;

import org.bouncycastle.asn1.DERUTCTime;

/**
 * A time, encoded as UTCTime.
 */
public class ChoiceOfTime {
	private final Date date;

	/**
	 * The current time.
	 */
	public ChoiceOfTime() {
		date = new Date();
	}

	public ASN1 toASN1() {
		return new ASN1(new DERUTCTime(date));
	}
}
