/*
 * Plain holder for one carousel entry, made up of a language item number, a status flag,
 * description, recommendation, title and a date string, each exposed through a getter and setter.
 */
package com.galvotia.appgen3android.fragments;

public class MainModel_carrousel {
    /**
     * The fields are package-private, so classes in this package can also read them directly.
     */
    Integer  langItem;
    Boolean statusMil;
    String description, recomendation, title, date_passadapter;

    /**
     * statusMil is taken as a primitive boolean and boxed into the Boolean field, so the
     * constructor never stores null there, although the setter can.
     */
    public MainModel_carrousel(Integer langItem, boolean statusMil, String description, String recomendation, String title, String date_passadapter) {
        this.statusMil              = statusMil;
        this.langItem               = langItem;
        this.description            = description;
        this.recomendation          = recomendation;
        this.title                  = title;
        this.date_passadapter       = date_passadapter;
    }

    public String getDate_passadapter() {
        return date_passadapter;
    }

    public void setDate_passadapter(String date_passadapter) {
        this.date_passadapter = date_passadapter;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Integer getLangItem() {
        return langItem;
    }

    public void setLangItem(Integer langItem) {
        this.langItem = langItem;
    }

    public String getRecomendation() {
        return recomendation;
    }

    public void setRecomendation(String recomendation) {
        this.recomendation = recomendation;
    }

    public Boolean getStatusMil() {
        return statusMil;
    }

    public void setStatusMil(Boolean statusMil) {
        this.statusMil = statusMil;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
