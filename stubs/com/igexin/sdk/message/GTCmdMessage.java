// Stand-in for the Getui push SDK (com.igexin.sdk): the result of a command sent to the push service.
package com.igexin.sdk.message;

/** A command result; the app reads nothing from it. */
public class GTCmdMessage {
}
