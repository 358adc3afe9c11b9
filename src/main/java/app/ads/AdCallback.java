package app.ads;

public interface AdCallback {
    void onEvent(String transform, String adId);
}
