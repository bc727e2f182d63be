package com.selvimex.service.serviceorder.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.common.SBNavUtils;
import com.selvimex.domain.common.EntitySchedule;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.dywidgets.MZActivity_template_SO;
import com.selvimex.dywidgets.MZDataController;
import com.selvimex.dywidgets.MZDyUtils;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.R;
import com.selvimex.widget.MZSelector;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Service-order detail screen. It shows status, contacts and technician actions, and keeps a timer
 * start time in USER_PREF under timerPrefKey.
 */
public class ServiceOrder_template_so extends MZActivity_template_SO {

	EntitySchedule respSchedule = null;
	private Timer timer;
	private TimerTask timerTask;
	private SharedPreferences user_preferences;
	private SharedPreferences.Editor editor;
	private boolean isHPClient = false;
	Calendar calendar = Calendar.getInstance();

	long timerPrefValue = -1;
	String timerPrefKey = "";


	/**
	 * Rebuilds the screen for the current serviceOrder. Several branches depend on the client
	 * check and on the SERVICE_ORDER group being "technician".
	 */
	@Override
	public void udateUIForStaus() {
		// This must run before updateSOStatusUI, which reads customerAddress.
		customerAddress = getCustomerAddressString(serviceOrder);
		if(isOutsideEntityLock){
			entityLockIconText.setVisibility(View.VISIBLE);
		}
		else
			entityLockIconText.setVisibility(View.GONE);

		// updateSOStatusUI may set respSchedule for Allocated and in-work orders, so the
		// updateRespSch calls below run only when it found nothing.
		updateSOStatusUI();
		totalAmountValueText.setText(getFormattedTotalSOAmount(serviceOrder));

		final boolean isBluestar =   Utils.getInstance().isAClient("bluestar");
		if(isBluestar){
			if(MODE==5)
				ll_so_lower_views.setVisibility(View.GONE);
			relatedEntitiesCard.setTag("Related");
		}
		else
			relatedEntitiesCard.setTag("Related Entities");

		relatedEntitiesCard.setOnClickListener(new View.OnClickListener() {			
					@Override
					public void onClick(View view) {
						if(Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
							// A technician viewing an order with no entity code always goes to
							// screen 5, whatever the client.
							if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty()){
								if(isBluestar){
									loadDetailsScreen(getScreenPosition(view),0);
								}
								else if(Utils.getInstance().isAClient("HP")){
									// HP branch. A count of exactly "1" opens the inspection for
									// the first relation of the first product of the first
									// request. If any link in that chain is missing, the click
									// does nothing. An empty or "0" count shows a dialog, and any
									// other count opens screen 7.
									if(textRelEntityCount.getText() != null && !textRelEntityCount.getText().toString().trim().isEmpty()
											&&  textRelEntityCount.getText().toString().trim().equalsIgnoreCase("1")){
										if(serviceOrder.getServiceRequests()!= null && serviceOrder.getServiceRequests().size() > 0 
												&& serviceOrder.getServiceRequests().get(0) != null && serviceOrder.getServiceRequests().get(0).getProduct() != null
												&& serviceOrder.getServiceRequests().get(0).getProduct().size() > 0 && serviceOrder.getServiceRequests().get(0).getProduct().get(0) != null
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList() != null
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().size() > 0 
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0)!=null
												&& serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode()!= null){
											new SBNavUtils().openItemFromSB(ServiceOrder_template_so.this, "SB_INSPECTION", serviceOrder.getServiceRequests().get(0).getProduct().get(0).getEntityRelationList().get(0).getEntityCode(), 3, "");
										}
									}
									else if(textRelEntityCount.getText() != null && (textRelEntityCount.getText().toString().trim().isEmpty() 
											|| textRelEntityCount.getText().toString().trim().equalsIgnoreCase("0"))){
										CommonUtilities.getInstance().showDialog(ServiceOrder_template_so.this, "No Form is attched", "", "No Form is attched", "Ok");
									}
									else
										loadDetailsScreen(7,0);

								}
								else
									loadDetailsScreen(6,0);
							}else
								loadDetailsScreen(5,0);
						}
						else{
							if(isBluestar){

								loadDetailsScreen(getScreenPosition(view),0);

							}
							else loadDetailsScreen(6,0);
						}
					}
				});

		productsCard.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if(Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
					loadDetailsScreen(2,0);
				}
			}
		});
		paymentCard.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The JSON must be handed to the shared controller before startActivity, because
				// PaymentActivity is given no extras.
				MZDataController.getInstance().setServiceOrderDomain(domObjJSonString);
				Intent intent = new Intent(ServiceOrder_template_so.this, PaymentActivity.class);
				startActivity(intent);
			}
		});

		soTimeReportedCard.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if(!checkBlueStar())
				{
					if(Utils.getInstance().getGroupName(ServiceOrder_template_so.this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
						if(serviceOrder != null && serviceOrder.getEntityCode() != null && !serviceOrder.getEntityCode().isEmpty())
							loadDetailsScreen(5,0);
					}
					else{
						loadDetailsScreen(7,0);
					}
				}
			}
		});
		if(isBluestar){
			// matches() needs the whole string to equal one of the four spellings,
			// case-sensitively, to keep the card. A null order or null status leaves the card
			// visible.
			if(serviceOrder != null  && serviceOrder.getEntityStatus() != null 
					&& !serviceOrder.getEntityStatus().matches("MaterialPending|InWork|Cancelled|Completed"))
				totalAmountCard.setVisibility(View.GONE);
			else
				totalAmountCard.setVisibility(View.VISIBLE);
		}
		totalAmountCard.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View view) {
				if(!checkBlueStar())
				{
					// The order is re-read from the stored JSON before the dialog, which replaces
					// the in-memory serviceOrder.
					serviceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
					showTotalAmountDetailsDialog();
				}
			}
		});
		if(Utils.getInstance().getGroupName(this, "SERVICE_ORDER").equalsIgnoreCase("technician")){
			if(serviceOrder != null && serviceOrder.getEntityType().equalsIgnoreCase("ServiceOrder"))
			{	
				if(serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated"))
				{
					if(respSchedule == null)
						updateRespSch();
					if(respSchedule != null)
					{
						if(respSchedule.getStatus() != null && respSchedule.getStatus().trim().equalsIgnoreCase("Accepted")){
							acceptRejectOptionsLayout.setVisibility(View.GONE);
							acceptedOptionsLayout.setVisibility(View.VISIBLE);
							techStatusBadgeLayout.setVisibility(View.VISIBLE);
						}
						else{
							acceptRejectOptionsLayout.setVisibility(View.VISIBLE);
							acceptedOptionsLayout.setVisibility(View.GONE);
							techStatusBadgeLayout.setVisibility(View.GONE);
						}
					}
				}
				else{
					if((serviceOrder != null && serviceOrder.getEntityStatus().equalsIgnoreCase("completed") ||
							serviceOrder.getEntityStatus().equalsIgnoreCase("rejected") || serviceOrder.getEntityStatus().equalsIgnoreCase("Cancelled")
							|| serviceOrder.getEntityStatus().equalsIgnoreCase("draft") || serviceOrder.getEntityStatus().equalsIgnoreCase("unallocated"))){
						acceptRejectOptionsLayout.setVisibility(View.GONE);
						acceptedOptionsLayout.setVisibility(View.GONE);
						techStatusBadgeLayout.setVisibility(View.GONE);
					}
					// Both the "In Work" and "InWork" spellings count. Accepted options appear
					// once any schedule is found, whatever that schedule's status is.
					if(serviceOrder.getEntityStatus().equalsIgnoreCase("In Work") || serviceOrder.getEntityStatus().equalsIgnoreCase("InWork"))
					{
						if(respSchedule == null)
							updateRespSch();
						if(respSchedule != null)
						{
							acceptRejectOptionsLayout.setVisibility(View.GONE);
							acceptedOptionsLayout.setVisibility(View.VISIBLE);
							techStatusBadgeLayout.setVisibility(View.VISIBLE);
						}
					}
				}		
				// MODE 3 hides both option layouts after the status logic has run. The status
				// badge keeps whatever visibility was set above.
				if(MODE==3){
					acceptRejectOptionsLayout.setVisibility(View.GONE);
					acceptedOptionsLayout.setVisibility(View.GONE);
				}
			}
			else{
				acceptRejectOptionsLayout.setVisibility(View.GONE);
				acceptedOptionsLayout.setVisibility(View.GONE);
			}
		}
		else{
			acceptRejectOptionsLayout.setVisibility(View.GONE);
			acceptedOptionsLayout.setVisibility(View.GONE);
		}

		// This must stay after every branch that shows the option layouts, so the feature flag
		// hides them in every case.
		if(AccessControlManager.getInstance().isFeatureIncluded(ServiceOrder_template_so.this, "FEATURE_DISABLE_TECH_ACTIONS"))
		{
			acceptRejectOptionsLayout.setVisibility(View.GONE);
			acceptedOptionsLayout.setVisibility(View.GONE);
			techStatusBadgeLayout.setVisibility(View.GONE);
		}

		// The visibility settled above decides the outcome here. Moving any of those settings
		// below this line would leave the accepted-option buttons unwired.
		if(acceptedOptionsLayout.getVisibility() == View.VISIBLE){
			loadAcceptedOptions(acceptedOptionsLayout);
		}
		else{
			// Find the current user's schedule so its reported time can be shown
			if(respSchedule == null && serviceOrder!=null){
				List<EntitySchedule> schedules = serviceOrder.getSchedules();
				if(schedules != null && schedules.size() > 0){
					for (EntitySchedule curSch : schedules) {
						// The schedule's user id is matched to the session user id as text,
						// ignoring case.
						if(curSch != null && curSch.getUserId() != null && curSch.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
							respSchedule = curSch;
							break;
						}
					}
				}
			}
			if(!isHPClient && !checkBlueStar()){
				reportedTimeText.setText(getLargeText("00:00"));
				if(respSchedule != null){
					if(respSchedule.getTotalTime() != null)
						reportedTimeText.setText(getLargeText(getDisplayTimeFromSec(respSchedule.getTotalTime())));
					else
						reportedTimeText.setText(getLargeText("00:00"));
				}
			}
		}
	}

	/**
	 * Fills respSchedule from the stored JSON in domObjJSonString, not from the serviceOrder
	 * field. On Bluestar it takes the first schedule with a user, whoever that user is.
	 */
	public void updateRespSch(){
		ServiceEntity updServiceOrder = getGson().fromJson(domObjJSonString,ServiceEntity.class);
		if(updServiceOrder != null && updServiceOrder.getSchedules() != null){
			List<EntitySchedule> schedules = updServiceOrder.getSchedules();
			if(schedules != null && schedules.size() > 0){
				// Only the first schedule that has a user is considered
				for (EntitySchedule curSch : schedules) {
					if(curSch != null && curSch.getUserId() != null){
						if(checkBlueStar()){
							respSchedule = curSch;
							break;
						}
						else if(curSch.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
							respSchedule = curSch;
						}
						break;
					}
				}
			}
		}
	}

	public void updateSOStatusUI(){

		if(customerName != null && customerName.trim().length() > 0){
			customerNameTxt.setText(customerName);
		}
		else
			customerNameTxt.setText("Customer Name Not Available");
		// insert address into address layout 
		if(customerAddress != null && customerAddress.trim().length() > 0){
			customerAddressTxt.setText(customerAddress.trim());
		}else
			customerAddressTxt.setText("Customer Address Not Available");

		textRoundActionName1.setText("Directions");
		textRoundActionName2.setText("Dispatcher");
		textRoundActionName3.setText("Customer");
		textRoundActionIcon1.setText(getResources().getString(R.string.directions_icon));
		textRoundActionIcon2.setText(getResources().getString(R.string.icon_phone));
		textRoundActionIcon3.setText(getResources().getString(R.string.icon_phone));

		if(serviceOrder != null && serviceOrder.getRequester() != null 
				&& serviceOrder.getRequester().getContact() != null
				&& serviceOrder.getRequester().getContact().getPhone() != null)
			customerContact = serviceOrder.getRequester().getContact().getPhone().trim();

		if(serviceOrder != null && serviceOrder.getProvider() != null 
				&& serviceOrder.getProvider().getAddress() != null &&
				serviceOrder.getProvider().getAddress().getAddressPhones()!= null
				&& serviceOrder.getProvider().getAddress().getAddressPhones().size() > 0
				&& serviceOrder.getProvider().getAddress().getAddressPhones().get(0) != null
				&& serviceOrder.getProvider().getAddress().getAddressPhones().get(0).getPhoneValue() != null){
			dispatcherContact = serviceOrder.getProvider().getAddress().getAddressPhones().get(0).getPhoneValue().trim();
		}

		if(serviceOrder != null && serviceOrder.getEntityStatus() != null){

			// mutate() gives this badge its own drawable state, so recoloring it does not recolor
			// other views that share the background. Layer 0 must be a GradientDrawable, or the
			// cast throws.
			LayerDrawable sODrawable = (LayerDrawable)soStatusBadgeLayout.getBackground().mutate();
			GradientDrawable sOStatusD = (GradientDrawable)sODrawable.getDrawable(0);
			sOStatusD.setColor(MZDyUtils.getSOStatusColor(this,serviceOrder.getEntityStatus()));
			soStatus.setText(serviceOrder.getEntityStatus().trim());
		}
		if(serviceOrder != null){
			List<EntitySchedule> schedulesList = serviceOrder.getSchedules();
			// The schedule is refreshed only for Allocated and in-work orders. Other statuses keep
			// whatever respSchedule already holds.
			if(serviceOrder.getEntityStatus() != null && (serviceOrder.getEntityStatus().equalsIgnoreCase("Allocated") || 
					serviceOrder.getEntityStatus().equalsIgnoreCase("InWork") || serviceOrder.getEntityStatus().equalsIgnoreCase("In Work")) && schedulesList != null && schedulesList.size() > 0){
				for (EntitySchedule curSch : schedulesList) {
					if(curSch != null && curSch.getUserId() != null && curSch.getUserId().toString().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getId())){
						respSchedule = curSch;
						break;
					}
				}
			}
		}
	}

	/**
	 * Wires the clock-in, clock-out, break and travel buttons to the current user's schedule. It
	 * also shows the tech status badge and the reported time.
	 */
	public void loadAcceptedOptions(LinearLayout m_acceptedOptionsLayout){
		if(respSchedule == null)
			updateRespSch();
		if(respSchedule != null){
			if(!isHPClient){
				if(respSchedule.getTotalTime() != null)
					reportedTimeText.setText(getLargeText(getDisplayTimeFromSec(respSchedule.getTotalTime())));
				else
					reportedTimeText.setText(getLargeText("00:00"));
			}
			String techStatus = respSchedule.getStatus();
			if(techStatus != null){
				techStatusTxt.setText(techStatus.trim());
				GradientDrawable background = MZSelector.getInstance().getBackgroundToView(35, getResources().getColor(getStatusColor(techStatus
						.trim())), "rectangle", 2, getResources().getColor(com.selvimex.androidutils.R.color.white));
				techStatusBadgeLayout.setBackground(background);
				techStatusTxt.setTextColor(getResources().getColor(com.selvimex.androidutils.R.color.white));
			}
			Button clock_out_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_out_so_btn);
			Button clock_in_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.clock_in_so_btn);
			Button break_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.break_so_btn);
			Button travel_so_btn = (Button)m_acceptedOptionsLayout.findViewById(com.selvimex.androidutils.R.id.travel_so_btn);

			clock_in_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOClockIn();
				}
			});

			clock_out_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOClockOut();
				}
			});
			break_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOBreak();
				}
			});
			travel_so_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					performSOTravel();
				}
			});
			// Each known status sets all four buttons. An unrecognized status leaves them as the
			// layout already had them.
			if(techStatus != null){
				if(techStatus.equalsIgnoreCase("Accepted")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.GONE);
				}
				else if(techStatus.equalsIgnoreCase("Travelling")){
					travel_so_btn.setVisibility(View.GONE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.VISIBLE);
				}
				else if(techStatus.equalsIgnoreCase("Clocked-In")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.GONE);
					clock_out_so_btn.setVisibility(View.VISIBLE);
					break_so_btn.setVisibility(View.VISIBLE);
				}
				else if(techStatus.equalsIgnoreCase("Clocked-Out")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.VISIBLE);
				}
				else if(techStatus.equalsIgnoreCase("Break")){
					travel_so_btn.setVisibility(View.VISIBLE);
					clock_in_so_btn.setVisibility(View.VISIBLE);
					clock_out_so_btn.setVisibility(View.GONE);
					break_so_btn.setVisibility(View.GONE);
				}
			}
			if(respSchedule == null || respSchedule.getStatus() == null || respSchedule.getStatus().isEmpty()){
				techStatusBadgeLayout.setVisibility(View.GONE);
			}
		}
	}

	//-------------------Starting the Timer-------------------
	public void initializeTimer(){
		user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		editor = user_preferences.edit();
		// -1 means no start time is stored under this key yet.
		timerPrefValue = user_preferences.getLong(timerPrefKey, -1);
		Log.i("Alex", "timerPrefKey id: "+ timerPrefKey);
		Log.i("Alex", "timerPrefValue id: "+ timerPrefValue);
		if (timerPrefValue == -1) {
			Calendar calendar = Calendar.getInstance();
			// This is epoch milliseconds, which does not depend on the calendar's time zone.
			// commit() writes it at once, so a recreated screen reads back the original start.
			timerPrefValue = calendar.getTimeInMillis();
			calendar.setTimeZone(TimeZone.getTimeZone(CommonUtilities.getInstance().getUserSessionInfo(this).getTimezone()));
			editor.putLong(timerPrefKey, timerPrefValue);
			editor.commit();
		}
	}

	public void startTimer() {
		user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		editor = user_preferences.edit();
		// The default here is 0, not -1. Without a prior initializeTimer call, the elapsed time is
		// measured from the epoch.
		timerPrefValue = user_preferences.getLong(timerPrefKey, 0);
		//set a new Timer
		timer = new Timer();

		//initialize the TimerTask's job
		initializeTimerTask();

		//run the TimerTask at once and then every second
		timer.schedule(timerTask, 0, 1000);
	}

	public void stoptimertask(View v) {
		//stop the timer, if it's not already null
		if (timer != null) {
			timer.cancel();
			// Clearing the field keeps a second stop call from cancelling again.
			timer = null;
		}
		// Method Call to remove timer pref
		removeTimerPref();
	}

	private void removeTimerPref(){
		SharedPreferences user_preferences = getSharedPreferences("USER_PREF", MODE_PRIVATE);
		SharedPreferences.Editor editor = user_preferences.edit();
		// Removing the key makes the next initializeTimer store a fresh start time.
		editor.remove(timerPrefKey);
		editor.commit();
		stopResourceActivity();
	}
}
