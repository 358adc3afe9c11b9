/*
 * Single-method callback that receives a transform string and an ad id.
 */
package app.ads;

public interface AdCallback {
    void report(String transform, String adId);
}
