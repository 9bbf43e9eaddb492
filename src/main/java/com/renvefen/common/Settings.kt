/*
 * Builds every endpoint address once, on first use of the Settings object, by appending a path to
 * the fixed URL base. Callers read these strings. Each entry is a var, so any code may overwrite
 * one at runtime, and only that entry changes.
 */
package com.renvefen.common

object Settings {
    /**
     * URL ends with a slash, so each path below starts without one; a leading slash there would
     * give a double slash.
     */
    const val URL = "https://platform.example/" //外网服务器
    var LOGIN = URL + "mobile/Login/uLogin"//登录接口
    var SendSms = URL + "mobile/Login/sendSms"//发送验证码接口
    var ForgetPassword = URL + "mobile/Login/forgetPwd"//忘记密码接口
    var AppPayDown = URL + "order/PayOrder/appPayDown"//确认下单  及  生成二维码接口
    var OrderOoperation = URL + "order/PayOrder/doOrderAction"//撤销订单  及  手动重推
    /**
     * GetNumberOfMembers and MemberBaseDate build an identical address.
     */
    var GetNumberOfMembers =
        URL + "mobile/report/memberAnalyze"//获取会员总数数量、今日新增会员数量
    var GetNoticeList = URL + "mobile/Notice/getNoticeList"//获取通知列表
    var AddStaff = URL + "mobile/shopAssistant/postShopAssistant"//添加员工
    var ChangePassword = URL + "mobile/ShopAssistant/updatePwd"//修改密码
    var GetStaffPowerList = URL + "mobile/ShopAssistant/getAssistantPrivilege"//获取员工全部权限
    var GetStaffList = URL + "mobile/shopAssistant/getShopAssistant"//获取员工列表
    var StaffPower = URL + "mobile/ShopAssistant/empowerAssistant"//员工授权
    /**
     * MyPerformance, ShopBaseData and StaffAnalysis resolve to the same address; reassigning one
     * does not update the others.
     */
    var MyPerformance = URL + "mobile/report/orderAnalyze"//我的业绩
    var FindMember = URL + "mobile/AppInterface/getMemberList"//查找会员
    var Coupon = URL + "mobile/Ticket/getReceivable"//查找优惠券
    var Integral = URL + "mobile/InterRule/getInterCompute"//获取积分
    var ShopBaseData = URL + "mobile/report/orderAnalyze"//商户概况
    var ScanCodeWriteOff = URL + "order/ProductOffset/offsetProduct"//扫码核销
    var StaffAnalysis = URL + "mobile/report/orderAnalyze"//员工分析
    var MemberBaseDate = URL + "mobile/report/memberAnalyze"//会员概况
    var CrossInvestmentDate = URL + "mobile/report/marketingAnalyze"//跨界投放
    var DiscountCalculation = URL + "order/PayOrder/getDiscount"//优惠计算
    var GetAppletImage = URL + "mobile/payQrcode/getPayQrcode"//获取AppletImage
    var SaveLocation = URL + "mobile/Shop/postAddr"//保存位置信息
    var AddOrderNumber = URL + "order/PayOrder/getShopNum"//增加订单数
    var GiftAmount = URL + "mobile/RechargeAct/getRechargeAct"//赠送金额档次
    var GetStoreList = URL + "mobile/ShopAssistant/getShopListByPhone"//店铺选择页面
    var getStoreInformation = URL + "mobile/Login/selectShop"//获取店铺信息
    var MeiTuanRecharge = URL + "mobile/MeiTuan/appPay"//美团充值
    var MeiTuanBalance = URL + "mobile/MeiTuan/queryBalance"//查询美团余额
    var GetShopList = URL + "mobile/Goods/getList"//获取商品列表
    /**
     * These two entries use the app/ prefix rather than mobile/ or order/.
     */
    var SaveShopList = URL + "app/LiveBroadcast/saveGoods"//保存商品列表
    var GetSaveShopList = URL + "app/LiveBroadcast/getGoods"//获取直播间已保存的商品列表
    var GetMeiTuanRechargeRecord = URL + "mobile/MeiTuan/getRecord"//获取美团充值记录
    var SmsRecharge = URL + "mobile/MemberSms/appPay"//短信充值

}
