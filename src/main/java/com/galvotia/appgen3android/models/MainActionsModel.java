/*
 * Describes one action entry by an int icon, a name, an int enumType and three flags: enabled, map
 * and renewal-plan. The two constructors differ only in the last flag. Boolean getters use the is
 * prefix, while setEnabled, setMap and setRenewalPlanOnOff drop it.
 */
package com.galvotia.appgen3android.models;

public class MainActionsModel {

    private int icon;
    private String name;
    private boolean isMap;
    private boolean isEnabled;
    private boolean isRenewalPlanOnOff;
    private int enumType;


    /**
     * Use this form when the renewal-plan flag does not apply. It leaves isRenewalPlanOnOff at its
     * default of false until setRenewalPlanOnOff is called.
     */
    public MainActionsModel(int icon, String name, int enumType, boolean enabled, boolean isMap) {
        this.icon = icon;
        this.name = name;
        this.enumType = enumType;
        this.isEnabled = enabled;
        this.isMap = isMap;
    }
    public MainActionsModel(int icon, String name, int enumType, boolean enabled, boolean isMap, boolean isRenewalPlanOnOff) {
        this.icon = icon;
        this.name = name;
        this.enumType = enumType;
        this.isEnabled = enabled;
        this.isMap = isMap;
        this.isRenewalPlanOnOff = isRenewalPlanOnOff;
    }

    public int getEnumType() {
        return enumType;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public boolean isMap() {
        return isMap;
    }

    public boolean isRenewalPlanOnOff() {
        return isRenewalPlanOnOff;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }

    public void setEnumType(int enumType) {
        this.enumType = enumType;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setMap(boolean map) {
        isMap = map;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRenewalPlanOnOff(boolean renewalPlanOnOff) {
        isRenewalPlanOnOff = renewalPlanOnOff;
    }
}
