/*
 * Screen subclass that adds no members to BaseActivity.
 */
package com.ixdelin.mobile.module.common.activities;

public class PayActivity extends BaseActivity {
}
