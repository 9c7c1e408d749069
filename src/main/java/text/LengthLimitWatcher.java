/*
 * Trims an input back to maxLength characters after each edit, keeping the first characters and
 * dropping the tail.
 */
package text;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Cuts the text of an input back to at most maxLength characters.
 */
public class LengthLimitWatcher implements TextWatcher {
    public final EditText editText;
    public final int maxLength;

    public LengthLimitWatcher(EditText editText, int maxLength) {
        this.editText = editText;
        this.maxLength = maxLength;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > maxLength) {
            // The delete fires this watcher again, but the length is then within the limit, so it
            // stops there. Example: with limit 5, "abcdefg" becomes "abcde".
            s.delete(maxLength, s.length());
        }
    }
}
