/*
 * Receives callbacks from the Getui push SDK through GTIntentService. Only two callbacks do
 * anything. The client id is written to the error log, and a pass-through message's payload is
 * logged as text decoded with the platform default charset. The other callbacks ignore their
 * input.
 */
package com.galvivo.getui;

import android.content.Context;
import android.util.Log;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;

public class MaxIntentService extends GTIntentService
{
    @Override
    public void onReceiveServicePid(Context context, int i)
    {

    }

    @Override
    public void onReceiveClientId(Context context, String s)
    {
        Log.e("intentSer", "onReceiveClientId -> clientid = " + s);
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage gtTransmitMessage)
    {
        byte[] payload = gtTransmitMessage.getPayload();
        Log.d("intentSer", "receiver payload = " + new String(payload));
        // The task and message ids are read, but their values are discarded.
        gtTransmitMessage.getTaskId();
        gtTransmitMessage.getMessageId();
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b)
    {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage)
    {

    }

    @Override
    public void onNotificationMessageArrived(Context context, GTNotificationMessage gtNotificationMessage)
    {

    }

    @Override
    public void onNotificationMessageClicked(Context context, GTNotificationMessage gtNotificationMessage)
    {

    }
}
