package com.garnonex.chat.chat.wallet.bean;

/**
 * Reply of "sendmessage"; the caller only needs it to arrive.
 */
public class SendMessageBean {
}
