/*
 * Adjusts EditText length limits, and gives an EditText focus while asking for the soft keyboard.
 */
package com.alrelix.xxwsim.util.android;

import android.content.Context;
import android.text.InputFilter;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditTextUtils {
    /**
     * Existing length filters are removed so only the new limit applies. Other filters keep their
     * order, and the new one goes last.
     */
    public static void setMaxLength(EditText editText, int maxLength) {
        List<InputFilter> curFilterList = new ArrayList<InputFilter>(Arrays.asList(editText.getFilters()));
        curFilterList.removeIf(curFilter -> curFilter instanceof InputFilter.LengthFilter);
        curFilterList.add(new InputFilter.LengthFilter(maxLength));
        editText.setFilters(curFilterList.toArray(new InputFilter[0]));
    }

    /**
     * The cursor is placed at the end of the existing text. "input_method" is the input method
     * service, and flag 1 is SHOW_IMPLICIT, a non-forced request to show the keyboard.
     */
    public static void getFocus(Context context, EditText editText) {
        if (context == null) {
            return;
        }
        editText.requestFocus();
        editText.setSelection(editText.getText().length());
        InputMethodManager imm = (InputMethodManager)context.getSystemService("input_method");
        imm.showSoftInput(editText, 1);
    }
}
