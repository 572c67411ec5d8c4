/*
 * Describes RedPacketBean to ObjectBox with static singletons that the EntityInfo methods return:
 * entity id 6, the four Property objects, the id getter and the cursor factory.
 * RedPacketBeanCursor reads its property ids here, and those ids must equal the ones MyObjectBox
 * gives this entity.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

/**
 * Properties for entity "RedPacketBean". Can be used for QueryBuilder and for referencing DB names.
 */
public final class RedPacketBean_ implements EntityInfo<RedPacketBean> {

    public static final String __DB_NAME = "RedPacketBean";

    public static final int __ENTITY_ID = 6;

    public static final String __ENTITY_NAME = "RedPacketBean";

    public static final Class<RedPacketBean> __ENTITY_CLASS = RedPacketBean.class;

    public static final CursorFactory<RedPacketBean> __CURSOR_FACTORY = new RedPacketBeanCursor.Factory();

    static final RedPacketBeanIdGetter __ID_GETTER = new RedPacketBeanIdGetter();

    /**
     * Must stay above the Property fields, which take it as their owner during static
     * initialisation in textual order.
     */
    public final static RedPacketBean_ __INSTANCE = new RedPacketBean_();

    /**
     * Only id passes the extra true flag and db name, matching __ID_PROPERTY.
     */
    public final static Property<RedPacketBean> id =
            new Property<>(__INSTANCE, 0, 1, long.class, "id", true, "id");

    public final static Property<RedPacketBean> redPacket =
            new Property<>(__INSTANCE, 1, 3, String.class, "redPacket");

    /**
     * Model id 5 comes after transferId's 4 even though userId is listed first; the second
     * argument, 2, is its place in __ALL_PROPERTIES.
     */
    public final static Property<RedPacketBean> userId =
            new Property<>(__INSTANCE, 2, 5, String.class, "userId");

    public final static Property<RedPacketBean> transferId =
            new Property<>(__INSTANCE, 3, 4, String.class, "transferId");

    @SuppressWarnings("unchecked")
    public final static Property<RedPacketBean>[] __ALL_PROPERTIES = new Property[]{
            id,
            redPacket,
            userId,
            transferId
    };

    public final static Property<RedPacketBean> __ID_PROPERTY = id;

    @Override
    public Class<RedPacketBean> getEntityClass() {
        return __ENTITY_CLASS;
    }

    @Override
    public String getEntityName() {
        return __ENTITY_NAME;
    }

    @Override
    public Property<RedPacketBean>[] getAllProperties() {
        return __ALL_PROPERTIES;
    }

    @Override
    public Property<RedPacketBean> getIdProperty() {
        return __ID_PROPERTY;
    }

    @Override
    public IdGetter<RedPacketBean> getIdGetter() {
        return __ID_GETTER;
    }

    @Override
    public CursorFactory<RedPacketBean> getCursorFactory() {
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
     * Backs both getIdGetter and RedPacketBeanCursor.getId, returning 0 for a bean never put.
     */
    static final class RedPacketBeanIdGetter implements IdGetter<RedPacketBean> {
        @Override
        public long getId(RedPacketBean object) {
            return object.getId();
        }
    }

}
