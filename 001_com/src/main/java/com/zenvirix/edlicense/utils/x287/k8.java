package com.zenvirix.edlicense.utils.x287;

/**
 * Holds the cipher transformation; p9 holds the matching key algorithm.
 */
public class k8 {

    /**
     * The cipher transformation of CryptoUtils, for the key algorithm of p9.bj29sd().
     */
    public static String as0vd2() {
        return "AES/ECB/PKCS5Padding";
    }
}
