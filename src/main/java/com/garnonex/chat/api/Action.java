/*
 * Holds the action names that go into the "action" request parameter, as in the crash upload,
 * which sends UPLOADREPORT. Every field is a public static final String, grouped by the comments
 * in the file, and the class has no behaviour. Some values are shared by more than one constant,
 * and some differ from each other only in letter case. Java string comparison is case-sensitive,
 * so constants that differ only in case are distinct values, while constants that share a value
 * cannot be told apart once sent.
 */
package com.garnonex.chat.api;

public class Action {
    //会话接口
    public static final String LOGIN = "login";
    public static final String GETINFO = "getinfo";
    public static final String REGISTER = "register";
    public static final String UPDATEPHONE = "updatephone";
    /**
     * "ban" is lowercase here, while GROUP_BAN below is "Ban"; the two differ only in case.
     */
    public static final String BAN = "ban";
    public static final String BANINFO = "baninfo";
    public static final String QUERY="query";
    public static final String GETCODE="getcode";

    //消息接口
    public static final String SENDMESSAGE="sendmessage";
    public static final String QUICKSENDMESSAGE="quicksendmessage";
    public static final String RECALL="recall";
    public static final String NOTIFYLIST="notifylist";
    public static final String NOTIFYUNREAD="notifyunread";
    public static final String NOTIFYCLEAR="notifyclear";
    public static final String NOTIFYREAD="notifyread";
    public static final String NOTRECEIVED="notreceived";
    public static final String REMINDUSER="reminduser";
    /**
     * The value "dapp" does not match the constant's name; DAPPOPEN and DAPPLIST start with the
     * same letters.
     */
    public static final String WEBAPP="dapp";

    //银行卡接口
    public static final String BINDCARD = "bindcard";
    /**
     * The value is unrelated to the bank card heading above it.
     */
    public static final String GETSENDRIGHT="getsendright";

    public static final String APPINFO = "appinfo";
    public static final String APPCONFIG = "appconfig";

    //支付宝接口
    public static final String ALIPAY_AUTH="auth";
    /**
     * These Alipay values, such as "bind" and "unbind", are plain words with no prefix, so nothing
     * in the string marks them as belonging to this group.
     */
    public static final String ALIPAY_BIND="bind";
    public static final String ALIPAY_UNBIND="unbind";
    /**
     * Same value as USERINFO further down.
     */
    public static final String ALIPAY_RP_USER_INFO="userinfo";
    /**
     * Differs from SENDREDPACKET ("packetsend") only by the trailing 2.
     */
    public static final String ALIPAY_RP_ORDER="packetsend2";
    public static final String ALIPAY_RP_STATUS="packetstatus";
    public static final String ALIPAY_RP_OPEN="packetopen";
    /**
     * Same value as MYPACKETOPEN in the red packet group.
     */
    public static final String ALIPAY_RP_OPEN_LIST="mypacketopen";
    /**
     * Same value as MYPACKETSEND in the red packet group.
     */
    public static final String ALIPAY_RP_SEND_LIST="mypacketsend";
    public static final String ALIPAY_RP_DETAILS="packetdetail";

    //群组接口
    public static final String CREATE = "create";
    public static final String QUIT = "quit";
    public static final String DISMISS = "dismiss";
    public static final String INVITE = "invite";
    public static final String KICKOUT = "kickout";
    public static final String SETTING = "setting";
    /**
     * Capitalized "Ban", unlike BAN ("ban") above.
     */
    public static final String GROUP_BAN = "Ban";
    public static final String GROUP_BAN_OFF = "BanOff";
    /**
     * BAN_OFF and GROUP_BAN_OFF both hold "BanOff", so either constant sends the same string.
     */
    public static final String BAN_OFF = "BanOff";
    public static final String MATCH = "match";
    public static final String SETROLE = "setrole";
    public static final String SETTITLE = "settitle";
    public static final String MEMBER = "member";

    /**
     * These two values use underscores, unlike most values in this class.
     */
    public static final String SEND_GROUP = "send_group";
    public static final String SEND_PRIVATE = "send_private";

    public static final String BASEINFO="baseinfo";
    public static final String REPORT="report";

    /**
     * The SYS_ values put the verb before "friend" or "group", while the friend group below uses
     * bare verbs such as "add" and "remove".
     */
    public static final String SYS_REMOVE="removefriend";
    public static final String SYS_AGREE="agreefriend";
    public static final String SYS_ADD="addfriend";
    /**
     * "Kicked" is capitalized, unlike the other SYS_ values.
     */
    public static final String SYS_KICKED="Kicked";
    public static final String SYS_ADD_GROUP="addgroup";
    //好友
    public static final String LIST_FRIEND="list_friend";
    /**
     * "list_apply" here and APPLYLIST ("applylist") below differ only by the underscore.
     */
    public static final String LIST_APPLY="list_apply";
    public static final String REMARK="remark";
    public static final String APPLY="apply";
    public static final String AGREE="agree";
    public static final String REMOVE="remove";
    public static final String ADD="add";
    public static final String LIST="list";

    public static final String TOKEN="token";
    /**
     * PRIVACYCHECK and PRIVACYNEW send only the bare words "check" and "new".
     */
    public static final String PRIVACYCHECK="check";
    public static final String PRIVACYNEW="new";
    public static final String DEVICE="device";
    public static final String ORDER="order";
    //Token管理
    public static final String TOKENNEW="tokennew";
    public static final String TOKENINFO="tokeninfo";
    public static final String SETREMARK = "setremark";
    public static final String SETPWD = "setpwd";
    public static final String UPDATESTATUS = "updatestatus";
    public static final String UPDATE = "update";
    public static final String APPLYGROUP="applygroup";
    public static final String APPLYLIST="applylist";
    /**
     * The constant's name ends in an extra E, but its value is "remove_apply".
     */
    public static final String REMOVEAPPLYE="remove_apply";
    public static final String CONFIRMCODE="confirmcode";
    /**
     * FORGET sends "resetpwd", which differs from RESETPAYPASSWORD's "resetpaypassword".
     */
    public static final String FORGET="resetpwd";
    /**
     * The value keeps the same spelling as the constant's name.
     */
    public static final String SETBULLTIN = "setbulltin";
    public static final String SETICON = "seticon";

    //红包接口
    public static final String SENDREDPACKET="packetsend";
    public static final String CHECKSTATUS="checkstatus";
    public static final String CHECKCODE="checkcode";
    public static final String MYPACKETOPEN="mypacketopen";
    public static final String NOTICE = "notice";
    public static final String MYPACKETSEND="mypacketsend";
    public static final String CHATSTAR = "chatstar";
    public static final String RESENDRPPACKET="resendrppacket";
    public static final String PACKETREFUND="packetrefund";
    public static final String DAPPOPEN="dappopen";

    public static final String DETAIL="detail";
    public static final String TRACE = "trace";
    public static final String CANCEL = "cancel";
    public static final String DELETE = "delete";
    /**
     * "getCash" is camel-case, unlike GETCASHINFO's all-lowercase "getcashinfo".
     */
    public static final String GETCASH = "getCash";
    public static final String MYMONEYDETAIL="mymoneydetail";
    public static final String GETCASHINFO = "getcashinfo";

    //评论接口
    public static final String PUBLISHITEM = "publish_item";
    public static final String TOPICITEMS = "topicitems";
    public static final String UPLOAD = "upload";
    /**
     * SophixStubApplication sends this value when it uploads crash logs.
     */
    public static final String UPLOADREPORT = "uploadreport";
    public static final String TOPICLIST = "topiclist";
    public static final String TOPICDETAIL = "topicdetail";
    /**
     * This value contains a colon and mixed case, unlike the plain action words around it.
     */
    public static final String TOPICNTF = "SX:TopicNtf";
    public static final String  QUERYBANKINFO="querybankinfo";

    public static final String QRCODE="authqr";
    /**
     * Same value as TRANSFER below.
     */
    public static final String QRTRANSFER="transfer";

    public static final String ITEMDETAIL="itemdetail";
    public static final String REPLYLIST="replylist";
    public static final String REPLYITEM="replyitem";
    public static final String PRIZEREPLY="prizereply";
    public static final String PRIZEITEM="prizeitem";
    public static final String SHAREITEM = "shareitem";
    public static final String USERINFO="userinfo";
    public static final String GROUPGRAB="groupgrab";
    public static final String TRANSFER="transfer";
    public static final String PERSONALOPEN="personalopen";
    public static final String DAPPLIST="dapplist";
    public static final String GAMELIST="gamelist";
    public static final String ADDBANKINFO="addbankinfo";
    public static final String EDITPAYPASSWORD="editpaypassword";
    public static final String USERVERSION = "userversion";
    public static final String PAYPASSWORD="paypassword";
    /**
     * The value "personal_favourite" shares its prefix with COLLECTION_QUERY and
     * COLLECTION_DELETE.
     */
    public static final String COLLECT="personal_favourite";
    public static final String CHECKRPMESSAGE="checkrpmessage";
    public static final String CREATESUBACCOUNT="createsubaccount";
    public static final String CREATERECHARGEORDER="createrechargeorder";
    public static final String WALLETCREATE="walletcreate";
    public static final String CREATEGETCASHORDER="creategetcashorder";
    public static final String CHECKPAYPASSWORD="checkpaypassword";
    /**
     * The value "getpacketinfo" does not match the constant's name.
     */
    public static final String WALLETDETAILS="getpacketinfo";
    public static final String CREATERPORDERREQUEST="createrporder";
    public static final String RESETPAYPASSWORD="resetpaypassword";
    /**
     * This value is all uppercase, unlike most values in the class.
     */
    public static final String GET_MONEY="QZTQR";
    public static final String COLLECTION_QUERY = "personal_query";
    public static final String COLLECTION_DELETE = "personal_delete";
    /**
     * RPBan and RPBanOff are mixed case, while the list actions below them are lowercase.
     */
    public static final String RPBAN="RPBan";
    public static final String RPBANOFF="RPBanOff";
    public static final String RPBANOFFLIST="rpbanofflist";
    public static final String RPBANLIST="rpbanlist";

    public static final String SEARCH="search";
    public static final String QUICKPAY="quickpay";
    /**
     * These three values are lowercase letters followed by three digits.
     */
    public static final String QRY007="qry007";
    public static final String PWD001="pwd001";
    public static final String SMS001="sms001";

}
