/*
 * Holds a status and a list of Data records. Each record carries author fields, counters, collect,
 * praise and subscribe flags, optional video details in video_info, and a list of ImgeList images.
 * Those ImgeList entries are what HorizontalListViewAdapter and SubAddListViewAdapter display,
 * reading src or big_src together with content.
 */
package com.zendara.zendara_android.bean;

import java.util.List;

public class NewHomePageBean {

    public int status;

    public List<Data> data;

    public class Data {
        public int ID;
        public String src;
        public Videoinfo video_info;
        public int user_id;
        public String nickname;
        public String avatar;
        public String bg_img;
        public String content;
        public String cover_src;
        public String first_content;
        public String introduction;
        public String date_create;
        public String date_create2;
        public int view_type;
        public boolean is_collect;
        public boolean is_praise;
        public int praise_floor;
        public int praise_count;
        public boolean is_subscribe;
        public int comment_count;
        public String share_url;
        public int tag_count;
        /**
         * A String, unlike the int counters beside it, so numeric use needs parsing.
         */
        public String view_count;
        public String video_title;
        public List<ImgeList> img_list;

        /**
         * Inner to Data, so an instance needs an enclosing Data, which in turn needs a
         * NewHomePageBean.
         */
        public class Videoinfo {
            public int video_id;
            public int action_id;
            public int icon;
            public String video_title;
            public String content;
            public String src;
            public String date_create;
            public int play_count;
            public String preview_img;
            public String root_src;
            public int ad_time;
            public String ad_img_3;
            public String ad_img_4;
            public boolean is_collect;
        }

        /**
         * Like Videoinfo, creating an ImgeList requires an enclosing Data instance.
         */
        public class ImgeList {
            public int ID;
            public String src;
            public int action_id;
            public String content;
            public String show_time;
            public String big_src;
            public String video_title;
        }
    }
}
