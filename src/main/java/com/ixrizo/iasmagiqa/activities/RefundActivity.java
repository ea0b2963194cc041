/*
 * Shows the refund policy title and text on InfoActivity's single-text screen.
 */
package com.ixrizo.iasmagiqa.activities;

import com.ixrizo.iasmagiqa.R;

public class RefundActivity extends InfoActivity {

    public RefundActivity() {
        super(R.string.refund_policy, R.string.refund_policy_text);
    }
}
