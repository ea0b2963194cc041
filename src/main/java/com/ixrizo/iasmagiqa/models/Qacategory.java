/*
 * Holds a category's id and name as Gson reads them. Category and Qasolvecategory inherit both
 * keys, so renaming one here changes how they parse too.
 */
package com.ixrizo.iasmagiqa.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one question category.
 */
public class Qacategory {

    @SerializedName("category_id")
    @Expose
    private String categoryId;
    @SerializedName("category_name")
    @Expose
    private String categoryName;

    public String getCategoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

}
