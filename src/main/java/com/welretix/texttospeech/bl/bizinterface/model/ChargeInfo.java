package com.welretix.texttospeech.bl.bizinterface.model;

import java.io.Serializable;

/**
 * One product on sale (commands 1041 and 1124, and the bundled charge.data): its id, its type
 * (e.g. "1" = coins), title, quantity, list price and the price asked now.
 */
public class ChargeInfo implements Serializable {
    public String productId;
    public String productType;
    public String title;
    public String quantity;
    public String price;
    public String promotionPrice;

    public String getProductId() {
        return productId;
    }

    public String getProductType() {
        return productType;
    }

    public String getTitle() {
        return title;
    }

    public String getQuantity() {
        return quantity;
    }

    public String getPrice() {
        return price;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }
}
