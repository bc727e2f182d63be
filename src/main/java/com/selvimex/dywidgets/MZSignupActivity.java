/*
 * Builds a signup form at runtime from the bundled signup.json asset, and shows the image returned
 * from a pick or capture as the profile picture. loadDynamicUI parses the first section group and
 * maps each section to MZMetaSection with Gson. It inflates one section layout per entry and hands
 * that section's fields to addViews, which picks a widget class by field type. onActivityResult
 * fetches each returned image through AttachmentManager and passes accepted bytes to
 * setProfilePic, which draws them as a circle. Both paths need mzInfalter, sectionContainerLayout
 * and profilePic to be set before they run.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.common.MZDyWidgetConstants;
import com.selvimex.common.UIException;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSection;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MZSignupActivity extends MZSectionActivity implements MZDyWidgetConstants {

    /**
     * Parent that receives one inflated section layout per parsed section, in the order they
     * appear in the file.
     */
    LinearLayout sectionContainerLayout;

    Typeface typeface;
    /**
     * Inflater for each section layout; it must be set before loadDynamicUI runs.
     */
    private LayoutInflater mzInfalter;
    /**
     * View that setProfilePic fills; every accepted attachment is drawn into this same view.
     */
    ImageView profilePic;

    /**
     * Shared between the clip-data loop and its fetch callbacks: a callback sets it when an
     * attachment fails the size check, and the loop reads it to stop fetching further items.
     */
    private boolean isLimitReached;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Reads signup.json, takes sectionGroups[0].sections and builds the UI one section at a time.
     * org.json's getJSONObject and getJSONArray throw JSONException on a missing key rather than
     * return null, so a file without "signup" or "sectionGroups" ends in the catch with nothing
     * added. An empty sections array adds nothing. Any other exception, such as a section without
     * a label, is caught and printed, and sections already added stay in place.
     */
    private void loadDynamicUI() {

        try {

            String json = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "signup.json");
            JSONObject signupObject = CommonUtilities.getInstance().getJsonObject(json);
            JSONObject sectionsObject = null;
            JSONArray sectionsArray = null;

            if (signupObject != null) {
                JSONObject signupObj = signupObject.getJSONObject("signup");
                if (signupObj != null) {
                   // Only the first section group is used; any later groups are ignored.
                   sectionsObject = (JSONObject) signupObj.getJSONArray("sectionGroups").get(0);
                }
                if (sectionsObject != null) {
                    sectionsArray = sectionsObject.getJSONArray("sections");
                }
                ArrayList<MZMetaSection> sectionList = new ArrayList<>();
                if (sectionsArray != null && sectionsArray.length() > 0) {
                    for (int i = 0; i < sectionsArray.length(); i++) {
                        // Each section's JSON text is mapped separately with Gson, so keys that do
                        // not match MZMetaSection's fields are dropped.
                        sectionList.add(new Gson().fromJson(sectionsArray.get(i).toString(), MZMetaSection.class));

                    }
                }
                if (sectionList != null) {
                    for (MZMetaSection mzMetaSection : sectionList) {
                        LinearLayout sectionLayout = (LinearLayout) mzInfalter.inflate(R.layout.mzsignup_section_layout, null);
                        LinearLayout sectionSubLayout = (LinearLayout) sectionLayout.findViewById(R.id.signup_section);
                        MZMetaField[] mzMetaFields = mzMetaSection.getFields();
                        // A header is added only when the label has a code. Its text is the name
                        // of the first intl entry, shown bold at size 20 above the fields.
                        if (mzMetaSection.getLabel().getCode() != null) {
                            TextView textView = new TextView(this);
                            textView.setText(mzMetaSection.getLabel().getIntl().get(0).getName());
                            textView.setTypeface(null, Typeface.BOLD);
                            textView.setTextSize(20);
                            sectionSubLayout.addView(textView);
                        }
                        // Field widgets go into the inner signup_section layout, while the outer
                        // inflated layout is the one attached to the container.
                        addViews(sectionSubLayout, mzMetaFields);
                        sectionContainerLayout.addView(sectionLayout);
                    }
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one widget per field whose lowercased type matches a known case; other types are
     * skipped. Each widget gets id (i + 1) * 100 from the field's position, so the third field
     * gets 300 even if earlier fields were skipped. A failure while building a text or dropdown
     * widget is printed and that field is left out, so the rest of the section still builds.
     */
    private void addViews(LinearLayout sectionLayout, MZMetaField[] mzMetaFields) {
        for (int i = 0; i < mzMetaFields.length; i++) {
            MZMetaField curField = mzMetaFields[i];
            switch (curField.getType().toLowerCase()) {
                case "textfloatlable":

                            try {
                                MZEditTextFloatingLabel et = new MZEditTextFloatingLabel(this, curField);
                                View view = et.getView((i + 1) * 100);
                                sectionLayout.addView(view);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                    break;

                case "dropdown":

                            try {
                                MZCatalogView curView = new MZCatalogView(this, curField, null);
                                sectionLayout.addView(curView.getView((i + 1) * 100));
                            } catch (UIException e) {
                                e.printStackTrace();
                            }


                    break;
                case "button": {
                    MZButton btn = new MZButton(this, curField);
                    sectionLayout.addView(btn.getView((i + 1) * 100));
                }
                break;
                case "addresslocator": {
                    MZAddressLocator addressLocator = new MZAddressLocator(this,curField);
                    View view = addressLocator.getView((i + 1) * 100);
                    sectionLayout.addView(view);

                }
                break;
                default:
                    break;

            }
        }
    }

    /**
     * Fetches the picked or captured image and shows it as the profile picture,
     * warning when the attachment is too large.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            // Only request code 10001 with RESULT_OK is handled. Three sources are tried: clip
            // data with at least one item (several picked files), intent data without clip items
            // (one picked file), and a null intent, which reads from AttachmentManager's
            // getMakePhotoUri(). In each branch, an attachment whose getFileSize() is under 50
            // becomes the profile picture, and a larger one shows the size warning instead.
            if (requestCode == 10001) {
                if (resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            // Reset for each new result so that a flag left over from an earlier
                            // batch does not stop this loop.
                            isLimitReached = false;
                            for (int j = 0; j < data.getClipData().getItemCount(); j++) {
                                AttachmentManager.getInstance().fetchAttachment(this, data.getClipData().getItemAt(j).getUri(), new AttachmentListener() {
                                    @Override
                                    public void onAttachmentFetchingStarted() {

                                    }

                                    @Override
                                    public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                        if (attachmentDetails.getFileSize() < 50) {
                                            setProfilePic(attachmentDetails.getBytes(), profilePic);
                                        } else {
                                            Utils.getInstance().
                                                    showAttachmentSizeWarning(MZSignupActivity
                                                            .this, attachmentDetails.getFileSize());
                                            isLimitReached = true;
                                        }
                                    }
                                });
                                // Stops fetching the remaining items once a callback has flagged
                                // an oversized file. This only takes effect if that callback
                                // already ran when fetchAttachment returned, because the flag is
                                // read right after the call.
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        } else {
                            AttachmentManager.getInstance().fetchAttachment(MZSignupActivity.this, data, new AttachmentListener() {
                                @Override
                                public void onAttachmentFetchingStarted() {

                                }

                                @Override
                                public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                    if (attachmentDetails.getFileSize() < 50) {
                                        setProfilePic(attachmentDetails.getBytes(), profilePic);
                                    } else {
                                        Utils.getInstance().
                                                showAttachmentSizeWarning(MZSignupActivity
                                                        .this, attachmentDetails.getFileSize());
                                    }
                                }
                            });
                        }
                    } else {
                        // A null intent is treated as a camera capture and read from the URI
                        // returned by getMakePhotoUri().
                        AttachmentManager.getInstance().fetchAttachment(MZSignupActivity.this, AttachmentManager.getInstance().getMakePhotoUri(), new AttachmentListener() {
                            @Override
                            public void onAttachmentFetchingStarted() {

                            }

                            @Override
                            public void onAttachmentFetchingCompleted(AttachmentDetails attachmentDetails) {
                                if (attachmentDetails.getFileSize() < 50) {
                                    setProfilePic(attachmentDetails.getBytes(), profilePic);
                                } else {
                                    Utils.getInstance().
                                            showAttachmentSizeWarning(MZSignupActivity
                                                    .this, attachmentDetails.getFileSize());
                                }
                            }
                        });
                    }
                }
            }
        } catch (Exception exception) {
            // Any exception or out-of-memory error raised while the fetches are set up ends in the
            // same short toast instead of a crash.
            System.out.println("exception in adding photo: " + exception.getMessage());
            Toast.makeText(this, "Could not add photo", Toast.LENGTH_SHORT).show();
        } catch (OutOfMemoryError error) {
            Toast.makeText(this, "Could not add photo", Toast.LENGTH_SHORT).show();
        }
    }


    private void setProfilePic(byte[] bytes, final ImageView profile_pic) {
        // A fetch that failed in the background arrives here without bytes.
        if (bytes == null) {
            Toast.makeText(this, "Could not add photo", Toast.LENGTH_SHORT).show();
            return;
        }

        // Glide decodes the bytes as a bitmap and centre-crops it to the view. The custom target
        // then replaces the plain bitmap with a circular drawable before it is shown.
        Glide.with(this)
                .load(bytes)
                .asBitmap()
                .centerCrop()
                .into(new BitmapImageViewTarget(profile_pic) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable circularBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(getResources(), resource);
                        circularBitmapDrawable.setCircular(true);
                        profile_pic.setImageDrawable(circularBitmapDrawable);
                    }
                });
    }

}
