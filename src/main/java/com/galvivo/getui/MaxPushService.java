/*
 * Subclasses the Getui PushService without adding behaviour, so it runs as the SDK service.
 */
package com.galvivo.getui;

import com.igexin.sdk.PushService;

public class MaxPushService extends PushService
{
}
