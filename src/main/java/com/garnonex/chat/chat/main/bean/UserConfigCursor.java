/*
 * Writes UserConfig objects into ObjectBox. put reads each property through the entity's getters
 * and pairs it with its numeric property id from UserConfig_. It then sends the values to the
 * native cursor in several collect calls, the first marked PUT_FLAG_FIRST and the last
 * PUT_FLAG_COMPLETE. The final call returns the stored id, which put writes back into the entity.
 * Factory lets UserConfig_ hand out this cursor for each transaction.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

/**
 * Cursor implementation for "UserConfig". Note that Cursor's normally aren't accessed directly as
 * the CursorFactory takes care of that. However, in some special cases, this can be used.
 *
 * @see io.objectbox.Cursor
 */
public final class UserConfigCursor extends Cursor<UserConfig> {

    /**
     * Reads the entity id through UserConfig_, which simply calls UserConfig.getId.
     */
    private static final UserConfig_.UserConfigIdGetter ID_GETTER = UserConfig_.__ID_GETTER;

    /**
     * Property ids are read from UserConfig_ at class load. An id of 0 passed to a collect call
     * marks a slot with nothing to write.
     */
    private final static int __ID_userid = UserConfig_.userid.id;
    private final static int __ID_faceurl = UserConfig_.faceurl.id;
    private final static int __ID_nickname = UserConfig_.nickname.id;
    private final static int __ID_sessionid = UserConfig_.sessionid.id;
    private final static int __ID_token = UserConfig_.token.id;
    private final static int __ID_phone = UserConfig_.phone.id;
    private final static int __ID_password = UserConfig_.password.id;
    private final static int __ID_account = UserConfig_.account.id;
    private final static int __ID_thirdtoken = UserConfig_.thirdtoken.id;
    private final static int __ID_hasInfo = UserConfig_.hasInfo.id;
    private final static int __ID_alipayid = UserConfig_.alipayid.id;
    private final static int __ID_logonid = UserConfig_.logonid.id;
    private final static int __ID_usercastid = UserConfig_.usercastid.id;
    private final static int  __ID_balance  = UserConfig_.balance.id;

    public UserConfigCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, UserConfig_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(UserConfig entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an entity into the box behind this cursor and sets its ID.
     *
     * @return The entity ID, so either the given ID or for new entities a generated unused ID.
     */
    @Override
    public final long put(UserConfig entity) {
        String userid = entity.getUserid();
        // A null value is paired with id 0, so its slot is skipped. The getters used here apply
        // their own fallbacks, so usercastid and balance may be stored from SPUtil rather than
        // from the raw field.
        int __id1 = userid != null ? __ID_userid : 0;
        String faceurl = entity.getFaceurl();
        int __id2 = faceurl != null ? __ID_faceurl : 0;
        String nickname = entity.getNickname();
        int __id3 = nickname != null ? __ID_nickname : 0;
        String sessionid = entity.getSessionid();
        int __id4 = sessionid != null ? __ID_sessionid : 0;
        String token = entity.getToken();
        int __id5 = token != null ? __ID_token : 0;
        String phone = entity.getPhone();
        int __id6 = phone != null ? __ID_phone : 0;
        String password = entity.getPassword();
        int __id7 = password != null ? __ID_password : 0;
        String account = entity.getAccount();
        int __id8 = account != null ? __ID_account : 0;
        String thirdtoken = entity.getThirdtoken();
        int __id9 = thirdtoken != null ? __ID_thirdtoken : 0;
        String alipayid = entity.getAlipayid();
        int __id10 = alipayid != null ? __ID_alipayid : 0;
        String logonid = entity.getLogonid();
        int __id11 = logonid != null ? __ID_logonid : 0;
        String usercastid = entity.getUsercastid();
        int __id12 = usercastid != null ? __ID_usercastid : 0;
        String balance = entity.getBalance();
        int __id13 = balance != null ? __ID_balance : 0;


        // Thirteen strings are sent four per call: three collect400000 calls cover twelve, and the
        // last string goes in the final call. The calls must stay in this order on the same
        // cursor, from PUT_FLAG_FIRST to PUT_FLAG_COMPLETE.
        collect400000(cursor, 0, PUT_FLAG_FIRST,
                __id1, userid, __id2, faceurl, __id3, nickname, __id4, sessionid);
        collect400000(cursor, 0, 0,
                __id5, token, __id6, phone, __id7, password, __id8, account);
        collect400000(cursor, 0, 0,
                __id9, thirdtoken, __id10, alipayid, __id11, logonid, __id12, usercastid);
        // Carries balance and hasInfo, stored as 1 or 0 in a numeric slot, and pads every other
        // slot with id 0. An entity id of 0 asks for a new id, while a non-zero one overwrites
        // that record.
        long __assignedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE,
                __id13, balance,0, null, 0, null, 0, null,
                __ID_hasInfo, entity.isHasInfo() ? 1 : 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0);
        entity.setId(__assignedId);
        return __assignedId;
    }

    /**
     * Referenced by UserConfig_.__CURSOR_FACTORY so ObjectBox can build a cursor for each
     * transaction.
     */
    static final class Factory implements CursorFactory<UserConfig> {
        @Override
        public Cursor<UserConfig> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new UserConfigCursor(tx, cursor, boxStore);
        }
    }
}
