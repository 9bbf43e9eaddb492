/*
 * Keeps a set of boolean permission flags on SharedPrefeneceUtils in step with a list of granted
 * privileges. One method sets every flag to false, and the other walks an AuthorizationListBean
 * list and turns on the flag matched by each entry's privilege_id string. The second method only
 * ever sets flags to true, so the reset has to run before it whenever a new privilege list
 * arrives; otherwise flags granted by an earlier list stay on. Run in that order, they leave each
 * flag true exactly when its id appears in the latest list.
 */
package com.renvefen.utils

import com.renvefen.bean.AuthorizationListBean

object AuthorityUtils {
    /**
     * Clears all 45 flags, which covers every flag that authorityManagement can set, so a later
     * grant starts from no permissions; a flag added to the mapping below also needs a reset line
     * here, or it keeps its old value across calls.
     */
    fun initializationAuthority() {
        SharedPrefeneceUtils.scanCash = false
        SharedPrefeneceUtils.scanWrite = false
        SharedPrefeneceUtils.addStaff = false
        SharedPrefeneceUtils.employeeAuthorization = false
        SharedPrefeneceUtils.staffManagement = false
        SharedPrefeneceUtils.couponManagement = false
        SharedPrefeneceUtils.couponInvestment = false
        SharedPrefeneceUtils.fullDelivery = false
        SharedPrefeneceUtils.fullDiscount = false
        SharedPrefeneceUtils.storedFree = false
        SharedPrefeneceUtils.storedActivity = false
        SharedPrefeneceUtils.ordinaryGoods = false
        SharedPrefeneceUtils.categoryManagement = false
        SharedPrefeneceUtils.specificationManagement = false
        SharedPrefeneceUtils.myReceiptOrder = false
        SharedPrefeneceUtils.ordinaryGoodsOrder = false
        SharedPrefeneceUtils.afterOrders = false
        SharedPrefeneceUtils.verificationRecords = false
        SharedPrefeneceUtils.publicMessagePush = false
        SharedPrefeneceUtils.smsMessagePush = false
        SharedPrefeneceUtils.smsTemplatePush = false
        SharedPrefeneceUtils.robotMarketing = false
        SharedPrefeneceUtils.pushRecords = false
        SharedPrefeneceUtils.memberList = false
        SharedPrefeneceUtils.birthdayWishes = false
        SharedPrefeneceUtils.groupMessage = false
        SharedPrefeneceUtils.smsRecord = false
        SharedPrefeneceUtils.smsRecharge = false
        SharedPrefeneceUtils.cardRecharge = false
        SharedPrefeneceUtils.report = false
        SharedPrefeneceUtils.rankingList = false
        SharedPrefeneceUtils.receiptCode = false
        SharedPrefeneceUtils.orderScore = false
        SharedPrefeneceUtils.fans = false
        SharedPrefeneceUtils.shareApplet = false
        SharedPrefeneceUtils.storeInformation = false
        SharedPrefeneceUtils.memberManagement = false
        SharedPrefeneceUtils.memberLabel = false
        SharedPrefeneceUtils.shopGuide = false
        SharedPrefeneceUtils.staffEditor = false
        SharedPrefeneceUtils.isLuckyCat = false
        SharedPrefeneceUtils.isClerkCode = false
        SharedPrefeneceUtils.isInvitationEvent = false
        SharedPrefeneceUtils.isMerchandiseOrders = false
        SharedPrefeneceUtils.isCardVerification = false
    }

    /**
     * Grants only: each matched id sets its flag to true and no branch ever writes false, so a
     * flag whose id is missing from the list keeps whatever value it already had. Ids are compared
     * as exact strings, so an id with no branch, or one written another way such as "10000 " with
     * a trailing space, matches nothing and is skipped without error, and a repeated id just sets
     * the same flag again.
     */
    fun authorityManagement(list: MutableList<AuthorizationListBean>) {
        // An empty list skips the loop and changes nothing, so right after a reset it leaves the
        // user with no permissions at all.
        if (list.size > 0) {
            // Entry order has no effect on the result, since every branch only writes true.
            for (i in list.indices) {
                // Enable the permission flag matching each granted privilege id
                when (list[i].privilege_id) {
                    "10000" -> SharedPrefeneceUtils.scanCash = true
                    "10001" -> SharedPrefeneceUtils.scanWrite = true
                    "10002" -> SharedPrefeneceUtils.couponInvestment = true
                    "10005" -> SharedPrefeneceUtils.couponManagement = true
                    "10006" -> SharedPrefeneceUtils.fullDiscount = true
                    "10007" -> SharedPrefeneceUtils.fullDelivery = true
                    "10008" -> SharedPrefeneceUtils.storedFree = true
                    "10009" -> SharedPrefeneceUtils.storedActivity = true
                    "10011" -> SharedPrefeneceUtils.ordinaryGoods = true
                    "10012" -> SharedPrefeneceUtils.categoryManagement = true
                    "10013" -> SharedPrefeneceUtils.specificationManagement = true
                    "10014" -> SharedPrefeneceUtils.myReceiptOrder = true
                    "10015" -> SharedPrefeneceUtils.ordinaryGoodsOrder = true
                    "10016" -> SharedPrefeneceUtils.afterOrders = true
                    "10017" -> SharedPrefeneceUtils.verificationRecords = true
                    "10018" -> SharedPrefeneceUtils.publicMessagePush = true
                    "10019" -> SharedPrefeneceUtils.smsMessagePush = true
                    "10020" -> SharedPrefeneceUtils.smsTemplatePush = true
                    "10021" -> SharedPrefeneceUtils.robotMarketing = true
                    "10022" -> SharedPrefeneceUtils.pushRecords = true
                    "10023" -> SharedPrefeneceUtils.memberList = true
                    "10024" -> SharedPrefeneceUtils.birthdayWishes = true
                    "10025" -> SharedPrefeneceUtils.groupMessage = true
                    "10026" -> SharedPrefeneceUtils.smsRecord = true
                    "10027" -> SharedPrefeneceUtils.smsRecharge = true
                    "10028" -> SharedPrefeneceUtils.cardRecharge = true
                    "10029" -> SharedPrefeneceUtils.report = true
                    "10030" -> SharedPrefeneceUtils.rankingList = true
                    "10031" -> SharedPrefeneceUtils.orderScore = true
                    "10032" -> SharedPrefeneceUtils.fans = true
                    "10033" -> SharedPrefeneceUtils.receiptCode = true
                    "10034" -> SharedPrefeneceUtils.shareApplet = true
                    "10035" -> SharedPrefeneceUtils.storeInformation = true
                    "10036" -> SharedPrefeneceUtils.staffManagement = true
                    "10037" -> SharedPrefeneceUtils.memberManagement = true
                    "10038" -> SharedPrefeneceUtils.memberLabel = true
                    "10039" -> SharedPrefeneceUtils.shopGuide = true
                    "10040" -> SharedPrefeneceUtils.addStaff = true
                    "10041" -> SharedPrefeneceUtils.staffEditor = true
                    "10042" -> SharedPrefeneceUtils.employeeAuthorization = true
                    "10043" -> SharedPrefeneceUtils.isLuckyCat = true
                    "10044" -> SharedPrefeneceUtils.isClerkCode = true
                    "10045" -> SharedPrefeneceUtils.isInvitationEvent = true
                    "10047" -> SharedPrefeneceUtils.isMerchandiseOrders = true
                    "10048" -> SharedPrefeneceUtils.isCardVerification = true
                }
            }
        }
    }
}
