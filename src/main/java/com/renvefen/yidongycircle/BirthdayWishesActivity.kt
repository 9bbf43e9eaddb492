package com.renvefen.yidongycircle

/**
 * 生日祝福: the members' birthday greetings page of the marketing web app.
 */
class BirthdayWishesActivity : BaseWebViewActivity("生日祝福", "https://marketing-platform.example/web/app/member/birthday.html", true)
