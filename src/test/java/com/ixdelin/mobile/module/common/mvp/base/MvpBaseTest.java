/*
 * Robolectric tests of BaseMvpActivity and BaseMvpFragment through the minimal subclasses Screen
 * and Part: the order in which each base calls its hooks and attaches and detaches the presenter,
 * a progress dialog that shows, hides and is dismissed along with its host, and errors shown as
 * toasts. The hooks and presenter calls append to the static calls list, and each test compares
 * that list against the exact expected order.
 */
package com.ixdelin.mobile.module.common.mvp.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;

import com.ixdelin.mobile.module.common.R;
import com.ixdelin.mobile.module.common.activities.BaseActivity;
import com.ixdelin.mobile.module.common.api.ApiClient;
import com.ixdelin.mobile.module.common.mvp.presenter.BasePresenter;
import com.ixdelin.mobile.module.common.mvp.view.MvpView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MvpBaseTest {
    /**
     * Static so that the presenter and both hosts can write to it; it outlives a single test, so
     * each test clears it first.
     */
    static final List<String> calls = new ArrayList<>();

    /**
     * Records attach and detach after the base calls, so the list also shows at which point the
     * base performs them.
     */
    static class Presenter extends BasePresenter<MvpView> {
        @Override
        public void attachView(MvpView view) {
            super.attachView(view);
            calls.add("attach");
        }

        @Override
        public void detachView() {
            super.detachView();
            calls.add("detach");
        }
    }

    public static class Screen extends BaseMvpActivity<Presenter> {
        @Override
        protected int getLayoutId() {
            // The tests never look at this layout's contents.
            return R.layout.mcommon_dialog_progress_new;
        }

        @Override
        protected void initIntent() {
            calls.add("intent");
            // The presenter is created here; the expected order puts intent before attach, so the
            // base activity must call initIntent before it attaches the presenter.
            presenter = new Presenter();
        }

        @Override
        protected void initListeners() {
            calls.add("listeners");
        }

        @Override
        protected void initViews() {
            calls.add("views");
        }

        @Override
        protected void initData() {
            calls.add("data");
        }
    }

    public static class Part extends BaseMvpFragment<Presenter> {
        @Override
        protected void initViews(View rootView) {
            calls.add("views");
        }

        @Override
        protected int getLayoutId() {
            return R.layout.mcommon_dialog_progress_new;
        }

        @Override
        protected void initData() {
            calls.add("data");
            // The fragment creates its presenter in initData, and the expected order shows that
            // this runs before attach and before initViews.
            presenter = new Presenter();
        }
    }

    /**
     * Takes the dialog that show produced, checks that it is showing, and checks that it is hidden
     * after hide.
     */
    private static void assertProgressShownThenHidden(Runnable show, Runnable hide) {
        show.run();
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        hide.run();
        assertFalse(progress.isShowing());
    }

    @Test
    public void theActivityRunsItsHooksInOrderAndDetachesItsPresenter() {
        calls.clear();
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        final Screen screen = controller.get();
        assertProgressShownThenHidden(screen::showProgress, screen::hideProgress);
        screen.showError("出错了");
        assertEquals("出错了", ShadowToast.getTextOfLatestToast());

        // Left showing on purpose, so that destroying the activity has a dialog to dismiss.
        screen.showProgress();
        controller.destroy();
        assertFalse("the progress leaves with its screen", ShadowDialog.getLatestDialog().isShowing());
        // Detach comes last, after every hook has run.
        assertEquals(Arrays.asList("intent", "attach", "listeners", "views", "data", "detach"), calls);
    }

    @Test
    public void theFragmentAttachesItsPresenterAndToastsErrors() {
        calls.clear();
        BaseActivity activity = Robolectric.buildActivity(BaseActivity.class).setup().get();
        final Part part = new Part();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, part).commitNow();
        assertProgressShownThenHidden(part::showProgress, part::hideProgress);
        // An ApiException's own message is toasted as it is.
        part.showError(new ApiClient.ApiException("库存不足"));
        assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
        part.showError(new java.io.IOException("connect failed"));
        // Any other failure, here an IOException, toasts a fixed text instead of the exception's
        // message.
        assertEquals("网络连接失败，请检查网络设置", ShadowToast.getTextOfLatestToast());

        part.showProgress();
        // Removing the fragment while its progress is showing must dismiss the progress and detach
        // the presenter.
        activity.getSupportFragmentManager().beginTransaction().remove(part).commitNow();
        assertFalse("the progress leaves with its fragment", ShadowDialog.getLatestDialog().isShowing());
        assertEquals(Arrays.asList("data", "attach", "views", "detach"), calls);
    }
}
