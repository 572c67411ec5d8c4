/*
 * Writes GroupBean objects into an ObjectBox store. put sends the entity's values to the native
 * cursor in several collect calls: the first is flagged PUT_FLAG_FIRST and the last
 * PUT_FLAG_COMPLETE. It then copies the assigned id back, attaches the store and applies the admin
 * list relation. The property ids it sends come from GroupBean_, and Factory is how GroupBean_
 * hands out new cursors.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class GroupBeanCursor extends Cursor<GroupBean> {
    /**
     * These are copied once from GroupBean_, so the column each value goes to is decided there,
     * not here.
     */
    private final static GroupBean_.GroupBeanIdGetter ID_GETTER = GroupBean_.__ID_GETTER;
    private final static int __ID_groupId = GroupBean_.groupId.id;
    private final static int __ID_name = GroupBean_.name.id;
    private final static int __ID_userId = GroupBean_.userId.id;
    private final static int __ID_maxcount = GroupBean_.maxcount.id;
    private final static int __ID_membercount = GroupBean_.membercount.id;
    private final static int __ID_role = GroupBean_.role.id;
    private final static int __ID_nickname = GroupBean_.nickname.id;
    private final static int __ID_letters = GroupBean_.letters.id;
    private final static int __ID_icon = GroupBean_.icon.id;
    private final static int __ID_bulltin = GroupBean_.bulltin.id;
    private final static int __ID_setting = GroupBean_.setting.id;
    private final static int __ID_token = GroupBean_.token.id;
    private final static int __ID_imageurl = GroupBean_.imageurl.id;
    private final static int __ID_dappid = GroupBean_.dappid.id;
    private final static int __ID_dappicon = GroupBean_.dappicon.id;
    private final static int __ID_descript = GroupBean_.descript.id;
    private final static int __ID_validtime = GroupBean_.validtime.id;
    private final static int __ID_isViewUserinfo = GroupBean_.isViewUserinfo.id;
    private final static int __ID_isInviteUser = GroupBean_.isInviteUser.id;
    private final static int __ID_isRpSwitch = GroupBean_.isRpSwitch.id;
    private final static int __ID_bantime = GroupBean_.bantime.id;
    private final static int __ID_ban = GroupBean_.ban.id;
    private final static int __ID_rpban = GroupBean_.rpban.id;
    private final static int __ID_isuserrpban = GroupBean_.isuserrpban.id;
    private final static int __ID_isuserban = GroupBean_.isuserban.id;
    private final static int __ID_isstar = GroupBean_.isstar.id;

    public GroupBeanCursor(Transaction tx, long cursor, BoxStore boxStore) {
        super(tx, cursor, GroupBean_.__INSTANCE, boxStore);
    }

    @Override
    public final long getId(GroupBean entity) {
        return ID_GETTER.getId(entity);
    }

    /**
     * Puts an object into its box.
     *
     * @return The ID of the object within its box.
     */
    @Override
    public final long put(GroupBean entity) {
        // A null string gets property id 0, which tells collect to skip that slot, so the column
        // is not written. Getters that turn null into "" always pass their real id.
        int __id400000 = entity.getGroupId() != null ? __ID_groupId : 0;
        int __id400001 = entity.getName() != null ? __ID_name : 0;
        int __id400002 = entity.getUserId() != null ? __ID_userId : 0;
        int __id400003 = entity.getRole() != null ? __ID_role : 0;
        // collect400000 takes four string slots. This first call opens the put with PUT_FLAG_FIRST
        // and key 0, and the middle calls pass flags 0.
        collect400000(cursor, 0, PUT_FLAG_FIRST, __id400000, entity.getGroupId(), __id400001, entity.getName(), __id400002, entity.getUserId(), __id400003, entity.getRole());

        int __id400004 = entity.getNickname() != null ? __ID_nickname : 0;
        int __id400005 = entity.getLetters() != null ? __ID_letters : 0;
        int __id400006 = entity.getIcon() != null ? __ID_icon : 0;
        int __id400007 = entity.getBulltin() != null ? __ID_bulltin : 0;
        collect400000(cursor, 0, 0, __id400004, entity.getNickname(), __id400005, entity.getLetters(), __id400006, entity.getIcon(), __id400007, entity.getBulltin());

        int __id400008 = entity.getSetting() != null ? __ID_setting : 0;
        int __id400009 = entity.getToken() != null ? __ID_token : 0;
        int __id400010 = entity.getImageurl() != null ? __ID_imageurl : 0;
        int __id400011 = entity.getDappid() != null ? __ID_dappid : 0;
        collect400000(cursor, 0, 0, __id400008, entity.getSetting(), __id400009, entity.getToken(), __id400010, entity.getImageurl(), __id400011, entity.getDappid());

        int __id400012 = entity.getDappicon() != null ? __ID_dappicon : 0;
        int __id400013 = entity.getDescript() != null ? __ID_descript : 0;
        // collect313311 slots are three strings, one byte array, three longs, three ints, a float
        // and a double. Here validtime, maxcount and membercount fill the long slots and bantime,
        // ban and rpban fill the int slots; unused slots get 0 or null.
        collect313311(cursor, 0, 0, __id400012, entity.getDappicon(), __id400013, entity.getDescript(), 0, null, 0, null, __ID_validtime, entity.getValidtime(), __ID_maxcount, entity.getMaxcount(), __ID_membercount, entity.getMembercount(), __ID_bantime, entity.getBantime(), __ID_ban, entity.getBan(), __ID_rpban, entity.getRpban(), 0, 0, 0, 0);

        // Only this last call carries the entity id and PUT_FLAG_COMPLETE, and it returns the id
        // the object is stored under; an id of 0 gets a new one. Booleans go into long slots as 1
        // or 0.
        long __insertedId = collect313311(cursor, entity.getId(), PUT_FLAG_COMPLETE, 0, null, 0, null, 0, null, 0, null, __ID_isuserrpban, entity.getIsuserrpban(), __ID_isuserban, entity.getIsuserban(), __ID_isstar, entity.getIsstar(), __ID_isViewUserinfo, entity.isViewUserinfo() ? 1 : 0, __ID_isInviteUser, entity.isInviteUser() ? 1 : 0, __ID_isRpSwitch, entity.isRpSwitch() ? 1 : 0, 0, 0, 0, 0);
        // The id is written back before the relation is applied, so the admin list update has the
        // owner's id.
        entity.setId(__insertedId);
        attachEntity(entity);
        // getAdminList never returns null, so an empty ArrayList is passed when the field is null.
        checkApplyToManyToDb(entity.getAdminList(), GroupUser.class);
        return __insertedId;
    }
    private void attachEntity(GroupBean entity) {
        entity.__boxStore = boxStoreForEntities;
    }

    /**
     * Returned by GroupBean_.getCursorFactory to build a cursor for each transaction.
     */
    static final class Factory implements CursorFactory<GroupBean> {
        @Override
        public Cursor<GroupBean> createCursor(Transaction tx, long cursor, BoxStore boxStore) {
            return new GroupBeanCursor(tx, cursor, boxStore);
        }
    }
}
