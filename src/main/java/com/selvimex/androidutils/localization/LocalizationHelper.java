/*
 * Singleton that keeps the app's localized labels, messages and catalog entry names in three
 * static in-memory maps and refreshes them from a server. A request method reads what the local
 * database already holds and adds any requested codes not stored yet. It stamps each entry with
 * the user's language and country from the "USER_PREF" preferences, or with the client default,
 * and sends the result as JSON through a retriever that calls back into this instance. On success
 * the callbacks save the returned items, reload them from the database, rebuild the matching map
 * and notify the registered listener; on some failures they rebuild the map from the stored rows
 * instead. The getLocaleString, getLocaleMessage and getCatalogDisplayValue lookups read these
 * maps and fall back to a default for missing codes; datasource must be set before any database
 * path runs.
 */
package com.selvimex.androidutils.localization;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.gson.Gson;
import com.selvimex.GetLocalizationCatalogListener;
import com.selvimex.GetLocalizationLabelListener;
import com.selvimex.GetLocalizationMessagesListener;
import com.selvimex.androidutils.database.DataSource;
import com.selvimex.appproperties.AppPropertiesHolder;
import com.selvimex.catalogs.RetrieveCatalogListListener;
import com.selvimex.catalogs.RetrieveCatalogs;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.appmsg.AppMessageEntity;
import com.selvimex.domain.appmsg.AppMessageIntl;
import com.selvimex.domain.catalog.CatalogEntry;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.catalog.CatalogEntryIntl;
import com.selvimex.domain.catalog.CatalogItem;
import com.selvimex.domain.catalog.CatalogNames;
import com.selvimex.domain.catalog.CatalogNamesArray;
import com.selvimex.domain.common.Locale;
import com.selvimex.domain.common.Meta;
import com.selvimex.domain.localization.ApplicationLabel;
import com.selvimex.domain.localization.ApplicationLabelEntity;
import com.selvimex.domain.localization.ApplicationLabelIntl;
import com.selvimex.domain.localization.Label;
import com.selvimex.domain.localization.LocaleLabel;
import com.selvimex.dywidgets.MZSnackbar;
import com.selvimex.localizationlabels.RetrieveLabelListListener;
import com.selvimex.localizationlabels.RetrieveLabels;
import com.selvimex.localizationlabels.RetrieveMessages;
import com.selvimex.localizationlabels.RetrieveMessagesListListener;
import com.selvimex.privileges.cc_privileges.AccessControlManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements all three retriever callback interfaces, so this one instance receives the server
 * replies for labels, catalogs and messages; label and message replies carry the itemType string
 * of the request, which the handlers use to choose what to rebuild.
 */
public class LocalizationHelper implements RetrieveLabelListListener, RetrieveCatalogListListener, RetrieveMessagesListListener {

    /**
     * Used only by the three display-value lookups, to report that a map has not been built yet or
     * is empty.
     */
    protected static Logger logger = LoggerFactory.getLogger(LocalizationHelper.class);

    /**
     * Created eagerly when the class loads; with the private constructor below this is the only
     * instance, so getInstance().datasource used throughout is the same field as this.datasource.
     */
    private static LocalizationHelper localizationHelperInstance = new LocalizationHelper();
    /**
     * Filled only by handleRetrieveAllLabelsSuccess1 with labels parsed from a server reply.
     */
    protected Label[] mLabels1;
    /**
     * Assigned from outside this class; every database read and write here goes through it and is
     * followed by close(), so it must be set before any request method or server callback runs.
     */
    public DataSource datasource;
    /**
     * Context of the latest request or the context-taking getLocaleString overload. The server
     * callbacks receive no context, so they use this one for database access and the broadcast,
     * and constructCatalogs(List) and getLabelDescription(String) read preferences and features
     * through it.
     */
    private Context mActivityInstance;
    /**
     * Label code to LocaleLabel holding name and description; setApplicationLabels replaces it
     * with a fresh map each time, and descriptions are stored as "" rather than null.
     */
    public static Map<String, LocaleLabel> labelsMap;
    /**
     * Message code to its short description, replaced wholesale by setApplicationMessages or
     * setApplicationMessages1.
     */
    public static Map<String, String> localeMessagesMap;

   /**
    * Catalog entry code to entry name across all catalogs in one key space, so an entry code that
    * appears in two catalogs keeps only the name put last.
    */
   private static Map<String, String> catalogsMap;

   /**
    * Set by the request overloads that take a listener, including to null; called after the label
    * map is rebuilt.
    */
   public GetLocalizationLabelListener localizationLabelListener;
    /**
     * Set only by the getAppCatalogs overload that takes a listener; the other getAppCatalogs
     * overloads leave the previous one in place, so it is still called after their rebuilds.
     */
    public GetLocalizationCatalogListener localizationCataloglListener;
    /**
     * Called after the message map is rebuilt; getApplicationMessages overwrites it with whatever
     * listener it is given.
     */
    public GetLocalizationMessagesListener localizationMessagesListener;

    public static LocalizationHelper getInstance() {
        return localizationHelperInstance;
    }

    private LocalizationHelper() {
    }

    /**
     * Dispatches by substring: an itemType containing "labels" takes the label path, otherwise one
     * containing "messages" takes the message path, and anything else does nothing. Both pass a
     * null listener, which clears any listener registered by an earlier call.
     */
    public void getApplicationLabels(Activity activity, String itemType, List<String> LabelCodes) {

        mActivityInstance = activity;

        if (itemType.contains("labels")){
            getApplicationLabels(activity, itemType, LabelCodes,null);
        }else if(itemType.contains("messages")){
            getApplicationMessages(activity, itemType, LabelCodes,null);
        }

    }

    /**
     * Stores the listener and activity and builds Label objects from the given codes; it sends no
     * request and changes no map.
     */
    public void getApplicationLabels1(Activity activity, String itemType, List<String> LabelCodes, GetLocalizationLabelListener mLocalizationLabelListener) {

        this.localizationLabelListener = mLocalizationLabelListener;

        mActivityInstance = activity;

        List<Label> DBLabelsCodes = new ArrayList<>();

        DBLabelsCodes = retrieveLocaleLabelsFromDB(activity, itemType);

        List<String> labelcodes = null;

        // Both branches pass the same list; an itemType other than "labels" or "messages"
        // (ignoring case) leaves labelcodes null.
        if(itemType.equalsIgnoreCase("labels"))
         {
             labelcodes = LabelCodes;
         }
        else if(itemType.equalsIgnoreCase("messages")){
             labelcodes = LabelCodes;
         }

        constructLabels(labelcodes);

        if(itemType.contains("label")) {

        }

    }

    /**
     * Main label path: stored labels are requested again with their stored last-accessed times,
     * followed by requested codes not yet stored, which go with a null time. Example: database
     * holds A and B, caller asks for A and C, so the request carries A and B with their times and
     * then C with null.
     */
    public void getApplicationLabels(Activity activity, String itemType, List<String> labelCodes, GetLocalizationLabelListener mLocalizationLabelListener) {

        // A null list is left as is, since building a HashSet from null throws; deduplication also
        // loses the caller's ordering.
        if(labelCodes != null){

            labelCodes = removeDuplicatesFromList(labelCodes);

        }

        this.localizationLabelListener = mLocalizationLabelListener;

        mActivityInstance = activity;

        List<ApplicationLabelEntity> labelsFromDB = new ArrayList<>();

        labelsFromDB = retrieveLabelsFromDB(activity, itemType);

        List<ApplicationLabel> appRequestLabels;

       // retrieveLabelsFromDB returns null when the database read throws; null and empty both fall
       // to requesting only the caller's codes.
       if(labelsFromDB != null && labelsFromDB.size() > 0){

           // Converts the stored rows to request objects, each carrying the current preference
           // locale rather than the row's own.
           List<ApplicationLabel> labels = getListOfApplicationLabels(activity,labelsFromDB);

           // Yields only the codes that no stored row has, compared case-sensitively.
           List<ApplicationLabel> newLabels = compareLabelsWithDBList(labelCodes,labelsFromDB);

           if(newLabels.size() > 0)
                for(int i =0; i < newLabels.size(); i++){
                    labels.add(newLabels.get(i));
                }

           appRequestLabels = labels;

       }else {

           appRequestLabels = constructApplicationLabels(labelCodes);
       }

        // getApplicationLabelsEntity always returns an entity, even after an internal exception,
        // so the request below is always sent.
        ApplicationLabelEntity appLabelsEntityObj = getApplicationLabelsEntity(activity,appRequestLabels);

        /*Get Labels from server*/

        if (appLabelsEntityObj != null) {

            // The reply arrives in onRetrieveAllLabelsAsList with the same itemType, which later
            // decides the failure fallback.
            RetrieveLabels retrieveLabels = new RetrieveLabels(this);

            // The request body is the Gson JSON of the whole entity.
            retrieveLabels.getListOfLabels(activity, null, itemType, new Gson().toJson(appLabelsEntityObj));

        }

    }

    /**
     * Attaches the preference locale to every label and wraps them; any exception is printed and
     * the entity is returned without labels set, so callers never see the failure as an exception.
     */
    public ApplicationLabelEntity getApplicationLabelsEntity(Context context,List<ApplicationLabel> appReqLabels) {

        ApplicationLabelEntity labelEntity = new ApplicationLabelEntity();

        try {

            List<ApplicationLabel> appLabels = constructAppLabels(context,appReqLabels);

            labelEntity.setApplicationLabels(appLabels);

        }catch (Exception e){

            e.printStackTrace();
        }

        return labelEntity;

    }

    /**
     * Message counterpart of getApplicationLabelsEntity with the same catch-and-return behavior on
     * exceptions.
     */
    public AppMessageEntity getAppMessageEntity(Context context, List<AppMessage> appReqLabels) {

        AppMessageEntity labelEntity = new AppMessageEntity();

        try {

            List<AppMessage> appLabels = constructAppMsg(context,appReqLabels);
            labelEntity.setAppMessages(appLabels);

        }catch (Exception e){

            e.printStackTrace();
        }

        return labelEntity;

    }

    /**
     * Mutates the given label objects in place, giving every one the same intl list instance, so a
     * later change to one label's intls shows on all of them.
     */
    private List<ApplicationLabel> constructAppLabels(Context context,List<ApplicationLabel> appReqLabels) {

        List<ApplicationLabel> appLabels = new ArrayList<>();

        List<ApplicationLabelIntl> appIntl = new ArrayList<>();

        ApplicationLabelIntl intl = new ApplicationLabelIntl();

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        // A missing key yields "", which the checks below replace with the client default, or
        // "eng" and "USA" when no default is configured.
        String languageCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(languageCode == null || languageCode.isEmpty()){
            languageCode = getDefaultLanguageCode();
        }

        if(countryCode == null || countryCode.isEmpty()){
            countryCode = getDefaultCountryCode();
        }

        Locale locale = new Locale();
        locale.setCountryCode(countryCode);
        locale.setLanguageCode(languageCode);
        intl.setLocale(locale);

        appIntl.add(intl);

        // Labels keep the caller's order; an empty input gives an empty list.
        for(ApplicationLabel labelCode : appReqLabels){

            labelCode.setIntls(appIntl);

            appLabels.add(labelCode);
        }

        return appLabels;
    }

    /**
     * Message counterpart of constructAppLabels: every message gets the same shared intl list with
     * the preference locale.
     */
    private List<AppMessage> constructAppMsg(Context context,List<AppMessage> appReqLabels) {

        List<AppMessage> appLabels = new ArrayList<>();

        List<AppMessageIntl> appIntl = new ArrayList<>();

        AppMessageIntl intl = new AppMessageIntl();

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String languageCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(languageCode == null || languageCode.isEmpty()){
            languageCode = getDefaultLanguageCode();
        }

        if(countryCode == null || countryCode.isEmpty()){
            countryCode = getDefaultCountryCode();
        }

        Locale locale = new Locale();
        locale.setCountryCode(countryCode);
        locale.setLanguageCode(languageCode);
        intl.setLocale(locale);

        appIntl.add(intl);

        for(AppMessage labelCode : appReqLabels){

            labelCode.setIntls(appIntl);

            appLabels.add(labelCode);
        }

        return appLabels;
    }

    /**
     * Builds a request label from a Label, copying its code and last-accessed time and attaching
     * the given intl list.
     */
    private ApplicationLabel createApplicatiobLabel(List<ApplicationLabelIntl> appIntl, Label label){

        ApplicationLabel appLabel = new ApplicationLabel();

        appLabel.setLastAccessedTime(label.getLastAccessedTime());
        appLabel.setIntls(appIntl);
        appLabel.setCode(label.getCode());

        return  appLabel;
    }

    /**
     * retrieveLocaleLabelsFromDB returns null in this class, so the else branch runs and builds
     * Labels from the codes; the result stays in requiredLabels, and no request is sent and no map
     * changes.
     */
    public void getApplicationMessages1(Activity activity, String itemType, List<String> LabelCodes, GetLocalizationMessagesListener mLocalizationMessagesListener) {
        System.out.println(" localizationMessagesListener  ==> ");

        this.localizationMessagesListener = mLocalizationMessagesListener;

        mActivityInstance = activity;

        List<Label> DBLabelsCodes = new ArrayList<>();

        DBLabelsCodes = retrieveLocaleLabelsFromDB(activity, itemType);

        List<Label> newLabels, requiredLabels = null;
        List<String> labelcodes = null;

        // Both branches pass the same list; any other itemType leaves labelcodes null.
        if(itemType.equalsIgnoreCase("labels"))
        {
            labelcodes = LabelCodes;
        }
        else if(itemType.equalsIgnoreCase("messages")){
            labelcodes = LabelCodes;
        }

        if (DBLabelsCodes != null && DBLabelsCodes.size() > 0) {

            newLabels = compareWithDBList(labelcodes, DBLabelsCodes);

            if (newLabels.size() > 0)
                for (int i = 0; i < newLabels.size(); i++) {
                    DBLabelsCodes.add(newLabels.get(i));
                }

            requiredLabels = DBLabelsCodes;

        }else{

            requiredLabels = constructLabels(labelcodes);

        }

        if(itemType.contains("label")) {

        }

    }

    /**
     * Message path mirroring getApplicationLabels: stored messages are requested again with their
     * stored times and unseen codes are appended with null times.
     */
    public void getApplicationMessages(Activity activity, String itemType, List<String> msgCodes, GetLocalizationMessagesListener mLocalizationMessagesListener) {

        // Null stays null because a HashSet cannot be built from it; the caller's ordering is lost
        // by deduplication.
        if(msgCodes != null){

            msgCodes = removeDuplicatesFromList(msgCodes);

        }

        System.out.println(" localizationMessagesListener  ==> ");

        this.localizationMessagesListener = mLocalizationMessagesListener;

        mActivityInstance = activity;

        List<AppMessageEntity> msgsFromDB = new ArrayList<>();

        // Unlike retrieveLabelsFromDB this read has no catch, so a database exception reaches the
        // caller of this method.
        msgsFromDB = retrieveMsgsFromDB(activity, itemType);

        List<AppMessage> requestMsgCodes;

        if(msgsFromDB != null && msgsFromDB.size() > 0){

            List<AppMessage> appMessagesList = getListOfApplicationMsgs(activity, msgsFromDB);

            // Codes that no stored message has, compared case-sensitively.
            List<AppMessage> newMsgs = compareMsgsWithDBList(msgCodes,msgsFromDB);

            if(newMsgs.size() > 0)
                for(int i =0; i < newMsgs.size(); i++){
                    appMessagesList.add(newMsgs.get(i));
                }

            requestMsgCodes = appMessagesList;

        }else{

            requestMsgCodes = constructApplicationMessages(msgCodes);
        }

        // getAppMessageEntity always returns an entity, so the request below is always sent.
        AppMessageEntity appMessageEntityObj =  getAppMessageEntity(activity,requestMsgCodes);

        /*Get messages from server*/
        if (appMessageEntityObj != null) {

            // The reply arrives in onRetrieveAllMessagesAsList with the same itemType.
            RetrieveMessages retrieveMessages = new RetrieveMessages(this);
            retrieveMessages.getListOfMessages(activity, null, itemType, new Gson().toJson(appMessageEntityObj));

        }

    }

    /**
     * Returns Labels for the default codes that no stored label has, by a nested scan with
     * case-sensitive equals. Example: defaults A and C against stored A and B gives just C; with
     * nothing stored every default code is returned.
     */
    private List<Label> compareWithDBList(List<String> defaultLabelCodes,List<Label> dbLabelsCodes){

        List<Label> requiredLabels = new ArrayList<>();
        List<String> newLabelsList = new ArrayList<>();
        boolean isNewLabel;
        String code = "";

        for(int index = 0 ; index < defaultLabelCodes.size(); index++){

            isNewLabel = true;

            for(int i =0; i < dbLabelsCodes.size(); i++){

                // Inside the inner loop but depends only on index, so it yields the same code on
                // every pass.
                code = defaultLabelCodes.get(index);

                if(code.equals(dbLabelsCodes.get(i).getCode())){
                    isNewLabel = false;
                    break;
                }

            }

            if (isNewLabel)
                newLabelsList.add(defaultLabelCodes.get(index));

        }


        return constructLabels(newLabelsList);
    }

    /**
     * Returns AppMessages with null times for the default codes that no stored message entity has;
     * an empty stored list returns every default code.
     */
    public List<AppMessage> compareMsgsWithDBList(List<String> defaultMsgCodes,List<AppMessageEntity> dbMsgCodes){

        List<AppMessage> requiredMsgs = new ArrayList<>();
        List<String> newMsgsList = new ArrayList<>();
        boolean isNewMsg;
        String code = "";

        for(int index = 0 ; index < defaultMsgCodes.size(); index++){

            isNewMsg = true;

            for(int i =0; i < dbMsgCodes.size(); i++){

                code = defaultMsgCodes.get(index);

                if(code.equals(dbMsgCodes.get(i).getCode())){
                    isNewMsg = false;
                    break;
                }

            }

            if (isNewMsg)
                newMsgsList.add(defaultMsgCodes.get(index));

        }

        return  constructApplicationMessages(newMsgsList);

    }
    /**
     * Converts stored label rows into request labels, keeping code and last-accessed time but
     * attaching the current preference locale; all results share one intl list.
     */
    public List<ApplicationLabel> getListOfApplicationLabels(Context context, List<ApplicationLabelEntity> labelsFromDB){

        List<ApplicationLabel> appLabelsList = new ArrayList<>();

        List<ApplicationLabelIntl> appIntl = new ArrayList<>();

        ApplicationLabelIntl intl = new ApplicationLabelIntl();

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String languageCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(languageCode == null || languageCode.isEmpty()){
            languageCode = getDefaultLanguageCode();
        }

        if(countryCode == null || countryCode.isEmpty()){
            countryCode = getDefaultCountryCode();
        }

        Locale locale = new Locale();
        locale.setCountryCode(countryCode);
        locale.setLanguageCode(languageCode);
        intl.setLocale(locale);

        appIntl.add(intl);

        ApplicationLabel applicationLabel;

        for(int i = 0 ; i < labelsFromDB.size(); i++){

            applicationLabel = new ApplicationLabel();

            applicationLabel.setCode(labelsFromDB.get(i).getCode());
            applicationLabel.setIntls(appIntl);
            applicationLabel.setLastAccessedTime(labelsFromDB.get(i).getLastAccessedTime());

            appLabelsList.add(applicationLabel);

        }

        return  appLabelsList;

    }


    /**
     * Message counterpart of getListOfApplicationLabels: code and time from each stored row, one
     * shared intl list with the preference locale.
     */
    public List<AppMessage> getListOfApplicationMsgs(Context context, List<AppMessageEntity> msgsFromDB){

        List<AppMessage> appMessageList = new ArrayList<>();

        List<AppMessageIntl> appIntl = new ArrayList<>();

        AppMessageIntl intl = new AppMessageIntl();

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String languageCode = prefs.getString("LANG_CODE", "");
        String countryCode = prefs.getString("COUNTRY_CODE", "");

        if(languageCode == null || languageCode.isEmpty()){
            languageCode = getDefaultLanguageCode();
        }

        if(countryCode == null || countryCode.isEmpty()){
            countryCode = getDefaultCountryCode();
        }

        Locale locale = new Locale();
        locale.setCountryCode(countryCode);
        locale.setLanguageCode(languageCode);
        intl.setLocale(locale);

        appIntl.add(intl);

        AppMessage appMessage;

        for(int i = 0 ; i < msgsFromDB.size(); i++){

            appMessage = new AppMessage();

            appMessage.setCode(msgsFromDB.get(i).getCode());
            appMessage.setIntls(appIntl);
            appMessage.setLastAccessedTime(msgsFromDB.get(i).getLastAccessedTime());

            appMessageList.add(appMessage);

        }

        return  appMessageList;

    }

    /**
     * Returns ApplicationLabels with null times for the default codes absent from the stored rows.
     * Example: defaults X, Y against stored Y gives X alone; a code matching any stored row is
     * dropped.
     */
    public List<ApplicationLabel> compareLabelsWithDBList(List<String> defaultLabelCodes,List<ApplicationLabelEntity> dbLabelsCodes){

        List<ApplicationLabel> requiredLabels = new ArrayList<>();
        List<String> newLabelsList = new ArrayList<>();
        boolean isNewLabel;
        String code = "";

        for(int index = 0 ; index < defaultLabelCodes.size(); index++){

            isNewLabel = true;

            for(int i =0; i < dbLabelsCodes.size(); i++){

                code = defaultLabelCodes.get(index);

                if(code.equals(dbLabelsCodes.get(i).getCode())){
                    isNewLabel = false;
                    break;
                }

            }

            if (isNewLabel)
                newLabelsList.add(defaultLabelCodes.get(index));

        }

        return constructApplicationLabels(newLabelsList);
    }

    /**
     * Wraps each code in a Label with a null last-accessed time, in input order.
     */
    private List<Label> constructLabels(List<String> labelCodes){

        List<Label> labelCodesList = new ArrayList<>();

        Label label;

        for(int i = 0; i < labelCodes.size(); i++){

            label = new Label();

            label.setCode(labelCodes.get(i));

            label.setLastAccessedTime(null);

            labelCodesList.add(label);

        }

        return labelCodesList;
    }

    /**
     * Wraps each code in an ApplicationLabel with a null time; the locale is attached later by
     * constructAppLabels.
     */
    public List<ApplicationLabel> constructApplicationLabels(List<String> labelCodes){

        List<ApplicationLabel> applicationLabels = new ArrayList<>();

        ApplicationLabel label;

        for(int i = 0; i < labelCodes.size(); i++){

            label = new ApplicationLabel();

            label.setCode(labelCodes.get(i));

            label.setLastAccessedTime(null);

            applicationLabels.add(label);

        }

        return applicationLabels;
    }

    /**
     * Wraps each code in an AppMessage with a null time; the locale is attached later by
     * constructAppMsg.
     */
    public List<AppMessage> constructApplicationMessages(List<String> msgCodes){

        List<AppMessage> appMessages = new ArrayList<>();

        AppMessage appMessage;

        for(int i = 0; i < msgCodes.size(); i++){

            appMessage = new AppMessage();

            appMessage.setCode(msgCodes.get(i));

            appMessage.setLastAccessedTime(null);

            appMessages.add(appMessage);

        }

        return appMessages;
    }

    /**
     * A null response or one without meta is ignored, so neither the map nor the listener is
     * touched. Status is compared to "SUCCESS" ignoring case.
     */
    @Override
    public void onRetrieveAllLabelsAsList(MizeResponse mizeResponse, String type) {

        Gson gson = new Gson();

        if (mizeResponse == null) {

        } else if (mizeResponse.getMeta() != null) {
            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                // The items are turned back into JSON so the success handler can parse them as an
                // ApplicationLabelEntity array.
                String json = gson.toJson(mizeResponse.getItems());

                handleRetrieveAllLabelsSuccess(json, type);

            } else {

                String json = gson.toJson(mizeResponse.getMeta());

                handleRetrieveAllLabelsFailure(json, type);
            }
        }

    }

    /**
     * Acts only when type contains "message"; meta is dereferenced without a null check, and
     * failures go through the same failure handler as labels, which picks the message fallback by
     * type.
     */
    @Override
    public void onRetrieveAllMessagesAsList(MizeResponse mizeResponse, String type) {

        Gson gson = new Gson();

        if (mizeResponse == null) {

        } else if (type.contains("message")) {
            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                String json = gson.toJson(mizeResponse.getItems());

                handleRetrieveAllMsgSuccess(json, type);

            } else {

                String json = gson.toJson(mizeResponse.getMeta());

                handleRetrieveAllLabelsFailure(json, type);
            }
        }

    }

    /**
     * Parses the reply into Label objects held in mLabels1 and closes the database.
     */
    private void handleRetrieveAllLabelsSuccess1(String json, String type) {

        mLabels1 = new Gson().fromJson(json, Label[].class);

        getInstance().datasource.close();
    }

    /**
     * saveLabelsToDB saves, reloads and rebuilds the label map and notifies the listener; the
     * close that follows repeats the one done inside it.
     */
    private void handleRetrieveAllLabelsSuccess(String json, String type) {

        ApplicationLabelEntity[] applicationLabelEntity = new Gson().fromJson(json, ApplicationLabelEntity[].class);

         saveLabelsToDB(mActivityInstance, applicationLabelEntity,type);

        getInstance().datasource.close();
    }

    /**
     * Parses message entities and hands them to saveMessagesToDB, which rebuilds the message map
     * and notifies the listener.
     */
    private void handleRetrieveAllMsgSuccess(String json, String type) {

         AppMessageEntity[] appMessageEntity = new Gson().fromJson(json, AppMessageEntity[].class);

        saveMessagesToDB(mActivityInstance, appMessageEntity,type);

        getInstance().datasource.close();
    }

    /**
     * Falls back to stored rows only when the first app message code is "NO_RESULTS_FOUND_001", so
     * the listener is still notified; any other failure leaves the map and listener untouched.
     * Here type must equal "labels" or "messages" ignoring case, not merely contain them.
     */
    private void handleRetrieveAllLabelsFailure(String json, String type) {

        Meta mResponse = new Gson().fromJson(json, Meta.class);

        if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0 &&
                mResponse.getAppMessages().get(0).getCode() != null && mResponse.getAppMessages().get(0).getCode().equals("NO_RESULTS_FOUND_001")) {

            if(type.equalsIgnoreCase("labels")) {

                List<ApplicationLabelEntity> appLabels = retrieveLabelsFromDB(mActivityInstance, type);

                setApplicationLabels(mActivityInstance,appLabels);

            }
            if(type.equalsIgnoreCase("messages")){

                List<AppMessageEntity> appMsgs = retrieveMsgsFromDB(mActivityInstance, type);

                setApplicationMessages(appMsgs);

            }

        }

        getInstance().datasource.close();

    }

    /**
     * Replaces the label map with the given rows; a duplicate code keeps the row put last. The
     * broadcast and listener call happen even for an empty list, after the map is complete.
     */
    public void setApplicationLabels(Context context,List<ApplicationLabelEntity> labels) {

        labelsMap = new HashMap<>();

        LocaleLabel mLabel = new LocaleLabel();

        for (int i = 0; i < labels.size(); i++) {

            LocaleLabel localeLabel = new LocaleLabel();
            localeLabel.setName(labels.get(i).getName());
            // A null description is stored as "", which getLabelDescription treats as no
            // description.
            localeLabel.setDescription(labels.get(i).getDescription() != null ? labels.get(i).getDescription() : "");
            labelsMap.put(labels.get(i).getCode(), localeLabel);
        }

        // Receivers registered for this action learn that the label map is ready.
        Intent downloadCompletedIntent = new Intent(
                "com.selvimex.pdi.app_labels_download_complete_intent");
        context.sendBroadcast(downloadCompletedIntent);

        if (localizationLabelListener != null) {
            localizationLabelListener.OnLocalizationLabelTaskCompleted();
        }

    }

    /**
     * Rebuilds the message map from Labels, mapping code to name, then notifies the message
     * listener.
     */
    public void setApplicationMessages1(Activity activity, List<Label> labels) {

        localeMessagesMap = new HashMap<>();

        for (int i = 0; i < labels.size(); i++) {

            localeMessagesMap.put(labels.get(i).getCode(),labels.get(i).getName());

        }

        if (localizationMessagesListener != null) {
            localizationMessagesListener.OnLocalizationMessagesTaskCompleted();
        }

    }

    /**
     * Maps code to short description; a null short description is stored as null and then reads as
     * a missing code in getMessageDisplayValue.
     */
    public void setApplicationMessages(List<AppMessageEntity> appMessageEntityList) {

        localeMessagesMap = new HashMap<>();

        for (int i = 0; i < appMessageEntityList.size(); i++) {

            localeMessagesMap.put(appMessageEntityList.get(i).getCode(), appMessageEntityList.get(i).getShortDesc());

        }

        if (localizationMessagesListener != null) {
            localizationMessagesListener.OnLocalizationMessagesTaskCompleted();
        }

    }

    /**
     * A null or empty array saves nothing, so the map is not rebuilt and the listener is not
     * called. Otherwise the map is rebuilt from what the database returns after saving, not from
     * the array itself.
     */
    public void saveLabelsToDB(Context activity, ApplicationLabelEntity[] labels, String type) {

        if (labels != null && labels.length > 0) {
            getInstance().datasource.setLocaleLabels(type, labels,activity);

            List<ApplicationLabelEntity> appLabels = retrieveLabelsFromDB(activity, type);

            setApplicationLabels(activity, appLabels);

        }

        getInstance().datasource.close();

    }

    /**
     * Message counterpart of saveLabelsToDB, with the same skip for a null or empty array.
     */
    public void saveMessagesToDB(Context activity, AppMessageEntity[] appMessageEntities, String type) {

        if (appMessageEntities != null && appMessageEntities.length > 0) {

            getInstance().datasource.setLocaleMsgs(type, appMessageEntities,activity);

            List<AppMessageEntity> appMessageEntityList = retrieveMsgsFromDB(activity, type);

            setApplicationMessages(appMessageEntityList);

        }

        getInstance().datasource.close();

    }

    /**
     * Always returns null; both arguments are ignored.
     */
    public List<Label> retrieveLocaleLabelsFromDB(Activity activity, String itemType) {

        return null;
    }

    /**
     * itemType is ignored; any exception, including one from close(), is printed and leaves the
     * result null.
     */
    public List<ApplicationLabelEntity> retrieveLabelsFromDB(Context activity, String itemType) {

        List<ApplicationLabelEntity> labelsFromDB = null;

        try {

             labelsFromDB = getInstance().datasource.getLocaleLabels(activity);

            getInstance().datasource.close();

        }catch (Exception ex){
            ex.printStackTrace();
        }
        return labelsFromDB;
    }

    /**
     * Returns whatever the data source gives; exceptions propagate and itemType is ignored.
     */
    public List<AppMessageEntity> retrieveMsgsFromDB(Context activity, String itemType) {

        List<AppMessageEntity> msgsFromDB = getInstance().datasource.getLocaleMgs(activity);

        getInstance().datasource.close();

        return msgsFromDB;
    }

    /**
     * Copies the app's users.db from its fixed data path to users.db.bak beside it, in the app's
     * private storage (external storage is readable by other apps), in 1024-byte chunks,
     * overwriting any earlier copy. read returns -1 at the end of the file, which ends the loop.
     */
    public void backupDatabase() throws IOException {
        //Open your local db as the input stream
        String inFileName = "/data/data/com.selvimex.pdi/databases/users.db";
        File dbFile = new File(inFileName);
        FileInputStream fis = new FileInputStream(dbFile);
        // The nested finally blocks close the output even if copying throws and close the input
        // afterwards; the output is never opened if the input cannot be.
        try {
            String outFileName = inFileName + ".bak";
            //Open the empty db as the output stream
            OutputStream output = new FileOutputStream(outFileName);
            try {
                //transfer bytes from the inputfile to the outputfile
                byte[] buffer = new byte[1024];
                int length;
                while ((length = fis.read(buffer)) > 0) {
                    output.write(buffer, 0, length);
                }

                //Close the streams
                output.flush();
            } finally {
                output.close();
            }
        } finally {
            fis.close();
        }
    }


    /**
     * Returns null when the map is null or empty, when the code is missing or when its name is
     * null; only the first two cases are logged.
     */
    public String getLabelDisplayValue(String labelCode) {
        String catalogDisplayValue = null;
        if (labelsMap != null && labelsMap.size() > 0) {
            if (labelsMap.get(labelCode) != null && labelsMap.get(labelCode).getName() != null) {

                catalogDisplayValue = labelsMap.get(labelCode).getName();

            }
        } else {
            logger.info("Labels not initialized");
        }
        return catalogDisplayValue;
    }

    /**
     * Returns null when the map is null or empty or the code has no value; only the first case is
     * logged.
     */
    public String getMessageDisplayValue(String labelCode) {
        String catalogDisplayValue = null;
        if (localeMessagesMap != null && localeMessagesMap.size() > 0) {
            if (localeMessagesMap.get(labelCode) != null) {

                catalogDisplayValue = localeMessagesMap.get(labelCode);

            }
        } else {
            logger.info("Messages not initialized");
        }
        return catalogDisplayValue;
    }

    /**
     * Rebuilds the catalog map from flat entries; unlike setCatalogsData it does not notify the
     * catalog listener.
     */
    public void setCatalogs(List<CatalogEntryCaches> catalogsList){

        catalogsMap = new HashMap<>();

        for (int i = 0; i < catalogsList.size(); i++) {

                catalogsMap.put(catalogsList.get(i).getEntryCode(), catalogsList.get(i).getEntryName());

        }

    }

    /**
     * Flattens every catalog's entries into one map, with a later entry overwriting an earlier one
     * with the same code. Example: catalog X maps 01 to "Red" and catalog Y maps 01 to "Blue",
     * leaving 01 as "Blue". The listener is called even when the list is empty.
     */
    public void setCatalogsData(List<CatalogItem> catalogsList){

        catalogsMap = new HashMap<>();

        for (int i = 0; i < catalogsList.size(); i++) {

            for(int j = 0; j < catalogsList.get(i).getCatalogEntryCaches().size(); j++) {

                catalogsMap.put(catalogsList.get(i).getCatalogEntryCaches().get(j).getEntryCode(), catalogsList.get(i).getCatalogEntryCaches().get(j).getEntryName());

            }

        }

        if (localizationCataloglListener != null) {
            System.out.println(" localizationCataloglListener called  == ");
            localizationCataloglListener.OnLocalizationCatalogTaskCompleted();
        }

    }

    /**
     * Returns null when the map is null or empty or the code is missing; only the first case is
     * logged.
     */
    public String getCatalogDisplayValue(String catalogCode) {
        String catalogDisplayValue = null;
        if (catalogsMap != null && catalogsMap.size() > 0) {
            if (catalogsMap.get(catalogCode) != null) {

                catalogDisplayValue = catalogsMap.get(catalogCode);

            }
        } else {
            logger.info("Catalogs not initialized");
        }
        return catalogDisplayValue;
    }

    /**
     * A null or empty array leaves both database and map unchanged, so the listener is not called;
     * otherwise the map is rebuilt from what the database returns after saving.
     */
    public void saveLocaleCatalogsToDB(Context activity, CatalogItem[] catalogList) {

        if (catalogList != null && catalogList.length > 0) {
            getInstance().datasource.setLocaleCatalogs(catalogList,activity);

            List<CatalogItem> appLabels = retrieveCatalogsFromDB(activity);

            setCatalogsData(appLabels);

        }

    }

    /**
     * Reads every stored catalog item and closes the database before returning.
     */
    public List<CatalogItem> retrieveCatalogsFromDB(Context activity) {

        List<CatalogItem> labelsFromDB = getInstance().datasource.getLocaleCatalogs(activity);

        getInstance().datasource.close();

        return labelsFromDB;
    }


    /**
     * Stored catalogs go first with their stored locale and times, followed by requested names not
     * yet stored, built with the current preference locale and null times. This overload neither
     * deduplicates names nor changes the catalog listener.
     */
    public void getAppCatalogs(Activity activity, List<String> catalogNamesList) {

        mActivityInstance = activity;

        CatalogNamesArray catalogsRequest;

        CatalogNamesArray DBCatalogs = new CatalogNamesArray();

        CatalogNamesArray defaultCatalogs;

        List<CatalogItem> DBCatalogsItems = retrieveCatalogsFromDB(activity);

        // constructRequestForDBCatalogs never returns null and always sets a name list, so an
        // empty database shows up as a size of zero below.
        DBCatalogs = constructRequestForDBCatalogs(DBCatalogsItems);

        List<String> names = catalogNamesList;

        // Needs mActivityInstance, set just above, to read the preference locale.
        defaultCatalogs = constructCatalogs(names);

        if (DBCatalogs != null && DBCatalogs.getCatalogNames().size() > 0) {

            // Compares by catalog name against the stored items, case-sensitively.
            CatalogNamesArray newCatalogs = compareWithDBCatalogs(defaultCatalogs, DBCatalogsItems);

            if(newCatalogs != null && newCatalogs.getCatalogNames() != null && newCatalogs.getCatalogNames().size()> 0 ){

                for (int i = 0; i < newCatalogs.getCatalogNames().size(); i++) {
                    DBCatalogs.getCatalogNames().add(newCatalogs.getCatalogNames().get(i));
                }

            }

            catalogsRequest = DBCatalogs;

        } else {

            catalogsRequest = defaultCatalogs;
        }

        // The reply arrives in onRetrieveAllCatalogsAsList on this instance.
        RetrieveCatalogs retrieveCatalogs = new RetrieveCatalogs(this);

        retrieveCatalogs.getListOfCatalogs(activity, null, catalogsRequest);

    }

    /**
     * Same merge as the overload above, but it removes duplicate names first and registers the
     * given listener, null included.
     */
    public void getAppCatalogs(Activity activity, List<String> catalogNamesList, GetLocalizationCatalogListener cataloglListener) {

        if(catalogNamesList != null){
            catalogNamesList = removeDuplicatesFromList(catalogNamesList);
        }

        this.localizationCataloglListener = cataloglListener;

        mActivityInstance = activity;

        CatalogNamesArray catalogsRequest;

        CatalogNamesArray DBCatalogs = new CatalogNamesArray();

        CatalogNamesArray defaultCatalogs;

        List<CatalogItem> DBCatalogsItems = retrieveCatalogsFromDB(activity);

        DBCatalogs = constructRequestForDBCatalogs(DBCatalogsItems);

        List<String> names = catalogNamesList;

        defaultCatalogs = constructCatalogs(names);

        if (DBCatalogs != null && DBCatalogs.getCatalogNames().size() > 0) {

            CatalogNamesArray newCatalogs = compareWithDBCatalogs(defaultCatalogs, DBCatalogsItems);

            if(newCatalogs != null && newCatalogs.getCatalogNames() != null && newCatalogs.getCatalogNames().size()> 0 ){

                for (int i = 0; i < newCatalogs.getCatalogNames().size(); i++) {
                    DBCatalogs.getCatalogNames().add(newCatalogs.getCatalogNames().get(i));
                }

            }

            catalogsRequest = DBCatalogs;

        } else {

            catalogsRequest = defaultCatalogs;
        }

        RetrieveCatalogs retrieveCatalogs = new RetrieveCatalogs(this);

        retrieveCatalogs.getListOfCatalogs(activity, null, catalogsRequest);

    }

    /**
     * labelCode is a string resource id whose text is the map key. A found name, even an empty
     * one, is returned; otherwise the default resource text. Any exception falls back to the
     * default resource, and a second failure is swallowed, returning null.
     */
    public String getLocaleString(Activity context, int labelCode, int defaultString) {
        String localizationString = null;
        try {
            try {
                if (getLabelDisplayValue(context.getResources().getString(labelCode)) != null)
                    localizationString = getLabelDisplayValue(context.getResources().getString(labelCode));
                else
                    localizationString = context.getResources().getString(defaultString);
            } catch (Exception e) {
                localizationString = context.getResources().getString(defaultString);
            }
        } catch (Throwable e) {
        }

        return localizationString;
    }

    /**
     * An empty name counts as missing here and the default resource text is used. With a name and
     * an available description the view is made visible; it is never hidden.
     */
    public String getLocaleString(final Activity context, int labelCode, int defaultString,View view) {
        String localizationString = null;
        try {
            try {
                localizationString=getLabelDisplayValue(context.getResources().getString(labelCode));
                if(localizationString != null && !localizationString.isEmpty()){
                    // Uses the stored mActivityInstance, not this context, for the tooltip feature
                    // check.
                    if(isDescriptionAvailable(context.getResources().getString(labelCode))){
                        view.setVisibility(View.VISIBLE);
                    }
                }else{
                    localizationString = context.getResources().getString(defaultString);
                }
            } catch (Exception e) {
                localizationString = context.getResources().getString(defaultString);
            }
        } catch (Throwable e) {
        }

        return localizationString;
    }

    /**
     * Like the overload above, and the view also gets a click listener that shows the description
     * as a tooltip over mainLayoutView.
     */
    public String getLocaleString(final Activity context,  int labelCode, int defaultString,View view,final View mainLayoutView) {
        String localizationString = null;
        try {
            try {
               localizationString=getLabelDisplayValue(context.getResources().getString(labelCode));
                if(localizationString != null && !localizationString.isEmpty()){
                    if(isDescriptionAvailable(context.getResources().getString(labelCode))){

                        view.setVisibility(View.VISIBLE);
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                            // The description is read again at click time, so it reflects the
                            // label map and feature setting as they are then.
                            new MZSnackbar().showToolTip(context, mainLayoutView, getLabelDescription(context.getResources().getString(labelCode)));

                            }
                        });
                    }
                }else{
                    localizationString = context.getResources().getString(defaultString);
                }
            } catch (Exception e) {
                localizationString = context.getResources().getString(defaultString);
            }
        } catch (Throwable e) {
        }

        return localizationString;
    }

    /**
     * A missing code gives defaultString, but an exception gives "" rather than the default.
     */
    public String getLocaleString(String labelCode, String defaultString) {
        String localizationString = null;
        try {
            if (getLabelDisplayValue(labelCode) != null)
                localizationString = getLabelDisplayValue(labelCode);
            else
                localizationString = defaultString;
        } catch (Exception e) {
            localizationString = "";
        } catch (Throwable e) {
        }

        return localizationString;
    }

    /**
     * String-key variant with the tooltip click listener; an empty name or any exception gives
     * defaultString.
     */
    public String getLocaleString(final Activity context,String labelCode, String defaultString,View view,final View mainLayoutView) {
        String localizationString = null;
        try {
            localizationString=getLabelDisplayValue(labelCode);
            if(localizationString != null && !localizationString.isEmpty()){
                if(isDescriptionAvailable(labelCode)){
                    view.setVisibility(View.VISIBLE);
                    // The listener is attached only when a description exists at lookup time; the
                    // text shown comes from a second lookup when clicked.
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            new MZSnackbar().showToolTip(context, mainLayoutView, getLabelDescription(labelCode));
                        }
                    });
                }
            }else{
                localizationString = defaultString;
            }
        } catch (Exception e) {
            localizationString = defaultString;
        } catch (Throwable e) {
        }

        return localizationString;
    }


    /**
     * String-key variant that only reveals the view; the description check uses mActivityInstance.
     */
    public String getLocaleString(String labelCode, String defaultString,View view) {
        String localizationString = null;
        try {
            localizationString=getLabelDisplayValue(labelCode);
            if(localizationString != null && !localizationString.isEmpty()){
                if(isDescriptionAvailable(labelCode)){
                    view.setVisibility(View.VISIBLE);
                }
            }else{
                localizationString = defaultString;
            }
        } catch (Exception e) {
            localizationString = defaultString;
        } catch (Throwable e) {
        }

        return localizationString;
    }

    /**
     * Also replaces mActivityInstance with this context, changing the context later server
     * callbacks and constructCatalogs(List) will use.
     */
    public String getLocaleString(Context context, String labelCode, String defaultString,View view) {
        String localizationString = null;
        mActivityInstance = context;
        try {
            localizationString=getLabelDisplayValue(labelCode);
            if(localizationString != null && !localizationString.isEmpty()){
                if(isDescriptionAvailable(context,labelCode)){
                    view.setVisibility(View.VISIBLE);
                }
            }else{
                localizationString = defaultString;
            }
        } catch (Exception e) {
            localizationString = defaultString;
        } catch (Throwable e) {
        }

        return localizationString;
    }

    /**
     * True only when getLabelDescription returns non-null, so it also needs the tooltip feature
     * enabled for mActivityInstance.
     */
    public boolean isDescriptionAvailable(String labelCode){
        return getLabelDescription(labelCode) != null;
    }
    /**
     * Same check, but the feature lookup uses the given context.
     */
    public boolean isDescriptionAvailable(Context context, String labelCode){
        return getLabelDescription(context, labelCode) != null;
    }

    /**
     * Returns a description only when the "ENABLE_LABEL_TOOLTIP" feature is included for
     * mActivityInstance and the label has a non-empty one; any exception is printed and gives
     * null.
     */
    public String getLabelDescription(String labelCode){
        String description = null;
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(mActivityInstance, "ENABLE_LABEL_TOOLTIP")) {
                if (labelsMap != null && labelsMap.size() > 0) {
                    if (labelsMap.get(labelCode) != null && labelsMap.get(labelCode).getDescription() != null && !labelsMap.get(labelCode).getDescription().isEmpty()) {

                        description = labelsMap.get(labelCode).getDescription();

                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return description;
    }

    /**
     * Same as the overload above, with the feature lookup done for the given context.
     */
    public String getLabelDescription(Context context, String labelCode){
        String description = null;
        try {
            if (AccessControlManager.getInstance().isFeatureIncluded(context, "ENABLE_LABEL_TOOLTIP")) {
                if (labelsMap != null && labelsMap.size() > 0) {
                    if (labelsMap.get(labelCode) != null && labelsMap.get(labelCode).getDescription() != null && !labelsMap.get(labelCode).getDescription().isEmpty()) {
                        description = labelsMap.get(labelCode).getDescription();
                    }
                }
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        return description;
    }

    /**
     * Message lookup with fallback: a missing code gives defaultString and an exception gives "".
     */
    public String getLocaleMessage(String msgCode, String defaultString) {
        String localizationString = null;
        try {
            if (getMessageDisplayValue(msgCode) != null)
                localizationString = getMessageDisplayValue(msgCode);
            else
                localizationString = defaultString;
        } catch (Exception e) {
            localizationString = "";
        } catch (Throwable e) {
        }

        return localizationString;
    }

    /**
     * When getValuesFromService is true the stored catalogs are dropped from the request, so only
     * the given names are sent with null times and the current locale, although the database is
     * still read. No deduplication and no listener change.
     */
    public void getAppCatalogs(Activity activity, List<String> catalogNamesList, boolean getValuesFromService) {

        mActivityInstance = activity;

        CatalogNamesArray catalogsRequest;

        CatalogNamesArray DBCatalogs = new CatalogNamesArray();

        CatalogNamesArray defaultCatalogs;

        List<CatalogItem> DBCatalogsItems = retrieveCatalogsFromDB(activity);

        DBCatalogs = constructRequestForDBCatalogs(DBCatalogsItems);

        if (getValuesFromService)
            DBCatalogs = null;

        List<String> names = catalogNamesList;

        defaultCatalogs = constructCatalogs(names);

        if (DBCatalogs != null && DBCatalogs.getCatalogNames().size() > 0) {

            CatalogNamesArray newCatalogs = compareWithDBCatalogs(defaultCatalogs, DBCatalogsItems);

            if(newCatalogs != null && newCatalogs.getCatalogNames() != null && newCatalogs.getCatalogNames().size()> 0 ){

                for (int i = 0; i < newCatalogs.getCatalogNames().size(); i++) {
                    DBCatalogs.getCatalogNames().add(newCatalogs.getCatalogNames().get(i));
                }

            }
            catalogsRequest = DBCatalogs;

        } else {

            catalogsRequest = defaultCatalogs;
        }

        RetrieveCatalogs retrieveCatalogs = new RetrieveCatalogs(this);

        retrieveCatalogs.getListOfCatalogs(activity, null, catalogsRequest);

    }

    /**
     * The locale of the first stored item is applied to every name, through one shared entry list;
     * each name keeps its own stored time. Null or empty input gives an array with an empty,
     * non-null name list.
     */
    public CatalogNamesArray constructRequestForDBCatalogs(List<CatalogItem> catalogsFromDB){

        CatalogNamesArray CatalogNamesObj = new CatalogNamesArray();

        List<CatalogNames> catalogNamesList = new ArrayList<>();

        CatalogNames catalogNames;

        List<CatalogEntry> catalogEntryList;

        CatalogEntry entry;

        List<CatalogEntryIntl> catalogEntryIntlList;

        CatalogEntryIntl catalogEntryIntl;

        if(catalogsFromDB != null && catalogsFromDB.size() >0 ){

            // Taken from index 0 only: if the first stored item has language L, every name in the
            // request carries L, whatever the others hold.
            com.selvimex.domain.localization.Locale locale = new com.selvimex.domain.localization.Locale();
            locale.setLanguageCode(catalogsFromDB.get(0).getLanguageCode());
            locale.setCountryCode(catalogsFromDB.get(0).getCountryCode());

            catalogEntryIntl = new CatalogEntryIntl();
            catalogEntryIntl.setLocale(locale);

            catalogEntryIntlList = new ArrayList<>();
            catalogEntryIntlList.add(catalogEntryIntl);

            entry = new CatalogEntry();

            entry.setCatalogEntryIntl(catalogEntryIntlList);

            catalogEntryList = new ArrayList<>();

            catalogEntryList.add(entry);

            for(int i = 0; i < catalogsFromDB.size(); i++){

                catalogNames = new CatalogNames();

                catalogNames.setCatalogName(catalogsFromDB.get(i).getCatalogName());
                catalogNames.setCatalogEntry(catalogEntryList);
                catalogNames.setLastAccessedTime(catalogsFromDB.get(i).getLastAccessedTime());

                catalogNamesList.add(catalogNames);

            }
        }

        CatalogNamesObj.setCatalogNames(catalogNamesList);

        return CatalogNamesObj;
    }

    /**
     * Collects default names absent from the stored items and rebuilds them through
     * constructCatalogs(List), which reads preferences through mActivityInstance.
     */
    public CatalogNamesArray compareWithDBCatalogs(CatalogNamesArray defaultCatalogs,List<CatalogItem> dbCatalogs){

        CatalogNamesArray requiredCatalogs = new CatalogNamesArray();
        List<String> newCatalogsNames = new ArrayList<>();
        boolean isNewLabel;

        for(int index = 0 ; index < defaultCatalogs.getCatalogNames().size(); index++){

            isNewLabel = true;

            for(int i =0; i < dbCatalogs.size(); i++){

                if(defaultCatalogs.getCatalogNames().get(index).getCatalogName().equals(dbCatalogs.get(i).getCatalogName())){

                    isNewLabel = false;

                    break;
                }

            }

            if (isNewLabel)
                newCatalogsNames.add(defaultCatalogs.getCatalogNames().get(index).getCatalogName());

        }

        return  constructCatalogs(newCatalogsNames);

    }

    /**
     * Same comparison, but the rebuilt names take their locale from the given context.
     */
    public CatalogNamesArray compareWithDBCatalogs(Context context, CatalogNamesArray defaultCatalogs,List<CatalogItem> dbCatalogs){

        CatalogNamesArray requiredCatalogs = new CatalogNamesArray();
        List<String> newCatalogsNames = new ArrayList<>();
        boolean isNewLabel;

        for(int index = 0 ; index < defaultCatalogs.getCatalogNames().size(); index++){

            isNewLabel = true;

            for(int i =0; i < dbCatalogs.size(); i++){

                if(defaultCatalogs.getCatalogNames().get(index).getCatalogName().equals(dbCatalogs.get(i).getCatalogName())){

                    isNewLabel = false;

                    break;
                }

            }

            if (isNewLabel)
                newCatalogsNames.add(defaultCatalogs.getCatalogNames().get(index).getCatalogName());

        }

        return  constructCatalogs(context,newCatalogsNames);

    }

   /**
    * Every name shares one entry list carrying the preference locale, with a null time. The name
    * list is set on the result only when catalogNames holds at least one entry, and
    * mActivityInstance must be non-null.
    */
   public CatalogNamesArray constructCatalogs(List<String> catalogNames){

        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

       List<CatalogNames> catalogNamesList = new ArrayList<>();

       CatalogNames catalogName;

       List<CatalogEntry> catalogEntryList;

       CatalogEntry entry;

       List<CatalogEntryIntl> catalogEntryIntlList;

       CatalogEntryIntl catalogEntryIntl;

       SharedPreferences prefs = mActivityInstance.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String languageCode = prefs.getString("LANG_CODE","");
        String countryCode = prefs.getString("COUNTRY_CODE","");

        if(languageCode == null || languageCode.isEmpty()){
            languageCode = getDefaultLanguageCode();
        }

        if(countryCode == null || countryCode.isEmpty()){
            countryCode = getDefaultCountryCode();
        }

       com.selvimex.domain.localization.Locale locale = new com.selvimex.domain.localization.Locale();
        locale.setLanguageCode(languageCode);
            locale.setCountryCode(countryCode);

       catalogEntryIntl = new CatalogEntryIntl();
       catalogEntryIntl.setLocale(locale);

       catalogEntryIntlList = new ArrayList<>();
       catalogEntryIntlList.add(catalogEntryIntl);

       entry = new CatalogEntry();

       entry.setCatalogEntryIntl(catalogEntryIntlList);

       catalogEntryList = new ArrayList<>();

       catalogEntryList.add(entry);

       if(catalogNames != null) {

           try{
               if (catalogNames.size() > 0) {

                   for (int i = 0; i < catalogNames.size(); i++) {

                       catalogName = new CatalogNames();

                       catalogName.setCatalogName(catalogNames.get(i));
                       catalogName.setCatalogEntry(catalogEntryList);
                       catalogName.setLastAccessedTime(null);

                       catalogNamesList.add(catalogName);

                   }

                   catalogNamesArray.setCatalogNames(catalogNamesList);

               }

           }catch (Exception e){

               e.printStackTrace();

           }

       }

       return catalogNamesArray;

    }

    /**
     * Same as constructCatalogs(List) but reads preferences through the given context.
     */
    public CatalogNamesArray constructCatalogs(Context context, List<String> catalogNames){

        CatalogNamesArray catalogNamesArray = new CatalogNamesArray();

        List<CatalogNames> catalogNamesList = new ArrayList<>();

        CatalogNames catalogName;

        List<CatalogEntry> catalogEntryList;

        CatalogEntry entry;

        List<CatalogEntryIntl> catalogEntryIntlList;

        CatalogEntryIntl catalogEntryIntl;

        SharedPreferences prefs = context.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE);

        String languageCode = prefs.getString("LANG_CODE","");
        String countryCode = prefs.getString("COUNTRY_CODE","");

        if(languageCode == null || languageCode.isEmpty()){
            languageCode = getDefaultLanguageCode();
        }

        if(countryCode == null || countryCode.isEmpty()){
            countryCode = getDefaultCountryCode();
        }

        com.selvimex.domain.localization.Locale locale = new com.selvimex.domain.localization.Locale();
        locale.setLanguageCode(languageCode);
        locale.setCountryCode(countryCode);

        catalogEntryIntl = new CatalogEntryIntl();
        catalogEntryIntl.setLocale(locale);

        catalogEntryIntlList = new ArrayList<>();
        catalogEntryIntlList.add(catalogEntryIntl);

        entry = new CatalogEntry();

        entry.setCatalogEntryIntl(catalogEntryIntlList);

        catalogEntryList = new ArrayList<>();

        catalogEntryList.add(entry);

        if(catalogNames != null) {

            try{
                if (catalogNames.size() > 0) {

                    for (int i = 0; i < catalogNames.size(); i++) {

                        catalogName = new CatalogNames();

                        catalogName.setCatalogName(catalogNames.get(i));
                        catalogName.setCatalogEntry(catalogEntryList);
                        catalogName.setLastAccessedTime(null);

                        catalogNamesList.add(catalogName);

                    }

                    catalogNamesArray.setCatalogNames(catalogNamesList);

                }

            }catch (Exception e){

                e.printStackTrace();

            }

        }

        return catalogNamesArray;

    }

    /**
     * Fills the given object with the name, one entry with empty language and country codes, and a
     * null time, and returns that same object.
     */
    private CatalogNames createCatalog(String catalogName,CatalogNames cataloObject){

        com.selvimex.domain.localization.Locale locale = new com.selvimex.domain.localization.Locale();
        locale.setLanguageCode("");
        locale.setCountryCode("");

        CatalogEntryIntl catalogEntryIntl = new CatalogEntryIntl();
        catalogEntryIntl.setLocale(locale);

        List<CatalogEntryIntl> catalogEntryIntlList = new ArrayList<>();
        catalogEntryIntlList.add(catalogEntryIntl);

        CatalogEntry entry = new CatalogEntry();

        entry.setCatalogEntryIntl(catalogEntryIntlList);

        List<CatalogEntry> catalogEntryList = new ArrayList<>();

        catalogEntryList.add(entry);
        cataloObject.setCatalogName(catalogName);
        cataloObject.setCatalogEntry(catalogEntryList);
        cataloObject.setLastAccessedTime(null);

        return cataloObject;
    }

    /**
     * A null response is ignored; meta is dereferenced without a null check, and status is
     * compared to "SUCCESS" ignoring case.
     */
    @Override
    public void onRetrieveAllCatalogsAsList(MizeResponse mizeResponse) {

        Gson gson = new Gson();

        if (mizeResponse == null) {

        } else if (mizeResponse != null) {
            if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {

                String json = gson.toJson(mizeResponse.getItems());

                handleRetrieveAllCatalogsSuccess(json);

            } else {

                String json = gson.toJson(mizeResponse.getMeta());

                handleRetrieveAllCatalogsFailure(json);
            }
        }

    }

    /**
     * A null parse result skips saving; an empty array is skipped inside saveLocaleCatalogsToDB,
     * so neither case calls the listener.
     */
    private void handleRetrieveAllCatalogsSuccess(String json) {

        CatalogItem[] catalogList = new Gson().fromJson(json, CatalogItem[].class);

        if(catalogList != null) {

             saveLocaleCatalogsToDB(mActivityInstance,catalogList);
        }

        getInstance().datasource.close();
    }

    /**
     * Any failure carrying at least one app message rebuilds the map from stored catalogs and
     * notifies the listener; a failure with none leaves both untouched.
     */
    private void handleRetrieveAllCatalogsFailure(String json) {

        Meta mResponse = new Gson().fromJson(json, Meta.class);

        if (mResponse != null && mResponse.getAppMessages() != null && mResponse.getAppMessages().size() > 0) {

            List<CatalogItem> catalogs = retrieveCatalogsFromDB(mActivityInstance);

            setCatalogsData(catalogs);

        }

        getInstance().datasource.close();

    }


    /**
     * Order in the result follows HashSet iteration, not the input. Example: B, A, B gives two
     * elements, A and B, in unspecified order.
     */
    public List<String> removeDuplicatesFromList(List<String> codesList){
        //Remove duplicate entries if any
      return  new ArrayList<String>(new HashSet<String>(codesList));
    }

    /**
     * Falls back to "USA" unless the client properties hold a non-empty default; that value is
     * trimmed after the check, so one made only of spaces becomes "".
     */
    public String getDefaultCountryCode(){
        String countryCode = "USA";
        if(AppPropertiesHolder.getInstance() != null && AppPropertiesHolder.getInstance().getAppProperties() != null &&
                AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null &&
                AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultCountryCode() != null &&
                !AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultCountryCode().isEmpty()){
            countryCode = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultCountryCode().trim();
        }


        return countryCode;
    }

    /**
     * Falls back to "eng" unless the client properties hold a non-empty default, trimmed after the
     * emptiness check.
     */
    public String getDefaultLanguageCode(){
        String languageCode = "eng";

        if(AppPropertiesHolder.getInstance() != null && AppPropertiesHolder.getInstance().getAppProperties() != null &&
                AppPropertiesHolder.getInstance().getAppProperties().getClientProperties() != null &&
                AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultLanguageCode() != null &&
                !AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultLanguageCode().isEmpty()){
            languageCode = AppPropertiesHolder.getInstance().getAppProperties().getClientProperties().getDefaultLanguageCode().trim();
        }
        return languageCode;
    }

   /**
    * Same logic as getLocaleMessage: the stored message, else the fallback string, and "" when an
    * exception occurs.
    */
   public String getLocaleMessageString(String localizationLabel, String inCaseFailureString) {
       String localizationString = null;
       try {
           if (getMessageDisplayValue(localizationLabel) != null)
               localizationString = getMessageDisplayValue(localizationLabel);
           else
               localizationString = inCaseFailureString;
       } catch (Exception e) {
           localizationString = "";
       } catch (Throwable e) {
       }

       return localizationString;
   }

}
