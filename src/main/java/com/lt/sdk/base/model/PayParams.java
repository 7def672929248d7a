/*
 * One purchase: the game fills in the product, the SDK server's order fills in the order ID, the
 * extension the channel needs and the product ID it confirms.
 */
package com.lt.sdk.base.model;

public class PayParams {
    private String productId;
    private String productName;
    /**
     * In the smallest unit of the currency (fen).
     */
    private int price;
    private String orderID;
    private String extension;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    @Override
    public String toString() {
        return "PayParams{productId=" + productId + ", productName=" + productName + ", price=" + price
                + ", orderID=" + orderID + ", extension=" + extension + "}";
    }
}
