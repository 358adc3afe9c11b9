package com.galvivo.adapter.core;

/** A card view of the list adapters, as the download pages name it. */
public interface CardHolder<T> extends CardView2<T> {
}
