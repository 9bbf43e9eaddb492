package com.renvefen.yidongycircle

/**
 * 短信记录: the SMS sent to members, on the marketing web app.
 */
class SmsLogActivity : BaseWebViewActivity("短信记录", "https://marketing-platform.example/web/app/member/sms_log.html", true)
