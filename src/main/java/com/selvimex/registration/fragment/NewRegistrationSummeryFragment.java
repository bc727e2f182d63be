/*
 * Shows a product registration as an expandable summary list with a status label, a footer save
 * button and an options menu of record actions. The registration comes from one of two places: a
 * fetch by record number when the host intent's regViewBundle is flagged FROM_NAV_UTILS, or the
 * shared ProductRegistrationDetails singleton. onCreateView wires the list, footer, branding and
 * back key, and adjusts the host activity's static header views according to the
 * RegistrationConstants mode flags. handleProductDetails takes a success flag and JSON text,
 * stores the parsed registration in the singleton, and reapplies save permission, header and
 * status. Every exit path releases the entity lock through RegistrationActionHandler when a lock
 * token is held, and otherwise finishes the activity.
 */
package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.common.PdfDownloadAsyncTask;
import com.selvimex.domain.branding.MZRegistrationBrandProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.offlinedataapi.OfflineDataConstants;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.activity.RegistrationRelatedActivity;
import com.selvimex.registration.adapter.ExpandableListAdapter;
import com.selvimex.registration.asynctaskpost.ProductDetailsAyncTaskPost;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.TextProgressBar;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A plain framework Fragment. It keeps little state of its own and reads and writes the singletons
 * RegistrationActionHandler, ProductRegistrationDetails and RegistrationSpecs, plus the static
 * views of the host activities.
 */
public class NewRegistrationSummeryFragment extends Fragment
 {

   /**
    * Set in onCreateView and returned by getInstance, so it refers to the fragment whose view was
    * created most recently; it stays null until the first onCreateView.
    */
   public static NewRegistrationSummeryFragment instance;
  /**
   * Lives in the list footer, not in the fragment layout. Its visibility is decided several times
   * in sequence, and the last decision wins: the plain privilege check, then featureFlagCheck,
   * then the status rules in displayLocaleLabelsForStatus.
   */
  Button saveForm;
  /**
   * Starts as a default object so it is never null, even before initBrandPropertiesObject replaces
   * it.
   */
  public MZRegistrationBrandProperties mzRegistrationBrandProps=new MZRegistrationBrandProperties();
   /**
    * Filled only on the FROM_NAV_UTILS path, from the bundle key productNumber.
    */
   String recordId;
   String recordStatus;
   ExpandableListAdapter listAdapter;
   ExpandableListView expListView;
   /**
    * Local reference to the registration, used by the print, delete and email menu items and by
    * the related-edit refetch check. On the FROM_NAV_UTILS path it stays null until
    * handleProductDetails fills it.
    */
   ProductRegistration productRegistration;
   /**
    * Drawn with the font loaded from the assets; only its text colour changes, and that colour
    * follows the record status.
    */
   TextView textIconBesideStatus;
   TextView statusTextView;

   /**
    * Returns null if no view has been created yet, so callers must check.
    */
   public static NewRegistrationSummeryFragment getInstance()
   {
    return instance;
   }

   @Override
   public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
   {
    // attachToRoot is false because the framework attaches the returned view to the container
    // itself.
    View view=inflater.inflate(R.layout.fragment_expandable_list_reg_edit_summery,container,false);
    // Published before the fetch below is started, so getInstance already returns this fragment
    // while that fetch is running.
    instance=this;
    Typeface typeFace=Typeface.createFromAsset(getActivity().getAssets(),"fonts/ccmize.ttf");
    textIconBesideStatus=(TextView)view.findViewById(R.id.img_circle_beside_status);
    textIconBesideStatus.setTypeface(typeFace);
    // The footer is inflated with no parent and added before setAdapter, which older ListView
    // versions require for footers to appear.
    LayoutInflater footerlayoutinflater=getActivity().getLayoutInflater();
    View footerLayout=footerlayoutinflater.inflate(R.layout.footer_button_layout,null);
    saveForm=(Button)footerLayout.findViewById(R.id.saveForm);
    expListView=(ExpandableListView)view.findViewById(R.id.lvExp);
    expListView.addFooterView(footerLayout);

    Bundle bundle;
    // The bundle comes from the host activity's intent, so every fragment in that activity sees
    // the same values.
    bundle=getActivity().getIntent().getBundleExtra("regViewBundle");
    if((bundle != null) && bundle.getBoolean("FROM_NAV_UTILS"))
    {
     this.recordId=bundle.getString("productNumber");
     // A fetch starts only when a record number exists and the network is up. In every other case,
     // including a missing record number, the network dialog is shown instead.
     if((recordId != null) && ConnectionManager.getInstance().isInternetAvailable(RegistrationSpecs.getInstance().getActivityInstance()))
     {
      getProductDetails(recordId);
     } else
     {
      CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().getActivityInstance(),"","Info",
        RegistrationSpecs.getInstance().activityInstance.getString(R.string.Label_netWorkMsg),RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
     }
    } else
    {
     // Without the navigation flag, the registration already held in the singleton is shown, for
     // example one just created or copied.
     productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
     // Both code and id are required, so a registration that has not been saved yet skips locking
     // and the recents list.
     if((productRegistration != null) && (productRegistration.getCode() != null)
       && (productRegistration.getId() != null))
     {
      // A new lock is requested only when neither lock flag is set. Otherwise the handler's lock
      // info is copied onto the registration, but only when the registration already carries lock
      // info with a token.
      if(!RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock && !RegistrationActionHandler.getInstance().isOutsideEntityLock)
      {
       RegistrationActionHandler.getInstance().performEntityLockOperation(true,false,ProductRegistrationDetails.getInstance().getProductRegistration(),null,false);
      } else
      {
       if((RegistrationActionHandler.getInstance().entityLockInfo != null) && (ProductRegistrationDetails.getInstance().getProductRegistration() != null)
         && (ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo() != null)
         && (ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo().getLockToken() != null))
       {
        ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
       }
      }
      OfflineDataHelper offlineDataHelper=new OfflineDataHelper();
      // Records a view action in recents, keyed by the id as a string, e.g. id 42 becomes "42",
      // and stores a Gson JSON snapshot with the created and updated dates.
      offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(),productRegistration.getId()+"","ProductRegistrationWQ",OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),new Gson().toJson(productRegistration),productRegistration.getCreatedDate(),productRegistration.getUpdatedDate());
     }
    }

    // The progress bar is fixed at 50 percent, both in its text and in its fill.
    TextProgressBar progresssBar=(TextProgressBar)view.findViewById(R.id.text_progresssbar);
    progresssBar.setText("50%");
    progresssBar.setProgressDrawable(getResources().getDrawable(R.drawable.progressbarlargepercentage));
    progresssBar.setProgress(50);

    statusTextView=(TextView)view.findViewById(R.id.text_status_registration_as_name);

    // Adjusts the host activity's header before the list is built; checkForEditMode refines that
    // header later.
    checkModeAndDisplay();
    // Groups and children both come from RegistrationActionHandler. The child map is keyed by
    // group code, as the child click handler below relies on.
    listAdapter=new ExpandableListAdapter(RegistrationSpecs.getInstance().getMainActivityInstance(),RegistrationActionHandler.getInstance().prepareRegistrationGroupItems(),RegistrationActionHandler.getInstance().prepareRegistrationChildItems());
    expListView.setAdapter(listAdapter);

    // On group click, it navigates to the corresponding details page
    expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
     @Override
     public boolean onGroupClick(ExpandableListView parent,View v,int groupPosition,long id)
     {
      // The group lists are rebuilt on each click and indexed by groupPosition, so their order
      // must match the order the adapter was built with. Returning false keeps the default expand
      // or collapse behaviour after navigating.
      RegistrationActionHandler.getInstance().goToFragment(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(groupPosition).getCode(),false);
      return false;
     }
    });

    // On child click, it navigates to the corresponding details page
    expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
     @Override
     public boolean onChildClick(ExpandableListView parent,View v,int groupPosition,int childPosition,long id)
     {
      // Resolves the group code at groupPosition, takes that code's child list from the map, then
      // reads the code of the child at childPosition.
      RegistrationActionHandler.getInstance().goToFragment(
        RegistrationActionHandler.getInstance().prepareRegistrationChildItems().get(RegistrationActionHandler.getInstance().prepareRegistrationGroupItems().get(groupPosition).getCode()).get(childPosition).getCode(),false);

      return false;
     }
    });

    // A first check without a status; featureFlagCheck and displayLocaleLabelsForStatus may later
    // override this visibility.
    if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_SAVE",null,null))
    {
     saveForm.setVisibility(View.VISIBLE);
    } else
    {
     saveForm.setVisibility(View.GONE);
    }

    // The footer button and the save menu item both go through saveRegistrationForm, so both pass
    // the same validation gate.
    saveForm.setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v)
     {
      saveRegistrationForm();
     }
    });

    // Without this flag the framework would never call onOptionsItemSelected on this fragment.
    setHasOptionsMenu(true);

    /***** Start Branding part *****/
    initBrandPropertiesObject();
    // Must follow initBrandPropertiesObject, because applyBranding reads the loaded properties.
    applyBranding(view);
    /**** End Branding part ****/

    addBackKeyListener(view);
    // Only the save button text is localized here; the status text is set by checkForEditMode.
    displayLocaleLabels(view);

    // Runs last so that the status rules can hide the save button after the privilege check above.
    checkForEditMode();
    return view;
   }

   /**
    * Repeats the save privilege check, this time qualified by record status. The status comes from
    * the intent's recordStatus and is overridden by the singleton's status code when that exists.
    * With no regViewBundle, visibility is left as it was.
    */
   private void featureFlagCheck()
   {
    // The intent is read from the activity held by RegistrationSpecs, not from getActivity().
    Bundle bundle=RegistrationSpecs.getInstance().getActivityInstance().getIntent().getBundleExtra("regViewBundle");
    if(bundle != null)
    {
     String record_status=bundle.getString("recordStatus");
     if(ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null)
     {
      record_status=ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
     }

     if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_SAVE",
       "REGISTRATION_SAVE_STATUS",record_status))
     {
      saveForm.setVisibility(View.VISIBLE);
     } else
     {
      saveForm.setVisibility(View.GONE);
     }
    }
   }

   @Override
   public void onResume()
   {
    super.onResume();
    // Re-registered on every resume so that navigation always targets the fragment now in front.
    NavigationHandler.getInstance().setCurrentFragment(this);
   }

   @Override
   public void onPause()
   {
    super.onPause();
   }

   /**
    * Chooses which host activity's static views to adjust. When none of the three related flags is
    * set, the choice is the copy or the new activity; otherwise it is the copy or the related
    * activity. Copy mode is tested first in both cases, so it wins over the related flags. Every
    * branch shows the cross icon and the new registration title and installs a back-arrow handler,
    * so the matching activity's static views must already exist.
    */
   private void checkModeAndDisplay()
   {
    if(!RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE && !RegistrationConstants.IS_RELATED_EDIT_NEW_MODE && !RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM)
    {
     if(RegistrationConstants.IS_IN_COPY_MODE)
     {
      RegistrationCopyActivity.layout_up_spinner.setVisibility(View.GONE);
      RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);

      RegistrationCopyActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
      RegistrationCopyActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),R.string.REGISTRATION_LABEL_NEW_REGISTRATION,R.string.new_registration));
      RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View v)
       {
        // The singleton is restored from tempProductRegistration first, so the lock operation
        // below receives that registration.
        ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
        RegistrationActionHandler.getInstance().setAppMessages(null);
        // A held lock token means the lock is released through the handler; only when no token is
        // held does the activity finish directly.
        if(RegistrationActionHandler.getInstance().entityLockedToken!=null){
         RegistrationActionHandler.getInstance().performEntityLockOperation(false,true,ProductRegistrationDetails.getInstance().getProductRegistration(),RegistrationActionHandler.getInstance().entityLockedToken,true);
        }else{
         RegistrationSpecs.getInstance().getActivityInstance().finish();
        }
       }
      });

      RegistrationCopyActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View v)
       {
       }
      });
     } else
     {
      RegistrationNewActivity.layout_up_spinner.setVisibility(View.GONE);
      RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);

      RegistrationNewActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
      RegistrationNewActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),R.string.REGISTRATION_LABEL_NEW_REGISTRATION,R.string.new_registration));
      RegistrationNewActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View v)
       {
        // Clears pending app messages before leaving, so none carry over to the next screen.
        RegistrationActionHandler.getInstance().setAppMessages(null);
        if(RegistrationActionHandler.getInstance().entityLockedToken!=null){
         RegistrationActionHandler.getInstance().performEntityLockOperation(false,true,ProductRegistrationDetails.getInstance().getProductRegistration(),RegistrationActionHandler.getInstance().entityLockedToken,true);
        }else{
         RegistrationSpecs.getInstance().getActivityInstance().finish();
        }
       }
      });

      RegistrationNewActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View v)
       {
       }
      });
     }
    } else
    {
     if(RegistrationConstants.IS_IN_COPY_MODE)
     {
      RegistrationCopyActivity.layout_up_spinner.setVisibility(View.GONE);
      RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);

      RegistrationCopyActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
      RegistrationCopyActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),R.string.REGISTRATION_LABEL_NEW_REGISTRATION,R.string.new_registration));
      RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View v)
       {
        // In this branch the lock release or finish comes first, and the singleton is restored
        // from tempProductRegistration only afterwards, so the lock operation receives the
        // registration held before the restore.
        if(RegistrationActionHandler.getInstance().entityLockedToken!=null){
         RegistrationActionHandler.getInstance().performEntityLockOperation(false,true,ProductRegistrationDetails.getInstance().getProductRegistration(),RegistrationActionHandler.getInstance().entityLockedToken,true);
        }else{
         RegistrationSpecs.getInstance().getActivityInstance().finish();
        }
        ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
        RegistrationActionHandler.getInstance().setAppMessages(null);
       }
      });

      RegistrationCopyActivity.titleLayout.setOnClickListener(new View.OnClickListener() {
       @Override
       public void onClick(View v)
       {
       }
      });
     } else
     {
      // The spinner row is hidden for related screens. It is shown again, without its up and down
      // images, only for the two related-new modes, so it stays hidden in related edit-edit mode.
      RegistrationRelatedActivity.layout_spinner.setVisibility(View.GONE);
      RegistrationRelatedActivity.text_up_spinner_img.setVisibility(View.GONE);
      if(RegistrationConstants.IS_IT_NEW_FORM_RELATED_NEW_FORM || RegistrationConstants.IS_RELATED_EDIT_NEW_MODE)
      {
       RegistrationRelatedActivity.layout_spinner.setVisibility(View.VISIBLE);
       RegistrationRelatedActivity.layout_up_spinner.setVisibility(View.GONE);
       RegistrationRelatedActivity.text_down_spinner_img.setVisibility(View.GONE);
      }
      RegistrationRelatedActivity.text_back_arrow_img.setText(R.string.REGISTRATION_ICON_BESIDE_TITLE_CROSS2);
      RegistrationRelatedActivity.displayLocaleLabels(LocalizationHelper.getInstance().getLocaleString(RegistrationSpecs.getInstance().getActivityInstance(),R.string.REGISTRATION_LABEL_NEW_REGISTRATION,R.string.new_registration));
      RegistrationRelatedActivity.text_back_arrow_img.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View v)
       {
        RegistrationActionHandler.getInstance().setAppMessages(null);
        if(RegistrationActionHandler.getInstance().entityLockedToken!=null){
         RegistrationActionHandler.getInstance().performEntityLockOperation(false,true,ProductRegistrationDetails.getInstance().getProductRegistration(),RegistrationActionHandler.getInstance().entityLockedToken,true);
        }else{
         RegistrationSpecs.getInstance().getActivityInstance().finish();
        }
       }
      });

      RegistrationRelatedActivity.titleLayout.setOnClickListener(new View.OnClickListener() {

       @Override
       public void onClick(View v)
       {
       }
      });
     }
    }
   }

   /**
    * Decides the record header and the status. A form with none of IS_IN_EDIT_MODE, IS_IT_NEW_FORM
    * or IS_RELATED_EDIT_EDIT_MODE set is shown as Draft. Otherwise the branches are tried in
    * order: related edit, then copy, then the new activity.
    */
   public void checkForEditMode()
   {
    if(!RegistrationConstants.IS_IN_EDIT_MODE && !RegistrationConstants.IS_IT_NEW_FORM && !RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)
    {
     displayLocaleLabelsForStatus("Draft");
    } else if(RegistrationConstants.IS_RELATED_EDIT_EDIT_MODE)
    {
     // Related edits take the record id and status from regRelBundle, and the id also triggers a
     // fetch of the full details, once: handleProductDetails calls this method again, and a
     // summary opened again on the related screen keeps the registration already fetched.
     Bundle bundle=getActivity().getIntent().getBundleExtra("regRelBundle");
     if((bundle != null) && (bundle.getString("relatedId") != null))
     {
      // The related activity's title shows the related record id taken from the bundle.
      RegistrationRelatedActivity.text_actionbar_title.setText(bundle.getString("relatedId"));
      if(productRegistration == null || !bundle.getString("relatedId").equals(String.valueOf(productRegistration.getId())))
       getProductDetails(bundle.getString("relatedId"));
     }
     // This status can be replaced once handleProductDetails applies the fetched status code.
     if((bundle != null) && (bundle.getString("relatedIdStatus") != null))
     {
      displayLocaleLabelsForStatus(bundle.getString("relatedIdStatus"));
     }
    } else if(RegistrationConstants.IS_IN_COPY_MODE)
    {
     // This local variable shadows the field and reads the singleton, so the header reflects the
     // shared registration.
     ProductRegistration productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
     if((productRegistration != null) && (productRegistration.getId() != null))
     {
      // With a saved id the header shows it and the up spinner, and hides the other spinner parts;
      // with no id the header is left untouched.
      RegistrationCopyActivity.text_actionbar_Record_id.setText(productRegistration.getId().toString());
      RegistrationCopyActivity.layout_up_spinner.setVisibility(View.VISIBLE);
      RegistrationCopyActivity.layout_spinner.setVisibility(View.GONE);
      RegistrationCopyActivity.text_up_spinner_img.setVisibility(View.GONE);
      RegistrationCopyActivity.text_down_spinner_img.setVisibility(View.GONE);
     }
     if((productRegistration != null) && (productRegistration.getStatusCode() != null))
     {
      displayLocaleLabelsForStatus(productRegistration.getStatusCode());
     }
    } else
    {
     ProductRegistration productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();
     if((productRegistration != null) && (productRegistration.getId() != null))
     {
      // Same header layout as the copy branch, applied to the new-registration activity's static
      // views.
      RegistrationNewActivity.text_actionbar_Record_id.setText(productRegistration.getId().toString());
      RegistrationNewActivity.layout_up_spinner.setVisibility(View.VISIBLE);
      RegistrationNewActivity.layout_spinner.setVisibility(View.GONE);
      RegistrationNewActivity.text_up_spinner_img.setVisibility(View.GONE);
      RegistrationNewActivity.text_down_spinner_img.setVisibility(View.GONE);
     }
     if((productRegistration != null) && (productRegistration.getStatusCode() != null))
     {
      displayLocaleLabelsForStatus(productRegistration.getStatusCode());
     }
    }
   }

   /**
    * Matches the status ignoring case; a status that matches no branch changes nothing. The
    * argument must not be null, and every caller passes a literal or checks for null first. A
    * localized label replaces the text only when one exists, otherwise the previous text stays.
    * Rejected shows the raw status with no colour change, and Replaced and Reopen change only the
    * text.
    */
   private void displayLocaleLabelsForStatus(String recordStatus)
   {
    if(recordStatus.equalsIgnoreCase("Draft"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DRAFT)));
     }
     textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_draft));
    } else if(recordStatus.equalsIgnoreCase("Deleted"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETED)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_DELETED)));
     }
     // The save button is always hidden for Deleted, whether or not a localized label exists.
     saveForm.setVisibility(View.GONE);
     textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_deleted));
    } else if(recordStatus.equalsIgnoreCase("Stolen"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_STOLEN)));
     }
     textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_stolen));
    } else if(recordStatus.equalsIgnoreCase("Rejected"))
    {
     statusTextView.setText(recordStatus);
    } else if(recordStatus.equalsIgnoreCase("Transferred"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_TRANSFER)));
     }
     textIconBesideStatus.setTextColor(getResources().getColor(R.color.gray));
    } else if(recordStatus.equalsIgnoreCase("Replaced"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REPLACE)));
     }
    } else if(recordStatus.equalsIgnoreCase("Reopen"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REOPEN)));
     }
    } else if(recordStatus.equalsIgnoreCase("Registered"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_REGISTERED)));
     }
     textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_registered));
     // Registered always hides the save button, with no privilege check.
     saveForm.setVisibility(View.GONE);
    } else if(recordStatus.equalsIgnoreCase("Pending"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PENDING)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_PENDING)));
      // Everything in this branch depends on the localized Pending label existing. The button is
      // hidden, then shown again if the status-qualified privilege allows it. That status is read
      // from the singleton, so if the singleton has no status code the button stays hidden.
      saveForm.setVisibility(View.GONE);
      String record_status=null;
      if(ProductRegistrationDetails.getInstance().getProductRegistration() != null && ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode() != null)
      {
       record_status=ProductRegistrationDetails.getInstance().getProductRegistration().getStatusCode();
      }

      if(record_status != null)
      {
       if(AccessControlManager.getInstance().isAccessAllowed(RegistrationSpecs.getInstance().getActivityInstance(),"REGISTRATION_SAVE",
         "REGISTRATION_SAVE_STATUS",record_status))
       {
        saveForm.setVisibility(View.VISIBLE);
       } else
       {
        saveForm.setVisibility(View.GONE);
       }
      }
     }
     textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_pending));

    } else if(recordStatus.equalsIgnoreCase("NeedInfo") || recordStatus.equalsIgnoreCase("Need Info"))
    {
     if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)) != null)
     {
      statusTextView.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_NEED_INFO_STATUS)));
     }
     textIconBesideStatus.setTextColor(getResources().getColor(R.color.status_need_info));
    }
   }

   private void getProductDetails(String registrationID)
   {
    // Runs the fetch on MizeAsyncTask.THREAD_POOL and uses getActivity(), so the fragment must be
    // attached when this is called.
    new ProductDetailsAyncTaskPost(getActivity(),registrationID).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
   }

   /**
    * On success the text must be a JSON array, and only its first object is used. Non-array text
    * or an empty array raises a JSONException, which is printed, and nothing changes. On failure
    * the text is read as Meta, and the first app message's short description is shown when the
    * list is not empty.
    */
   public void handleProductDetails(boolean mSuccess,String jsonresult)
   {
    try
    {
     if(mSuccess)
     {
      JSONArray productArray=new JSONArray(jsonresult);
      String productDetails=productArray.getJSONObject(0).toString();
      Gson gson=new Gson();
      productRegistration=gson.fromJson(productDetails,ProductRegistration.class);
      // The parsed object goes into the singleton and the field is then read back, so both hold
      // whatever the singleton now returns.
      ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
      productRegistration=ProductRegistrationDetails.getInstance().getProductRegistration();

      // The status-qualified permission check runs before checkForEditMode, so the status rules
      // there can still hide the button afterwards.
      featureFlagCheck();
      checkForEditMode();

      if((productRegistration != null) && (productRegistration.getCode() != null) && (productRegistration.getId() != null))
      {
       if(!RegistrationActionHandler.getInstance().isSelfAcquiredEntityLock && !RegistrationActionHandler.getInstance().isOutsideEntityLock)
       {
        RegistrationActionHandler.getInstance().performEntityLockOperation(true,false,ProductRegistrationDetails.getInstance().getProductRegistration(),null,false);
       } else
       {
        if((RegistrationActionHandler.getInstance().entityLockInfo != null) && (ProductRegistrationDetails.getInstance().getProductRegistration() != null)
          && (ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo() != null)
          && (ProductRegistrationDetails.getInstance().getProductRegistration().getEntityLockInfo().getLockToken() != null))
        {
         ProductRegistrationDetails.getInstance().getProductRegistration().setEntityLockInfo(RegistrationActionHandler.getInstance().entityLockInfo);
        }
       }

       OfflineDataHelper offlineDataHelper=new OfflineDataHelper();
       offlineDataHelper.saveOrUpdateToRecents(RegistrationSpecs.getInstance().getActivityInstance(),productRegistration.getId()+"","ProductRegistrationWQ",OfflineDataConstants.ACTION_ENUM.ACTION_VIEW.getActionCode(),new Gson().toJson(productRegistration),productRegistration.getCreatedDate(),productRegistration.getUpdatedDate());
      }
      // Applied after checkForEditMode, so the fetched status overrides the relatedIdStatus from
      // the bundle.
      if((productRegistration != null) && (productRegistration.getStatusCode() != null))
      {
       displayLocaleLabelsForStatus(productRegistration.getStatusCode());
      }

      // The flag is set when the first serial relation has a non-empty parent serial number and
      // the tenant code equals "csmd", ignoring case. This method only ever sets it to true, so an
      // earlier true value remains.
      if((productRegistration != null) && (productRegistration.getProductSerial() != null) && (productRegistration.getProductSerial().getProductSerialRelations() != null)
        && (productRegistration.getProductSerial().getProductSerialRelations().size() > 0)
        && (productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber() != null)
        && !productRegistration.getProductSerial().getProductSerialRelations().get(0).getParentSerialNumber().isEmpty()
        && CXBranding.getInstance().getCxCloudConfigSource() != null
        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
      {
       RegistrationActionHandler.getInstance().isParentSerialExist=true;
      }
      // Same rule as above, based on the serial's extension extn08 value being non-empty.
      if((productRegistration != null) && (productRegistration.getProductSerial() != null) && (productRegistration.getProductSerial().getExtension() != null)
        && (productRegistration.getProductSerial().getExtension().getExtn08Value() != null) && !productRegistration.getProductSerial().getExtension().getExtn08Value().isEmpty()
        && CXBranding.getInstance().getCxCloudConfigSource() != null
        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null
        && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd"))
      {
       RegistrationActionHandler.getInstance().isOriginalSerialExist=true;
      }
      // Asks the activity to rebuild its menu, so items can reflect the new registration, status
      // and flags.
      RegistrationSpecs.getInstance().getActivityInstance().invalidateOptionsMenu();

     } else
     {
      try
      {
       Gson gson=new Gson();
       // A failed fetch is expected to return a Meta body with app messages; text that is not
       // valid JSON for Meta is printed and ignored.
       Meta meta=gson.fromJson(jsonresult,Meta.class);
       if((meta != null) && (meta.getAppMessages().size() > 0))
       {

        CommonUtilities.getInstance().showDialog(RegistrationSpecs.getInstance().activityInstance,null,RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_INFO),
          meta.getAppMessages().get(0).getShortDesc(),RegistrationSpecs.getInstance().activityInstance.getString(R.string.REGISTRATION_OK));
       }
      } catch(JsonSyntaxException e)
      {
       e.printStackTrace();
      }

     }
    } catch(JSONException e)
    {
     e.printStackTrace();
    }
   }

   private void initBrandPropertiesObject()
   {
    // Looks up the properties by canonical class name. A null result falls back to defaults, so
    // applyBranding can always dereference the object.
    mzRegistrationBrandProps=(MZRegistrationBrandProperties)RegistrationSpecs.getInstance().brandManager.getBrandingProperties(MZRegistrationBrandProperties.class.getCanonicalName());
    if(mzRegistrationBrandProps == null)
    {
     mzRegistrationBrandProps=new MZRegistrationBrandProperties();
    }
   }

   private void applyBranding(View v)
   {
    // Each property is applied only when it is non-empty. The colour goes through
    // Color.parseColor, e.g. "#FF0000". The size goes through Float.parseFloat, e.g. "16" becomes
    // 16 scaled pixels with setTextSize(float). The CXBranding button colour is applied last.
    if((mzRegistrationBrandProps.getRegButtonTextColor() != null) && !mzRegistrationBrandProps.getRegButtonTextColor().equals(""))
    {
     saveForm.setTextColor(Color.parseColor(mzRegistrationBrandProps.getRegButtonTextColor()));
    }
    if((mzRegistrationBrandProps.getRegButtonTextSize() != null) && !mzRegistrationBrandProps.getRegButtonTextSize().equals(""))
    {
     saveForm.setTextSize(Float.parseFloat(mzRegistrationBrandProps.getRegButtonTextSize()));
    }
    CXBranding.getInstance().setButtonColor(RegistrationSpecs.getInstance().getActivityInstance(),saveForm);

   }

   /**
    * Unknown item ids return false so that other handlers can take them. Stolen, replace, transfer
    * and reopen return false when no registration is held. All other known ids return true even
    * when their guard skips the action. Save, submit and register also require client-side
    * validation to succeed.
    */
   @Override
   public boolean onOptionsItemSelected(MenuItem item)
   {
    super.onOptionsItemSelected(item);
    boolean retVal=true;
    if(item.getItemId() == R.id.registration_save)
    {
     saveRegistrationForm();
    } else if(item.getItemId() == R.id.register_submit)
    {
     if((ProductRegistrationDetails.getInstance().getProductRegistration() != null) && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
     {
      RegistrationActionHandler.getInstance().submitData(ProductRegistrationDetails.getInstance().getProductRegistration());
     }
    } else if(item.getItemId() == R.id.register_print_pdf)
    {
     // Print, delete and email read this fragment's field, while the other items read the
     // singleton, so the two can refer to different objects.
     if((productRegistration != null) && (productRegistration.getId() != null))
     {
      Bundle pdfDownloadBundle=new Bundle();
      // The id is sent as text, e.g. 1234 becomes "1234", together with the entity type and the
      // service path the download task uses.
      pdfDownloadBundle.putString("entityId",String.valueOf(productRegistration.getId()));
      pdfDownloadBundle.putString("entityType","ProductRegistration");
      pdfDownloadBundle.putString("serviceUrl","/generate/pdf");
      PdfDownloadAsyncTask pdfDownloadAsyncTask=new PdfDownloadAsyncTask(RegistrationSpecs.getInstance().getActivityInstance(),pdfDownloadBundle);
      pdfDownloadAsyncTask.execute();
     }
    } else if(item.getItemId() == R.id.register_delete)
    {
     if((productRegistration != null) && (productRegistration.getId() != null))
     {
      String id=String.valueOf(productRegistration.getId());
      RegistrationActionHandler.getInstance().confirmDelete(id);
     }
    } else if(item.getItemId() == R.id.register_email)
    {
     if((productRegistration != null) && (productRegistration.getId() != null))
     {
      RegistrationActionHandler.getInstance().openNewEmail(productRegistration);
     }
    } else if(item.getItemId() == R.id.registration_register)
    {
     if((ProductRegistrationDetails.getInstance().getProductRegistration() != null) && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
     {
      RegistrationActionHandler.getInstance().registerData(ProductRegistrationDetails.getInstance().getProductRegistration());
     }
    } else if(item.getItemId() == R.id.register_stolen)
    {
     if((ProductRegistrationDetails.getInstance().getProductRegistration() != null))
     {
      RegistrationActionHandler.getInstance().changeStatusToStolen(ProductRegistrationDetails.getInstance().getProductRegistration());
     } else
     {
      retVal=false;
     }
    } else if(item.getItemId() == R.id.register_replace)
    {
     if((ProductRegistrationDetails.getInstance().getProductRegistration() != null))
     {
      RegistrationActionHandler.getInstance().changeStatusToReplace(ProductRegistrationDetails.getInstance().getProductRegistration());
     } else
     {
      retVal=false;
     }
    } else if(item.getItemId() == R.id.register_transfer)
    {
     if((ProductRegistrationDetails.getInstance().getProductRegistration() != null))
     {
      RegistrationActionHandler.getInstance().changeStatusToTransfer(ProductRegistrationDetails.getInstance().getProductRegistration());
     } else
     {
      retVal=false;
     }
    } else if(item.getItemId() == R.id.register_reopen)
    {
     if((ProductRegistrationDetails.getInstance().getProductRegistration() != null))
     {
      RegistrationActionHandler.getInstance().changeStatusToReOpen(ProductRegistrationDetails.getInstance().getProductRegistration());
     } else
     {
      retVal=false;
     }
    } else if(item.getItemId() == R.id.register_copy)
    {
     if((ProductRegistrationDetails.getInstance().getProductRegistration() != null) && (ProductRegistrationDetails.getInstance().getProductRegistration().getId() != null))
     {
      String id=String.valueOf(ProductRegistrationDetails.getInstance().getProductRegistration().getId());
      // Copy mode is opened by the id as a string, taken from the singleton's registration.
      RegistrationActionHandler.getInstance().openInCopyMode(id);
     }
    } else
    {
     return false;
    }
    return retVal;
   }

   private void saveRegistrationForm()
   {
    // Nothing is saved without a registration in the singleton and a successful client-side
    // validation.
    if((ProductRegistrationDetails.getInstance().getProductRegistration() != null) && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
    {
     RegistrationActionHandler.getInstance().saveData(ProductRegistrationDetails.getInstance().getProductRegistration());
    }
   }

   private void submitRegistrationForm()
   {
    // Uses the same guard as the submit menu item.
    if((ProductRegistrationDetails.getInstance().getProductRegistration() != null) && RegistrationActionHandler.getInstance().isClientSideValidationSuccess())
    {
     RegistrationActionHandler.getInstance().submitData(ProductRegistrationDetails.getInstance().getProductRegistration());
    }
   }

   // Handles the hardware back key: releases the entity lock or closes the screen

   public void addBackKeyListener(View view)
   {
    // The view must be focusable and focused, or key events would not reach its key listener.
    view.setFocusableInTouchMode(true);
    view.requestFocus();
    view.setOnKeyListener(new View.OnKeyListener()
    {
     @Override
     public boolean onKey(View v,int keyCode,KeyEvent event)
     {
      // Acting only on ACTION_UP makes one press trigger once, although both down and up events
      // arrive. Returning true consumes the key.
      if((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP))
      {
       RegistrationActionHandler.getInstance().setAppMessages(null);
       if(RegistrationConstants.IS_IN_COPY_MODE)
       {
        // In copy mode the singleton is restored before the lock operation, so the release uses
        // the registration from tempProductRegistration.
        ProductRegistrationDetails.getInstance().setProductRegistration(RegistrationConstants.tempProductRegistration);
       }
       if(RegistrationActionHandler.getInstance().entityLockedToken != null)
       {
        RegistrationActionHandler.getInstance().performEntityLockOperation(false,true,ProductRegistrationDetails.getInstance().getProductRegistration(),RegistrationActionHandler.getInstance().entityLockedToken,true);
       } else
       {
        getActivity().finish();
       }
       return true;
      }
      return false;
     }
    });
   }

   public void displayLocaleLabels(View v)
   {
    // The save button keeps its layout text unless a localized label exists.
    if(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)) != null)
     saveForm.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getResources().getString(R.string.REGISTRATION_LABEL_SAVE)));
   }

 }
