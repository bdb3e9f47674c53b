/*
 * Holds one record as a mutable bean: an integer id, a boolean status flag and three text fields
 * for title, description and recommendation. Each field can be filled at once through the
 * five-argument constructor or one at a time through its setter. No value is checked, so nulls and
 * any integer are kept exactly as given.
 */
package com.galvotia.appgen3android.models.geoclose;

public class DataMil {

    private int CanMilId;
    private boolean StatusMil;
    private String TitleMil;
    private String Description;
    private String Recomendation;

    /**
     * Leaves CanMilId at 0, StatusMil at false and the three strings null until the setters run.
     */
    public DataMil(){

    }

    public  DataMil(int CanMilId, boolean StatusMil, String TitleMil, String Description, String Recomendation){
        this.CanMilId = CanMilId;
        this.StatusMil = StatusMil;
        this.TitleMil = TitleMil;
        this.Description = Description;
        this.Recomendation = Recomendation;

    }

    public int getCanMilId() {
        return CanMilId;
    }

    public void setCanMilId(int canMilId) {
        CanMilId = canMilId;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getRecomendation() {
        return Recomendation;
    }

    public void setRecomendation(String recomendation) {
        Recomendation = recomendation;
    }

    public boolean getStatusMil() {
        return StatusMil;
    }

    public void setStatusMil(boolean statusMil) {
        StatusMil = statusMil;
    }

    public String getTitleMil() {
        return TitleMil;
    }

    public void setTitleMil(String titleMil) {
        TitleMil = titleMil;
    }
}
