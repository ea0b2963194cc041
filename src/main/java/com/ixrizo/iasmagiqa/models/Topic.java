package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one topic of a solved-question category; the drawer shows it under 1000 + sub_cat_id.
 */
public class Topic {

    @SerializedName("sub_cat_id")
    @Expose
    private String subCatId;
    @SerializedName("sub_category_name")
    @Expose
    private String subCategoryName;

    public String getSubCatId() {
        return subCatId;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }

}
