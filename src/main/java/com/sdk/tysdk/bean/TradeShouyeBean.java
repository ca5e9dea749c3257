/*
 * Holds the data for a trade screen: sales counts, a list of ad entries, and two lists of role
 * deal records. Each class only stores and returns values through getters and setters, with no
 * checks or conversion. All the classes implement Serializable. Roledeal and Roledeallist are
 * inner (non-static) classes, so each of their instances holds a reference to an enclosing
 * TradeShouyeBean and can only be created through one. Adlist and Sales_num are static and can be
 * created on their own.
 */
package com.sdk.tysdk.bean;

import java.io.Serializable;
import java.util.List;

public class TradeShouyeBean implements Serializable {
    /**
     * Stays null until setSales_num is called; getSales_num does not build a default object.
     */
    private Sales_num sales_num;
    /**
     * The field is named advlist but its element type is Adlist, and its accessors are getAdvlist
     * and setAdvlist, so code that maps data onto this bean must use the advlist name.
     */
    private List<Adlist> advlist;
    /**
     * The list is stored as passed, with no copy and no null check, so changes the caller makes to
     * it afterwards show up here.
     */
    private List<Roledeal> roledeal;

    public List<Adlist> getAdvlist() {
        return advlist;
    }

    public void setAdvlist(List<Adlist> advlist) {
        this.advlist = advlist;
    }

    public void setSales_num(Sales_num sales_num) {
        this.sales_num = sales_num;
    }

    public Sales_num getSales_num() {
        return sales_num;
    }

    public List<Roledeal> getRoledeal() {
        return roledeal;
    }

    public void setRoledeal(List<Roledeal> roledeal) {
        this.roledeal = roledeal;
    }

    /**
     * The backing field roledeallist is declared further down, after these methods, which Java
     * allows for fields.
     */
    public void setRoledeallist(List<Roledeallist> roledeallist) {
        this.roledeallist = roledeallist;
    }

    public List<Roledeallist> getRoledeallist() {
        return roledeallist;
    }

    private List<Roledeallist> roledeallist;

    /**
     * Inner class: serializing a Roledeal also serializes its enclosing TradeShouyeBean through
     * the hidden outer reference. game_id is a String here but an int in Roledeallist, so the two
     * cannot be matched on game_id without converting one of them.
     */
    public class Roledeal implements Serializable {
        private String name;


        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public void setSem_name(String sem_name) {
            this.sem_name = sem_name;
        }

        public String getSem_name() {
            return sem_name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setGame_id(String game_id) {
            this.game_id = game_id;
        }

        public String getGame_id() {
            return game_id;
        }

        private String sem_name;
        private String icon;
        private String game_id;
        /**
         * Primitive int, so it reads as 0 until it is set; 0 cannot be told apart from a value
         * that was never supplied.
         */
        private int roledeal_num;

        public void setRoledeal_num(int roledeal_num) {
            this.roledeal_num = roledeal_num;
        }

        public int getRoledeal_num() {
            return roledeal_num;
        }
    }

    /**
     * Static nested class, so an Adlist can be created without a TradeShouyeBean.
     */
    public static class Adlist implements Serializable {
        private int id;
        private String name;
        private String image;
        /**
         * Kept as raw text; no date parsing happens in this class.
         */
        private String create_time;
        private String link;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCreate_time() {
            return create_time;
        }

        public void setCreate_time(String create_time) {
            this.create_time = create_time;
        }

        public String getLink() {
            return link;
        }

        public void setLink(String link) {
            this.link = link;
        }
    }

    /**
     * Three independent int counters, each 0 until it is set; nothing here checks that they add up
     * to any total.
     */
    public static class Sales_num implements Serializable {
        private int insale;
        private int soldout;
        private int purchased;

        public void setInsale(int insale) {
            this.insale = insale;
        }

        public int getInsale() {
            return insale;
        }

        public void setSoldout(int soldout) {
            this.soldout = soldout;
        }

        public int getSoldout() {
            return soldout;
        }

        public void setPurchased(int purchased) {
            this.purchased = purchased;
        }

        public int getPurchased() {
            return purchased;
        }
    }

    /**
     * Inner class like Roledeal, so it carries a reference to its enclosing bean. Price and order
     * id are Strings, while audited and status are ints whose codes are not defined in this class.
     */
    public class Roledeallist implements Serializable{
        private int game_id;
        private String game_name;
        private String game_sem_name;
        private String icon;
        private String title;
        private String content;
        /**
         * Kept as a String, so any arithmetic on the price needs parsing by the caller, which will
         * fail on non-numeric text.
         */
        private String buyer_price;
        private int audited;
        private String order_id;
        private int status;
        private String image;

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setGame_id(int game_id) {
            this.game_id = game_id;
        }

        public int getGame_id() {
            return game_id;
        }

        public void setGame_name(String game_name) {
            this.game_name = game_name;
        }

        public String getGame_name() {
            return game_name;
        }

        public void setGame_sem_name(String game_sem_name) {
            this.game_sem_name = game_sem_name;
        }

        public String getGame_sem_name() {
            return game_sem_name;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getTitle() {
            return title;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }

        public void setBuyer_price(String buyer_price) {
            this.buyer_price = buyer_price;
        }

        public String getBuyer_price() {
            return buyer_price;
        }

        public void setAudited(int audited) {
            this.audited = audited;
        }

        public int getAudited() {
            return audited;
        }

        public void setOrder_id(String order_id) {
            this.order_id = order_id;
        }

        public String getOrder_id() {
            return order_id;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public int getStatus() {
            return status;
        }
    }
}
