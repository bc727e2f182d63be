package com.selvimex.entityactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.selvimex.androidutils.R;
import com.selvimex.kubota.LaunchTest;
import com.selvimex.kubota.Screens;
import com.selvimex.service.ServiceJobsTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.backend.Backend;

@RunWith(RobolectricTestRunner.class)
@org.junit.FixMethodOrder(org.junit.runners.MethodSorters.NAME_ASCENDING)
public class EntityActivityJobsTest {

    @AfterClass
    public static void stopBackend() {
        Backend.stop();
    }

    @Test
    public void callIsLoggedOnAClaim() throws Exception {
        Activity inbox = Screens.overview(LaunchTest.tile(ServiceJobsTest.home("jsmith", "service123"), "SB_WARRANTY"), null, "Inbox");
        ListView list = Screens.find(inbox.getWindow().getDecorView(), ListView.class);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Activity claim = LaunchTest.run();
        shadowOf(claim).clickMenuItem(com.selvimex.warrantyclaims.R.id.mode_call);
        Activity call = LaunchTest.run();
        ((EditText) call.findViewById(R.id.edt_call_new_phone)).setText("555-0100");
        ((EditText) call.findViewById(R.id.edt_call_new_desc)).setText("Customer reports a leak");
        ((Spinner) call.findViewById(R.id.callTypeSpinner)).setSelection(1);
        ((com.selvimex.entityactivity.activity.EntityActivity) call).txt_attachment_icon.performClick();
        Activity after = LaunchTest.run();
        assertTrue(after instanceof com.selvimex.warrantyclaims.activity.WarrantyClaims_template_activity);
        assertTrue(Screens.search("Activity", "master_EntityId", "700").contains("Customer reports a leak"));
    }

    /** The drawer's Activity: a claim picked through the lookup of its type, a mail from its template and a comment on it, the claim's list (each row what, by whom and when) and the comment's detail. */
    @Test
    public void commentOnAClaimFromTheDrawersActivity() throws Exception {
        ServiceJobsTest.home("jsmith", "service123");
        Activity screen = com.selvimex.channelconnect.FrameJobsTest.row("SB_ACTIVITY");
        assertTrue(LaunchTest.texts(screen.getWindow().getDecorView()).contains("Activity"));
        Spinner types = screen.findViewById(R.id.spinner_entity_type);
        assertEquals("[[], [Product Registration], [Warranty Claim], [Service Order]]", texts(types).toString());
        types.setSelection(2);
        LaunchTest.run();
        screen.findViewById(R.id.txt_product_reg_number_Search).performClick();
        Activity lookup = LaunchTest.run();
        Screens.row(Screens.find(lookup.getWindow().getDecorView(), ListView.class), "CL-700");
        assertEquals("CL-700", ((EditText) screen.findViewById(R.id.edt_product_reg_number)).getText().toString());
        screen.findViewById(R.id.button_search).performClick();
        LaunchTest.run();
        assertTrue(LaunchTest.onScreen(screen, R.id.fab_add_button));
        int[] at = new int[2];
        screen.findViewById(R.id.fab_add_button).getLocationInWindow(at);
        assertTrue(at[0] > screen.getWindow().getDecorView().getWidth() / 2); // the + at the end
        // the e-mail form: its fields' labels, and its title bar uncovered
        screen.findViewById(R.id.fab_add_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bottom_sheet_email).performClick();
        Activity mail = LaunchTest.run();
        assertTrue(LaunchTest.onScreen(mail, R.id.txt_activity_email_to));
        assertTrue(LaunchTest.onScreen(mail, R.id.txt_activity_email_sub));
        assertTrue(LaunchTest.onScreen(mail, R.id.txt_title));
        assertFalse(mail.findViewById(R.id.back_arrow).isShown());
        // a template of the claim's picked: it fills To, subject and message; the mail is sent
        mail.findViewById(R.id.ll_email_templates).performClick();
        Screens.row(Screens.find(LaunchTest.run().getWindow().getDecorView(), ListView.class), "CLAIM_PARTS_CHECK");
        assertEquals("Claim CL-700: parts to check", ((EditText) mail.findViewById(R.id.edt_activity_email_subject)).getText().toString());
        ((com.selvimex.entityactivity.activity.EntityActivity) mail).txt_attachment_icon.performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Email sent Successfully"));
        screen.findViewById(R.id.fab_add_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bottom_sheet_comments).performClick();
        Activity comment = LaunchTest.run();
        // a comment of spaces only is refused, not posted
        ((EditText) comment.findViewById(R.id.edt_comment_send)).setText("   ");
        comment.findViewById(R.id.txt_send).performClick();
        LaunchTest.run();
        assertFalse(Screens.dialogs().contains("Comment Saved Successfully"));
        assertEquals("Comment can not be empty...", ShadowToast.getTextOfLatestToast());
        ((EditText) comment.findViewById(R.id.edt_comment_send)).setText("Please check the claimed parts");
        comment.findViewById(R.id.txt_send).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Comment Saved Successfully"));
        comment.onBackPressed();
        LaunchTest.run();
        screen.findViewById(R.id.fab_add_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bottom_sheet_call).performClick();
        Activity call = LaunchTest.run();
        ((EditText) call.findViewById(R.id.edt_call_new_phone)).setText("555-0101");
        ((EditText) call.findViewById(R.id.edt_call_new_desc)).setText("Parts arrive Monday");
        ((Spinner) call.findViewById(R.id.callTypeSpinner)).setSelection(1);
        ((com.selvimex.entityactivity.activity.EntityActivity) call).txt_attachment_icon.performClick();
        LaunchTest.run();
        screen.findViewById(R.id.txt_field_search_icon).performClick();
        LaunchTest.run();
        ListView items = screen.findViewById(R.id.list_ea_result);
        assertTrue(LaunchTest.onScreen(screen, R.id.list_ea_result));
        assertTrue(items.getChildCount() > 0); // the rows drawn
        // each row: what was written, by whom and when
        String today = new java.text.SimpleDateFormat("MM/dd/yyyy").format(new java.util.Date());
        android.view.View listed = null;
        String mailed = null;
        int called = -1, commented = -1;
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            android.view.View row = items.getAdapter().getView(i, null, items);
            listed = LaunchTest.texts(row).containsAll(List.of("Comment", "Please check the claimed parts", "John Smith")) ? row : listed;
            commented = row == listed ? i : commented;
            mailed = LaunchTest.texts(row).containsAll(List.of("Email", "Claim CL-700: parts to check", "John Smith")) ? LaunchTest.texts(row).toString() : mailed;
            called = LaunchTest.texts(row).contains("Call") ? i : called;
        }
        assertTrue(mailed, mailed.contains(today) && LaunchTest.texts(listed).toString().contains(today));
        // the comment's row view reused for the call's row, as the list does on scrolling, shows no comment
        String reused = LaunchTest.texts(items.getAdapter().getView(called, items.getAdapter().getView(commented, null, items), items)).toString();
        assertTrue(reused, reused.contains("Call") && !reused.contains("Please check the claimed parts"));
        listed.findViewById(R.id.card_view_results_list_item).performClick();
        Activity detail = LaunchTest.run();
        assertTrue(detail instanceof com.selvimex.entityactivity.activity.EntityActivity);
        assertTrue(LaunchTest.texts(detail.getWindow().getDecorView()).contains("Please check the claimed parts"));
    }

    /** A company user (role Claim_Save) assigns a registration to one of his groups (GET /groups/byUserId). */
    @Test
    public void companyUserAssignsARegistrationToHisGroup() throws Exception {
        ServiceJobsTest.home("dealeradmin", "admin123");
        Activity screen = com.selvimex.channelconnect.FrameJobsTest.row("SB_ACTIVITY");
        ((Spinner) screen.findViewById(R.id.spinner_entity_type)).setSelection(1);
        LaunchTest.run();
        screen.findViewById(R.id.txt_product_reg_number_Search).performClick();
        Screens.row(Screens.find(LaunchTest.run().getWindow().getDecorView(), ListView.class), "SN-1001");
        screen.findViewById(R.id.button_search).performClick();
        LaunchTest.run();
        screen.findViewById(R.id.fab_add_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_bottom_sheet_Assign).performClick();
        Activity assign = LaunchTest.run();
        ((Spinner) assign.findViewById(R.id.et_assignee_type)).setSelection(1);
        LaunchTest.run();
        assertEquals("[[Service Team]]", texts(assign.findViewById(R.id.et_assignee_no)).toString());
        ((EditText) assign.findViewById(R.id.et_description)).setText("Check the purchase date");
        assign.findViewById(R.id.btn_assign).performClick();
        LaunchTest.run();
        assertTrue(Screens.dialogs().contains("Saved Successfully"));
        String saved = Screens.search("EntityActivity", "type", "Assign");
        assertTrue(saved, saved.contains("{\"name\":\"assigneeCode\",\"value\":\"Service Team\"}"));
    }

    static List<List<String>> texts(Spinner spinner) {
        List<List<String>> texts = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            texts.add(LaunchTest.texts(spinner.getAdapter().getView(i, null, spinner)));
        }
        return texts;
    }
}
