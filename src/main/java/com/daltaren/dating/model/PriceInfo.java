/*
 * Mutable holder for an item's price data, with plain getters and setters and no validation. The
 * defaults describe an item that has not been filled in: empty name and code, status "NOT FOUND",
 * rate 0.0, quantity 0 and the euro as currency.
 */
package com.daltaren.dating.model;

import java.util.Currency;

/**
 * Holds price data of an item: name, code, status, rate, currency and quantity.
 * <p>
 */
public class PriceInfo {
    private String name = "";
    private String code = "";
    /**
     * Stays "NOT FOUND" until setStatus is called.
     */
    private String status = "NOT FOUND";
    private double rate = 0.0;
    /**
     * Looked up by its ISO 4217 code when each instance is created.
     */
    private Currency currency = Currency.getInstance("EUR");
    private int quantity = 0;

    public Currency getCurrency() {
        return currency;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public double getRate() {
        return rate;
    }

    public String getCode() {
        return code;
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }

    public void setQuantity(int quant) {
        this.quantity = quant;
    }

    /**
     * Stores the given value as the name, even though the parameter is called type.
     */
    public void setName(String type) {
        this.name = type;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRate(double rate) {
        this.rate = rate;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
