package com.galvivo.request.net.data;

/** The detail of one payout account; the screens that show it read nothing from it yet. */
public class AddressDetail {
}
