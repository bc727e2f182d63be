/*
 * Shows one service order as a card for the signed-in technician, with the customer's name,
 * address and phone, the service type and problem, a small map of the customer's location, and a
 * row of actions allowed for the current status. onCreate reads the order and the lock state from
 * intent extras, starts an entity-lock acquire when no token was passed, adds a map fragment and
 * calls updateUI, which fills every view and wires every click. A chosen action is confirmed in a
 * dialog, then either posts a resource activity (followed by a retrieve and a restart of this
 * activity with fresh extras) or saves the order's status and calls updateUI again. Closing,
 * pressing back or opening the full order first releases a lock this screen holds, then finishes
 * or navigates. The lock fields are shared between the acquire callback, the release path and the
 * restart extras.
 */
package com.selvimex.channelconnect.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.gpstracker.LatLong;
import com.selvimex.androidutils.gpstracker.LocationFetchListener;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.adapters.TechnicianJobActionAdapter;
import com.selvimex.common.EntityLockAsyncTaskPost;
import com.selvimex.common.GetEntityDetailsAsyncPost;
import com.selvimex.common.ProgressAsyncTaskListener;
import com.selvimex.common.SBNavUtils;
import com.selvimex.common.ServiceOrderSaveAsyncTaskPost;
import com.selvimex.common.TechnicianActivitySaveAsync;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.common.EntityAddress;
import com.selvimex.domain.entitylock.EntityLock;
import com.selvimex.domain.resourceactivity.ResourceActivity;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityTech;
import com.selvimex.domain.technician.TechnicianActivity;
import com.selvimex.dywidgets.HorizontalListView;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.service.serviceorder.activity.ServiceOrder_template_so;
import com.selvimex.web.MizeAsyncTask;
import com.selvimex.widget.MZSelector;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnMapReadyCallback so the MapFragment that onCreate adds can hand its GoogleMap back
 * through onMapReady.
 */
public class TechActionsDialogActivity extends Activity implements OnMapReadyCallback {

    /**
     * Raw text of the card-actions asset: a JSON object keyed by status name, each value an array
     * of action objects read through their "actionName" field.
     */
    private String actions;
    private TextView textSONumber, textTechActionSOStatus, textCustName, textCustAddress, txtCustNameIcon, txtCustAddressIcon, txtCustCallIcon,
            textStartAlarmIcon, textStartTime, textStartDate, textEndAlarmIcon, textEndTime, textEndDate, textSOCloseBtn,
            textActionDetails, textActionCall, textActionMap,txtServiceTypeIcon,txtServiceType,txtProblemDescription,textSOStatus;
    /**
     * Order being shown. It is replaced after a successful save or retrieve, and updateUI reads it
     * again each time.
     */
    private ServiceEntity serviceEntity;
    private HorizontalListView cardSOActionList;
    private Typeface typeFace;
    /**
     * The intent's ADDRESS and PHONE_NUMBER are fallbacks used only when the order itself has no
     * address or phone. customerAddress and customerContact keep their last value across updateUI
     * calls, because they are reassigned only when the order supplies something.
     */
    private String addressFromIntent, contactFromIntent, customerAddress, customerContact;
    private RelativeLayout customerAddressLayout;
    /**
     * Actions for the current status, kept as a field so the list's click listener can map a
     * tapped position back to its "actionName".
     */
    private JSONArray actionsArray;
    private MapFragment mMapFragment;
    private GoogleMap googleMap;
    private LatLong customerLocation;

    /**
     * True when this screen, or the screen that restarted it, acquired the lock. Only then does a
     * release request go out.
     */
    protected boolean isSelfAcquiredEntityLock = false;
    /**
     * Set when an acquire fails because another party holds the lock. It hides the action list and
     * lets close and details proceed without a release.
     */
    protected boolean isOutsideEntityLock = false;
    /**
     * Token returned by the acquire call. A null value at onCreate starts a new acquire, and the
     * value is forwarded when the activity restarts itself.
     */
    protected String entityLockedToken;
    protected EntityLock entityLockInfo;
    /**
     * Spinner shown while openServiceOrder loads the service order metadata.
     */
    ProgressDialog prDialog;

    /**
     * Expects the intent to carry extras, because getExtras() is dereferenced without a null
     * check. SERVICE_ENTITY_DOMAIN holds the order as Gson JSON, and entityLockInfo holds an
     * EntityLock as JSON.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dashboard_card_action_layout);

        typeFace = Typeface.createFromAsset(getAssets(), "fonts/ccmize.ttf");
        serviceEntity = new Gson().fromJson(getIntent().getStringExtra("SERVICE_ENTITY_DOMAIN"), ServiceEntity.class);
        addressFromIntent = getIntent().getStringExtra("ADDRESS");
        contactFromIntent = getIntent().getStringExtra("PHONE_NUMBER");
        entityLockedToken = getIntent().getExtras().containsKey("entityLockedToken")
                ? getIntent().getStringExtra("entityLockedToken")
                : null;
        isSelfAcquiredEntityLock = getIntent().getExtras().containsKey("isSelfAcquiredEntityLock")
                ? getIntent().getBooleanExtra("isSelfAcquiredEntityLock", false)
                : false;
        entityLockInfo = getIntent().getExtras().containsKey("entityLockInfo")
                ? new Gson().fromJson(getIntent().getStringExtra("entityLockInfo"), EntityLock.class)
                : null;

		// if entity lock token is received as null, entity lock needs to be acquired.
		if (entityLockedToken == null) {
			performEntityLockOperation(true, false, false);
		}
        textSONumber = (TextView) findViewById(R.id.cardActionSONo);
        textTechActionSOStatus = (TextView) findViewById(R.id.cardActionSOStatus);
        textCustName = (TextView) findViewById(R.id.cardActionCustName);
        txtCustNameIcon = (TextView) findViewById(R.id.txtCustNameIcon) ;
        txtCustCallIcon =(TextView)findViewById(R.id.txtCustCallIcon) ;
        textCustAddress = (TextView) findViewById(R.id.cardActionCustAddress);
        txtCustAddressIcon = (TextView) findViewById(R.id.txtCustAddressIcon);
        textStartAlarmIcon = (TextView) findViewById(R.id.textStartTimeAlarm);
        textStartTime = (TextView) findViewById(R.id.textSOStartTime);
        textStartDate = (TextView) findViewById(R.id.textSOStartDate);
        textEndAlarmIcon = (TextView) findViewById(R.id.textEndTimeAlarm);
        textEndTime = (TextView) findViewById(R.id.textSOEndTime);
        textEndDate = (TextView) findViewById(R.id.textSOEndDate);
        textSOCloseBtn = (TextView) findViewById(R.id.textSOCloseBtn);
        textActionDetails = (TextView) findViewById(R.id.textActionDetails);
        textActionCall = (TextView) findViewById(R.id.textActionCall);
        textActionMap = (TextView) findViewById(R.id.textActionMap);
        txtServiceTypeIcon = (TextView) findViewById(R.id.txtServiceTypeIcon);
		txtServiceType = (TextView)findViewById(R.id.txtServiceType);
		txtProblemDescription = (TextView)findViewById(R.id.txtProblemDescription);
        textSOStatus = (TextView) findViewById(R.id.soStatus);
        cardSOActionList = (HorizontalListView) findViewById(R.id.cardSOActionList);
        customerAddressLayout = (RelativeLayout) findViewById(R.id.customerAddressLayout);
        // Hidden until updateUI decides from isOutsideEntityLock whether the actions may be shown.
        cardSOActionList.setVisibility(View.GONE);

        // The asset font is applied only to the icon-style TextViews. Their text is presumably
        // glyph codes from that font, so they render as icons.
        textStartAlarmIcon.setTypeface(typeFace);
        textEndAlarmIcon.setTypeface(typeFace);
        textSOCloseBtn.setTypeface(typeFace);
        textActionCall.setTypeface(typeFace);
        textActionMap.setTypeface(typeFace);
        txtServiceTypeIcon.setTypeface(typeFace);
        txtCustAddressIcon.setTypeface(typeFace);
        txtCustCallIcon.setTypeface(typeFace);
        txtCustNameIcon.setTypeface(typeFace);

        FragmentManager fragmentManager = getFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // The field starts null in every new instance, so a fresh MapFragment is always added
        // here, and getMapAsync later delivers the map to onMapReady.
        if (mMapFragment == null) {
            mMapFragment = MapFragment.newInstance();
            fragmentTransaction.add(R.id.cardMap, mMapFragment).commit();
        }
        if (mMapFragment != null) {
            mMapFragment.getMapAsync(this);
        }

        // Read before updateUI, which parses this text to build the action list.
        actions = CommonUtilities.getInstance().getJsonFromLoaddedAssets(this, "technician_so_card_actions.json");
        updateUI();
    }

    /**
     * Binds the order to the views and sets every listener. It is called again after saves and
     * after a failed lock, so each call overwrites the earlier text, adapter and listeners instead
     * of adding to them.
     */
    private void updateUI() {
        if (serviceEntity != null) {
            // Both status views first get the order status; textTechActionSOStatus is overwritten
            // below when the technician has a status of their own.
            textSONumber.setText("# " + serviceEntity.getEntityCode());
            textTechActionSOStatus.setText(serviceEntity.getEntityStatus());
            textSOStatus.setText(serviceEntity.getEntityStatus());

            if (serviceEntity.getRequester() != null && serviceEntity.getRequester().getName() != null
                    && !serviceEntity.getRequester().getName().trim().isEmpty()) {
                textCustName.setText(serviceEntity.getRequester().getName().trim());
            }

            // getCustomerAddressString returns an empty string for a null address, so an order
            // without address parts falls through to the intent's ADDRESS below.
            if (serviceEntity.getRequester() != null) {
                customerAddress = getCustomerAddressString(serviceEntity.getRequester().getAddress());
            }

            if ((customerAddress == null || customerAddress.isEmpty())
                    && (addressFromIntent != null && !addressFromIntent.isEmpty())) {
                customerAddress = addressFromIntent;
				textCustAddress.setText(customerAddress);
            } else {            	
				textCustAddress.setText(customerAddress);
            }

            // A missing address turns the map button gray and unclickable. The customer address
            // row below still gets its own navigation listener.
            GradientDrawable mapShape = (GradientDrawable) textActionMap.getBackground();
            if (customerAddress == null || customerAddress.isEmpty()) {
                mapShape.setColor(getResources().getColor(R.color.gray));
                textActionMap.setClickable(false);
            } else {
                mapShape.setColor(getResources().getColor(R.color.call_button_background_color));
            }
			// Only the first phone of the requester's address is used, and an empty result falls
			// back to the intent's PHONE_NUMBER.
			if (serviceEntity.getRequester() != null && serviceEntity.getRequester().getAddress() != null
					&& serviceEntity.getRequester().getAddress().getAddressPhones() != null
					&& serviceEntity.getRequester().getAddress().getAddressPhones().size() > 0) {
				customerContact = serviceEntity.getRequester().getAddress().getAddressPhones().get(0).getPhoneValue();
			}

			if ((customerContact == null || customerContact.isEmpty())
					&& (contactFromIntent != null && !contactFromIntent.isEmpty())) {
				customerContact = contactFromIntent;
			}

			// Service type and problem description come from the first service request only; later
			// requests are not shown.
			if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0
					&& serviceEntity.getServiceRequests().get(0) != null){
				txtServiceType.setText(serviceEntity.getServiceRequests().get(0).getRequestType());
				txtProblemDescription.setText(serviceEntity.getServiceRequests().get(0).getComplaintDescription());
			}

			// Grays out both call controls when no number is known. setOnClickListener below makes
			// a view clickable again, so the empty-number check inside each listener is what
			// actually stops a dial.
			GradientDrawable shape = (GradientDrawable) textActionCall.getBackground();
			if(customerContact == null || customerContact.isEmpty()){
				shape.setColor(getResources().getColor(R.color.gray));
				textActionCall.setClickable(false);
				txtCustCallIcon.setTextColor(getResources().getColor(R.color.gray));
				txtCustCallIcon.setClickable(false);
			} else {
				shape.setColor(getResources().getColor(R.color.call_button_background_color));
				txtCustCallIcon.setTextColor(getResources().getColor(R.color.call_button_background_color));
			}

            SimpleDateFormat format = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
            SimpleDateFormat sdf = new SimpleDateFormat("dd EEE,MMM yy");
            SimpleDateFormat stf = new SimpleDateFormat("hh:mm a");
            // Finds the entry in serviceEntityTechs whose login id matches the session user,
            // ignoring case and surrounding spaces. There is no break, so with duplicates the last
            // match wins. A technician with a null login id throws here, and the outer catch then
            // skips the status badge and the action list.
            try {
                List<ServiceEntityTech> techEntityList = serviceEntity.getServiceEntityTechs();
                ServiceEntityTech respTechnician = null;
                if (techEntityList != null && techEntityList.size() > 0) {
					for (ServiceEntityTech techEntity : techEntityList) {
                        if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getLoginId().trim())) {
                            respTechnician = techEntity;
                        }
                    }
                }
                // The badge shows the technician's own status, for example "Travelling" on an
                // order whose status is "Allocated". getStatusColor both picks the fill colour and
                // may set the text colour.
                if (respTechnician != null && respTechnician.getStatus() != null && !respTechnician.getStatus().isEmpty()) {
                    textTechActionSOStatus.setText(respTechnician.getStatus());
                    textTechActionSOStatus.setBackground(MZSelector.getInstance().
                            getBackgroundToView(35, getResources().getColor(getStatusColor(respTechnician.getStatus())), 0));
                }
                // The order-status lookup runs first even when the technician status will replace
                // it. With order status "Allocated" and technician status "Travelling" the
                // "Travelling" array is used, but only if the asset also has an "Allocated" key; a
                // missing key throws JSONException and no adapter is set.
                if (actions != null) {
                    JSONObject actionsObject = new JSONObject(actions);
                    actionsArray = actionsObject.getJSONArray(serviceEntity.getEntityStatus());
                    if (respTechnician != null && respTechnician.getStatus() != null && !respTechnician.getStatus().isEmpty()) {
                        actionsArray = actionsObject.getJSONArray(respTechnician.getStatus());
                    }
                    TechnicianJobActionAdapter jobActionAdapter = new TechnicianJobActionAdapter(this, actionsArray, customerContact, typeFace);
                    cardSOActionList.setAdapter(jobActionAdapter);

                    // The position from the horizontal list indexes actionsArray directly. Its
                    // "actionName", such as "Accept", is passed on for confirmation.
                    cardSOActionList.registerListItemClickListener(new HorizontalListView.OnListItemClickListener() {
                        @Override
                        public void onClick(View v, int position) {
                            try {
                                showConfirmation(actionsArray.getJSONObject(position).getString("actionName"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

			// Runs after the try block, so an action list that failed to build can still be made
			// visible.
			if (isOutsideEntityLock) {
				cardSOActionList.setVisibility(View.GONE);
			} else {
				cardSOActionList.setVisibility(View.VISIBLE);
			}

			textActionCall.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (customerContact != null && !customerContact.isEmpty()) {
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerContact, null));
						startActivity(phoneIntent);
					}
				}
			});

			txtCustCallIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (customerContact != null && !customerContact.isEmpty()) {
						Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", customerContact, null));
						startActivity(phoneIntent);
					}
				}
			});

            customerAddressLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts turn-by-turn navigation to the address text in the maps app, and does
                    // nothing when no activity can handle that intent.
                    Uri gmmIntentUri = Uri.parse("google.navigation:q=" + Uri.encode(customerAddress));
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                    mapIntent.setPackage("com.google.android.apps.maps");
                    if (mapIntent.resolveActivity(getPackageManager()) != null) {
                        startActivity(mapIntent);
                    }
                }
            });

            // With no lock token on the order the card just closes. Otherwise a release is
            // requested, and finishing waits for its reply. If the order has a token but the lock
            // is neither self-acquired nor held elsewhere, performEntityLockOperation sends
            // nothing and the card stays open.
            textSOCloseBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	if(serviceEntity.getEntityLockInfo() == null ||
							serviceEntity.getEntityLockInfo().getLockToken() == null ||
			        		serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty()){
						finish();
					} else {
						performEntityLockOperation(false, true, false);
					}
                }
            });

            // Sets the shared isFromCalendar flag before anything else. It continues only when the
            // ACTIVITY_TO_OPEN_IF_IN_FOREGROUND property is present, and releases any held lock
            // before opening the full order.
            textActionDetails.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                	CommonUtilities.getInstance().isFromCalendar = true;
                	String intentName = Utils.getInstance().getIntentProperty(TechActionsDialogActivity.this, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");


                	if(intentName != null){
						if(serviceEntity.getEntityLockInfo() == null ||
								serviceEntity.getEntityLockInfo().getLockToken() == null ||
								serviceEntity.getEntityLockInfo().getLockToken().trim().isEmpty()){
							openServiceOrder();
						} else {
							performEntityLockOperation(false, true, true);
						}
                	}
                }
            });
        }
    }

	/**
	 * Posts a release for the order's current lock token, then opens the full order when
	 * movingtoSB is true, or finishes otherwise. It runs with execute() rather than on the
	 * thread-pool executor that performEntityLockOperation uses.
	 */
	private void releaseEntityLock(boolean movingtoSB) {

		try {
			JSONObject attributesObj = new JSONObject();

			attributesObj.put("entityId", serviceEntity.getId());
			attributesObj.put("entityType", serviceEntity.getEntityType());
			attributesObj.put("entityCode", serviceEntity.getEntityCode());

			org.json.JSONObject entityLockInfo = new org.json.JSONObject();
			// holdLock "Y" goes into the nested entityLockInfo object in every lock payload built
			// in this class.
			entityLockInfo.put("holdLock", "Y");
			attributesObj.put("entityLockInfo", entityLockInfo);

			Bundle bundle = new Bundle();
			// Reads the token from serviceEntity's lock info, so a missing lock info throws a
			// NullPointerException, which the catch below only prints.
			attributesObj.put("lockToken", serviceEntity.getEntityLockInfo().getLockToken());
			bundle.putString("URL", "/entitylock/release");

			EntityLockAsyncTaskPost serviceOrderSaveAsyncTaskPost = new EntityLockAsyncTaskPost(this,
					attributesObj.toString(), bundle, new AsyncTaskListener() {

						@Override
						public void OnTaskStarted() {
						}

						@Override
						public void OnTaskInProgress(int progressvalue) {
						}

						@Override
						public void OnTaskCompleted(MizeResponse mizeResponse) {
							if(movingtoSB){
								openServiceOrder();
							} else {
								finish();
							}
						}
					});
			serviceOrderSaveAsyncTaskPost.execute();

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Handles the reply to an acquire. On success it records the token and lock details and
	 * attaches the lock to serviceEntity, so the close and details handlers see a token and
	 * release it later.
	 */
	AsyncTaskListener entityLockAsyncTaskListenerSE = new AsyncTaskListener() {
		@Override
		public void OnTaskStarted() {
		}

		@Override
		public void OnTaskInProgress(int progressvalue) {
		}

		@Override
		public void OnTaskCompleted(MizeResponse mizeResponse) {

			try {
				if (mizeResponse != null && mizeResponse.getMeta() != null) {

					if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
						// The first item is converted to JSON with Gson and reparsed with org.json
						// so that lockToken and the nested entityLockInfo can be read by name.
						// getString returns the nested object as JSON text, which Gson then reads
						// into an EntityLock.
						JSONObject jsonObject = new JSONObject(new Gson().toJson(mizeResponse.getItems().get(0)));

						isSelfAcquiredEntityLock = true;
						entityLockedToken = jsonObject.getString("lockToken");
						entityLockInfo = new Gson().fromJson(jsonObject.getString("entityLockInfo"),
								EntityLock.class);
						entityLockInfo.setHoldLock("Y");
						serviceEntity.setEntityLockInfo(entityLockInfo);

					} else {

						// All short descriptions are joined with newlines. Only text containing
						// "locked" (case-sensitive) shows the dialog and hides the actions; any
						// other failure is ignored.
						String msgStr = "";
						for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
							msgStr = msgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
						}
						if (msgStr.contains("locked")) {
							CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this, "",
									getResources().getString(R.string.lock_failed_heading), msgStr, "OK");
							isOutsideEntityLock = true;
							// Entity is locked by someone other than self, so the actions are hidden.
							updateUI();
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * isAcquiring takes priority over isReleasing. Both share the same entity id, type and code
	 * payload with holdLock "Y", and movingtoSB chooses whether a finished release opens the full
	 * order or closes the card.
	 */
	public void performEntityLockOperation(boolean isAcquiring, boolean isReleasing, boolean movingtoSB) {

		try {
			JSONObject attributesObj = new JSONObject();

			attributesObj.put("entityId", serviceEntity.getId());
			attributesObj.put("entityType", serviceEntity.getEntityType());
			attributesObj.put("entityCode", serviceEntity.getEntityCode());

			org.json.JSONObject entityLockInfo = new org.json.JSONObject();
			entityLockInfo.put("holdLock", "Y");
			attributesObj.put("entityLockInfo", entityLockInfo);

			Bundle bundle = new Bundle();
			if (isAcquiring) {
				// Only the acquire request carries the order status.
				attributesObj.put("entityStatus", serviceEntity.getEntityStatus());
				bundle.putString("URL", "/entitylock/acquire");
				new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle, entityLockAsyncTaskListenerSE)
						.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else if (isReleasing) {
				// A release goes out only for a lock this screen owns and has a token for. When
				// the lock belongs to someone else, no request is needed and the card navigates or
				// finishes at once.
				if (isSelfAcquiredEntityLock && entityLockedToken != null && !entityLockedToken.isEmpty()) {
					attributesObj.put("lockToken", entityLockedToken);
					bundle.putString("URL", "/entitylock/release");
					new EntityLockAsyncTaskPost(this, attributesObj.toString(), bundle, new AsyncTaskListener() {
						@Override
						public void OnTaskStarted() {
						}
						@Override
						public void OnTaskInProgress(int progressvalue) {
						}
						@Override
						public void OnTaskCompleted(MizeResponse mizeResponse) {
							if(movingtoSB){
								openServiceOrder();
							} else {
								finish();
							}
						}
					}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}  else if(isOutsideEntityLock){
					if(movingtoSB){
						openServiceOrder();
					} else {
						finish();
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
    /**
     * Checks the SB_SERVICE_ORDER privilege, loads only the service order metadata, and then
     * starts the full order screen with that metadata. Without the privilege it only shows an
     * "Access Denied" toast.
     */
    private void openServiceOrder() {

        if (AccessControlManager.getInstance().isAccessAllowed(this, "SB_SERVICE_ORDER", null, null)) {
            Bundle inBundle = new Bundle();
            if (inBundle == null) {
                inBundle = new Bundle();
            }

            // The id is turned into text by string concatenation, so a null id is sent as "null".
            inBundle.putString("SELECTED_ENTITY_ID", serviceEntity.getId()+"");

            prDialog = new ProgressDialog(this);
            new SBNavUtils().loadMetaOnly(this, "SERVICE_ORDER", inBundle, new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    // Replaces the dialog created just above with one that shows the localised
                    // loading text, or a built-in English text when none is available. It is not
                    // cancelable, so the user waits for the load.
                    String loadingmessage = LocalizationCommonMessages.getInstance()
                            .getLocalised_loadingplswait_text();
                    prDialog = new ProgressDialog(TechActionsDialogActivity.this);
                    if (loadingmessage == null) {
                        prDialog.setMessage("Loading Please wait...");
                    } else
                        prDialog.setMessage(loadingmessage);
                    prDialog.setIndeterminate(false);
                    prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    prDialog.setCancelable(false);
                    prDialog.show();

                }

                @Override
                public void OnTaskInProgress(int progressvalue) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    try {

                        // Lock info is removed before serializing, so the order screen receives
                        // the order without a lock token.
                        serviceEntity.setEntityLockInfo(null);
                        String jsonString = new Gson().toJson(serviceEntity);

                        Intent intent = new Intent(TechActionsDialogActivity.this, ServiceOrder_template_so.class);
                        intent.putExtra("DOMAIN_OBJECT", jsonString);
                        // Metadata and branding come from the offline store, under the
                        // SERVICE_ORDER storage name plus the "_META_JSON" and "_COMP_STYLE"
                        // suffixes. Both are expected to have been stored by loadMetaOnly.
                        intent.putExtra("META_JSON",
                                new OfflineDataHelper().getEntityFromDB(TechActionsDialogActivity.this,
                                        Utils.getInstance().getMetaStorageName(TechActionsDialogActivity.this, "SERVICE_ORDER")
                                                + "_META_JSON"));
                        intent.putExtra("BRANDING_JSON", new OfflineDataHelper().getEntityFromDB(
                                TechActionsDialogActivity.this,
                                Utils.getInstance().getMetaStorageName(TechActionsDialogActivity.this, "SERVICE_ORDER")
                                        + "_COMP_STYLE"));
                        intent.putExtra("IS_NEW", false);
                        intent.putExtra("IS_FROM_CALENDER", false);
                        intent.putExtra("TEMPLATE_JSON_OBJ", CommonUtilities.getInstance()
                                .getJsonFromLoaddedAssets((TechActionsDialogActivity.this), "service_order_domain.json"));
                        intent.putExtra("STATUS_CODE", serviceEntity.getEntityStatus());
                        TechActionsDialogActivity.this.startActivity(intent);

                    } finally {
                        if (prDialog != null) {
                            prDialog.dismiss();
                        }
                        finish();
                    }
                }
            });
        } else {
            Toast.makeText(this, "Access Denied", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Joins the non-empty address parts in a fixed order: address lines, then city, zip, state and
     * country. Address1 "12 Main St", city "Springfield", zip "12345", state "IL" and country
     * "USA" give "12 Main St,Springfield, 12345, IL,  USA". Parts are checked before trimming, so
     * a field of spaces still adds a lone ",". A null address gives an empty string.
     */
    private String getCustomerAddressString(EntityAddress custAddr) {
        StringBuffer sBuffer = new StringBuffer();
        if (custAddr != null) {
            if (custAddr.getAddress1() != null && custAddr.getAddress1().length() > 0) {
                sBuffer.append(custAddr.getAddress1().trim() + ",");
            }
            if (custAddr.getAddress2() != null && custAddr.getAddress2().length() > 0) {
                sBuffer.append(custAddr.getAddress2().trim() + ",");
            }
            if (custAddr.getAddress3() != null && custAddr.getAddress3().length() > 0) {
                sBuffer.append(custAddr.getAddress3().trim() + ",");
            }
            if (custAddr.getCity() != null && custAddr.getCity().length() > 0) {
                sBuffer.append(custAddr.getCity().trim() + ", ");
            }
            if (custAddr.getZip() != null && custAddr.getZip().length() > 0) {
                sBuffer.append(custAddr.getZip().trim() + ", ");
            }
            if (custAddr.getState() != null && custAddr.getState().getName() != null &&
                    custAddr.getState().getName().length() > 0) {
                sBuffer.append(custAddr.getState().getName().trim() + ", ");
            }
            if (custAddr.getCountry() != null && custAddr.getCountry().getName() != null &&
                    custAddr.getCountry().getName().length() > 0) {
                sBuffer.append(" " + custAddr.getCountry().getName().trim());
            }
        }
        return sBuffer.toString();
    }

    @Override
    public void onMapReady(GoogleMap map) {
        googleMap = map;
        if (serviceEntity != null) {
            GPSHandler.getInstance().fetchLatLong(this, customerAddress, new LocationFetchListener() {
                @Override
                public void onLocationFetched(LatLong latLong) {
                    customerLocation = latLong;
                    setMap(googleMap);
                }
            });
        }
        // Returning true consumes marker taps, so the map does not open an info window or move the
        // camera.
        map.setOnMarkerClickListener(new GoogleMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                return true;
            }
        });
    }

    /**
     * Does nothing until both the map and the customer location are known. Gestures are turned off
     * so the card shows a fixed preview at zoom 7, facing north. Each call adds another marker.
     */
    private void setMap(GoogleMap googleMap) {
        if (googleMap != null && customerLocation != null) {
            googleMap.getUiSettings().setAllGesturesEnabled(false);
            googleMap.addMarker(new MarkerOptions().position(new LatLng(customerLocation.getLatitude(), customerLocation.getLongitude())));
            CameraPosition cameraPosition = new CameraPosition.Builder()
                    .target(new LatLng(customerLocation.getLatitude(), customerLocation.getLongitude()))
                    .zoom(7)
                    .bearing(0)
                    .build();
            googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
        }
    }

    /**
     * Asks before applying an action; for example "Accept" becomes "Are you sure, Do you want to
     * Accept ? ". Only Yes calls updateSO, and the dialog cannot be dismissed by back or by an
     * outside touch.
     */
    private void showConfirmation(final String status) {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        dialog.setTitle("Confirmation");
        dialog.setMessage("Are you sure, Do you want to " + status + " ? ");
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, "Yes", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    updateSO(status);
                }
            }
        });
        dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "No", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }
    
    /**
     * Routes an action name, ignoring case. The time and attendance actions post a resource
     * activity, "Completed" and "InWork" save the order status, and any other name does nothing.
     */
    private void updateSO(String status) {
        if (serviceEntity != null) {
            if (status.equalsIgnoreCase("Accept") || status.equalsIgnoreCase("Reject") ||
                    status.equalsIgnoreCase("Travel") || status.equalsIgnoreCase("Clock Out") ||
                    status.equalsIgnoreCase("Clock In") || status.equalsIgnoreCase("Break")) {
                // For these actions populate Technician Activity (Resource Activity)
                updateResourceActivity(status, serviceEntity);
            } else if (status.equalsIgnoreCase("Completed") || status.equalsIgnoreCase("InWork")) {
                updateSOJobStatus(status, serviceEntity);
            }
        }
    }

    /**
     * Changes the passed order in place, which is the serviceEntity field itself, and then saves
     * the whole order. For "Completed" and "InWork" the order status is set; for any other status
     * the matching technician's own status is set.
     */
    private void updateSOJobStatus(String status, ServiceEntity curServiceEntity) {
        ServiceEntity updServiceOrder = curServiceEntity;
        List<ServiceEntityTech> techEntityList = updServiceOrder.getServiceEntityTechs();
        if (status.equalsIgnoreCase("Completed") || status.equalsIgnoreCase("InWork")) {
            updServiceOrder.setEntityStatus(status);
        } else if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getLoginId().trim())) {
                    techEntity.setStatus(status);
                }
            }
        }

        final String curDomObjJSonString = new Gson().toJson(updServiceOrder);

        final AsyncTaskListener saveTaskListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                String strCurDomObjJSon = curDomObjJSonString;
            }
            @Override
            public void OnTaskInProgress(int progressvalue) {
            }
            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                Log.e("DONE", String.valueOf(mizeResponse));
                if (mizeResponse != null) {
                    try {
                        if (mizeResponse != null && mizeResponse.getMeta() != null) {
                            Gson gson = new Gson();
                            // On success the server copy becomes serviceEntity and the card is
                            // redrawn from it. An empty item list throws in get(0), and the catch
                            // only prints the exception.
                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                if (mizeResponse.getItems() != null) {
                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));                                    
                                    ServiceEntity serviceEntityObj = new Gson().fromJson(jsonString, ServiceEntity.class);
                                    Toast.makeText(TechActionsDialogActivity.this, serviceEntityObj.getEntityCode() + " Saved succesfully", Toast.LENGTH_SHORT).show();                                    
                                    serviceEntity = serviceEntityObj;                                                                        
                                    updateUI();
                                }
                            } else {
                                String msgStr = "";
                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                    msgStr = msgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                }
                                CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this,
                                        "", "Failed to Save", msgStr, "OK");
                            }
                        }
                    } catch (Exception e1) {
                        e1.printStackTrace();
                    }                    
                }
            }
        };        
                
        Bundle bundle = new Bundle();        
        // The save is sent with an empty bundle.
        new ServiceOrderSaveAsyncTaskPost(this, curDomObjJSonString, bundle, saveTaskListener).executeOnExecutor(MizeAsyncTask.THREAD_POOL);
    }

    /**
     * Builds a ResourceActivity for the signed-in technician, using the action name as its type
     * and the order's id, code, type, status and lock info, and posts it to "/resourceActivity".
     * On success it retrieves the order again and restarts this card with it.
     */
    private void updateResourceActivity(String status, ServiceEntity curServiceEntity) {
        ServiceEntity updServiceOrder = curServiceEntity;
        List<ServiceEntityTech> techEntityList = curServiceEntity.getServiceEntityTechs();
        ServiceEntityTech respTechnician = null;
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getLoginId().trim())) {
                    respTechnician = techEntity;
                }
            }
        }
        
        ResourceActivity techResActivity = new ResourceActivity();        
        
        // With no matching technician the object stays empty but is still serialized and sent,
        // because the length check below passes for any serialized object.
        if (respTechnician != null && curServiceEntity != null) {
        	techResActivity.setUserId(respTechnician.getUser().getId());
        	techResActivity.setUserName(respTechnician.getUserName());
            techResActivity.setEmail(respTechnician.getUser().getEmail());
            techResActivity.setType(status);
            techResActivity.setEntityId(updServiceOrder.getId());
            techResActivity.setEntityCode(updServiceOrder.getEntityCode());
            techResActivity.setEntityType(updServiceOrder.getEntityType());
            techResActivity.setEntityStatus(updServiceOrder.getEntityStatus());
            // Sets holdLock "Y" on the order's own lock object, which is shared with the request.
            if (curServiceEntity.getEntityLockInfo() != null) {
                EntityLock seEntityLockInfo = curServiceEntity.getEntityLockInfo();
                seEntityLockInfo.setHoldLock("Y");
                techResActivity.setEntityLockInfo(seEntityLockInfo);
            }
        }

        final String reqJsonStr = new Gson().toJson(techResActivity);
        if (reqJsonStr != null && reqJsonStr.length() > 0) {
            final AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    String strCurDomObjJSon = reqJsonStr;
                }
                @Override
                public void OnTaskInProgress(int progressvalue) {
                }
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Log.e("999-RESP", String.valueOf(mizeResponse));
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                                    // The retrieve is keyed by the order's entity code, not its
                                    // numeric id.
                                    Bundle bundle = new Bundle();
                                    bundle.putString("ENTITY_URL", "/serviceorder/retrieve");
                                    bundle.putString("ENTITY_ID", curServiceEntity.getEntityCode());

                                    GetEntityDetailsAsyncPost saveAsyncPostTask = new GetEntityDetailsAsyncPost(TechActionsDialogActivity.this, bundle,
                                            new ProgressAsyncTaskListener() {

                                                @Override
                                                public void OnTaskStarted() {
                                                }

                                                @Override
                                                public void OnTaskInProgress(int progressvalue) {
                                                }

                                                @Override
                                                public void OnTaskCompleted(MizeResponse mizeResponse, ProgressDialog mPrgDialog) {
                                                    if (mPrgDialog != null && !mPrgDialog.isShowing())
                                                        mPrgDialog.show();

                                                    try {
                                                        if (mizeResponse != null && mizeResponse.getMeta() != null) {

                                                            Gson gson = new Gson();

                                                            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                                                if (mizeResponse.getItems() != null) {
                                                                    String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                                                    serviceEntity = new Gson().fromJson(jsonString, ServiceEntity.class);
                                                                    // The lock recorded by this screen is put back on
                                                                    // the fresh copy, because the retrieved order is not
                                                                    // relied on to carry it.
                                                                    serviceEntity.setEntityLockInfo(entityLockInfo);

                                                                    // Restarts the card with the original extras plus
                                                                    // overrides. A non-null token keeps the new instance
                                                                    // from acquiring again, while a null token is put as
                                                                    // an explicit null, so the new instance acquires
                                                                    // again. isSelfAcquiredEntityLock is forced true, so
                                                                    // the new instance will release on close.
                                                                    Intent intent = new Intent(TechActionsDialogActivity.this, TechActionsDialogActivity.class);
                                                                    intent.putExtras(getIntent().getExtras());
                                                                    intent.putExtra("SERVICE_ENTITY_DOMAIN", new Gson().toJson(serviceEntity));
                                                                    intent.putExtra("entityLockedToken", entityLockedToken);
                                                                    intent.putExtra("isSelfAcquiredEntityLock", true);
                                                                    intent.putExtra("entityLockInfo", new Gson().toJson(entityLockInfo));
                                                                    startActivity(intent);

                                                                    finish();
                                                                }
                                                            } else {
                                                                String msgStr = "";
                                                                for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                                                    msgStr = msgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                                                }
                                                                CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this,
                                                                        "", "Failed ", msgStr, "OK");
                                                            }
                                                        }
                                                    } catch (Exception e1) {
                                                        e1.printStackTrace();
                                                    }

                                                    // The progress dialog handed in by the retrieve task
                                                    // is dismissed after either outcome.
                                                    if (mPrgDialog != null && mPrgDialog.isShowing())
                                                        mPrgDialog.dismiss();
                                                }
                                            });

                                    saveAsyncPostTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
                                } else {
                                    String msgStr = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        msgStr = msgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this,
                                            "", "Failed ", msgStr, "OK");
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            };
            
            Bundle sBundle = new Bundle();
            sBundle.putString("service_url", "/resourceActivity");
            TechnicianActivitySaveAsync techActivityAsyncTask = new TechnicianActivitySaveAsync(this, reqJsonStr, sBundle, updateTechTaskListener);
            techActivityAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }

    /**
     * Builds a TechnicianActivity for the signed-in technician with the entity type fixed to
     * "ServiceOrder". It posts it with an empty bundle, so no service_url is given, and on success
     * it copies the returned entityStatus into serviceEntity and redraws.
     */
    private void updateTechnicianActivity(String status, ServiceEntity curServiceEntity) {
        TechnicianActivity techActivity = new TechnicianActivity();        
        List<ServiceEntityTech> techEntityList = curServiceEntity.getServiceEntityTechs();
        ServiceEntityTech respTechnician = null;
        if (techEntityList != null && techEntityList.size() > 0) {
            for (ServiceEntityTech techEntity : techEntityList) {
                if (techEntity.getLoginId().trim().equalsIgnoreCase(CommonUtilities.getInstance().getUserSessionInfo(this).getLoginId().trim())) {
                    respTechnician = techEntity;
                }
            }
        }
        
        if (respTechnician != null && curServiceEntity != null) {
            techActivity.setEntityType("ServiceOrder");
            techActivity.setEntityCode(curServiceEntity.getEntityCode());
            techActivity.setEntityId(curServiceEntity.getId());
            techActivity.setType(status);
            techActivity.setUserName(respTechnician.getUserName());
            techActivity.setUserName(respTechnician.getUserName());
            techActivity.setEmail(respTechnician.getUser().getEmail());
            techActivity.setUserId(respTechnician.getUser().getId());
        }

        final String reqJsonStr = new Gson().toJson(techActivity);
        if (reqJsonStr != null && reqJsonStr.length() > 0) {
            final AsyncTaskListener updateTechTaskListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {
                    String strCurDomObjJSon = reqJsonStr;
                }
                @Override
                public void OnTaskInProgress(int progressvalue) {
                }
                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    Log.e("999-RESP", String.valueOf(mizeResponse));
                    if (mizeResponse != null) {
                        try {
                            if (mizeResponse != null && mizeResponse.getMeta() != null) {
                                Gson gson = new Gson();
                                if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                                    if (mizeResponse.getItems() != null) {
                                        String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                        JSONObject respJson = new JSONObject(jsonString);
                                        // Only entityStatus from the reply is applied to
                                        // serviceEntity. updateUI runs on success even when the
                                        // item list is null.
                                        serviceEntity.setEntityStatus(respJson.getString("entityStatus"));
                                        if (respJson.has("serviceEntityTechs")) {
                                            ArrayList<ServiceEntityTech> techList = new Gson().fromJson(respJson.getJSONArray("serviceEntityTechs").toString(),
                                                    new TypeToken<List<ServiceEntityTech>>() {
                                                    }.getType());                                            
                                        }
                                    }                                            
                                    updateUI();
                                } else {
                                    String msgStr = "";
                                    for (int i = 0; i < mizeResponse.getMeta().getAppMessages().size(); i++) {
                                        msgStr = msgStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";
                                    }
                                    CommonUtilities.getInstance().showDialog(TechActionsDialogActivity.this,
                                            "", "Failed ", msgStr, "OK");
                                }
                            }
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            };
            TechnicianActivitySaveAsync techActivityAsyncTask = new TechnicianActivitySaveAsync(this, reqJsonStr, new Bundle(), updateTechTaskListener);
            techActivityAsyncTask.executeOnExecutor(MizeAsyncTask.THREAD_POOL);
        }
    }
    
	/**
	 * Maps a status name to a colour resource id, case-sensitively, with "InWork" and "In Work"
	 * sharing one colour and unknown names using the draft colour. As a side effect some statuses
	 * set the badge text to black and the others leave the text colour unchanged. Because the
	 * badge is reused across updateUI calls, a change from "Allocated" to "Completed" keeps black
	 * text. The switch throws on null, which the caller avoids by checking for null first.
	 */
	public int getStatusColor(String status) {
		int colorCode;
		switch (status) {
			case "Allocated":
				colorCode = R.color.status_allocated;
				textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
				break;
			case "Travelling":
				colorCode = R.color.btn_travel;
				textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
				break;
			case "Break":
				colorCode = R.color.btn_break;
				textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
				break;
			case "Clocked-In":
				colorCode = R.color.btn_clockin;
				break;
			case "Clocked-Out":
				colorCode = R.color.btn_clockout;
				break;
			case "InWork":
			case "In Work":
				colorCode = R.color.status_inwork;
				textTechActionSOStatus.setTextColor(getResources().getColor(R.color.black));
				break;
			case "Rejected":
				colorCode = R.color.status_rejected;
				break;
			case "Completed":
				colorCode = R.color.status_completed;
				break;
			case "Need Info":
				colorCode = R.color.status_need_info;
				break;
			case "Draft":
				colorCode = R.color.status_draft_so;
				break;
			case "Unallocated":
				colorCode = R.color.status_unallocated;
				break;
			case "Stop Work":
				colorCode = R.color.STATUS_ESTIMATE_REJECT;
				break;
			case "Deleted":
				colorCode = R.color.status_deleted;
				break;
			case "Cancelled":
				colorCode = R.color.STATUS_CANCELLED;
				break;
			default:
				colorCode = R.color.status_draft_so;
				break;
		}
		return colorCode;
	}

    @Override
    public void onBackPressed() {
        // Runs the close button's lock-release logic first. The default back handling then
        // finishes the activity right away, so a release started by the close handler completes
        // after the card is already finishing.
        textSOCloseBtn.performClick();
		super.onBackPressed();
    }
}
