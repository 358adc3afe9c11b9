/*
 * checkPassword accepts 4 to 16 ASCII letters or digits; on an empty or malformed value it shows a
 * toast through AppContext.context and returns false.
 */
package app.utils;

import android.text.TextUtils;
import android.widget.Toast;

import java.util.regex.Pattern;

/** Checks a watch-together room password and tells the user what is wrong with it. */
public class InputValidator {

    /**
     * Anchored at both ends: "abc1" passes, while "abc", "ab-12", non-ASCII letters and a
     * 17-character value fail.
     */
    private static final Pattern PASSWORD = Pattern.compile("^[A-Za-z0-9]{4,16}$");

    private static InputValidator instance;

    public static synchronized InputValidator getInstance() {
        if (instance == null) {
            instance = new InputValidator();
        }
        return instance;
    }

    public boolean checkPassword(String password) {
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(AppContext.context, "请输入房间密码", Toast.LENGTH_SHORT).show();
            return false;
        }
        if (!PASSWORD.matcher(password).matches()) {
            Toast.makeText(AppContext.context, "密码须为4-16位字母或数字", Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
