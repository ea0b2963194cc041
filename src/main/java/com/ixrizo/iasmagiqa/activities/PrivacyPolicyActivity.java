/*
 * Shows the privacy policy title and text on InfoActivity's single-text screen.
 */
package com.ixrizo.iasmagiqa.activities;

import com.ixrizo.iasmagiqa.R;

public class PrivacyPolicyActivity extends InfoActivity {

    public PrivacyPolicyActivity() {
        super(R.string.privacy_policy, R.string.privacy_policy_text);
    }
}
