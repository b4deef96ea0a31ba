/*
 * Serializable pair of string fields, jiashi and xingshi, both starting as empty strings so the
 * getters return non-null values until a setter stores null.
 */
package com.norsatra.delivery.response.entitys;

import java.io.Serializable;

public class Creds implements Serializable {
    private String jiashi = "";

    public String getJiashi() {
        return jiashi;
    }

    public void setJiashi(String jiashi) {
        this.jiashi = jiashi;
    }

    public String getXingshi() {
        return xingshi;
    }

    public void setXingshi(String xingshi) {
        this.xingshi = xingshi;
    }

    private String xingshi = "";
}
