/*
 * Holds a parsed reply: a code and message, plus a list of nested entries that each carry a
 * platform, title, link, status and timestamps.
 */
package com.calrivan.full.entities.ad;

import java.util.List;

public class ADBean {

    public String code;
    public String message;
    public List<ADBeanInner> obj;

    public static class ADBeanInner {

        public String adPlatform;
        public Object banner;
        public String createDate;
        public Integer id;
        public String remark;
        public Integer status;
        public String title;
        public String updateDate;
        public String url;
    }

}
