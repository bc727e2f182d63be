/*
 * Reads one shared branding configuration and applies its colors, icons and theme choices to
 * Android views, action bars, toolbars, menu items and text paints. A single instance, created
 * when the class loads, holds the Branding object, so whatever was last passed to setBrandingObj
 * drives every later styling call on any screen, and views styled earlier keep their old look.
 * Most styling methods walk the nested Branding getters and apply a color through Color.parseColor
 * only when each step of the chain is non-null; otherwise they leave the view untouched or, in
 * some methods, fall back to bundled drawables, colors or a theme the caller supplies. Two
 * builders turn hex strings and dp radii into rounded solid shapes, and two more build the tab
 * backgrounds used by the state-list tab styling. setAppTheme sets the theme that later inflation
 * reads, so it must run before the layout is inflated.
 */
package com.selvimex.androidutils.brandingmanager;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.Toolbar;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.domain.cxcloudconfig.Branding;
import com.selvimex.domain.cxcloudconfig.CXCloudConfigSource;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.widget.MZSelector;

/**
 * The private constructor keeps the instance created below the only one, so all fields are
 * effectively global for the process and shared by every screen that styles views.
 */
public class CXBranding {
    /**
     * Assigned once when the class is initialized, so getInstance never returns null and the
     * checks on it in setLoginBGColor always pass.
     */
    private static CXBranding ourInstance = new CXBranding();
    /**
     * Root of every color lookup. A null value means no branding is loaded; the methods then
     * either do nothing or apply their bundled defaults.
     */
    private Branding brandingObj;
    /**
     * Only stored and returned here; none of the styling methods read it.
     */
    private CXCloudConfigSource cxCloudConfigSource;
    /**
     * Public and also exposed through getScreenDataJson and setScreenDataJson; this class never
     * parses it and only holds it for other code.
     */
    public String screenDataJson;

    public CXCloudConfigSource getCxCloudConfigSource() {
        return cxCloudConfigSource;
    }

    public void setCxCloudConfigSource(CXCloudConfigSource cxCloudConfigSource) {
        this.cxCloudConfigSource = cxCloudConfigSource;
    }

    /**
     * Private, so getInstance is the only way to reach the shared state.
     */
    private CXBranding() {

    }

    /**
     * Returns the one shared instance. There is no reset, so brandingObj changes only through
     * setBrandingObj.
     */
    public static CXBranding getInstance() {
        return ourInstance;
    }

    public Branding getBrandingObj() {
        return brandingObj;
    }

    /**
     * A new object affects only styling calls made afterwards; views already styled are not
     * refreshed. Passing null turns off JSON branding for later calls, which then use their
     * defaults or do nothing.
     */
    public void setBrandingObj(Branding brandingObj) {
        this.brandingObj = brandingObj;
    }


    /**
     * applies the theme and the action bar background from the branding data
     *
     * @param context
     * @param defaultTheme
     */
    public void setAppTheme(Activity context, int defaultTheme) {


        //set overflow menu icons
        setOverFlowMenuIcon(context, defaultTheme);


        // By this point the theme has already been set by the setOverFlowMenuIcon call above,
        // which must come first so the activity's views pick it up. This branch then only
        // overrides the action bar background. An empty nav bar color string counts as absent and
        // goes to the else branch.
        if (getBrandingObj() != null && getBrandingObj().getNavBarColor() != null &&
                !getBrandingObj().getNavBarColor().isEmpty()) {

            // parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color such as "red"; anything
            // else throws IllegalArgumentException, which is not caught here. Example: "#1A73E8"
            // becomes the opaque int 0xFF1A73E8.
            int color = Color.parseColor(getBrandingObj().getNavBarColor());
            ColorDrawable colorDrawable = new ColorDrawable(color);

            // getActionBar returns null when the activity's theme provides no framework action
            // bar, and the color is then skipped.
            if (context.getActionBar() != null) {
                context.getActionBar().setBackgroundDrawable(colorDrawable);
            }

        } else {
            // Without a nav bar color, the action bar keeps its theme background. The exception is
            // when the organization-screen feature is included for this context; then the bundled
            // dark blue background and the tab indicator drawable are applied.
            if (context.getActionBar() != null) {
                boolean isOrganisationChangeFeatureIncluded = AccessControlManager.getInstance().isFeatureIncluded(context, "FEATURE_SHOW_ORGANIZATION_SCREEN");
                if (isOrganisationChangeFeatureIncluded) {
                    context.getActionBar().setBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.dark_blue_cx));
                    // The stacked background is the strip behind action bar tabs. It is set
                    // together with the main background so the tabs match it.
                    context.getActionBar().setStackedBackgroundDrawable(context.getResources()
                            .getDrawable(R.drawable.blue_actionbar_tab_indicator_cx));

                }
            }

        }
    }


    public void setLoginBGColor(Context context, View layoutView) {
        // getInstance() is this same object, so these checks read the same brandingObj that
        // getBrandingObj() would. Only null skips the call; an empty string is not screened, and
        // the context argument is not used.
        if (layoutView != null && getInstance() != null && getInstance().getBrandingObj() != null && getInstance().getBrandingObj().getLogin() != null
                && getInstance().getBrandingObj().getLogin().getBgColor() != null) {

            // setBackgroundColor replaces any existing background drawable of the layout with a
            // plain color.
            layoutView.setBackgroundColor(Color.parseColor(getInstance().getBrandingObj().getLogin().getBgColor()));


        }

    }


    /**
     * Applies the same nav bar color as setAppTheme, but to a view standing in for the action bar
     * rather than the framework ActionBar. There is no default when the color is absent.
     */
    public void setActionBarColor(Context activity, View viewActionBar) {

        // trim() makes a whitespace-only value count as absent, so "  " leaves the view's
        // background untouched.
        if (getBrandingObj() != null && getBrandingObj().getNavBarColor() != null &&
                !getBrandingObj().getNavBarColor().trim().isEmpty() && viewActionBar != null) {
            viewActionBar.setBackgroundColor(Color.parseColor(getBrandingObj().getNavBarColor()));
        }

    }

    /**
     * used to set edit text search colors from json
     */
    public void setSearchEditTxtColor(Context context, EditText searchEditText) {
        // Guards the whole global-search branch. Each of the three colors below is then checked
        // and applied on its own, so a config that holds only a hint color changes the hint and
        // leaves the background and text as they were.
        if (searchEditText != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null) {

            // The SearchKeyWordBGColor node keeps its color under getFontColor, and that value
            // becomes the fill of the field's background.
            if (getBrandingObj()
                    .getActionBarChanges()
                    .getActionBarGlobalSearch().getSearchKeyWordBGColor() != null
                    && getBrandingObj().getActionBarChanges()
                    .getActionBarGlobalSearch().getSearchKeyWordBGColor().getFontColor() != null) {
                // The 1 dp corner radius becomes 3 px on a screen with density 3.0; setBackground
                // replaces the field's default background.
                searchEditText.setBackground(getGradientDrawable(context, getBrandingObj()
                        .getActionBarChanges().getActionBarGlobalSearch().getSearchKeyWordBGColor().getFontColor(), 1f));

            }

            if (getBrandingObj()
                    .getActionBarChanges()
                    .getActionBarGlobalSearch().getSearchKeyWordHintColor() != null
                    && getBrandingObj().getActionBarChanges()
                    .getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor()!=null) {
                // The hint color only affects the placeholder text shown while the field is empty.
                searchEditText.setHintTextColor(
                        Color.parseColor(
                                getBrandingObj()
                                        .getActionBarChanges()
                                        .getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor())
                );

            }

            // Typed text color, read from its own key and independent of the hint color above.
            if (getBrandingObj()
                    .getActionBarChanges()
                    .getActionBarGlobalSearch().getSearchKeyWordColor() != null &&
                    getBrandingObj().getActionBarChanges()
                            .getActionBarGlobalSearch().getSearchKeyWordColor().getFontColor()!=null) {
                searchEditText.setTextColor(
                        Color.parseColor(
                                getBrandingObj()
                                        .getActionBarChanges()
                                        .getActionBarGlobalSearch().getSearchKeyWordColor().getFontColor())

                );

            }
        }
    }

    /**
     * used to set textview search hint colors from json
     */
    public void setSearchTxtHintColor(Context context, TextView txtView) {
        // Uses the same hint color key as setSearchEditTxtColor, so a TextView placeholder and the
        // search field hint stay in the same color.
        if (txtView != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getSearchKeyWordHintColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor() != null) {

            txtView.setTextColor(
                    Color.parseColor(
                            getBrandingObj().getActionBarChanges()
                                    .getActionBarGlobalSearch().getSearchKeyWordHintColor().getFontColor())

            );
        }
    }

    /**
     * used to set button search selected favorite icon colors from json
     */
    public void setFavouriteIconSelectedColor(Context context, TextView txtFavIcon) {
        // All five links of the chain must be non-null before anything changes. Only the text
        // color is set; the background is left alone.
        if (txtFavIcon != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconSelectedColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor() != null) {
            txtFavIcon.setTextColor(


                    Color.parseColor(getBrandingObj().getActionBarChanges()
                            .getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor())
            );


        }
    }


    /**
     * Same lookup as the TextView overload. A Button is also a TextView, so the compiler picks
     * this overload when the argument's static type is Button.
     */
    public void setFavouriteIconSelectedColor(Context context, Button btnFavIcon) {
        if (btnFavIcon != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconSelectedColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor() != null) {
            btnFavIcon.setTextColor(


                    Color.parseColor(getBrandingObj().getActionBarChanges()
                            .getActionBarGlobalSearch().getFavIconSelectedColor().getFontColor())
            );


        }
    }

    /**
     * used to set button search unselected favorite icon colors from json
     */
    public void setFavouriteIconUnSelectedColor(Context context, TextView txtFavIcon) {
        // Neither the selected nor the unselected variant stores any state; each call simply
        // overwrites the text color, so whichever was called last decides the look.
        if (txtFavIcon != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconUnSelectedColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor() != null) {
            txtFavIcon.setTextColor(


                    Color.parseColor(getBrandingObj().getActionBarChanges()
                            .getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor())
            );


        }
    }


    /**
     * Button overload of the unselected color, with the same five-step null chain as the TextView
     * version.
     */
    public void setFavouriteIconUnSelectedColor(Context context, Button btnFavIcon) {
        if (btnFavIcon != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconUnSelectedColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor() != null) {
            btnFavIcon.setTextColor(


                    Color.parseColor(getBrandingObj().getActionBarChanges()
                            .getActionBarGlobalSearch().getFavIconUnSelectedColor().getFontColor())
            );


        }
    }
    /**
     * used to set dynamic keywords background color in search popup from json
     */
    public void setDynamicKeyWordsBGColor(Context context, ViewGroup dynamicLayout) {
        // Keyword chips read getSearchKeyWordBGColor under getDynamicSearchKeyWords. This is a
        // different node from the search field's own getSearchKeyWordBGColor used in
        // setSearchEditTxtColor, so the two can differ.
        if (dynamicLayout != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordBGColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordBGColor().getFontColor() != null) {
            dynamicLayout.setBackground(getGradientDrawable
                    (context, getBrandingObj().getActionBarChanges()
                            .getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordBGColor()
                            .getFontColor(), 1f));


        }
    }


    /**
     * used to set dynamic layout background color in search popup from json
     */
    public void setDynamicLayoutBGColor(Context context, ViewGroup dynamicLayout) {
        // Same 1 dp rounded fill, but taken from the layout background key, so the container and
        // the keywords inside it can have different colors.
        if (dynamicLayout != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords().getDynamicSearchKeyWordsLayoutBGColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords().getDynamicSearchKeyWordsLayoutBGColor().getFontColor() != null) {
            dynamicLayout.setBackground(getGradientDrawable
                    (context, getBrandingObj().getActionBarChanges()
                            .getActionBarGlobalSearch().getDynamicSearchKeyWords().getDynamicSearchKeyWordsLayoutBGColor()
                            .getFontColor(), 1f));


        }
    }


    /**
     * used to set dynamic keywords text color in search popup from json
     */
    public void setDynamicKeyWordsTextColor(Context context, TextView dynamicTextView) {
        // The keyword text color comes from the dynamic keywords node, not from the search field's
        // keyword color.
        if (dynamicTextView != null && context != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordColor() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordColor().getFontColor() != null) {

            dynamicTextView.setTextColor(
                    Color.parseColor(getBrandingObj().
                            getActionBarChanges()
                            .getActionBarGlobalSearch().getDynamicSearchKeyWords().getSearchKeyWordColor().getFontColor())
            );


        }
    }


    /**
     * used to set action bar title color from json
     */

    public void setActionBarTitleColor(Context context, TextView titleTxt) {
        // Only the text color is set; font, size and background stay as laid out.
        if (context != null && titleTxt != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarTitle() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarTitle().getFontColor() != null) {

            titleTxt.setTextColor(Color.parseColor(getBrandingObj()
                    .getActionBarChanges().getActionBarTitle().getFontColor()));

        }

    }


    /**
     * used to set action bar title color from json
     */

    public void setActionBarTitleColor(Context context, Button button) {
        // Same ActionBarTitle color as the TextView overload, applied to a Button that serves as
        // the title.
        if (context != null && button != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarTitle() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarTitle().getFontColor() != null) {

            button.setTextColor(Color.parseColor(getBrandingObj()
                    .getActionBarChanges().getActionBarTitle().getFontColor()));

        }

    }


    /**
     * The color reaches only the view's text, not any compound drawables, so only a back arrow
     * rendered as text characters changes color.
     */
    public void setActionBarBackArrowColor(Context context, TextView titleTxt) {
        if (context != null && titleTxt != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarBackArrow() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarBackArrow().getFontColor() != null) {

            titleTxt.setTextColor(Color.parseColor(getBrandingObj()
                    .getActionBarChanges().getActionBarBackArrow().getFontColor()));

        }

    }

    /**
     * Button overload of the back arrow color, with the same null chain and text-only effect.
     */
    public void setActionBarBackArrowColor(Context context, Button button) {
        if (context != null && button != null && getBrandingObj() != null &&
                getBrandingObj().getActionBarChanges() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarBackArrow() != null &&
                getBrandingObj().getActionBarChanges()
                        .getActionBarBackArrow().getFontColor() != null) {

            button.setTextColor(Color.parseColor(getBrandingObj()
                    .getActionBarChanges().getActionBarBackArrow().getFontColor()));

        }

    }


    /**
     * set button background color and text color from json
     *
     * @param context
     * @param button
     */
    public void setButtonColor(Context context, Button button) {

        // The outer check gates both steps. Inside it, the background and the text color are
        // applied independently, so a config with only a text color keeps the button's default
        // background.
        if (getBrandingObj() != null && getBrandingObj().getButtonBranding() != null
                && button != null && context != null) {
            if (getBrandingObj().getButtonBranding().getButtonBgColor() != null) {


                // Uses a 5 dp radius on all four corners, which is 10 px at density 2.0. The new
                // drawable is a plain shape with no pressed or disabled states.
                button.setBackground(getGradientDrawable(context, getBrandingObj().getButtonBranding().getButtonBgColor(), 5));

            }

            // The text color needs both the button text node and its color string to be present.
            if (getBrandingObj() != null
                    && getBrandingObj().getButtonBranding().getButtonText() != null
                    && getBrandingObj().getButtonBranding().getButtonText().getTextColor() != null) {
                button.setTextColor(Color.parseColor(getBrandingObj().getButtonBranding().getButtonText().getTextColor()));
            }

        }

    }


    /**
     * set button background color and text color from json
     *
     * @param context
     * @param button
     */
    public void setLoginButtonColor(Context context, Button button) {
        // Reads login.buttonBranding rather than the top-level buttonBranding, so login buttons
        // can be styled apart from the rest of the app.
        if (getBrandingObj() != null && getBrandingObj().getLogin() != null && getBrandingObj().getLogin().getButtonBranding() != null
                && button != null && context != null) {
            if (getBrandingObj().getLogin().getButtonBranding().getButtonBgColor() != null) {


                // Same 5 dp radius as setButtonColor, so both kinds of button share one shape.
                button.setBackground(getGradientDrawable(context, getBrandingObj().getLogin().getButtonBranding().getButtonBgColor(), 5));


            }

            // Text color is applied even when no background color is configured, and the reverse
            // also holds.
            if (getBrandingObj() != null
                    && getBrandingObj().getLogin().getButtonBranding().getButtonText() != null
                    && getBrandingObj().getLogin().getButtonBranding().getButtonText().getTextColor() != null) {
                button.setTextColor(Color.parseColor(getBrandingObj().getLogin().getButtonBranding().getButtonText().getTextColor()));
            }


        }

    }

    /**
     * set button background color and text color from json
     *
     * @param context
     * @param txtTitle
     */
    public void setButtonColor(Context context, ViewGroup layout, TextView txtTitle, TextView txtIcon) {

        // context is not checked here. It must be valid whenever a background color or left icon
        // color is configured, because getGradientDrawable reads its display metrics. Each of the
        // three target views may be null and is then skipped.
        if (getBrandingObj() != null && getBrandingObj().getButtonBranding() != null) {
            if (getBrandingObj().getButtonBranding().getButtonBgColor() != null) {


                // Radii {0, 4, 4, 0} are left-top, right-top, right-bottom and left-bottom. The
                // title therefore gets square left corners and 4 dp rounded right corners.
                if (txtTitle != null)
                    txtTitle.setBackground(getGradientDrawable(context, getBrandingObj().getButtonBranding().getButtonBgColor(),
                            new float[]{0f, 4f, 4f, 0f}));
                // The container gets a 3 dp radius on all corners, with the same fill color as the
                // title.
                if (layout != null)
                    layout.setBackground(getGradientDrawable(context, getBrandingObj().getButtonBranding().getButtonBgColor(), 3));

            }

            // Skipped entirely when buttonText or its color is absent; the icon background below
            // is still applied.
            if (getBrandingObj() != null && getBrandingObj().getButtonBranding().getButtonText() != null
                    && getBrandingObj().getButtonBranding().getButtonText().getTextColor() != null) {

                // One text color feeds both the title and the icon text.
                if (txtTitle != null)
                    txtTitle.setTextColor(Color.parseColor(getBrandingObj().getButtonBranding().getButtonText().getTextColor()));
                if (txtIcon != null)
                    txtIcon.setTextColor(Color.parseColor(getBrandingObj().getButtonBranding().getButtonText().getTextColor()));
            }


            // The icon gets its own fill color and the mirrored radii {4, 0, 0, 4}: rounded on the
            // left and square on the right, the opposite of the title.
            if (getBrandingObj() != null && getBrandingObj().getButtonBranding().getButtonLeftIconColor() != null) {
                if (txtIcon != null)
                    txtIcon.setBackground(getGradientDrawable(context, getBrandingObj().getButtonBranding().getButtonLeftIconColor(),
                            new float[]{4f, 0f, 0f, 4f}));
            }

        }

    }


    /**
     * solid color drawable with the same corner radius (in dp) on all corners
     */
    public GradientDrawable getGradientDrawable(Context context, String color, float cornerRadius) {

        // Builds a single-color shape with no stroke. Example: radius 5 at density 2.75 gives a
        // 13.75 px corner.
        GradientDrawable gradientDrawable = new GradientDrawable();
        // applyDimension with COMPLEX_UNIT_DIP multiplies by DisplayMetrics.density, so the same
        // dp value appears the same physical size on every screen.
        float corner_value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, cornerRadius, context.getResources().getDisplayMetrics());
        gradientDrawable.setCornerRadius(corner_value);
        // A malformed color string throws here, before the caller has set the drawable on any
        // view.
        gradientDrawable.setColor(Color.parseColor(color));

        return gradientDrawable;
    }

    /**
     * solid color drawable with corner radii (in dp) given as left top, right top, right bottom, left bottom
     */
    public GradientDrawable getGradientDrawable(Context context, String color, float[] cornerRadius) {

        // The array must hold at least four values or an ArrayIndexOutOfBoundsException follows;
        // any extra entries are ignored.
        GradientDrawable gradientDrawable = new GradientDrawable();
        float corner_left_top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                cornerRadius[0], context.getResources().getDisplayMetrics());
        float corner_right_top = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                cornerRadius[1], context.getResources().getDisplayMetrics());
        float corner_right_bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                cornerRadius[2], context.getResources().getDisplayMetrics());
        float corner_left_bottom = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                cornerRadius[3], context.getResources().getDisplayMetrics());
        // setCornerRadii expects eight values, an x and y radius for each corner in the order
        // top-left, top-right, bottom-right, bottom-left. Each dp value is written twice so the
        // corners stay circular. Example: {0,4,4,0} at density 2.0 becomes {0,0,8,8,8,8,0,0}.
        gradientDrawable.setCornerRadii(new float[]{corner_left_top, corner_left_top, corner_right_top,
                corner_right_top, corner_right_bottom, corner_right_bottom, corner_left_bottom, corner_left_bottom});
        gradientDrawable.setColor(Color.parseColor(color));
        return gradientDrawable;
    }


    /**
     * this function is used for setting the color for info icon text like i
     */
    public void setInfoIconTextColor(Context context, TextView textInfo) {
        // Only the text color is set, and the context is not used. A missing info-icon node leaves
        // the view as it is.
        if (getBrandingObj() != null && getBrandingObj().getInfoIconTextBranding() != null
                && textInfo != null && getBrandingObj().getInfoIconTextBranding().getTextColor() != null) {
            textInfo.setTextColor(Color.parseColor(getBrandingObj().getInfoIconTextBranding().getTextColor()));
        }
    }


    /**
     * set tab bg color and text color from json
     *
     * @param context
     */
    public void setTabColors(Context context, ActionBar view, TextView txtTitle, TextView txtIcon) {

        // This method has no fallback. When the tab node is absent, the action bar keeps whatever
        // stacked background it already had.
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getActionBarTabs() != null) {
            if (getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor() != null) {

                // StateListDrawable picks the first added entry whose states all match the view's,
                // so the pressed, focused and selected entries must come before the catch-all
                // empty-state entry.
                StateListDrawable res = new StateListDrawable();
                // All three states use the same pair of colors, so pressed, focused and selected
                // tabs look alike.
                res.addState(new int[]{android.R.attr.state_pressed}, getLayerListDrawable(context,
                        getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                        getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                res.addState(new int[]{android.R.attr.state_focused}, getLayerListDrawable(context,
                        getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                        getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                res.addState(new int[]{android.R.attr.state_selected}, getLayerListDrawable(context,
                        getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                        getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                // The empty state array matches every state, so this plain fill shows when none of
                // the three states above applies. Once getTabsBGColor is present, all three of its
                // color strings must be valid, because none is checked before parseColor.
                res.addState(new int[]{}, new ColorDrawable(Color.parseColor(getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabNPressedNFocusedNSelectedColor())));
                // view is used without a null check, so callers must pass an action bar whenever
                // tab background colors are configured.
                view.setStackedBackgroundDrawable(res);
            }


            // Title and icon colors are separate keys and are applied independently of the
            // background step above.
            if (getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsTitleColor() != null && getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsTitleColor().getFontColor() != null) {
                if (txtTitle != null)
                    txtTitle.setTextColor(Color.parseColor(getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsTitleColor().getFontColor()));
            }

            // The icon color is applied even when the title color is absent, and the reverse also
            // holds.
            if (getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsIconColor() != null && getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsIconColor().getFontColor() != null) {
                if (txtIcon != null)
                    txtIcon.setTextColor(Color.parseColor(getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsIconColor().getFontColor()));
            }

        }
    }

    /**
     * set bottom bar color from json
     *
     * @param context
     */
    public void setBottomBarColor(Context context, Button button) {


        // The else branch runs both when branding is absent and when button is null. In the second
        // case its own null check makes it do nothing.
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getBottomBarColors() != null && button != null) {
            if (getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor() != null) {
                // Unlike the fallback selector drawable, this flat color does not change with the
                // pressed or selected state.
                button.setBackgroundColor(Color.parseColor(getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()));
            }

            // The font color is independent of the background, so either can be configured alone.
            if (getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor() != null) {
                button.setTextColor(Color.parseColor(getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor()));
            }

        } else {
            // Falls back to the bundled bottom bar selector and item color only when the whole
            // bottom bar node is absent. A node that lacks a single color keeps that property
            // unchanged instead.
            if (button != null) {
                button.setBackground(context.getResources().getDrawable(R.drawable.bottom_bar_selector));
                button.setTextColor(context.getResources().getColor(R.color.bottom_bar_items_color));

            }
        }
    }

    /**
     * set bottom bar color from json
     *
     * @param context
     */
    public void setBottomBarColor(Context context, TextView txtIcon) {


        // Same rules as the Button overload, applied to a TextView used as a bottom bar icon.
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getBottomBarColors() != null && txtIcon != null) {
            if (getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor() != null) {
                txtIcon.setBackgroundColor(Color.parseColor(getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()));
            }

            if (getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor() != null) {
                txtIcon.setTextColor(Color.parseColor(getBrandingObj().getActionBarChanges().getBottomBarColors().getFontColor()));
            }

        } else {
            if (txtIcon != null) {
                txtIcon.setBackground(context.getResources().getDrawable(R.drawable.bottom_bar_selector));
                txtIcon.setTextColor(context.getResources().getColor(R.color.bottom_bar_items_color));

            }
        }
    }

    /**
     * set bottom bar color from json
     *
     * @param context
     */
    public void setBottomBarColor(Context context, View view) {


        // Only the background is handled here, because a plain View has no text color.
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getBottomBarColors() != null && view != null) {
            if (getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor() != null) {
                view.setBackgroundColor(Color.parseColor(getBrandingObj().getActionBarChanges().getBottomBarColors().getBottomBarBGColor()));
            }


        } else {
            // Uses the default selector drawable when there is no bottom bar config; a null view
            // is skipped.
            if (view != null) {
                view.setBackground(context.getResources().getDrawable(R.drawable.bottom_bar_selector));


            }
        }
    }

    /**
     * Builds a single-color rectangle with a stroke on all four sides. strokeWidth and cornerWidth
     * are pixel values, not dp. Example: setTabIndicatorColor passes 10 and 0, giving a 10 px
     * border with square corners.
     */
    public GradientDrawable getLayerListDrawable(String fillColor, String strokeColor, int strokeWidth, float cornerWidth) {
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor(fillColor)); // Changes this drawbale to use a single color instead of a gradient
        gd.setStroke(strokeWidth, Color.parseColor(strokeColor));
        gd.setCornerRadius(cornerWidth);
        return gd;
    }


    /**
     * Loads the tab background layer list and recolors two of its layers: item_bottom_line_stroke
     * gets bottomStrokeColor and item_tab_background gets solidColor. The resource must be a layer
     * list whose layers with these ids are shape drawables, or the casts throw ClassCastException.
     * A missing id makes the lookup return null and the setColor call throw.
     */
    public LayerDrawable getLayerListDrawable(Context context, String solidColor, String bottomStrokeColor) {
        // The layer geometry, including which part of the tab the bottom line covers, is defined
        // in the resource file; this method only sets colors.
        LayerDrawable layerDrawable = (LayerDrawable) context.getResources().getDrawable(R.drawable.tabs_bg_color_with_bottom_line);

        GradientDrawable strokeDrawable = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.item_bottom_line_stroke);
        // setColor sets the fill of this layer, so the bottom line's thickness comes from that
        // layer's shape in the resource.
        strokeDrawable.setColor(Color.parseColor(bottomStrokeColor));

        // The tab body layer. The two lookups are independent, so each id must exist in the
        // resource.
        GradientDrawable backgroundColor = (GradientDrawable) layerDrawable.findDrawableByLayerId(R.id.item_tab_background);
        backgroundColor.setColor(Color.parseColor(solidColor));

        return layerDrawable;
    }

    /**
     * set tab bg color from json on the custom view of the tab
     *
     * @param context
     * @param tab
     */
    public void setTabIndicatorColor(Context context, ActionBar.Tab tab) {
        // The if below has no braces, so the whole if/else that follows belongs to it. With a null
        // context or tab, nothing at all is set.
        if (context != null && tab != null)
            if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getActionBarTabs() != null) {
                if (getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor() != null) {

                    StateListDrawable res = new StateListDrawable();
                    res.addState(new int[]{android.R.attr.state_pressed}, getLayerListDrawable(context,
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                    res.addState(new int[]{android.R.attr.state_focused}, getLayerListDrawable(context,
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                    res.addState(new int[]{android.R.attr.state_selected}, getLayerListDrawable(context,
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor()));
                    // Same catch-all entry as in setTabColors; its color string must be a valid
                    // color.
                    res.addState(new int[]{}, new ColorDrawable(Color.parseColor(getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabNPressedNFocusedNSelectedColor())));
                    // getCustomView returns null for a tab without a custom view, so one must be
                    // set on the tab before this call.
                    tab.getCustomView().setBackground(res);
                } else {//as indicator is set to tab by default we need to set default blue color in that indicator view
                    // The same default drawable is used in two cases: when the tab node exists but
                    // has no background colors, and when the tab node is absent.
                    tab.getCustomView().setBackground(context.getResources().getDrawable(R.drawable
                            .blue_actionbar_tab_indicator_cx));
                }
            } else {
                // With no tab config at all, the custom view still gets the default indicator
                // drawable.
                tab.getCustomView().setBackground(context.getResources().getDrawable(R.drawable
                        .blue_actionbar_tab_indicator_cx));
            }
    }

    /**
     * set tab bg color from json as the stacked background of the action bar
     *
     * @param context
     * @param tab
     * @param actionBar
     */
    public void setTabIndicatorColor(Context context, ActionBar.Tab tab, ActionBar actionBar) {
        // Same structure as the custom-view overload, but the drawable goes to the action bar's
        // stacked background. Its state entries use bordered shapes from the four-argument
        // getLayerListDrawable instead of the layer-list resource.
        if (context != null && tab != null)
            if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getActionBarTabs() != null) {
                if (getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor() != null) {

                    StateListDrawable res = new StateListDrawable();
                    // Arguments 10 and 0 give a 10 px stroke with square corners. The stroke uses
                    // the selected-bottom color and is drawn around the whole tab, not only along
                    // its bottom.
                    res.addState(new int[]{android.R.attr.state_pressed}, getLayerListDrawable(
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor(), 10, 0));
                    res.addState(new int[]{android.R.attr.state_focused}, getLayerListDrawable(
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor(), 10, 0));
                    res.addState(new int[]{android.R.attr.state_selected}, getLayerListDrawable(
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabPressedFocusedSelectedColor(),
                            getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabSelectedBottomColor(), 10, 0));
                    res.addState(new int[]{}, new ColorDrawable(Color.parseColor(getBrandingObj().getActionBarChanges().getActionBarTabs().getTabsBGColor().getTabNPressedNFocusedNSelectedColor())));
                    // actionBar is not null-checked, unlike context and tab, so it must be
                    // non-null here and in both fallback branches.
                    actionBar.setStackedBackgroundDrawable(res);
                } else {//as indicator is set to tab by default we need to set default blue color in that indicator view
                    actionBar.setStackedBackgroundDrawable(context.getResources().getDrawable(R.drawable
                            .blue_actionbar_tab_indicator_cx));
                }
            } else {
                actionBar.setStackedBackgroundDrawable(context.getResources().getDrawable(R.drawable
                        .blue_actionbar_tab_indicator_cx));
            }
    }

    /**
     * Maps a configured icon name to one of three bundled overflow drawables. Matching uses the
     * lower-cased name, so "Menu_Options_Icon_Blue" selects the blue case. Nothing is set when the
     * name is absent or the toolbar is null.
     */
    public void setOverFlowMenuIcon(Context context, Toolbar toolbar) {
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon() != null
                && getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName() != null
                && toolbar != null) {


            // toLowerCase runs before matching, so the case labels must stay in lower case to ever
            // match.
            switch (getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName().toLowerCase()) {

                case "menu_options_icon_blue":
                    toolbar.setOverflowIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_blue));

                    break;
                case "menu_options_icon_red":
                    toolbar.setOverflowIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_red));
                    break;

                // Any unrecognized name, including an empty string, falls back to the plain
                // overflow icon.
                default:
                    toolbar.setOverflowIcon(context.getResources().getDrawable(R.drawable.menu_options_icon));
                    break;

            }

        }


    }

    /**
     * Same name-to-drawable mapping as the Toolbar overload, set as the menu item's icon.
     */
    public void setOverFlowMenuIcon(Context context, MenuItem menuItem) {
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon() != null
                && getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName() != null
                && menuItem != null) {


            // Lower-cased like the Toolbar overload, so both map the same configured name to the
            // same drawable.
            switch (getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName().toLowerCase()) {

                case "menu_options_icon_blue":
                    menuItem.setIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_blue));

                    break;
                case "menu_options_icon_red":
                    menuItem.setIcon(context.getResources().getDrawable(R.drawable.menu_options_icon_red));
                    break;

                default:
                    menuItem.setIcon(context.getResources().getDrawable(R.drawable.menu_options_icon));
                    break;

            }

        }


    }

    /**
     * Chooses the whole activity theme rather than a single drawable. The blue and red names
     * select the matching BlueActionBarTheme styles; any other name uses defaultTheme.
     */
    public void setOverFlowMenuIcon(Context context, int defaultTheme) {
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon() != null
                && getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName() != null
                && context != null) {


            // Same lower-casing as the drawable overloads, but the names here map to themes
            // instead of drawables.
            switch (getBrandingObj().getActionBarChanges().getActionBarOverFlowMenuIcon().getIconDrawableName().toLowerCase()) {

                case "menu_options_icon_blue":
                    // Context.setTheme only affects attributes resolved after the call, so this
                    // must run before the activity inflates its layout.
                    context.setTheme(R.style.BlueActionBarThemeBlue);
                    break;
                case "menu_options_icon_red":
                    context.setTheme(R.style.BlueActionBarThemeRed);
                    break;

                default:
                    context.setTheme(defaultTheme);
                    break;

            }

        } else {//if context is not null and json data is null
            // With no icon name configured, the caller's default theme is still applied.
            // setAppTheme therefore sets some theme for every non-null context.
            if (context != null)
                context.setTheme(defaultTheme);

        }


    }


    /**
     * Always returns a drawable. It starts from the default circle back arrow and swaps it for the
     * dark blue variant only when that name is configured; "backarrow_circle" and any other name
     * give the default.
     */
    public Drawable getActionBarLeftIcon(Context context) {
        // The default is loaded from context before any check, so context must not be null when
        // calling this.
        Drawable drawable = context.getResources().getDrawable(R.drawable.backarrow_circle);
        if (getBrandingObj() != null && getBrandingObj().getActionBarChanges() != null && getBrandingObj().getActionBarChanges().getActionBarBackArrowIcon() != null
                && getBrandingObj().getActionBarChanges().getActionBarBackArrowIcon().getIconDrawableName() != null
                && context != null) {


            switch (getBrandingObj().getActionBarChanges().getActionBarBackArrowIcon().getIconDrawableName().toLowerCase()) {

                // Only this name changes the result; the next two cases load the same drawable as
                // the initial value.
                case "backarrow_circle_dark_blue":

                    drawable = context.getResources().getDrawable(R.drawable.backarrow_circle_dark_blue);
                    break;
                case "backarrow_circle":
                    drawable = context.getResources().getDrawable(R.drawable.backarrow_circle);
                    break;

                default:
                    drawable = context.getResources().getDrawable(R.drawable.backarrow_circle);
                    break;

            }

        } else {//if context is not null and json data is null
            if (context != null)
                drawable = context.getResources().getDrawable(R.drawable.backarrow_circle);

        }


        return drawable;
    }


    /**
     * Plain accessor for the public field, with no parsing or validation.
     */
    public String getScreenDataJson() {
        return screenDataJson;
    }

    public void setScreenDataJson(String screenDataJson) {
        this.screenDataJson = screenDataJson;
    }

    /**
     * This function used to set bg color of LeftNavHeader
     *
     * @param context
     * @param viewGroup
     */
    public void setLeftNavHeaderBGColor(Context context, ViewGroup viewGroup) {
        // context is only null-checked, never used. The header background is a flat color taken
        // from leftNavHeaderItemText.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null && getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getLeftNavHeaderItemBGColor() != null &&
                context != null && viewGroup != null
        ) {
            viewGroup.setBackgroundColor(
                    Color.parseColor(
                            getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getLeftNavHeaderItemBGColor()));
        }


    }


    /**
     * This function used to set text  color of  Leftnav Header
     *
     * @param context
     * @param textView
     */
    public void setLeftNavHeaderTextColor(Context context, TextView textView) {
        // Header text color, read from the same header node as the background in
        // setLeftNavHeaderBGColor.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getTextColor() != null &&
                context != null && textView != null
        ) {
            textView.setTextColor(Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavHeaderItemText().getTextColor()));
        }


    }


    /*Start Left Nav item selected text color*/

    /**
     * This function used to set text  selected color of items
     * in Left Nav Bar when user clicks.
     *
     * @param context
     * @param textView
     */
    public void setLeftNavItemSelectedTextColor(Context context, TextView textView) {

        // Sets a fixed color rather than a state selector. The color stays until something else
        // sets it; setLeftNavItemTextColorSelctor is the variant driven by the view's state.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavItemText() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedTextColor() != null &&
                context != null && textView != null
        ) {

            textView.setTextColor(Color.parseColor(getBrandingObj().getLeftNavBranding()
                    .getLeftNavItemText().getLeftNavItemSelectedTextColor()));
        }

    }

    /**
     * This function used to set  icons  selected  color of items
     * in Left Nav Bar when user clicks.
     *
     * @param context
     * @param textView
     */

    public void leftNavIconSelectedColor(Context context, TextView textView) {
        // The same kind of fixed color for the icon, taken from leftNavIcon rather than
        // leftNavItemText.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavIcon() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavIcon().getLeftNavIconSelectedColor() != null &&
                context != null && textView != null
        ) {

            textView.setTextColor(Color.parseColor(getBrandingObj().getLeftNavBranding()
                    .getLeftNavIcon().getLeftNavIconSelectedColor()));
        }


    }

    /**
     * This function used to set Left Nav item background  selected color of items
     * when user clicks a item in left  nav bar.
     *
     * @param context
     * @param viewGroup
     */
    public void leftNavItemSelectedBGColor(Context context, ViewGroup viewGroup) {
        // A flat selected background that stays until another color or background replaces it.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavItemText() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedBGColor() != null &&
                context != null && viewGroup != null) {


            viewGroup.setBackgroundColor(Color.parseColor(getBrandingObj().getLeftNavBranding()
                    .getLeftNavItemText().getLeftNavItemSelectedBGColor()));
        }


    }


    /*End Left Nav item selected text color*/


    /*start item background color drawable selctor*/

    /**
     * This function used to set Left Nav item background selected and unselcted selector color of items
     * when user clicks a item in left  nav bar.
     *
     * @param context
     * @param viewGroup
     */
    public void leftNavItemBGColorSelector(Context context, ViewGroup viewGroup) {

        // Both the normal and the selected background colors must be present. If either is absent
        // the view is left untouched rather than half-styled.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavItemText() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedBGColor() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemBGColor() != null &&
                context != null && viewGroup != null) {
            // The normal color is passed first and the selected color second. Both are parsed
            // before the call, so a bad string throws before anything is set.
            StateListDrawable bgSelector = MZSelector.getInstance().getBackgroundSelector(
                    Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemBGColor()),
                    Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedBGColor())
            );

            // setBackground replaces any existing background, including a flat color set by
            // leftNavItemSelectedBGColor.
            viewGroup.setBackground(bgSelector);
        }


    }


    /**
     * This function used for left nav text selector with
     * default text color and seleted text color.
     *
     * @param context
     * @param textView
     */
    public void setLeftNavItemTextColorSelctor(Context context, TextView textView) {
        // Requires both the normal and the selected text colors, mirroring
        // leftNavItemBGColorSelector.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavItemText() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedTextColor() != null &&
                context != null && textView != null
        ) {
            ColorStateList selector = MZSelector.getInstance().textSelector(
                    Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()),
                    Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavItemText().getLeftNavItemSelectedTextColor())
            );

            // A ColorStateList lets the TextView resolve its color from its own state, so the text
            // follows the list without further calls.
            textView.setTextColor(selector);
        }
    }




    /*End item background color drawable selctor*/


    /**
     * This function used to set default text color of items
     * present in left nav bar.
     *
     * @param context
     * @param textView
     */
    public void setLeftNavItemTextColor(Context context, TextView textView) {
        // Sets the normal text color only, as a fixed value; any earlier selector on the view is
        // replaced.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavItemText() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor() != null &&
                context != null && textView != null
        ) {
            textView.setTextColor(Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()));
        }
    }


    /**
     * This function used to set default text color of items
     * present in left nav bar which are dynamic clickable spans.
     *
     * @param context
     * @param ds
     */

    public void setLeftNavItemTextColor(Context context, TextPaint ds) {
        // Writes into a TextPaint, so the color applies to text drawn with that paint afterwards,
        // not to any view directly.
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavItemText() != null &&
                getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor() != null &&
                context != null && ds != null
        ) {
            ds.setColor(Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavItemText().getTextColor()));
        }
    }


    /**
     * Background of the whole left nav container, separate from the header and item backgrounds
     * above; it is a flat color with no selector.
     */
    public void setLeftNavBGColor(Context context, ViewGroup viewGroup) {
        if (getBrandingObj() != null && getBrandingObj().getLeftNavBranding() != null
                && getBrandingObj().getLeftNavBranding().getLeftNavBGColor() != null &&
                context != null && viewGroup != null
        ) {
            viewGroup.setBackgroundColor(
                    Color.parseColor(getBrandingObj().getLeftNavBranding().getLeftNavBGColor()));
        }

    }
}
