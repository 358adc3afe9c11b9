package app.ads;

/** The events of a third-party ad plugin (Admob, Mintegral). */
public interface AdListener extends AdEventListener {
}
