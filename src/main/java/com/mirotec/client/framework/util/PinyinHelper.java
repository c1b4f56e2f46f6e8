/*
 * Converts Chinese text to lower-case pinyin without tone marks through one shared ICU
 * transliterator, and derives capitalised names and first letters from that output.
 */
package com.mirotec.client.framework.util;

import android.icu.text.Transliterator;

import java.util.Locale;

public class PinyinHelper {

    private static PinyinHelper instance;
    /**
     * Built on the first toPinyin call and reused afterwards; the class lock on toPinyin keeps it
     * from being built twice.
     */
    private static Transliterator transliterator;

    public static synchronized PinyinHelper getInstance() {
        if (instance == null) {
            instance = new PinyinHelper();
        }
        return instance;
    }

    /** Pinyin of the text in lower case without tone marks, syllables separated by spaces. */
    public static synchronized String toPinyin(String text) {
        if (transliterator == null) {
            transliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        }
        return transliterator.transliterate(text).toLowerCase(Locale.ENGLISH).trim();
    }

    /** Each syllable with a capital first letter, joined without spaces: "zhang san" gives "ZhangSan". */
    public static String formatPinyin(String pinyin) {
        StringBuilder builder = new StringBuilder();
        // Splitting on runs of whitespace can give a leading empty string, which the emptiness
        // check skips.
        for (String syllable : pinyin.split("\\s+")) {
            if (!syllable.isEmpty()) {
                builder.append(Character.toUpperCase(syllable.charAt(0))).append(syllable.substring(1));
            }
        }
        return builder.toString();
    }

    /** First letter of the text's pinyin; the first character itself when it has none; "" for empty text. */
    public static String getFirstLetter(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        // Only the first character is transliterated, so a Latin "A" gives "a" and a "#" stays
        // "#".
        String pinyin = toPinyin(text.substring(0, 1));
        // The pinyin is empty only for a whitespace character, because trim removes it; that
        // character is then returned unchanged.
        return pinyin.isEmpty() ? text.substring(0, 1) : pinyin.substring(0, 1);
    }
}
