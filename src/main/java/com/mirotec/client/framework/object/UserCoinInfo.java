/*
 * Gathers into one flat object a coinId, a userId, a title, a ctime string, a num, a totalCoin
 * count and the earnUrl and exchangeUrl strings. UserCoinData splits fields with the same names
 * across UserCoin, its item list and its own fields. Each field has a plain getter and setter with
 * no checks, so ints read 0 and strings null until set.
 */
package com.mirotec.client.framework.object;

public class UserCoinInfo {

    private int coinId;
    private int userId;
    private String title;
    private String ctime;
    private int num;
    private int totalCoin;
    private String earnUrl;
    private String exchangeUrl;

    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getTotalCoin() {
        return totalCoin;
    }

    public void setTotalCoin(int totalCoin) {
        this.totalCoin = totalCoin;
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
}
