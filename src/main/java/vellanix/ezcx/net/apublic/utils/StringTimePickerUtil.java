/*
 * show() works out the first day and minute that can be picked, builds three NumberPickers and
 * links them: a day change rebuilds the hours, and an hour change rebuilds the minutes. Each
 * picker value is an index into a list that slotsOf, hoursOf and minutesOfHour compute from
 * mFirstDay and mFirstMinute, and select() maps the three indexes back through those same lists.
 * Those two fields are set only in show(), so it must run before any other private method. Only
 * day index 0 is trimmed to mFirstMinute; every later day starts at 00:00.
 */
package vellanix.ezcx.net.apublic.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * A dialog to pick a day, hour and minute: from now plus the delay (rounded up to the interval) over
 * the given number of days, in steps of the interval. The choice comes back as text (e.g.
 * "明天 08:30" or "10月12日 08:30") and as epoch milliseconds.
 */
public class StringTimePickerUtil {
    /**
     * Indexed by days counted from today, not from the first day offered.
     */
    private static final String[] ABBREVIATIONS = {"今天", "明天", "后天"};

    public interface OnOptionsSelectListener {
        void onOptionsSelect(String stringTime, long millisecond);
    }

    private final Context mContext;
    private String mTitle = "";
    private int mDayCount = 1;
    /**
     * Left at 0, the earliest time is now, rounded up to the interval.
     */
    private int mDelayedTime;
    /**
     * Divides in show() and is the loop step in slotsOf, so it has to stay at least 1.
     */
    private int mTimeInterval = 1;
    private boolean mShowAbbreviation;
    private OnOptionsSelectListener mListener;

    /**
     * Midnight of the first day offered, and the first minute of that day that can be picked.
     */
    private Calendar mFirstDay;
    private int mFirstMinute;
    private NumberPicker mDayPicker;
    private NumberPicker mHourPicker;
    private NumberPicker mMinutePicker;

    public StringTimePickerUtil(Context context) {
        mContext = context;
    }

    public StringTimePickerUtil setTitle(String title) {
        mTitle = title;
        return this;
    }

    /**
     * How many days (from the first one that can be picked) are offered.
     */
    public StringTimePickerUtil setDayCount(int dayCount) {
        // Keeps at least one day, since setValues sets the max value to length minus 1.
        mDayCount = Math.max(1, dayCount);
        return this;
    }

    /**
     * Minutes from now to the earliest time offered.
     */
    public StringTimePickerUtil setDelayedTime(int minutes) {
        mDelayedTime = minutes;
        return this;
    }

    /**
     * Minutes between two times offered.
     */
    public StringTimePickerUtil setTimeInterval(int minutes) {
        // Zero would divide by zero in show() and never advance the loop in slotsOf.
        mTimeInterval = Math.max(1, minutes);
        return this;
    }

    /**
     * Whether today, tomorrow and the day after are named "今天", "明天", "后天" instead of by date.
     */
    public StringTimePickerUtil isShowAbbreviation(boolean showAbbreviation) {
        mShowAbbreviation = showAbbreviation;
        return this;
    }

    public StringTimePickerUtil setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mListener = listener;
        return this;
    }

    public void show() {
        Calendar earliest = Calendar.getInstance();
        earliest.add(Calendar.MINUTE, mDelayedTime);
        // A partial minute rounds up so no time before now plus the delay is offered: 08:17:20
        // gives 8*60+17+1 = 498.
        int minute = earliest.get(Calendar.HOUR_OF_DAY) * 60 + earliest.get(Calendar.MINUTE)
                + (earliest.get(Calendar.SECOND) > 0 || earliest.get(Calendar.MILLISECOND) > 0 ? 1 : 0);
        // Rounds up to a multiple of the interval: with interval 10, (498+9)/10*10 = 500, which is
        // 08:20.
        mFirstMinute = (minute + mTimeInterval - 1) / mTimeInterval * mTimeInterval;
        mFirstDay = midnight(earliest);
        // Rounding can reach midnight, e.g. 23:55 gives 1435 and then 1440, so the offer starts on
        // the next day at 00:00.
        if (mFirstMinute >= 24 * 60) {
            mFirstDay.add(Calendar.DAY_OF_MONTH, 1);
            mFirstMinute = 0;
        }

        // New pickers on each show(); the listeners and select() read these fields.
        mDayPicker = newPicker();
        mHourPicker = newPicker();
        mMinutePicker = newPicker();
        String[] days = new String[mDayCount];
        for (int i = 0; i < mDayCount; i++) {
            days[i] = dayText(i);
        }
        // The days are filled first because updateHours reads the day picker's value.
        setValues(mDayPicker, days);
        updateHours();
        mDayPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // setValues resets the hour picker to its first entry, and updateHours then
                // rebuilds the minutes for it.
                updateHours();
            }
        });
        mHourPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMinutes();
            }
        });

        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
        // The day column has weight 2 and the hour and minute columns weight 1 each; the minute
        // picker gets its own copy of params.
        layout.addView(mDayPicker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2));
        layout.addView(mHourPicker, params);
        layout.addView(mMinutePicker, new LinearLayout.LayoutParams(params));

        // Cancel just closes the dialog, so the listener is not called.
        new AlertDialog.Builder(mContext)
                .setTitle(mTitle)
                .setView(layout)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        select();
                    }
                })
                .show();
    }

    private void select() {
        int day = mDayPicker.getValue();
        // Uses the same index mapping as updateMinutes; the result is a minute of the day, e.g.
        // 500, which gives 08:20.
        int minuteOfDay = minutesOfHour(day, hoursOf(day).get(mHourPicker.getValue())).get(mMinutePicker.getValue());
        // A clone keeps mFirstDay at midnight; seconds and milliseconds stay 0 from midnight().
        Calendar time = (Calendar) mFirstDay.clone();
        time.add(Calendar.DAY_OF_MONTH, day);
        time.set(Calendar.HOUR_OF_DAY, minuteOfDay / 60);
        time.set(Calendar.MINUTE, minuteOfDay % 60);
        String text = dayText(day) + String.format(Locale.CHINA, " %02d:%02d", minuteOfDay / 60, minuteOfDay % 60);
        if (mListener != null) {
            mListener.onOptionsSelect(text, time.getTimeInMillis());
        }
    }

    private void updateHours() {
        List<Integer> hours = hoursOf(mDayPicker.getValue());
        String[] texts = new String[hours.size()];
        for (int i = 0; i < texts.length; i++) {
            texts[i] = String.format(Locale.CHINA, "%02d时", hours.get(i));
        }
        setValues(mHourPicker, texts);
        updateMinutes();
    }

    private void updateMinutes() {
        int day = mDayPicker.getValue();
        List<Integer> minutes = minutesOfHour(day, hoursOf(day).get(mHourPicker.getValue()));
        String[] texts = new String[minutes.size()];
        for (int i = 0; i < texts.length; i++) {
            // The stored values are minutes of the day, so % 60 leaves the minute within the hour.
            texts[i] = String.format(Locale.CHINA, "%02d分", minutes.get(i) % 60);
        }
        setValues(mMinutePicker, texts);
    }

    /**
     * The minutes of the day (0..1439) that can be picked on the given day.
     */
    private List<Integer> slotsOf(int day) {
        List<Integer> slots = new ArrayList<>();
        // With mFirstMinute 500 and interval 10, day 0 yields 500, 510 … 1430, the last slot being
        // 23:50; with interval 7 the steps do not line up with the hours.
        for (int m = day == 0 ? mFirstMinute : 0; m < 24 * 60; m += mTimeInterval) {
            slots.add(m);
        }
        return slots;
    }

    private List<Integer> hoursOf(int day) {
        List<Integer> hours = new ArrayList<>();
        for (int m : slotsOf(day)) {
            // The slots ascend, so the hours come out ascending and each appears once.
            if (!hours.contains(m / 60)) {
                hours.add(m / 60);
            }
        }
        return hours;
    }

    private List<Integer> minutesOfHour(int day, int hour) {
        List<Integer> minutes = new ArrayList<>();
        for (int m : slotsOf(day)) {
            // Every hour from hoursOf has at least one slot, so the list is never empty for it.
            if (m / 60 == hour) {
                minutes.add(m);
            }
        }
        return minutes;
    }

    private String dayText(int day) {
        Calendar date = (Calendar) mFirstDay.clone();
        date.add(Calendar.DAY_OF_MONTH, day);
        // Dividing by a day's milliseconds and rounding keeps a 23- or 25-hour day counted as one;
        // when the first offered day is already tomorrow, index 0 shows "明天" and index 2 shows a
        // date.
        long fromToday = Math.round((date.getTimeInMillis() - midnight(Calendar.getInstance()).getTimeInMillis()) / 86400000d);
        if (mShowAbbreviation && fromToday >= 0 && fromToday < ABBREVIATIONS.length) {
            return ABBREVIATIONS[(int) fromToday];
        }
        // MONTH counts from 0, hence +1.
        return (date.get(Calendar.MONTH) + 1) + "月" + date.get(Calendar.DAY_OF_MONTH) + "日";
    }

    private static Calendar midnight(Calendar time) {
        Calendar day = (Calendar) time.clone();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    private NumberPicker newPicker() {
        NumberPicker picker = new NumberPicker(mContext);
        // Blocks typing into the picker's text field, so values change only by scrolling.
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setWrapSelectorWheel(false);
        return picker;
    }

    private static void setValues(NumberPicker picker, String[] values) {
        // The old array is cleared first because changing the range while a shorter array is still
        // attached can index past its end.
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(values.length - 1);
        picker.setDisplayedValues(values);
        // After every rebuild the first, earliest entry is selected.
        picker.setValue(0);
    }
}
