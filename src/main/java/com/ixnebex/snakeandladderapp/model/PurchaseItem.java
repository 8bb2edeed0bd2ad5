package com.ixnebex.snakeandladderapp.model;

/**
 * A purchase from table_shop_details that the server has not confirmed yet; id is the row's _id.
 */
public class PurchaseItem {
    String id;
    String itemId;
    String itemQty;
    String totalAmount;
    String cardType;

    public PurchaseItem(String id, String itemId, String itemQty, String totalAmount, String cardType) {
        this.id = id;
        this.itemId = itemId;
        this.itemQty = itemQty;
        this.totalAmount = totalAmount;
        this.cardType = cardType;
    }

    public String getId() {
        return id;
    }

    public String getItemId() {
        return itemId;
    }

    public String getItemQty() {
        return itemQty;
    }

    public String getTotalAmount() {
        return totalAmount;
    }
}
