package com.garnonex.chat.chat.wallet.bean;

/**
 * Reply of "createsubaccount"; the caller only needs it to arrive.
 */
public class CreateSubAccountBean {
}
