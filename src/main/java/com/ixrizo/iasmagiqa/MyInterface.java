/*
 * Callback contract for category, month, text-search and date-search selections.
 */
package com.ixrizo.iasmagiqa;

public interface MyInterface {
    public void onCategoryClick(String catID);
    public void onMonthClick(String month);
    public void onSearch(String searchquery);
    public void onDateSearch(String searchquery);
}
