/*
 * Hosts a ViewPager and keeps the activity's two indicator dots and its home-selected flag in step
 * with the visible page. onCreateView publishes the instance through a static field and chooses
 * the fragment manager for the pager adapter by platform level. It also hands the adapter a bundle
 * that getBundle builds from cart-related arguments. getBundle copies three cart keys into a new
 * bundle and then removes them from the arguments through clearCartBundle, so after one successful
 * hand-off later calls return null until the keys are set again. onDetach clears the framework's
 * child fragment manager field by reflection.
 */
package com.selvimex.channelconnect.fragment;

import android.app.ActionBar;
import android.app.Fragment;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.adapters.CustomPagerAdapter;

import java.lang.reflect.Field;

public class CustomHomeFragment extends Fragment {
    public ViewPager viewPager;
    public CustomPagerAdapter adapterViewPager;
    /**
     * Set in onCreateView, so getInstance returns null until a view has been created and
     * afterwards returns the most recently created instance.
     */
    public static CustomHomeFragment customHomeFragment;

    public static CustomHomeFragment getInstance() {
        return customHomeFragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs each time the host activity is created and depends on
        // ChannelConnectActivity.getInstance() already being non-null.
        ChannelConnectActivity.getInstance().getActionBar().setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        ChannelConnectActivity.getInstance().getActionBar().show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_home, container, false);
        // Because the instance is published here and not in a constructor, callers of getInstance
        // or setCurrentFragmentVp only reach it once the view and viewPager exist.
        customHomeFragment = this;
        viewPager = (ViewPager) view.findViewById(R.id.content_frag_pager);
        // From API 17 the pages are nested under this fragment's child fragment manager, which
        // android.app.Fragment only provides from that level; older devices fall back to the
        // activity-level manager.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // getBundle consumes the cart arguments here, so only the first view creation after
            // they are set passes them to the adapter.
            adapterViewPager = new CustomPagerAdapter(getActivity(), getChildFragmentManager(), getBundle());
        } else {
            adapterViewPager = new CustomPagerAdapter(getActivity(), getFragmentManager(), getBundle());
        }
        viewPager.setAdapter(adapterViewPager);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Page 0 turns dot1 white, dims dot2 with reg_Circle_Color and marks home as
                // selected. Any other page swaps the two colors but leaves the selected-home flag
                // unchanged. For example, swiping to page 1 turns dot2 white and dims dot1.
                if (i == 0) {
                    ChannelConnectActivity.getInstance().indicator_dot1.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
                    ChannelConnectActivity.getInstance().indicator_dot2.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.reg_Circle_Color));
                    ChannelConnectActivity.getInstance().setSelectedHome(true);
                } else {
                    ChannelConnectActivity.getInstance().indicator_dot1.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.reg_Circle_Color));
                    ChannelConnectActivity.getInstance().indicator_dot2.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        return view;
    }

    /**
     * Scrolls smoothly to the given page; viewPager is null before onCreateView, so calling this
     * earlier throws NullPointerException.
     */
    public void setCurrentFragmentVp(int position) {
        viewPager.setCurrentItem(position, true);
    }


    @Override
    public void onDetach() {
        super.onDetach();

        // Reset the child fragment manager so a re-attached fragment does not reuse a stale one
        try {
            // The private mChildFragmentManager field of android.app.Fragment is looked up by
            // name; if it is absent or cannot be written, the checked exception is rethrown
            // unchecked and onDetach fails.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns a new bundle only when the arguments hold IS_FROM_WITHOUT_LOGIN_CART set to true;
     * otherwise, or if copying throws, it returns null. For example, arguments
     * {IS_FROM_WITHOUT_LOGIN_CART=true, FROM_CART=true} yield FROM_CART true, PICK_LIST_JSON null
     * and the flag true.
     */
    public Bundle getBundle() {
        Bundle bundle = this.getArguments();
        boolean isFromWithoutLogIncart = false;
        Bundle sendToPassrdFrgmt = null;
        boolean isFromCart = false;
        if (bundle != null && bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART") && bundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART")) {
            try {
                isFromCart = bundle.getBoolean("FROM_CART");
                String pickListJson = bundle.getString("PICK_LIST_JSON");
                // Always true at this point, because the guard above required it.
                isFromWithoutLogIncart = bundle.getBoolean("IS_FROM_WITHOUT_LOGIN_CART");
                sendToPassrdFrgmt = new Bundle();
                sendToPassrdFrgmt.putBoolean("FROM_CART", isFromCart);
                sendToPassrdFrgmt.putString("PICK_LIST_JSON", pickListJson);
                sendToPassrdFrgmt.putBoolean("IS_FROM_WITHOUT_LOGIN_CART", isFromWithoutLogIncart);
                // Removing the source keys after copying makes the hand-off one-shot: the next
                // call finds no flag and returns null.
                clearCartBundle();
            } catch (Exception e) {
                e.printStackTrace();
                sendToPassrdFrgmt = null;
            }
        }

        return sendToPassrdFrgmt;
    }

    /**
     * Edits the arguments bundle in place; keys that are missing are skipped, and null arguments
     * leave nothing to do.
     */
    public void clearCartBundle() {
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            try {

                if (bundle.containsKey("FROM_CART")) {
                    bundle.remove("FROM_CART");
                }
                if (bundle.containsKey("PICK_LIST_JSON")) {
                    bundle.remove("PICK_LIST_JSON");
                }
                if (bundle.containsKey("IS_FROM_WITHOUT_LOGIN_CART")) {
                    bundle.remove("IS_FROM_WITHOUT_LOGIN_CART");
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }
}
