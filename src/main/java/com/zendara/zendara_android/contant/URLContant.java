/*
 * Collects endpoint strings, each built by appending a path to HOST, so changing HOST moves every
 * endpoint at once.
 */
package com.zendara.zendara_android.contant;

public class URLContant {
    // 服务器根地址
    public final static String HOST = "https://share.example/app/v5.0.0";

    // 登录
    public static final String URL_登陆 = HOST + "/user/login"; // 登录

    // 注册
    public static final String URL_注册 = HOST + "/user/signup";
    public static final String URL_获取频道分类 = HOST + "/user/class";
    public static final String URL_分类获取频道 = HOST + "/user/class/channel";
    public static final String URL_用户退出 = HOST + "/user/logout"; // 退出

    // 验证码
    public static final String URL_验证码 = HOST + "/get/ver/code"; // 验证码

    public static final String URL_订阅 = HOST + "/user/subscribe/list"; // 订阅
    public static final String URL_搜索 = HOST + "/search/user";
    public static final String URL_修改头像 = HOST + "/user/avatar/edit"; // 修改头像
    /**
     * The same /index path as URL_首页, but with no page parameter.
     */
    public static final String URL_个人首页 = HOST + "/index";  // 个人首页
    public static final String URL_验证验证码 = HOST + "/auth/ver/code";  // 验证验证码
    public static final String URL_找回密码 = HOST + "/user/password/recover";
    public static final String URL_修改密码 = HOST + "/user/password/edit";

    /**
     * Ends in page=, so callers append the page number; for example, URL_首页 + 2 ends in page=2.
     */
    public static final String URL_首页 = HOST + "/index?page=";

    public static final String URL_添加频道 = HOST + "/user/browse/channel";// 添加频道

    public static final String URL_是否订阅 = HOST + "/user/toggle/subscribe"; // 订阅人

}
