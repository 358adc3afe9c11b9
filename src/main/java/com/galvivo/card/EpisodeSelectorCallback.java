package com.galvivo.card;

public final class EpisodeSelectorCallback implements w.e_2 {
    public final EpisodeSelectorCardImpl card;
    public final int position;

    public EpisodeSelectorCallback(EpisodeSelectorCardImpl episodeSelectorCardImpl, int position) {
        this.card = episodeSelectorCardImpl;
        this.position = position;
    }

    @Override
    public final Object a(w.b_2 completer) {
        return EpisodeSelectorCardImpl.resolveEpisode(this.card, this.position, completer);
    }
}
