package app.utils;

import java.util.Collections;
import java.util.List;

/** Flips an episode list between ascending and descending order; the sort buttons call it on every toggle. */
public class ListSorter {

    public static void sort(List<?> list) {
        if (list != null) {
            Collections.reverse(list);
        }
    }
}
