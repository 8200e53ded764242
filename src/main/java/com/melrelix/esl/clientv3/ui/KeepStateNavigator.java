/*
 * Keeps each navigation destination's fragment alive and toggles its visibility rather than
 * replacing it, so a fragment reached again keeps its views and state. navigate() hides the
 * current primary fragment, then shows the fragment already registered under the destination id or
 * creates and adds a new one, recording its tag only on that first add. popBackStack() takes the
 * newest recorded tag, shows and makes primary the fragment under the tag now newest, and removes
 * the popped one. Both commit synchronously, and the tag deque is the only state the two paths
 * share.
 */
package com.melrelix.esl.clientv3.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.navigation.NavDestination;
import androidx.navigation.NavOptions;
import androidx.navigation.Navigator;
import androidx.navigation.fragment.FragmentNavigator;

import com.melrelix.esl.clientv3.R;

import java.util.ArrayDeque;

@Navigator.Name("keep_state_fragment")
public class KeepStateNavigator extends FragmentNavigator {

    /**
     * Only used to get the class loader for instantiating destination fragments.
     */
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    /**
     * Destination-id tags in the order their fragments were first added, newest last; re-showing
     * an existing fragment does not append again.
     */
    private ArrayDeque<String> backStack;
    /**
     * Callers remove the tag from the deque before calling, so it is gone whether or not the pop
     * succeeds.
     */
    private boolean popFragmentByTag(String tag){
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            return false;
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Pops always use these fixed slide animations, whatever NavOptions the forward navigation
        // used.
        transaction.setCustomAnimations(R.anim.slide_in_left, R.anim.slide_out_right, R.anim.slide_in_left, R.anim.slide_out_right);
        // Because the popped tag is already removed, the newest remaining tag names the fragment
        // to return to.
        String previous = backStack.peekLast();
        Fragment primaryNavigationFragment = fragmentManager.findFragmentByTag(previous);
        // If no fragment exists under that tag, nothing is committed and the popped fragment stays
        // attached.
        if (primaryNavigationFragment != null) {
            transaction.show(primaryNavigationFragment)
                    .setPrimaryNavigationFragment(primaryNavigationFragment)
                    .setReorderingAllowed(true);
            // commitNow throws IllegalStateException after the host has saved its state, so the
            // state-loss variant is used then.
            boolean executePendingTransitions = fragmentManager.isStateSaved();
            Log.d("KeepStateNavigator", "popBackStack: 当前是否在进行状态保存" + executePendingTransitions);
            if (executePendingTransitions){
                 transaction.remove(fragment)
                        .commitNowAllowingStateLoss();
            }else {
                transaction.remove(fragment)
                        .commitNow();
            }
            return true;
        }
        return false;
    }
    @SuppressLint("RestrictedApi")
    @Override
    public boolean popBackStack() {
        if (backStack.isEmpty()) {
            return false;
        }
        // An empty deque reports false, letting the caller treat the pop as unhandled.
        return popFragmentByTag(backStack.removeLast());
    }

    @Nullable
    @Override
    public NavDestination navigate(@NonNull Destination destination, @Nullable Bundle args, @Nullable NavOptions navOptions, @Nullable Navigator.Extras navigatorExtras) {
        // The destination id as a string is the fragment tag, so each destination maps to at most
        // one fragment instance.
        String tag = String.valueOf(destination.getId());
        @SuppressLint("RestrictedApi")
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // NavOptions uses -1 for an unset animation; a null NavOptions is treated as all unset.
        int enterAnim = navOptions != null ? navOptions.getEnterAnim() : -1;
        int exitAnim = navOptions != null ? navOptions.getExitAnim() : -1;
        int popEnterAnim = navOptions != null ? navOptions.getPopEnterAnim() : -1;
        int popExitAnim = navOptions != null ? navOptions.getPopExitAnim() : -1;
        // If any animation is set, the unset ones become 0 (none); e.g. only enter set gives
        // enter, 0, 0, 0. With none set, no custom animations are applied.
        if (enterAnim != -1 || exitAnim != -1 || popEnterAnim != -1 || popExitAnim != -1) {
            enterAnim = enterAnim != -1 ? enterAnim : 0;
            exitAnim = exitAnim != -1 ? exitAnim : 0;
            popEnterAnim = popEnterAnim != -1 ? popEnterAnim : 0;
            popExitAnim = popExitAnim != -1 ? popExitAnim : 0;
            transaction.setCustomAnimations(enterAnim, exitAnim, popEnterAnim, popExitAnim);
        }
        Fragment primaryNavigationFragment = fragmentManager.getPrimaryNavigationFragment();
        if (primaryNavigationFragment != null) {
            // The previous screen is hidden, not removed, so its state survives for a later show
            // or pop.
            transaction.hide(primaryNavigationFragment);

        }
        boolean firstADD = false;
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            String className = destination.getClassName();
            fragment = fragmentManager.getFragmentFactory().instantiate(context.getClassLoader(), className);
            fragment.setArguments(args);
            transaction.add(containerId, fragment, tag);
            backStack.add(tag);
            firstADD = true;
        } else {
            // A reused fragment gets the new arguments, but its views already exist, so it only
            // sees them if it reads its arguments again.
            fragment.setArguments(args);
            transaction.show(fragment);

        }
        transaction.setPrimaryNavigationFragment(fragment)
                .setReorderingAllowed(true)
                .commitNow();
        // Returning null for a re-shown fragment signals that no new back-stack entry was created.
        return firstADD ? destination : null;
    }

    public KeepStateNavigator(Context context, FragmentManager fragmentManager, int containerId){
        super(context, fragmentManager, containerId);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
        this.backStack = new ArrayDeque<>();
    }
}
