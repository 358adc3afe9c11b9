package com.galvivo.request.net.data;

/** The order created for a VIP product; the buy flow only needs to know that it was created. */
public class OrderInfo {
}
