/*
 * Callback with an enable toggle and a release method for closing.
 */
package app.ads;

public interface AdInitCallback {
    void setEnabled(boolean enabled);
    //关闭
    void release();
}
