/*
 * Formats a price for display with the yuan sign and exactly two decimals, for example ￥0.50.
 */
package com.calvario.calvario.utils;

import java.text.DecimalFormat;

public class PriceUtil {

    /**
     * "￥12.50" for 12.5; "" when there is no price.
     */
    public static String Format(Float price) {
        if (price == null || price.isNaN()) {
            return "";
        }
        return "￥" + new DecimalFormat("0.00").format(price);
    }
}
