/*
 * Describes the UserConfig entity to ObjectBox: its name and entity id, one Property per field,
 * the id property, the id getter and the cursor factory. UserConfigCursor reads its property ids
 * from the Property constants here. The EntityInfo methods hand the same static objects back to
 * the library.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "UserConfig". Can be used for QueryBuilder and for referencing DB names.
 */
public final class UserConfig_ implements EntityInfo<UserConfig> {

    public static final String __DB_NAME = "UserConfig";

    /**
     * getEntityId returns the literal 5 rather than this constant, so both must change together.
     */
    public static final int __ENTITY_ID = 5;

    public static final String __ENTITY_NAME = "UserConfig";

    public static final Class<UserConfig> __ENTITY_CLASS = UserConfig.class;

    public static final CursorFactory<UserConfig> __CURSOR_FACTORY = new UserConfigCursor.Factory();
    static final UserConfigIdGetter __ID_GETTER = new UserConfigIdGetter();
    /**
     * Static fields initialize in textual order, so __INSTANCE must stay above the Property
     * constants that receive it as their entity. Moved below them, they would get null.
     */
    public static final UserConfig_ __INSTANCE = new UserConfig_();

    /**
     * The arguments after the entity are ordinal, property id, type and name. Only id passes true,
     * which marks it as the id property. The property ids 1..15 are what UserConfigCursor pairs
     * with each value.
     */
    public static final Property<UserConfig> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public static final Property<UserConfig> userid = new Property<>(__INSTANCE, 1, 2, String.class, "userid");

    public static final Property<UserConfig> faceurl = new Property<>(__INSTANCE, 2, 3, String.class, "faceurl");

    public static final Property<UserConfig> nickname = new Property<>(__INSTANCE, 3, 4, String.class, "nickname");

    public static final Property<UserConfig> sessionid = new Property<>(__INSTANCE, 4, 5, String.class, "sessionid");

    public static final Property<UserConfig> token = new Property<>(__INSTANCE, 5, 6, String.class, "token");

    public static final Property<UserConfig> phone = new Property<>(__INSTANCE, 6, 7, String.class, "phone");

    public static final Property<UserConfig> password = new Property<>(__INSTANCE, 7, 8, String.class, "password");

    public static final Property<UserConfig> account = new Property<>(__INSTANCE, 8, 9, String.class, "account");

    public static final Property<UserConfig> thirdtoken = new Property<>(__INSTANCE, 9, 10, String.class, "thirdtoken");

    /**
     * hasInfo is the only non-string property besides id, and UserConfigCursor writes it as 1 or 0
     * in a numeric slot.
     */
    public static final Property<UserConfig> hasInfo = new Property<>(__INSTANCE, 10, 11, boolean.class, "hasInfo");

    public static final Property<UserConfig> alipayid = new Property<>(__INSTANCE, 11, 12, String.class, "alipayid");

    public static final Property<UserConfig> logonid = new Property<>(__INSTANCE, 12, 13, String.class, "logonid");

    public static final Property<UserConfig> usercastid = new Property<>(__INSTANCE, 13, 14, String.class, "usercastid");

    public static final Property<UserConfig> balance = new Property<>(__INSTANCE, 14, 15, String.class, "balance");


    /**
     * Listed in ordinal order 0..14, matching the second constructor argument of each Property.
     */
    @SuppressWarnings("unchecked")
    public static final Property<UserConfig>[] __ALL_PROPERTIES = new Property[]{
        id,
        userid,
        faceurl,
        nickname,
        sessionid,
        token,
        phone,
        password,
        account,
        thirdtoken,
        hasInfo,
        alipayid,
        logonid,
        usercastid,
        balance
    };

    public static final Property<UserConfig> __ID_PROPERTY = id;

    @Override
    public Class<UserConfig> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getDbName() {
        // Returns a literal equal to __DB_NAME, so keep the two in sync.
        return "UserConfig";
    }

    @Override
    public Property<UserConfig>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<UserConfig> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<UserConfig> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<UserConfig> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    @Override
    public int getEntityId() {
        return 5;
    }

    @Override
    public String getEntityName() {
        return "UserConfig";
    }

    /**
     * Backs UserConfigCursor.getId by calling UserConfig.getId directly.
     */
    static final class UserConfigIdGetter implements IdGetter<UserConfig> {
        @Override
        public long getId(UserConfig object) {
            return object.getId();
        }
    }

}
