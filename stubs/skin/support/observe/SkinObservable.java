// Stand-in for Android-skin-support 4.0 (skin.support): the observers of skin changes.
package skin.support.observe;

import java.util.ArrayList;
import java.util.List;

/** Keeps the skin observers and tells them of a change. */
public class SkinObservable {

    private final List<SkinObserver> observers = new ArrayList<>();

    public synchronized void addObserver(SkinObserver observer) {
        if (observer == null) {
            throw new NullPointerException("observer");
        }
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void deleteObserver(SkinObserver observer) {
        observers.remove(observer);
    }

    public void notifyUpdateSkin(Object arg) {
        List<SkinObserver> snapshot;
        synchronized (this) {
            snapshot = new ArrayList<>(observers);
        }
        for (SkinObserver observer : snapshot) {
            observer.updateSkin(this, arg);
        }
    }
}
