/*
 * Holds a reply's status, msg and one Data record of account fields such as nickname, phone,
 * avatar and the notice values.
 */
package com.zendara.zendara_android.bean;

public class LoginSuccessBean {

    /**
     * status : 1
     * msg : 操作成功
     */

    public int status;
    public String msg;
    public Data data;

    /**
     * Data is a non-static inner class, so a Data object can only be created through an existing
     * LoginSuccessBean instance.
     */
    public class Data {
        public int ID;
        public String nickname;
        public int type;
        public String phone;
        public String area;
        public String avatar;
        public String introduction;
        public boolean interest;
        public String easemob_password;
        public int notice_start;
        public int notice_end;
        public int praise_notice;
        public int comment_notice;
        public int easemob_notice;
        public int sex;
        public String bg_img;
    }
}
