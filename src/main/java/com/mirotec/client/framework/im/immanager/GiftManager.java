/*
 * Holds the process-wide gift catalogue and coin balance in static fields. setGifts and
 * updateCoins replace them wholesale, and readers get copies. Every method is synchronized on the
 * class, so threads see consistent state.
 */
package com.mirotec.client.framework.im.immanager;

import android.text.TextUtils;

import com.mirotec.client.database.im.Messages;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GiftManager {

    /**
     * Insertion order is kept, so getGiftList returns gifts in the order setGifts received them; a
     * repeated id keeps its first position but holds the later Gift.
     */
    private static final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
    private static int coins = 0;

    public static synchronized void clear() {
        gifts.clear();
        coins = 0;
    }

    public static synchronized void setGifts(List<Gift> list) {
        gifts.clear();
        for (Gift gift : list) {
            gifts.put(gift.getId(), gift);
        }
    }

    public static synchronized List<Gift> getGiftList() {
        return new ArrayList<Gift>(gifts.values());
    }

    public static synchronized Map<Integer, Gift> getGiftMap() {
        return new LinkedHashMap<Integer, Gift>(gifts);
    }

    public static synchronized int getCoins() {
        return coins;
    }

    public static synchronized void updateCoins(int value) {
        coins = value;
    }

    public static synchronized int getGiftCost(int id) {
        Gift gift = gifts.get(id);
        // Unknown ids cost Integer.MAX_VALUE, so comparing one with any ordinary balance, such as
        // 50 coins, finds it unaffordable.
        return gift != null ? gift.getPrice() : Integer.MAX_VALUE;
    }

    public static synchronized String buildSummary(Messages message) {
        String name = "";
        if (message != null && !TextUtils.isEmpty(message.getExt_info())) {
            try {
                // The gift id is carried in ext_info. A non-numeric value, or an id missing from
                // the catalogue, leaves the name blank after the label.
                Gift gift = gifts.get(Integer.valueOf(message.getExt_info().trim()));
                if (gift != null) {
                    name = gift.getName();
                }
            } catch (NumberFormatException e) {
                name = "";
            }
        }
        return "[礼物]" + name;
    }
}
