package com.ixrizo.iasmagiqa.others;

import android.net.Uri;

/**
 * The interface On photo select listener.
 */
public interface OnPhotoSelectListener {
    /**
     * When photo selected.
     *
     * @param flag     the flag
     * @param filePath the file path
     */
    void onPhotoSelected(int flag, Uri filePath);
}
