// Replacement for mflibrary's MaskTextWatcher, written from the app's callers: rewrites the field through its mask as the user types.
package com.github.rtoshiro.util.format.text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.github.rtoshiro.util.format.SimpleMaskFormatter;

public class MaskTextWatcher implements TextWatcher {
    private final EditText editText;
    private final SimpleMaskFormatter mask;
    private boolean updating;

    public MaskTextWatcher(EditText editText, SimpleMaskFormatter mask) {
        this.editText = editText;
        this.mask = mask;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String formatted = mask.format(s.toString());
        if (updating || formatted.equals(s.toString())) {
            return;
        }
        updating = true;
        editText.setText(formatted);
        editText.setSelection(formatted.length());
        updating = false;
    }
}
