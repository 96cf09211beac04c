/*
 * Shows a date picker starting at the stored date and passes the picked date to the host birthday
 * screen.
 */
package datepicker;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.DatePicker;

import androidx.fragment.app.DialogFragment;

import com.alvelio.coupon.activity.YdCouponAuthBirthdayActivity;

/**
 * 生年月日選択ダイアログ。選ばれた日付をホスト画面の setBirthdayDate に渡す。
 */
public class DatePickerDialogFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {

    /**
     * All three stay zero until setInitialDate is called, and they are not saved with the
     * fragment's state.
     */
    private int year;
    private int month;
    private int day;

    /**
     * 初期表示日付（month は Calendar と同じく0始まり）
     */
    public void setInitialDate(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    /**
     * The host must be YdCouponAuthBirthdayActivity or the cast throws. month arrives zero-based,
     * so March is passed on as 2.
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        ((YdCouponAuthBirthdayActivity) getActivity()).setBirthdayDate(year, month, dayOfMonth);
    }
}
