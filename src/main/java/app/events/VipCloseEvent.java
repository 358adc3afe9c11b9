package app.events;

/** Posted when a VIP purchase succeeded, to close the VIP pages. */
public class VipCloseEvent {
}
