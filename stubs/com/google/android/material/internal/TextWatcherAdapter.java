// Stand-in for the material library's TextWatcherAdapter (the served material 1.2.1 has none): a
// TextWatcher whose methods do nothing, for subclasses that need only one of them.
package com.google.android.material.internal;

import android.text.Editable;
import android.text.TextWatcher;

public class TextWatcherAdapter implements TextWatcher {

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
