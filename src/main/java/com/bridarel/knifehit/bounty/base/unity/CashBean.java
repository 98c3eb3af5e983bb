/*
 * Holds a cash balance as strings (dollars, a code, the local currency amount and a currency
 * symbol), which MessengerHandler fills from JSON.
 */
package com.bridarel.knifehit.bounty.base.unity;

import android.text.TextUtils;

public class CashBean {

    private String dollars;
    private String code;
    private String localCurrency;
    private String currencySymbol;

    public String getDollars() {
        return dollars;
    }

    public void setDollars(String dollars) {
        this.dollars = dollars;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getLocalCurrency() {
        return localCurrency;
    }

    public void setLocalCurrency(String localCurrency) {
        this.localCurrency = localCurrency;
    }

    public String getCurrencySymbol() {
        // An unset or empty symbol reads as "$", so this getter always returns a non-empty symbol.
        if (TextUtils.isEmpty(currencySymbol)) {
            return "$";
        }
        return currencySymbol;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
}
