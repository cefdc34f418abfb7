package vellanix.ezcx.net.apublic.utils;

import android.content.Context;

/**
 * The departure time dialog of a booked express car: today, tomorrow or the day after, from half an
 * hour ahead, in 10-minute steps.
 */
public class SelectTimeUtils {
    private OnTimeSelectedListener mListener;

    public interface OnTimeSelectedListener {
        void onTimeSelected(long millis, String timeStr);
    }

    public void showChooseTimeDialog2(Context context) {
        new StringTimePickerUtil(context)
                .setTitle("选择出发时间")
                .setDayCount(3)
                .setDelayedTime(30)
                .setTimeInterval(10)
                .isShowAbbreviation(true)
                .setOnOptionsSelectListener(new StringTimePickerUtil.OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(String stringTime, long millisecond) {
                        // the listener may be set after the dialog is shown
                        if (mListener != null) {
                            mListener.onTimeSelected(millisecond, stringTime);
                        }
                    }
                })
                .show();
    }

    public void setOnTimeSelectedListener(OnTimeSelectedListener listener) {
        mListener = listener;
    }
}
