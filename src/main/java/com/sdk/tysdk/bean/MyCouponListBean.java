/*
 * Holds the coupon list reply that NetHandler.getMyCouponList maps from JSON. The outer bean wraps
 * the list, and each DataBean is one coupon. There are no setters, so every value comes from
 * mapping the reply and callers only read it.
 */
package com.sdk.tysdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's coupons: {"data":[{id,type,title,value,condition,content,start_time,end_time,is_used}]}.
 */
public class MyCouponListBean {
    /**
     * getData guards against this field being null. In that case it hands out a fresh empty list
     * that is not stored, so adding to what it returns then changes nothing here.
     */
    private List<DataBean> data = new ArrayList<>();

    public List<DataBean> getData() {
        return data == null ? new ArrayList<DataBean>() : data;
    }

    @Override
    public String toString() {
        // Prints only the count and goes through getData, so a null list prints 0 rather than
        // failing.
        return "MyCouponListBean{data=" + getData().size() + "}";
    }

    /**
     * type: 1 first charge, 2/3 trade subsidy, 4 points multiplier, 5 yubi, 6 recharge. condition is
     * the least amount the coupon applies to, as text; times are "yyyy-MM-dd HH:mm:ss".
     */
    public static class DataBean {
        private int id;
        private int type;
        private String title;
        private double value;
        private String condition;
        private String content;
        private String start_time;
        private String end_time;
        /**
         * is_used is an int flag, not a boolean, so callers compare its value themselves.
         */
        private int is_used;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public double getValue() {
            return value;
        }

        public String getCondition() {
            return condition;
        }

        public String getContent() {
            return content;
        }

        public String getStart_time() {
            return start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public int getIs_used() {
            return is_used;
        }

        /**
         * Leaves out content and both times to keep log lines short.
         */
        @Override
        public String toString() {
            return "DataBean{id=" + id + ", type=" + type + ", title='" + title + "', value=" + value
                    + ", condition='" + condition + "', is_used=" + is_used + "}";
        }
    }
}
