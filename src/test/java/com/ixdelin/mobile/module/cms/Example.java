/*
 * Runs a paid-article purchase end to end under Robolectric. The backend is seeded with a type-3
 * article costing 30 points and a member holding 120, and the local account is signed in with the
 * same balance. The opener is then asked to open the article, and the pay prompt is confirmed.
 * Backend.settle waits for the purchase call and its main-thread callback. The run asserts
 * nothing; it prints the screen that was started and the balance on both sides.
 */
package com.ixdelin.mobile.module.cms;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.cms.article.CmsArticleOpener;
import com.ixdelin.mobile.module.cms.models.Cms;
import com.ixdelin.mobile.module.common.Backend;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.helper.AccountManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's example: a signed-in member opens a paid video article and pays for it.
 * Run with: mvn -q test -Dtest=Example
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void run() throws Exception {
        // Paying 30 of 120 should leave 90 both locally and on the server, in the same way the
        // opener test goes from 100 to 70.
        backend.server.addArticle("v1", 3, "秋季新品发布", 30).setPoints(120);
        Backend.signIn("m1", "120");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        Cms article = new Gson().fromJson("{id:'v1',type:3,title:'秋季新品发布',isPay:true,xIntegral:30,model:'news'}", Cms.class);

        new CmsArticleOpener(activity).open(article);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without settle the payment callback would not have run yet, so no screen would have been
        // started.
        Backend.settle();

        Intent screen = shadowOf(activity).getNextStartedActivity();
        System.out.println("screen reached: " + screen.getComponent().getShortClassName() + " (" + screen.getStringExtra("title") + ")");
        System.out.println("points left: " + AccountManager.getInstance().getIntegral(activity) + " (backend: " + backend.server.getPoints() + ")");
    }
}
