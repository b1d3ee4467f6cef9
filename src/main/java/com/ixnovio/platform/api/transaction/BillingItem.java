/*
 * A plain holder for one purchase line: product id, quantity and unit price can be read back,
 * while name, description and thirdBillingId can only be set.
 */
package com.ixnovio.platform.api.transaction;

/** An item purchase: the product, its price and quantity, and the game's billing id. */
public class BillingItem {
    private String productId;
    private String productName;
    private String description;
    /**
     * Quantity and unit price are longs that default to 0 when never set; this class does no range
     * check and computes no total.
     */
    private long quantity;
    private long unitPrice;
    private String thirdBillingId;

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public long getQuantity() {
        return quantity;
    }

    public void setQuantity(long quantity) {
        this.quantity = quantity;
    }

    public long getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(long unitPrice) {
        this.unitPrice = unitPrice;
    }

    public void setThirdBillingId(String thirdBillingId) {
        this.thirdBillingId = thirdBillingId;
    }
}
