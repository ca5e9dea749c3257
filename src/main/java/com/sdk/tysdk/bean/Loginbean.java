/*
 * Holds a login result: a token, a member id, a pokergame string and a list of sub-accounts, each
 * with its own member id and nickname. Values are set and read through plain accessors with no
 * checks, so any field may be null.
 */
package com.sdk.tysdk.bean;

import java.util.List;

public class Loginbean {
    private String token;
    private String mem_id;
    private String pokergame;
    private List<Subaccount> subaccount;

    public void setToken(String token){
        this.token = token;
    }
    public String getToken(){
        return this.token;
    }
    public void setMem_id(String mem_id){
        this.mem_id = mem_id;
    }
    public String getMem_id(){
        return this.mem_id;
    }
    public void setPokergame(String pokergame){
        this.pokergame = pokergame;
    }
    public String getPokergame(){
        return this.pokergame;
    }
    public void setSubaccount(List<Subaccount> subaccount){
        this.subaccount = subaccount;
    }

    public List<Subaccount> getSubaccount(){
        return this.subaccount;
    }

    /**
     * Subaccount is a non-static inner class, so each one holds its enclosing Loginbean and must
     * be created as outer.new Subaccount().
     */
    public class Subaccount {
        private String mem_id;
        private String nickname;
        public void setMem_id(String mem_id){
            this.mem_id = mem_id;
        }
        public String getMem_id(){
            return this.mem_id;
        }
        public void setNickname(String nickname){
            this.nickname = nickname;
        }
        public String getNickname(){
            return this.nickname;
        }

    }

}
