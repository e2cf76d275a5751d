/*
 * A plain holder for one conversion: amount, rate, and base and target currencies, set and read
 * through accessors with no derived values.
 */
package com.norvono.world.model;

public class ConversionInfo {

    /**
     * Fields are package-private and default to 0 and null until their setters run.
     */
    double amount;
    double rate;

    Currency baseCurrency;
    Currency targetCurrency;

    public ConversionInfo() {

    }

    public Currency getBaseCurrency() {

        return baseCurrency;
    }

    public void setRate(double val) {

        rate = val;
    }

    public void setBaseCurrency(Currency val) {

        baseCurrency = val;
    }

    public Currency getTargetCurrency() {

        return targetCurrency;
    }

    public void setAmount(double val) {

        amount = val;
    }

    public void setTargetCurrency(Currency val) {

        targetCurrency = val;
    }

    public double getRate() {

        return rate;
    }

    public double getAmount() {

        return amount;
    }
}
