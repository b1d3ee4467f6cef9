package com.ixnovio.platform.api.charge;

/** A direct charge for game coins: the game's order id and the product bought. */
public class ChargeItem {
    private String orderId;
    private String productId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }
}
