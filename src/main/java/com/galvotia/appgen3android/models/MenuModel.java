/*
 * Describes one menu entry: a title, an int image value, a Services enum constant and a boolean
 * flag, set together by the constructor. Code outside this class can branch on getService and
 * isAlpha.
 */
package com.galvotia.appgen3android.models;

import com.galvotia.appgen3android.utilities.Enum;
import com.galvotia.appgen3android.utilities.Enum.Services;

public class MenuModel {

    private String title;
    /**
     * Stored as an int exactly as passed; this class does no lookup or check on it.
     */
    private int image;
    private Services service;
    /**
     * The setter is named setAlpha rather than setIsAlpha, so tools that follow bean naming see
     * the property as "alpha".
     */
    private boolean isAlpha;

    public MenuModel(String title, int image, Enum.Services service, boolean isAlpha) {
        this.title = title;
        this.image = image;
        this.service = service;
        this.isAlpha = isAlpha;
    }

    public int getImage() {
        return image;
    }

    public Services getService() {
        return service;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAlpha() {
        return isAlpha;
    }

    public void setAlpha(boolean alpha) {
        isAlpha = alpha;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public void setService(Services service) {
        this.service = service;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
