/*
 * Builds the list of emoji strings from the CODES code points once. initEmoji must run before
 * getEmojiSize or getEmojis return anything, and every method is synchronized on the class.
 */
package com.dratanix.sports.yuntongxun.commom.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji offered by the smiley panel, as text.
 */
public class EmoticonUtil {
	private static final int[] CODES = { 0x1F60A, 0x1F60D, 0x1F600, 0x1F602, 0x1F609, 0x1F60E,
			0x1F618, 0x1F622, 0x1F620, 0x1F631, 0x1F44D, 0x1F44F, 0x1F4AA, 0x1F3C3, 0x1F6B4, 0x2764 };
	private static final List<String> EMOJIS = new ArrayList<String>();

	public static synchronized void initEmoji() {
		if (EMOJIS.isEmpty()) {
			for (int code : CODES) {
				// Character.toChars gives two chars for code points above 0xFFFF, so every string
				// but the one for 0x2764 is two chars long.
				EMOJIS.add(new String(Character.toChars(code)));
			}
		}
	}

	public static synchronized int getEmojiSize() {
		return EMOJIS.size();
	}

	public static synchronized List<String> getEmojis() {
		// Returns a copy, so callers cannot change the shared list.
		return new ArrayList<String>(EMOJIS);
	}
}
