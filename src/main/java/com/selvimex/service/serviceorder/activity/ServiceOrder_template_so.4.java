package com.selvimex.service.serviceorder.activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.dyadapters.CardsPagerAdapter;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.entityactivity.activity.EntityActivity;
import com.selvimex.service.R;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Service order summary screen. It fills the schedule, requester, activity and tenant-specific
 * signature cards, and wires the call, map and accept/reject actions.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

    TextView timerText;
    EntitySchedule respSchedule = null;
    private TimerTask timerTask;
    private boolean isHPClient = false;
    /**
     * Created during field initialisation, so this handler is bound to the looper of the thread
     * that constructs the activity. The timer posts its UI updates through it.
     */
    private Handler handler = new Handler();
    Calendar calendar = Calendar.getInstance();
    /**
     * -1 until a start time is stored. The timer subtracts this value from the current time.
     */
    long timerPrefValue = -1;


    /**
     * Builds the task that refreshes timerText with the time elapsed since timerPrefValue,
     * formatted as hours:minutes:seconds. Scheduling the task is left to the caller.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {
                // update the elapsed time text on the UI thread
                handler.post(new Runnable() {
                    public void run() {
                        Calendar calendar = Calendar.getInstance();
                        // The text only updates while session info exists. Without it, the last
                        // shown value stays on screen.
                        if (CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this) != null) {
                            calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(ServiceOrder_template_so.this).getTimezone()));
                            // getTimeInMillis is independent of the time zone set above, so the
                            // elapsed value is plain wall-clock milliseconds since timerPrefValue.
                            long timerValue = calendar.getTimeInMillis() - timerPrefValue;
                            if (timerText != null) {
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/M/yyyy HH:mm:SS");
                                try {
                                    NumberFormat f = new DecimalFormat("00");

                                    // Seconds and minutes wrap at 60, but hours do not. For
                                    // example, 3,725,000 ms gives 1 h, 2 min, 5 s, shown as
                                    // "01:02:05", and 90,000,000 ms shows as "25:00:00". "00" pads
                                    // to at least two digits without truncating, so 100 hours
                                    // prints "100".
                                    long sec = TimeUnit.MILLISECONDS.toSeconds(timerValue) % 60;
                                    long min = TimeUnit.MILLISECONDS.toMinutes(timerValue) % 60;
                                    long hour = TimeUnit.MILLISECONDS.toHours(timerValue);

                                    String diff = f.format(hour) + ":" + f.format(min) + ":" + f.format(sec);
                                    timerText.setText(diff);
                                } catch (Exception e) {
                                    e.printStackTrace();

                                }
                            }
                        }
                    }
                });

            }
        };
    }


    /**
     * Returns only the time of day, formatted in the user's session time zone. For example, 0 ms
     * in UTC gives "00:00:00". Session info must be non-null.
     */
    public String getDateFromMillis(long d) {
        SimpleDateFormat f = new SimpleDateFormat("HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
        return f.format(d);
    }


    @Override
    public void loadSummaryCards() {


        // isHPClient selects between two layouts of the schedule summary. Only this branch sets
        // time zones and wires the reported-time card to the remote-assist page.
        if (isHPClient) {
            // The response schedule is fetched lazily, once, and reused on later calls. If the
            // fetch leaves it null, the labels are left untouched in this branch.
            if (respSchedule == null) {
                updateRespSch();
            }
            if (respSchedule != null) {
                try {
                    // The schedule strings are parsed in the user's session time zone but shown in
                    // the device's default zone. Date and time labels can therefore differ from
                    // the raw server values. Session info must be non-null here.
                    inputFormat.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
                    dateFormat.setTimeZone(TimeZone.getDefault());
                    // Reading get(0) assumes the schedule has at least one event. Only
                    // ParseException is caught, so an empty event list is not handled here.
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        textStartTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()))));
                        textStartDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate())));

                    }
                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        textEndTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()))));
                        textEndDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate())));

                    }


                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            }


            reportedTimeText.setTypeface(typeFace);

            // The current text is read back and wrapped again by getLargeText. The empty-string
            // prefix only turns the value into a String.
            reportedTimeText.setText(getLargeText("" + reportedTimeText.getText().toString()));
            paymentValue.setText(getLargeText("" + paymentValue.getText().toString()));

            textStartTime.setTextSize(16);
            textEndTime.setTextSize(16);

            soTimeReportedCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    String instantHelpUrl = "https://dev.remote-assist.example/open/team_page";

                    // ENV_NAME must be present. Only "prod" (any case) switches to the production
                    // URL, and every other value keeps the dev URL.
                    if (CommonUtilities.getInstance().getPropertyValueFromProperties(ServiceOrder_template_so.this, "organization_settings"
                            + ".properties", "ENV_NAME").equalsIgnoreCase("prod")) {
                        instantHelpUrl = "https://remote-assist.example/open/team_page";
                    }

                    Intent intent_instant_help = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(instantHelpUrl));
                    startActivity(intent_instant_help);
                }
            });

        } else {

            if (checkBlueStar()) {


                // The pattern is replaced before the schedule dates below are formatted, so in
                // this branch the start and end dates use it, e.g. "Tue 05, Mar 24". Moving this
                // after the schedule block would show the old pattern until the next call.
                dateFormat = new SimpleDateFormat("E dd, MMM yy");
                soTimeReportedCard.setVisibility(View.VISIBLE);
                reportedTimeTextLable.setText("Travel");
                // The travel value is filled only for "Completed" orders, compared
                // case-insensitively. Any other status leaves reportedTimeText as it was, and a
                // missing extn07Long shows "0".
                if (serviceOrder != null && serviceOrder.getEntityStatus() != null && serviceOrder.getEntityStatus().equalsIgnoreCase("Completed") ) {
                    if(serviceOrder.getExtension() != null && serviceOrder.getExtension().getExtn07Long() != null) {
                        reportedTimeText.setText(getLargeText("" + serviceOrder.getExtension().getExtn07Long()));
                    }else{
                        reportedTimeText.setText(getLargeText("" + "0"));
                    }
                }

            }
            if (respSchedule == null) {
                updateRespSch();
            }

            // This branch sets no time zones, so parsing and formatting use whatever zones
            // inputFormat and dateFormat already carry.
            if (respSchedule != null) {
                try {
                    if (respSchedule.getScheduleEvents().get(0).getScheduledStartDate() != null) {
                        textStartTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate()))));
                        textStartDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledStartDate())));
                    } else {
                        try {
                            textStartTime.setText(getTimeSpanText("N/A ."));
                            textStartDate.setText("WO Start Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    if (respSchedule.getScheduleEvents().get(0).getScheduledEndDate() != null) {
                        textEndTime.setText(getTimeSpanText(timeFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate()))));
                        textEndDate.setText(dateFormat.format(inputFormat.parse(respSchedule.getScheduleEvents().get(0).getScheduledEndDate())));
                    } else {
                        try {
                            textEndTime.setText(getTimeSpanText("N/A ."));
                            textEndDate.setText("WO End Time");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (ParseException e1) {
                    e1.printStackTrace();
                }
            } else {

                // With no schedule at all, both ends show "N/A ." placeholders and the fixed "WO
                // Start/End Time" captions.
                try {
                    textStartTime.setText(getTimeSpanText("N/A ."));
                    textStartDate.setText("WO Start Time");
                    textEndTime.setText(getTimeSpanText("N/A ."));
                    textEndDate.setText("WO End Time");
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        }

        // Clearing first keeps repeated calls to loadSummaryCards from stacking duplicate
        // requester, instruction and signature cards.
        if (serviceOrder != null && serviceOrder.getEntityStatus() != null) {
            other_card_layout.removeAllViews();
            if (serviceOrder != null) {
                ArrayList<View> srViewsList = new ArrayList<View>();
                // The pager adapter is replaced only when there is at least one service request.
                // With none, the pager keeps whatever adapter it had before.
                if (serviceOrder.getServiceRequests() != null && serviceOrder.getServiceRequests().size() > 0) {
                    for (int in = 0; in < serviceOrder.getServiceRequests().size(); in++) {
                        LinearLayout soCardLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_sr_card_layot, null);
                        // Each card receives its own index, one card per service request, in list
                        // order.
                        updateSRdata(soCardLayout, serviceOrder.getServiceRequests().get(in), in);
                        srViewsList.add(soCardLayout);
                    }
                    srCardsAdapter = new CardsPagerAdapter(this, srViewsList);
                    sr_card_pager.setAdapter(srCardsAdapter);
                }

                // getEntityType() must be non-null here. "ServiceQuote" entities get no requester
                // card and none of its call, message or map actions.
                if (!serviceOrder.getEntityType().equalsIgnoreCase("ServiceQuote")) {
                    LinearLayout reqLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_requester_card, null);
                    TextView call = (TextView) reqLayout.findViewById(com.selvimex.androidutils.R.id.call_req_icon_txt);
                    TextView location = (TextView) reqLayout.findViewById(com.selvimex.androidutils.R.id.loc_req_icon_txt);
                    TextView email = (TextView) reqLayout.findViewById(com.selvimex.androidutils.R.id.email_req_icon_txt);

                    if (isHPClient) {
                        email.setText(getResources().getString(R.string.icon_bubble));
                    }

                    call.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            Intent intent = new Intent(Intent.ACTION_DIAL);

                            if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                    && serviceOrder.getRequester().getContact().getPhoneExt() != null && serviceOrder.getRequester().getContact().getPhoneExt()
                                    .trim().length() > 0) {

                                // The phone number and extension are joined with no separator. For
                                // example, phone "5550100" with extension "12" dials
                                // "tel:555010012". If no dialer resolves, nothing happens and no
                                // toast is shown.
                                intent.setData(Uri.parse("tel:"
                                        + serviceOrder.getRequester().getContact().getPhone() + serviceOrder.getRequester().getContact()
                                        .getPhoneExt().trim()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                    && serviceOrder.getRequester().getContact().getPhone() != null) {
                                intent.setData(Uri.parse("tel:"
                                        + serviceOrder.getRequester().getContact().getPhone()));
                                if (intent.resolveActivity(getPackageManager()) != null) {
                                    startActivity(intent);
                                }
                            } else {
                                Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_LONG)
                                        .show();
                            }

                        }
                    });

                    email.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                            // For isHPClient the mail icon shows a bubble glyph and opens a new
                            // text activity in EntityActivity instead of sending an e-mail. The
                            // contact's phone goes along as "phNumber".
                            if (isHPClient) {
                                if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null) {
                                    Bundle bundle = new Bundle();
                                    bundle.putString("entityType", "ServiceOrder");
                                    bundle.putString("title", "Activity");
                                    bundle.putBoolean("IS_FROM_INBOX", true);
                                    bundle.putBoolean("isCustomerContact", true);
                                    bundle.putString("entityCode", serviceOrder.getEntityCode());
                                    bundle.putString("entityId", "" + serviceOrder.getId());
                                    bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                                    // This second put under "entityType" overwrites the
                                    // "ServiceOrder" put above. EntityActivity receives
                                    // serviceOrder.getEntityType().
                                    bundle.putString("entityType", serviceOrder.getEntityType());
                                    bundle.putString("ACTIVITY_TYPE_NAME", "text");
                                    bundle.putString("ACTIVITY_TYPE_MODE", "new");
                                    bundle.putString("phNumber", serviceOrder.getRequester().getContact().getPhone());
                                    Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                } else {
                                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (serviceOrder.getRequester() != null && serviceOrder.getRequester().getContact() != null
                                        && serviceOrder.getRequester().getContact().getEmail() != null) {
                                    // SENDTO with a bare "mailto:" URI limits the choice to mail
                                    // apps. The recipient travels in EXTRA_EMAIL. A missing mail
                                    // app is reported by toast rather than thrown.
                                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                                    String[] recipients = {serviceOrder.getRequester().getContact().getEmail()};
                                    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
                                    intent.putExtra(Intent.EXTRA_SUBJECT, "");
                                    intent.putExtra(Intent.EXTRA_TEXT, "");
                                    Intent.createChooser(intent, "Send e-mail");
                                    intent.setData(Uri.parse("mailto:"));
                                    try {
                                        startActivityForResult(intent, 1);
                                    } catch (ActivityNotFoundException ex) {
                                        Toast.makeText(ServiceOrder_template_so.this, "No e-mail apps to perform this Action", Toast.LENGTH_SHORT)
                                                .show();
                                    }
                                } else {
                                    Toast.makeText(ServiceOrder_template_so.this, "No e-mail address found", Toast.LENGTH_SHORT).show();
                                }
                            }


                        }
                    });

                    location.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the first service request's address is used. This needs
                            // getServiceRequests() to be non-null and non-empty, which nothing on
                            // this path checks.
                            String address = getCustomerAddressString(serviceOrder.getServiceRequests().get(0));
                            Uri gmmIntentUri = Uri.parse("google.navigation:q=" + address);
                            Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                            mapIntent.setPackage("com.google.android.apps.maps");
                            // If the Maps app is not installed, this falls back to a browser map
                            // URL. The round action icon further down has no such fallback.
                            if (mapIntent.resolveActivity(getPackageManager()) != null) {
                                startActivity(mapIntent);
                            } else {
                                String map = "http://maps.google.co.in/maps?q=" + address;
                                Uri webMap = Uri.parse(map);
                                Intent mapIntent1 = new Intent(Intent.ACTION_VIEW, webMap);
                                startActivity(mapIntent1);
                            }
                        }
                    });

                    // Tenant "csmd" (case-insensitive) gets no requester card. When there is no
                    // config source or no tenant code, the card is shown.
                    if (CXBranding.getInstance().getCxCloudConfigSource() != null) {
                        if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                                .equalsIgnoreCase("csmd")) {

                        } else {
                            populateRequesterDetails(reqLayout);
                            other_card_layout.addView(reqLayout);
                        }
                    } else {
                        populateRequesterDetails(reqLayout);
                        other_card_layout.addView(reqLayout);
                    }


                }
                // Rebuilt from scratch on each call. The comment, attachment and message icons
                // each open a new EntityActivity entry of their own type, or the activity list.
                if (isHPClient) {
                    actvt_card_layout.removeAllViews();
                    actvt_card_layout.setVisibility(View.VISIBLE);
                    LinearLayout actvtLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.actvity_card, null);
                    TextView activity_comments = (TextView) actvtLayout.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_cmts);
                    if (isHPClient) {
                        activity_comments.setText(getResources().getString(R.string.icon_file_text));
                    }
                    activity_comments.setTypeface(typeFace);

                    TextView activity_attach = (TextView) actvtLayout.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_atmt);
                    activity_attach.setTypeface(typeFace);


                    TextView activity_sms = (TextView) actvtLayout.findViewById(com.selvimex.androidutils.R.id.actvt_bottom_sms);
                    activity_sms.setTypeface(typeFace);
                    actvt_card_layout.addView(actvtLayout);

                    activity_sms.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showActivityListDialog();
                        }
                    });
                    activity_attach.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX", true);
                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", "" + serviceOrder.getId());
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            // "entityType" is put twice. The later value,
                            // serviceOrder.getEntityType(), is the one sent.
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "attachment");
                            bundle.putString("ACTIVITY_TYPE_MODE", "new");
                            Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });
                    activity_comments.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Bundle bundle = new Bundle();
                            bundle.putString("entityType", "ServiceOrder");
                            bundle.putString("title", "Activity");
                            bundle.putBoolean("IS_FROM_INBOX", true);
                            bundle.putString("entityCode", serviceOrder.getEntityCode());
                            bundle.putString("entityId", "" + serviceOrder.getId());
                            bundle.putString("entityStatus", serviceOrder.getEntityStatus());
                            // "entityType" is put twice. The later value,
                            // serviceOrder.getEntityType(), is the one sent.
                            bundle.putString("entityType", serviceOrder.getEntityType());
                            bundle.putString("ACTIVITY_TYPE_NAME", "comment");
                            bundle.putString("ACTIVITY_TYPE_MODE", "new");
                            Intent intent = new Intent(ServiceOrder_template_so.this, EntityActivity.class);
                            intent.putExtras(bundle);
                            startActivity(intent);
                        }
                    });


                }


            }


            // For tenant "edax", both the instruction and signature layouts are always added, even
            // when neither has data to fill.
            if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                    .equalsIgnoreCase("edax"))) {

                LinearLayout instructionsLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_instruction_acceptance, null);
                LinearLayout signatureLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);

                // adding Instructions card
                if (serviceOrder.getReasons() != null && serviceOrder.getReasons().size() > 0 && serviceOrder.getReasons().get(0) != null && serviceOrder.getReasons().get(0).getReasonType() != null && serviceOrder.getReasons().get(0).getReasonType().equalsIgnoreCase("Special-Instructions")) {

                    CardView instructionCard = (CardView) instructionsLayout.findViewById(com.selvimex.androidutils.R.id.instructions_card_view);
                    TextView txtReason = (TextView) instructionsLayout.findViewById(com.selvimex.androidutils.R.id.txtReason);
                    TextView txtReasonDescription = (TextView) instructionsLayout.findViewById(com.selvimex.androidutils.R.id.txtReasonDescription);
                    txtReason.setText(serviceOrder.getReasons().get(0).getReasonCode());
                    txtReasonDescription.setText(serviceOrder.getReasons().get(0).getReasonDesc());
                    instructionCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(8, 0);
                        }
                    });
                }


                if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                    CardView signatureCard = (CardView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);

                    for(int attachmentIndex = 0; attachmentIndex < serviceOrder.getAttachments().size(); attachmentIndex++) {

                        // The first "CustomerSignature" attachment wins, and later ones are
                        // ignored. Each attachment's getType() must be non-null.
                        if (serviceOrder.getAttachments().get(attachmentIndex).getType().equalsIgnoreCase("CustomerSignature")) {

                            ImageView imgCustomerSignature = (ImageView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);

                            // The image is fetched from the server's attachment endpoint. The
                            // display name and the stored name are passed as fileName and
                            // generatedFileName.
                            String loadURL = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName="
                                    + serviceOrder.getAttachments().get(attachmentIndex).getName() +
                                    "&generatedFileName=" +
                                    serviceOrder.getAttachments().get(attachmentIndex).getUrl();

                            Glide.with(this).load(loadURL).into(imgCustomerSignature);

                            break;
                        }
                    }

                    signatureCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(9, 0);
                        }
                    });
                }

                other_card_layout.addView(instructionsLayout);
                other_card_layout.addView(signatureLayout);
            }


            // Tenant "1csmd" gets only a signature card, and both the card and its outer layout
            // open the same details screen.
            if ((CXBranding.getInstance().getCxCloudConfigSource() != null) && (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()
                    .equalsIgnoreCase("1csmd"))) {

                LinearLayout signatureLayout = (LinearLayout) mzInflater.inflate(com.selvimex.androidutils.R.layout.so_signature, null);

                if (serviceOrder.getAttachments() != null && serviceOrder.getAttachments().size() > 0) {

                    CardView signatureCard = (CardView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.customer_acceptance_card_view);

                    for(int attachmentIndex = 0; attachmentIndex < serviceOrder.getAttachments().size(); attachmentIndex++) {

                        if (serviceOrder.getAttachments().get(attachmentIndex).getType().equalsIgnoreCase("CustomerSignature")) {

                            ImageView imgCustomerSignature = (ImageView) signatureLayout.findViewById(com.selvimex.androidutils.R.id.imgCustomerSignature);

                            String loadURL = CommonUtilities.getInstance().getBaseURL(this) + "/attachment/file?fileName="
                                    + serviceOrder.getAttachments().get(attachmentIndex).getName() +
                                    "&generatedFileName=" +
                                    serviceOrder.getAttachments().get(attachmentIndex).getUrl();

                            Glide.with(this).load(loadURL).into(imgCustomerSignature);

                            break;
                        }
                    }

                    signatureCard.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(8, 0);
                        }
                    });
                    signatureLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            loadDetailsScreen(8, 0);
                        }
                    });
                }

                other_card_layout.addView(signatureLayout);
            }

        } else if (serviceOrder != null && serviceOrder.getEntityStatus() != null
                && !serviceOrder.getEntityStatus().equalsIgnoreCase("InWork")
                && serviceOrder.getEntityStatus().equalsIgnoreCase("In Work")) {
        }

        textRoundActionIcon1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This stores the whole order's address in customerAddress. Nothing happens when
                // Maps cannot handle the intent.
                customerAddress = getCustomerAddressString(serviceOrder);
                Uri gmmIntentUri = Uri.parse("google.navigation:q=" + customerAddress);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                if (mapIntent.resolveActivity(getPackageManager()) != null) {
                    startActivity(mapIntent);
                }
            }
        });
        textRoundActionIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or all-blank dispatcherContact counts as missing and shows a toast
                // instead of opening the dialer.
                if (dispatcherContact != null && dispatcherContact.trim().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + dispatcherContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT)
                            .show();
                }
            }
        });
        textRoundActionIcon3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or all-blank customerContact counts as missing and shows a toast
                // instead of opening the dialer.
                if (customerContact != null && customerContact.trim().length() > 0) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + customerContact));
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        startActivity(intent);
                    }
                } else {
                    Toast.makeText(ServiceOrder_template_so.this, "Phone number not available.", Toast.LENGTH_SHORT).show();
                }
            }
        });


        // A new dialog is built on each tap. Its confirm button sends "Accept" to
        // updateTechStatusAndRefresh.
        accept_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog summaryDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);

                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                summaryDialog.setContentView(dialogView);

                TextView confirmationMsgText = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                // "$$" in confirm_msg is the placeholder for the action word, replaced here with
                // "Accept".
                String msg = getResources().getString(com.selvimex.androidutils.R.string.confirm_msg).replace("$$", "Accept");
                confirmationMsgText.setText(msg);

                TextView close_icon = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        summaryDialog.dismiss();

                    }
                });

                Button confirmButton = (Button) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_accept));
                confirmButton.setText(com.selvimex.androidutils.R.string.accept_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed before the status update so that it is not left
                        // open over the refreshed screen.
                        summaryDialog.dismiss();
                        updateTechStatusAndRefresh("Accept");
                    }
                });

                //Other dialog settings
                summaryDialog.setCancelable(false);
                // setCanceledOnTouchOutside(true) also turns cancelable back on, so the
                // setCancelable(false) just above does not hold. Back or a touch outside closes
                // the dialog without calling updateTechStatusAndRefresh.
                summaryDialog.setCanceledOnTouchOutside(true);
                summaryDialog.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                summaryDialog.show();
            }

        });

        // A new dialog is built on each tap. Its confirm button sends "Reject" to
        // updateTechStatusAndRefresh.
        reject_so_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog summaryDialog = new Dialog(ServiceOrder_template_so.this, com.selvimex.androidutils.R.style.FullScreenDialogTheme);

                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(com.selvimex.androidutils.R.layout.dialog_confirmation_layout, null);
                summaryDialog.setContentView(dialogView);

                TextView confirmationMsgText = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmationMsgText);
                String msg = getResources().getString(com.selvimex.androidutils.R.string.confirm_msg).replace("$$", "Reject");
                confirmationMsgText.setText(msg);

                TextView close_icon = (TextView) dialogView.findViewById(com.selvimex.androidutils.R.id.close_icon);
                close_icon.setTypeface(typeFace);
                close_icon.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        summaryDialog.dismiss();

                    }
                });

                Button confirmButton = (Button) dialogView.findViewById(com.selvimex.androidutils.R.id.confirmButton);
                confirmButton.setBackgroundColor(getResources().getColor(com.selvimex.androidutils.R.color.so_reject));
                confirmButton.setText(com.selvimex.androidutils.R.string.reject_text);
                confirmButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // The dialog is dismissed before the status update so that it is not left
                        // open over the refreshed screen.
                        summaryDialog.dismiss();
                        updateTechStatusAndRefresh("Reject");
                    }
                });

                //Other dialog settings
                summaryDialog.setCancelable(false);
                // As in the accept dialog, setCanceledOnTouchOutside(true) makes the dialog
                // cancelable again after setCancelable(false). Dismissing it this way sends no
                // "Reject".
                summaryDialog.setCanceledOnTouchOutside(true);
                summaryDialog.getWindow().setBackgroundDrawableResource(com.selvimex.androidutils.R.color.trans_black);
                summaryDialog.show();
            }

        });


    }

}
