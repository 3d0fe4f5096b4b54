/*
 * Checks a date typed into separate day, month and year fields after every edit in any of them,
 * and reports the outcome through DateListener. Any empty field reports invalid. A year outside
 * 1900–2099 first triggers onInvalidYear, then an invalid result. Otherwise the three parts are
 * parsed strictly as yyyy-MM-dd, and the listener gets the Date or an invalid result.
 */
package com.daltaren.dating.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

public class DateTextWatcher implements TextWatcher {

    public static String TAG = DateTextWatcher.class.getSimpleName();

    private final EditText dayField, monthField, yearField;

    private final DateListener listener;

    /**
     * Shared by all instances; because it is made non-lenient before each parse, impossible dates
     * such as "2001-02-30" throw and are reported invalid.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    private Date parsedDate = null;

    public interface DateListener {
        void onDateResult(boolean isValid, Date date);

        void onInvalidYear();
    }

    /**
     * Registers itself on all three fields, so constructing it is enough to start validation.
     */
    public DateTextWatcher(EditText dayField, EditText monthField, EditText yearField, DateListener listener) {
        this.listener = listener;

        this.dayField = dayField;
        this.monthField = monthField;
        this.yearField = yearField;

        dayField.addTextChangedListener(this);
        monthField.addTextChangedListener(this);
        yearField.addTextChangedListener(this);
    }

    private void validate() {
        String dayStr;
        String monthStr;
        String yearStr;
        dayStr = dayField.getText().toString();
        monthStr = monthField.getText().toString();
        yearStr = yearField.getText().toString();

        if (dayStr.isEmpty() || monthStr.isEmpty() || yearStr.isEmpty()) {
            listener.onDateResult(false, null);
            return;
        }

        boolean invalidYear = false;
        // Matches exactly four digits starting 19 or 20: "1985" passes, while "85" and "2100"
        // fail.
        Pattern pYear = Pattern.compile("(19|20)\\d\\d");
        if (!pYear.matcher(yearStr).matches()) {
            listener.onInvalidYear();
            invalidYear = true;
        }

        if (!invalidYear) {
            try {
                Calendar cal = Calendar.getInstance();
                dateFormat.setLenient(false);
                String dateStr = String.format("%s-%s-%s", yearField.getText(), monthField.getText(), dayField.getText());
                Date date = dateFormat.parse(dateStr);
                cal.setTime(date);

                listener.onDateResult(true, cal.getTime());
            } catch (Exception e) {
                e.printStackTrace();

                parsedDate = null;
                listener.onDateResult(false, null);
            }
        } else {
            listener.onDateResult(false, null);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        validate();
    }

}
