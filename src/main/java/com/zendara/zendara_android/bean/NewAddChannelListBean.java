/*
 * Holds a status and a list of Data entries whose fields match AddChannelBean.Data, declared in a
 * different order.
 */
package com.zendara.zendara_android.bean;

import java.util.List;

public class NewAddChannelListBean {

    public int status;

    public List<Data> data;

    public class Data {
        public int ID;
        public String avatar;
        public String bg_img;
        public boolean is_updata;
        public String nickname;
        public boolean subscribed;
        public String introduction;
        public String first_content;
    }
}
