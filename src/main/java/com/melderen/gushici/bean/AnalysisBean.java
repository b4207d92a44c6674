package com.melderen.gushici.bean;

/**
 * The translation and the note of one paragraph of a poem.
 */
public class AnalysisBean {

    private String fanyi;
    private String zhushi;

    public String getFanyi() {
        return fanyi;
    }

    public void setFanyi(String fanyi) {
        this.fanyi = fanyi;
    }

    public String getZhushi() {
        return zhushi;
    }

    public void setZhushi(String zhushi) {
        this.zhushi = zhushi;
    }
}
