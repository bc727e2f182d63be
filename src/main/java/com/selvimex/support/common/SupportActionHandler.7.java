package com.selvimex.support.common;
import android.content.Intent;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.activity.SupportCopyActivity;
import com.selvimex.support.activity.SupportNewActivity;
import com.selvimex.support.activity.SupportViewActivity;

import java.util.ArrayList;
import java.util.List;

import models.UserSessionInfo;

public class SupportActionHandler {
    public static EntityComment tempSupportRequestComment = null;

    public void moveToSupportNewActivity(String respectivePage) {
        if (SupportViewActivity.getInstance() != null) {
            SupportViewActivity.getInstance().finish();
        }

        Intent supportNewIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(),
                SupportNewActivity.class);
        supportNewIntent.putExtra("Edit_Page_Name", respectivePage);
        SupportSpecs.getInstance().getActivityInstance().startActivity(supportNewIntent);
    }

    public void moveToSupportCopyActivity() {
        if (SupportViewActivity.getInstance() != null) {
            SupportViewActivity.getInstance().finish();
        }
        // Any open view, new or copy screen is closed first, so the copy screen opens as the only
        // support screen.
        if (SupportNewActivity.getInstance() != null) {
            SupportNewActivity.getInstance().finish();
        }

        if (SupportCopyActivity.getInstance() != null) {
            SupportCopyActivity.getInstance().finish();
        }

        // Exactly one mode flag is set, marking copy as the current mode before the copy screen
        // starts.
        SupportConstants.IS_IN_COPY_MODE = true;
        SupportConstants.IS_IN_EDIT_MODE = false;
        SupportConstants.IS_IN_NEW_MODE = false;

        Intent supportCopyIntent = new Intent(SupportSpecs.getInstance().getActivityInstance(), SupportCopyActivity.class);
        SupportSpecs.getInstance().getActivityInstance().startActivity(supportCopyIntent);
    }

    // Holds the comment until addComment() attaches it to a service entity
    public void saveSupportRequestCommentTemporarly(String comment, String commentType) {
        if (comment != null) {
            String tempUpdateByUser = "";
            boolean isAgco = AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "FEATURE_AGCO_CLIENT");
            if (isAgco) {
                // For this client the updater is the app's internal name rather than the signed-in
                // user's name.
                tempUpdateByUser = CommonUtilities.getInstance().getIntenalNameForApp(SupportSpecs.getInstance().getMainActivityInstance());
            } else {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(SupportSpecs.getInstance().getActivityInstance());

                if (userSessionInfo != null && userSessionInfo.getUserProfile() != null) {
                    if (userSessionInfo.getUserProfile().getFirstName() != null) {
                        tempUpdateByUser = userSessionInfo.getUserProfile().getFirstName();
                    }

                    // First name and last name are joined with one space, e.g. "Ana" and "Lee"
                    // give "Ana Lee". If the first name is missing or blank, the last name is used
                    // alone. With no profile, the updater stays empty.
                    if (tempUpdateByUser.trim().isEmpty()) {
                        if (userSessionInfo.getUserProfile().getLastName() != null) {
                            tempUpdateByUser = userSessionInfo.getUserProfile().getLastName();
                        }
                    } else {
                        if (userSessionInfo.getUserProfile().getLastName() != null) {
                            tempUpdateByUser += " " + userSessionInfo.getUserProfile().getLastName();
                        }
                    }
                }// Not NULL Profile Check
            } // Client Feature Check

            // Replaces any comment held before; the field is static, so all handlers share one
            // held comment. A null comment leaves the earlier one in place.
            tempSupportRequestComment = new EntityComment();
            tempSupportRequestComment.setComments(comment);
            tempSupportRequestComment.setCommentType(commentType);
            tempSupportRequestComment.setUpdatedByUser(tempUpdateByUser);
        } // Non Null COMMENT Check
    }

    public EntityComment getTemporarySupportRequestComment() {
        return tempSupportRequestComment;
    }

    public ServiceEntity addComment(ServiceEntity serviceEntity) {
        if (getTemporarySupportRequestComment() != null) {
            List<EntityComment> comments = serviceEntity.getComments();
            // An existing list is appended to in place; otherwise a new one-item list is set. The
            // held comment stays set after attaching.
            if (comments != null) {
                comments.add(getTemporarySupportRequestComment());
            } else {
                comments = new ArrayList<EntityComment>();
                comments.add(getTemporarySupportRequestComment());
            }
            serviceEntity.setComments(comments);
        }
        return serviceEntity;
    }

}
