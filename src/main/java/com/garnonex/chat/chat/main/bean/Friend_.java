/*
 * Describes the Friend entity to ObjectBox: its name and entity id, one Property per stored field,
 * the id property, the id getter and the cursor factory. The properties can be used in query
 * builders. Static fields initialize in declaration order, so __INSTANCE exists before the
 * Property fields that reference it. FriendCursor reads its property ids from these Property
 * fields.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * All properties to index in {@link Friend} can be used in QueryBuilder.
 * For example:
 * <pre><code>
 * Query<Friend> friend = box.query()
 *     .equal(Friend_.nickname, "Joe's")
 *     .build()
 *     .find();
 * </code></pre>
 */
public final class Friend_ implements EntityInfo<Friend> {

     public static final Class<Friend> __ENTITY_CLASS = Friend.class;

     public static final String __DB_NAME = "Friend";

     /**
      * getEntityId returns the same literal 3, so both must be changed together.
      */
     public static final int __ENTITY_ID = 3;

     public static final String __ENTITY_NAME = "Friend";

     /**
      * Supplies the FriendCursor.Factory the store uses to create cursors for Friend.
      */
     public static final CursorFactory<Friend> __CURSOR_FACTORY = new FriendCursor.Factory();

     static final FriendIdGetter __ID_GETTER = new FriendIdGetter();

    /**
     * Must stay above the Property fields, which pass it to their constructors.
     */
    public final static Friend_ __INSTANCE = new Friend_();

    /**
     * The second argument is the property's position, the third its id as used by FriendCursor,
     * and the boolean marks id as the id property.
     */
    public final static Property<Friend> id = new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<Friend> userId = new Property<>(__INSTANCE, 1, 2, String.class, "userId");

    public final static Property<Friend> nickname = new Property<>(__INSTANCE, 2, 3, String.class, "nickname");

    public final static Property<Friend> faceurl = new Property<>(__INSTANCE, 3, 4, String.class, "faceurl");

    /**
     * Position 4 but id 11: positions follow the field order here, while ids identify the stored
     * property.
     */
    public final static Property<Friend> imageurl = new Property<>(__INSTANCE, 4, 11, String.class, "imageurl");

    public final static Property<Friend> phone = new Property<>(__INSTANCE, 5, 5, String.class, "phone");

    public final static Property<Friend> remark = new Property<>(__INSTANCE, 6, 6, String.class, "remark");

    public final static Property<Friend> letters = new Property<>(__INSTANCE, 7, 7, String.class, "letters");

    public final static Property<Friend> account = new Property<>(__INSTANCE, 8, 8, String.class, "account");

    public final static Property<Friend> descript = new Property<>(__INSTANCE, 9, 13, String.class, "descript");

    public final static Property<Friend> from = new Property<>(__INSTANCE, 10, 9, int.class, "from");

    public final static Property<Friend> role = new Property<>(__INSTANCE, 11, 10, int.class, "role");

    public final static Property<Friend> isstar = new Property<>(__INSTANCE, 12, 12, int.class, "isstar");

    /**
     * Array order matches the position arguments 0 through 12.
     */
    @SuppressWarnings("unchecked")
    public final static Property<Friend>[] __ALL_PROPERTIES = new Property[]{
        id,
        userId,
        nickname,
        faceurl,
        imageurl,
        phone,
        remark,
        letters,
        account,
        descript,
        from,
        role,
        isstar
    };

    public final static Property<Friend> __ID_PROPERTY = id;

    @Override
    public Class<Friend> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        // Returns the same literal as __ENTITY_NAME.
        return "Friend";
    }

    @Override
    public Property<Friend>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<Friend> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public String getDbName() {
        return __DB_NAME;
    }

    @Override
    public int getEntityId() {
        // Must match __ENTITY_ID.
        return 3;
    }

    @Override
    public IdGetter<Friend> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<Friend> getCursorFactory() {
        return __CURSOR_FACTORY;
    }

    static final class FriendIdGetter implements IdGetter<Friend> {
        @Override
        public long getId(Friend object) {
            // Used by FriendCursor.getId through the static __ID_GETTER.
            return object.getId();
        }
    }

}
