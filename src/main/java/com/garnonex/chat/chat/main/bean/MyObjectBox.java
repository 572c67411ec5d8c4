/*
 * Builds the ObjectBox store configuration for five entities. getModel describes each entity, its
 * properties and its relation with numeric ids and uids, and builder hands those model bytes to a
 * BoxStoreBuilder, then registers each entity's EntityInfo. The numbers must agree with each
 * entity's underscore class, such as GroupUser_ and RedPacketBean_, whose entity ids and property
 * ids match those given here. The builder is returned without being built.
 */
package com.garnonex.chat.chat.main.bean;

import io.objectbox.BoxStoreBuilder;
import io.objectbox.ModelBuilder;

public class MyObjectBox {
    /**
     * Registration order does not follow entity ids (GroupBean is 2, Friend is 3); each registered
     * EntityInfo corresponds to the model entity of the same name in getModel.
     */
    public static BoxStoreBuilder builder() {
        BoxStoreBuilder builder = new BoxStoreBuilder(getModel());
        builder.entity(Friend_.__INSTANCE);
        builder.entity(GroupBean_.__INSTANCE);
        builder.entity(GroupUser_.__INSTANCE);
        builder.entity(RedPacketBean_.__INSTANCE);
        builder.entity(UserConfig_.__INSTANCE);
        return builder;
    }

    /**
     * Each entity gets an id with a uid, a lastPropertyId, flags and its properties. Every
     * property has a name, a type code and an id/uid pair, and build serializes the result into
     * the byte array that builder passes on.
     */
    private static byte[] getModel() {
        ModelBuilder modelBuilder = new ModelBuilder();
        // The last entity id, 8, is above every entity id used below; the highest is RedPacketBean
        // at 6.
        modelBuilder.lastEntityId(8, 7158793006555977469L);
        modelBuilder.lastIndexId(0, 0L);
        // Relation id 1 with this uid is the adminList relation declared on GroupBean, and the two
        // must match.
        modelBuilder.lastRelationId(1, 5004944324069858851L);

        // 好友
        ModelBuilder.EntityBuilder friendEntity = modelBuilder.entity("Friend");
        // lastPropertyId repeats the id and uid of the highest-numbered property, here descript at
        // 13; every entity in this model keeps that pairing.
        friendEntity.id(3, 2588083814429436947L).lastPropertyId(13, 4806337479496893434L);
        friendEntity.flags(1);

        // Properties are not listed in id order: imageurl has id 11 and sits between faceurl at 4
        // and phone at 5.
        friendEntity.property("id", 6).id(1, 7286399397758882982L).flags(133);
        friendEntity.property("userId", 9).id(2, 3467422114460646891L);
        friendEntity.property("nickname", 9).id(3, 4731358738283397418L);
        friendEntity.property("faceurl", 9).id(4, 5324523053500819862L);
        friendEntity.property("imageurl", 9).id(11, 6828897168189193175L);
        friendEntity.property("phone", 9).id(5, 3628209830039925573L);
        friendEntity.property("remark", 9).id(6, 341010031930438842L);
        friendEntity.property("letters", 9).id(7, 4213844237487331615L);
        friendEntity.property("account", 9).id(8, 8144986842686544029L);
        friendEntity.property("descript", 9).id(13, 4806337479496893434L);
        // Each non-string property here, such as from, role and isstar, passes flags(4), while the
        // string properties pass none.
        friendEntity.property("from", 5).id(9, 5239406239248685946L).flags(4);
        friendEntity.property("role", 5).id(10, 393891602568003123L).flags(4);
        friendEntity.property("isstar", 5).id(12, 9075155579562095094L).flags(4);
        friendEntity.entityDone();

        // 群聊
        ModelBuilder.EntityBuilder entityBuilder = modelBuilder.entity("GroupBean");
        entityBuilder.id(2, 8836148094508798041L).lastPropertyId(28, 4622451399961600805L);
        entityBuilder.flags(1);

        entityBuilder.property("id", 6).id(1, 7339369379443693950L).flags(133);
        entityBuilder.property("groupId", 9).id(2, 3286307899455850554L);
        entityBuilder.property("name", 9).id(3, 9077688560705419228L);
        entityBuilder.property("userId", 9).id(4, 3757991586343324833L);
        entityBuilder.property("maxcount", 5).id(5, 4413624364247316473L).flags(4);
        entityBuilder.property("membercount", 5).id(6, 1910050765794326519L).flags(4);
        entityBuilder.property("role", 9).id(7, 5622803616002825399L);
        entityBuilder.property("nickname", 9).id(15, 5029076976094339827L);
        entityBuilder.property("letters", 9).id(23, 7846586502149874016L);
        entityBuilder.property("icon", 9).id(8, 8289892030386103130L);
        entityBuilder.property("bulltin", 9).id(9, 7147210473658419977L);
        entityBuilder.property("setting", 9).id(10, 8004559885676206138L);
        entityBuilder.property("token", 9).id(13, 420213893936998153L);
        entityBuilder.property("imageurl", 9).id(17, 1068455962357601939L);
        entityBuilder.property("dappid", 9).id(21, 943530154010015595L);
        entityBuilder.property("dappicon", 9).id(22, 4305481203094640630L);
        entityBuilder.property("descript", 9).id(25, 1849066282070670061L);
        entityBuilder.property("validtime", 6).id(16, 4077269157676504684L).flags(4);
        entityBuilder.property("isViewUserinfo", 1).id(11, 2641372263410932155L).flags(4);
        entityBuilder.property("isInviteUser", 1).id(12, 5165563112430269738L).flags(4);
        entityBuilder.property("isRpSwitch", 1).id(26, 2651201357293411348L).flags(4);
        entityBuilder.property("bantime", 5).id(18, 2875600223447071361L).flags(4);
        entityBuilder.property("ban", 5).id(19, 3610086194356640612L).flags(4);
        entityBuilder.property("rpban", 5).id(27, 9111791092122355936L).flags(4);
        entityBuilder.property("isuserrpban", 5).id(28, 4622451399961600805L).flags(4);
        entityBuilder.property("isuserban", 5).id(20, 3384466469602491839L).flags(4);
        entityBuilder.property("isstar", 5).id(24, 5447947630813542089L).flags(4);
        // adminList links GroupBean to GroupUser. Relation id 1 and its uid match lastRelationId,
        // and the target 4 with uid 5757912882327474854L is the id and uid given to GroupUser
        // below.
        entityBuilder.relation("adminList", 1, 5004944324069858851L, 4, 5757912882327474854L);
        entityBuilder.entityDone();

        // 群内部人员
        ModelBuilder.EntityBuilder groupUserEntity = modelBuilder.entity("GroupUser");
        // Entity id 4 matches GroupUser_.__ENTITY_ID, and each property id here matches the third
        // Property argument in GroupUser_, for example imageurl 12 and bantime 13; lastPropertyId
        // points at bantime, the highest.
        groupUserEntity.id(4, 5757912882327474854L).lastPropertyId(13, 852808555324974282L);
        groupUserEntity.flags(1);

        groupUserEntity.property("id", 6).id(1, 6740163339175025555L).flags(133);
        groupUserEntity.property("userId", 9).id(2, 6548454353210953030L);
        groupUserEntity.property("nickname", 9).id(3, 7004194705588535978L);
        groupUserEntity.property("faceurl", 9).id(5, 7388742078946463495L);
        groupUserEntity.property("remark", 9).id(6, 8805206050457584259L);
        groupUserEntity.property("letters", 9).id(7, 7153070660982816608L);
        groupUserEntity.property("groupId", 9).id(8, 3108383481076834085L);
        groupUserEntity.property("account", 9).id(9, 4638428090365608732L);
        groupUserEntity.property("imageurl", 9).id(12, 3592947376317732838L);
        groupUserEntity.property("bantime", 5).id(13, 852808555324974282L).flags(4);
        groupUserEntity.property("from", 5).id(10, 9163348099808341594L).flags(4);
        groupUserEntity.property("role", 5).id(11, 9102107959761568951L).flags(4);
        groupUserEntity.entityDone();

        // 红包相关
        ModelBuilder.EntityBuilder entityBuilder3 = modelBuilder.entity("RedPacketBean");
        // Entity id 6 matches RedPacketBean_.__ENTITY_ID, and ids 3, 5 and 4 for redPacket, userId
        // and transferId match RedPacketBean_; lastPropertyId 5 is userId's pair.
        entityBuilder3.id(6, 3588332142288110681L).lastPropertyId(5, 2626765025517753788L);
        entityBuilder3.flags(1);

        entityBuilder3.property("id", 6).id(1, 9069317479538776421L).flags(5);
        entityBuilder3.property("redPacket", 9).id(3, 575299884096908916L);
        entityBuilder3.property("userId", 9).id(5, 2626765025517753788L);
        entityBuilder3.property("transferId", 9).id(4, 1229085523160416309L);
        entityBuilder3.entityDone();

        ModelBuilder.EntityBuilder userConfigEntity = modelBuilder.entity("UserConfig");
        // lastPropertyId 15 matches balance, the highest of UserConfig's ids 1 through 15.
        userConfigEntity.id(5, 2371729917269503358L).lastPropertyId(15, 8411454194036794203L);
        userConfigEntity.flags(1);

        userConfigEntity.property("id", 6).id(1, 8853857647435254247L).flags(5);
        userConfigEntity.property("userid", 9).id(2, 607193295014800622L);
        userConfigEntity.property("faceurl", 9).id(3, 5724559095000491386L);
        userConfigEntity.property("nickname", 9).id(4, 7843835726788535128L);
        userConfigEntity.property("sessionid", 9).id(5, 2534911592097557284L);
        userConfigEntity.property("token", 9).id(6, 6607473533442666961L);
        userConfigEntity.property("phone", 9).id(7, 6107825019634967581L);
        userConfigEntity.property("password", 9).id(8, 5577158292502813264L);
        userConfigEntity.property("account", 9).id(9, 1248286497218966493L);
        userConfigEntity.property("thirdtoken", 9).id(10, 4239311449009160939L);
        userConfigEntity.property("hasInfo", 1).id(11, 7144413346040994913L).flags(4);
        userConfigEntity.property("alipayid", 9).id(12, 2401768616929008794L);
        userConfigEntity.property("logonid", 9).id(13, 7547125395916095734L);
        userConfigEntity.property("usercastid", 9).id(14, 668177597560346560L);
        userConfigEntity.property("balance", 9).id(15, 8411454194036794203L);
        userConfigEntity.entityDone();

        // build turns the described model into the bytes that builder passes to the
        // BoxStoreBuilder constructor.
        return modelBuilder.build();
    }
}
