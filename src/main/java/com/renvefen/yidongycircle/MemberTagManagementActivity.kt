package com.renvefen.yidongycircle

/**
 * 会员标签管理: the member tags page.
 */
class MemberTagManagementActivity : BaseWebViewActivity("会员标签管理", "https://platform.example/web/app/me/member_tag.html")
