package com.zenvirix.edlicense.utils.z923;

/**
 * Holds the key algorithm; changing it means changing k8 to match.
 */
public class p9 {

    /**
     * The key algorithm of CryptoUtils; it must agree with k8.as0vd2(). AES takes keys of 16, 24 or
     * 32 bytes.
     */
    public static String bj29sd() {
        return "AES";
    }
}
