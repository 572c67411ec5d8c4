/*
 * Callback pair reporting success, or an error with a message.
 */
package com.garnonex.chat.chat.lister;

public interface CommonClickLister {
    void success();

    void error(String msg);
}
