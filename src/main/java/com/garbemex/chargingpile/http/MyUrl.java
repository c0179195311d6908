/*
 * Collects, as string constants, the request addresses of a charging-station app's server calls
 * and the form parameter names those calls send. Every endpoint constant except IMAGE is built by
 * joining the private base HTTP_HEAD with an action name, so the server root is set in one place.
 * The nested UrlParam class holds the parameter keys, grouped by feature, that go with these
 * endpoints. Nothing here holds state or needs calls in any order; the class only serves as a
 * namespace and cannot be instantiated.
 */
package com.garbemex.chargingpile.http;

/**
 * Every member is static and the constructor at the end is private, so code reads the constants
 * directly, as MyUrl.USER_LOGIN or MyUrl.UrlParam.USER_ID, and never creates an instance.
 */
public class MyUrl {
    /**
     * Base for the server endpoints; it ends with a slash so an action name can be appended with
     * no separator, e.g. HTTP_HEAD + "app_getBalance" gives the base followed directly by
     * app_getBalance. Both parts are constants, so each joined string is a compile-time constant
     * that Java inlines into any class reading it, and changing this base means recompiling those
     * classes too. IMAGE is a separate root and does not use this prefix.
     */
    private static final String HTTP_HEAD = "http://www.chargeserver.example:8080/PliotAppServer/";
    
    // basic
    public static final String IMAGE = "http://oss.imagestore.example/";
    
    // 初始化充电站信息
    public static final String INIT_STATIONS = HTTP_HEAD + "app_initStations";
    // 登录
    public static final String USER_LOGIN = HTTP_HEAD + "userManageAction_phonelogin";
    // 注册
    public static final String USER_REG = HTTP_HEAD + "userManageAction_addMobilePhoneUser";
    // 重置密码
    public static final String PASSWORD_RESET = HTTP_HEAD + "userManageAction_resetPwd";
    // 获取验证码
    public static final String USER_AUTH = HTTP_HEAD + "userManageAction_validate";
    
    // query && manage user info
    // 获取用户信息
    public static final String USER_INFO = HTTP_HEAD + "userManageAction_getAppUserInfo";
    // 编辑用户信息
    public static final String USER_EDIT = HTTP_HEAD + "userManageAction_ModifyAppUserInfo";
    // 余额查询
    public static final String GET_BALANCE = HTTP_HEAD + "app_getBalance";
    // 充值记录
    public static final String GET_MONEY_RECORD = HTTP_HEAD + "app_getMoneyRecord";
    // 获取关注用户列表
    public static final String QUERY_FOLLOW = HTTP_HEAD + "userManageAction_queryUserFollow";
    // 获取粉丝用户列表
    public static final String QUERY_FANS = HTTP_HEAD + "userManageAction_queryUserFans";
    // 关注用户
    public static final String ADD_ATTEATION = HTTP_HEAD + "userManageAction_addUsermFollows";
    // 取消关注
    public static final String DELETE_ATTEATION = HTTP_HEAD + "userManageAction_delUserFollows";
    
    // query info
    // 查询充电站信息(模糊查询)
    public static final String QUERAY_STATION = HTTP_HEAD + "app_queryLikeStation";
    // 查询充电站详细信息
    public static final String GET_DETAIL_STATION = HTTP_HEAD + "app_getDetailStation";
    // 查询充电站信息
    public static final String GET_STATION_INFO = HTTP_HEAD + "app_getStationInfo";
    // 查询资讯信息列表
    public static final String GET_NEWS_LIST = HTTP_HEAD + "app_getNews";
    
    // recharge
    // 充值
    public static final String RECHARGE = HTTP_HEAD + "app_rechargePhone";
    // wx支付接口（钱包充值）
    public static final String WX_RECHARGE = HTTP_HEAD + "notifyRecharge.do";
    
    // charging
    // 获取充电枪列表
    public static final String GET_CHARGE_GUN = HTTP_HEAD + "app_getChargePole";
    // 开始充电
    public static final String START_CHARGEPOLE = HTTP_HEAD + "app_opearChargepole";
    // 结束充电
    public static final String STOP_CHARGE = HTTP_HEAD + "app_payBilling";
    
    // order data
    // 充电记录
    public static final String GET_CHG_RECORD = HTTP_HEAD + "app_getChargeRecord";
    // 充电详情
    public static final String GET_CHG_RECORD_DETAIL = HTTP_HEAD + "app_getChargeRecordItem";
    // 未支付列表
    public static final String GET_NO_PAY = HTTP_HEAD + "app_getNoPayBill";
    // 支付订单
    public static final String PAY_BILL = HTTP_HEAD + "app_paid";
    // wx支付接口（支付订单）
    public static final String WX_PAY = HTTP_HEAD + "notify.do";
    // 查询发票收据
    public static final String QUERY_DETILINVOLICE = HTTP_HEAD + "bill_queryDepositSlip";
    
    // evaluate
    // 评论充电站
    public static final String SEND_STATION_COMMENT = HTTP_HEAD + "csManage_setUpComment";
    // 获取充电站评论
    public static final String GET_STATION_COMMENT = HTTP_HEAD + "csManage_getStationComment";
    // 给充电站评论添加回复
    public static final String SEND_STATION_REPLY = HTTP_HEAD + "app_setUpReply";
    
    // maopao
    // 获取冒泡列表
    public static final String GET_MAOPAO_LIST = HTTP_HEAD + "mpApp_getAllMaopaos";
    // 获取冒泡评论
    public static final String GET_MAOPAO_DETAIL = HTTP_HEAD + "mpApp_getAllMaopaoComments";
    // 发布冒泡
    public static final String ADD_MAOPAO = HTTP_HEAD + "mpApp_addMaopao";
    // 删除冒泡
    public static final String DELETE_MAOPAO = HTTP_HEAD + "mpApp_delMaopao";
    // 评论冒泡
    public static final String ADD_MAOPAO_COMMENT = HTTP_HEAD + "mpApp_addMaopaoComment";
    // 删除冒泡评论
    public static final String DELETE_MAOPAO_COMMENT = HTTP_HEAD + "mpApp_delMaopaoComment";
    // 冒泡点赞
    public static final String ADD_MAOPAO_LIKES = HTTP_HEAD + "mpApp_addlikes";
    // 取消冒泡点赞
    public static final String DELETE_MAOPAO_LIKE = HTTP_HEAD + "mpApp_delMaopaoLikes";
    
    // other
    // 获取场站收藏
    public static final String GET_STATION_COLLECTIONS = HTTP_HEAD
            + "app_queryCollectItem";
    // 添加场站收藏
    public static final String ADD_STATION_COLLECTION = HTTP_HEAD
            + "app_addCollectitem";
    // 删除场站收藏
    public static final String DEL_STATION_COLLECTION = HTTP_HEAD
            + "app_delCollectitem";    
    
    // 新增意见反馈
    public static final String FEED_BACK = HTTP_HEAD + "app_addFeedback";

    // cancel bespeak charge request   
    public static final String APPLY_BESPEAK_CHARGE_POLEGUN =HTTP_HEAD + "gun_cancelApply";
    // bespeak charge pole gun   
    public static final String BESPEAK_CHARGE_POLEGUN =HTTP_HEAD + "gun_applyChargePole";
    // query bespeak charge request   
    public static final String QUERY_BESPEAK_CHARGE_POLEGUN =HTTP_HEAD + "gun_queryApplyCharge";
    // query gun charge follow
    public static final String QUERY_CHARGE_POLEGUN = HTTP_HEAD + "gun_queryChargePoleGun";
    // qurey charge bespeak gun lock follow status
    public static final String QUERY_LOCKCONTROL_CHARGE_POLEGUN = HTTP_HEAD + "gun_queryLock";
    // control qurey charge bespeak gun lock follow device
    public static final String LOCKCONTROL_CHARGE_POLEGUN =HTTP_HEAD + "gun_lockControl";
    // start gun charge
    public static final String START_GUN_CHARGEPOLE =  HTTP_HEAD + "gun_opearChargepole";
    
    // query invocie
    public static final String QUERY_INVOLICE = HTTP_HEAD + "bill_querySum";
    // 修改地址
    public static final String UPDATA_ADDR = HTTP_HEAD + "bill_updateBilladdr";
    // 添加地址
    public static final String ADD_ADDR = HTTP_HEAD + "bill_addBilladdr";
    // 删除地址
    public static final String DELECT_ADDR = HTTP_HEAD + "bill_delBilladdr";
    // 查询地址
    public static final String QUERY_ADDR = HTTP_HEAD + "bill_queryBilladdr";
    // 提交地址
    public static final String UPDATA_INVOCE = HTTP_HEAD + "bill_addInvoice";
    
    // apply station
    // 申请新建充电站
    public static final String ADD_NEW_CHARGE_STATION = HTTP_HEAD + "apply_addnewChargeStation";
    // 查询新建充电站申请
    public static final String QUERY_NEW_CHARGE_STATION = HTTP_HEAD + "apply_querynewChargeStation";
    // 更新新建充电站申请状态
    public static final String UPDATE_NEW_CHARGE_STATION = HTTP_HEAD + "apply_updateNewChargeStationStatus";
    // 编辑新建充电站申请
    public static final String EDIT_NEW_CHARGE_STATION = HTTP_HEAD + "apply_editNewChargeStationStatus";
    // 删除新建充电站申请
    public static final String DELETE_NEW_CHARGE_STATION = HTTP_HEAD + "apply_deleNewChargeStationStatus";
    // 添加私桩
    public static final String ADD_PRIVATE_STATION = HTTP_HEAD + "apply_addpersonalPole";
    // 查询私桩
    public static final String QUERY_PRIVATE_STATION = HTTP_HEAD + "apply_querypersonalPole";
    // 添加公桩
    public static final String ADD_PUBLIC_STATION = HTTP_HEAD + "apply_addsharPole";
    // 查询公桩
    public static final String QUERY_PUBLIC_STATION = HTTP_HEAD + "apply_querysharPole";
    
    /**
     * common url param
     * 
     **/
    public static class UrlParam {
        // device identify
        public static final String SYST = "Syst";// device：Android or IOS
        /**
         * Together with Syst above, which names the platform, this key identifies the calling
         * device; both belong to the device identify group.
         */
        public static final String MODEL = "model";// model type/OS type
        
        // station param
        public static final String STATION_ID = "stationId";// station ID
        /**
         * The key sent is csName, not a form of the constant's name, so search requests must use
         * this constant rather than a literal guessed from the name.
         */
        public static final String QUERY_STATION_NAME = "csName";// station name for query
        /**
         * Key under which a station's pictures are carried; the value's format is set by the
         * calling code, not here.
         */
        public static final String STATION_PICTURES = "stationPictures";// station pictures
        
        // charge param
        public static final String POLE_ID = "poleId";// pole ID
        /**
         * Gun ID key; distinct from chargePoleAddr on the next line, which per its comment carries
         * the gun's position number on the pole rather than its ID.
         */
        public static final String GUN_ID = "gunId";// gun ID
        public static final String CHARGEPOLEADDR = "chargePoleAddr";//充电枪的位置地址(枪号)
        
        // account param
        public static final String VIRTUALCARD_ID = "virtualCard_ID";//用户的虚拟卡号或手机号
        // 充电类型(车辆类型)
        public static final String CHARGE_TYPE = "chargeType";
        // user param
        public static final String USER_ID = "userId";
        /**
         * Key myouId, distinct from userId above; per its comment the value comes from the user's
         * basic info.
         */
        public static final String AC_MYOUID = "myouId";//用户基本信息中的myouId
        /**
         * Phone number key, used with password, check and flag for the login and registration
         * calls.
         */
        public static final String PHONE_NUM = "phoneNum";
        public static final String PASSWORD = "password";
        /**
         * The verification code travels under the short key check, so a search for the word auth
         * in request code will not find it.
         */
        public static final String AUTH_CODE = "check";
        /**
         * Key flag, whose name alone does not say whether it marks login or registration; callers
         * must agree on its values.
         */
        public static final String LOGIN_REG_FLAG = "flag";
        
        // maopao param
        public static final String MAOPAO_ID = "mMaopaoId";// maopao ID
        /**
         * Every maopao key carries an m prefix, e.g. mOwnerId and mHead, which must be sent
         * exactly as written.
         */
        public static final String MAOPAO_OWNER_ID = "mOwnerId";// maopao owner's ID
        public static final String MAOPAO_OWNER_HEAD = "mHead";// maopao owner's head URL
        public static final String MAOPAO_OWNER_NICKNAME = "mNickName";// maopao owner's nickname
        public static final String MAOPAO_CONTENT = "mContent";// maopao content
        /**
         * Device key for maopao posts; this group uses mDevice rather than the Syst key from the
         * device identify group.
         */
        public static final String MAOPAO_DEVICE = "mDevice";// device : andriod or ios
        /**
         * Key mId, distinct from mMaopaoId above even though both end in Id; the two are separate
         * fields.
         */
        public static final String M_ID = "mId";
        
        // recharge param
        public static final String RECHARGE_MONEY = "money";
        /**
         * Shares the recharge group with RECHARGE_MONEY, whose key money is the same string as
         * PAY_MONEY further down, so either constant writes the same field.
         */
        public static final String START_QRCODE = "qrcode";
        /**
         * Key minute; the unit of its value is not fixed here.
         */
        public static final String MINUTE = "minute";
        /**
         * Key innerId, kept separate from the pole and gun ID keys.
         */
        public static final String INNER_ID = "innerId";
        
     // public account param
        public static final String DEVADDR="devAddr";//设备地址号
        /**
         * Paired with devAddr above: devAddr carries the device address number, this key the ID of
         * that device.
         */
        public static final String DEV_ID = "devId";//属于对应的设备ID
        
        // recharge result
        public static final String TRADENO = "tradeNo";
        
        // query recharge and pay record param
        public static final String QUERY_CHG_START_TIME = "beginTime";
        /**
         * Paired with beginTime to bound the charge and pay record queries by time.
         */
        public static final String QUERY_CHG_STOP_TIME = "endTime";
        /**
         * Paging key is offset even though the constant is named START_PAGE; whether its value
         * counts pages or records is not decided here.
         */
        public static final String START_PAGE = "offset";
        /**
         * Page size travels under the key limit, alongside offset.
         */
        public static final String PAGE_SIZE = "limit";
        
        // user edit param
        public static final String FCSNAME = "fcsname";// name
        /**
         * Key fcsaddr in lower case differs from FCSADDR's fcsAddr further down; they are separate
         * keys and must not be swapped.
         */
        public static final String FCSEDITADDR = "fcsaddr";// address
        
        // public account
        public static final String FCSIMG = "img";// account picture img
        // 公桩使用分时分费用的模式
        public static final String FCHARGETYPE = "fchargeType";
        // 公桩开放（全天或时间段）
        public static final String FISOPEN = "fisopen";
        // 充电费率时段1
        public static final String FRATE = "frate";
        // 充电费率时段2
        public static final String FSERRATE = "fserrate";
        // 整桩（全天（true）枪1好，false）
        public static final String FISPOWER = "fispower";
        // 最大停车费率
        public static final String FPARKRATE = "fparkrate";
        // 公桩时段开放时间
        public static final String FOPENTIME = "fopentime";
        // 停车场编号
        public static final String FPARK = "fpark";
        // 停车场备注
        public static final String FPARKFIELD = "fparkfield";
        
        // feedback
        public static final String FCARTYPE = "fcarType";
        /**
         * Feedback keys, like the public pole keys above, start with f, e.g. fname and
         * fcontactTel.
         */
        public static final String FNAME = "fname";
        /**
         * Contact telephone key, distinct from fphone and phoneNum elsewhere in this class.
         */
        public static final String FCONTACTTEL = "fcontactTel";
        /**
         * Free-text remark key for a feedback entry.
         */
        public static final String FREMARK = "fremark";
        /**
         * Key fid, shared by the feedback group; what the ID refers to is set by the caller.
         */
        public static final String FID = "fid";
        // The number of facilities
        public static final String FACNUM = "facNum";
        // 公桩枪号
        public static final String FDCNUM = "fdcnum";
        /**
         * Key fphone sits among the public pole keys and is separate from phoneNum used for login.
         */
        public static final String FPHONE = "fphone";
        // 充电站地址
        public static final String FCSADDR = "fcsAddr";
        // 所在城市
        public static final String FCITY = "fcity";
        // 支付类型
        public static final String PAY_TYPE = "paidType";
        // 支付金额
        public static final String PAY_MONEY = "money";
        
        // comment param
        public static final String COMMENT_ID = "comment_id";
        /**
         * Comment keys mix a lower-case prefix with capitalised suffixes, e.g. comment_Name, and
         * must be copied exactly.
         */
        public static final String COMMENT_NAME = "comment_Name";
        /**
         * Key comment_Time for the comment's time value.
         */
        public static final String COMMENT_TIME = "comment_Time";
        /**
         * Key comment_Text carrying the comment body.
         */
        public static final String COMMENT_TEXT = "comment_Text";
        // reply param
        public static final String REPLY_ID = "reply_id";
        /**
         * Reply keys mirror the comment keys with a reply_ prefix and the same capitalisation.
         */
        public static final String REPLY_NAME = "reply_Name";
        /**
         * Key reply_Time, the reply counterpart of comment_Time.
         */
        public static final String REPLY_TIME = "reply_Time";
        /**
         * Key reply_Text carrying the reply body, parallel to comment_Text.
         */
        public static final String REPLY_TEXT = "reply_Text";
        
        // booking charge
        public static final String STAR_NUM = "startNum";
        

    }
    
    /**
     * Private so no instance can be made; all access goes through the static constants.
     */
    private MyUrl() {
    }
}
