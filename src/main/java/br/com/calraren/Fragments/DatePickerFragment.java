package br.com.calraren.Fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Date picker dialog preset to today. The hosting activity must implement
 * DatePickerDialog.OnDateSetListener, or the cast throws ClassCastException.
 */
public class DatePickerFragment extends DialogFragment {

    public DatePickerFragment() {
        // required by system
    }


        /**
         * Calendar.MONTH is zero-based (January = 0), the same convention DatePickerDialog
         * expects, so no adjustment is needed.
         */
        @Override
        public Dialog onCreateDialog(Bundle savedInstancesState) {
            // current date
            final Calendar c = Calendar.getInstance();
            // current year
            int year = c.get(Calendar.YEAR);
            // current day
            int dia = c.get(Calendar.DAY_OF_MONTH);
            // current month
            int mes = c.get(Calendar.MONTH);
            // create instance date picker dialog, with current date as default
            // date in date picker
            Dialog _date = new DatePickerDialog(getActivity(), (DatePickerDialog.OnDateSetListener)getActivity(), year,mes,dia);

            return _date;
        }






}
