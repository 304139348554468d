package com.cylanex.sdk.core.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;

import com.cylanex.sdk.core.provider.ApplicationWrapper;

public class TextHelper {

    private static final int[] ID_WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String ID_CHECK_CODES = "10X98765432";

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }

    public static String getEditText(EditText editText) {
        return editText.getText().toString();
    }

    /** 6 to 20 characters, none of them blank. */
    public static boolean verifyPassword(String password) {
        return password != null && password.matches("\\S{6,20}");
    }

    /** Only Chinese characters, at least one. */
    public static boolean isChinese(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5]+");
    }

    /** An 18-character Chinese ID number: 17 digits with a birth date, then the check digit or X. */
    public static boolean isIdCard(String idCard) {
        if (idCard == null || !idCard.matches("\\d{6}(18|19|20)\\d{2}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01])\\d{3}[\\dXx]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (idCard.charAt(i) - '0') * ID_WEIGHTS[i];
        }
        return Character.toUpperCase(idCard.charAt(17)) == ID_CHECK_CODES.charAt(sum % 11);
    }

    /** Copies the text to the clipboard, then runs onDone. */
    public static void plainText(String text, Runnable onDone) {
        ClipboardManager clipboard = (ClipboardManager) ApplicationWrapper.context().getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        if (onDone != null) onDone.run();
    }
}
