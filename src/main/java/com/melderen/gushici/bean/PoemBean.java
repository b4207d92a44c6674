/*
 * A plain holder with getters and setters and no checks, so any string field may be null. It is
 * Serializable, so screens can put it in a Bundle and receive it as extras. DetailActivity reads
 * two things from it: reserved, a text flag where "1" means collected, and chaodai and zuozhe,
 * which tell a poem from an author.
 */
package com.melderen.gushici.bean;

import java.io.Serializable;

/**
 * One poem, or one author (no chaodai and no zuozhe), as DBManager reads it. Passed between
 * screens under "bean".
 */
public class PoemBean implements Serializable {

    /**
     * The row id, used to look the record up again and to update its collected flag.
     */
    private int id;
    private String title;
    /**
     * When chaodai and zuozhe are both empty, DetailActivity treats the bean as an author.
     */
    private String chaodai;
    private String zuozhe;
    private String gushi;
    private String fanyi;
    private String jiedu;
    private String tags;
    private String readUrl;
    private boolean read;
    /**
     * DetailActivity shows "1" as collected and writes back "0" or "1".
     */
    private String reserved;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getChaodai() {
        return chaodai;
    }

    public void setChaodai(String chaodai) {
        this.chaodai = chaodai;
    }

    public String getZuozhe() {
        return zuozhe;
    }

    public void setZuozhe(String zuozhe) {
        this.zuozhe = zuozhe;
    }

    public String getGushi() {
        return gushi;
    }

    public void setGushi(String gushi) {
        this.gushi = gushi;
    }

    public String getFanyi() {
        return fanyi;
    }

    public void setFanyi(String fanyi) {
        this.fanyi = fanyi;
    }

    public String getJiedu() {
        return jiedu;
    }

    public void setJiedu(String jiedu) {
        this.jiedu = jiedu;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getReadUrl() {
        return readUrl;
    }

    public void setReadUrl(String readUrl) {
        this.readUrl = readUrl;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getReserved() {
        return reserved;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }
}
