/*
 * Drives CmsArticleOpener under Robolectric against the HTTP backend that the Backend rule starts
 * for each test. The tests cover free articles, the sign-in prompt, the pay prompt, too few
 * points, time-limited purchases and lookups by id. Dialogs are read through ShadowDialog's latest
 * dialog and their buttons clicked, and Backend.settle waits for network calls and their
 * callbacks. The assertions expect open to return true when it starts a screen at once and false
 * when it shows a dialog. Started screens are read back with getNextStartedActivity, which also
 * takes them off Robolectric's queue.
 */
package com.ixdelin.mobile.module.cms.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.Gson;
import com.ixdelin.mobile.module.cms.activities.ArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.PicArticleViewActivity;
import com.ixdelin.mobile.module.cms.activities.VideoArticleViewActivity;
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
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CmsArticleOpenerTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Gson's default lenient parsing accepts the single-quoted, unquoted-key JSON these tests
     * write.
     */
    private static Cms cms(String json) {
        return new Gson().fromJson(json, Cms.class);
    }

    /**
     * The cast fails if the latest dialog is not an androidx AlertDialog.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * AlertDialog puts its body text in the framework's android.R.id.message view.
     */
    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * AlertDialog delivers button clicks through a Handler message, so the main looper is idled to
     * run the listener before any assertion.
     */
    private static void click(int button) {
        latestDialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A type-3 article paid with 30 of 100 points: the prompt names the price, and confirming pays
     * on the server, stores the new balance, shows a toast with the amount and starts the video
     * screen with extras copied from the article.
     */
    @Test
    public void payingForAnArticleTakesItsPointsAndOpensItsScreen() throws Exception {
        backend.server.addArticle("v1", 3, "视频", 30).setPoints(100);
        Backend.signIn("m1", "100");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        assertFalse(new CmsArticleOpener(activity).open(cms("{id:'v1',type:3,title:'视频',describe:'d',img:'i.png',isPay:true,xIntegral:30,model:'news'}")));
        assertEquals("阅读该内容需要支付30积分，是否支付？", message(latestDialog()));
        click(DialogInterface.BUTTON_POSITIVE);
        // The purchase is an HTTP call, so settle waits for it and its callback before the
        // balances are compared.
        Backend.settle();

        // 100 minus the 30-point price leaves 70, on the server and as the stored integral string.
        assertEquals(70, backend.server.getPoints());
        assertEquals("70", AccountManager.getInstance().getIntegral(activity));
        assertEquals("已支付30积分", ShadowToast.getTextOfLatestToast());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoArticleViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("v1", started.getStringExtra("id"));
        assertEquals("视频", started.getStringExtra("title"));
        assertEquals("d", started.getStringExtra("desc"));
        assertEquals("i.png", started.getStringExtra("imageUrl"));
    }

    /**
     * With no signed-in account a paid article asks for sign-in, and confirming starts the login
     * route by URI rather than by class.
     */
    @Test
    public void aPaidArticleAsksToSignInFirst() {
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();

        assertFalse(new CmsArticleOpener(activity).open(cms("{id:'a1',isPay:true,xIntegral:30}")));
        assertEquals("该内容需要付费，请先登录", message(latestDialog()));
        click(DialogInterface.BUTTON_POSITIVE);

        assertEquals("ixdelin://module.account.login", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * These inputs show expiry: serviceTime 1000 below expirationTime 2000 opens the already-paid
     * course directly, while 2000 against 2000 shows the pay prompt with the 30-day validity, so
     * equal times count as expired.
     */
    @Test
    public void freeArticlesOpenAndExpiredTimeLimitedOnesAskToPayAgain() {
        Backend.signIn("m1", "100");
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CmsArticleOpener opener = new CmsArticleOpener(activity);

        // Without a pay flag the article opens at once, and type 1 maps to the text screen.
        assertTrue(opener.open(cms("{id:'f1',type:1,isPay:false}")));
        assertEquals(ArticleViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(opener.open(cms("{id:'c1',type:1,isPay:true,pay:true,xIntegral:20,model:'course',serviceTime:1000,expirationTime:2000}")));
        // Removes the screen started by the previous open, so the null check below only sees what
        // the expired open started.
        shadowOf(activity).getNextStartedActivity();
        assertFalse(opener.open(cms("{id:'c1',type:1,isPay:true,pay:true,xIntegral:20,model:'course',serviceTime:2000,expirationTime:2000}")));
        assertEquals("阅读该内容需要支付20积分，有效期30天，是否支付？", message(latestDialog()));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * When the opener runs inside an article screen, a purchase starts no new screen, and
     * cancelling the pay prompt finishes the current screen.
     */
    @Test
    public void insideAnArticleScreenNoNewScreenOpensAndCancelClosesIt() throws Exception {
        // The server holds 5 points while the local account shows 100, so the local check passes
        // the 10-point price and the server payment fails.
        backend.server.addArticle("a1", 1, "文章", 10).setPoints(5);
        Backend.signIn("m1", "100");
        Activity activity = Robolectric.buildActivity(ArticleViewActivity.class).setup().get();
        CmsArticleOpener opener = new CmsArticleOpener(activity);

        opener.open(cms("{id:'a1',isPay:true,xIntegral:10}"));
        click(DialogInterface.BUTTON_POSITIVE);
        Backend.settle();
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());

        // With 50 on the server the same purchase succeeds and leaves 40.
        backend.server.setPoints(50);
        opener.open(cms("{id:'a1',isPay:true,xIntegral:10}"));
        click(DialogInterface.BUTTON_POSITIVE);
        Backend.settle();
        assertEquals(40, backend.server.getPoints());
        assertNull(shadowOf(activity).getNextStartedActivity());

        opener.open(cms("{id:'a2',isPay:true,xIntegral:10}"));
        // Cancel on the pay prompt finishes the hosting article screen rather than only closing
        // the dialog.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * A local balance of 5 is below the price of 10, so the buy-points prompt appears, and its
     * cancel finishes the picture screen.
     */
    @Test
    public void tooFewPointsOfferToBuyPoints() {
        Backend.signIn("m1", "5");
        Activity activity = Robolectric.buildActivity(PicArticleViewActivity.class).setup().get();

        assertFalse(new CmsArticleOpener(activity).open(cms("{id:'a1',isPay:true,xIntegral:10}")));
        assertEquals("您的积分不足，是否购买积分？", message(latestDialog()));
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(activity.isFinishing());
    }

    /**
     * openById fetches the article from the server: type 2 starts the picture screen with the id
     * extra.
     */
    @Test
    public void openByIdPicksTheScreenByTypeAndFallsBackToText() throws Exception {
        backend.server.addArticle("p1", 2, "图集", 0);
        Activity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        CmsArticleOpener opener = new CmsArticleOpener(activity);

        opener.openById("p1");
        Backend.settle();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PicArticleViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("p1", started.getStringExtra("id"));

        // For an id the server does not have, the opener still starts the text screen.
        opener.openById("missing");
        Backend.settle();
        assertEquals(ArticleViewActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
