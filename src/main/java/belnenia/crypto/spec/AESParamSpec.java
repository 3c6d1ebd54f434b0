/*
 * Carries an AES initialisation vector as algorithm parameters; the no-argument constructor leaves
 * it null.
 */
package belnenia.crypto.spec;

import java.security.spec.AlgorithmParameterSpec;

public class AESParamSpec implements AlgorithmParameterSpec {

    private byte[] iv;
    
    public AESParamSpec(byte[] iv) {
        this.iv = iv;
    }

    public AESParamSpec() {
             
    }

    public byte[] getIV() {
        return this.iv;
    }
}
