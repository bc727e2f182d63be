/*
 * Shows a field group's metadata fields as editable widgets inside a full-screen dialog, bound to
 * a domain object read from the hosting activity's JSON string. A show method stores its inputs
 * and builds the dialog, reading the add-item settings from the first editable repeatable field.
 * addFiledsAsViews then filters the fields and attachView turns each one into a widget by its
 * type. A plain field group inside the dialog opens a new instance as a nested dialog, and that
 * nested dialog's close refreshes the outer one. State is shared with the host through
 * MZBaseDyActivity fields: domObjJSonString is reread before most actions, and the showing-dialog
 * and current-group references are set on open and cleared on close. The host must be an
 * MZBaseDyActivity, because it is cast to one without checks, and a show method must run before
 * invalidateViews or reloadUI, since only the load methods set container.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.UIException;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;
import com.selvimex.uimodel.MZMetaSummary;

import java.util.ArrayList;
import java.util.HashMap;

public class MZFieldGroupDetailsDialog implements MZDynamicViewContainer {
    /**
     * attachView appends each MZDynamicView it builds; phone, discount-and-tax and field-group
     * widgets are not added, and nothing in this class removes entries when the views are rebuilt.
     */
    ArrayList<MZDynamicView> dyViewList = new ArrayList<MZDynamicView>();
    Activity mContext;
    /**
     * Built by loadDetailsDailog, the top-level dialog path.
     */
    public Dialog dialog;
    /**
     * Built by loadFGDetailsDailog, the nested dialog path; one instance normally uses only one of
     * the two dialogs.
     */
    public Dialog fgDialog;
    /**
     * The field container of whichever dialog this instance loaded; invalidateViews and reloadUI
     * clear and refill it, so it must be set before they run.
     */
    LinearLayout container;
    /**
     * Base value that attachView adds a per-type offset to when asking each widget for its view.
     */
    int viewId;
    String headerName;
    /**
     * The group whose getFieldList is reread by updateDetailsDialog, invalidateViews and reloadUI,
     * and whose attributes decide the close behaviour.
     */
    MZMetaField curFieldGrp;
    /**
     * Child instance created by showDetails.
     */
    MZFieldGroupDetailsDialog curFieldGroupDetailsDialog;
    /**
     * Child instance created by showFGDetails for a tapped nested group.
     */
    MZFieldGroupDetailsDialog curFGFieldGroupDetailsDialog;
    /**
     * Overwritten by attachView with the field currently being built.
     */
    MZMetaField curField;
    MZMetaField[] fields;
    /**
     * The first three come from the repeat field's attributes and are reused by the add button
     * handler; domainObjectStr holds the last copy read from the activity.
     */
    String repeatModalKey, mapModalKey, domainObjectStr, incIdKey;
    /**
     * Replaced with a fresh instance each time the activity's JSON is reread, so a handler always
     * builds its own copy before it acts.
     */
    public MZDomainUtils domUtils;
    /**
     * Given to child dialogs and repeatable widgets, and reloaded when the top-level dialog closes
     * without a full activity reload.
     */
    MZSectionFragment parentFragmengt = null;
    /**
     * Holds the last widget attachView built; addFiledsAsViews declares a local of the same name.
     */
    View fieldWidget = null;

    /**
     * Only stores its inputs; no dialog exists until one of the show methods runs.
     */
    public MZFieldGroupDetailsDialog(Activity pContext, MZMetaField pCurFieldGrp, MZSectionFragment pParentFragment) {
        this.mContext = pContext;
        this.curFieldGrp = pCurFieldGrp;
        this.parentFragmengt = pParentFragment;
    }


    /**
     * Everything stored here is read by loadDetailsDailog, so the assignments must come before
     * that call.
     */
    public void showDetailsDailog(MZMetaField[] pFields, MZDomainUtils pDomUtils, int pViewId, String pHeaderName) throws Exception {
        this.fields = pFields;
        this.domUtils = pDomUtils;
        this.viewId = pViewId;
        this.headerName = pHeaderName;
        loadDetailsDailog();
    }

    /**
     * Only domUtils and viewId are stored; the fields and header go straight to the loader, and
     * curFieldGrp stays as the constructor set it.
     */
    public void showFGDetailsDailog(MZMetaField[] pFields, MZDomainUtils pDomUtils, int pViewId, String pHeaderName) throws Exception {
        this.domUtils = pDomUtils;
        this.viewId = pViewId;
        loadFGDetailsDailog(pFields, pViewId, pHeaderName);
    }

    /**
     * Rereads the field list from the given group and rebuilds the current container in place
     * without reopening the dialog; the nested dialog's close handler calls this on the outer
     * dialog.
     */
    public void updateDetailsDialog(MZDomainUtils pDomUtils, MZMetaField pCurFieldGrp) {
        this.curFieldGrp = pCurFieldGrp;
        this.fields = curFieldGrp.getFieldList();
        this.domUtils = pDomUtils;
        invalidateViews(pDomUtils);
    }

    /**
     * Same body as updateDetailsDialog; both rebuild whichever container this instance loaded.
     */
    public void updateFGDetailsDialog(MZDomainUtils pDomUtils, MZMetaField pCurFieldGrp) {
        this.curFieldGrp = pCurFieldGrp;
        this.fields = curFieldGrp.getFieldList();
        this.domUtils = pDomUtils;
        invalidateViews(pDomUtils);
    }

    /**
     * Builds and shows the top-level dialog in this order: layout and branding, header buttons,
     * add button, field widgets, then close, back, dismiss and cancel handlers, registration on
     * the activity, and show.
     */
    private void loadDetailsDailog() throws Exception {
        // Loads the font for the icon text views; Typeface.createFromAsset throws a
        // RuntimeException if the asset cannot be loaded.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
        dialog = new Dialog(mContext, R.style.FullScreenDialogTheme);
        LayoutInflater inflater = mContext.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.details_dailog, null);
        dialog.setContentView(dialogView);
        // Looked up after setContentView, because Dialog.findViewById searches only the dialog's
        // content.
        container = (LinearLayout) dialog.findViewById(R.id.dailogContainer);

        /*Customization / Branding*/
        LinearLayout ll_action_bar = (LinearLayout) dialog.findViewById(R.id.ll_action_bar);
        TextView headerText = (TextView) dialog.findViewById(R.id.txtHeading);
        headerText.setText(headerName);
        final TextView dialogCloseIcon = (TextView) dialog.findViewById(R.id.dialogCloseIcon);
        TextView optionsMenuIconText = (TextView) dialog.findViewById(R.id.optionsMenuIconText);

        TextView optionsMenuSave = (TextView)dialog.findViewById(R.id.optionsMenuSave);

        optionsMenuIconText.setTypeface(typeFace);
        dialogCloseIcon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarColor(mContext, ll_action_bar);
        CXBranding.getInstance().setActionBarBackArrowColor(mContext, dialogCloseIcon);
        CXBranding.getInstance().setActionBarTitleColor(mContext, headerText);

        // The save text takes the title colour so that it matches the branded header.
        CXBranding.getInstance().setActionBarTitleColor(mContext, optionsMenuSave);

        optionsMenuIconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The menu opens only when the host is an MZBaseDyActivity; otherwise the tap does
                // nothing.
                if(mContext instanceof MZBaseDyActivity){
                    ((MZBaseDyActivity) mContext).showRightMenu();
                }

            }
        });

        optionsMenuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Saving is forwarded only to an MZActivity_Edit_SO host; on any other host the
                // save text does nothing.
                if(mContext instanceof MZActivity_Edit_SO){
                    ((MZActivity_Edit_SO) mContext).performSave(v);
                }

            }
        });




        FloatingActionButton FGaddFAB = (FloatingActionButton) dialog.findViewById(R.id.FGaddFAB);
        // The add button appears only when a repeatable, editable field exists; its keys are read
        // now and reused later by the click handler.
        MZMetaField repeatField = getRepeatField(fields);
        if (repeatField != null) {
            repeatModalKey = domUtils.getValueFrmAttrs("repeatModalKey", repeatField.getAttrs());
            mapModalKey = domUtils.getValueFrmAttrs("mapModalKey", repeatField.getAttrs());
            incIdKey = domUtils.getValueFrmAttrs("incIdKey", repeatField.getAttrs());
            FGaddFAB.setVisibility(View.VISIBLE);
        } else {
            FGaddFAB.setVisibility(View.GONE);
        }
        // This mode hides the add button even when a repeat field exists; the cast throws
        // ClassCastException if the host is not an MZBaseDyActivity.
        if(((MZBaseDyActivity) this.mContext).MODE==3)
            FGaddFAB.setVisibility(View.GONE);

        FGaddFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Works on a fresh domain utility built from the activity's current JSON rather
                // than on the copy held when the dialog was built.
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                domUtils.addNewItem(repeatModalKey, mContext, incIdKey);

                // The JSON is read a second time after addNewItem, so the reload below uses the
                // activity's string as it stands after the add and not the copy read before it.
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);

                // Index 0 goes to updateAndReloadUI; the two activity flags are set first so that
                // they are in place while the reload runs.
                int updateIndex = 0;
                ((MZBaseDyActivity) mContext).isFromAddItem = true;
                ((MZBaseDyActivity) mContext).curRepeatModalKey = repeatModalKey;

                // The summary metadata is loaded from offline storage under the storage name plus
                // "_META_JSON" and parsed with Gson before the host rebuilds its UI.
                if (mContext instanceof MZActivity) {
                    ((MZActivity) mContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), updateIndex);
                }
                if (mContext instanceof MZActivity_Edit_SO) {
                    ((MZActivity_Edit_SO) mContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), updateIndex);
                }
            }
        });
        // Clears the container so that a rebuild never stacks widgets on top of earlier ones.
        container.removeAllViews();
        addFiledsAsViews(container, fields, domUtils, viewId);

        // Closing either reloads the whole activity or only the parent fragment, then clears the
        // activity's references and dismisses.
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                // getValueForKey already trims, so a value of " y " becomes "y" and still matches
                // "Y"; a missing attribute gives null and takes the fragment reload.
                String reloadActivity = getValueForKey("reloadActivity", curFieldGrp.getAttrs());
                if (reloadActivity != null && !reloadActivity.trim().isEmpty() && reloadActivity.trim().equalsIgnoreCase("Y")) {
                    reloadActivity();
                } else {
                    // parentFragmengt must be non-null on this path, or the close throws before
                    // the dialog is dismissed.
                    parentFragmengt.reloadUI();
                }
                ((MZBaseDyActivity) mContext).showingFieldGroupDialog = null;
                ((MZBaseDyActivity) mContext).curFieldGrp = null;

                // Dismissing also fires the dismiss listener registered below, which clears the
                // same references again.
                dialog.dismiss();
            }
        });

        // Back-key presses are consumed by the key listener below, so they take the
        // reload-and-close path instead of a plain cancel.
        dialog.setCancelable(true);

        dialog.setOnKeyListener(new Dialog.OnKeyListener() {

            @Override
            public boolean onKey(DialogInterface arg0, int keyCode, KeyEvent event) {
                // Only the back key is consumed; every other key returns false and gets the
                // dialog's default handling.
                boolean retVal = false;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                    domUtils = MZDomainUtils.getInstance(domainObjectStr);
                    String reloadActivity = getValueForKey("reloadActivity", curFieldGrp.getAttrs());
                    if (reloadActivity != null && !reloadActivity.trim().isEmpty() && reloadActivity.trim().equalsIgnoreCase("Y")) {
                        reloadActivity();
                    } else {
                        parentFragmengt.reloadUI();
                    }


                    ((MZBaseDyActivity) mContext).showingFieldGroupDialog = null;
                    ((MZBaseDyActivity) mContext).curFieldGrp = null;

                    dialog.dismiss();


                    retVal = true;
                }
                return retVal;
            }

        });
        ((MZBaseDyActivity) mContext).showingFGFieldGroupDialog = this;
        ((MZBaseDyActivity) mContext).curFGFieldGrp = curFieldGrp;

        // Runs on every dismissal, whichever code calls it, so the activity's references are
        // cleared even when another path closes the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity) mContext).showingFieldGroupDialog = null;
                ((MZBaseDyActivity) mContext).curFieldGrp = null;

                dialog.dismiss();
            }
        });

        // A cancel also clears the activity's references, but reloads neither the activity nor the
        // fragment.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity) mContext).showingFieldGroupDialog = null;
                ((MZBaseDyActivity) mContext).curFieldGrp = null;

                dialog.cancel();
            }
        });

        // The soft-input mode is set on the window once the dialog is showing, so the keyboard
        // stays hidden when it opens.
        dialog.show();
        hideSoftKeyboard(mContext, dialog);
    }

    /**
     * Reloads the host from its current JSON and the stored summary metadata; failures are only
     * logged, so the caller still clears its state and dismisses.
     */
    private void reloadActivity() {
        domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
        domUtils = MZDomainUtils.getInstance(domainObjectStr);
        if (mContext instanceof MZActivity) {
            try {
                ((MZActivity) mContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            } catch (Exception ex) {
                Log.e("Err", " after navigating back to summary" + ex.toString());
            }
        }
        if (mContext instanceof MZActivity_Edit_SO) {
            try {
                ((MZActivity_Edit_SO) mContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
            } catch (Exception ex) {
                Log.e("Err", "MZActivity_Edit_SO after navigating back to summary" + ex.toString());
                Log.e("Err", "Exception : " + ex.getMessage());
            }
        }
    }

    /**
     * Returns the first field that has repeatable set to Y and is not marked nonEditableRepeat Y,
     * or null when there is none or pFields is null. With fields A (repeatable Y,
     * nonEditableRepeat Y) and B (repeatable Y), A is skipped and B is returned. domUtils must
     * already be set, which both show methods do before loading.
     */
    private MZMetaField getRepeatField(MZMetaField[] pFields) {
        if (pFields != null) {
            for (MZMetaField field : pFields) {
                for (MZMetaAttrs curAttr : field.getAttrs()) {
                    if (curAttr.getName().equalsIgnoreCase("repeatable") && curAttr.getValue().equalsIgnoreCase("Y")) {
                        MZMetaAttrs NeRpAttr = domUtils.getAttrFromList("nonEditableRepeat", field.getAttrs());
                        if (NeRpAttr != null && NeRpAttr.getValue().equalsIgnoreCase("Y"))
                            continue;
                        return field;
                    }
                }

            }
        }
        return null;
    }

    /**
     * Fields and header are used directly and not stored. Later calls to invalidateViews and
     * reloadUI rebuild from curFieldGrp's field list with the viewId that showFGDetailsDailog stored.
     */
    private void loadFGDetailsDailog(MZMetaField[] pFields, int pViewId, String pHeaderName) throws Exception {
        // Same layout and branding as the top-level dialog, but built on fgDialog, so one instance
        // can hold both dialogs without either replacing the other.
        Typeface typeFace = Typeface.createFromAsset(mContext.getAssets(), "fonts/ccmize.ttf");
        fgDialog = new Dialog(mContext, R.style.FullScreenDialogTheme);
        LayoutInflater inflater = mContext.getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.details_dailog, null);
        fgDialog.setContentView(dialogView);
        container = (LinearLayout) fgDialog.findViewById(R.id.dailogContainer);

        /*Customization / Branding*/
        LinearLayout ll_action_bar = (LinearLayout) fgDialog.findViewById(R.id.ll_action_bar);
        TextView headerText = (TextView) fgDialog.findViewById(R.id.txtHeading);
        headerText.setText(pHeaderName);
        final TextView dialogCloseIcon = (TextView) fgDialog.findViewById(R.id.dialogCloseIcon);
        TextView optionsMenuIconText = (TextView) fgDialog.findViewById(R.id.optionsMenuIconText);

        TextView optionsMenuSave = (TextView)fgDialog.findViewById(R.id.optionsMenuSave);
        optionsMenuIconText.setTypeface(typeFace);
        dialogCloseIcon.setTypeface(typeFace);
        CXBranding.getInstance().setActionBarColor(mContext, ll_action_bar);
        CXBranding.getInstance().setActionBarBackArrowColor(mContext, dialogCloseIcon);
        CXBranding.getInstance().setActionBarTitleColor(mContext, headerText);

        // Unlike the top-level dialog, the options icon here also takes the back-arrow colour.
        CXBranding.getInstance().setActionBarBackArrowColor(mContext, optionsMenuIconText);
        CXBranding.getInstance().setActionBarTitleColor(mContext, optionsMenuSave);


        optionsMenuIconText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mContext instanceof MZBaseDyActivity){
                    ((MZBaseDyActivity) mContext).showRightMenu();
                }

            }
        });

        optionsMenuSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if(mContext instanceof MZActivity_Edit_SO){
                    ((MZActivity_Edit_SO) mContext).performSave(v);
                }

            }
        });

        FloatingActionButton FGaddFAB = (FloatingActionButton) fgDialog.findViewById(R.id.FGaddFAB);
        // The repeat field is chosen from the fields passed in, not from the fields field, which
        // this path leaves as it was.
        MZMetaField repeatField = getRepeatField(pFields);
        if (repeatField != null) {
            repeatModalKey = domUtils.getValueFrmAttrs("repeatModalKey", repeatField.getAttrs());
            mapModalKey = domUtils.getValueFrmAttrs("mapModalKey", repeatField.getAttrs());
            incIdKey = domUtils.getValueFrmAttrs("incIdKey", repeatField.getAttrs());
            FGaddFAB.setVisibility(View.VISIBLE);
        } else {
            FGaddFAB.setVisibility(View.GONE);
        }
        if(((MZBaseDyActivity) this.mContext).MODE==3)
            FGaddFAB.setVisibility(View.GONE);
        FGaddFAB.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                domUtils.addNewItem(repeatModalKey, mContext, incIdKey);
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);

                int updateIndex = 0;
                ((MZBaseDyActivity) mContext).isFromAddItem = true;
                ((MZBaseDyActivity) mContext).curRepeatModalKey = repeatModalKey;

                if (mContext instanceof MZActivity) {
                    ((MZActivity) mContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), updateIndex);
                }
                if (mContext instanceof MZActivity_Edit_SO) {
                    ((MZActivity_Edit_SO) mContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mContext, Utils.getInstance().getMetaStorageName(mContext, ((MZBaseDyActivity) mContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), updateIndex);
                }
            }
        });
        container.removeAllViews();
        // Builds from the passed fields and id; later rebuilds use curFieldGrp's list and the
        // stored viewId, which showFGDetailsDailog set to the same value.
        addFiledsAsViews(container, pFields, domUtils, pViewId);

        // Closing refreshes the outer dialog through the activity's showingFieldGroupDialog with
        // its curFieldGrp and then clears the nested references; that outer reference must be set,
        // or the call throws before fgDialog is dismissed.
        dialogCloseIcon.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity) mContext).showingFieldGroupDialog.updateDetailsDialog(domUtils, ((MZBaseDyActivity) mContext).curFieldGrp);
                ((MZBaseDyActivity) mContext).showingFGFieldGroupDialog = null;
                ((MZBaseDyActivity) mContext).curFGFieldGrp = null;
                fgDialog.dismiss();
            }
        });

        // No key listener is set on this path, so the back key cancels through the cancel listener
        // below, which clears the references without refreshing the outer dialog.
        fgDialog.setCancelable(true);

        (((MZBaseDyActivity) mContext)).showingFGFieldGroupDialog = this;
        (((MZBaseDyActivity) mContext)).curFGFieldGrp = curFieldGrp;
        fgDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface arg0) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity) mContext).showingFGFieldGroupDialog = null;
                ((MZBaseDyActivity) mContext).curFGFieldGrp = null;
                fgDialog.dismiss();
            }
        });

        fgDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                ((MZBaseDyActivity) mContext).showingFGFieldGroupDialog = null;
                ((MZBaseDyActivity) mContext).curFGFieldGrp = null;
                fgDialog.cancel();
            }
        });

        fgDialog.show();

        hideSoftKeyboard(mContext, fgDialog);
    }

    /**
     * Rebuilds from curFieldGrp with the domain utility it is given; an exception is only printed,
     * which can leave the container empty or partly filled.
     */
    public void invalidateViews(MZDomainUtils m_domainUtils) {
        domUtils = m_domainUtils;
        container.removeAllViews();
        try {
            fields = curFieldGrp.getFieldList();
            addFiledsAsViews(container, fields, domUtils, viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*
        Reloads the UI views without updateDetailsDialog
     */
    @Override
    public void reloadUI() {

        // Unlike invalidateViews, this builds its own domain utility from the activity's JSON
        // instead of taking one as an argument.
        domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mContext).domObjJSonString);


        container.removeAllViews();
        try {
            fields = curFieldGrp.getFieldList();
            addFiledsAsViews(container, fields, domUtils, viewId);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Filters fields in this order. A field with hidden Y is shown only when it has a formula that
     * evaluates false; with no formula it is never shown. Otherwise, if any of displayModalKey,
     * displayCondition or displayValue is missing, the field is shown. With NEQ, it is shown when
     * the model value is null or differs from displayValue ignoring case: for a displayValue of
     * "closed", "Closed" hides the field and "open" shows it. Any other condition hides it.
     */
    private void addFiledsAsViews(LinearLayout container, MZMetaField[] fields, MZDomainUtils domUtils, int viewId) throws Exception {
        // Always passed as null; attachView replaces it with the widget it builds.
        View fieldWidget = null;
        for (int i = 0; i < fields.length; i++) {
            MZMetaField curField = fields[i];

            String displayModalKey = domUtils.getValueFrmAttrs("displayModalKey", curField.getAttrs());
            String displayCondition = domUtils.getValueFrmAttrs("displayCondition", curField.getAttrs());
            String displayValue = domUtils.getValueFrmAttrs("displayValue", curField.getAttrs());

            MZMetaAttrs curAttr = domUtils.getAttrFromList("hidden", curField.getAttrs());
            if (curAttr != null && curAttr.getValue() != null && curAttr.getValue().equalsIgnoreCase("y")) {
                if (curAttr.getFormula() != null) {
                    boolean evalFormula = domUtils.evalFormula(mContext, curAttr.getFormula());
                    if (!evalFormula) {
                        attachView(fieldWidget, curField, container);
                    }
                }
            } else if (displayModalKey == null || displayCondition == null || displayValue == null) {
                attachView(fieldWidget, curField, container);
            } else if (displayCondition.equalsIgnoreCase("NEQ")) {
                if (domUtils.getValue(displayModalKey) == null || !domUtils.getValue(displayModalKey).equalsIgnoreCase(displayValue)) {
                    attachView(fieldWidget, curField, container);
                }
            }
        }
    }

    /**
     * Chooses the widget class from the field type in lowercase, asks it for a view at viewId plus
     * a fixed per-type offset, tags the view with its field and appends it. A field whose type is
     * null throws NullPointerException at the switch, and an unknown type falls through to a
     * label.
     */
    private void attachView(View _curView, MZMetaField _curField,
                            LinearLayout _container) throws UIException {

        fieldWidget = _curView;
        MZDynamicView curMzDynamicView = null;
        curField = _curField;
        switch (curField.getType().toLowerCase()) {
            case "relatedentityline":
                curMzDynamicView = new MZRelatedEntityLineItemView(mContext, curField, domUtils);
                // With viewId 1000 this line asks for 1036, and a dropdown would ask for 1001;
                // some offsets are shared, such as 4 for autofilladdress and phone, and 6 for
                // label and instruction.
                fieldWidget = curMzDynamicView.getView(viewId + 36);
                fieldWidget.setTag(curField);
                break;
            case "dropdown":
                curMzDynamicView = new MZCatalogView(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 1);
                fieldWidget.setTag(curField);
                break;
            case "date":
                curMzDynamicView = new MZDateView(mContext, curField, domUtils, this);
                fieldWidget = curMzDynamicView.getView(viewId + 2);
                fieldWidget.setTag(curField);
                break;
            case "datetime":
                curMzDynamicView = new MZDateTimeView(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 20);
                fieldWidget.setTag(curField);
                break;
            case "text":
                curMzDynamicView = new MZEditTextWithLable(mContext, curField, domUtils, this);
                fieldWidget = curMzDynamicView.getView(viewId + 3);
                fieldWidget.setTag(curField);

                break;
            case "textarea":
                curMzDynamicView = new MZEditTextWithLable(mContext, curField, domUtils, this);
                fieldWidget = curMzDynamicView.getView(viewId + 33);
                fieldWidget.setTag(curField);
                break;
            case "productsku":
                // The icon variant is used only when a connection is available at build time; the
                // choice stays until the views are rebuilt.
                if (ConnectionManager.getInstance().isInternetAvailable(mContext)) {
                    curMzDynamicView = new MZEditTextWithIcon(mContext, curField, domUtils, this);
                    fieldWidget = curMzDynamicView.getView(viewId + 83);
                    fieldWidget.setTag(curField);
                } else {
                    curMzDynamicView = new MZEditTextWithLable(mContext, curField, domUtils, this);
                    fieldWidget = curMzDynamicView.getView(viewId + 83);
                    fieldWidget.setTag(curField);
                }
                break;
            case "formname":
                curMzDynamicView = new MZFormNameCatalog(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 84);
                fieldWidget.setTag(curField);
                break;
            case "decimal":
                curMzDynamicView = new MZEditTextWithLable(mContext, curField, domUtils, this);
                fieldWidget = curMzDynamicView.getView(viewId + 41);
                fieldWidget.setTag(curField);
                break;
            case "autofilladdress":
                curMzDynamicView = new MZEditTextLocationView(mContext, curField, domUtils, this);
                fieldWidget = curMzDynamicView.getView(viewId + 4);
                fieldWidget.setTag(curField);
                break;
            case "lookup":

            // lookup has no body of its own and falls through to this case, so both types build
            // the same view.
            case "searchandscan":
                curMzDynamicView = new MZLookupView(mContext, curField, domUtils, this);
                fieldWidget = curMzDynamicView.getView(viewId + 5);
                fieldWidget.setTag(curField);

                break;
            case "twinlookup":
                curMzDynamicView = new MZTwinLookUp(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 50);
                fieldWidget.setTag(curField);

                break;
            case "instruction":
                curMzDynamicView = new MZLabel(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 6);
                fieldWidget.setTag(curField);
                break;
            case "label":
                curMzDynamicView = new MZLabel(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 6);
                fieldWidget.setTag(curField);
                break;
            case "checkbox":
                curMzDynamicView = new MZCheckBox(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 7);
                fieldWidget.setTag(curField);
                break;
            case "phone":
                MZPhoneView mzPhoneView = new MZPhoneView(mContext, curField, domUtils);
                fieldWidget = mzPhoneView.getView(viewId + 4);
                fieldWidget.setTag(curField);
                break;
            case "discountandtax":
                MZDiscountAndTaxView mzDiscountAndTaxView = new MZDiscountAndTaxView(mContext, curField, domUtils);
                fieldWidget = mzDiscountAndTaxView.getView(viewId + 40);
                fieldWidget.setTag(curField);
                break;
            case "address":
                curMzDynamicView = new MZAddressView(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 8);
                fieldWidget.setTag(curField);
                break;
            case "beedit":
                curMzDynamicView = new MZBusinessEntityEdit(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 62);
                fieldWidget.setTag(curField);
                break;
            case "attachments":
                // Attachments and comments get the activity's MODE, which requires the host to be
                // an MZBaseDyActivity.
                curMzDynamicView = new MZAttachmentsView(mContext, curField, domUtils, null, ((MZBaseDyActivity) mContext).MODE);
                fieldWidget = curMzDynamicView.getView(viewId + 9);
                fieldWidget.setTag(curField);
                break;
            case "comments":
                curMzDynamicView = new MZCommentsView(mContext, curField, domUtils, null, ((MZBaseDyActivity) mContext).MODE);
                fieldWidget = curMzDynamicView.getView(viewId + 10);
                fieldWidget.setTag(curField);
                break;

            // Repeatable groups come in three kinds, chosen by their attributes, and each is
            // stored in the activity's curRepFGMap under its repeatModalKey, so a later group with
            // the same key replaces the earlier entry. Same-row groups get their own view, and any
            // other group becomes a section that opens a nested dialog when tapped.
            case "fieldgroup":
                HashMap<String, String> fgAttrMap = MZDomainUtils.getAttrMap(curField.getAttrs());
                if (fgAttrMap != null && fgAttrMap.containsKey("repeatable") && fgAttrMap.get("repeatable").equalsIgnoreCase("Y")) {
                    if (fgAttrMap.containsKey("repeatableMultiSelection") && fgAttrMap.get("repeatableMultiSelection").equalsIgnoreCase("Y")) {
                        MZRepeatableFieldGroupWithSelection mzrFG = new MZRepeatableFieldGroupWithSelection(mContext, curField, domUtils, null, null);
                        mzrFG.parentFragment = parentFragmengt;
                        fieldWidget = mzrFG.getView(viewId + 287);
                        mzrFG.isFromFG = true;
                        ((MZBaseDyActivity) mContext).curRepFGMap.put(fgAttrMap.get("repeatModalKey"), mzrFG);
                        fieldWidget.setTag(curField);
                        break;
                    } else if (fgAttrMap.containsKey("nonEditableRepeat") && fgAttrMap.get("nonEditableRepeat").equalsIgnoreCase("Y")) {
                        // The nonEditableRepeat branch builds the same widget with the same offset
                        // as the plain repeatable branch below.
                        MZRepeatableFieldGroup mzrFG = new MZRepeatableFieldGroup(mContext, curField, domUtils, null, null);
                        mzrFG.parentFragment = parentFragmengt;
                        fieldWidget = mzrFG.getView(viewId + 18);
                        mzrFG.isFromFG = true;
                        ((MZBaseDyActivity) mContext).curRepFGMap.put(fgAttrMap.get("repeatModalKey"), mzrFG);
                        fieldWidget.setTag(curField);
                        break;
                    } else {
                        MZRepeatableFieldGroup mzrFG = new MZRepeatableFieldGroup(mContext, curField, domUtils, null, null);
                        mzrFG.parentFragment = parentFragmengt;
                        fieldWidget = mzrFG.getView(viewId + 18);
                        mzrFG.isFromFG = true;
                        ((MZBaseDyActivity) mContext).curRepFGMap.put(fgAttrMap.get("repeatModalKey"), mzrFG);
                        fieldWidget.setTag(curField);
                        break;
                    }
                } else if (fgAttrMap != null && fgAttrMap.containsKey("isSameRow") && fgAttrMap.get("isSameRow").equalsIgnoreCase("Y")) {
                    MZFieldGroupSameRowView mzFSRFG = new MZFieldGroupSameRowView(mContext, curField, domUtils, null, null);
                    fieldWidget = mzFSRFG.getView(viewId + 18);
                    fieldWidget.setTag(curField);
                    break;
                } else {
                    MZFieldGroupSectionView mzfgContainer = new MZFieldGroupSectionView(mContext, curField, domUtils, null, null);
                    fieldWidget = mzfgContainer.getView(viewId + 18);
                    fieldWidget.setTag(curField);
                    // The delete icon is hidden, because this section stands for a nested group
                    // and not for a repeated item.
                    fieldWidget.findViewById(R.id.deleteFieldGroupIcon).setVisibility(View.GONE);
                    fieldWidget.findViewById(R.id.fgContainerLayout).setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            // Rereads the activity's JSON when the section is tapped, so the
                            // nested dialog opens on current data; its widgets use viewId plus
                            // 120.
                            domainObjectStr = ((MZBaseDyActivity) mContext).domObjJSonString;
                            domUtils = MZDomainUtils.getInstance(domainObjectStr);
                            showFGDetails(mContext, curField, curField.getFieldList(), domUtils, viewId + 120, MZDomainUtils.getDispValue(curField.getLabel().getIntl(), 1));
                        }
                    });
                    break;
                }

            case "rating":
                curMzDynamicView = new MZRatingView(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 54);
                fieldWidget.setTag(curField);
                break;
            default:
                curMzDynamicView = new MZLabel(mContext, curField, domUtils);
                fieldWidget = curMzDynamicView.getView(viewId + 11);
                fieldWidget.setTag(curField);

                break;
        }
        // The view is added to the container in every case, including the default label.
        _container.addView(fieldWidget);

        // Only widgets built through curMzDynamicView are recorded; the phone, discount-and-tax
        // and field-group cases leave it null.
        if (dyViewList != null && curMzDynamicView != null) {
            dyViewList.add(curMzDynamicView);
        }
    }

    /**
     * The parameters hide the fields of the same names; any failure, such as a dialog with no
     * window, is printed and ignored.
     */
    public void hideSoftKeyboard(Activity mContext, Dialog dialog) {
        try {
            // Keeps the keyboard hidden when the dialog opens
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true as soon as one recorded widget reports a change, or false for an empty list.
     */
    private boolean isDirty() {
        boolean retVal = false;
        for (MZDynamicView fieldView : dyViewList) {
            if (fieldView.isDirty()) {
                retVal = true;
                break;
            }
        }

        return retVal;
    }



    /**
     * Opens a fresh top-level instance for the given group with the same parent fragment and
     * records it on the activity first; a failure while showing is only printed.
     */
    public void showDetails(Activity mContext, MZMetaField curFieldGrp, MZMetaField[] fields, MZDomainUtils domUtils, int viewId, String headerName) {
        curFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mContext, curFieldGrp, parentFragmengt);
        if (mContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mContext).showingFGFieldGroupDialog = curFieldGroupDetailsDialog;
            ((MZBaseDyActivity) mContext).curFGFieldGrp = curFieldGrp;
        }
        try {
            curFieldGroupDetailsDialog.showDetailsDailog(fields, domUtils, viewId, headerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The new instance is built with curFGFieldGrp, which is also stored on the activity. The
     * fields to show are passed separately.
     */
    public void showFGDetails(Activity mContext, MZMetaField curFGFieldGrp, MZMetaField[] fields, MZDomainUtils domUtils, int viewId, String headerName) {
        // The parent fragment is handed on, so repeatable widgets inside the nested dialog reload
        // the same fragment.
        curFGFieldGroupDetailsDialog = new MZFieldGroupDetailsDialog(mContext, curFGFieldGrp, parentFragmengt);
        if (mContext instanceof MZBaseDyActivity) {
            ((MZBaseDyActivity) mContext).showingFGFieldGroupDialog = curFGFieldGroupDetailsDialog;
            ((MZBaseDyActivity) mContext).curFGFieldGrp = curFGFieldGrp;
        }
        // A failure while building is printed and not rethrown, so no nested dialog appears and
        // the activity keeps the references set above.
        try {
            curFGFieldGroupDetailsDialog.showFGDetailsDailog(fields, domUtils, viewId, headerName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes deletes the item at curIndex under repeatModalKey using the domain utility this instance
     * holds, then rereads the activity's JSON and reloads the host with index 0, logging any
     * failure. No only closes the alert.
     */
    public void showDeleteDialog(final String repeatModalKey, final Activity mzContext, final int curIndex) {
        AlertDialog.Builder alert = new AlertDialog.Builder(mzContext);
        alert.setTitle("Info");
        alert.setMessage("Are you sure to delete ");
        alert.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The delete runs before the JSON is reread, so it uses whatever domUtils was
                // current when Yes was tapped.
                domUtils.deleteItem(repeatModalKey, mzContext, curIndex);

                domainObjectStr = ((MZBaseDyActivity) mzContext).domObjJSonString;
                domUtils = MZDomainUtils.getInstance(domainObjectStr);
                if (mzContext instanceof MZActivity) {
                    try {

                        ((MZActivity) mzContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                    } catch (Exception e) {
                        Log.e("Err", " while refresh after delete");
                    }
                }
                if (mzContext instanceof MZActivity_Edit_SO) {
                    try {
                        ((MZActivity_Edit_SO) mzContext).updateAndReloadUI(domainObjectStr, (new Gson()).fromJson(new OfflineDataHelper().getEntityFromDB(mzContext, Utils.getInstance().getMetaStorageName(mzContext, ((MZBaseDyActivity) mzContext).SB_NAME) + "_META_JSON"), MZMetaSummary.class), 0);
                    } catch (Exception ex) {
                        Log.e("Err", "MZActivity_Edit_SO while refresh after delete");
                        Log.e("Err", "Exception : " + ex.getMessage());
                    }
                }
                dialog.dismiss();
            }
        });

        alert.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        alert.show();
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches the key ignoring case,
     * or null when the list is null, empty or has no match.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attrArr) {

        if (attrArr != null && attrArr.size() > 0) {
            for (int in = 0; in < attrArr.size(); in++) {
                if (attrArr.get(in).getName().equalsIgnoreCase(key)) {
                    return attrArr.get(in).getValue().trim();
                }
            }
        }
        return null;
    }
}
