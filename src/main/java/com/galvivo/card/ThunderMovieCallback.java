/*
 * Result listener for the link parser that forwards both resolved strings, in the same order, to
 * ThunderMovieCardImpl.openDetailFromCallback for its card.
 */
package com.galvivo.card;

public final class ThunderMovieCallback implements com.galvivo.download.ThunderLinkParser.OnResultListener {
    public final ThunderMovieCardImpl card;

    public ThunderMovieCallback(ThunderMovieCardImpl thunderMovieCardImpl) {
        this.card = thunderMovieCardImpl;
    }

    @Override
    public final void onSourceResolved(String first, String second) {
        ThunderMovieCardImpl.openDetailFromCallback(this.card, first, second);
    }
}
