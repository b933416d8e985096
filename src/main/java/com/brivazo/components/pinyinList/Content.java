/*
 * Holds one entry's raw letter and name, and derives from the letter the one-character key used
 * for sorting and section lookup.
 */
package com.brivazo.components.pinyinList;

/**
 * 拼音索引列表的一项：首字母和名称
 */
public class Content {

	private String letter;
	private String name;

	public Content(String letter, String name) {
		this.letter = letter;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * 索引用的大写首字母，不是A-Z时为"#"
	 */
	String getSortLetter() {
		if (letter != null && letter.length() > 0) {
			char c = Character.toUpperCase(letter.charAt(0));
			// Only ASCII A–Z qualify; for example, "b" becomes "B". A digit, a symbol, an empty
			// letter or a null letter all give "#".
			if (c >= 'A' && c <= 'Z') {
				return String.valueOf(c);
			}
		}
		return "#";
	}
}
