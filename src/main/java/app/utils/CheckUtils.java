/*
 * Reports whether the given reference is null; nothing else is checked.
 */
package app.utils;

public class CheckUtils {

    public static boolean isNull(Object object) {
        return object == null;
    }
}
