/*
 * Wheel adapter over a generic array that shows each element through its toString.
 */
package com.dralato.widget.wheel;

public class ObjectWheelAdapter<T> implements WheelAdapter {

	// items
	private T items[];
	/**
	 * Returned as-is by getMaximumLength; unlike StringWheelAdapter, the -1 default is never
	 * replaced by a measured width.
	 */
	private int length = DEFAULT_LENGTH;
	
	// default items length for wheel adapter
	public static final int DEFAULT_LENGTH = -1;

	/**
	 * Constructor
	 * @param items the adapter items array
	 * @param length the max items length
	 */
	public ObjectWheelAdapter(T[] items, int length) {
		this.items = items;
		this.length = length;
	}
	
	/**
	 * Constructor
	 * @param items the adapter items array
	 */
	public ObjectWheelAdapter(T[] items) {
		this(items, DEFAULT_LENGTH);
	}

	@Override
	public String getItem(int index) {
		// Out-of-range indexes return null.
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return length;
	}
}
