/*
 * Carries the condition and the true-branch value from 问号 to 冒号.
 */
package com.garnonex.chat.kotlion

class select<out T>(val value:Boolean, val valueForTrue:T)
