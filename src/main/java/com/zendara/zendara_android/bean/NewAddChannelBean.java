package com.zendara.zendara_android.bean;

import java.util.List;

public class NewAddChannelBean {

    /**
     * status : 1
     * data : [{"name":"明星 poi","ID":"4"},{"name":"明星 poi","ID":"4"}]
     */

    public int status;
    /**
     * name : 明星 poi
     * ID : 4
     */

    public List<Data> data;

    public class Data {
        public String name;
        /**
         * Unlike the other channel beans, ID here is a String, which matches the quoted "4" in the
         * sample above.
         */
        public String ID;
    }
}
