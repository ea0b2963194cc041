package com.ixrizo.iasmagiqa;

import com.ixrizo.iasmagiqa.models.Qacategory;

/**
 * Gson model of one sidebar row: a news category, or a month (get_months answers in the same shape,
 * the month name in category_name). Its keys are those of a question category.
 */
public class Category extends Qacategory {
}
