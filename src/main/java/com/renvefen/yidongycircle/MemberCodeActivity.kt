package com.renvefen.yidongycircle

/**
 * 会员码: the shop's member code (type 2), which customers scan to join as members.
 */
class MemberCodeActivity : BaseCodeImageActivity("会员码", "2", "顾客扫一扫，成为本店会员")
