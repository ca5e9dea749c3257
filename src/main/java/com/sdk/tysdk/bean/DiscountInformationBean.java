/*
 * Splits the discount reply into two parts, each with an empty default, so callers never get null
 * for the discount or the coupon list. The nested beans have only getters, so their values come
 * only from whatever builds them from the reply.
 */
package com.sdk.tysdk.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The game's recharge discount and the coupons that can be claimed:
 * {"discount":{first_mem_rate,mem_rate,scene},"coupon":[{id,type,value,official_user_only,title,content,not_get,remain}]}.
 */
public class DiscountInformationBean {
    /**
     * The initial values cover a reply that leaves out a key; the getters also cover one that sets
     * it to null.
     */
    private DiscountBean discount = new DiscountBean();
    private List<CouponBean> coupon = new ArrayList<>();

    public DiscountBean getDiscount() {
        // A null discount gives a fresh bean on each call, with every rate 0 and scene 0.
        return discount == null ? new DiscountBean() : discount;
    }

    public List<CouponBean> getCoupon() {
        // A null list gives a new empty list on each call, so items added to it are not kept.
        return coupon == null ? new ArrayList<CouponBean>() : coupon;
    }

    /**
     * Rates are in 折 (0 < rate < 10 is a discount). scene: 0 any recharge, 1 first recharge, 2 later recharges.
     */
    public static class DiscountBean {
        private double first_mem_rate;
        private double mem_rate;
        private int scene;

        public double getFirst_mem_rate() {
            return first_mem_rate;
        }

        public double getMem_rate() {
            return mem_rate;
        }

        public int getScene() {
            return scene;
        }
    }

    /**
     * not_get: 1 can be claimed, 0 claimed, 2 used. value is text (an integer for type 4).
     */
    public static class CouponBean {
        private int id;
        private int type;
        /**
         * Held as text, so a caller must parse it before doing arithmetic with it.
         */
        private String value;
        private int official_user_only;
        private String title;
        private String content;
        private int not_get;
        private int remain;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getValue() {
            return value;
        }

        public int getOfficial_user_only() {
            return official_user_only;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public int getNot_get() {
            return not_get;
        }

        public int getRemain() {
            return remain;
        }
    }
}
