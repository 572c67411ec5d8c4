package com.garnonex.chat.chat.wallet.bean;

/**
 * Reply of "paypassword"; the caller only reads the code of the reply around it.
 */
public class PayPasswordBean {
}
