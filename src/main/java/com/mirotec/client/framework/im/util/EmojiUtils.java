package com.mirotec.client.framework.im.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * The emoji set of the face panel. Each entry is a Unicode code point, and its name is the emoji
 * text itself, so messages and drafts carry plain text that any device shows.
 */
public class EmojiUtils {

    private static final int[] CODE_POINTS = {
            0x1F600, 0x1F601, 0x1F602, 0x1F603, 0x1F609, 0x1F60A, 0x1F60D, 0x1F618,
            0x1F61C, 0x1F60E, 0x1F622, 0x1F62D, 0x1F620, 0x1F631, 0x1F634, 0x1F914,
            0x1F44D, 0x1F44F, 0x1F339, 0x2764
    };

    public static final Collection<Integer> emojiList;

    static {
        List<Integer> list = new ArrayList<Integer>();
        for (int codePoint : CODE_POINTS) {
            list.add(codePoint);
        }
        emojiList = Collections.unmodifiableList(list);
    }

    public static CharSequence getEmojiName(int codePoint) {
        return new String(Character.toChars(codePoint));
    }

    public static CharSequence toSpannable(Context context, CharSequence text) {
        return text == null ? "" : text;
    }
}
