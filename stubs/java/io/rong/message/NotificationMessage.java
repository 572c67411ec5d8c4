// Stand-in for RongCloud IM 2.x NotificationMessage: base of the notice (grey, centred) message types.
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public abstract class NotificationMessage extends MessageContent {
}
