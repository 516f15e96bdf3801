/*
 * Static arithmetic-series helpers. Each takes and returns doubles and floors where whole counts
 * are needed.
 */
package com.zenvirix.edprison.utils.math;

public class Formulas {

    /**
     * Floors m/k, then adds one more when the remainders of n and m modulo k together reach k. For
     * example, n=5, m=7, k=3 gives 2 + floor((2+1)/3) = 3.
     */
    public static double IR(double n, double m, double k) {
        double formula = Math.floor(m/k)+Math.floor((n-Math.floor(n / k)*k+m-Math.floor(m / k) * k) / k);
        return formula;
    }

    /**
     * Counts how many more terms of the series a_i = initialValue + i*increment, after the first
     * count terms, fit within total. It does this by solving the sum quadratic for its larger
     * root. For example, 1, 0, 0, 6 gives 3, since 1+2+3 = 6.
     */
    public static double getMLABC(double initialValue, double total, double count, double increment) {
        double firstElement = initialValue;
        double difference = increment;
        // With no increment every term equals initialValue, so the quadratic would divide by zero.
        if (difference == 0) return Math.floor(total / initialValue);
        double a2 = firstElement;
        double number = total;
        double c2 = count;
        double a = difference / 2, b = a2 - a, c = (-a2) * c2 - (difference) * c2 * (c2 - 1) / 2 - number;
        double result = Math.floor((-b + Math.sqrt(Math.pow(b, 2) - (4 * a * c))) / (2 * a)) - c2;
        return result;
    }

    /**
     * Sums the n terms that follow the first miss terms, as S(n+miss) - S(miss). For example, n=3,
     * a1=1, miss=2, d=1 gives 15 - 3 = 12.
     */
    public static double getCL(double n, double a1, double miss, double d) {
        double nt = n + miss;
        double ns = miss;
        double ant = d * (nt - 1) + a1;
        double ans = d * (ns - 1) + a1;
        double lct = nt / 2 * (ant + a1);
        double lcs = ns / 2 * (ans + a1);
        return lct-lcs;
    }

}
