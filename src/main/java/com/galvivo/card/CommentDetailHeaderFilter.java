/*
 * A Predicate that decides whether a comment passes by casting each tested object to
 * CommentRequest and asking CommentDetailHeaderView.filterComment with the stored header view.
 */
package com.galvivo.card;

import com.galvivo.request.net.data.CommentRequest;

import java.util.function.Predicate;

public final class CommentDetailHeaderFilter implements Predicate {
    public final CommentDetailHeaderView header;

    public CommentDetailHeaderFilter(CommentDetailHeaderView headerView) {
        this.header = headerView;
    }

    @Override
    public final boolean test(Object obj) {
        return CommentDetailHeaderView.filterComment(this.header, (CommentRequest) obj);
    }
}
