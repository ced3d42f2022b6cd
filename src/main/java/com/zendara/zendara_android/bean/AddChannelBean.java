/*
 * Holds a status and a list of Data entries, each with an ID, avatar, nickname, subscribed flag,
 * introduction, background image, first content and update flag.
 */
package com.zendara.zendara_android.bean;

import java.util.List;

public class AddChannelBean {

    public int status;

    public List<Data> data;

    public class Data {
        public int ID;
        public String avatar;
        public String nickname;
        public boolean subscribed;
        public String introduction;
        public String bg_img;
        public String first_content;
        public boolean is_updata;
    }
}
