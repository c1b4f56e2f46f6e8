/*
 * Holds one integer, coin_total, which stays 0 until setCoin_total stores a value.
 */
package com.mirotec.client.framework.object;

public class UserCoin {

    private int coin_total;

    public int getCoin_total() {
        return coin_total;
    }

    public void setCoin_total(int coin_total) {
        this.coin_total = coin_total;
    }
}
