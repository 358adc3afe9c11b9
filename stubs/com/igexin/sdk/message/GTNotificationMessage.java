// Stand-in for the Getui push SDK (com.igexin.sdk): a notification shown by the push service.
package com.igexin.sdk.message;

/** A notification message; the app reads nothing from it. */
public class GTNotificationMessage {
}
