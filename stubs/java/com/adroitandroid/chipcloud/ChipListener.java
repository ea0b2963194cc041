// Stand-in for the ChipCloud library's ChipListener: told the index of each chip that is selected
// or deselected.
package com.adroitandroid.chipcloud;

public interface ChipListener {
    void chipSelected(int index);

    void chipDeselected(int index);
}
