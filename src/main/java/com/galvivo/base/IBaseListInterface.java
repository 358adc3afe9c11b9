package com.galvivo.base;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.base.model.proto.ApiResultProto;
import com.galvivo.adapter.core.AbsCardItemView;
import com.google.protobuf.InvalidProtocolBufferException;
import com.galvivo.adapter.core.CardFactory;
import com.galvivo.adapter.core.CardItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** What a list owner gives BaseListHelper and RecyclerListAdapter: where the data comes from, how to show it, and the callbacks. */
public interface IBaseListInterface {

    String getRequestUrl();

    /** The request's parameters; a new map each time, which an owner may extend. */
    default Map<String, String> getRequestParams() {
        return new HashMap<>();
    }

    default Map<String, String> getHeaderParams() {
        return new HashMap<>();
    }

    default BaseListHelper.RequestType getRequestType() {
        return BaseListHelper.RequestType.REQUEST_NET;
    }

    CardFactory<?, ?> getCardFactory();

    /** Items left below the last visible one when the next page is fetched; -1 waits for the end of the list. */
    default int getLoadMoreLastCount() {
        return -1;
    }

    default int getPageSize() {
        return 20;
    }

    /** Names of the page number and page size parameters. */
    default String[] getPageParamsNames() {
        return new String[]{"page", "pagesize"};
    }

    default View getFooterView() {
        return null;
    }

    default View getHeaderView() {
        return null;
    }

    RecyclerView.LayoutManager getLayoutManager();

    default boolean isHeaderEnabled() {
        return true;
    }

    default boolean showFooterWhenEmpty() {
        return false;
    }

    /** Whether the first page is asked for as soon as the list is set up. */
    default boolean isAutoLoad() {
        return true;
    }

    default boolean isLoadMoreEnabled() {
        return true;
    }

    default boolean isPreloadEnabled() {
        return true;
    }

    default boolean isRefreshEnabled() {
        return true;
    }

    default boolean isEmptyViewEnabled() {
        return true;
    }

    default boolean isEditMode() {
        return false;
    }

    /** Turns an answer (or, for local lists, the page asked for) into cards. */
    List<CardItem> parseData(String json);

    /** Whether the URL answers with a protobuf ApiResult (posted with encrypted parameters) rather than JSON. */
    default boolean useProto() {
        String url = getRequestUrl();
        return url != null && url.contains("/api/proto/");
    }

    /** Turns a protobuf answer into cards; an answer the owner cannot show is reported as a failed load. */
    default List<CardItem> parseProto(ApiResultProto.ApiResult result) throws InvalidProtocolBufferException {
        throw new InvalidProtocolBufferException("unexpected answer " + result.getCode() + ": " + result.getMsg());
    }

    default void onCardItemClick(int action, Object data, AbsCardItemView view) {
    }

    default void onLoadFinished() {
    }

    default void onLoadFailed(int page, Throwable error) {
    }

    default void onFirstShow() {
    }

    default void onRefresh() {
    }

    default void onPause() {
    }

    default void onResume() {
    }
}
