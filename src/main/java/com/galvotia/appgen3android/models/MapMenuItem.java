/*
 * Pairs an integer menu id with a Drawable to show for it. Both are stored by reference as given
 * and can be replaced later through the setters.
 */
package com.galvotia.appgen3android.models;

import android.graphics.drawable.Drawable;

public class MapMenuItem {
    private int idMenu;
    private Drawable drawable;

    public MapMenuItem(int idMenu, Drawable drawable) {
        this.idMenu = idMenu;
        this.drawable = drawable;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public int getIdMenu() {
        return idMenu;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public void setIdMenu(int idMenu) {
        this.idMenu = idMenu;
    }
}
