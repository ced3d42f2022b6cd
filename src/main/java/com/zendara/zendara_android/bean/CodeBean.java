/*
 * Holds an integer status and a msg string from one reply.
 */
package com.zendara.zendara_android.bean;

public class CodeBean {

    /**
     * status : 1
     * msg : 验证码已发送，请留意短信
     */

    public int status;
    public String msg;
}
