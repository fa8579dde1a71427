/*
 * Shared base for module screens; it adds nothing to AppCompatActivity itself.
 */
package com.ixdelin.mobile.module.common.activities;

import androidx.appcompat.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
