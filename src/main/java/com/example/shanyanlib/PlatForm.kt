package com.example.shanyanlib

/**
 * 一键登录页上其他登录方式的来源：手机号、微信、QQ
 */
enum class PlatForm {
    /**
     * Declaration order fixes the ordinals and the order of values().
     */
    PHONE, WX, QQ
}
