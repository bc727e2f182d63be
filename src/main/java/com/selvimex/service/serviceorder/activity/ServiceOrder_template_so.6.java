package com.selvimex.service.serviceorder.activity;

import android.view.Menu;
import android.view.MenuInflater;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;

/**
 *
 * Description: This class is the controller of the ServiceEntity Template
 *
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

  private boolean isHPClient=false;

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      // The order is parsed again from domObjJSonString each time the menu is built, so every
      // visibility rule below reflects the JSON as it is now.
      serviceOrder=getGson().fromJson(domObjJSonString, ServiceEntity.class);
      // Only one of the three branches runs. Each branch inflates its own menu resource and
      // applies its own visibility rules.
      if(checkBlueStar()){
          inflater.inflate(com.selvimex.androidutils.R.menu.so_template_menu_bluestar, menu);
          enableBlueStarMenuOption(menu);
      }else if(isHPClient){
          inflater.inflate(com.selvimex.androidutils.R.menu.so_template_menu, menu);
          enableHPMenuOption(menu);
          initializeOfflineMenu(menu);
      }
      else{
          inflater.inflate(com.selvimex.androidutils.R.menu.so_template_menu, menu);
          //set menu options and visibility based on roles if the menu options roles JSON is available
          String menuOptionsRolesJSON = Utils.getInstance().getMenuOptionsRolesJson(this);
          // If a menu options roles JSON is present, enableMenuOptionsBasedOnRoles alone sets
          // visibility for this MODE. None of the hard-coded rules in the else branch apply in
          // that case.
          if(menuOptionsRolesJSON != null){
              enableMenuOptionsBasedOnRoles(MODE, menu);
          }else {
              // Cancel is shown only for an order already saved (id above 0), outside MODE 3,
              // whose status is InWork or Stop Work. The comparison ignores case.
              if(MODE != 3 && serviceOrder!=null && serviceOrder.getId()!=null&&serviceOrder.getId()>0
                  && serviceOrder.getEntityStatus()!=null && (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")
                  ||serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work"))){
                  menu.findItem(R.id.mode_cancel).setVisible(true);
              }else{
                  menu.findItem(R.id.mode_cancel).setVisible(false);
              }

              if(MODE != 3 && serviceOrder!=null && serviceOrder.getId()!=null&&serviceOrder.getId()>0 &&
                  (AccessControlManager.getInstance().isAccessAllowed(this, "SERVICE_ORDER_CLOSE", "SO_CLOSE_SAVE_STATUS", serviceOrder.getEntityStatus()))||
                          (AccessControlManager.getInstance().isAccessAllowed(this, "SO_CLOSE_USER_SAVE", "SO_CLOSE_USER_SAVE_STATUS", serviceOrder.getEntityStatus()))){
                  menu.findItem(R.id.mode_closed).setVisible(true);
              }else{
                  menu.findItem(R.id.mode_closed).setVisible(false);
              }

              // Steps from here call serviceOrder.getEntityStatus() without a null check, so the
              // order and its status must be non-null. Later steps override earlier ones, so the
              // order of these blocks decides the final visibility.
              if (Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician")) {
                  // When the FEATURE_DISABLE_TECH_ACTIONS feature is included, technicians lose
                  // the attendance report.
                  if(AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_DISABLE_TECH_ACTIONS")){
                      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  }
                  else{
                      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(true);
                  }

                  // Disable attendance for CSMD
                  if (CXBranding.getInstance().getCxCloudConfigSource() != null &&
                      CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null &&
                      CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  }

                  if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
                      menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
                  }
                  else{
                      menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
                      menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
                  }
                  menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);

                  // Technicians can reject only while the status is Allocated, InWork or Accepted.
                  if (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")
                          || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")
                          || serviceOrder.getEntityStatus().equalsIgnoreCase("Accepted")) {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);
                  } else {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  }

                  if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  }

                  // For the mathis client in MODE 4, Waiting for parts is offered unless the order
                  // is already in that status.
                  if (Utils.getInstance().isAClient("mathis") && MODE == 4
                          && !serviceOrder.getEntityStatus().equalsIgnoreCase("Waiting for parts")) {
                      menu.findItem(com.selvimex.androidutils.R.id.mode_waiting_for_parts).setVisible(true);
                  }
                  if (Utils.getInstance().isAClient("mathis") && MODE == 4) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_reason).setVisible(true);
                  }
                  if (Utils.getInstance().isAClient("mathis") && MODE == 4
                          && serviceOrder != null && (serviceOrder.getEntityStatus() != null &&
                          serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") ||
                          serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work"))) {
                      menu.findItem(R.id.menu_copy).setVisible(false);
                      menu.findItem(R.id.menu_attendance_report).setVisible(false);
                      menu.findItem(R.id.menu_delete).setVisible(false);
                  }
              } else {
                  // Users outside the technician group never see attendance or reject. Delete is
                  // also hidden once the order is Completed.
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  if (serviceOrder != null && serviceOrder.getEntityStatus() != null &&
                          serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
                  }

              }
              // This applies to every group. An InWork order offers Stop Work in place of In Work.
              if (serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")) {
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
              }


              // MODE 3 comes after the status rules, so it overrides them. It hides editing and
              // workflow actions but keeps print, invoice and copy. The Completed and mathis
              // blocks below can still hide more.
              if (MODE == 3) {
                  menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_waiting_for_parts).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_reason).setVisible(false);
              }
              // MODE 5 leaves Save as the main action and hides printing, copying, creation and
              // workflow items.
              if (MODE == 5) {
                  menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_waiting_for_parts).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_reason).setVisible(false);
              }
              // On a Completed order, Claim is offered only when no related entity has type Claim
              // (case ignored). The loop stops at the first match. An empty relation list leaves
              // Claim visible.
              if (serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")) {
                  boolean isClaimExists = false;
                  for (Relation relation : serviceOrder.getEntityRelationList()) {
                      if (relation.getEntityType().equalsIgnoreCase("Claim")) {
                          isClaimExists = true;
                          break;
                      }
                  }
                  if (isClaimExists) {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
                  } else {
                      menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(true);
                  }
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
              }
              // This block runs last, so for the mathis client these items stay hidden whatever
              // the mode or status set earlier.
              if (Utils.getInstance().isAClient("mathis")) {
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
                  menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
              }
          }
          // Offline menu items are set up after all visibility rules, in both the roles-driven
          // path and the hard-coded path.
          initializeOfflineMenu(menu);
      }
      // Returning true makes the system display the menu.
      return true;
  }

  /**
   * Hides every managed item first, then shows only the items allowed for the current status. A
   * status that matches none of the branches leaves all these items hidden.
   */
  private void enableHPMenuOption(Menu menu){

      menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_submit).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(false);
      // The completion item stays in the menu under the title Submit. It is hidden here and shown
      // again by the status branches.
      menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(false).setTitle("Submit");
      menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_on_video).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_claim).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_offline_completed).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_offline_incomplete).setVisible(false);

      menu.findItem(com.selvimex.androidutils.R.id.menu_create_insp).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_copy).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_create_po).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_create_return).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_delete).setVisible(false);
      menu.findItem(com.selvimex.androidutils.R.id.menu_attendance_report).setVisible(false);

      // Only users whose SERVICE_ORDER group is "company" count as admin. This affects only the
      // InReview branch.
      final boolean isAdmin = Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("company");

      // InWork, Allocated, Rework and Reopen show the same full set of actions. InWork differs
      // only in leaving In Work hidden.
      if(serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Rework") || serviceOrder.getEntityStatus().equalsIgnoreCase("Reopen")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_stop_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Stop Work")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_signature).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_in_work).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_reject).setVisible(true);


      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("InReview")){

          // For InReview, admins can still save and complete. Everyone else can only print.
          if(isAdmin){

              menu.findItem(com.selvimex.androidutils.R.id.mode_save).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.menu_completed).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

          }else{

              menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
              menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

          }


      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("Completed")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

      }else if(serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated")){

          menu.findItem(com.selvimex.androidutils.R.id.mode_print_pdf).setVisible(true);
          menu.findItem(com.selvimex.androidutils.R.id.mode_print_invoice).setVisible(true);

      }
  }
}
