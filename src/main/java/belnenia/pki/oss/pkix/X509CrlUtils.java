package belnenia.pki.oss.pkix;

import com.oss.asn1.DecodeFailedException;
import com.oss.asn1.DecodeNotSupportedException;
import com.oss.asn1.EncodeFailedException;
import com.oss.asn1.EncodeNotSupportedException;
import com.oss.asn1.ObjectIdentifier;
import com.oss.asn1.OctetString;
import com.oss.util.ASN1ObjidFormat;
import com.oss.util.BadOidFormatException;
import com.oss.util.BadOidValueException;

import java.io.IOException;
import java.util.Set;
import java.util.TreeSet;

import belnenia.pkix.util.ASN1Util;

public class X509CrlUtils {

	/**
	 * Collects only extensions whose critical flag equals critical. The TreeSet returns dotted
	 * OID strings sorted and without duplicates.
	 */
	public static Set<String> getExtensionOIDs(Extensions extensions, boolean critical)
			throws BadOidValueException {
		Set<String> oids = new TreeSet<String>();
		for (int i = 0; i < extensions.getSize(); i++) {
			Extension ext = extensions.get(i);
			if (critical) {// critical one
				if (ext.getCritical()) {
					oids.add(ASN1ObjidFormat.formatOID(ext.getExtnID()));
				}
			} else {// non critical one
				if (!ext.getCritical()) {
					oids.add(ASN1ObjidFormat.formatOID(ext.getExtnID()));
				}
			}
		}
		return oids;
	}

	/**
	 * oid is parsed with oidFlag before each comparison. The first matching extension wins, and
	 * null means no extension has that OID. Like java.security.cert.X509Extension, this returns
	 * the DER of the extnValue OCTET STRING.
	 */
	public static byte[] getExtensionValue(String oid, Extensions extensions, boolean oidFlag)
			throws EncodeFailedException, EncodeNotSupportedException,
			DecodeFailedException, BadOidFormatException,
			DecodeNotSupportedException, IOException {

		for (int i = 0; i < extensions.getSize(); i++) {
			ObjectIdentifier ossOid = ASN1Util.toOssObjectIdentifier(oid, oidFlag);
			Extension ext = extensions.get(i);
			if (ext.getExtnID().equals(ossOid)) {
				return ASN1Util.encode(new OctetString(ext.getExtnValue()));
			}
		}
		return null;
	}
}
