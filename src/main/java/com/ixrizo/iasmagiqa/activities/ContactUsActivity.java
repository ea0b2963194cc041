/*
 * Shows the contact-us title and text on InfoActivity's single-text screen.
 */
package com.ixrizo.iasmagiqa.activities;

import com.ixrizo.iasmagiqa.R;

public class ContactUsActivity extends InfoActivity {

    public ContactUsActivity() {
        super(R.string.contact_us, R.string.contact_us_text);
    }
}
