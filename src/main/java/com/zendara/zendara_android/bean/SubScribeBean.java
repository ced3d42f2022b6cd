/*
 * Holds a status and a list of Data groups, each labelled by an initial string and holding the
 * users listed under it.
 */
package com.zendara.zendara_android.bean;

import java.util.List;

public class SubScribeBean {

    public int status;

    public List<Data> data;

    public class Data {
        public String initial;

        public List<User> users;

        public class User {
            /**
             * A String here, while AddChannelBean and LoginSuccessBean use int IDs.
             */
            public String ID;
            public String nickname;
            public String avatar;
            public String first_content;
            public boolean is_update;
            public String bg_img;
            public String introduction;
        }
    }
}
