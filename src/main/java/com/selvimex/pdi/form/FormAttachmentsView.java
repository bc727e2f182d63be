/*
 * Builds and runs one attachment field of an inspection form: an optional Not Applicable switch, a
 * label with a paperclip icon that opens a file chooser, a horizontally scrolling strip of
 * thumbnail tiles, and a validation label. The constructors find the field's position in the
 * shared field list by alias and call createLayout, which stores its views in FormFragment's
 * static maps keyed by index or alias. Existing attachments download on a background task whose
 * per-item messages reach imageHandler, which calls addBitmap to draw each tile. A newly picked
 * file returns through onActivityResult, is copied locally and drawn, then either uploaded, with
 * onUploadCompleted recording it through addFileToQueue, or recorded at once when offline. The
 * form, field list and several flags are static, so each new instance overwrites what earlier
 * instances read.
 */
package com.selvimex.pdi.form;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.EvalListener;
import com.selvimex.androidutils.FileManager.FileUtils;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.attachments.AttachmentDetails;
import com.selvimex.androidutils.attachments.AttachmentListener;
import com.selvimex.androidutils.attachments.AttachmentManager;
import com.selvimex.androidutils.attachments.ViewProjector;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.AgcoValidationHelper;
import com.selvimex.common.AttachmentUploadListener;
import com.selvimex.common.InspectionSpecs;
import com.selvimex.common.LocalizationHelper;
import com.selvimex.common.MizeUtil;
import com.selvimex.common.NetworkDetector;
import com.selvimex.common.ValidationHelper;
import com.selvimex.domain.FileAttachment;
import com.selvimex.domain.form.Attachments;
import com.selvimex.domain.form.Field;
import com.selvimex.domain.form.FieldProperties;
import com.selvimex.domain.form.Form;
import com.selvimex.domain.form.MZUploadFile;
import com.selvimex.pdi.R;
import com.selvimex.pdi.activity.FormFailureSummaryActivity;
import com.selvimex.pdi.activity.FormNestedFieldGroupActivity;
import com.selvimex.pdi.activity.FormTableViewActivity;
import com.selvimex.pdi.activity.InspectionFormActivity;
import com.selvimex.pdi.activity.MainActivity;
import com.selvimex.pdi.fragment.ExpandableListFragment;
import com.selvimex.pdi.web.UploadAttachmentAsyncTaskPost;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.validation.FormValidatorImpl;
import com.selvimex.validation.ValidatorFactory;
import com.selvimex.web.MizeAsyncTask;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

public class FormAttachmentsView extends FormWidget implements AttachmentUploadListener {
    public TextView _label;
    protected Activity _activity;
    protected Switch _checkboxCanSkipRule;
    /**
     * Maps a "group/child" key to FormFragment.imagesLayout. addBitmap stores a reference to that
     * map under the current section each time a tile is added.
     */
    public static HashMap<String, HashMap<Integer, LinearLayout>> sectionImagesLayout = new HashMap<String, HashMap<Integer, LinearLayout>>();
    /**
     * Position of this field in _fieldData, found by alias in the constructors. It keys the
     * thumbnail strip in FormFragment.imagesLayout and selects the field for most reads in this
     * class.
     */
    public int _index;
    private int _groupIndex;
    private int _childIndex;
    /**
     * Static, so every instance reads the list passed to the most recent constructor. Pick
     * handlers such as addFileToQueue index it with FormFragment.imgIndex rather than _index.
     */
    public static List<Field> _fieldData;

    protected Map<String, String> _appMesagesMap;

    /**
     * Static flags; isCameraSelected is set true by showPhotoPicker and by every showAttachment
     * listener, and nothing in this class resets it.
     */
    public static boolean isHidden = false, isCameraSelected = false;
    protected TextView checkTextCanSkipRule;
    public ProgressBar bar;
    /**
     * Static form being edited; addFileToQueue replaces it with the result of getUpdatedAttachment
     * and then stores it in the inspection form definition.
     */
    public static Form mForm;
    public FileAttachment attachment;
    /**
     * Generated file name from the last successful upload. onUploadCompleted skips saving and
     * recording a response whose first generated name equals it, so the same response delivered
     * twice adds one attachment.
     */
    private static String previous_url = "";
    /**
     * Static status passed to the constructor; addBitmap compares it with "Pending", "Submitted"
     * and "Approved" to decide whether a dealer may delete tiles.
     */
    private static String _inspectionStatus;
    protected MZUploadFile[] uploadResponse;
    private static String imageFileName = "";
    public int fieldId;
    /**
     * Set true in onActivityResult and whenever a tile is opened, before the viewer starts.
     */
    public static boolean isOnActivityResultCalled = false;
    private Bitmap bitmap;
    /**
     * Self-reference assigned by the full constructors and handed to BitmapUtils.downloadBitmap by
     * downloadFile.
     */
    public FormAttachmentsView view;
    private String property;

    /**
     * When set before construction, createLayout empties _layout once and clears the flag, so only
     * the next build is affected.
     */
    public static boolean isRemoveAllWidgets = false;
    /**
     * Cursor into the field's attachment list for downloadFile. Each call reads the attachment at
     * this position and then advances it by one, so successive calls walk the list in order from
     * 0.
     */
    public int indexAttach = 0;
    public String[] fileName = new String[6];
    /**
     * countAttachment counts uploads finished (or recorded offline) in the current pick;
     * clipDataCount is how many items that pick held. Both are reset to 0 at the start of each
     * chooser result.
     */
    int countAttachment = 0;
    int clipDataCount = 0;
    /**
     * isMultipleAttachmentSelected makes the screen refresh wait until the whole batch is counted;
     * isLimitReached ends the batch loop after a too-large file.
     */
    boolean isMultipleAttachmentSelected = false;
    boolean isLimitReached = false;

    private String loggerTag = getClass().getName();

    private String UPLOAD = "upload";
    private String DOWNLOAD = "download";

    public static String currIndex;

    /**
     * Set only by the constructor that takes isDocument. It hides the paperclip icon and turns
     * each tile's options button into an info button showing the attachment label.
     */
    private boolean isTypeDocument=false;

    /**
     * Keeps only the activity, which must be an Activity because of the cast; no field lookup or
     * layout is done.
     */
    public FormAttachmentsView(Context context) {
        super(context, "");
        _activity = (Activity) context;
    }

    /**
     * The context must be an Activity, as it is cast below. Shared state is stored first and
     * createLayout runs last because it reads _index, _fieldData, _appMesagesMap and both group
     * indices.
     */
    public FormAttachmentsView(Form form, List<Field> fieldData, Context context, String property, int id, String aliasId,
                               Map<String, String> appMesagesMap, String skipStatus, String inspectionStatus, int groupIndex, int childIndex) {
        super(context, property);
        // Registers this view as formAttachmentsView on the singleton of whichever of four
        // activity types the context is; any other context type is accepted but no activity is
        // told about this view.
        if (context instanceof InspectionFormActivity)
            InspectionFormActivity.getInstance().formAttachmentsView = this;
        else if (context instanceof FormNestedFieldGroupActivity)
            FormNestedFieldGroupActivity.getInstance().formAttachmentsView = this;
        else if (context instanceof FormTableViewActivity)
            FormTableViewActivity.getInstance().formAttachmentsView = this;
        else if (context instanceof FormFailureSummaryActivity)
            FormFailureSummaryActivity.getInstance().formAttachmentsView = this;
        view = this;
        _appMesagesMap = appMesagesMap;
        _inspectionStatus = inspectionStatus;
        this.property = property;
        // the last field whose alias matches becomes the current index
        for(int i = 0; i < fieldData.size(); i++)
        {
            if(aliasId.equalsIgnoreCase(fieldData.get(i).getAlias()))
            {
                _index = i;
            }
        }
        _fieldData = fieldData;
        _activity = (Activity) context;
        mForm = form;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        fieldId = id;
        // Records the section as "group_child", for example group 2 and child 0 give "2_0";
        // downloadFile puts the same format into its Bundle as currIndex.
        MainActivity.current_section = _groupIndex + "_" + _childIndex;
        createLayout(skipStatus);
    }
    /**
     * Same steps as the other full constructor plus the document flag; this one recognises three
     * host activity types, leaving out FormTableViewActivity.
     */
    public FormAttachmentsView(Form form, List<Field> fieldData, Context context, String property, int id, String aliasId,
                               Map<String, String> appMesagesMap, String skipStatus, String inspectionStatus, int groupIndex, int childIndex,boolean isDocument) {
        super(context, property);
        if (context instanceof InspectionFormActivity)
            InspectionFormActivity.getInstance().formAttachmentsView = this;
        else if (context instanceof FormNestedFieldGroupActivity)
            FormNestedFieldGroupActivity.getInstance().formAttachmentsView = this;
        else if (context instanceof FormFailureSummaryActivity)
            FormFailureSummaryActivity.getInstance().formAttachmentsView = this;
        view = this;
        _appMesagesMap = appMesagesMap;
        _inspectionStatus = inspectionStatus;
        this.property = property;
        // If no field's alias matches, _index keeps its default 0 and the first field in the list
        // is used.
        for(int i = 0; i < fieldData.size(); i++)
        {
            if(aliasId.equalsIgnoreCase(fieldData.get(i).getAlias()))
            {
                _index = i;
            }
        }
        _fieldData = fieldData;
        _activity = (Activity) context;
        mForm = form;
        _groupIndex = groupIndex;
        _childIndex = childIndex;
        fieldId = id;
        // Assigned before createLayout, because createAttachViewLayout reads it to hide the
        // paperclip icon for documents.
        isTypeDocument=isDocument;
        MainActivity.current_section = _groupIndex + "_" + _childIndex;
        createLayout(skipStatus);
    }
    /**
     * Decodes the whole array into a bitmap. An out-of-memory error or any exception leaves the
     * result null; a null array throws on b.length inside the try and also returns null.
     */
    public static Bitmap bytesToBitMap(byte[] b) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeByteArray(b, 0, b.length);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * Writes the attachment list into every nested field whose id equals the given field's id,
     * walking section groups, then sections, then fields, then each field's child field list. Only
     * those child lists are searched, so a field sitting directly in a section's field list is not
     * matched on this path. When the form has no section groups, the field itself is updated and
     * ValidationHelper.getUpdatedForm merges it using FormFragment._tableType. The same form
     * object is returned.
     */
    public static Form getUpdatedAttachment(Form mForm, Field field, List<Attachments> attachment) {

        if (mForm.getSectionGroups() != null && mForm.getSectionGroups().size() > 0) {
            for (int index = 0; index < mForm.getSectionGroups().size(); index++) {

                if (mForm.getSectionGroups().get(index) != null
                        && mForm.getSectionGroups().get(index).getSections() != null) {

                    for (int i = 0; i < mForm.getSectionGroups().get(index).getSections().size(); i++) {

                        if (mForm.getSectionGroups().get(index).getSections().get(i)
                                .getFields() != null) {

                            for (int j = 0; j < mForm.getSectionGroups().get(index).getSections()
                                    .get(i).getFields().size(); j++) {

                                if (mForm.getSectionGroups().get(index).getSections().get(i)
                                        .getFields().get(j).getFieldList() != null) {

                                    for (int k = 0; k < mForm.getSectionGroups().get(index)
                                            .getSections().get(i).getFields().get(j)
                                            .getFieldList().size(); k++) {

                                        // Ids are compared with ==, and the loops don't stop at a
                                        // match, so several nested fields sharing one id all
                                        // receive the same list object.
                                        if (field.getId() == mForm.getSectionGroups().get(index)
                                                .getSections().get(i).getFields().get(j)
                                                .getFieldList().get(k).getId()) {

                                            mForm.getSectionGroups().get(index).getSections()
                                                    .get(i).getFields().get(j).getFieldList()
                                                    .get(k).setAttachments(attachment);

                                        }

                                    }
                                }
                            }

                        }
                    }

                }


            }

        } else if (mForm != null && field != null) {

            // With no section groups the list is set on the passed field first, so getUpdatedForm
            // sees the new attachments.
            field.setAttachments(attachment);
            ValidationHelper.getUpdatedForm(mForm, field, FormFragment._tableType);

        }
        return mForm;
    }

    /**
     * Assembles the widget into _layout in a fixed order: the optional Not Applicable row, a row
     * with the label and paperclip icon, the scrolling thumbnail strip, then the validation label.
     * The strip, icon and error label go into FormFragment's static maps so addBitmap, deleteImage
     * and validation can reach them later. Stored attachments start a background download behind a
     * spinner; with none, only the hide check runs. It ends by applying formula visibility and
     * showing any server message for the field id.
     */
    @SuppressLint("ResourceAsColor")
    public void createLayout(String skipStatus) {
        if (isRemoveAllWidgets) {
            _layout.removeAllViews(); // To remove all previously added views
            isRemoveAllWidgets = false;
        }

        LinearLayout horLayout = new LinearLayout(_activity);
        horLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        horLayout.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.weight = 2;
        horLayout.setLayoutParams(layoutParams);
        horLayout.setOrientation(LinearLayout.HORIZONTAL);
        // The switch row is built only when canskiprules is "Y" in any case; the switch starts
        // unchecked and is checked when skiprules is also "Y".
        if (_fieldData != null && _fieldData.get(_index) != null && _fieldData.get(_index).getCanskiprules() != null) {
            if (_fieldData.get(_index).getCanskiprules().equalsIgnoreCase("Y")) {
                LinearLayout imgLayout = new LinearLayout(_activity);
                LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                imgParams.weight = 1;
                imgLayout.setLayoutParams(imgParams);
                imgLayout.setGravity(Gravity.LEFT);
                imgLayout.setPadding(10, 0, 0, 0);
                imgLayout.setOrientation(LinearLayout.HORIZONTAL);
                _checkboxCanSkipRule = new Switch(_activity);
                _checkboxCanSkipRule.setScaleX((float) 0.88);
                _checkboxCanSkipRule.setScaleY((float) 0.88);

                LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                mParam.setMargins(30, 10, 10, 0);
                mParam.weight = (float) 0.3;
                _checkboxCanSkipRule.setLayoutParams(mParam);
                _checkboxCanSkipRule.setText("   ");
                _checkboxCanSkipRule.setBackgroundColor(_activity.getResources().getColor(R.color.trans));
                _checkboxCanSkipRule.setTextOff("");
                _checkboxCanSkipRule.setTextOn("");
                _checkboxCanSkipRule.setButtonDrawable(_activity.getResources().getDrawable(R.drawable.toggle_selector));
                _checkboxCanSkipRule.setThumbDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                _checkboxCanSkipRule.setTrackDrawable(_activity.getResources().getDrawable(R.drawable.track_bg));
                _checkboxCanSkipRule.setChecked(false);

                if (_fieldData.get(_index).getSkiprules() != null) {
                    if (_fieldData.get(_index).getSkiprules().equalsIgnoreCase("Y"))
                        _checkboxCanSkipRule.setChecked(true);

                }

                // Each tap writes "Y" or "N" into skiprules and revalidates at once, passing the
                // current strip child count as the value, e.g. "3" when three tiles are shown. A
                // feature flag chooses which of the two validation helpers runs.
                _checkboxCanSkipRule.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (_checkboxCanSkipRule.isChecked()) {

                            _fieldData.get(_index).setSkiprules("Y");
                        } else {
                            _fieldData.get(_index).setSkiprules("N");
                        }

                        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                            // The strip for _index is created further down in createLayout, so it
                            // exists by the time the switch can be tapped.
                            AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, FormFragment.imagesLayout.get(_index).getChildCount() + "");
                        } else {
                            ValidationHelper.validateField(_activity, mForm, _fieldData.get(_index), _index, FormFragment.imagesLayout.get(_index)
                                    .getChildCount() + "");

                        }

                    }
                });

                checkTextCanSkipRule = new TextView(_activity);
                LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                textParam.weight = (float) 0.7;
                checkTextCanSkipRule.setLayoutParams(textParam);
                checkTextCanSkipRule.setText("Not Applicable");
                checkTextCanSkipRule.setGravity(Gravity.CENTER_VERTICAL);
                checkTextCanSkipRule.setTextSize(14);
                checkTextCanSkipRule.setTextColor(_activity.getResources().getColor(R.color.form_label_checkbox_color));
                imgLayout.addView(checkTextCanSkipRule);
                imgLayout.addView(_checkboxCanSkipRule);
                _layout.addView(imgLayout);
            }
        }
        // Both labels must exist before the rows below use them; createErrorLabel also registers
        // the error label under the field alias.
        createLabel();
        createErrorLabel();

        // Builds the paperclip icon and registers it in FormFragment.imgViewAttach, which
        // validateResultCode looks up later in this method.
        LinearLayout imgLayout =createAttachViewLayout();
        HorizontalScrollView sv = new HorizontalScrollView(_activity);

        // A new strip replaces any earlier one stored for this index, so tiles from an earlier
        // build of the same index are no longer reachable through the map.
        FormFragment.imagesLayout.put(_index, new LinearLayout(_activity));
        FormFragment.imagesLayout.get(_index).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FormFragment.imagesLayout.get(_index).setHorizontalScrollBarEnabled(true);
        FormFragment.imagesLayout.get(_index).setOrientation(LinearLayout.HORIZONTAL);

        // Large spinner placed in the strip while attachments download; addBitmap removes it
        // before adding a tile and may put it back while more tiles are expected.
        bar = new ProgressBar(_activity, null, android.R.attr.progressBarStyleLarge);
        // With at least one stored attachment the spinner is shown and the download starts; with a
        // null or empty list only hideAttachmentLayout runs, which hides the widget if its alias
        // is listed.
        if (_fieldData.get(_index).getAttachments() != null && _fieldData.get(_index).getAttachments().size() > 0) {
            FormFragment.imagesLayout.get(_index).addView(bar);
            callDownloadThread();
        } else {
            hideAttachmentLayout();
        }

        horLayout.addView(_label);
        horLayout.addView(imgLayout);
        _layout.addView(horLayout);
        sv.addView(FormFragment.imagesLayout.get(_index));
        _layout.addView(sv);
        // The error label is looked up by alias, so two fields with the same alias share the later
        // label in these alias-keyed maps.
        _layout.addView(FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()));

        // Registers the finished widget under the alias so other code can find it by alias.
        FormFragment.attachmentLayout.put(_fieldData.get(_index).getAlias(), _layout);


        // Runs after every view is registered, since the displayonly branch looks up the paperclip
        // icon by alias.
        validateResultCode();
        if (!MainActivity.getMainActivityInstance().getParentNAFlag() && !MainActivity.getMainActivityInstance().getNAFlag()) {// avoiding displaying Required Error Label if Parent's NA is selected here
            // Messages are keyed by the field id as text, for example "42"; a matching message
            // fills and shows the error label.
            if (_appMesagesMap.get(_fieldData.get(_index).getId() + "") != null) {
                String errMsg = _appMesagesMap.get(_fieldData.get(_index).getId() + "");

                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText(errMsg);
                FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Applies "hidden" and "displayonly" attributes. First, for every field id returned by
     * getFormulaFields for this field, a hidden formula has its {alias} tokens replaced by quoted
     * current values, is evaluated, and the result goes to FormFragment.hideOrShowFields for that
     * field. Then the same is done for this field, where a hidden attribute with no formula passes
     * "true" directly. A displayonly formula instead shows or hides the paperclip icon through
     * processFormula.
     */
    public void validateResultCode() {
        // hides fields based on their formula
        System.out.println("Index in TextArea: " + _index);
        // Ids come back as strings and are matched case-insensitively against each field's id
        // converted to text.
        final List<String> list = ValidatorFactory.getFormValidator().getFormulaFields(_fieldData.get(_index), _fieldData);
        if (list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                for (int j = 0; j < _fieldData.size(); j++) {
                    if (list.get(i).equalsIgnoreCase(_fieldData.get(j).getId() + "")) {
                        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
                            for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {

                                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")) {
                                    if (_fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                                        if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                                            final int jCount = j;
                                            String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                                            String results = null;
                                            // Substitution runs only when the formula has at least
                                            // one '{' and as many '{' as '}'; "{A} == 'Y'"
                                            // qualifies while "{A == 'Y'" is skipped and evaluates
                                            // nothing.
                                            if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                                int formulaCount = FormFragment.getCountOf(formula, '{');
                                                int searchFrom = 0;
                                                for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                                    int indexOfBe = 0;
                                                    int indexOfEnd = 1;
                                                    // Each pass searches on after the {alias} the previous
                                                    // one handled. For example, "{A} == {B}" with A="Y"
                                                    // and B="N" becomes "'Y' == 'N'".
                                                    indexOfBe = formula.indexOf('{', searchFrom);
                                                    // The closing brace is searched after the opening
                                                    // one; if either is missing this pass does nothing
                                                    // and the next pass repeats the same search.
                                                    indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                                    if (indexOfBe != -1 && indexOfEnd != -1) {
                                                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                                        searchFrom = indexOfEnd + 1;
                                                        // A key containing a space is left untouched, so "{a
                                                        // b}" stays literal in the expression.
                                                        if(aliasKey.indexOf(' ')==-1)
                                                        {
                                                        String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                                        if (aliasValue != null) {
                                                            // Backslashes are doubled and single quotes escaped
                                                            // before the value is wrapped in quotes, so a value
                                                            // O'Neil becomes 'O\'Neil' and cannot end the quoted
                                                            // text early.
                                                            aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                                            // String.replace swaps every occurrence of this
                                                            // token in the formula, not only the one just found.
                                                            formula=formula.replace("{"+aliasKey+"}", "'" + aliasValue + "'");
                                                            // The next search resumes just past the inserted
                                                            // text: with {A} at position 0 and value Y, "'Y'"
                                                            // occupies 0 to 2 and searching resumes at 0 + 1 + 2
                                                            // = 3. With no value, searching resumes after the
                                                            // closing brace.
                                                            searchFrom = indexOfBe + aliasValue.length() + 2;
                                                        }
                                                        }
                                                    }
                                                }
                                                EvalListener evalListener = new EvalListener() {
                                                    @Override
                                                    public void onResult(String result) {
                                                        Log.e("ON_RES", result);
                                                        if (result != null) {
                                                            FormFragment.hideOrShowFields(_fieldData, jCount, result);
                                                        }
                                                    }

                                                    @Override
                                                    public void onError(String error) {
                                                        Log.e("ON_ERR", error);

                                                    }
                                                };
                                                // The expression is evaluated synchronously; a null
                                                // result leaves the target field's visibility
                                                // unchanged.
                                                results = FormFragment.getEvaluatedExpressionValue(formula);
                                                if (results != null) {
                                                    FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                                }
                                            }

                                        }
                                    }
                                }
                            }
                        }
                        // Stops scanning once the first field with a matching id is handled, so
                        // duplicate ids are processed once per formula field.
                        break;
                    }
                }
            }
        }
        // Second pass: the same hidden handling applied to this field's own attributes, followed
        // by the displayonly check.
        int j = _index;

        if (_fieldData.get(j).getAttrs() != null && _fieldData.get(j).getAttrs().size() > 0) {
            for (int att = 0; att < _fieldData.get(j).getAttrs().size(); att++) {
                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("hidden")) {
                    if (_fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                        if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                            final int jCount = j;
                            String formula = _fieldData.get(j).getAttrs().get(att).getFormula();
                            String results = null;
                            if (formula != null && formula.contains("{") && FormFragment.getCountOf(formula, '{') > 0 && FormFragment.getCountOf(formula, '{') == FormFragment.getCountOf(formula, '}')) {
                                int formulaCount = FormFragment.getCountOf(formula, '{');
                                int searchFrom = 0;
                                for (int cbIn = 0; cbIn < formulaCount; cbIn++) {
                                    int indexOfBe = 0;
                                    int indexOfEnd = 1;
                                    indexOfBe = formula.indexOf('{', searchFrom);
                                    indexOfEnd = formula.indexOf('}', indexOfBe + 1);
                                    if (indexOfBe != -1 && indexOfEnd != -1) {
                                        String aliasKey = formula.substring(indexOfBe + 1, indexOfEnd);
                                        searchFrom = indexOfEnd + 1;
                                        if(aliasKey.indexOf(' ')==-1)
                                        {
                                        String aliasValue = FormFragment.getAliasKeyValueFromMap(aliasKey);
                                        if (aliasValue != null) {
                                            aliasValue = aliasValue.replace("\\", "\\\\").replace("'", "\\'");
                                            formula=formula.replace("{"+aliasKey+"}", "'" + aliasValue + "'");
                                            searchFrom = indexOfBe + aliasValue.length() + 2;
                                        }
                                        }
                                    }
                                }
                                EvalListener evalListener = new EvalListener() {
                                    @Override
                                    public void onResult(String result) {
                                        Log.e("ON_RES", result);
                                        if (result != null) {
                                            FormFragment.hideOrShowFields(_fieldData, jCount, result);
                                        }
                                    }

                                    @Override
                                    public void onError(String error) {
                                        Log.e("ON_ERR", error);
                                    }
                                };
                                results = FormFragment.getEvaluatedExpressionValue(formula);
                                if (results != null) {
                                    FormFragment.hideOrShowFields(_fieldData, jCount, results);
                                }
                            }
                        } else {
                            // A hidden attribute valued "Y" whose formula is null or a single
                            // space passes "true" to hideOrShowFields without evaluating anything.
                            FormFragment.hideOrShowFields(_fieldData, j, "true");
                        }

                    }
                }
                // For displayonly, the text before != or == in the stripped formula names a
                // controlling field; the paperclip icon is hidden when processFormula is true for
                // that field and shown otherwise, and the scan stops at the first field with that
                // alias.
                if (_fieldData.get(j).getAttrs().get(att).getName().equalsIgnoreCase("displayonly")) {
                    if (_fieldData.get(j).getAttrs().get(att).getValue() != null && _fieldData.get(j).getAttrs().get(att).getValue().equalsIgnoreCase("Y")) {
                        if (_fieldData.get(j).getAttrs().get(att).getFormula() != null && !_fieldData.get(j).getAttrs().get(att).getFormula().equalsIgnoreCase(" ")) {
                            String actualExp = FormValidatorImpl.stripFormula(_fieldData.get(j).getAttrs().get(att).getFormula());
                            String label = null;
                            if (actualExp.contains("!=")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                // nextToken("!=") treats '!' and '=' as separate delimiter
                                // characters, so the label is the text before the first of either,
                                // trimmed.
                                label = st.nextToken("!=").trim();
                            } else if (actualExp.contains("==")) {
                                StringTokenizer st = new StringTokenizer(actualExp);
                                label = st.nextToken("==").trim();
                            }
                            if (label != null && !label.isEmpty()) {
                                for (int aliasCount = 0; aliasCount < _fieldData.size(); aliasCount++) {
                                    if (label.equalsIgnoreCase(_fieldData.get(aliasCount).getAlias())) {
                                        if (processFormula(actualExp, aliasCount)) {
                                            FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
                                            break;
                                        } else {
                                            FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.VISIBLE);
                                            break;
                                        }
                                    }
                                }
                            }
                        } else {
                            // A displayonly attribute valued "Y" without a formula always hides
                            // the paperclip icon.
                            FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * Compares the right-hand side of a != or == expression with this field's own value. The
     * delimiter set chosen by the first nextToken call stays in force, so the second token is the
     * text after the operator characters. Quoted forms are unquoted, then compared with
     * case-sensitive equals. Example: "X != 'N'" with value "Y" gives "N" against "Y" and returns
     * true. In the == branch only single-quoted forms are unquoted here. With neither operator the
     * result is false.
     */
    public boolean processFormula(String formula) {
        boolean result = false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (!value.equals(flag)) {
                result = true;
            } else
                result = false;
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(_index).getValue();
            if (value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (value.equals(flag)) {
                result = true;
            } else
                result = false;

        }
        return result;
    }

    /**
     * Same comparison against the field at aliasIndex, and here both branches unquote 'Y', "Y",
     * 'N' and "N". Example: Status == "Y" with that field's value "Y" returns true; a null value
     * makes == false and != true.
     */
    public boolean processFormula(String formula, int aliasIndex) {
        boolean result = false;
        if (formula.contains("!=")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("!=").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (!value.equals(flag)) {
                result = true;
            } else
                result = false;
        } else if (formula.contains("==")) {
            StringTokenizer st = new StringTokenizer(formula);
            st.nextToken("==").trim();
            String value = st.nextToken().trim();
            String flag = _fieldData.get(aliasIndex).getValue();
            if (value.equalsIgnoreCase("\"Y\"") || value.equalsIgnoreCase("'Y'")) {
                value = "Y";
            }
            if (value.equalsIgnoreCase("\"N\"") || value.equalsIgnoreCase("'N'")) {
                value = "N";
            }
            if (value.equals(flag)) {
                result = true;
            } else
                result = false;

        }
        return result;
    }

    /**
     * Hides the whole widget when its alias is in FormFragment.hideAttachmentField and removes the
     * alias from that list, so each listing hides the widget once.
     */
    public void hideAttachmentLayout() {
        if (FormFragment.hideAttachmentField != null) {
            if (FormFragment.hideAttachmentField.size() > 0) {
                if (FormFragment.hideAttachmentField.contains(_fieldData.get(_index).getAlias() + ""))
                {
                    _layout.setVisibility(View.GONE);
                    FormFragment.hideAttachmentField.remove(_fieldData.get(_index).getAlias() + "");
                }
            }


        }
    }

    /**
     * Creates the paperclip icon, stores it in FormFragment.imgViewAttach under this alias, and
     * wraps it in a right-aligned container with a tiny weight so the label takes the row's width.
     * The icon is 100x80 px, hidden when fields are disabled or the field is a document, and a tap
     * starts the picker.
     */
    private LinearLayout createAttachViewLayout() {

        LinearLayout imgLayout = new LinearLayout(_activity);
        LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        imgParams.weight = (float) 0.001;
        imgLayout.setLayoutParams(imgParams);
        imgLayout.setGravity(Gravity.RIGHT);


        FormFragment.imgViewAttach.put(_fieldData.get(_index).getAlias(), new ImageView(_activity));
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setImageDrawable(_activity.getResources().getDrawable(R.drawable.icon_attachment));

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, 80);
        if (!FormFragment.isFieldsEnabled(_activity)) {
            FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
        }
        params.setMargins(0, 10, 10, 0);
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setLayoutParams(params);

        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goToPickPhoto();
            }
        });

        if(isTypeDocument){
            FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
        }
        imgLayout.addView(FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()));
        return imgLayout;

    }

    /**
     * Marks the form edited and stores this field's index in the static FormFragment.imgIndex.
     * Every later step of a pick (limit checks, addBitmap, addFileToQueue) reads imgIndex instead
     * of _index, so it has to be set before the chooser opens.
     */
    private void goToPickPhoto() {
        ExpandableListFragment.isEdited = true;
        FormFragment.imgIndex = _index;
        showPhotoPicker(_activity);
    }

    /**
     * The label text is the property string; an empty string hides the label, while a null
     * property is shown as empty text.
     */
    private void createLabel() {
        _label = new TextView(_activity);
        if (property != null && property.isEmpty())
            _label.setVisibility(View.GONE);
        _label.setText(property);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.weight = (float) 0.1;
        _label.setLayoutParams(textParams);
        _label.setPadding(10, 0, 0, 10);
        _label.setTextSize(14);
        _label.setTextColor(_activity.getResources().getColor(R.color.form_label_color));
    }

    /**
     * Creates a hidden red error label for the alias, replacing any label stored earlier for it;
     * createLayout later fills it from the server messages.
     */
    private void createErrorLabel() {
        FormFragment.validationLabels.put(_fieldData.get(_index).getAlias(), new TextView(_activity));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setText("");
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setPadding(10, 0, 0, 10);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextColor(_activity.getResources().getColor(R.color.red));
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setTextSize(14);
        FormFragment.validationLabels.get(_fieldData.get(_index).getAlias()).setVisibility(View.GONE);
    }

    /**
     * Runs the download on MizeAsyncTask's shared thread pool rather than the calling thread.
     */
    private void callDownloadThread() {
        new DownloadImages().executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * doInBackground fetches every attachment; onPostExecute hides the spinner and re-runs the
     * hide check on the UI thread.
     */
    private class DownloadImages extends MizeAsyncTask {
        @Override
        protected Void doInBackground() {
            downloadAttachments();
            return null;
        }

        @Override
        protected void onPostExecute() {
            _activity.runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    bar.setVisibility(View.GONE);
                    hideAttachmentLayout();
                }
            });
        }
    }

    /**
     * Reports whether the field holds any non-null attachment, stopping at the first. The field's
     * attachment list must not be null, because its size is read in the loop condition.
     */
    private boolean isAttachmentCountAvailable() {

        boolean isAttachmentAvailable = false;
        for (int i = 0; _index < _fieldData.size() && i < _fieldData.get(_index).getAttachments().size(); i++) {
            if (_fieldData.get(_index).getAttachments().size() > 0 && _fieldData.get(_index).getAttachments().get(i) != null) {
                isAttachmentAvailable = true;
                break;
            }
        }
        return isAttachmentAvailable;

    }

    /**
     * Called once per finished upload, and countAttachment counts every call whether or not it
     * succeeded. On success the JSON response is parsed as an MZUploadFile array, and the first
     * entry's generated name names the local copy and the recorded attachment. The refresh depends
     * on API level and host activity; in a multi-select batch it waits until countAttachment
     * equals clipDataCount, so three picked files refresh after the third callback. Exceptions are
     * printed and swallowed.
     */
    @Override
    public void onUploadCompleted(byte[] bytes, String response, boolean isSuccess) {
        try {
            countAttachment++;
            if (isSuccess) {

                // A successful response with an empty array or null bytes records nothing and
                // triggers no refresh.
                MZUploadFile[] uploadFileResponse = new Gson().fromJson(response, MZUploadFile[].class);

                if (uploadFileResponse != null && uploadFileResponse.length != 0 && bytes != null) {

                    if (!previous_url.equals(uploadFileResponse[0].getGeneratedFileName())) {
                        new BitmapManager(MainActivity.getInstance()).copyInputStreamToFile(MainActivity.getInstance(), bytes,
                                uploadFileResponse[0].getGeneratedFileName());
                        addFileToQueue(uploadFileResponse[0].getFileName(), uploadFileResponse[0].getGeneratedFileName(), bitmap);
                    }
                    previous_url = uploadFileResponse[0].getGeneratedFileName();

                    if (isMultipleAttachmentSelected) {
                        // refresh only once every selected attachment has been handled
                        if (clipDataCount == countAttachment) {
                            // From API 26 the refresh depends on the host: a table view redraws
                            // its current page through the pager adapter, a nested field group
                            // refreshes the current fragment. Below API 26 the navigation handler
                            // refreshes the current fragment if one exists.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                if (_activity != null && _activity instanceof FormTableViewActivity) {
                                    if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null)
                                        ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                                }else if(_activity instanceof FormNestedFieldGroupActivity) {
                                    NavigationHandler.getInstance().refreshFragment(
                                            _activity.getFragmentManager(),
                                            _activity.getFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());
                                }
                            } else {
                                if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                                    NavigationHandler.getInstance().refreshFragment(
                                            _activity.getFragmentManager(),
                                            _activity.getFragmentManager().beginTransaction(),
                                            NavigationHandler.getInstance().getCurrentFragment());
                                }
                            }
                        }
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            if (_activity != null && _activity instanceof FormTableViewActivity) {
                                if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null)
                                    ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                            } else if (_activity instanceof FormNestedFieldGroupActivity) {
                                // Need to refresh whole activity for file Attachment of Nested FG
                                Intent intent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                                // Restarts the nested field group activity with the original
                                // extras and finishes the current one, discarding this view
                                // instance.
                                intent.putExtras(_activity.getIntent().getExtras());
                                _activity.startActivity(intent);
                                _activity.finish();
                            }
                        } else {
                            if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                                NavigationHandler.getInstance().refreshFragment(
                                        _activity.getFragmentManager(),
                                        _activity.getFragmentManager().beginTransaction(),
                                        NavigationHandler.getInstance().getCurrentFragment());
                            }
                        }
                    }

                }

            } else {
                // A failed upload shows the upload-failed dialog but still counts toward the batch
                // total above.
                MizeUtil.showDialog(_activity, MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls downloadFile once for each non-null entry; downloadFile reads the entry at indexAttach
     * rather than at i, so the calls step through the list using that cursor.
     */
    private void downloadAttachments() {

        for (int i = 0; _index < _fieldData.size() && i < _fieldData.get(_index).getAttachments().size(); i++) {
            if (_fieldData.get(_index).getAttachments().size() > 0 && _fieldData.get(_index).getAttachments().get(i) != null) {
                downloadFile();
            }
        }
    }

    /**
     * Reads the name and generated name at indexAttach. If a generated name exists and the network
     * policy allows, BitmapUtils.downloadBitmap is given a Bundle of names and indices. In every
     * case indexAttach advances and a message carrying the previous position goes to imageHandler,
     * which builds the tile. Example: with indexAttach at 0, entry 0 is requested, msg.arg1 is 0
     * and indexAttach becomes 1.
     */
    public void downloadFile() {

        String genFileName = null;
        String fileName = null;
        if (_fieldData.get(_index) != null && _fieldData.get(_index).getAttachments() != null && _fieldData.get(_index).getAttachments().get(indexAttach) != null) {
            genFileName = _fieldData.get(_index).getAttachments().get(indexAttach).getUrl();
            fileName = _fieldData.get(_index).getAttachments().get(indexAttach).getName();
        }

        if (genFileName != null) {
            Bundle b = new Bundle();
            b.putString("generatedFileName", genFileName);
            b.putString("fileName", fileName);
            b.putInt("index", _index);
            b.putInt("groupIndex", _groupIndex);
            b.putInt("childIndex", _childIndex);
            // currIndex uses the same "group_child" form recorded in MainActivity.current_section
            // by the constructors.
            b.putString("currIndex", _groupIndex + "_" + _childIndex);
            // Downloads on Wi-Fi, or on cellular when cellular downloads were accepted or no
            // notification is required.
            if ((NetworkDetector.isWifi ||
                    (MainActivity.isDownloadOKWithCellular || !NetworkDetector.isCellularNetworkNotificationRequired())))
                BitmapUtils.downloadBitmap(b, view);

        }
        indexAttach++;
        // Posting to imageHandler makes the tile get built on the thread the handler was created
        // on, not on the download thread.
        Message msg = new Message();
        msg.arg1 = indexAttach - 1;
        imageHandler.sendMessage(msg);
    }


    /**
     * Builds one tile for the attachment at msg.arg1: it takes that entry's url, falling back to
     * its name when the url is null, reads the local copy's bytes into an AttachmentDetails, and
     * calls addBitmap with isImageUploaded false. With no pending BitmapUtils.attachment and
     * cellular use permitted, the plain name gives the local path; otherwise the encoded name is
     * used, falling back to BitmapUtils.attachment's stream when no file exists.
     */
    public Handler imageHandler = new Handler() {


        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            String genFileName = "TestingImagesFileName";
            AttachmentDetails attachmentDetails = new AttachmentDetails();
            try {
                // Lookup failures are printed and leave the initial name in place, so a tile is
                // still attempted.
                genFileName = _fieldData.get(_index).getAttachments().get(msg.arg1).getUrl();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (genFileName == null) {

                try {
                    genFileName = _fieldData.get(_index).getAttachments().get(msg.arg1).getName();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (BitmapUtils.attachment == null && (MainActivity.isDownloadOKWithCellular ||
                    !NetworkDetector.isCellularNetworkNotificationRequired())) {
                String image_uri = new BitmapManager(MainActivity.getInstance())
                        .getAttachmentPath(MainActivity.getInstance(), genFileName);
                File file = new File(image_uri);
                if (file.exists()) {
                    try {
                        byte[] bytes = FileUtils.getBytesFromInputStream(new FileInputStream(file));
                        attachmentDetails.setBytes(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The path is recorded even when the file is missing; only the bytes depend on the
                // file existing.
                attachmentDetails.setFile_path(image_uri);
                attachmentDetails.setFileExtension(FileUtils.getFileExtension(MainActivity.getInstance(), genFileName));

                addBitmap(attachmentDetails, _index, genFileName, false);

            } else {

                BitmapManager bitmapManager = new BitmapManager(MainActivity.getInstance());
                String image_uri = bitmapManager
                        .getAttachmentPath(MainActivity.getInstance(), CommonUtilities.getInstance().getEncodedFileName(genFileName));
                if (!MainActivity.isDownloadOKWithCellular && NetworkDetector.isCellularNetworkNotificationRequired() && image_uri == null) {
                    Bitmap bitmap = BitmapFactory.decodeResource(MainActivity.getInstance().getResources(),
                            R.drawable.no_image);
                    image_uri = null;
                }

                File file = new File(image_uri);
                if (file.exists()) {
                    try {
                        byte[] bytes = FileUtils.getBytesFromInputStream(new FileInputStream(file));
                        attachmentDetails.setBytes(bytes);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (BitmapUtils.attachment != null) {
                    attachmentDetails.setBytes(BitmapUtils.attachment.getInputStream());
                }
                attachmentDetails.setFile_path(image_uri);
                attachmentDetails.setFileExtension(FileUtils.getFileExtension(MainActivity.getInstance(), genFileName));

                addBitmap(attachmentDetails, _index, genFileName, false);
            }

        }
    };

    /**
     * Decodes a stream into a bitmap; an exception yields null.
     */
    public Bitmap inputstreamToBitMap(InputStream is) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (Exception e) {
            e.getMessage();
        }
        return bitmap;
    }

    /**
     * Replaces the paperclip icon's image rather than adding a tile to the strip.
     */
    public void setValue(Bitmap bm) {
        FormFragment.imgViewAttach.get(_fieldData.get(_index).getAlias()).setImageBitmap(bm);
    }

    /**
     * Caps the strip at FormFragment.imgIndex at 25 children: at 25 or more the limit message is
     * shown, otherwise the chooser starts with request code 0, which onActivityResult handles. The
     * spinner is a child of the strip too while it is shown.
     */
    public void showPhotoPicker(Activity activity) {
        isCameraSelected = true;
        // companyId and containerId change while selecting an attachment,
        // so the attachment containerId is set here from the current containerId
        InspectionSpecs.getInstance().setAttachmentContainerID(InspectionSpecs.getActivityInstance(), InspectionSpecs.getInstance().getContainer_ID());

        // The strip lookup uses imgIndex, which goToPickPhoto sets before this runs.
        try {
            if (FormFragment.imagesLayout.get(FormFragment.imgIndex) != null && FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount() >= 25) { // max attachment limit
                CommonUtilities.getInstance().showDialog(_activity, null, _activity.getString(R.string.info), _activity.getString(R.string.MAX_ATTACH_LIMIT_MSG)
                        + " 25 " + _activity.getResources().getString(R.string.ATTACHMENTS), _activity.getString(R.string.ok));

            } else {
                activity.startActivityForResult(AttachmentManager.getInstance().getAttachmentChooserIntent(_activity), 0);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Returns length random lowercase letters; zero or a negative length gives an empty string.
     */
    public String getRandomString(int length) {
        String chars = "abcdefghijklmnopqrstuvwxyz";
        Random rand = new Random();
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < length; i++)
            buf.append(chars.charAt(rand.nextInt(chars.length())));
        return buf.toString();
    }

    /**
     * Only builds the path docName under external storage; no file or directory is created.
     */
    private File createImageFile(String docName) {
        File myDirectory = new File(
                Environment.getExternalStorageDirectory(), docName);

        return myDirectory;
    }


    /**
     * Handles request code 0 from the chooser and 1099 from the image editor. For 0 it resets the
     * batch counters, restores the container id, registers the upload receiver and, on RESULT_OK,
     * handles several picked items, a single Uri, or, with no data, the camera's photo or video
     * file. Images go to the editor first when the annotation feature is on; the other paths fetch
     * the file and upload it if its size is below 50. An exception shows a toast; an out-of-memory
     * error is swallowed.
     */
    @SuppressLint("InlinedApi")
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            isOnActivityResultCalled = true;
            if (requestCode == 0) {
                clipDataCount = 0;
                countAttachment = 0;
                isMultipleAttachmentSelected = false;
                // Puts back the container id saved by showPhotoPicker before the chooser opened.
                InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance().getAttachActivityInstance(), InspectionSpecs.getInstance().getAttachContainerID());
                registerBR();
                MainActivity activity = MainActivity.getInstance();

                if (resultCode == Activity.RESULT_OK) {

                    boolean isFeatureImgAnnatnsExist = AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_IMAGE_ANNOTATION");

                    // Clip data and a single Uri are both checked; with neither, the result came
                    // from the camera.
                    if (data != null && data.getData() != null || (data != null && data.getClipData() != null)) {
                        if (data.getClipData() != null && data.getClipData().getItemCount() > 0) {
                            isLimitReached = false;
                            isMaxCountErrorShown = false;
                            clipDataCount = data.getClipData().getItemCount();

                            for (int i = 0; i < data.getClipData().getItemCount(); i++) {
                                // The extension is read from item 0 on every pass; it only matters
                                // when exactly one item was picked, the case in which the editor
                                // branch can apply.
                                String temp_extension = FileUtils.getFileExtension(MainActivity.getInstance(), data.getClipData().getItemAt(0).getUri());

                                // a single image is opened in the editor when image annotation is enabled
                                if (data.getClipData().getItemCount() == 1  && temp_extension != null && isFeatureImgAnnatnsExist && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp"))) {
                                    // Falls back to the content Uri's text when no local file can
                                    // be resolved for it.
                                    File file = FileUtils.getFile(MainActivity.getInstance(), data.getClipData().getItemAt(0).getUri());
                                    String strUri;
                                    if (file == null) {
                                        strUri = data.getClipData().getItemAt(0).getUri().toString();
                                    } else {
                                        strUri = Uri.fromFile(file).toString();
                                    }
                                    // The editor writes to a newly created image file and reports
                                    // back with request code 1099, handled below.
                                    EditImageActivity.start(_activity, strUri, Uri.fromFile(FileUtils.createImageFile(MainActivity.getInstance())).toString(), 1099);
                                } else {
                                    // Marks the pick as a batch so refreshes wait until
                                    // countAttachment reaches clipDataCount.
                                    isMultipleAttachmentSelected = true;
                                    AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data.getClipData().getItemAt(i).getUri(), new AttachmentListener() {


                                        @Override
                                        public void onAttachmentFetchingStarted() { }

                                        @Override
                                        public void onAttachmentFetchingCompleted(final AttachmentDetails attachmentDetails) {
                                            if (FormFragment.imagesLayout.get(FormFragment.imgIndex) != null) {
                                                // Thumbnails in the row, including those added so far
                                                // in this batch, must stay under 25.
                                                // At exactly 25 the limit dialog appears once.
                                                if (FormFragment.imagesLayout.get(FormFragment.imgIndex) != null &&
                                                        FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount() < 25) {
                                                    // Only files whose getFileSize is below 50 are
                                                    // uploaded; larger ones show a size warning and set
                                                    // isLimitReached.
                                                    if (attachmentDetails.getFileSize() < 50.00f) {
                                                        getImageAndUpload(attachmentDetails
                                                                .getFile_path(), attachmentDetails);

                                                    } else {
                                                        Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(),
                                                                attachmentDetails.getFileSize());
                                                        isLimitReached = true;
                                                    }

                                                } else if (!isMaxCountErrorShown && FormFragment.imagesLayout.get(FormFragment.imgIndex) != null &&
                                                        FormFragment.imagesLayout.get(FormFragment.imgIndex).getChildCount() == 25) {
                                                    isMaxCountErrorShown = true;

                                                    CommonUtilities.getInstance().showDialog(_activity, null, _activity.getString(R.string.REGISTRATION_INFO), _activity.getResources().getString(R.string.MAX_ATTACH_LIMIT_MSG)
                                                                    + " 25 " + _activity.getResources().getString(R.string.ATTACHMENTS),
                                                            _activity.getString(R.string.REGISTRATION_OK));
                                                }
                                            }
                                        }
                                    });
                                }
                                // Once a size warning has set isLimitReached the loop stops; items
                                // already handed to fetchAttachment still complete.
                                if (isLimitReached) {
                                    break;
                                }
                            }
                        } else if (data.getData() != null) {
                            try {
                                String temp_extension = FileUtils.getFileExtension(MainActivity.getInstance(), data.getData());

                                // A single picked file goes to the editor only with the annotation
                                // feature on; gif and bmp count as images here, while addBitmap
                                // draws previews only for png, jpg, jpeg and gif.
                                if (isFeatureImgAnnatnsExist && temp_extension != null && (temp_extension.equalsIgnoreCase("png") || temp_extension.equalsIgnoreCase("jpg") || temp_extension.equalsIgnoreCase("jpeg") || temp_extension.equalsIgnoreCase("gif") || temp_extension.equalsIgnoreCase("bmp"))) {
                                    File file = FileUtils.getFile(MainActivity.getInstance(), data.getData());
                                    String strUri;
                                    if (file == null) {
                                        strUri = data.getData().toString();
                                    } else {
                                        strUri = Uri.fromFile(file).toString();
                                    }
                                    EditImageActivity.start(_activity, strUri, Uri.fromFile(FileUtils.createImageFile(MainActivity.getInstance())).toString(), 1099);
                                } else {
                                    AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(), data, new AttachmentListener() {
                                        @Override
                                        public void onAttachmentFetchingStarted() {

                                        }

                                        @Override
                                        public void onAttachmentFetchingCompleted(final AttachmentDetails attachmentDetails) {

                                            if (attachmentDetails.getFileSize() < 50.00f) {
                                                getImageAndUpload(attachmentDetails
                                                        .getFile_path(), attachmentDetails);

                                            } else {
                                                Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(),
                                                        attachmentDetails.getFileSize());

                                            }
                                        }
                                    });
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    } else {
                            // photo or video taken with the camera
                            if (new File(AttachmentManager.getInstance().getMakePhotoUri().getPath()).exists()) {
                                // When annotation is on the camera photo opens in the editor
                                // first; otherwise it is fetched and uploaded as taken.
                                try {
                                    if (isFeatureImgAnnatnsExist) {
                                        EditImageActivity.start(_activity, AttachmentManager.getInstance().getMakePhotoUri().toString(), Uri.fromFile(FileUtils.createImageFile(MainActivity.getInstance())).toString(), 1099);
                                    } else {
                                        fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                                    }
                                } catch (Exception e) {
                                    // If the editor cannot be started, the photo is fetched and
                                    // uploaded unedited.
                                    fetchAttachment(AttachmentManager.getInstance().getMakePhotoUri());
                                }
                            } else if (AttachmentManager.getInstance().getVideoFile() != null && AttachmentManager.getInstance().getVideoFile().exists()) {
                                fetchAttachment(Uri.fromFile(AttachmentManager.getInstance().getVideoFile()));
                            }
                    }
                }

            }
            // result of the image editor
            if (requestCode == 1099) {
                // The editor returns its output path in the "extra_output" extra; without it
                // nothing is added.
                if (data != null && data.getStringExtra("extra_output") != null) {
                    AttachmentManager.getInstance().fetchAttachment(MainActivity.getInstance(),
                            Uri.parse(data.getStringExtra("extra_output")), new AttachmentListener() {
                                @Override
                                public void onAttachmentFetchingStarted() {

                                }

                                @Override
                                public void onAttachmentFetchingCompleted(final AttachmentDetails attachmentDetails) {

                                    if (attachmentDetails.getFileSize() < 50.00f) {
                                        getImageAndUpload(attachmentDetails.getFile_path(), attachmentDetails);

                                    } else {
                                        Utils.getInstance().showAttachmentSizeWarning(MainActivity.getInstance(),
                                                attachmentDetails.getFileSize());

                                    }
                                }
                            });

                }
            }
        } catch (Exception e) {
            // Any failure in handling the result is printed and reported to the user with a toast.
            System.out.println("exception in adding photo: " + e.getMessage());
            Toast.makeText(_activity, "Unable to add the attachment, please try again", Toast.LENGTH_LONG).show();
        } catch (OutOfMemoryError r) {

        }

    }

    /**
     * Loads the file behind the Uri and uploads it when its size is below 50; larger files only
     * show the size warning.
     */
    private void fetchAttachment(Uri uri) {



        AttachmentManager.getInstance().fetchAttachment(_activity, uri, new AttachmentListener() {
            @Override
            public void onAttachmentFetchingStarted() {

            }

            @Override
            public void onAttachmentFetchingCompleted(final AttachmentDetails attachmentDetails) {

                if (attachmentDetails.getFileSize() < 50.00f) {
                    getImageAndUpload(attachmentDetails.getFile_path(), attachmentDetails);

                } else {
                    Utils.getInstance().showAttachmentSizeWarning(_activity,
                            attachmentDetails.getFileSize());

                }
            }
        });
    }


    /**
     * Copies the bytes into app storage under the path's file name, adds a tile at
     * FormFragment.imgIndex, then, when online, uploads with UploadAttachmentAsyncTaskPost, whose
     * result reaches onUploadCompleted through this listener. Offline, the attachment is recorded
     * right away with a null url.
     */
    private void getImageAndUpload(String picturePath, AttachmentDetails attachmentDetails) {
        String imageFileName = FileUtils.getFileName(picturePath);

        new BitmapManager(MainActivity.getInstance()).copyInputStreamToFile(MainActivity.getInstance(), attachmentDetails.getBytes(),
                imageFileName);

        addBitmap(attachmentDetails, FormFragment.imgIndex, imageFileName, true);

        if (ConnectionManager.getInstance().isInternetAvailable(_activity)) {
            new UploadAttachmentAsyncTaskPost(_activity, bitmap, imageFileName, "-1", attachmentDetails.getBytes(),
                    attachmentDetails.getFileExtension(), this)
                    .executeOnExecutor(MizeAsyncTask.THREAD_POOL);


        } else {
            addFileToQueue(FileUtils.getFileName(attachmentDetails.getFile_path()), null, null);
        }
    }


    /**
     * @param img_path - original path
     * @param bm       - bitmap image
     */
    private Bitmap getRotatedImg(String img_path, Bitmap bm) {
        // Reads the EXIF orientation (1 when absent) and rotates by 90, 180 or 270 degrees; other
        // orientations use an angle of 0. Any exception or error returns the bitmap passed in.
        try {
            ExifInterface exif = new ExifInterface(img_path);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            int angle = 0;

            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
                angle = 90;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
                angle = 180;
            } else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                angle = 270;
            }

            Matrix matrix = new Matrix();
            matrix.postRotate(angle);
            bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
        } catch (Exception e) {
        } catch (Throwable e) {

        }
        return bm;
    }

    /**
     * @param bm                - rotated format of image
     * @param file_name         - original name of the file name
     * @param valueToCompress   - percentage of value wants to compress
     */
    private Bitmap getThumbImg(Bitmap bm, String file_name, int valueToCompress) {

        if (bm == null) {
            String thumbnail = "thumb_" + file_name;
            try {
                FileOutputStream fos = null;
                fos = MainActivity.getInstance().openFileOutput(thumbnail + ".jpg", 0);
                if (bm.getByteCount() > 1000000)
                    bm.compress(Bitmap.CompressFormat.JPEG, 20, fos);
                else if (bm.getByteCount() > 500000)
                    bm.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                else if (bm.getByteCount() > 250000)
                    bm.compress(Bitmap.CompressFormat.JPEG, 35, fos);
                else if (bm.getByteCount() > 100000)
                    bm.compress(Bitmap.CompressFormat.JPEG, 40, fos);
                else if (bm.getByteCount() > 50000)
                    bm.compress(Bitmap.CompressFormat.JPEG, 45, fos);
                else if (bm.getByteCount() > 20000)
                    bm.compress(Bitmap.CompressFormat.JPEG, 50, fos);
                else
                    bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException fnf) {
                fnf.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            bm = MainActivity.getMainActivityInstance().getOfflineImages(thumbnail);

        }
        return bm;
    }

    /**
     * Appends an Attachments entry with the given name, the generated url or null, and
     * include-in-report "Y" to the field at FormFragment.imgIndex, creating the list when it is
     * null. The list is then written through getUpdatedAttachment into mForm, and mForm into the
     * inspection form. Offline, this call also counts toward the batch and refreshes the screen
     * the way onUploadCompleted does online, because no upload callback follows.
     */
    private void addFileToQueue(String picturePath, String genFileName, Bitmap bitmap) {

        Attachments tempAttach = new Attachments();
        tempAttach.setName(picturePath);
        if (genFileName != null) {
            tempAttach.setUrl(genFileName);
        } else {
            tempAttach.setUrl(null);
        }
        tempAttach.setIsIncludeInReport("Y");

        // The field is taken by imgIndex, the field that was picked for, not by this instance's
        // _index.
        List<Attachments> attachment = _fieldData.get(FormFragment.imgIndex).getAttachments();

        if (attachment == null) {
            attachment = new ArrayList<Attachments>();
            attachment.add(0, tempAttach);
        } else {
            attachment.add(tempAttach);
        }

        _fieldData.get(FormFragment.imgIndex).setAttachments(attachment);

        // The returned form replaces the static mForm, so every instance sees the update.
        mForm = getUpdatedAttachment(mForm, _fieldData.get(FormFragment.imgIndex), attachment);

        // keep the inspection form in sync with the updated attachments
        MainActivity.getMainActivityInstance().getInspectionForm().getFormInstance().getFormDefinition().setForm(mForm);

        // Online, onUploadCompleted has already counted this attachment and handles the refresh,
        // so this block is skipped to avoid counting it twice.
        if (!ConnectionManager.getInstance().isInternetAvailable(_activity)) {
            countAttachment++;
            if (isMultipleAttachmentSelected) {
                if (clipDataCount == countAttachment) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (_activity != null && _activity instanceof FormTableViewActivity) {
                            if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null)
                                ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                        }else if(_activity instanceof FormNestedFieldGroupActivity) {
                            NavigationHandler.getInstance().refreshFragment(
                                    _activity.getFragmentManager(),
                                    _activity.getFragmentManager().beginTransaction(),
                                    NavigationHandler.getInstance().getCurrentFragment());
                        }
                    } else {
                        if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                            NavigationHandler.getInstance().refreshFragment(
                                    _activity.getFragmentManager(),
                                    _activity.getFragmentManager().beginTransaction(),
                                    NavigationHandler.getInstance().getCurrentFragment());
                        }
                    }
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (_activity != null && _activity instanceof FormTableViewActivity) {
                        if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null)
                            ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                    } else if (_activity instanceof FormNestedFieldGroupActivity) {
                        // Need to refresh whole activity for file Attachment of Nested FG
                        Intent intent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                        intent.putExtras(_activity.getIntent().getExtras());
                        _activity.startActivity(intent);
                        _activity.finish();
                    }
                } else {
                    if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                        NavigationHandler.getInstance().refreshFragment(
                                _activity.getFragmentManager(),
                                _activity.getFragmentManager().beginTransaction(),
                                NavigationHandler.getInstance().getCurrentFragment());
                    }
                }
            }
        }
    }

    /**
     * Requests a garbage collection when a bitmap is given
     */
    public void clearBitmap(Bitmap bitmap) {
        if (bitmap != null) {
            System.gc();
        }
    }
    /**
     * Listens for the upload result action; a registration exception is printed rather than
     * thrown.
     */
    private void registerBR() {
        try {
            _activity.registerReceiver(receiver,
                    new IntentFilter("com.selvimex.pdi.upload_attachment_return_intent"));
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Unregistering when not registered throws, which is caught and printed here.
     */
    private void unregisterBR() {
        try {
            _activity.unregisterReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A success broadcast unregisters the receiver; a failure shows the upload-failed dialog and
     * leaves it registered for later results.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.selvimex.pdi.upload_attachment_return_intent")) {
                boolean success = intent.getBooleanExtra("com.selvimex.pdi.upload_attachment_success_value", false);
                if (success) {
                    unregisterBR();
                } else {
                    MizeUtil.showDialog(_activity,
                            MainActivity.getInstance().getResources().getString(R.string.upload_attachment_failed));
                }
            }
        }
    };
    /**
     * Limits the 25-attachment dialog to one showing per multi-select batch; reset when a batch
     * starts.
     */
    boolean isMaxCountErrorShown = false;
    /**
     * Incremented once per addBitmap call and not reset in this class; addBitmap reads it as the
     * position of the attachment being drawn when deciding on the notes icon and checkbox.
     */
    int attachmentCommentPosition = 0;
    Dialog dialogAddNotes = null;
    /**
     * True at the first attribute named allowComments whose value is "Y", ignoring case; false
     * when none matches or the list is empty.
     */
    private static boolean isCommentsEnabled(List<FieldProperties> attributesList) {
        boolean isDynamic = false;
        for (int att = 0; att < attributesList.size(); att++) {
            if (attributesList.get(att).getName().equalsIgnoreCase("allowComments")) {
                if (attributesList.get(att).getValue().equalsIgnoreCase("Y")) {
                    isDynamic=true;
                    break;
                }
            }
        }
        return isDynamic;
    }
    /**
     * Builds one tile for the strip at index: an image sized to half or a third of the screen
     * width, a play overlay for video, an options button, and, with comments allowed, a notes icon
     * and an include-in-report checkbox. It appends the tile, manages the spinner, writes the tile
     * count as the field value and revalidates. Tiles are matched to attachments by their position
     * in the strip, so the strip and the attachment list must stay in the same order.
     */
    public void addBitmap(final AttachmentDetails attachmentDetails, final int index,final String generatedFileName, boolean isImageUploaded) {
        try {
            if (FormFragment.imagesLayout.get(index) != null) {
                System.out.println("length of " + index + " is " + FormFragment.imagesLayout.get(index).getChildCount());


            }

            DisplayMetrics d = new DisplayMetrics();
            InspectionSpecs.getInstance();
            InspectionSpecs.getActivityInstance().getWindowManager().getDefaultDisplay().getMetrics(d);
            int image_width;
            // One client check picks half-width tiles and everyone else gets a third: a 1080 px
            // wide screen gives 540 or 360 px squares.
            if (Utils.getInstance().isAClient("lp")) {
                image_width = d.widthPixels / 2;
            } else {
                image_width = d.widthPixels / 3;
            }
            final FrameLayout tempLayout = new FrameLayout(_activity);


            tempLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            final ImageView temp = new ImageView(_activity);

            // These 300x300 sizes are replaced by the computed square size a few lines below.
            LinearLayout.LayoutParams paramsImageView = new LinearLayout.LayoutParams(300,
                    300);
            paramsImageView.setMargins(10, 50, 0, 10); //Gaps between two attachments / imageviews
            temp.setLayoutParams(paramsImageView);
            temp.setPadding(10, 50, 0, 10);
            temp.getLayoutParams().width = image_width;
            temp.getLayoutParams().height = image_width;
            temp.requestLayout();

            // play icon shown over video attachments
            final FrameLayout buttonLayout_play = new FrameLayout(MainActivity.getInstance());
            FrameLayout.LayoutParams buttonLayout_play_Params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout_play_Params.gravity = Gravity.CENTER;
            buttonLayout_play.setLayoutParams(buttonLayout_play_Params);

            TextView playbutton = new TextView(MainActivity.getInstance());
            playbutton.setText(MainActivity.getInstance().getString(R.string.INSP_PLAY_IMAGE));
            playbutton.setTypeface(InspectionSpecs.getInstance().typeFace);
            playbutton.setTextSize(30);
            playbutton.setPadding(10, 10, 10, 10);
            playbutton.setGravity(Gravity.CENTER);
            playbutton.setTextColor(Color.WHITE);
            playbutton.setAlpha(0.8f);
            FrameLayout.LayoutParams paramsButton_play = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsButton_play.gravity = Gravity.CENTER;
            playbutton.setLayoutParams(paramsButton_play);

            buttonLayout_play.addView(playbutton);
            buttonLayout_play.setVisibility(View.GONE);

            String fileExtension = attachmentDetails.getFileExtension();
            // Image types are decoded at 300x300; other types get an icon chosen by extension,
            // video types a frame thumbnail plus the play overlay, and unlisted extensions leave
            // the tile empty.
            if (fileExtension.equalsIgnoreCase("png") || fileExtension.equalsIgnoreCase("jpg") ||
                    fileExtension.equalsIgnoreCase("jpeg") || fileExtension.equalsIgnoreCase("gif")) {
                Bitmap bitmap = BitmapManager.bytesToBitMap(attachmentDetails.getBytes(), 300, 300);

                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, 300, 300, true);

                temp.setImageBitmap(scaledBitmap);
                temp.setImageBitmap(scaledBitmap);
            } else if (fileExtension.equalsIgnoreCase("txt")) {
                temp.setImageResource(R.drawable.registration_txt2);

            } else if (fileExtension.equalsIgnoreCase("docx")
                    || fileExtension.equalsIgnoreCase("doc")) {
                temp.setImageResource(R.drawable.registration_dox2);
            } else if (fileExtension.equalsIgnoreCase("pdf")) {
                temp.setImageResource(R.drawable.registration_pdf2);
            } else if (fileExtension.equalsIgnoreCase("xlsx")
                    || fileExtension.equalsIgnoreCase("xls")) {
                temp.setImageResource(R.drawable.registration_xls2);
            } else if (fileExtension.equalsIgnoreCase("css")) {
                temp.setImageResource(R.drawable.registration_css2);
            } else if (fileExtension.equalsIgnoreCase("xml")) {
                temp.setImageResource(R.drawable.registration_xml2);
            } else if (fileExtension.equalsIgnoreCase("mp4") ||
                    fileExtension.equalsIgnoreCase("vob") || fileExtension.equalsIgnoreCase("mkv") ||
                    fileExtension.equalsIgnoreCase("FLV") || fileExtension.equalsIgnoreCase("3gp") ||
                    fileExtension.equalsIgnoreCase("avi") ||
                    fileExtension.equalsIgnoreCase("3g2"))
            {
                // The thumbnail is read from filesDir/generatedFileName, so the local copy must
                // already exist under that name.
                temp.setImageBitmap(ThumbnailUtils.createVideoThumbnail(MainActivity.getInstance()
                        .getFilesDir().getPath().toString() + "/" + generatedFileName, MediaStore.Video.Thumbnails.MICRO_KIND));
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("mov")) {
                // A mov file gets a solid colour background instead of a frame, with the play
                // overlay.
                temp.setBackgroundColor(Color.rgb(132, 112, 255));
                buttonLayout_play.setVisibility(View.VISIBLE);
            } else if (fileExtension.equalsIgnoreCase("ppt") ||
                    fileExtension.equalsIgnoreCase("pptx") || fileExtension.equalsIgnoreCase("pptm")) {
                temp.setImageResource(R.drawable.registration_ppt);
            }


            // A tap opens the attachment: in a web view when showInWebView is set and the file
            // isn't a video type, otherwise through an external viewer using the encoded generated
            // name.
            temp.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View view) {

                    if (showInWebView && (!fileExtension.equalsIgnoreCase("mp4") &&
                            !fileExtension.equalsIgnoreCase("vob") &&
                            !fileExtension.equalsIgnoreCase("mkv") &&
                            !fileExtension.equalsIgnoreCase("FLV") &&
                            !fileExtension.equalsIgnoreCase("3gp") &&
                            !fileExtension.equalsIgnoreCase("avi") &&
                            !fileExtension.equalsIgnoreCase("mov") &&
                            !fileExtension.equalsIgnoreCase("3g2"))) {

                        isOnActivityResultCalled = true;
                        ViewProjector.getInstance().showInWebView(
                                FileUtils.getFileName(attachmentDetails.getFile_path()), generatedFileName,
                                MainActivity.getInstance());
                        // Restores the attachment container id after the web view is opened, as
                        // onActivityResult does.
                        InspectionSpecs.getInstance().setContainer_ID(InspectionSpecs.getInstance()
                                .getAttachActivityInstance(), InspectionSpecs.getInstance().getAttachContainerID());
                    } else {
                        isOnActivityResultCalled = true;
                        String tempFileName = CommonUtilities.getInstance().getEncodedFileName(generatedFileName);
                        ViewProjector.getInstance().openFile(tempFileName,
                                MainActivity.getInstance());
                    }
                }
            });
            final FrameLayout buttonLayout = new FrameLayout(_activity);
            FrameLayout.LayoutParams buttonLayout_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            buttonLayout_params.gravity = Gravity.RIGHT;
            buttonLayout.setLayoutParams(buttonLayout_params);

            final TextView closeButton = new TextView(_activity);
            // The options button draws its glyph from this asset font and the notes button from
            // the shared inspection typeface, so their texts are icon characters from string
            // resources.
            Typeface typeface_images = Typeface.createFromAsset(_activity.getAssets(), "fonts/ccmize.ttf");

            closeButton.setText(_activity.getResources().getString(R.string.three_dots_horizontal_icon));
            closeButton.setTypeface(typeface_images);
            closeButton.setTextSize(25);
            closeButton.setTextColor(_activity.getResources().getColor(R.color.attachment_comments_icon_color));

            final TextView commentsButton = new TextView(_activity);
            commentsButton.setText(_activity.getResources().getString(R.string.icon_comments_for_attachment));
            commentsButton.setTypeface(InspectionSpecs.getInstance().typeFace);
            commentsButton.setTextSize(18);
            commentsButton.setTextColor(_activity.getResources().getColor(R.color.attachment_comments_icon_color));
            FrameLayout.LayoutParams paramsButtonComments = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsButtonComments.gravity = Gravity.LEFT|Gravity.TOP;
            paramsButtonComments.setMargins(10,0,80,0);
            commentsButton.setLayoutParams(paramsButtonComments);

            commentsButton.setPadding(10, 10, 10, 10);
            commentsButton.setGravity(Gravity.START);

            commentsButton.setGravity(Gravity.LEFT);
            commentsButton.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The notes dialog finds the attachment by the tile's current position in the
                    // strip.
                    showNotes(index, tempLayout);
                }
            });

            //Attachment check box
            final ImageView attachmentCheckBox = new ImageView(_activity);
            final FrameLayout checkBoxLayoutAttachment = new FrameLayout(_activity);
            FrameLayout.LayoutParams checkBoxLayoutAttachment_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            checkBoxLayoutAttachment_params.gravity = Gravity.LEFT;
            checkBoxLayoutAttachment.setLayoutParams(checkBoxLayoutAttachment_params);

            FrameLayout.LayoutParams paramsAttachmentsCB = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsAttachmentsCB.gravity = Gravity.LEFT|Gravity.TOP;
            paramsAttachmentsCB.setMargins(25,45,0,0);
            attachmentCheckBox.setLayoutParams(paramsAttachmentsCB);

            attachmentCheckBox.setPadding(15,15,15,15);
            // Flips isIncludeInReport between "Y" and "N" for the attachment at this tile's
            // current position, swaps the checked image, and marks the form edited; out-of-range
            // positions do nothing.
            attachmentCheckBox.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    int ind = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);
                    if (_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > ind) {
                        if (_fieldData.get(index).getAttachments().get(ind).getIsIncludeInReport() != null
                                && _fieldData.get(index).getAttachments().get(ind).getIsIncludeInReport().equalsIgnoreCase("Y")) {
                            attachmentCheckBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.unchecked));
                            _fieldData.get(index).getAttachments().get(ind).setIsIncludeInReport("N");
                        } else {
                            attachmentCheckBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.checked));
                            _fieldData.get(index).getAttachments().get(ind).setIsIncludeInReport("Y");
                        }
                        ExpandableListFragment.isEdited = true;

                    }
                }
            });

            FrameLayout.LayoutParams paramsButton = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsButton.gravity = Gravity.RIGHT|Gravity.TOP;
            closeButton.setPadding(10, 20, 10, 10);
            closeButton.setLayoutParams(paramsButton);
            closeButton.setGravity(Gravity.END);

            closeButton.setGravity(Gravity.RIGHT);
            closeButton.setTag(generatedFileName);
            // Read once per tile and captured for the options dialog.
            final boolean isCommentsEnabled = isCommentsEnabled(_fieldData.get(index).getAttrs());
            //if comments enabled attachment then only we are showing comments icon
            if(isCommentsEnabled && _fieldData.get(index).getAttachments() !=null && _fieldData.get(_index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > attachmentCommentPosition && _fieldData.get(index).getAttachments().get(attachmentCommentPosition) != null &&
                     _fieldData.get(index).getAttachments().get(attachmentCommentPosition).getDescription() != null && !_fieldData.get(index).getAttachments().get(attachmentCommentPosition).getDescription().isEmpty()) {
                // The notes icon appears only when the attachment at attachmentCommentPosition has
                // a non-empty description.
                buttonLayout.addView(commentsButton);
            }
            //if comments enabled attachment then only we are showing attachments check box
            if (isCommentsEnabled && _fieldData.get(index).getAttachments() != null && _fieldData.get(_index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > attachmentCommentPosition && _fieldData.get(index).getAttachments().get(attachmentCommentPosition) != null) {

                // A checked box is always added, but an unchecked one only while fields are
                // editable, so a read-only form shows boxes just for included attachments.
                if (_fieldData.get(index).getAttachments().get(attachmentCommentPosition).getIsIncludeInReport() != null
                        && _fieldData.get(index).getAttachments().get(attachmentCommentPosition).getIsIncludeInReport().equalsIgnoreCase("Y")) {
                    attachmentCheckBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.checked));
                    checkBoxLayoutAttachment.addView(attachmentCheckBox);
                } else {
                    attachmentCheckBox.setImageDrawable(_activity.getResources().getDrawable(R.drawable.unchecked));
                    if (isFieldsEnabled()) {
                        checkBoxLayoutAttachment.addView(attachmentCheckBox);
                    }
                }
            }
            closeButton.setTypeface(typeface_images);
            buttonLayout.addView(closeButton);
            // Dealers lose the options button once the inspection status is Pending, Submitted or
            // Approved; other users lose it whenever fields are not editable.
            String loginUser = MainActivity.getMainActivityInstance().getPreference(
                    "TYPECODE");
            //  Removing Delete Image icon when disable functionality
            if (loginUser.equals("dealer") && (_inspectionStatus.equals("Pending")
                    || _inspectionStatus.equals("Submitted") || _inspectionStatus.equals("Approved"))) {
                closeButton.setEnabled(false);
                attachmentCheckBox.setEnabled(false);
                closeButton.setVisibility(View.GONE);
            } else {
                if (!isFieldsEnabled()) {
                    closeButton.setEnabled(false);
                    attachmentCheckBox.setEnabled(false);
                    closeButton.setVisibility(View.GONE);
                }
            }

            closeButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptionsDialog(index, tempLayout, isCommentsEnabled);
                }
            });
            // Children stack in this order inside the FrameLayout, so the checkbox, buttons and
            // play overlay draw above the image.
            tempLayout.addView(temp);
            tempLayout.addView(checkBoxLayoutAttachment);
            tempLayout.addView(buttonLayout);// This line for three dots to show
            tempLayout.addView(buttonLayout_play);
            // Advances the position used by the next tile's notes icon and checkbox checks.
            attachmentCommentPosition++;

            // The spinner is taken out before the tile is appended and put back at the end while
            // the strip holds fewer tiles than the attachment list, so 2 tiles out of 5 keep it
            // showing.
            if (bar != null) { // Remove the loader icon
                FormFragment.imagesLayout.get(index).removeView(bar);
            }
            FormFragment.imagesLayout.get(index).addView(tempLayout);
            // Stores the strip map under "group/child", for example "1/3".
            sectionImagesLayout.put(_groupIndex+"/"+_childIndex, FormFragment.imagesLayout);

            if (ExpandableListFragment.isProgressRequiredForAttachment && bar != null && FormFragment.imagesLayout.get(index).getChildCount() < _fieldData.get(_index).getAttachments().size()) {
                if (bar.getParent() != null) {
                    ((ViewGroup) bar.getParent()).removeView(bar);
                }
                FormFragment.imagesLayout.get(index).addView(bar);
            }
            Log.v("Images count is : ", FormFragment.imagesLayout.get(index).getChildCount() + "");
            // The field value becomes the tile count as text, e.g. "3", and validation receives
            // the same count.
            _fieldData.get(index).setValue(FormFragment.imagesLayout.get(index).getChildCount() + "");
            if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
                AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, FormFragment.imagesLayout.get(index).getChildCount() + "");
            } else {
                ValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, FormFragment.imagesLayout.get(index).getChildCount() + "");
            }

            // documents show an info icon with the attachment label instead of the options button
            if (isTypeDocument) {
                // For documents the button becomes a blue info icon showing the attachment's first
                // localized label name in a dialog; without such a label, or on any error, the
                // button is hidden.
                try{
                    int idx=FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);
                    if(_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > idx){
                        if(_fieldData.get(index).getAttachments().get(idx).getLabel() != null && _fieldData.get(index).getAttachments().get(idx).getLabel().getIntl() != null && _fieldData.get(index).getAttachments().get(idx).getLabel().getIntl().size() > 0 && _fieldData.get(index).getAttachments().get(idx).getLabel().getIntl().get(0).getName() != null) {
                            closeButton.setVisibility(View.VISIBLE);
                            closeButton.setEnabled(true);
                            closeButton.setText(_activity.getResources().getString(R.string.info_icon));
                            closeButton.setTextColor(Color.BLUE);
                            closeButton.setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    CommonUtilities.getInstance().showDialog(MainActivity.getInstance(), "", "Info", _fieldData.get(index).getAttachments().get(idx).getLabel().getIntl().get(0).getName(), "Ok");
                                }
                            });
                        } else {
                            closeButton.setVisibility(View.GONE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    closeButton.setVisibility(View.GONE);
                }
            }
        } catch (ArrayIndexOutOfBoundsException aBoundsException) {
            Log.e(loggerTag, aBoundsException.getMessage(), aBoundsException);
        }
        catch (IllegalStateException illegalStateException) {
            Log.e(loggerTag, illegalStateException.getMessage(), illegalStateException);
        } catch (OutOfMemoryError error) {
            Log.e(loggerTag, error.getMessage(), error);
        } catch (Exception exception) {
            Log.e(loggerTag, exception.getMessage(), exception);
        }
    }

    /**
     * Editing is off for Approved, Rejected, Deleted, Submitted, Pending and InReview, except that
     * one client may still edit Pending forms when the entity lock allows it. Any other status,
     * including null, allows editing unless the entity lock feature is included and the user is
     * outside the lock. Example: null status with the lock feature absent returns true.
     */
    private boolean isFieldsEnabled() {
        boolean z = false;
        String inspFormStatus = MainActivity.getMainActivityInstance()
                .getInspectionForm().getInspectionStatus();
        if (inspFormStatus != null && (inspFormStatus.equals("Approved")
                || inspFormStatus.equals("Rejected") || inspFormStatus.equals("Deleted")
                || inspFormStatus.equals("Submitted") || inspFormStatus.equals("Pending") || inspFormStatus.equals("InReview"))) {
            if (Utils.getInstance().isAClient("bluestar") && inspFormStatus.equals("Pending") && (!AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK")
                    || !MainActivity.getMainActivityInstance().isOutsideEntityLock)) {
                z = true;
            }
        } else if (!AccessControlManager.getInstance().isFeatureIncluded(_activity, "ENABLE_ENTITY_LOCK") ||
                !MainActivity.getMainActivityInstance().isOutsideEntityLock) {
            z = true;
        }
        return z;
    }

    /**
     * With comments allowed it offers "Add Notes", or "Update Notes" when the tile's attachment
     * already has a description, plus "Delete"; otherwise only "Delete". Item positions map to the
     * array, so 0 is notes and 1 is delete in the first case.
     */
    private void showOptionsDialog(final int index, final FrameLayout tempLayout,boolean isCommentsEnabled) {

        if(isCommentsEnabled) {
            String[] temp = new String[2];
            int indexOfChild = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);
            if (_fieldData.get(_index).getAttachments() != null && _fieldData.get(_index).getAttachments().size() > 0 && _fieldData.get(_index).getAttachments().get(indexOfChild) != null && _fieldData.get(_index).getAttachments().get(indexOfChild).getDescription() != null && !_fieldData.get(_index).getAttachments().get(indexOfChild).getDescription().isEmpty()) {
                temp[0] = "Update Notes";
                temp[1] = "Delete";
            } else {
                temp[0] = "Add Notes";
                temp[1] = "Delete";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(InspectionSpecs.activityInstance);
            builder.setItems(temp, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {

                    if (position == 1) {
                        showDeleteDialog(index, tempLayout);
                    } else if (position == 0) {
                        showAddNotesDialog(index, tempLayout);
                    }
                }
            });

            AlertDialog dialog = builder.create();

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        } else {
            String[] temp = new String[1];
            temp[0] = "Delete";
            AlertDialog.Builder builder = new AlertDialog.Builder(InspectionSpecs.activityInstance);
            builder.setItems(temp, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int position) {

                    if (position == 0) {
                        showDeleteDialog(index, tempLayout);
                    }
                }
            });

            AlertDialog dialog = builder.create();

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            dialog.show();
        }
    }

    /**
     * Full-screen notes editor prefilled with the attachment's description. Save writes the text
     * back to the attachment at the tile's position, refreshes the screen as other edits do, and
     * closes; the cross only closes. Nothing is saved until Save is tapped.
     */
    private void showAddNotesDialog(final int index, final FrameLayout tempLayout) {
        dialogAddNotes = new Dialog(_activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LayoutInflater inflater = (LayoutInflater) _activity
                .getSystemService(_activity.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.insp_comments_for_attachment_layout, null);
        TextView text_cross_Image = (TextView) view.findViewById(R.id.text_cross_Image);
        TextView txtheading = (TextView) view.findViewById(R.id.txtheading);
        final TextView view1 = (TextView) view.findViewById(R.id.txt_comments_for_attach_label);
        TextView txt_cmnts_save = (TextView) view.findViewById(R.id.txt_cmnts_save);
        LinearLayout ll_cmnts_attachment_actionbar = (LinearLayout) view.findViewById(R.id.ll_cmnts_attachment_actionbar);
        LinearLayout layout1 = (LinearLayout) view.findViewById(R.id.ll_save_comments_attach);

        final EditText edt_txt_comments_for_attach = (EditText) view.findViewById(R.id.edt_txt_comments_for_attach);

        CXBranding.getInstance().setActionBarBackArrowColor(_activity,
                txtheading);
        CXBranding.getInstance().setActionBarBackArrowColor(_activity, text_cross_Image);//Setting Actionbar back arrow icon color
        CXBranding.getInstance().setActionBarColor(_activity, ll_cmnts_attachment_actionbar);//Setting Actionbar background color


        // The tile's position in the strip is the attachment's index in the field list.
        int ind = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);


        if (_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > ind) {
            if (_fieldData.get(index).getAttachments().get(ind).getDescription() != null) {
                edt_txt_comments_for_attach.setText(_fieldData.get(index).getAttachments().get(ind).getDescription());
            }
        }
        text_cross_Image.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                dialogAddNotes.cancel();
            }
        });

        txt_cmnts_save.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                int ind = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);

                // The text is stored as typed, so an empty entry clears the description.
                if (edt_txt_comments_for_attach.getText() != null && _fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > ind) {
                    _fieldData.get(index).getAttachments().get(ind).setDescription(edt_txt_comments_for_attach.getText().toString());
                }
                // The refresh runs only when a current fragment exists, even on the paths that use
                // the table adapter or restart the activity.
                if (NavigationHandler.getInstance().getCurrentFragment() != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        if (_activity != null && _activity instanceof FormTableViewActivity) {
                            if (((FormTableViewActivity) _activity).formTableViewPagerAdapter != null)
                                ((FormTableViewActivity) _activity).formTableViewPagerAdapter.getView(((FormTableViewActivity) _activity).formTableViewPagerAdapter.formFragmentHashMap.get(((FormTableViewActivity) _activity).tableViewPager.getCurrentItem()), ((FormTableViewActivity) _activity).tableViewPager.getCurrentItem());
                        } else if (_activity instanceof FormNestedFieldGroupActivity) {
                            // Need to refresh whole activity for file Attachment of Nested FG
                            Intent intent = new Intent(_activity, FormNestedFieldGroupActivity.class);
                            intent.putExtras(_activity.getIntent().getExtras());
                            _activity.startActivity(intent);
                            _activity.finish();
                        }
                    } else {
                        NavigationHandler.getInstance().refreshFragment(
                                _activity.getFragmentManager(),
                                _activity.getFragmentManager().beginTransaction(),
                                NavigationHandler.getInstance().getCurrentFragment());
                    }
                }
                dialogAddNotes.cancel();
            }
        });

        text_cross_Image.setTypeface(InspectionSpecs.getInstance().typeFace);
        dialogAddNotes.setContentView(view);
        dialogAddNotes.setCanceledOnTouchOutside(true);
        dialogAddNotes.setCancelable(true);
        dialogAddNotes.show();
    }

    /**
     * Shows the attachment description; the positive button reads "Edit" and opens the editor when
     * fields are editable, and reads "OK" and only closes otherwise.
     */
    private void showNotes(final int index, final FrameLayout tempLayout) {
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String strYes = "Edit";
        String strCancel = "Cancel";
        // setting dialog_notify title
        alertDialog.setTitle("Notes");
        // The label and the click check both call isFieldsEnabled, so they agree unless the status
        // changes while the dialog is open.
        if(!isFieldsEnabled()) {
            strYes = "OK";
        }

        //setting dialog_notify message
        int ind = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);
        if (_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > ind) {
            if (_fieldData.get(index).getAttachments().get(ind).getDescription() != null) {
                alertDialog.setMessage(_fieldData.get(index).getAttachments().get(ind).getDescription());
            }
        }

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                if(isFieldsEnabled()) {
                    showAddNotesDialog(index, tempLayout);
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog.setCanceledOnTouchOutside(true);
        alertDialog.setCancelable(true);
        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Confirms deletion using localized Yes/Cancel labels and message when LocalizationHelper
     * returns them, otherwise resource strings. Back and outside touches can't close it, so Yes or
     * Cancel is needed.
     */
    private void showDeleteDialog(final int index, final FrameLayout tempLayout) {
        final AlertDialog alertDialog = new AlertDialog.Builder(MainActivity.getInstance()).create();
        String strYes = _activity.getResources().getString(R.string.yes);
        String strCancel = _activity.getResources().getString(R.string.cancel);
        alertDialog.setCancelable(false);

        // setting alert dialog_notify Yes Button
        if(LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_YES))!=null)
        {
            strYes = LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_YES));
        }
        if(LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_Cancel))!=null)
        {
            strCancel = LocalizationHelper.getLabelDisplayValue(_activity.getResources().getString(R.string.Label_Cancel));
        }
        //setting dialog_notify message
        if(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete))!=null && !LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete)).equals(""))
            alertDialog.setMessage(LocalizationHelper.getMessageDisplayValue(MainActivity.getInstance().getResources().getString(R.string.Msg_confirm_delete)));
        else
            alertDialog.setMessage(MainActivity.getInstance().getResources().getString(R.string.delete_image_msg));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE,strYes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
                deleteImage(index, tempLayout);
            }
        });

        // setting alert dialog_notify No Button
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, strCancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Removes the attachment at the tile's position before removing the tile, since the position
     * can't be found once the view is gone. The spinner is removed too so the child count equals
     * the tile count; deleting one of three tiles sets the value to "2" and revalidates.
     */
    private void deleteImage(int index, FrameLayout tempLayout) {
        int ind = FormFragment.imagesLayout.get(index).indexOfChild(tempLayout);
        if (_fieldData.get(index).getAttachments().size() > 0 && _fieldData.get(index).getAttachments().size() > ind) {
            _fieldData.get(index).getAttachments().remove(ind);
            ExpandableListFragment.isEdited = true;
        }
        FormFragment.imagesLayout.get(index).removeView(tempLayout);
        if (bar != null) {// the bar may have been added without any images
            FormFragment.imagesLayout.get(index).removeView(bar);
        }
        _fieldData.get(index)
                .setValue(FormFragment.imagesLayout.get(index).getChildCount() + "");
        if (AccessControlManager.getInstance().isFeatureIncluded(MainActivity.getInstance(), "FEATURE_AGCO_CLIENT")) {
            AgcoValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, FormFragment.imagesLayout.get(index).getChildCount() + "");
        } else {
            ValidationHelper.validateField(_activity, mForm, _fieldData.get(index), index, FormFragment.imagesLayout.get(index).getChildCount() + "");
        }

    }

    /**
     * Returns a listener that opens picPath in an image viewer chooser; a null path does nothing
     * and every exception is swallowed.
     */
    private View.OnClickListener showAttachment(final String picPath) {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {

                try {
                    isCameraSelected = true;
                    if (picPath == null) {
                        return;

                    }


                    // opening new activity
                    Intent target = new Intent(Intent.ACTION_VIEW);
                    target.setDataAndType(Uri.fromFile(new File(picPath)), "image/*");
                    Intent intent = Intent.createChooser(target, "Open File");
                    try {
                        if (intent.resolveActivity(_activity.getPackageManager()) != null)
                            _activity.startActivity(intent);
                        else
                            System.out.println("in else of view intent");
                    } catch (Exception e) {
                        System.out.println("Problem in opening pdf...");
                    }
                } catch (Exception e) {

                }
            }
        };
    }

    /**
     * Decodes the file with purgeable options and a 32 KB temporary buffer. The stream only
     * confirms the file opens; decoding reads by path, and a missing file returns null.
     */
    private Bitmap getImage(String path) {

        Bitmap bm = null;
        BitmapFactory.Options bfOptions = new BitmapFactory.Options();

        bfOptions.inDither = false;
        bfOptions.inPurgeable = true;
        bfOptions.inInputShareable = true;
        bfOptions.inTempStorage = new byte[32 * 1024];

        File file = new File(path);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        try {
            if (fs != null)
                bm = BitmapFactory.decodeFile(file.getAbsolutePath(), bfOptions);


        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fs != null) {
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return bm;
    }

    /**
     * Asks whether to use cellular data. Yes stores consent in
     * MainActivity.isDownloadOKWithCellular and resumes the pick or the download named by type; No
     * stores refusal and closes.
     */
    private void showCellularNetworkDialog(String type) {
        AlertDialog alertDialog = new AlertDialog.Builder(_activity).create();
        LocalizationHelper tempLocalizationHelper = new LocalizationHelper();
        // setting dialog_notify title
        alertDialog.setTitle(tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR1), _activity.getResources().getString(R.string.MESG_CELLULAR1)));

        //setting dialog_notify message
        alertDialog.setMessage(tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.LOCALE_MESG_CELLULAR2), _activity.getResources().getString(R.string.MESG_CELLULAR2)));

        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.Label_YES), _activity.getResources().getString(R.string.yes)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.isDownloadOKWithCellular = true;
                // Type is compared with the "upload" and "download" fields ignoring case; any
                // other value only records consent.
                if (type.equalsIgnoreCase(UPLOAD)) {
                    goToPickPhoto();
                } else if (type.equalsIgnoreCase(DOWNLOAD)) {
                    downloadAttachments();
                }
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, tempLocalizationHelper.getLocaleString(_activity.getResources().getString(R.string.Label_NO), _activity.getResources().getString(R.string.no)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.isDownloadOKWithCellular = false;
                alertDialog.dismiss();
            }
        });

        // Showing Alert Message
        alertDialog.show();
    }

    /**
     * Every message shows the cellular dialog for a download.
     */
    Handler myHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showCellularNetworkDialog(DOWNLOAD);
        }
    };

    /**
     * Used by the tile click handler to choose the in-app web view over an external viewer for
     * non-video files.
     */
    private boolean showInWebView=false;

}
