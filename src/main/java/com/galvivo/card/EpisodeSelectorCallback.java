/*
 * Resolver for CallbackToFutureAdapter: when the future is built, attachCompleter passes the card,
 * the captured episode position and the completer to resolveEpisode, and that call's return value
 * serves as the future's debug tag.
 */
package com.galvivo.card;

public final class EpisodeSelectorCallback implements androidx.concurrent.futures.CallbackToFutureAdapter.Resolver {
    public final EpisodeSelectorCardImpl card;
    public final int position;

    public EpisodeSelectorCallback(EpisodeSelectorCardImpl episodeSelectorCardImpl, int position) {
        this.card = episodeSelectorCardImpl;
        this.position = position;
    }

    @Override
    public final Object attachCompleter(androidx.concurrent.futures.CallbackToFutureAdapter.Completer completer) {
        return EpisodeSelectorCardImpl.resolveEpisode(this.card, this.position, completer);
    }
}
