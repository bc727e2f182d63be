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

/**
 * Rebuilds a PickList from the first item of a cart response by turning it into JSON and reading
 * the fields one by one.
 */
public class UpdatedCartItems {

	Activity context;
	MizeResponse response;
	PickList pickList;
	TextView txtCartCount;

	public UpdatedCartItems(Activity context, MizeResponse response,
			TextView txtcartCount) {
		this.context = context;
		this.response = response;
		this.txtCartCount = txtcartCount;
	}

	/**
	 * Any exception is caught and the pick list is returned as filled so far. If the first item
	 * cannot be read, the previous field value is returned, which is null on first use.
	 */
	public PickList getUpdatedPickList() {
		try {
			JSONObject jsonObject = new JSONObject(new Gson().toJson(response
					.getItems().get(0)));
			pickList = new PickList();
			if (jsonObject != null
					&& jsonObject.getJSONArray("listItems") != null) {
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

			// org.json get, getString and getLong throw on a missing key. So the first absent
			// field here or below ends parsing, and later fields stay unset.
			if (jsonObject != null && jsonObject.get("amount") != null) {
				String totalAmount = null;
				JSONObject amtObj = new JSONObject(jsonObject.get("amount")
						.toString());
				if (amtObj != null && amtObj.getString("totalAmount") != null) {
					totalAmount = amtObj.getString("totalAmount");
				}
				PickListAmount amount = new PickListAmount();
				amount.setTotalAmount(totalAmount);

				// The response's totalAdjustedAmount is stored as the adjusted amount.
				if (amtObj.getString("totalAdjustedAmount") != null) {
					amount.setAdjustedAmount(amtObj
							.getString("totalAdjustedAmount"));

				}
				if (amtObj.getString("requestedAmount") != null) {
					amount.setRequestedAmount(amtObj
							.getString("requestedAmount"));
				}

				pickList.setAmount(amount);

			}

			UserSessionInfo info = CommonUtilities.getInstance()
					.getUserSessionInfo(context);
			// id, createdBy, updatedBy, tenantId and userId are required numbers. getLong throws
			// if one is missing or is not numeric.
			pickList.setId(jsonObject.getLong("id"));
			if (jsonObject.getString("type") != null) {
				pickList.setType(jsonObject.getString("type"));
			}

			if (jsonObject.getString("isActive") != null) {
				pickList.setIsActive(jsonObject.getString("isActive"));

			}
			pickList.setCreatedBy(jsonObject.getLong("createdBy"));
			if (jsonObject.getString("createdDate") != null) {
				pickList.setCreatedDate(jsonObject.getString("createdDate"));
			}
			pickList.setUpdatedBy(jsonObject.getLong("updatedBy"));
			if (jsonObject.getString("updatedDate") != null) {
				pickList.setUpdatedDate(jsonObject.getString("updatedDate"));
			}
			if (jsonObject.getString("updatedByUser") != null) {
				pickList.setUpdatedByUser(jsonObject.getString("updatedByUser"));
			}
			if (jsonObject.getString("createdByUser") != null) {
				pickList.setCreatedByUser(jsonObject.getString("createdByUser"));
			}

			pickList.setTenantId(jsonObject.getLong("tenantId"));
			if (jsonObject.getString("loginId") != null) {
				pickList.setLoginId(jsonObject.getString("loginId"));
			}

			pickList.setUserId(jsonObject.getLong("userId"));
			if (jsonObject.getString("userName") != null) {
				pickList.setUserName(jsonObject.getString("userName"));
			}
			// The location comes from the current session, not from the response.
			if (info != null && info.getBusinessEntity() != null) {
				pickList.setPickListLocation(info.getBusinessEntity());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return pickList;

	}
}
