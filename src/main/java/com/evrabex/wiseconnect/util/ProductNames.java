/*
 * Names a product by its id in decimal, so id 300 gives "300" and a negative id keeps its minus
 * sign.
 */
package com.evrabex.wiseconnect.util;

/**
 * Product names of the lights by product id. The library holds no name table, so a product is
 * named by its id.
 */
public final class ProductNames {

    private ProductNames() {
    }

    public static String getProductName(int productId) {
        return String.valueOf(productId);
    }
}
