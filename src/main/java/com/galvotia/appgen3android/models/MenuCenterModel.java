/*
 * Plain holder for four string values passed in together through the constructor and read or
 * replaced through getters and setters. There is no no-argument constructor, so callers must
 * supply all four values at creation.
 */
package com.galvotia.appgen3android.models;

public class MenuCenterModel {

    /**
     * All four are Strings even where the names suggest numbers, so no parsing or range check
     * happens here.
     */
    private String idCar,num,alpha,map;

    public MenuCenterModel(String idCar, String num, String alpha, String map) {
        this.idCar = idCar;
        this.num = num;
        this.alpha = alpha;
        this.map = map;
    }

    public String getAlpha() {
        return alpha;
    }

    public String getIdCar() {
        return idCar;
    }

    public String getMap() {
        return map;
    }

    public String getNum() {
        return num;
    }

    public void setAlpha(String alpha) {
        this.alpha = alpha;
    }

    public void setIdCar(String idCar) {
        this.idCar = idCar;
    }

    public void setMap(String map) {
        this.map = map;
    }

    public void setNum(String num) {
        this.num = num;
    }
}
