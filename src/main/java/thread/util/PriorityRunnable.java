/*
 * Runnable base that carries a priority for PriorityThreadFactory to read.
 */
package thread.util;

public abstract class PriorityRunnable implements Runnable {
    private int priority;

    public int getPriority() {
        return this.priority;
    }
}
