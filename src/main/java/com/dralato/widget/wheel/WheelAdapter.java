/*
 * Contract implemented by ObjectWheelAdapter and StringWheelAdapter: item text by index, item
 * count and a maximum length.
 */
package com.dralato.widget.wheel;

public interface WheelAdapter {

	/**
	 * @param index
	 * @return item text at index
	 */
	String getItem(int index);

	/**
	 * adapter items count
	 * @return count
	 */
	int getItemsCount();

	/**
	 * max elment length, when adapter elements length is fixed
	 * @return length, or -1 if element has different length
	 */
	int getMaximumLength();
}
