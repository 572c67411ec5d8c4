/*
 * Writes a RedPacketBean to the store in one native call that both opens and completes the put,
 * then stores the returned id back on the bean. The Factory lets RedPacketBean_ create one cursor
 * per transaction.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes and reads values to/from their Java properties.  It is generated based on RedPacketBean_.
 */
public final class RedPacketBeanCursor extends Cursor<RedPacketBean> {
    // @Id
    private static final RedPacketBean_.RedPacketBeanIdGetter ID_GETTER = RedPacketBean_.__ID_GETTER;


    private static final int __ID_redPacket = RedPacketBean_.redPacket.id;
    private static final int __ID_userId = RedPacketBean_.userId.id;
    private static final int __ID_transferId = RedPacketBean_.transferId.id;

    public RedPacketBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, RedPacketBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(RedPacketBean entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(RedPacketBean entity) {
        String redPacket = entity.getRedPacket();
        // RedPacketBean's getters turn null into "", so these checks never give 0 and all three
        // strings are always written; a bean with no transferId is stored with an empty string.
        int __id1 = redPacket != null ? __ID_redPacket : 0;

        String userId = entity.getUserId();
        int __id2 = userId != null ? __ID_userId : 0;

        String transferId = entity.getTransferId();
        int __id3 = transferId != null ? __ID_transferId : 0;

        // Only three string slots are used and every other slot gets id 0 and is ignored; an
        // entity id of 0 makes the store assign a new id.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_FIRST | PUT_FLAG_COMPLETE,
                __id1, redPacket, __id2, userId, __id3, transferId,
                0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<RedPacketBean> {
        @Override
        public Cursor<RedPacketBean> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new RedPacketBeanCursor(tx, cursorHandle, boxStore);
        }
    }
}
