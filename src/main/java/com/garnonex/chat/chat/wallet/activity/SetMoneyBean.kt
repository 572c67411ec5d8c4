/*
 * Holds two strings, remake and moeny, with data-class equality.
 */
package com.garnonex.chat.chat.wallet.activity

data class SetMoneyBean(val remake: String, val moeny: String)
