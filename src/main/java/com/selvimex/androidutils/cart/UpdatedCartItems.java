/*
 * Rebuilds a PickList from the first item of a cart service response, reading its fields by name
 * after reserializing that item to JSON, and sets an optional cart count view to the number of
 * returned items. The constructor only stores the activity, the response and the view, and
 * getUpdatedPickList does all the work, creating a new PickList on each call. Any exception is
 * logged, and whatever has been filled in so far is returned, so fields can be partly set. If
 * reading the first item fails, the previous result, or null, is returned.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;
import com.selvimex.domain.partscatalog.PickListAmount;
import com.selvimex.domain.partscatalog.PickListItem;

import java.util.List;

import models.UserSessionInfo;

import org.json.JSONObject;

public class UpdatedCartItems {

	Activity context;
	MizeResponse response;
	/**
	 * Result of the latest getUpdatedPickList call; it is null until the first call gets past the
	 * first item.
	 */
	PickList pickList;
	TextView txtCartCount;

	public UpdatedCartItems(Activity context, MizeResponse response,
			TextView txtcartCount) {
		this.context = context;
		this.response = response;
		this.txtCartCount = txtcartCount;
	}

	public PickList getUpdatedPickList() {
		try {
			// Items are untyped, so the first one is serialized with Gson and reparsed so its
			// fields can be read by name.
			JSONObject jsonObject = new JSONObject(new Gson().toJson(response
					.getItems().get(0)));
			pickList = new PickList();
			if (jsonObject != null
					&& jsonObject.optJSONArray("listItems") != null) {
				// getJSONArray is reached only after optJSONArray has confirmed that listItems is
				// an array.
				List<PickListItem> cartItemsLIst = (List<PickListItem>) new Gson()
						.fromJson(
								jsonObject.getJSONArray("listItems").toString(),
								new TypeToken<List<PickListItem>>() {
								}.getType());
				// The cart count and the list items are set whenever the list is present. An empty
				// list sets the count text to zero.
				if (cartItemsLIst != null) {
					// To Set Cart Count
					if (txtCartCount != null) {
						txtCartCount.setText(String.valueOf(cartItemsLIst
								.size()));
					}
					pickList.setListItems(cartItemsLIst);
				}
			}

			// Gson leaves out null fields, so a field absent here or below is skipped and the
			// fields after it are still read.
			if (jsonObject != null && jsonObject.opt("amount") != null) {
				String totalAmount = null;
				// The amount object is reread through its string form. totalAmount is always set,
				// and is null when absent, while the adjusted and requested amounts are set only
				// when present.
				JSONObject amtObj = new JSONObject(jsonObject.get("amount")
						.toString());
				if (amtObj != null && amtObj.optString("totalAmount", null) != null) {
					totalAmount = amtObj.getString("totalAmount");
				}
				PickListAmount amount = new PickListAmount();
				amount.setTotalAmount(totalAmount);

				if (amtObj.optString("totalAdjustedAmount", null) != null) {
					amount.setAdjustedAmount(amtObj
							.getString("totalAdjustedAmount"));

				}
				if (amtObj.optString("requestedAmount", null) != null) {
					amount.setRequestedAmount(amtObj
							.getString("requestedAmount"));
				}

				pickList.setAmount(amount);

			}

			// The session is read only for the business entity used as the pick list location
			// further down.
			UserSessionInfo info = CommonUtilities.getInstance()
					.getUserSessionInfo(context);
			// id, createdBy, updatedBy, tenantId and userId stay null when absent. getLong throws
			// if one is not numeric.
			pickList.setId(jsonObject.isNull("id") ? null : jsonObject.getLong("id"));
			if (jsonObject.optString("type", null) != null) {
				pickList.setType(jsonObject.getString("type"));
			}

			if (jsonObject.optString("isActive", null) != null) {
				pickList.setIsActive(jsonObject.getString("isActive"));

			}
			pickList.setCreatedBy(jsonObject.isNull("createdBy") ? null : jsonObject.getLong("createdBy"));
			if (jsonObject.optString("createdDate", null) != null) {
				pickList.setCreatedDate(jsonObject.getString("createdDate"));
			}
			pickList.setUpdatedBy(jsonObject.isNull("updatedBy") ? null : jsonObject.getLong("updatedBy"));
			if (jsonObject.optString("updatedDate", null) != null) {
				pickList.setUpdatedDate(jsonObject.getString("updatedDate"));
			}
			if (jsonObject.optString("updatedByUser", null) != null) {
				pickList.setUpdatedByUser(jsonObject.getString("updatedByUser"));
			}
			if (jsonObject.optString("createdByUser", null) != null) {
				pickList.setCreatedByUser(jsonObject.getString("createdByUser"));
			}

			pickList.setTenantId(jsonObject.isNull("tenantId") ? null : jsonObject.getLong("tenantId"));
			if (jsonObject.optString("loginId", null) != null) {
				pickList.setLoginId(jsonObject.getString("loginId"));
			}

			pickList.setUserId(jsonObject.isNull("userId") ? null : jsonObject.getLong("userId"));
			if (jsonObject.optString("userName", null) != null) {
				pickList.setUserName(jsonObject.getString("userName"));
			}
			// The location comes from the session's business entity rather than from the response,
			// and stays unset when there is no session.
			if (info != null && info.getBusinessEntity() != null) {
				pickList.setPickListLocation(info.getBusinessEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pickList;

	}
}
