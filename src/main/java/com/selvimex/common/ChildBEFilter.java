/*
 * Keeps one shared record of the child business entities that belong to the business entity in the
 * user's session. The flow starts with setChildBETypeCodeSet, which sends a GET to
 * /retrieve/childBusinessEntity with the session entity's code and type code. A successful reply
 * fills childBEListEntities and childBETypeCodeSet, then calls setUserSessionMatchingBE. That
 * method finds the child whose code and type code equal the session entity's and stores it in
 * childBESameAsSessionBE. It then calls getBusinessEntity, which fetches that entity from
 * /businessentity into resBusinessEntity. Every result lands in fields while a callback runs, so
 * readers see null or earlier values until each reply has arrived.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.businessentity.BusinessEntity;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Set;

import models.UserSessionInfo;

public class ChildBEFilter {

    /**
     * Distinct type codes found among the children; null until the first successful child lookup.
     */
    private Set<String> childBETypeCodeSet;
    /**
     * Children in the order the server returned them; may hold null entries.
     */
    public LinkedList<BusinessEntity> childBEListEntities;
    /**
     * Created eagerly when the class loads; the private constructor makes getInstance the only way
     * to reach it.
     */
    private static ChildBEFilter ourInstance = new ChildBEFilter();
    /**
     * The first child whose code and type code match the session entity; set only by
     * setUserSessionMatchingBE.
     */
    public BusinessEntity childBESameAsSessionBE=null;
    /**
     * Entity returned by the /businessentity call that getBusinessEntity makes.
     */
    public BusinessEntity resBusinessEntity=null;

    public BusinessEntity getResBusinessEntity() {
        return resBusinessEntity;
    }

    public void setResBusinessEntity(BusinessEntity resBusinessEntity) {
        this.resBusinessEntity = resBusinessEntity;
    }

    public BusinessEntity getChildBESameAsSessionBE() {
        return childBESameAsSessionBE;
    }

    public static ChildBEFilter getInstance() {
        return ourInstance;
    }

    private ChildBEFilter() {

    }

    public Set<String> getChildBETypeCodeSet() {
        return childBETypeCodeSet;
    }

    public LinkedList<BusinessEntity> getChildBEListEntities() {
        return childBEListEntities;
    }
    /**
     * Does nothing unless there is a context and the session entity has a non-blank code and type
     * code; those two values become the query parameters of the child lookup.
     */
    public void setChildBETypeCodeSet(final Activity _context){
        if(_context!=null) {
            UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_context);
            if (userSessionInfo != null && userSessionInfo.getBusinessEntity() != null &&
                    userSessionInfo.getBusinessEntity().getCode() != null &&
                    !(userSessionInfo.getBusinessEntity().getCode().trim().isEmpty()) &&
                    (userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                            !(userSessionInfo.getBusinessEntity().getTypeCode().trim().isEmpty()))) {

                AsyncTaskListener sessionBasedChildBusinessListener = new AsyncTaskListener() {
                    @Override
                    public void OnTaskStarted() {

                    }

                    @Override
                    public void OnTaskInProgress(int progress) {

                    }

                    @Override
                    public void OnTaskCompleted(MizeResponse mizeResponse) {

                        // Only a SUCCESS status (any letter case) with at least one item counts;
                        // any other reply leaves the stored list and set as they were.
                        if (mizeResponse != null &&
                                mizeResponse.getMeta() != null &&
                                mizeResponse.getItems() != null &&
                                mizeResponse.getMeta().getStatus() != null &&
                                mizeResponse.getItems().size() > 0 &&
                                mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                            try {
                                // Writes the generic items back to JSON and parses that JSON as
                                // BusinessEntity[], which turns untyped maps into typed entities.
                                BusinessEntity[] childEntitiesArray = getGson().fromJson(getGson().toJson(mizeResponse.getItems()), BusinessEntity[].class);
                                if (childEntitiesArray != null && childEntitiesArray.length > 0) {
                                    // The set drops duplicates: children of types A, A and B give
                                    // {A, B}. A null entity is still added to the list but gives
                                    // no type code.
                                    Set<String> typCodeSet = new HashSet<String>();
                                    childBEListEntities = new LinkedList<BusinessEntity>();
                                    for (BusinessEntity businessEntity : childEntitiesArray) {
                                        childBEListEntities.add(businessEntity);
                                        if(businessEntity!=null && businessEntity.getTypeCode()!=null) {
                                            typCodeSet.add(businessEntity.getTypeCode());
                                        }
                                    }
                                    childBETypeCodeSet=typCodeSet;
                                    // Runs after both fields are replaced, so the match is made
                                    // against this reply's children.
                                    ChildBEFilter.this.setUserSessionMatchingBE(_context);

                                }

                            } catch (Exception e) {
                                // Errors in conversion or matching are printed and swallowed, so
                                // the callback never throws.
                                e.printStackTrace();
                            }
                        }

                    }
                };

                Bundle bundle = new Bundle();
                bundle.putString("URL", "/retrieve/childBusinessEntity");
                bundle.putString("REQUEST_TYPE", "GET");

                Map<String, String> queryMap = new HashMap();
                queryMap.put("code", userSessionInfo.getBusinessEntity().getCode());
                queryMap.put("typeCode", userSessionInfo.getBusinessEntity().getTypeCode());

                GenericAsyncTask asyncTask = new GenericAsyncTask(_context, bundle, queryMap
                        , sessionBasedChildBusinessListener, false);
                asyncTask.execute();


                String code = userSessionInfo.getBusinessEntity().getCode();
                String typ = userSessionInfo.getBusinessEntity().getTypeCode();

            }
        }

    }

    /**
     * Scans the stored children and stops at the first one that matches the session entity,
     * ignoring letter case on both code and type code, so "ab1" matches "AB1". A match also starts
     * the detail fetch. Without a list or a match, childBESameAsSessionBE keeps its earlier value.
     */
    public void setUserSessionMatchingBE(Activity _context){
        try {
            LinkedList<BusinessEntity> tempBusinessEntitiesList = getChildBEListEntities();
            if (tempBusinessEntitiesList != null && tempBusinessEntitiesList.size() > 0) {
                UserSessionInfo userSessionInfo = CommonUtilities.getInstance().getUserSessionInfo(_context);
                if (userSessionInfo != null &&
                        userSessionInfo.getBusinessEntity() != null &&
                        userSessionInfo.getBusinessEntity().getTypeCode() != null &&
                        userSessionInfo.getBusinessEntity().getCode() != null) {

                    Iterator<BusinessEntity> iterator = tempBusinessEntitiesList.iterator();
                    if(iterator != null) {
                        while (iterator.hasNext()) {
                            BusinessEntity tmpBusinessEntities = iterator.next();
                            if (tmpBusinessEntities != null && tmpBusinessEntities.getTypeCode() != null && tmpBusinessEntities.getCode() != null &&
                                    userSessionInfo.getBusinessEntity().getCode().equalsIgnoreCase(tmpBusinessEntities.getCode()) &&
                                    userSessionInfo.getBusinessEntity().getTypeCode().equalsIgnoreCase(tmpBusinessEntities.getTypeCode())) {

                                childBESameAsSessionBE = tmpBusinessEntities;

                                String childBECodeString = tmpBusinessEntities.getCode();
                                String childBETypeCodeString = tmpBusinessEntities.getTypeCode();
                                ChildBEFilter.this.getBusinessEntity(_context, childBECodeString, childBETypeCodeString);
                                break;

                            }
                        }

                    }

                }

            }
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Gives a fresh default Gson on each call; none is cached.
     */
    private Gson getGson(){
            Gson gson = new Gson();

            return gson;
    }
    /**
     * Sends a GET to /businessentity with the given code and type code, and stores the first item
     * of a SUCCESS reply in resBusinessEntity. Nothing is sent if either value is null or blank.
     */
    public void getBusinessEntity(final Activity _context,String code,String typeCode) {

        AsyncTaskListener businessListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {

            }

            @Override
            public void OnTaskInProgress(int progress) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                try {


                    if (mizeResponse != null && mizeResponse.getMeta() != null) {
                        Gson gson = new Gson();
                        // Any further items in the reply are ignored.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null) {
                                String beString = gson.toJson(mizeResponse.getItems().get(0));
                                BusinessEntity businessEntity = (new Gson()).fromJson(beString, BusinessEntity.class);
                                ChildBEFilter.this.setResBusinessEntity(businessEntity);
                            }
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }


            }
        };
        Bundle bundle = new Bundle();
        bundle.putString("URL", "/businessentity");
        bundle.putString("REQUEST_TYPE", "GET");

        Map<String, String> queryMap = new HashMap();

        // Same guard as the child lookup: blank values would make a query without meaning, so no
        // request is made.
        if (typeCode != null && code != null && !typeCode.trim().isEmpty() && !code.trim().isEmpty()) {
            queryMap.put("typeCode", typeCode);
            queryMap.put("code", code);

            GenericAsyncTask asyncTask = new GenericAsyncTask(_context, bundle, queryMap
                    , businessListener, false);
            asyncTask.execute();

        }

    }



}
