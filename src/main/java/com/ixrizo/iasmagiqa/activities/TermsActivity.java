/*
 * Shows the terms title and text on InfoActivity's single-text screen.
 */
package com.ixrizo.iasmagiqa.activities;

import com.ixrizo.iasmagiqa.R;

public class TermsActivity extends InfoActivity {

    public TermsActivity() {
        super(R.string.terms, R.string.terms_text);
    }
}
