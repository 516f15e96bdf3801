package com.zenvirix.edprison.utils.math;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Notation {

    private static final String[] SUFFIXES = {"", "K", "M", "B", "T", "Qa", "Qi", "Sx", "Sp", "Oc", "No", "Dc"};

    /**
     * The number in full with thousands separators and at most two decimals, e.g. 1234567.891 gives
     * 1,234,567.89.
     */
    public static String notationSingleNum(double number) {
        return new DecimalFormat("#,##0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number);
    }

    /**
     * At most two decimals and a suffix for each power of a thousand, e.g. 1500 gives 1.5K.
     */
    public static String notationAbbreviated(double number) {
        int suffix = 0;
        // Stops at the last suffix, so larger numbers keep more than three digits before Dc.
        while (Math.abs(number) >= 1000 && suffix < SUFFIXES.length - 1) {
            number /= 1000;
            suffix++;
        }
        // Locale.US keeps the point as the decimal separator whatever the server's locale.
        return new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US)).format(number) + SUFFIXES[suffix];
    }
}
