package com.dorrivik.qiyiredbag.event;

/** EventBus event: an order was paid. */
public class PaySuccessEvent {
}
