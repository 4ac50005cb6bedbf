/*
 * Checks FragmentHelper's routing under Robolectric: each fragment class opens in its host
 * activity, preview and waterfall intents carry their arguments, and the waterfall tag picks the
 * detail fragment. It also checks that intents without a fragment start nothing and that
 * releaseAllImages clears nested images. Most tests pop the intent the plain Activity started from
 * its shadow, then launch SharedActivity with it to see which fragment it shows.
 */
package com.huaban.bizhi.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.huaban.bizhi.activity.CategoryActivity;
import com.huaban.bizhi.activity.LocalActivity;
import com.huaban.bizhi.activity.SharedActivity;
import com.huaban.bizhi.fragment.CategoryDetailFragment;
import com.huaban.bizhi.fragment.CategoryFragment;
import com.huaban.bizhi.fragment.LocalNewFragment;
import com.huaban.bizhi.fragment.PreviewFragment;
import com.huaban.bizhi.fragment.TopicDetailFragment;
import com.huaban.bizhi.fragment.WaterfallFragment;

import org.brasatra.android.view.SmartImageView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentHelperTest {

    /**
     * A plain Activity serves as the launcher. Its shadow records each started intent, and
     * getNextStartedActivity pops them in order.
     */
    private final Activity _act = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void eachFragmentOpensInItsHost() {
        assertHost(CategoryFragment.class, CategoryActivity.class);
        assertHost(LocalNewFragment.class, LocalActivity.class);
        assertHost(WaterfallFragment.class, SharedActivity.class);
    }

    @Test
    public void previewIsShownWithItsArguments() {
        FragmentHelper.showPreview(_act, "home-body", "list1", 3);
        final Fragment shown = showStarted(PreviewFragment.class);
        assertEquals("list1", shown.getArguments().getString("list_id"));
        assertEquals(3, shown.getArguments().getInt("index"));
    }

    @Test
    public void waterfallTagPicksTheDetailFragment() {
        // The category and topic tags give their detail fragments, with the id under "category-id"
        // and "topic-id". The series tag with a null id gives a WaterfallFragment with has_head
        // set.
        FragmentHelper.showWaterfall(_act, "category", "Cats", "7");
        assertEquals("7", showStarted(CategoryDetailFragment.class).getArguments().getString("category-id"));
        FragmentHelper.showWaterfall(_act, "topic", "Sea", "9");
        assertEquals("9", showStarted(TopicDetailFragment.class).getArguments().getString("topic-id"));
        FragmentHelper.showWaterfall(_act, "series", "All", null);
        assertTrue(showStarted(WaterfallFragment.class).getArguments().getBoolean("has_head"));
    }

    @Test
    public void intentWithoutFragmentStartsNothing() {
        // An intent without extras and a null intent both return false.
        assertFalse(FragmentHelper.startFragmentByIntent(_act, new Intent()));
        assertFalse(FragmentHelper.startFragmentByIntent(_act, null));
        // A null next started activity shows that neither call started anything.
        assertNull(shadowOf(_act).getNextStartedActivity());
    }

    @Test
    public void releaseAllImagesClearsEveryImageInTheTree() {
        // deep sits inside a nested FrameLayout, so it is cleared only if the release walks the
        // whole tree and not just root's children.
        final LinearLayout root = new LinearLayout(_act);
        final FrameLayout inner = new FrameLayout(_act);
        final SmartImageView top = image(), deep = image();
        root.addView(top);
        root.addView(inner);
        inner.addView(deep);
        FragmentHelper.releaseAllImages(root);
        assertNull(top.getDrawable());
        assertNull(deep.getDrawable());
    }

    private SmartImageView image() {
        final SmartImageView view = new SmartImageView(_act);
        // Each image starts with a drawable, so a null afterwards shows that it was released.
        view.replaceDrawable(new ColorDrawable(0xff00ff00));
        return view;
    }

    /**
     * startFragment takes the fragment's canonical name and must return true; the host is compared
     * by class name on the started intent's component.
     */
    private void assertHost(final Class<? extends Fragment> fragment, final Class<? extends Activity> host) {
        assertTrue(FragmentHelper.startFragment(_act, fragment.getCanonicalName()));
        final Intent started = shadowOf(_act).getNextStartedActivity();
        assertEquals(host.getName(), started.getComponent().getClassName());
    }

    /**
     * Starts the host of the intent last started and returns the fragment it shows.
     */
    private Fragment showStarted(final Class<? extends Fragment> expected) {
        final Intent started = shadowOf(_act).getNextStartedActivity();
        // Every intent is launched in SharedActivity whatever its component, and the fragment is
        // looked up in android.R.id.content.
        final Activity host = Robolectric.buildActivity(SharedActivity.class, started).setup().get();
        final Fragment shown = host.getFragmentManager().findFragmentById(android.R.id.content);
        assertEquals(expected, shown.getClass());
        return shown;
    }
}
