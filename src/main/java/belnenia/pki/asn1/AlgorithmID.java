/*
 * Pairs an algorithm ObjectID with optional parameters and converts both ways with BouncyCastle's
 * AlgorithmIdentifier. The static constants have no parameters, yet compare equal to any read-in
 * identifier with the same OID, whatever its parameters.
 */
package belnenia.pki.asn1;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

/**
 * An AlgorithmIdentifier: an algorithm OID with optional parameters. Two are equal when their
 * OIDs are.
 */
public class AlgorithmID {
	public static final AlgorithmID sha1 = new AlgorithmID(new ObjectID("1.3.14.3.2.26"));
	public static final AlgorithmID sha256 = new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.1"));
	public static final AlgorithmID sha384 = new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.2"));
	public static final AlgorithmID sha512 = new AlgorithmID(new ObjectID("2.16.840.1.101.3.4.2.3"));
	public static final AlgorithmID pbeWithSHA1AndSEED_CBC = new AlgorithmID(new ObjectID("1.2.410.200004.1.15"));

	private ObjectID algorithm;
	private ASN1 parameters;

	public AlgorithmID(ObjectID algorithm) {
		this(algorithm, null);
	}

	public AlgorithmID(ObjectID algorithm, ASN1 parameters) {
		this.algorithm = algorithm;
		this.parameters = parameters;
	}

	/**
	 * Reads an encoded AlgorithmIdentifier.
	 */
	public AlgorithmID(ASN1 aid) {
		// getInstance throws an unchecked exception when the value is not an AlgorithmIdentifier.
		AlgorithmIdentifier bc = AlgorithmIdentifier.getInstance(aid.toPrimitive());
		this.algorithm = new ObjectID(bc.getAlgorithm());
		// Absent parameters stay null, so toASN1 omits the field again.
		this.parameters = bc.getParameters() == null ? null : new ASN1(bc.getParameters());
	}

	public ObjectID getAlgorithm() {
		return algorithm;
	}

	/**
	 * The parameters, or null when absent.
	 */
	public ASN1 getParameters() {
		return parameters;
	}

	public ASN1 toASN1() {
		// With null parameters the encoding holds the OID only.
		ASN1Encodable params = parameters == null ? null : parameters.toPrimitive();
		return new ASN1(new AlgorithmIdentifier((ASN1ObjectIdentifier) algorithm.toPrimitive(), params));
	}

	@Override
	public boolean equals(Object obj) {
		// Parameters are ignored, so a PBE identifier carrying salt and count equals
		// pbeWithSHA1AndSEED_CBC; hashCode follows the OID to stay consistent.
		return obj instanceof AlgorithmID && algorithm.equals(((AlgorithmID) obj).algorithm);
	}

	@Override
	public int hashCode() {
		return algorithm.hashCode();
	}

	@Override
	public String toString() {
		return algorithm.getID();
	}
}
