/*
 * Turns a GroupUser into the store's native put calls. Property ids are read once from GroupUser_,
 * and put streams the fields to the cursor in three collect calls. The last call returns the id
 * the store used, which is written back into the entity. Factory lets GroupUser_ hand out a cursor
 * per transaction.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Writes and reads values to/from their Java properties.  It is generated based on GroupUser_.
 */
public final class GroupUserCursor extends Cursor<GroupUser> {
    // @Id
    private static final GroupUser_.GroupUserIdGetter ID_GETTER = GroupUser_.__ID_GETTER;


    /**
     * Each constant is the model property id taken from GroupUser_, for example 12 for imageurl.
     */
    private static final int __ID_userId = GroupUser_.userId.id;
    private static final int __ID_nickname = GroupUser_.nickname.id;
    private static final int __ID_faceurl = GroupUser_.faceurl.id;
    private static final int __ID_remark = GroupUser_.remark.id;
    private static final int __ID_letters = GroupUser_.letters.id;
    private static final int __ID_groupId = GroupUser_.groupId.id;
    private static final int __ID_account = GroupUser_.account.id;
    private static final int __ID_imageurl = GroupUser_.imageurl.id;
    private static final int __ID_bantime = GroupUser_.bantime.id;
    private static final int __ID_from = GroupUser_.from.id;
    private static final int __ID_role = GroupUser_.role.id;

    public GroupUserCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GroupUser_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GroupUser entity) {
        return ID_GETTER.getId(entity);
    }

    @Override
    public final long put(GroupUser entity) {
        String userId = entity.getUserId();
        // A null string gets id 0 so the collect call skips that slot; with nickname null, __id2
        // is 0 and nothing is written for it.
        int __id1 = userId != null ? __ID_userId : 0;

        String nickname = entity.getNickname();
        int __id2 = nickname != null ? __ID_nickname : 0;

        String faceurl = entity.getFaceurl();
        int __id3 = faceurl != null ? __ID_faceurl : 0;

        String remark = entity.getRemark();
        int __id4 = remark != null ? __ID_remark : 0;

        // Strings go four per call; only this first call carries PUT_FLAG_FIRST, and the middle
        // call passes 0.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, userId, __id2, nickname, __id3, faceurl, __id4, remark);

        String letters = entity.getLetters();
        int __id5 = letters != null ? __ID_letters : 0;

        String groupId = entity.getGroupId();
        int __id6 = groupId != null ? __ID_groupId : 0;

        String account = entity.getAccount();
        int __id7 = account != null ? __ID_account : 0;

        String imageurl = entity.getImageurl();
        int __id8 = imageurl != null ? __ID_imageurl : 0;

        collect400000(cursor, 0, 0,
                __id5, letters, __id6, groupId, __id7, account, __id8, imageurl);

        // The ints come from primitive getters, so the null checks below always pass and every put
        // stores bantime, from and role, zero included.
        int __id9 = __ID_bantime;
        int bantime = entity.getBantime();
        Integer __new9 = Integer.valueOf(bantime);
        int __id10 = __ID_from;
        int from = entity.getFrom();
        Integer __new10 = Integer.valueOf(from);
        int __id11 = __ID_role;
        int role = entity.getRole();
        Integer __new11 = role;
        long __assignedId;
        // This last call carries the entity id and PUT_FLAG_COMPLETE, with its fourth int slot
        // unused. An id of 0 gets a new id from the store, and writing it back makes a later put
        // of the same object update it.
        __assignedId = collect004000(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id9, __new9 != null ? __new9 : 0, __id10, __new10 != null ? __new10 : 0, __id11, __new11 != null ? __new11 : 0,
                0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    static final class Factory implements CursorFactory<GroupUser> {
        @Override
        public Cursor<GroupUser> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore) {
            return new GroupUserCursor(tx, cursorHandle, boxStore);
        }
    }
}
