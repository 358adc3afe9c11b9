// Stand-in for the CIM Android SDK 4.x (com.farsunset.cim.sdk.android): the room socket's event callbacks.
package com.farsunset.cim.sdk.android;

import android.net.NetworkInfo;

import com.farsunset.cim.sdk.android.model.Message;
import com.farsunset.cim.sdk.android.model.ReplyBody;
import com.farsunset.cim.sdk.android.model.SentBody;

/** Receives the socket's events, on the main thread. */
public interface CIMEventListener {

    void onMessageReceived(Message message);

    void onReplyReceived(ReplyBody replyBody);

    void onSendFinished(SentBody sentBody);

    void onNetworkChanged(NetworkInfo networkInfo);

    /** hasAutoBind: the account bound earlier was bound again on this connection. */
    void onConnectFinished(boolean hasAutoBind);

    void onConnectionClosed();

    void onConnectFailed();

    /** Listeners with a higher order receive each event first. */
    int getEventDispatchOrder();
}
