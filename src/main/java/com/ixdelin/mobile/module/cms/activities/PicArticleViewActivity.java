/*
 * Picture-article screen; all its behaviour comes from BaseActivity.
 */
package com.ixdelin.mobile.module.cms.activities;

import com.ixdelin.mobile.module.common.activities.BaseActivity;

public class PicArticleViewActivity extends BaseActivity {
}
