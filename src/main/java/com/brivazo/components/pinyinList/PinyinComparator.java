/*
 * Orders Content entries by sort letter, with "#" placed after every letter.
 */
package com.brivazo.components.pinyinList;

import java.util.Comparator;

/**
 * 按拼音首字母A-Z排序，"#"（非字母开头）排在最后
 */
public class PinyinComparator implements Comparator<Content> {

	@Override
	public int compare(Content o1, Content o2) {
		String l1 = o1.getSortLetter();
		String l2 = o2.getSortLetter();
		// Entries with the same letter compare equal, so a stable sort keeps their original
		// relative order.
		if (l1.equals(l2)) {
			return 0;
		}
		if ("#".equals(l1)) {
			return 1;
		}
		if ("#".equals(l2)) {
			return -1;
		}
		return l1.compareTo(l2);
	}
}
