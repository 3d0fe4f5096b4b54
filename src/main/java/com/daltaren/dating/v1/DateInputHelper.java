package com.daltaren.dating.v1;

import android.app.Activity;
import android.widget.EditText;

import com.daltaren.dating.model.User;
import com.daltaren.dating.utils.DateTextWatcher;
import com.google.android.material.textfield.TextInputEditText;

import dating.lovn.R;

import java.util.Calendar;
import java.util.Date;

/**
 * Day, month and year input for a birthday, checked by DateTextWatcher after every edit. A birthday
 * the user already has is filled in first.
 */
public class DateInputHelper implements DateTextWatcher.DateListener {

    private final Activity activity;
    private final DateInputListener listener;
    private final EditText[] fields;
    private boolean invalidYear;

    public interface DateInputListener {
        void onError(String message);

        void onDateSelected(Date date);

        void onInvalid(String message);
    }

    public DateInputHelper(Activity activity, DateInputListener listener, TextInputEditText day,
                           TextInputEditText month, TextInputEditText year, User user) {
        this.activity = activity;
        this.listener = listener;
        this.fields = new EditText[]{day, month, year};

        Calendar birthday = user.getBirthday();
        if (birthday != null) {
            day.setText(String.valueOf(birthday.get(Calendar.DAY_OF_MONTH)));
            month.setText(String.valueOf(birthday.get(Calendar.MONTH) + 1));
            year.setText(String.valueOf(birthday.get(Calendar.YEAR)));
        }
        new DateTextWatcher(day, month, year, this);
    }

    @Override
    public void onInvalidYear() {
        invalidYear = true;
        listener.onInvalid(activity.getString(R.string.invalidBirthYear));
    }

    /**
     * Incomplete input is no error yet; a complete date that does not exist (31.02.) is.
     */
    @Override
    public void onDateResult(boolean isValid, Date date) {
        if (isValid) {
            listener.onDateSelected(date);
        } else if (!invalidYear && fields[0].length() > 0 && fields[1].length() > 0 && fields[2].length() > 0) {
            listener.onError(activity.getString(R.string.invalidBirthday));
        }
        invalidYear = false;
    }
}
