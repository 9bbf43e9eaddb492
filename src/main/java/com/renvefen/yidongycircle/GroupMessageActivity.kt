package com.renvefen.yidongycircle

/**
 * 短信群发: sending an SMS to a group of members, on the marketing web app.
 */
class GroupMessageActivity : BaseWebViewActivity("短信群发", "https://marketing-platform.example/web/app/member/group_sms.html", true)
