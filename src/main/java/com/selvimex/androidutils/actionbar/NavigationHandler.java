package com.selvimex.androidutils.actionbar;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.util.Log;

/**
 * Moves between the fragments of a screen: each navigation replaces the content of the container
 * and goes on the back stack under the fragment's class name, so Back returns to the previous
 * step. It also remembers the fragment shown last, which screens refresh after a save.
 */
public class NavigationHandler {
    private static final String TAG = "NavigationHandler";

    private static NavigationHandler instance;

    private Fragment currentFragment;

    private NavigationHandler() {
    }

    public static synchronized NavigationHandler getInstance() {
        if (instance == null) {
            instance = new NavigationHandler();
        }
        return instance;
    }

    public Fragment getCurrentFragment() {
        return currentFragment;
    }

    public void setCurrentFragment(Fragment currentFragment) {
        this.currentFragment = currentFragment;
    }

    /** Shows the fragment in the container and puts the step on the back stack. */
    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment) {
        navigateToFragment(containerId, fragmentManager, transaction, fragment, null);
    }

    /**
     * Shows the fragment in the container with the bundle as its arguments (merged into the
     * existing ones when the fragment already has arguments) and puts the step on the back stack.
     */
    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, Bundle bundle) {
        replaceFragment(containerId, fragmentManager, transaction, fragment, bundle, true);
    }

    private void replaceFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, Bundle bundle, boolean addToBackStack) {
        if (fragment == null || fragmentManager == null) {
            return;
        }
        setArguments(fragment, bundle);
        FragmentTransaction ft = transaction != null ? transaction : fragmentManager.beginTransaction();
        String tag = fragment.getClass().getName();
        ft.replace(containerId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        currentFragment = fragment;
        commitAndExecutePendingTrans(fragmentManager, ft);
    }

    /**
     * Shows a fragment class that may already be on the back stack for another module: the step
     * is tagged with the class name and the module's source name, so that the same screen of two
     * modules stays two steps, while returning to the same module pops back to its step.
     */
    public void navigateExistingFragmentWithDifferentSmartBlock(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, String sbSrc) {
        if (fragment == null || fragmentManager == null) {
            return;
        }
        String tag = fragment.getClass().getName() + "_" + sbSrc;
        Fragment existing = fragmentManager.findFragmentByTag(tag);
        if (existing != null && fragmentManager.popBackStackImmediate(tag, 0)) {
            currentFragment = existing;
            return;
        }
        FragmentTransaction ft = transaction != null ? transaction : fragmentManager.beginTransaction();
        ft.replace(containerId, fragment, tag);
        ft.addToBackStack(tag);
        currentFragment = fragment;
        commitAndExecutePendingTrans(fragmentManager, ft);
    }

    /**
     * Shows the fragment in the container; with clearBackStack the earlier steps are dropped
     * first (e.g. going back to the home screen after signing out), so Back leaves the screen.
     */
    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, boolean clearBackStack) {
        navigateToFragment(containerId, fragmentManager, transaction, fragment, null, clearBackStack);
    }

    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, Bundle bundle, boolean clearBackStack) {
        if (clearBackStack) {
            clearBackStack(fragmentManager);
        }
        replaceFragment(containerId, fragmentManager, transaction, fragment, bundle, !clearBackStack);
    }

    /**
     * Option 1 shows the fragment as the new first screen (home or sign-in after the cart): the
     * earlier steps are dropped first. Other options navigate as usual.
     */
    public void navigateToFragment(int containerId, FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, int option) {
        navigateToFragment(containerId, fragmentManager, transaction, fragment, null, option == 1);
    }

    /**
     * Rebuilds the views of the fragment shown last; where that is another screen's (its manager
     * not the one given), the manager's own last step is rebuilt.
     */
    public void refreshFragment(FragmentManager fragmentManager, FragmentTransaction transaction) {
        Fragment fragment = currentFragment;
        if (fragment != null && fragmentManager != null && fragment.getFragmentManager() != fragmentManager && fragmentManager.getBackStackEntryCount() > 0) {
            fragment = fragmentManager.findFragmentByTag(fragmentManager.getBackStackEntryAt(fragmentManager.getBackStackEntryCount() - 1).getName());
        }
        refreshFragment(fragmentManager, transaction, fragment);
    }

    /** Rebuilds the views of the fragment by detaching and attaching it again. */
    public void refreshFragment(FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment) {
        if (fragment == null || fragmentManager == null || !fragment.isAdded()) {
            return;
        }
        FragmentTransaction ft = transaction != null ? transaction : fragmentManager.beginTransaction();
        ft.detach(fragment);
        commitAndExecutePendingTrans(fragmentManager, ft);
        // attached in a transaction of its own: in the same one the two steps cancel out
        ft = fragmentManager.beginTransaction();
        ft.attach(fragment);
        commitAndExecutePendingTrans(fragmentManager, ft);
    }

    /** Rebuilds the fragment; with clearBackStack the earlier steps are dropped first. */
    public void refreshFragment(FragmentManager fragmentManager, FragmentTransaction transaction, Fragment fragment, boolean clearBackStack) {
        if (clearBackStack) {
            clearBackStack(fragmentManager);
        }
        refreshFragment(fragmentManager, transaction, fragment);
    }

    /** Commits the transaction (also after the state was saved) and runs it at once. */
    public void commitAndExecutePendingTrans(FragmentManager fragmentManager, FragmentTransaction transaction) {
        try {
            if (transaction != null) {
                transaction.commitAllowingStateLoss();
            }
            if (fragmentManager != null) {
                fragmentManager.executePendingTransactions();
            }
        } catch (IllegalStateException e) {
            Log.e(TAG, "Fragment transaction failed", e);
        }
    }

    /** Pops every step off the back stack. */
    public void clearBackStack(FragmentManager fragmentManager) {
        if (fragmentManager == null) {
            return;
        }
        try {
            fragmentManager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } catch (IllegalStateException e) {
            Log.e(TAG, "Back stack not cleared", e);
        }
    }

    private void setArguments(Fragment fragment, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        if (fragment.getArguments() != null) {
            fragment.getArguments().putAll(bundle);
        } else if (!fragment.isAdded()) {
            fragment.setArguments(bundle);
        }
    }
}
