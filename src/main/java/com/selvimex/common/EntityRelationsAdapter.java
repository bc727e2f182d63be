/*
 * Shows a list of Relation records as cards in related_entities_card_layout, one card per list
 * item. The superclass is never given the items, so getCount reads the size from the adapter's own
 * list, and getView inflates a new card on each call and fills it through populateRow. populateRow
 * sets the related entity's type, code and id, the source reference, and a details line built from
 * the source type, status, message and relation type. When the second constructor enables links
 * and supplies a base entity type, taps on the two number fields go to showSelectedEntity, which
 * chooses a navigation key from the entity type and opens the record through SBNavUtils.
 */
package com.selvimex.common;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.selvimex.androidutils.R;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.catalogs.CatalogUtils;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.util.List;

public class EntityRelationsAdapter extends ArrayAdapter<Relation> 
{
	private Activity activity;
	private List<Relation> entityRelationList;
	private int rowLayout;
	/**
	 * Set only by the second constructor. Taps are wired only when this flag is true and
	 * sbEntityType is non-null.
	 */
	boolean isLinkClickable = false;
	/**
	 * Entity type of the screen hosting the list. The click handlers compare each relation's
	 * entity type to it, ignoring case.
	 */
	String sbEntityType = null;

	public EntityRelationsAdapter(Activity context,List<Relation> objects)
	{
		// No objects are passed to ArrayAdapter, so its own storage stays empty and getCount below
		// supplies the row count.
		super(context,R.layout.related_entities_card_layout);
		this.activity = context;
		rowLayout = R.layout.related_entities_card_layout;
		this.entityRelationList = objects;
	}

	public EntityRelationsAdapter(Activity context, List<Relation> objects,boolean aIsLinkClickable,String aSBEntityType) {
		super(context,R.layout.related_entities_card_layout);
		this.activity = context;
		rowLayout = R.layout.related_entities_card_layout;
		this.entityRelationList = objects;
		this.isLinkClickable = aIsLinkClickable;
		this.sbEntityType = aSBEntityType;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// convertView is not reused; every call inflates a new card from rowLayout.
		View view = activity.getLayoutInflater().inflate(rowLayout, parent, false);
		populateRow(view, position);
		return view;
	}

	private void populateRow(final View view,final int position)
	{
		try{
			TextView txtEntityType = (TextView) view.findViewById(R.id.txtEntityType);
			TextView txtEntityNo = (TextView) view.findViewById(R.id.txtEntityNo);
			TextView txtSourceEntityType = (TextView) view.findViewById(R.id.txtSourceEntityType);
			TextView txtSourceEntityNo = (TextView) view.findViewById(R.id.txtSourceEntityNo);
			TextView txtEntityID = (TextView) view.findViewById(R.id.txtEntityId);
			TextView txtSourceEntityDetails = (TextView) view.findViewById(R.id.txtSourceEntityDetails);

			// Each card fetches these four labels from LocalizationHelper, passing a second
			// resource id along with each label id.
			String Source_Type = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_SOURCE_TYPE, R.string.STRING_SRC_TYPE);
			String Source_Entity_Ref = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_SOURCE_ENTITY_REF, R.string.STRING_SRC_ENTITY_REF);
			String Relation_Status = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_RELATION_STATUS, R.string.STRING_RELATION_STATUS);
			String Message = LocalizationHelper.getInstance().getLocaleString(activity, R.string.LOCALE_LABEL_MESSAGE, R.string.STRING_MSG);

			// With a null or empty list nothing is filled in, but the click wiring below still
			// runs.
			if(entityRelationList!=null && entityRelationList.size()!=0)
			{ 
				if(entityRelationList.get(position).getEntityType()!=null){
					// The trimmed type is looked up in the "EntityType" catalog. If no name is
					// found, the untrimmed raw type is shown instead, and either way " # " is
					// added, so "ServiceOrder" shows as "<catalog name> # ".
					String sourceEntityType = CatalogUtils.getInstance().getNameFromCatalog(activity,"EntityType",entityRelationList.get(position).getEntityType().trim());
					if(sourceEntityType!=null && !sourceEntityType.isEmpty())				
						txtEntityType.setText(sourceEntityType+" # ");
					else
						txtEntityType.setText(entityRelationList.get(position).getEntityType()+" # ");
				}
				if(entityRelationList.get(position).getEntityCode()!=null)
				{
					txtEntityNo.setText(entityRelationList.get(position).getEntityCode());
				}
				if(entityRelationList.get(position).getEntityId()!=null)
				{
					txtEntityID.setText(String.valueOf(entityRelationList.get(position).getEntityId()));
				}				
				// The source-reference label is set only together with a non-empty source code.
				// Otherwise both fields keep the layout's own text.
				if(entityRelationList.get(position).getSourceEntityCode()!=null && !entityRelationList.get(position).getSourceEntityCode().isEmpty())
				{
					txtSourceEntityType.setText(Source_Entity_Ref);
					txtSourceEntityNo.setText(entityRelationList.get(position).getSourceEntityCode().trim());
				}
				// Built as "label : value | " segments, e.g. "<type label> : Service Order |
				// <status label> : Open | <message label> : Done | ". The message segment also ends
				// with the separator, so the relation-type text is kept apart from it.
				String entityInfo = "";			

				if(entityRelationList.get(position).getSourceEntityType()!=null && !entityRelationList.get(position).getSourceEntityType().isEmpty()){
					String sourceEntityType = CatalogUtils.getInstance().getNameFromCatalog(activity,"EntityType",entityRelationList.get(position).getSourceEntityType().trim());
					if(sourceEntityType!=null && !sourceEntityType.isEmpty())
						entityInfo = entityInfo +Source_Type + " : "+ sourceEntityType + " | ";
					else
						entityInfo = entityInfo+Source_Type + " : "+ entityRelationList.get(position).getSourceEntityType().trim() +" | ";
				}

				if(entityRelationList.get(position).getStatus() !=null && !entityRelationList.get(position).getStatus().isEmpty())
				{
					entityInfo = entityInfo + Relation_Status + " : "+entityRelationList.get(position).getStatus().trim()+" | ";
				}

				if(entityRelationList.get(position).getMessage() !=null && !entityRelationList.get(position).getMessage().isEmpty()){
					entityInfo = entityInfo + Message + " : "+entityRelationList.get(position).getMessage().trim()+" | ";
				}

				// The relation type is appended last, with no separator after it. "COPY" in any
				// letter case is shown as "Copy From", and other values are shown as they are.
				if(entityRelationList.get(position).getEntityRelationType() !=null && !entityRelationList.get(position).getEntityRelationType().isEmpty()){
					if(entityRelationList.get(position).getEntityRelationType().equalsIgnoreCase("COPY"))
						entityInfo = entityInfo + "Source entity Type : " + "Copy From";
					else
						entityInfo = entityInfo + "Source entity Type : " + entityRelationList.get(position).getEntityRelationType();
				}		

				txtSourceEntityDetails.setText(entityInfo);

			}

			// Listeners are attached per card and capture position, so each tap reads that
			// position's Relation again when it happens.
			if(isLinkClickable && sbEntityType != null)
			{
				txtEntityNo.setOnClickListener(new View.OnClickListener() {		

					@Override
					public void onClick(View v) {

						// The entity number opens the related entity only when its type differs
						// from the host type. For a relation of the host's own type, this tap does
						// nothing.
						if(entityRelationList.get(position) != null && entityRelationList.get(position).getEntityType()!= null && !entityRelationList.get(position).getEntityType().equalsIgnoreCase(sbEntityType))
						{
							showSelectedEntity(entityRelationList.get(position).getEntityCode(),entityRelationList.get(position).getEntityType());
						}
					}
				});

				txtSourceEntityNo.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
					
						// This is the opposite case from the entity-number tap: the source number
						// opens the source entity only when the relation's type equals the host
						// type and its relation type is COPY.
						if(entityRelationList.get(position) != null && entityRelationList.get(position).getEntityType()!= null 
								&& entityRelationList.get(position).getEntityType().equalsIgnoreCase(sbEntityType))
						{
							if(entityRelationList.get(position).getEntityRelationType()!=null && entityRelationList.get(position).getEntityRelationType().equalsIgnoreCase("COPY"))
								showSelectedEntity(entityRelationList.get(position).getSourceEntityCode(),entityRelationList.get(position).getSourceEntityType());
						}
					}
				});
			}
		}
		catch(Exception e){
			// Any exception while filling the card is printed, and the card is returned partly
			// filled.
			e.printStackTrace();
		}
	}

	@Override
	public int getCount()
	{
		return (entityRelationList !=null ) ? entityRelationList.size() : 0;
	}


	/**
	 * Does nothing unless both arguments are non-null. The switch matches the type exactly, with
	 * letter case, and types not listed here are ignored.
	 */
	public void showSelectedEntity(String selId,String selEntityType)
	{
		if(selEntityType!=null && selId!=null)
		{
			switch (selEntityType) {
			case "ServiceOrder":

				new SBNavUtils().openItemFromSB(activity, "SERVICE_ORDER", selId,3, null);

				break;

			case "ServiceQuote":

				// When the feature "FEATURE_REMOVE_NAV_TO_SQ_FROM_INSP" is included, quote links
				// are silently disabled.
				if(!AccessControlManager.getInstance().isFeatureIncluded(activity, "FEATURE_REMOVE_NAV_TO_SQ_FROM_INSP"))
					new SBNavUtils().openItemFromSB(activity, "SERVICE_QUOTE", selId,3, null);
				break;

			case "InspectionForm":
				// The inspection screen opens only when the intent property is present. Otherwise
				// the tap is ignored.
				String actancName = Utils.getInstance().getIntentProperty(activity, "ACTIVITY_TO_OPEN_IF_IN_FOREGROUND");
				if(actancName !=null)
				{
					new SBNavUtils().openItemFromSB(activity, "SB_INSPECTION", selId, 3, "");
					break;
				}
				break;

			case "SupportRequest":

				// Support requests and product registrations both pass "Draft" as the last
				// argument, while the other cases pass null, or "" for inspections.
				new SBNavUtils().openItemFromSB(activity, "SB_SUPPORT", selId,3, "Draft");

				break;

			case "ProductRegistration":

				new SBNavUtils().openItemFromSB(activity, "SB_REGISTRATION", selId,3, "Draft");

				break;

			case "Return":

				new SBNavUtils().openItemFromSB(activity, "SB_RETURNS", selId,3, null);

				break;
			case "Order":

				new SBNavUtils().openItemFromSB(activity, "PURCHASE_ORDER", selId,3, null);

			}
		}
	}
}
