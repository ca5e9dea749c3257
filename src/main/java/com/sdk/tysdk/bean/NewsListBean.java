/*
 * Holds the message list reply that NetHandler.getNewsList maps; each DatalistBean is one message
 * with read-only getters. DatalistBean implements Serializable, so one message can be stored as a
 * Serializable value, but the outer bean does not.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The message list: {"datalist":[{m_id,m_type,mode,m_title,m_time,m_content}]}.
 */
public class NewsListBean {
    /**
     * Unlike the coupon bean, this list has no default and getDatalist returns it as is, so
     * callers must handle null when a reply carries no datalist.
     */
    private List<DatalistBean> datalist;

    public List<DatalistBean> getDatalist() {
        return datalist;
    }

    /**
     * m_type: 0 system, 1 activity. mode 1: read on the server.
     */
    public static class DatalistBean implements Serializable {
        private int m_id;
        private int m_type;
        private int mode;
        private String m_title;
        private String m_time;
        private String m_content;

        public int getM_id() {
            return m_id;
        }

        public int getM_type() {
            return m_type;
        }

        public int getMode() {
            return mode;
        }

        public String getM_title() {
            return m_title;
        }

        public String getM_time() {
            return m_time;
        }

        public String getM_content() {
            return m_content;
        }
    }
}
