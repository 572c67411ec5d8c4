/*
 * Describes the GroupUser entity to ObjectBox as static singletons that the EntityInfo methods
 * simply return: its names, entity id 4, one Property per stored field, the id getter and the
 * cursor factory. GroupUserCursor reads its property ids from here, and MyObjectBox registers
 * __INSTANCE. The numbers here therefore have to agree with the model built there.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "GroupUser". Can be used for QueryBuilder and for referencing DB names.
 */
public final class GroupUser_ implements EntityInfo<GroupUser> {

    public static final String __DB_NAME = "GroupUser";

    public static final int __ENTITY_ID = 4;

    public static final String __ENTITY_NAME = "GroupUser";

    public static final Class<GroupUser> __ENTITY_CLASS = GroupUser.class;

    public static final CursorFactory<GroupUser> __CURSOR_FACTORY = new GroupUserCursor.Factory();

    static final GroupUserIdGetter __ID_GETTER = new GroupUserIdGetter();

    /**
     * __INSTANCE is created before the Property fields because each one takes it as its owner;
     * static fields initialise in textual order, so moving this below them would pass null.
     */
    public final static GroupUser_ __INSTANCE = new GroupUser_();

    /**
     * The arguments after the owner are the position in __ALL_PROPERTIES, the model property id,
     * the Java type and the name. Only id adds the true flag and a db name, and it is also
     * __ID_PROPERTY.
     */
    public final static Property<GroupUser> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<GroupUser> userId =
            new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public final static Property<GroupUser> nickname =
            new Property<>(__INSTANCE, 2, 3, String.class, "nickname");

    /**
     * Model ids skip 4 and are not in field order (bantime is 13, from is 10); each matches the id
     * given to the same name for GroupUser in MyObjectBox.
     */
    public final static Property<GroupUser> faceurl =
            new Property<>(__INSTANCE, 3, 5, String.class, "faceurl");

    public final static Property<GroupUser> remark =
            new Property<>(__INSTANCE, 4, 6, String.class, "remark");

    public final static Property<GroupUser> letters =
            new Property<>(__INSTANCE, 5, 7, String.class, "letters");

    public final static Property<GroupUser> groupId =
            new Property<>(__INSTANCE, 6, 8, String.class, "groupId");

    public final static Property<GroupUser> account =
            new Property<>(__INSTANCE, 7, 9, String.class, "account");

    public final static Property<GroupUser> imageurl =
            new Property<>(__INSTANCE, 8, 12, String.class, "imageurl");

    public final static Property<GroupUser> bantime =
            new Property<>(__INSTANCE, 9, 13, int.class, "bantime");

    public final static Property<GroupUser> from =
            new Property<>(__INSTANCE, 10, 10, int.class, "from");

    public final static Property<GroupUser> role =
            new Property<>(__INSTANCE, 11, 11, int.class, "role");

    /**
     * The order follows the second Property argument, 0 through 11.
     */
    @SuppressWarnings("unchecked")
    public final static Property<GroupUser>[] __ALL_PROPERTIES = new Property[]{
            id,
            userId,
            nickname,
            faceurl,
            remark,
            letters,
            groupId,
            account,
            imageurl,
            bantime,
            from,
            role
    };

    public final static Property<GroupUser> __ID_PROPERTY = id;

    @Override
    public Class<GroupUser> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<GroupUser>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<GroupUser> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<GroupUser> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<GroupUser> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        return __ENTITY_ID;
    }

    /**
     * Used both by getIdGetter and by GroupUserCursor.getId, so both read the id through
     * GroupUser.getId.
     */
    static final class GroupUserIdGetter implements IdGetter<GroupUser> {
        @Override
        public long getId(GroupUser object) {
            return object.getId();
        }
    }

}
