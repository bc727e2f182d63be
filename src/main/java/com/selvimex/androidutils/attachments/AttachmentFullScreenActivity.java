/*
 * Shows a list of attachments full screen in a swipeable pager and keeps the action-bar title set
 * to the current attachment's name. onCreate applies the branded theme before setContentView,
 * builds a custom action bar with a back arrow, and reads the extras. ENTITY_ATTACHMENT is a JSON
 * array parsed by Gson, SELECTED_IMAGE is the URL of the page to show first, and DIRECT_OPEN_URL
 * names an attachment to open in a viewer at once when it is the selected one. The adapter is
 * installed only when at least one attachment was parsed.
 */
package com.selvimex.androidutils.attachments;

import android.app.ActionBar;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.MZViewPager;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.Arrays;

public class AttachmentFullScreenActivity extends Activity {
    /**
     * Static reference to the latest instance, assigned in onCreate and used as the context for
     * the adapter and for ViewProjector.
     */
    public static AttachmentFullScreenActivity activity;
    MZViewPager mViewPager;
    AttachmentFullScreenAdapter adapter;
    Bundle bundle = null;
    /**
     * The empty default means no attachment is opened automatically.
     */
    String directOpenUrl = "";
    EntityAttachment[] entityAttachments = null;
    public Typeface typeFace;
    TextView text_actionbar_title;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //for setting theme back ground(styles.xml)
        setAppTheme();
        // Runs after setAppTheme, so the layout is inflated with the branded theme.
        setContentView(R.layout.activity_attachment_fullscreen);
        // Assigned before the typeface load and setAdapter, both of which use it.
        activity = this;
        typeFace = Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
        createActionBar();
        mViewPager = (MZViewPager) findViewById(R.id.imgViewPager);
        // ViewPager treats limits below 1 as its default of 1, so neighbouring pages are still
        // kept.
        mViewPager.setOffscreenPageLimit(0);

        try {
            bundle = getIntent().getExtras();
            if (bundle != null) {
                // Only a non-empty value replaces the "" default.
                if(bundle.getString("DIRECT_OPEN_URL") != null && !bundle.getString("DIRECT_OPEN_URL").isEmpty()){
                    directOpenUrl = bundle.getString("DIRECT_OPEN_URL");
                }
                if(bundle.getString("ENTITY_ATTACHMENT") != null){
                    String attachmentString = bundle.getString("ENTITY_ATTACHMENT");
                    if(attachmentString != null){
                        Gson gson = new Gson();
                        // Malformed JSON throws into the catch below, which only prints the trace,
                        // leaving the pager without an adapter.
                        entityAttachments = gson.fromJson(attachmentString, EntityAttachment[].class);
                        if(entityAttachments != null && entityAttachments.length > 0)
                            setAdapter(bundle.getString("SELECTED_IMAGE"));
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so portrait is forced as long as the feature is enabled.
        if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //setting Theme
    private void setAppTheme() {
        CXBranding.getInstance().setAppTheme(AttachmentFullScreenActivity.this, R.style.ActionBarTheme);
    }

    // Setting a custom ActionBar
    private ActionBar createActionBar() {
        // Home, title and up are hidden so that only the inflated custom layout shows. Its back
        // arrow finishes the activity.
        ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        LayoutInflater mInflater = LayoutInflater.from(AttachmentFullScreenActivity.this);
        View customViewActionBar = mInflater.inflate(R.layout.custom_actionbar_layout, null);
        text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.actionBarTitle);
        text_actionbar_title.setTypeface(null, Typeface.BOLD);
        ImageView backArrowImg = (ImageView) customViewActionBar.findViewById(R.id.backArrowImage);
        CXBranding.getInstance().setActionBarTitleColor(AttachmentFullScreenActivity.this, text_actionbar_title);
        CXBranding.getInstance().setActionBarColor(this, customViewActionBar);
        actionBar.setCustomView(customViewActionBar);
        actionBar.setDisplayShowCustomEnabled(true);
        backArrowImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AttachmentFullScreenActivity.this.finish();

            }
        });
        return actionBar;
    }


    /**
     * Wraps the parsed array in the adapter, keeps the title in step with swipes, and then moves
     * to the page whose URL matches url.
     */
    public void setAdapter(String url) {
        //setting the viewpager to the full screen adapter
        adapter = new AttachmentFullScreenAdapter(activity, Arrays.asList(entityAttachments));
        mViewPager.setAdapter(adapter);
        mViewPager.setScrollingEnabled(true);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
               //Set the Action bar title
                setActionBarTitle(entityAttachments[i].getName());
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
       setSelectionItemOnViewPager(url);
    }

    /**
     * The title defaults to the first attachment. Each case-insensitive URL match then selects
     * that page, so the last match wins. For example, with URLs [a.jpg, B.PDF] and url "b.pdf",
     * page 1 is shown with its name as the title.
     */
    private void setSelectionItemOnViewPager(String url) {
        if (entityAttachments.length > 0)
            setActionBarTitle(entityAttachments[0].getName());
        for (int i = 0; i < entityAttachments.length; i++) {
            if (entityAttachments[i].getUrl() != null && entityAttachments[i].getUrl().equalsIgnoreCase(url)) {
                //Set the action bar title
                setActionBarTitle(entityAttachments[i].getName());
               mViewPager.setCurrentItem(i);
                // Opens the file only when the selected attachment is also the one named by
                // DIRECT_OPEN_URL.
                directlyOpenSelected(i);
            }
        }
    }



    private void directlyOpenSelected(int currentPos){
        if(entityAttachments != null && directOpenUrl != null && !directOpenUrl.isEmpty()){
            if(entityAttachments[currentPos].getUrl().equalsIgnoreCase(directOpenUrl)){
                // Converts the URL with getEncodedFileName and passes the result to ViewProjector
                // to open.
                String tempFileName = CommonUtilities.getInstance().getEncodedFileName(directOpenUrl);
                ViewProjector.getInstance().openFile(tempFileName, activity);
            }
        }
    }


    private void setActionBarTitle(String title){
        // A null or empty name falls back to "Product".
        if(title != null && !title.isEmpty())
            text_actionbar_title.setText(title);
        else //Unnamed
            text_actionbar_title.setText("Product");
    }

}
