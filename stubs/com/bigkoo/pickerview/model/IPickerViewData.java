/*
 * Stand-in for Android-PickerView 2.x's IPickerViewData (com.bigkoo.pickerview.model): the library
 * isn't served by Maven Central. An item that names itself in a picker (see OptionsPickerView).
 */
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}
