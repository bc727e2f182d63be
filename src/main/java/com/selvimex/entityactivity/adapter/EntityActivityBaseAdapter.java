/*
 * Binds a list of EntityActivitySearchFields records to recycled result cards for the
 * EASearchResultFragment passed in the constructor. getView inflates a row once and caches its
 * views in a ViewHolder stored as the row's tag. setValues then fills the texts, picks an icon
 * glyph and shows or hides the options-menu and delete controls, based on the activity type,
 * feature flags and access checks. Click listeners on the card, options menu and delete controls
 * call back into the fragment. The adapter stores the caller's list reference, so later changes to
 * that list show only after notifyDataSetChanged, which resetAdapter calls.
 */
package com.selvimex.entityactivity.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.entityactivity.EntityActivityHandler;
import com.selvimex.entityactivity.common.EntityActivitySearchFields;
import com.selvimex.entityactivity.fragments.EASearchResultFragment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.LinkedList;
import java.util.Locale;

public class EntityActivityBaseAdapter extends BaseAdapter{
	
	Activity activity;
	/**
	 * Read on every bind and again when a listener fires. It may be null, in which case the
	 * adapter reports zero rows and getItem returns null.
	 */
	LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList;
	LayoutInflater inflater;
	EASearchResultFragment eaSearchResultFragment;

	public EntityActivityBaseAdapter(Activity activity,LinkedList<EntityActivitySearchFields> entityActivitySearchFieldsList, EASearchResultFragment eaSearchResultFragment) {
		this.activity = activity;
		this.entityActivitySearchFieldsList = entityActivitySearchFieldsList;
		this.eaSearchResultFragment = eaSearchResultFragment;
		// Created once from the activity and reused for every row this adapter inflates.
		inflater = LayoutInflater.from(this.activity);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the ListView draws no rows instead of failing.
		return entityActivitySearchFieldsList != null ? entityActivitySearchFieldsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {		
		// With a non-null list, a position outside 0..size-1 throws IndexOutOfBoundsException from
		// LinkedList.get.
		return entityActivitySearchFieldsList != null ? entityActivitySearchFieldsList.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		// Only a fresh row pays for inflation and findViewById. A recycled row gets its cached
		// ViewHolder back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.entity_activity_results_layout, parent, false);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Recycled rows keep the state of the record they showed before, so setValues has to set
		// every text, visibility and listener that varies between records.
		setValues(viewHolder,position);		
		return convertView;
	}

	/**
	 * position is final because the click listeners capture it. They look up the record at click
	 * time, so they see whatever the list holds at that index when the click happens.
	 */
	private void setValues(ViewHolder viewHolder, final int position) {
		// Loads the icon font from the app's assets on every bind. It is applied to the type icon
		// after the switch.
		Typeface typeFace=Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");		
		// A row whose record or activity type is null skips all binding. A recycled row in that
		// case keeps its previous contents and listeners.
		if(entityActivitySearchFieldsList != null && (entityActivitySearchFieldsList.size() > 0)
				&& (entityActivitySearchFieldsList.get(position) != null) 
				&& (entityActivitySearchFieldsList.get(position).getActivityType() != null)){
			viewHolder.txt_ea_type.setText(entityActivitySearchFieldsList.get(position).getActivityType());
			viewHolder.txt_ea_created_time.setText(entityActivitySearchFieldsList.get(position).getCreatedTime());
			// Shown again on each bind because the email branch may have hidden it on this
			// recycled row.
			viewHolder.txt_ea_created_by.setVisibility(View.VISIBLE);
			
            // When the feature is included and the extension code equals one of the two listed
            // names, ignoring case, date and author come from the extension fields instead of the
            // created values. For example, a code that differs from a listed name only in letter
            // case still takes the extension branch.
            if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_TRIMBLE_CLIENT")) {
               if(entityActivitySearchFieldsList.get(position).getMaster_Extn01Code()!=null && 
                     (entityActivitySearchFieldsList.get(position).getMaster_Extn01Code().equalsIgnoreCase("Remedy") || 
                           entityActivitySearchFieldsList.get(position).getMaster_Extn01Code().equalsIgnoreCase("SalesForce") )) {
                  viewHolder.txt_ea_created_date.setText(entityActivitySearchFieldsList.get(position).getMaster_Extn01DateTime());
                  viewHolder.txt_ea_created_by.setText(entityActivitySearchFieldsList.get(position).getMaster_Extn03Value());
               } else {
                  viewHolder.txt_ea_created_by.setText(entityActivitySearchFieldsList.get(position).getCreatedBy());
                  viewHolder.txt_ea_created_date.setText(entityActivitySearchFieldsList.get(position).getCreatedDateTime());
               }
            } else {
               viewHolder.txt_ea_created_by.setText(entityActivitySearchFieldsList.get(position).getCreatedBy());
               viewHolder.txt_ea_created_date.setText(entityActivitySearchFieldsList.get(position).getCreatedDateTime());
            }
			// An empty sub type clears the text.
			if((entityActivitySearchFieldsList.get(position).getSubTypeName() != null )
					&& (!entityActivitySearchFieldsList.get(position).getSubTypeName().isEmpty()) ){
				viewHolder.txt_entity_activity_sub_type.setText(entityActivitySearchFieldsList.get(position).getSubTypeName());
			}else{
				viewHolder.txt_entity_activity_sub_type.setText("");
			}

			// The participants line shows only if sharing is enabled, the hotspot string is
			// non-blank after trimming, and the disable-hotspot feature is not included. The line
			// reads as the localized label, then " : ", then the raw hotspot string.
			if(CommonUtilities.getInstance().isEnableShareInActivity(activity)) {
				if((entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots() != null )
						&& (!entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots().trim().isEmpty()) 
						&& (! AccessControlManager.getInstance().isFeatureIncluded(activity, "DISABLE_ACTVT_HOTSPOT"))
						){
					viewHolder.txt_participant_hotspots.setVisibility(View.VISIBLE);
					viewHolder.txt_participant_hotspots.setText(LocalizationHelper.getInstance().getLocaleString(activity, R.string.locale_label_participants, R.string.label_participants) + " : "
							+ entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots());
				}else{
					viewHolder.txt_participant_hotspots.setVisibility(View.GONE);
				}
			}else {	
				viewHolder.txt_participant_hotspots.setVisibility(View.GONE);
			}
			
			
			// The type is matched in lower case, so "Call" and "CALLS" both hit the call branch.
			// Singular and plural share a branch. A type not listed clears the icon and leaves the
			// control visibility unchanged.
			viewHolder.txt_latestComments.setVisibility(View.GONE);
			// These are defaults set before the switch. Branches that show latest comments, or the
			// comment branch that hides the sub type, override them.
			viewHolder.txt_entity_activity_sub_type.setVisibility(View.VISIBLE);
			// Locale.ROOT keeps the lowercasing independent of the device's language settings.
			switch (entityActivitySearchFieldsList.get(position).getActivityType().toLowerCase(Locale.ROOT)){
			case "assign":
				// INVISIBLE hides the options menu but keeps its space in the layout, so the other
				// views do not shift between rows.
				viewHolder.txt_hspot_delete.setVisibility(View.VISIBLE);
				viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
				viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_assign));
				break;
			
			case "call":
			case "calls":
				viewHolder.txt_hspot_delete.setVisibility(View.INVISIBLE);
				viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_phone));
				// The options menu appears only when sharing is enabled and the sub type is
				// non-null and not "External" in any letter case. A null sub type hides it.
				if(CommonUtilities.getInstance().isEnableShareInActivity(activity)){
					if((entityActivitySearchFieldsList.get(position).getMaster_SubType() != null)
							&& (!entityActivitySearchFieldsList.get(position).getMaster_SubType().equalsIgnoreCase("External"))){
						viewHolder.txt_hspot_options_menu.setVisibility(View.VISIBLE);
					}else{					
						viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
					}
				}else{
					viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
				}
				break;
			
			
			case "email":
			case "emails":
				viewHolder.txt_hspot_delete.setVisibility(View.INVISIBLE);
				viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_email));
                // With the feature included, created-by is hidden. It comes back, now showing the
                // notification sender, only if ACTIVITY_SAVE access is allowed.
                if (AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_TRIMBLE_CLIENT")) {
                   viewHolder.txt_ea_created_by.setVisibility(View.GONE);
                   if (AccessControlManager.getInstance().isAccessAllowed(activity, "ACTIVITY_SAVE", null, null)) {
                      viewHolder.txt_ea_created_by
                            .setText(entityActivitySearchFieldsList.get(position).getMaster_Notification_NotificationFrom());
                      viewHolder.txt_ea_created_by.setVisibility(View.VISIBLE);
                   }
                }

				// For emails, the activity description takes the latest-comments line. An empty or
				// null description leaves the line hidden.
				if((entityActivitySearchFieldsList.get(position).getActivityTypeDesc() != null)
						 && (!entityActivitySearchFieldsList.get(position).getActivityTypeDesc().isEmpty())){
					viewHolder.txt_latestComments.setText(entityActivitySearchFieldsList.get(position).getActivityTypeDesc());
					viewHolder.txt_latestComments.setVisibility(View.VISIBLE);
				}else{
					viewHolder.txt_latestComments.setVisibility(View.GONE);
				}
				
				break;
			
			case "comment":
			case "comments":
				// The handler decides whether comments can be deleted for this activity.
				if(EntityActivityHandler.getInstance().isEACommentDeleteFnAvailable(activity)){
					viewHolder.txt_hspot_delete.setVisibility(View.VISIBLE);
				}else{
					viewHolder.txt_hspot_delete.setVisibility(View.INVISIBLE);
				}
				viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_comments));
				
				if(CommonUtilities.getInstance().isEnableShareInActivity(activity)){
					if((entityActivitySearchFieldsList.get(position).getMaster_SubType() != null)
							&& (!entityActivitySearchFieldsList.get(position).getMaster_SubType().equalsIgnoreCase("External"))){
						viewHolder.txt_hspot_options_menu.setVisibility(View.VISIBLE);
					}else{					
						viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
					}
				}else{
					viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
				}
				// Overrides the visible default from before the switch. The sub type shows for
				// comments only with ACTIVITY_SAVE access.
				viewHolder.txt_entity_activity_sub_type.setVisibility(View.GONE);
				if(AccessControlManager.getInstance().isAccessAllowed(activity, "ACTIVITY_SAVE", null, null)){
					viewHolder.txt_entity_activity_sub_type.setVisibility(View.VISIBLE);
				}				
				if((entityActivitySearchFieldsList.get(position).getLatestComments() != null)
						 && (!entityActivitySearchFieldsList.get(position).getLatestComments().isEmpty())){
					viewHolder.txt_latestComments.setText(entityActivitySearchFieldsList.get(position).getLatestComments());
					viewHolder.txt_latestComments.setVisibility(View.VISIBLE);
				}else{
					viewHolder.txt_latestComments.setVisibility(View.GONE);
				}
				
				break;
			case "attachment":
			case "attachments":
				if(CommonUtilities.getInstance().isEnableShareInActivity(activity)){
					if((entityActivitySearchFieldsList.get(position).getMaster_SubType() != null)
							&& (!entityActivitySearchFieldsList.get(position).getMaster_SubType().equalsIgnoreCase("External"))){
						viewHolder.txt_hspot_options_menu.setVisibility(View.VISIBLE);
					}else{					
						viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
					}
				}else{
					viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
				}
				// Attachments follow the same options-menu rule as calls, with their own delete
				// check.
				if(EntityActivityHandler.getInstance().isEAAttachmentDeleteFnAvailable(activity)){
					viewHolder.txt_hspot_delete.setVisibility(View.VISIBLE);
				}else{
					viewHolder.txt_hspot_delete.setVisibility(View.INVISIBLE);
				}
				viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_attachments));
				// Reuses the latest-comments line to show the newest attachment name.
				if((entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName() != null)
						 && (!entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName().isEmpty())){
					viewHolder.txt_latestComments.setText(entityActivitySearchFieldsList.get(position).getMaster_LatestAttachmentName());
					viewHolder.txt_latestComments.setVisibility(View.VISIBLE);
				}else{
					viewHolder.txt_latestComments.setVisibility(View.GONE);
				}
				break;
				
				
			// Text, print and video rows show only their icon. Both controls are made invisible so
			// a recycled row drops any it showed before.
			case "text":
				viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_sms_text));
				viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
				viewHolder.txt_hspot_delete.setVisibility(View.INVISIBLE);
				break;
			
			case "print":
				viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.ICON_PRINT));
				viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
				viewHolder.txt_hspot_delete.setVisibility(View.INVISIBLE);
				break;
			case "video":
			viewHolder.txt_ea_type_icon.setText(activity.getResources().getString(R.string.icon_onvideo_text));
			viewHolder.txt_hspot_options_menu.setVisibility(View.INVISIBLE);
			viewHolder.txt_hspot_delete.setVisibility(View.INVISIBLE);
			break;
			
				default:
					viewHolder.txt_ea_type_icon.setText("");
					break;
			
			
		}
			
			// Applies the icon font so the glyph string from resources renders as an icon.
			viewHolder.txt_ea_type_icon.setTypeface(typeFace);
			
			// The listeners are replaced on each bind, so a recycled row never fires with the
			// position of its previous record.
			viewHolder.card_view_results_list_item.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					eaSearchResultFragment.launchSelectedTypeFragment(entityActivitySearchFieldsList.get(position).getEntityTypeId(),entityActivitySearchFieldsList.get(position).getActivityType(), entityActivitySearchFieldsList.get(position).getActivityTypeDesc());
				}
			});
					
			viewHolder.txt_hspot_options_menu.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
							// Passes the hotspot string and entity type id that the record holds
							// at click time.
							eaSearchResultFragment.displayHotspotOptionsMenuInBottomSheet(entityActivitySearchFieldsList.get(position).getMaster_ParticipantHotSpots(),entityActivitySearchFieldsList.get(position).getEntityTypeId());
				}
			});
			
			viewHolder.txt_hspot_delete.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
							// Hands the fragment the whole record, not just its id.
							eaSearchResultFragment.showDeleteDialog(entityActivitySearchFieldsList.get(position));
				}
			});
			
		}
	}
	
	/**
	 * This is a non-static inner class because it reads the enclosing activity's assets. It loads
	 * the font once per inflated row and applies it to the two control icons, which keep that font
	 * across binds.
	 */
	public class ViewHolder{
		TextView txt_ea_type, txt_ea_created_date, txt_ea_created_by, txt_ea_created_time, txt_latestComments,
			txt_entity_activity_sub_type, txt_participant_hotspots, txt_ea_type_icon, txt_hspot_options_menu, txt_hspot_delete;
		CardView card_view_results_list_item;
		
		public ViewHolder(View convertView) {
			Typeface typeFace=Typeface.createFromAsset(activity.getAssets(), "fonts/ccmize.ttf");
			txt_ea_type = (TextView) convertView.findViewById(R.id.txt_entity_activity_type);
			txt_ea_type_icon = (TextView) convertView.findViewById(R.id.txt_ea_type_icon);
			card_view_results_list_item = (CardView) convertView.findViewById(R.id.card_view_results_list_item);
			txt_ea_created_date = (TextView) convertView.findViewById(R.id.txt_created_date);
			txt_ea_created_by = (TextView) convertView.findViewById(R.id.txt_created_by);
			txt_ea_created_time = (TextView) convertView.findViewById(R.id.txt_created_time);
			txt_latestComments = (TextView) convertView.findViewById(R.id.txt_latestComments);
			txt_participant_hotspots = (TextView) convertView.findViewById(R.id.txt_participant_hotspots);
			txt_entity_activity_sub_type = (TextView) convertView.findViewById(R.id.txt_entity_activity_sub_type);
			txt_hspot_options_menu = (TextView) convertView.findViewById(R.id.txt_hspot_options_menu);			
			txt_hspot_delete = (TextView)convertView.findViewById(R.id.txt_hspot_delete);
			txt_hspot_delete.setTypeface(typeFace);
			txt_hspot_options_menu.setTypeface(typeFace);
			
		}
	}
	
	/**
	 * Empties the list only when it holds exactly one entry. For example, a list of 3 is left as
	 * is, and the view is simply refreshed. notifyDataSetChanged runs in every case.
	 */
	public void resetAdapter() {
		if ((entityActivitySearchFieldsList != null) && (entityActivitySearchFieldsList.size() == 1)) {
			entityActivitySearchFieldsList.clear();
		}
		notifyDataSetChanged();
	}

}
