/*
 * Holds the ASN.1 Time choice of UTCTime or GeneralizedTime, with a factory that fills alternative
 * 0, the UTCTime one.
 */
package com.telrenex.asn1comp.pkix1explicit88;

import com.oss.asn1.Choice;
import com.oss.asn1.GeneralizedTime;
import com.oss.asn1.UTCTime;

/**
 * Time ::= CHOICE { utcTime UTCTime, generalTime GeneralizedTime }
 */
public class Time extends Choice {

	public Time() {
		super(UTCTime.class, GeneralizedTime.class);
	}

	public static Time createTimeWithUtcTime(UTCTime utcTime) {
		Time time = new Time();
		time.set(0, utcTime);
		return time;
	}
}
