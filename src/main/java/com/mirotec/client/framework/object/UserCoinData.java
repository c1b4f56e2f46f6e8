/*
 * Groups a UserCoin total, an earnUrl and an exchangeUrl string and a list of UserCoinDataItem
 * entries into one object. Every field starts null, so callers must check for null before reading
 * the total or the items.
 */
package com.mirotec.client.framework.object;

import java.util.List;

public class UserCoinData {

    private UserCoin user_coin;
    private String earnUrl;
    private String exchangeUrl;
    private List<UserCoinDataItem> items;

    public UserCoin getUser_coin() {
        return user_coin;
    }

    public void setUser_coin(UserCoin user_coin) {
        this.user_coin = user_coin;
    }

    public String getEarnUrl() {
        return earnUrl;
    }

    public void setEarnUrl(String earnUrl) {
        this.earnUrl = earnUrl;
    }

    public String getExchangeUrl() {
        return exchangeUrl;
    }

    public void setExchangeUrl(String exchangeUrl) {
        this.exchangeUrl = exchangeUrl;
    }

    public List<UserCoinDataItem> getItems() {
        return items;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through getItems.
     */
    public void setItems(List<UserCoinDataItem> items) {
        this.items = items;
    }
}
