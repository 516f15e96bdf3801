/*
 * Holds two values of independent types that stay mutable through setters. The no-arg constructor
 * leaves both null, and equality is Object identity because equals is not overridden.
 */
package com.zenvirix.edprison.utils.javatuples;

public class EdPair<A, B> {

    private A firstVal;
    private B secVal;

    public EdPair() {
    }

    public EdPair(A firstVal, B secVal) {
        this.firstVal = firstVal;
        this.secVal = secVal;
    }

    public A getFirstVal() {
        return firstVal;
    }

    public B getSecVal() {
        return secVal;
    }

    public void setFirstVal(A firstVal) {
        this.firstVal = firstVal;
    }

    public void setSecVal(B secVal) {
        this.secVal = secVal;
    }
}
