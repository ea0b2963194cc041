/*
 * Holds one monthly PDF entry read by Gson from the monthlypdf response, with @SerializedName
 * mapping the snake_case JSON keys to these fields. All four values are kept as strings with no
 * parsing. Monthlypdf builds a list of these, and Monthlypdfadapter shows the month name and
 * downloads the file.
 */
package com.ixrizo.iasmagiqa;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Monthly {

    @SerializedName("pdf_id")
    @Expose
    private String pdfId;
    @SerializedName("month_name")
    @Expose
    private String monthName;
    /**
     * A path appended to Globals.imagebaseurl to form the download URL, and also used as the
     * download title.
     */
    @SerializedName("pdf_file")
    @Expose
    private String pdfFile;
    @SerializedName("added_on")
    @Expose
    private String addedOn;

    /**
     * No args constructor for use in serialization
     *
     */
    public Monthly() {
    }

    public Monthly(String pdfId, String monthName, String pdfFile, String addedOn) {
        this.pdfId = pdfId;
        this.monthName = monthName;
        this.pdfFile = pdfFile;
        this.addedOn = addedOn;
    }

    public String getPdfId() {
        return pdfId;
    }

    public void setPdfId(String pdfId) {
        this.pdfId = pdfId;
    }

    public String getMonthName() {
        return monthName;
    }

    public void setMonthName(String monthName) {
        this.monthName = monthName;
    }

    public String getPdfFile() {
        return pdfFile;
    }

    public void setPdfFile(String pdfFile) {
        this.pdfFile = pdfFile;
    }

    public String getAddedOn() {
        return addedOn;
    }

    public void setAddedOn(String addedOn) {
        this.addedOn = addedOn;
    }

}
