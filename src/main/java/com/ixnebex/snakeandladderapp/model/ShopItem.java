/*
 * Holds one shop offer's fields as the reply's strings, set in the constructor. Only remainingQty
 * changes afterwards, through setRemainingQty; every other value stays as received.
 */
package com.ixnebex.snakeandladderapp.model;

/**
 * One item of the shop_item reply, in the order ShopActivity reads its fields; the card code
 * ("RC" red, "BC" black) says which card the item sells.
 */
public class ShopItem {
    String id;
    String itemName;
    String basePrice;
    String isIncremental;
    String incrementValue;
    String maxQty;
    String expiryDate;
    String status;
    String startDate;
    String endDate;
    String createdOn;
    String remainingQty;
    String cardCode;

    /**
     * All thirteen parameters are String, so arguments given out of order compile and only show as
     * wrong prices or limits.
     */
    public ShopItem(String id, String itemName, String basePrice, String isIncremental,
                    String incrementValue, String maxQty, String expiryDate, String status,
                    String startDate, String endDate, String createdOn, String remainingQty,
                    String cardCode) {
        this.id = id;
        this.itemName = itemName;
        this.basePrice = basePrice;
        this.isIncremental = isIncremental;
        this.incrementValue = incrementValue;
        this.maxQty = maxQty;
        this.expiryDate = expiryDate;
        this.status = status;
        this.startDate = startDate;
        this.endDate = endDate;
        this.createdOn = createdOn;
        this.remainingQty = remainingQty;
        this.cardCode = cardCode;
    }

    public String getId() {
        return id;
    }

    /**
     * Text as received; callers parse it before doing arithmetic with the quantity.
     */
    public String getBasePrice() {
        return basePrice;
    }

    public String getIncrementValue() {
        return incrementValue;
    }

    public String getMaxQty() {
        return maxQty;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public String getRemainingQty() {
        return remainingQty;
    }

    /**
     * The only mutator; the value stays text, so a number is set in its string form, for example
     * "4".
     */
    public void setRemainingQty(String remainingQty) {
        this.remainingQty = remainingQty;
    }

    /**
     * Compared as text, so "RC" and "rc" do not match.
     */
    public String getCardCode() {
        return cardCode;
    }
}
