/*
 * Null-tolerant collection helpers with their own Predicate and Consumer interfaces. size and
 * isEmpty treat null as empty, forEach skips a null collection, filter copies matching items into
 * a new list, and group buckets items using a comparator.
 */
package app.utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public final class CollectionUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return CollectionUtils.size(collection) <= 0;
    }

    /**
     * Builds a new list that keeps the input order; the list is read by index and must not be
     * null.
     */
    public static <V> List<V> filter(List<V> list, Predicate<V> condition) {
        List<V> target = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            if (condition.test(list.get(i))) target.add(list.get(i));
        }
        return target;
    }

    public interface Consumer<V> {
        void accept(V v);
    }

    public interface Predicate<V> {
        boolean test(V v);
    }

    public static <V> void forEach(Collection<V> list, Consumer<V> consumer) {
        if (list == null) return;
        for (V v : list) {
            consumer.accept(v);
        }
    }

    /**
     * Each item joins the first group whose first element compares equal, otherwise it starts a
     * new group, so groups keep first-seen order; for example 1,2,3,4 compared by parity gives
     * [[1,3],[2,4]]. Work grows with items times groups.
     */
    public static <T> List<List<T>> group(Collection<T> list, Comparator<? super T> comparator) {
        List<List<T>> result = new ArrayList<>();
        for (T t : list) {
            final T x = t;
            boolean find = false;
            Iterator<List<T>> iterator = result.iterator();
            while (iterator.hasNext()) {
                List<T> t1 = iterator.next();
                // Only each group's first element is compared, so the comparator needs to be
                // consistent for items in one group.
                if (comparator.compare(x, t1.get(0)) == 0) {
                    find = true;
                    t1.add(t);
                    break;
                }
            }
            if (!find) {
                List<T> t1 = new ArrayList<>();
                t1.add(t);
                result.add(t1);
            }
        }
        return result;
    }

    public static int size(Collection<?> collection) {
        return collection != null ? collection.size() : 0;
    }
}
