/*
 * Holds one order's four values, fixed at construction and read back through getters.
 */
package com.cylanex.sdk.open.data;

/**
 * The game's order: product, amount in yuan, its own order number and extra data.
 */
public class OrderBody {

    private final String productName;
    /**
     * Amount in yuan as text, so no number format or range is checked here.
     */
    private final String amount;
    private final String cpOrderNo;
    private final String extra;

    public OrderBody(String productName, String amount, String cpOrderNo, String extra) {
        this.productName = productName;
        this.amount = amount;
        this.cpOrderNo = cpOrderNo;
        this.extra = extra;
    }

    public String getProductName() {
        return productName;
    }

    public String getAmount() {
        return amount;
    }

    public String getCpOrderNo() {
        return cpOrderNo;
    }

    public String getExtra() {
        return extra;
    }
}
