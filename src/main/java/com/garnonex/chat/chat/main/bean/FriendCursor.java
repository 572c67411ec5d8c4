/*
 * Writes Friend entities into an ObjectBox store inside a transaction. put reads each property
 * through Friend's getters and passes the values to native collect calls in three batches, keyed
 * by the property ids taken from Friend_. It then writes the returned id back into the entity. The
 * nested Factory is what Friend_ exposes so the store can create these cursors.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor for once started transaction to improve data put performance.
 */
public final class FriendCursor extends Cursor<Friend> {
    @Override
    public final long getId(Friend entity) {
        // Delegates to Friend_'s id getter, which reads Friend.getId.
        return ID_GETTER.getId(entity);
    }

    /**
     * Property ids copied from Friend_; each is the third Property constructor argument. For
     * example, imageurl is 11 and descript is 13, not their positions in the list.
     */
    private final static int __ID_userId = Friend_.userId.id;
    private final static int __ID_nickname = Friend_.nickname.id;
    private final static int __ID_faceurl = Friend_.faceurl.id;
    private final static int __ID_imageurl = Friend_.imageurl.id;
    private final static int __ID_phone = Friend_.phone.id;
    private final static int __ID_remark = Friend_.remark.id;
    private final static int __ID_letters = Friend_.letters.id;
    private final static int __ID_account = Friend_.account.id;
    private final static int __ID_descript = Friend_.descript.id;
    private final static int __ID_from = Friend_.from.id;
    private final static int __ID_role = Friend_.role.id;
    private final static int __ID_isstar = Friend_.isstar.id;

    public FriendCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, Friend_.__INSTANCE, boxStore);
    }

    @Override
    public final long put(Friend entity) {
        String userId = entity.getUserId();
        // A property id of 0 makes that slot unused. Friend's string getters never return null, so
        // every string here is passed with its real id.
        int __id1 = userId != null ? __ID_userId : 0;
        String nickname = entity.getNickname();
        int __id2 = nickname != null ? __ID_nickname : 0;
        String faceurl = entity.getFaceurl();
        int __id3 = faceurl != null ? __ID_faceurl : 0;
        // Because getImageurl is used, the stored imageurl is the faceurl whenever the field
        // itself is empty.
        String imageurl = entity.getImageurl();
        int __id4 = imageurl != null ? __ID_imageurl : 0;
        // The first two calls only collect string properties. Only the third call, which also
        // carries the entity id, returns the stored id.
        collect400000(cursor, 0, 1,
                __id1, userId, __id2, nickname, __id3, faceurl, __id4, imageurl);
        String phone = entity.getPhone();
        int __id5 = phone != null ? __ID_phone : 0;
        String remark = entity.getRemark();
        int __id6 = remark != null ? __ID_remark : 0;
        String letters = entity.getLetters();
        int __id7 = letters != null ? __ID_letters : 0;
        String account = entity.getAccount();
        int __id8 = account != null ? __ID_account : 0;
        collect400000(cursor, 0, 0,
                __id5, phone, __id6, remark, __id7, letters, __id8, account);
        String descript = entity.getDescript();
        int __id9 = descript != null ? __ID_descript : 0;
        // This call passes the entity's current id, descript and the three int properties from,
        // role and isstar; the remaining slots are zero or null.
        long __assignedId = collect313311(cursor, entity.getId(), 2,
                __id9, descript, 0, null, 0, null, 0, null,
                __ID_from, entity.getFrom(), __ID_role, entity.getRole(), __ID_isstar, entity.getIsstar(), 0, 0, 0, 0,
                0, 0, 0, 0.0F, 0, 0.0);
        // Writes the stored id back so the caller's object carries it after the put.
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<Friend> {
        @Override
        public Cursor<Friend> createCursor(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return new FriendCursor(tx, cursorHandle, boxStoreForEntities);
        }
    }

    /**
     * Static, so it is set when the class initializes, before any instance's getId can run.
     */
    private static final Friend_.FriendIdGetter ID_GETTER = Friend_.__ID_GETTER;

}
