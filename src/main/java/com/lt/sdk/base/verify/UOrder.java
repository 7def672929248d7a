/*
 * An order the SDK server created for a pay.
 */
package com.lt.sdk.base.verify;

/**
 * Immutable holder of three strings fixed in the constructor and read back through getters: the
 * order, its extension and the product ID, with no checks for null or empty values.
 */
public class UOrder {
    private final String order;
    private final String extension;
    private final String productID;

    public UOrder(String order, String extension, String productID) {
        this.order = order;
        this.extension = extension;
        this.productID = productID;
    }

    public String getOrder() {
        return order;
    }

    public String getExtension() {
        return extension;
    }

    public String getProductID() {
        return productID;
    }
}
