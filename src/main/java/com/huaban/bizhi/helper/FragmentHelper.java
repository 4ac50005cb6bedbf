/*
 * Opens fragments by class name inside host activities and releases images held by view trees. A
 * request is an Intent whose EXT_FRAGMENT extra holds a fragment's canonical class name and whose
 * optional EXT_ARGUMENTS extra holds its Bundle; startFragment, showPreview and showWaterfall
 * build such intents and pass them to startFragmentByIntent, which picks the host activity and
 * starts it. The two release methods walk views and replace SmartImageView drawables with null.
 */
package com.huaban.bizhi.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.huaban.bizhi.Constants;
import com.huaban.bizhi.activity.CategoryActivity;
import com.huaban.bizhi.activity.LocalActivity;
import com.huaban.bizhi.activity.SharedActivity;
import com.huaban.bizhi.fragment.CategoryDetailFragment;
import com.huaban.bizhi.fragment.CategoryFragment;
import com.huaban.bizhi.fragment.LocalNewFragment;
import com.huaban.bizhi.fragment.PreviewFragment;
import com.huaban.bizhi.fragment.TopicDetailFragment;
import com.huaban.bizhi.fragment.WaterfallFragment;

import org.brasatra.android.view.SIVHolder;
import org.brasatra.android.view.SmartImageView;

public class FragmentHelper {
    /**
     * Extra keys shared with the host activities; EXT_ANIM_EXIT and EXT_ANIM_ENTER carry animation
     * resource ids read by startFragmentByIntent.
     */
    public static final String EXT_FRAGMENT = "_" + "fragment" + "_";
    public static final String EXT_ARGUMENTS = "_" + "arguments" + "_";
    public static final String EXT_ANIM_EXIT = "_" + "anim_exit" + "_";
    public static final String EXT_ANIM_ENTER = "_" + "anim_enter" + "_";

    public static boolean startFragment(final Activity context, final String fragmentClsCanonicalName) {
        final Intent intent = new Intent();
        intent.putExtra(FragmentHelper.EXT_FRAGMENT, fragmentClsCanonicalName);

        return FragmentHelper.startFragmentByIntent(context, intent);
    }

    public static boolean startFragmentByIntent(final Activity context, final Intent intent) {
        // Returns false without starting anything when the intent is null or names no fragment;
        // otherwise the caller's intent is modified in place by setClass.
        if ((null != intent) && (null != intent.getStringExtra(FragmentHelper.EXT_FRAGMENT))) {
            final String fragment_name = intent.getStringExtra(FragmentHelper.EXT_FRAGMENT);
            // CategoryFragment goes to CategoryActivity, LocalNewFragment to LocalActivity, and
            // every other fragment name to SharedActivity.
            Class<?> activity_cls = SharedActivity.class;
            if (CategoryFragment.class.getCanonicalName().equals(fragment_name)) {
                activity_cls = CategoryActivity.class;
            } else if (LocalNewFragment.class.getCanonicalName().equals(fragment_name)) {
                activity_cls = LocalActivity.class;
            }
            intent.setClass(context, activity_cls);

            final int anim_exit = intent.getIntExtra(FragmentHelper.EXT_ANIM_EXIT, 0);
            final int anim_enter = intent.getIntExtra(FragmentHelper.EXT_ANIM_ENTER, 0);

            context.startActivity(intent);
            // The transition is overridden right after startActivity and only when both ids are
            // positive; a missing extra reads as 0 and keeps the default animation.
            if ((anim_exit > 0) && (anim_enter > 0)) {
                context.overridePendingTransition(anim_enter, anim_exit);
            }

            return true;
        }

        return false;
    }

    public static void showPreview(final Activity context, final String section_tag, final String list_id,
                                   final int index) {
        final Intent intent = new Intent();
        intent.putExtra(FragmentHelper.EXT_FRAGMENT, PreviewFragment.class.getCanonicalName());
        final Bundle arguments = new Bundle();
        arguments.putString(Constants.SECTION_TAG, section_tag);
        arguments.putString("list_id", list_id);
        // The preview gets the section tag, list id and starting index as its arguments; the
        // boolean result of the launch is discarded.
        arguments.putInt("index", index);
        intent.putExtra(FragmentHelper.EXT_ARGUMENTS, arguments);

        FragmentHelper.startFragmentByIntent(context, intent);
    }

    @Deprecated
    public static void showWaterfall(final Activity context, final String parent_tag, final String title,
                                     final String category_id) {
        final Bundle arguments = new Bundle();
        arguments.putString(Constants.EXT_TITLE, title);
        arguments.putString(Constants.SECTION_TAG, parent_tag);

        Class<?> fcls = WaterfallFragment.class;
        // The tag picks the fragment: CATEGORY opens CategoryDetailFragment with category_id under
        // CATEGORY_ID, TOPIC opens TopicDetailFragment with the same value under TOPIC_ID, and any
        // other tag opens WaterfallFragment with has_head set and category_id unused.
        if (Constants.CATEGORY.equals(parent_tag)) {
            fcls = CategoryDetailFragment.class;
            arguments.putString(Constants.CATEGORY_ID, category_id);
        } else if (Constants.TOPIC.equals(parent_tag)) {
            fcls = TopicDetailFragment.class;
            arguments.putString(Constants.TOPIC_ID, category_id);
        } else {
            arguments.putBoolean("has_head", true);
        }

        final Intent intent = new Intent();
        intent.putExtra(FragmentHelper.EXT_FRAGMENT, fcls.getCanonicalName());
        intent.putExtra(FragmentHelper.EXT_ARGUMENTS, arguments);

        FragmentHelper.startFragmentByIntent(context, intent);
    }

    @Deprecated
    public static void releaseImageViewableBitmaps(final ViewGroup vg) {
        if (null != vg) {
            // Only direct children are visited; each child's tag must be null or an SIVHolder
            // because it is cast without a type check.
            for (int idx = 0; idx < vg.getChildCount(); idx++) {
                final View v = vg.getChildAt(idx);
                final SIVHolder imageViewable = (SIVHolder) v.getTag();
                if (null != imageViewable) {
                    imageViewable._view.replaceDrawable(null);
                }
            }
        }
    }

    public static void releaseAllImages(final View v) {
        if (null != v) {
            // Depth-first recursion through the tree; a SmartImageView is cleared and not
            // descended into, and other views that are not groups are left alone.
            if (v instanceof SmartImageView) {
                ((SmartImageView) v).replaceDrawable(null);
            } else if (v instanceof ViewGroup) {
                for (int idx = 0; idx < ((ViewGroup) v).getChildCount(); idx++) {
                    FragmentHelper.releaseAllImages(((ViewGroup) v).getChildAt(idx));
                }
            }
        }
    }
}
