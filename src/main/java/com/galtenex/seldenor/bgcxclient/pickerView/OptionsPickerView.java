/*
 * Builder collects the title, the colours, the text size and the listener. setPicker stores the
 * option lists, and it must be called before show. Each show builds new NumberPickers and fills
 * the first wheel, and the fill cascades to the lower wheels. A change on wheel 1 refills wheels 2
 * and 3, and a change on wheel 2 refills wheel 3. Confirming hands back the three indexes.
 */
package com.galtenex.seldenor.bgcxclient.pickerView;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.List;

/**
 * A dialog with one to three linked wheels (e.g. province, city, area): the second level's lists are
 * per item of the first, the third level's per item of the second. Answers the picked indexes.
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        /**
         * The defaults hold unless a setter is called: no title, light grey dividers, black text
         * at 18 sp.
         */
        private String titleText = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        /**
         * Colour of the lines between the wheels.
         */
        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        /**
         * Colour of the wheels' text (Android 10 and later).
         */
        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        /**
         * Size of the wheels' text in sp (Android 10 and later).
         */
        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }

    private final Builder mBuilder;
    private List<String> mOptions1;
    /**
     * mOptions2.get(i) is the wheel-2 list for item i of wheel 1; mOptions3.get(i).get(j) is the
     * wheel-3 list for items i and j.
     */
    private List<? extends List<String>> mOptions2;
    private List<? extends List<? extends List<String>>> mOptions3;
    /**
     * Rebuilt on every show, so they always refer to the dialog shown last.
     */
    private NumberPicker mPicker1;
    private NumberPicker mPicker2;
    private NumberPicker mPicker3;

    private OptionsPickerView(Builder builder) {
        mBuilder = builder;
    }

    public void setPicker(List<String> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<String> options1, List<? extends List<String>> options2) {
        setPicker(options1, options2, null);
    }

    public void setPicker(List<String> options1, List<? extends List<String>> options2,
                          List<? extends List<? extends List<String>>> options3) {
        mOptions1 = options1;
        mOptions2 = options2;
        mOptions3 = options3;
    }

    public void show() {
        Context context = mBuilder.context;
        final LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        mPicker1 = addPicker(layout, false);
        // A wheel, with its divider, is created only when its list was given; the indexes read at
        // confirm come from these fields.
        mPicker2 = mOptions2 == null ? null : addPicker(layout, true);
        mPicker3 = mOptions3 == null ? null : addPicker(layout, true);

        setValues(mPicker1, mOptions1);
        // Filling wheel 2 here also fills wheel 3, since updateLevel2 ends by calling
        // updateLevel3.
        updateLevel2();
        mPicker1.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateLevel2();
            }
        });
        // Wheel 3 gets no listener because no other wheel depends on it.
        if (mPicker2 != null) {
            mPicker2.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    updateLevel3();
                }
            });
        }

        new AlertDialog.Builder(context)
                .setTitle(mBuilder.titleText)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The indexes go back as they are, not the texts; a wheel that was never
                        // created reports 0, and the row of wheels is passed as the view.
                        mBuilder.listener.onOptionsSelect(mPicker1.getValue(),
                                mPicker2 == null ? 0 : mPicker2.getValue(),
                                mPicker3 == null ? 0 : mPicker3.getValue(), layout);
                    }
                })
                .show();
    }

    private void updateLevel2() {
        if (mPicker2 != null) {
            // With options1 ["A", "B"] and options2 [["a1", "a2"], ["b1"]], turning wheel 1 to B
            // (index 1) sets wheel 2 to ["b1"] at index 0.
            setValues(mPicker2, mOptions2.get(mPicker1.getValue()));
            // Wheel 2 has just been reset to 0, so wheel 3 must be refilled to match it.
            updateLevel3();
        }
    }

    private void updateLevel3() {
        if (mPicker3 != null) {
            setValues(mPicker3, mOptions3.get(mPicker1.getValue()).get(mPicker2.getValue()));
        }
    }

    private NumberPicker addPicker(LinearLayout layout, boolean withDivider) {
        Context context = mBuilder.context;
        if (withDivider) {
            View divider = new View(context);
            divider.setBackgroundColor(mBuilder.dividerColor);
            // One pixel wide and as tall as the row; dividers only come before wheels 2 and 3.
            layout.addView(divider, new LinearLayout.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        NumberPicker picker = new NumberPicker(context);
        // Keeps the picker's text field from taking focus, so values are chosen by scrolling, not
        // typed.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        // Scrolling stops at the first and last item instead of wrapping round.
        picker.setWrapSelectorWheel(false);
        // setTextColor and setTextSize exist only from API 29, so older devices keep the default
        // text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(mBuilder.textColorCenter);
            // setTextSize takes pixels, so sp is converted: 18 sp at a scaled density of 2.0 gives
            // 36 px.
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, mBuilder.contentTextSize,
                    context.getResources().getDisplayMetrics()));
        }
        // Zero width with weight 1 gives every wheel an equal share of the row.
        layout.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    private static void setValues(NumberPicker picker, List<String> values) {
        // The old array is cleared first, so it is never indexed with a new range that may be
        // larger than it.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        // The list needs at least one item; three items give the range 0 to 2.
        picker.setMaxValue(values.size() - 1);
        picker.setDisplayedValues(values.toArray(new String[values.size()]));
        // Each refill starts at the first item, which the cascade above depends on.
        picker.setValue(0);
    }
}
