/*
 * Parses a JSON domain object, according to the import type, into either a purchase order or a
 * service entity, and shows one checkable row per order item or service request. Selection state
 * lives in static fields of ExpandableMultiLookUpDisplayFragment. Parts and returns imports use
 * orderItemsMap, keyed by purchase order id. Service-request imports use the importRelations list.
 * Both share the selectedSRCount counter. Each time getView draws a row it reads that shared state
 * to set the checkbox, then attaches a listener that toggles the matching entry and adjusts the
 * counter, so a new adapter over the same JSON shows the earlier checks.
 */
package com.selvimex.androidutils.lookupsearch.expandablemultilookupsearch;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.domain.purchaseorder.PurchaseOrder;
import com.selvimex.domain.purchaseorder.PurchaseOrderItem;
import com.selvimex.domain.relatedentity.Relation;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;

import java.util.ArrayList;
import java.util.List;

// Lists the order items or service requests of an entity so they can be selected for import
    public class MultiLookUpBottomSheetAdapter extends BaseAdapter {

        /**
         * Filled only in SRImport mode and null otherwise; getItem and getItemId test it first to
         * decide which list backs the rows.
         */
        List<ServiceEntityRequest> serviceRequests;
        /**
         * Filled in PartsImport and ReturnsImport modes, and only when the parsed order has a
         * non-null item list.
         */
        private List<PurchaseOrderItem> orderItems;
        String importType;
        /**
         * Chooses which service-request fields a row shows (ServiceQuote or StandardJob). It is
         * also stored in each Relation as its relation type, so the same request can be selected
         * separately per entity type.
         */
        String entityType;
        String domainJsonString;
        Activity activity;
        ServiceEntity serviceEntity;
        private PurchaseOrder purchaseOrder;
        /**
         * Row count that getCount reports. It stays 0 when Gson yields null, when the list is null
         * or when the import type matches none of the three, so such input shows an empty list
         * instead of failing.
         */
        private int listSize = 0;


        /**
         * Parses the JSON once, up front. PartsImport and ReturnsImport both read a PurchaseOrder
         * and differ only in the type string. A null or empty JSON string makes Gson return null,
         * which leaves every list unset and listSize at 0.
         */
        public MultiLookUpBottomSheetAdapter(Activity activity, String importType, String domainJsonString, String entityType) {
            this.activity = activity;
            this.importType = importType;
            this.domainJsonString = domainJsonString;
            this.entityType = entityType;
            if (importType.equalsIgnoreCase("PartsImport")) {
                purchaseOrder = new Gson().fromJson(domainJsonString, PurchaseOrder.class);
                if(purchaseOrder!=null){
                    if(purchaseOrder.getOrderItems()!=null) {
                        orderItems = purchaseOrder.getOrderItems();
                        listSize=orderItems.size();
                    }
                }
            } else if (importType.equalsIgnoreCase("SRImport")) {
                serviceEntity = new Gson().fromJson(domainJsonString, ServiceEntity.class);
                if(serviceEntity!=null){
                    if(serviceEntity.getServiceRequests()!=null) {
                        serviceRequests = serviceEntity.getServiceRequests();
                        listSize=serviceRequests.size();
                    }
                }
            }else if (importType.equalsIgnoreCase("ReturnsImport")) {
                purchaseOrder = new Gson().fromJson(domainJsonString, PurchaseOrder.class);
                if(purchaseOrder!=null){
                    if(purchaseOrder.getOrderItems()!=null) {
                        orderItems = purchaseOrder.getOrderItems();
                        listSize=orderItems.size();
                    }
                }
            }
        }

        @Override
        public int getCount() {
            return listSize;
        }

        @Override
        public Object getItem(int i) {
            // Service requests take precedence; an empty request list falls through to the order
            // items, and null is returned when neither has entries.
            if(serviceRequests!=null && serviceRequests.size()>0){
                return serviceRequests.get(i);
            }else if(orderItems!=null && orderItems.size()>0){
                return orderItems.get(i);
            }
            return null;
        }

        @Override
        public long getItemId(int i) {
            // For order rows the id is the purchase order's id, so every position returns the same
            // value; -1 is returned when neither source is set.
            if(serviceRequests!=null && serviceRequests.size()>0){
                return serviceRequests.get(i).getId();
            }else if(purchaseOrder!=null){
                return purchaseOrder.getId();
            }
            return -1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a recycled row when one is given. Either way the texts and checkbox are
            // rewritten below for this position.
            View rowView = null;
            if (convertView == null) {
                LayoutInflater inflater = activity.getLayoutInflater();
                // Inflated without a parent, so the layout root's own layout parameters are not
                // resolved against the list.
                rowView = inflater.inflate(R.layout.multiplelookup_sub_item, null);
            }else {
                rowView = convertView;
            }
            switch (importType) {
                case "PartsImport":
                    populateOrdersRow(rowView, position);
                    break;
                case "SRImport":
                    populateServiceRequestsRow(rowView, position);
                    break;
                case "ReturnsImport":
                    populateOrdersRow(rowView, position);
                    break;
            }
            return rowView;
        }

        /**
         * Fills an order row with the item number, then "Type | Part Name | Qty", and syncs the
         * checkbox with orderItemsMap under this order's id.
         */
        private void populateOrdersRow(View rowView, int position) {
            TextView subItemText1 = rowView.findViewById(R.id.subItemText1);
            TextView subItemText2 = rowView.findViewById(R.id.subItemText2);
            CheckBox selectRequest = rowView.findViewById(R.id.selectRequest);
            if (orderItems != null && orderItems != null && orderItems.size()>0) {
                subItemText1.setText(orderItems.get(position).getNumber());
                StringBuilder stringBuilder = new StringBuilder("");
                stringBuilder.append("Type : " + orderItems.get(position).getType() + " | ");
                stringBuilder.append("Part Name : " + orderItems.get(position).getName() + " | ");
                stringBuilder.append("Qty : " + orderItems.get(position).getRequestedQuantity());
                subItemText2.setText(stringBuilder.toString());
                // The checked state is read from the shared map, not from the view, because a
                // recycled row's checkbox may still show another position's state.
                boolean isOrderItemExists = isOrderItemExists(purchaseOrder.getId(),orderItems.get(position));
                if(isOrderItemExists){
                    // The listener is cleared before setChecked so that restoring the state does
                    // not fire the previous position's listener and toggle the map or the counter.
                    selectRequest.setOnCheckedChangeListener(null);
                    selectRequest.setChecked(true);
                }else{
                    selectRequest.setOnCheckedChangeListener(null);
                    selectRequest.setChecked(false);
                }
                selectRequest.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean selectedFlag) {
                        // If checkbox selection is unchecked..
                        if (!selectedFlag) {
                            // The counter is clamped to the range 0 to orderItems.size(); for
                            // example, with 3 items and the count already at 3, another check
                            // leaves it at 3.
                            if (ExpandableMultiLookUpDisplayFragment.selectedSRCount > 0) {
                                ExpandableMultiLookUpDisplayFragment.selectedSRCount--;
                            }
                        } else { // If checkbox selection is checked..
                            if (ExpandableMultiLookUpDisplayFragment.selectedSRCount < orderItems.size()) {
                                ExpandableMultiLookUpDisplayFragment.selectedSRCount++;
                            }
                        }
                        // Toggles rather than sets. The listener fires only on a real change of
                        // state, so flipping the map entry keeps it in step with the checkbox.
                        addOrRemoveOrderItem(purchaseOrder.getId(),orderItems.get(position));

                    }
                });
            }
        }

        /**
         * Toggles selectedItem in the list stored under the order id, matching items by itemId. It
         * adds the item when absent, creating the list on the first selection, and removes it when
         * present. It drops the map key once the list is empty, so a missing key means nothing is
         * selected for that order.
         */
        private void addOrRemoveOrderItem(Long id, PurchaseOrderItem selectedItem) {
            List<PurchaseOrderItem> orders = null;
            PurchaseOrderItem foundOrder = null;
            // Counts the entries before the match, and the loop breaks there, so it is the match's
            // index. For example, with stored ids 5, 7, 9 and a selected id of 7, index 1 is
            // removed, leaving 5 and 9.
            int foundInedx = 0;
            orders =  ExpandableMultiLookUpDisplayFragment.orderItemsMap.get(id);
            if(orders!=null && orders.size()>0){
                for(PurchaseOrderItem order:ExpandableMultiLookUpDisplayFragment.orderItemsMap.get(id)){
                    if(order.getItemId().longValue() == selectedItem.getItemId().longValue()){
                        foundOrder = order; break;
                    }
                    foundInedx++;
                }
            }else{ orders = new ArrayList<>(); }
            if(foundOrder == null){
                foundOrder = selectedItem;
                orders.add(foundOrder);
                ExpandableMultiLookUpDisplayFragment.orderItemsMap.put(id,orders);
            }else{
                orders.remove(foundInedx);
                if(orders.size()>0) {
                    ExpandableMultiLookUpDisplayFragment.orderItemsMap.remove(id);
                    ExpandableMultiLookUpDisplayFragment.orderItemsMap.put(id,orders);
                }else{
                    ExpandableMultiLookUpDisplayFragment.orderItemsMap.remove(id);
                }
            }
        }

        /**
         * ServiceQuote rows show the request type with the failure date, repair date and the first
         * product's serial number; StandardJob rows show the service part code with its name and
         * complaint. Reading get(0) needs each ServiceQuote request to have at least one product.
         */
        private void populateServiceRequestsRow(View rowView, int position) {
            TextView subItemText1 = rowView.findViewById(R.id.subItemText1);
            TextView subItemText2 = rowView.findViewById(R.id.subItemText2);
            CheckBox selectRequest = rowView.findViewById(R.id.selectRequest);
            StringBuilder stringBuilder = null;
            // A null entityType skips the whole row, including binding the checkbox.
            if (serviceRequests != null && entityType != null) {
                stringBuilder = new StringBuilder("");
                if(!entityType.trim().isEmpty() && entityType.equalsIgnoreCase("ServiceQuote")){
                    subItemText1.setText(serviceRequests.get(position).getRequestType());
                    stringBuilder.append("Failure Date : " + serviceRequests.get(position).getFailureDate() + " | ");
                    stringBuilder.append("Repair Date : " + serviceRequests.get(position).getRepairDate() + " | ");
                    stringBuilder.append("Product Serial # : " + serviceRequests.get(position).getProduct().get(0).getSerialNumber());
                    subItemText2.setText(stringBuilder.toString());
                }
                if(!entityType.trim().isEmpty() && entityType.equalsIgnoreCase("StandardJob")){
                    subItemText1.setText(serviceRequests.get(position).getServicePartCode());
                    stringBuilder.append("Name : " + serviceRequests.get(position).getServicePartName()+" | ");
                    stringBuilder.append("Complaint : "+serviceRequests.get(position).getComplaintName());
                    subItemText2.setText(stringBuilder.toString());
                }
                // A selection is identified by entity code, entity type and request code together,
                // all compared case-insensitively, the same key that addOrRemoveRelation uses.
                boolean isExists = isExists(serviceEntity.getEntityCode(),entityType,serviceRequests.get(position).getRequestCode());
                if(isExists){
                    selectRequest.setOnCheckedChangeListener(null);
                    selectRequest.setChecked(true);
                }else{
                    selectRequest.setOnCheckedChangeListener(null);
                    selectRequest.setChecked(false);
                }
                selectRequest.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean selectedFlag) {
                    // If checkbox selection is unchecked..
                    if (!selectedFlag) {
                        if (ExpandableMultiLookUpDisplayFragment.selectedSRCount > 0) {
                            ExpandableMultiLookUpDisplayFragment.selectedSRCount--;
                        }
                    } else { // If checkbox selection is checked..
                        // Clamped like the order counter, here to the number of service requests.
                        if (ExpandableMultiLookUpDisplayFragment.selectedSRCount < serviceRequests.size()) {
                            ExpandableMultiLookUpDisplayFragment.selectedSRCount++;
                        }
                    }
                        addOrRemoveRelation(serviceEntity.getEntityCode(), entityType, serviceRequests.get(position).getRequestCode());
                    }
                });
            }

        }

        /**
         * Toggles a Relation in the shared importRelations list. It removes the first entry whose
         * entity code, request code and relation type match case-insensitively, or appends a new
         * Relation built from those three values when none matches. foundInedx is the match's
         * position because the loop stops there.
         */
        private void addOrRemoveRelation(String entityCode,String entityRelationType, String srCode) {
            int foundInedx = 0;
            Relation checkedRelation = null;
            for (Relation srm : ExpandableMultiLookUpDisplayFragment.importRelations) {
                if (srm.getEntityCode().equalsIgnoreCase(entityCode) && srm.getSourceRequestCode().equalsIgnoreCase(srCode) && srm.getEntityRelationType().equalsIgnoreCase(entityRelationType)) {
                    checkedRelation = srm;
                    break;
                }
                foundInedx++;
            }
            if (checkedRelation == null) {
                checkedRelation = new Relation();
                checkedRelation.setEntityCode(entityCode);
                checkedRelation.setSourceRequestCode(srCode);
                checkedRelation.setEntityRelationType(entityRelationType);
                ExpandableMultiLookUpDisplayFragment.importRelations.add(checkedRelation);
            } else {
                // Removing the existed request code
                ExpandableMultiLookUpDisplayFragment.importRelations.remove(foundInedx);
            }
        }

        /**
         * Read-only counterpart of addOrRemoveRelation with the same three-field, case-insensitive
         * match; it reports whether any stored Relation matches.
         */
        private boolean isExists(String entityCode, String entityRelationType, String srCode) {
            boolean selectionExists = false;
            Relation checkedRelation = null;
            for (Relation srm : ExpandableMultiLookUpDisplayFragment.importRelations) {
                if (srm.getEntityCode().equalsIgnoreCase(entityCode) && srm.getSourceRequestCode().equalsIgnoreCase(srCode) && srm.getEntityRelationType().equalsIgnoreCase(entityRelationType)) {
                    checkedRelation = srm;
                    break;
                }
            }
            if (checkedRelation != null) {
               selectionExists= true;
            }
            return selectionExists;
        }

        /**
         * Read-only counterpart of addOrRemoveOrderItem. It compares itemIds as long values, so
         * two distinct Long objects with equal values match. An order with no stored list, or an
         * empty one, yields false.
         */
        private boolean isOrderItemExists(Long id, PurchaseOrderItem selectedItem) {


            boolean selectionExists = false;
            List<PurchaseOrderItem> orders = null;

            orders =  ExpandableMultiLookUpDisplayFragment.orderItemsMap.get(id);
            if(orders!=null && orders.size()>0){
                 for(PurchaseOrderItem o:ExpandableMultiLookUpDisplayFragment.orderItemsMap.get(id)){
                    if(o.getItemId().longValue() == selectedItem.getItemId().longValue()){
                        selectionExists = true; break;
                    }
                }
            }
            return selectionExists;
        }


    }
