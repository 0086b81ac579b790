/*
 * Provides static helpers for two jobs: a loading overlay and switching between fragments. The
 * overlay helpers find a screen's root view, which is the first child of the activity content or
 * the fragment's view. They can hide its non-toolbar children while recording each child's old
 * visibility in a view tag, and they inflate or reuse a loading layout inside that root.
 * hideRefreshing and resetContent later read those tags to restore the children, and a tag on the
 * root marks that a hide is pending. The fragment helpers find a fragment by tag or create one,
 * merge any new arguments, then hide the current fragment and add or show the target in one
 * transaction.
 */
package com.norvatec.college.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norvatec.college.R;
import com.norvatec.college.ui.base.BaseFragment;

import java.util.List;

public class AppCompat {
    /**
     * Content is never hidden here because isFirst is false, and nothing happens when the content
     * frame is missing or empty.
     */
    public static void showRefreshingNotOutTouch(Activity activity, String msg) {
        ViewGroup root = (ViewGroup) activity.findViewById(android.R.id.content);
        if(root != null && root.getChildCount() >= 1){
            Data data = new Data(root.getChildAt(0) , false, msg);
            data.cannotTouch = true;
            showRefreshing(data);
        }
    }

    public static void showRefreshing(Object object){
        showRefreshing(object, false);
    }

    public static void showRefreshing(Object object, String msg){
        showRefreshing(object, msg, false);
    }

    /**
     * Passing isFirst as true also hides the content children before the overlay shows, so
     * hideRefreshing or resetContent must later restore them.
     */
    public static void showRefreshing(Object object, boolean isFirst){
        showRefreshing(object, null, isFirst);
    }

    /**
     * An object that is neither an Activity nor a support Fragment leaves root null, as does a
     * Fragment without a view, and the private overload then does nothing.
     */
    public static void showRefreshing(Object object,String msg,  boolean isFirst) {

        View root = null;
        if(object instanceof Activity){
            ViewGroup content = (ViewGroup) ((Activity) object).findViewById(android.R.id.content);
            if(content == null || content.getChildCount()<1){
                return;
            }
            else{
                root = content.getChildAt(0);
            }
        }else if(object instanceof Fragment){
            root = ((Fragment) object).getView();
        }

        showRefreshing(new Data(root, isFirst, msg));
    }


    /**
     * For an Activity the loading view is searched for across the whole window, and for a Fragment
     * only inside its own view; if no loading view exists, the private overload does nothing.
     */
    public static void hideRefreshing(Object object){
        View loadingRootView = null;
        if(object instanceof Activity){
            loadingRootView = (((Activity) object).findViewById(R.id.loading_root_view));
        }else if(object instanceof Fragment){
            View root = ((Fragment) object).getView();
            if(root == null){
                return;
            }
            loadingRootView = root.findViewById(R.id.loading_root_view);
        }

        hideRefreshing(loadingRootView);
    }


    /**
     * Hides every child except the toolbar and records the ones that were not visible, so
     * resetContent can restore them. GONE children are tagged and stay GONE after a reset.
     * INVISIBLE ones are tagged and made GONE. Visible ones lose any tag left from an earlier hide.
     */
    public static void hideContent(Object object){
        View root = null;
        if(object instanceof Activity){
            ViewGroup content = (ViewGroup) ((Activity) object).findViewById(android.R.id.content);
            if(content == null || content.getChildCount()<1){
                return;
            }
            else{
                root = content.getChildAt(0);
            }
        }else if(object instanceof Fragment){
            root = ((Fragment) object).getView();
        }

        if( root != null && root instanceof ViewGroup){
            // The root tag tells resetContent and hideRefreshing that child states were recorded;
            // without it they leave the children untouched.
            root.setTag(R.id.tag_loading_ui_root,1);
            int childCount = ((ViewGroup) root).getChildCount();
            for(int i = 0; i < childCount; i++){
                View child = ((ViewGroup) root).getChildAt(i);
                // The toolbar is skipped so it stays on screen while everything else is hidden.
                if(child.getId() == R.id.toolbar){
                    continue;
                }

                if(child.getVisibility() == View.GONE){
                    child.setTag(R.id.tag_loading_ui,View.GONE);
                }
                else if(child.getVisibility() == View.INVISIBLE){
                    child.setTag(R.id.tag_loading_ui,View.INVISIBLE);
                    child.setVisibility(View.GONE);
                }
                else {
                    child.setTag(R.id.tag_loading_ui,null);
                    child.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Undoes hideContent from the recorded tags: an untagged child becomes VISIBLE, one tagged
     * INVISIBLE goes back to INVISIBLE, and one tagged GONE stays GONE. It returns early when the
     * root tag is absent, so calling it twice, or without an earlier hide, leaves visibility
     * alone.
     */
    public static void resetContent(Object object){
        View root = null;
        if(object instanceof Activity){
            ViewGroup content = (ViewGroup) ((Activity) object).findViewById(android.R.id.content);
            if(content == null || content.getChildCount()<1){
                return;
            }
            else{
                root = content.getChildAt(0);
            }
        }else if(object instanceof Fragment){
            root = ((Fragment) object).getView();
        }

        if( root != null && root instanceof ViewGroup){
            if( root.getTag(R.id.tag_loading_ui_root) == null){
                return;
            }
            int childCount = ((ViewGroup) root).getChildCount();
            for(int i = 0; i < childCount; i++){
                View child = ((ViewGroup) root).getChildAt(i);
                if(child.getId() == R.id.toolbar){
                    continue;
                }

                Object state = child.getTag(R.id.tag_loading_ui);
                if(state == null){
                    child.setVisibility(View.VISIBLE);
                }
                else if((Integer)state == View.INVISIBLE){
                    child.setVisibility(View.INVISIBLE);
                }

            }

            // Clearing the root tag turns any later reset or hide on this root into a plain no-op
            // for the children.
            root.setTag(R.id.tag_loading_ui_root,null);
        }
    }

    /**
     * Holds the settings of one overlay request for the private showRefreshing; cannotTouch starts
     * as true, and no public method sets it to false.
     */
    private static class Data{
        View root;
        boolean isFirst;
        String message;
        boolean cannotTouch = true;

        public Data(){}

        public Data(View root, boolean isFirst, String message) {
            this.root = root;
            this.isFirst = isFirst;
            this.message = message;
        }
    }

    private static void showRefreshing(Data data){
        if(data.root != null && data.root instanceof ViewGroup){
            ViewGroup root = (ViewGroup) data.root;
            // This block records the children exactly as hideContent does, so either restore path
            // can undo a hide made by either one.
            if(data.isFirst){
                root.setTag(R.id.tag_loading_ui_root,1);
                int childCount = root.getChildCount();
                for(int i = 0; i < childCount; i++){
                    View child = root.getChildAt(i);
                    if(child.getId() == R.id.toolbar){
                        continue;
                    }

                    if(child.getVisibility() == View.GONE){
                        child.setTag(R.id.tag_loading_ui,View.GONE);
                    }
                    else if(child.getVisibility() == View.INVISIBLE){
                        child.setTag(R.id.tag_loading_ui,View.INVISIBLE);
                        child.setVisibility(View.GONE);
                    }
                    else {
                        child.setTag(R.id.tag_loading_ui,null);
                        child.setVisibility(View.GONE);
                    }
                }
            }
            // An existing loading view is reused, so repeated calls do not stack overlays.
            // Otherwise layout_loading is inflated and attached to the root. Because inflate with
            // a parent returns that parent, the later findViewById still reaches load_info_text
            // through it.
            View loadingRootView = root.findViewById(R.id.loading_root_view);
            if(loadingRootView == null){
                LayoutInflater inflater = (LayoutInflater) data.root.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE) ;
                loadingRootView = inflater.inflate(R.layout.layout_loading, root);
            }


            TextView textView = (TextView) loadingRootView.findViewById(R.id.load_info_text);
            // A null or empty message hides the text line, so the overlay shows without a caption.
            if(!TextUtils.isEmpty(data.message)){
                textView.setVisibility(View.VISIBLE);
                textView.setText(data.message);
            }else{
                textView.setVisibility(View.GONE);
            }
            loadingRootView.setVisibility(View.VISIBLE);

            // With cannotTouch true, as it is on every public path, the root becomes focusable and
            // clickable while the overlay is up.
            root.setFocusable(data.cannotTouch);
            root.setClickable(data.cannotTouch);
        }
    }

    private static void hideRefreshing(View loadingRootView){
        if(loadingRootView != null){
            // An overlay that is already hidden returns here, so a second hide does not run the
            // restore loop again.
            if(loadingRootView.getVisibility()  == View.GONE){
                return;
            }

            // The parent is the root the overlay was inflated into, which is the same view whose
            // children were recorded when the overlay was shown with isFirst.
            ViewGroup root = (ViewGroup) loadingRootView.getParent();
            // Only roots marked by a hiding call get their children restored; an overlay shown
            // without isFirst just disappears.
            if( root.getTag(R.id.tag_loading_ui_root) != null){
                int childCount = root.getChildCount();
                for(int i = 0; i < childCount; i++){
                    View child = root.getChildAt(i);
                    if(child.getId() == R.id.toolbar){
                        continue;
                    }

                    Object state = child.getTag(R.id.tag_loading_ui);
                    if(state == null){
                        child.setVisibility(View.VISIBLE);
                    }
                    else if((Integer)state == View.INVISIBLE){
                        child.setVisibility(View.INVISIBLE);
                    }

                }

                root.setTag(R.id.tag_loading_ui_root,null);
            }

            loadingRootView.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the overload that builds its own tag, passing no arguments.
     */
    public static Fragment turnToFragment(FragmentManager fm, @IdRes int layout, Class<? extends Fragment> toFragmentClass){
        return turnToFragment(fm, layout, toFragmentClass, null);
    }

    public static Fragment turnToFragment(FragmentManager fm, @IdRes int layout, String toTag, Class<? extends Fragment> fragmentClass, Bundle args){
        return turnToFragment(fm, layout, null, toTag, fragmentClass, args);
    }

    /**
     * fromTag is optional; when it is null nothing is hidden, and the target is added or shown
     * over whatever the container already holds.
     */
    public static Fragment turnToFragment(FragmentManager fm, @IdRes int layout, String fromTag, String toTag, Class<? extends Fragment> fragmentClass, Bundle args){
        Fragment fromFragment = null;
        if(fromTag != null){
            fromFragment = fm.findFragmentByTag(fromTag);
        }

        // An existing fragment under toTag is reused. New non-empty args are merged into its
        // current arguments and, for a BaseFragment, passed to onArgumentChange. A newly created
        // fragment receives args only when they are non-empty.
        Fragment toFragment = fm.findFragmentByTag(toTag);
        if(toFragment == null){
            try {
                // A creation failure is only printed; toFragment stays null, so the method makes
                // no transaction and returns null.
                toFragment = fragmentClass.newInstance();
                if(args != null && !args.isEmpty()){
                    toFragment.setArguments(args);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        else {
            if(args != null && !args.isEmpty()){
                if(toFragment.getArguments() == null){
                    toFragment.setArguments(new Bundle());
                }
                toFragment.getArguments().putAll(args);
                if(toFragment instanceof BaseFragment){
                    ((BaseFragment) toFragment).onArgumentChange(args);
                }
            }
        }

        if(toFragment == null){
            toFragment = null;
        }
        else if(fromFragment != toFragment){
            FragmentTransaction ft = fm.beginTransaction();
            if(fromFragment != null && fromFragment.isAdded()){
                ft.hide(fromFragment);
            }

            if(!toFragment.isAdded()){
                ft.add(layout,toFragment,toTag);
            }
            else{
                ft.show(toFragment);
            }
            // commitAllowingStateLoss lets the switch go through even after the host's state has
            // been saved, accepting that the change may be lost if that state is restored.
            ft.commitAllowingStateLoss();
        }

        return toFragment;
    }

    /**
     * Builds the tag from the container id and the class name; for example, container 42 and class
     * a.b.Home give fragment_tag_42_a.b.Home, so each class has at most one tagged instance per
     * container.
     */
    public static Fragment turnToFragment(FragmentManager fm, @IdRes int layout,
                                          Class<? extends Fragment> fragmentClass, Bundle args){
        Fragment toFragment;
        Fragment fromFragment = null;

        String tagPrefix = "fragment_tag_" + layout + "_";
        String toTag = tagPrefix + fragmentClass.getName();
        toFragment = fm.findFragmentByTag(toTag);

        List<Fragment> fragments = fm.getFragments();
        // A visible fragment whose tag carries this container's prefix becomes the one to hide; if
        // several match, the last one in the list wins, and fragments added without this prefix
        // are never hidden.
        for(Fragment fragment : fragments){
            String tag = fragment.getTag();
            if(fragment.isVisible() && tag != null
                    && tag.startsWith(tagPrefix)){
                fromFragment = fragment;
            }
        }

        if(toFragment == null){
            try {
                toFragment = fragmentClass.newInstance();
                if(args != null && !args.isEmpty()){
                    toFragment.setArguments(args);
                }
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        else {
            if(args != null && !args.isEmpty()){
                if(toFragment.getArguments() == null){
                    toFragment.setArguments(new Bundle());
                }
                toFragment.getArguments().putAll(args);
                if(toFragment instanceof BaseFragment){
                    ((BaseFragment) toFragment).onArgumentChange(args);
                }
            }
        }

        if(toFragment == null){
            toFragment = null;
        }
        else if(fromFragment != toFragment){
            FragmentTransaction ft = fm.beginTransaction();
            if(fromFragment != null && fromFragment.isAdded()){
                ft.hide(fromFragment);
            }

            if(!toFragment.isAdded()){
                ft.add(layout,toFragment,toTag);
            }
            else{
                ft.show(toFragment);
            }
            ft.commitAllowingStateLoss();
        }

        return toFragment;
    }



}
