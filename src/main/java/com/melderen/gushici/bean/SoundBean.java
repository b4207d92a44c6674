package com.melderen.gushici.bean;

/**
 * One recording from the sounds asset: the poem's title, author and chaodai, and its URL.
 */
public class SoundBean {

    private String title;
    private String author;
    private String chaodai;
    private String sound;

    public SoundBean(String title, String author, String chaodai, String sound) {
        this.title = title;
        this.author = author;
        this.chaodai = chaodai;
        this.sound = sound;
    }

    public String getTitle() {
        return title;
    }

    public String getAuthor() {
        return author;
    }

    public String getChaodai() {
        return chaodai;
    }

    public String getSound() {
        return sound;
    }
}
