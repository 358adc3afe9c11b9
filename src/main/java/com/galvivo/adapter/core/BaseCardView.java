package com.galvivo.adapter.core;

/** A card view of the list adapters; the original name of CardView2. */
public interface BaseCardView<T> extends CardView2<T> {
}
