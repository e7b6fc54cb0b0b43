/*
 * Wheel adapter backed by a list of strings; when no fixed length is given, it measures each item
 * with WheelStrUtil and reports the widest.
 */
package com.dralato.widget.wheel;

import java.util.List;

public class StringWheelAdapter implements WheelAdapter {

	// items
	private List<String> items;

	private int length = DEFAULT_LENGTH;
	
	// default items length for wheel adapter
	public static final int DEFAULT_LENGTH = -1;

	/**
	 * Constructor
	 * 
	 * @param items
	 *            the items
	 * @param length
	 *            the max items length
	 */
	public StringWheelAdapter(List<String> items, int length) {
		this.items = items;
		this.length = length;
	}

	public StringWheelAdapter(List<String> items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// Indexes outside the list return null.
		if (index >= 0 && index < items.size()) {
			return items.get(index);
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.size();
	}

	@Override
	public int getMaximumLength() {
		int maxLength = 0;
		// A length of -1 (DEFAULT_LENGTH) means measure: the loop keeps the largest strLength, so
		// items measuring 2 and 5 report 5, and an empty list reports 0.
		if (this.length != -1) {
			maxLength = this.length;
		} else {
			for (int i = 0; i < items.size(); i++) {
				String cur = items.get(i);
				int l = WheelStrUtil.strLength(cur);
				if (maxLength < l) {
					maxLength = l;
				}
			}
		}
		return maxLength;
	}
}
