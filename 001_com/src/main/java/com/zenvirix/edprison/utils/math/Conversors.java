package com.zenvirix.edprison.utils.math;

public class Conversors {

    /**
     * Text that holds no number reads as 0.
     */
    public static double stringToDouble(String text) {
        try {
            // trim lets padded text such as " 5 " parse; null reads 0.
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }
}
