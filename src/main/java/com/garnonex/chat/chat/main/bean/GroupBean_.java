/*
 * Describes the GroupBean entity to ObjectBox: its name and entity id, each stored property with
 * its ordinal and property id, and the adminList relation to GroupUser. It also provides the id
 * getter and cursor factory. GroupBeanCursor reads its property ids from these fields, and queries
 * can use them as typed property references. All values are static and shared by every caller.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;
import io.objectbox.internal.ToManyGetter;
import io.objectbox.relation.RelationInfo;

import java.util.List;

/**
 * Properties for entity "GroupBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class GroupBean_ implements EntityInfo<GroupBean> {

    public static final String __DB_NAME = "GroupBean";
    /**
     * Must equal getEntityId, which returns the literal 2 rather than reading this field. The same
     * holds for __DB_NAME and getDbName.
     */
    public static final int __ENTITY_ID = 2;
    public static final String __ENTITY_NAME = __DB_NAME;

    public static final Class<GroupBean> __ENTITY_CLASS = GroupBean.class;

    public static final CursorFactory<GroupBean> __CURSOR_FACTORY = new GroupBeanCursor.Factory();

    static final GroupBeanIdGetter __ID_GETTER = new GroupBeanIdGetter();

    /**
     * Declared before the Property fields because static fields initialize in text order. Placed
     * below them, each Property would receive a null entity.
     */
    public static final GroupBean_ __INSTANCE = new GroupBean_();

// @formatter:off
    public static final Property<GroupBean> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");
    /**
     * The arguments are ordinal, property id, type and name. The ordinal is the position in
     * __ALL_PROPERTIES, while the property id is what GroupBeanCursor sends. For example, nickname
     * has ordinal 7 but property id 15.
     */
    public static final Property<GroupBean> groupId = new Property<>(__INSTANCE, 1, 2, String.class, "groupId");
    public static final Property<GroupBean> name = new Property<>(__INSTANCE, 2, 3, String.class, "name");
    public static final Property<GroupBean> userId = new Property<>(__INSTANCE, 3, 4, String.class, "userId");
    public static final Property<GroupBean> maxcount = new Property<>(__INSTANCE, 4, 5, int.class, "maxcount");
    public static final Property<GroupBean> membercount = new Property<>(__INSTANCE, 5, 6, int.class, "membercount");
    public static final Property<GroupBean> role = new Property<>(__INSTANCE, 6, 7, String.class, "role");
    public static final Property<GroupBean> nickname = new Property<>(__INSTANCE, 7, 15, String.class, "nickname");
    public static final Property<GroupBean> letters = new Property<>(__INSTANCE, 8, 23, String.class, "letters");
    public static final Property<GroupBean> icon = new Property<>(__INSTANCE, 9, 8, String.class, "icon");
    public static final Property<GroupBean> bulltin = new Property<>(__INSTANCE, 10, 9, String.class, "bulltin");
    public static final Property<GroupBean> setting = new Property<>(__INSTANCE, 11, 10, String.class, "setting");
    public static final Property<GroupBean> token = new Property<>(__INSTANCE, 12, 13, String.class, "token");
    public static final Property<GroupBean> imageurl = new Property<>(__INSTANCE, 13, 17, String.class, "imageurl");
    public static final Property<GroupBean> dappid = new Property<>(__INSTANCE, 14, 21, String.class, "dappid");
    public static final Property<GroupBean> dappicon = new Property<>(__INSTANCE, 15, 22, String.class, "dappicon");
    public static final Property<GroupBean> descript = new Property<>(__INSTANCE, 16, 25, String.class, "descript");
    public static final Property<GroupBean> validtime = new Property<>(__INSTANCE, 17, 16, long.class, "validtime");
    public static final Property<GroupBean> isViewUserinfo = new Property<>(__INSTANCE, 18, 11, boolean.class, "isViewUserinfo");
    public static final Property<GroupBean> isInviteUser = new Property<>(__INSTANCE, 19, 12, boolean.class, "isInviteUser");
    public static final Property<GroupBean> isRpSwitch = new Property<>(__INSTANCE, 20, 26, boolean.class, "isRpSwitch");
    public static final Property<GroupBean> bantime = new Property<>(__INSTANCE, 21, 18, int.class, "bantime");
    public static final Property<GroupBean> ban = new Property<>(__INSTANCE, 22, 19, int.class, "ban");
    public static final Property<GroupBean> rpban = new Property<>(__INSTANCE, 23, 27, int.class, "rpban");
    public static final Property<GroupBean> isuserrpban = new Property<>(__INSTANCE, 24, 28, int.class, "isuserrpban");
    public static final Property<GroupBean> isuserban = new Property<>(__INSTANCE, 25, 20, int.class, "isuserban");
    public static final Property<GroupBean> isstar = new Property<>(__INSTANCE, 26, 24, int.class, "isstar");

    /**
     * Ordered to match each property's ordinal, from id at 0 to isstar at 26.
     */
    @SuppressWarnings("unchecked")
    public static final Property<GroupBean>[] __ALL_PROPERTIES = new Property[]{
        id,
        groupId,
        name,
        userId,
        maxcount,
        membercount,
        role,
        nickname,
        letters,
        icon,
        bulltin,
        setting,
        token,
        imageurl,
        dappid,
        dappicon,
        descript,
        validtime,
        isViewUserinfo,
        isInviteUser,
        isRpSwitch,
        bantime,
        ban,
        rpban,
        isuserrpban,
        isuserban,
        isstar
    };
// @formatter:on

    public static final Property<GroupBean> __ID_PROPERTY = id;

    /**
     * Relation id 1 from GroupBean to GroupUser. The getter goes through getAdminList, so
     * ObjectBox receives an empty ArrayList, not null, when the field is null.
     */
    public static final RelationInfo<GroupBean, GroupUser> adminList =
            new RelationInfo<>(__INSTANCE, GroupUser_.__INSTANCE, new ToManyGetter<GroupBean>() {
                @Override
                public List<GroupUser> getToMany(GroupBean object) {
                    return object.getAdminList();
                }
            }, 1);

    /**
     * Reads the id through GroupBean.getId. GroupBeanCursor uses it through its ID_GETTER field.
     */
    static final class GroupBeanIdGetter implements IdGetter<GroupBean> {
        @Override
        public long getId(GroupBean object) {
            return object.getId();
        }
    }

    /**
     * This and the following overrides return the static fields or literals above, so every caller
     * shares the same objects.
     */
    @Override
    public Property<GroupBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GroupBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GroupBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GroupBean> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return "GroupBean";
    }

    @Override
    public int getEntityId() {
        return 2;
    }

    @Override
    public Class<GroupBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }
}
