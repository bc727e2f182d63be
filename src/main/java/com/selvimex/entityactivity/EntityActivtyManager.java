/*
 * Loads an entity's activity records (comments and attachments) and downloads their files. Lists
 * of home items are turned into HomeList objects through a Gson round trip and filtered by their
 * master_TypeName attribute. The master_Id of each kept item drives one detail request, and the
 * answers are gathered by counting responses in the shared resultSize field. Searches first need
 * the result attributes, read from the local store or else fetched from the server and cached, and
 * held in resultAttr for doServiceCall to build the request's result definition. Downloads fill
 * attachmentsUrlMap with url-to-name pairs, reset the byte map, run the download task, then write
 * every received entry to a file.
 */
package com.selvimex.entityactivity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import com.torlenex.AttributesListener;
import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.common.GenericAsyncTask;
import com.selvimex.common.UpdateListener;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.ResultDefinition;
import com.selvimex.domain.SearchMeta;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.SearchResponseAttribute;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityActivity;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.domain.common.EntityComment;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.savedsearchdetail.ResultAttribute;
import com.selvimex.domain.savedsearchdetail.SavedSearchDetailItem;
import com.selvimex.domain.savedsearchdetail.SearchEntityDefn;
import com.selvimex.offlinedataapi.OfflineDataHelper;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.syncengine.SyncHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.io.FilenameUtils;

public class EntityActivtyManager {
    /**
     * Result attributes for the next search request. checkResultDefAtributes or
     * loadResultAttributes must set it before doServiceCall runs, because doServiceCall loops over
     * it.
     */
    ResultAttribute[] resultAttr = null;
    OfflineDataHelper offlineDataHelper = new OfflineDataHelper();
    /**
     * Downloaded bytes keyed by name. Each image download replaces it with an empty LinkedHashMap
     * at the start, and copyAttachments reads it when that download completes.
     */
    Map<String, byte[]> mMapImages = null;
    /**
     * Number of detail responses counted so far. EntityActivityListOf and the HomeList overload of
     * downloadAllAttachments both compare it with their list size to know when all answers are in,
     * and both use this same field.
     */
    private int resultSize = 0;
    /**
     * Maps attachment url to file name. It stays null until a downloadAllAttachments overload sets
     * a new map, and addUrlToMap ignores calls while it is null.
     */
    private HashMap<String, String> attachmentsUrlMap = null;

    /**
     * Keeps the items whose attribute named exactly master_TypeName (case-sensitive switch) has
     * the value comment or comments in any case. A null input gives null, not an empty list. The
     * inner loop does not stop after a match, so an item with two matching master_TypeName
     * attributes is added twice.
     */
    public ArrayList<HomeList> getCommentsHomeList(List adddsharehomelist) {
        ArrayList<HomeList> newList = null;
        if (adddsharehomelist != null) {
            newList = new ArrayList<HomeList>();
            // Serializing and parsing again turns elements of any shape Gson can write, such as
            // maps of fields, into HomeList objects.
            String json = new Gson().toJson(adddsharehomelist);
            HomeList[] homeLists = new Gson().fromJson(json, HomeList[].class);

            for (int i = 0; i < homeLists.length; i++) {
                Attributes[] attributes = homeLists[i].getAttributes();
                for (int j = 0; j < attributes.length; j++) {
                    switch (attributes[j].getName()) {
                        case "master_TypeName":
                            if (attributes[j].getValue().equalsIgnoreCase("comment")) {
                                newList.add(homeLists[i]);
                            } else if (attributes[j].getValue().equalsIgnoreCase("comments")) {
                                newList.add(homeLists[i]);
                            }
                            break;
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Same filter as getCommentsHomeList, but for the value Attachment in any case; the plural is
     * not matched. Null input gives null, and the elements go through the same Gson round trip.
     */
    public ArrayList<HomeList> getAttachmentsHomeList(List adddsharehomelist) {
        ArrayList<HomeList> newList = null;
        if (adddsharehomelist != null) {
            newList = new ArrayList<>();
            String json = new Gson().toJson(adddsharehomelist);
            HomeList[] homeLists = new Gson().fromJson(json, HomeList[].class);

            for (int i = 0; i < homeLists.length; i++) {
                Attributes[] attributes = homeLists[i].getAttributes();
                for (int j = 0; j < attributes.length; j++) {
                    switch (attributes[j].getName()) {
                        case "master_TypeName":
                            if (attributes[j].getValue().equalsIgnoreCase("Attachment")) {
                                newList.add(homeLists[i]);
                            }
                            break;
                    }
                }
            }
        }
        return newList;
    }

    /**
     * Builds a GenericAsyncTask from the given bundle, listener and progress flag and starts it
     * with the default execute.
     */
    public void genericOnVideosAsyncTask(Activity context,
                                         Bundle mbBundle, AsyncTaskListener taskListener, boolean showProgress) {
        GenericAsyncTask gat = new GenericAsyncTask(context,
                mbBundle, taskListener, showProgress);
        gat.execute();
    }

    /**
     * Unlike the filters, this returns an empty list, never null, for null input. From each
     * attachment item it takes the value of the first attribute named master_Id in any case; an
     * item without one adds nothing.
     */
    public ArrayList<String> getAttachmentsIdsList(List adddsharehomelist) {
        ArrayList<String> attachmentsIdList = new ArrayList<String>();
        if (adddsharehomelist != null) {
            ArrayList<HomeList> attachemntsList = getAttachmentsHomeList(adddsharehomelist);
            if (attachemntsList != null) {
                for (int i = 0; i < attachemntsList.size(); i++) {
                    HomeList attachmentItem = attachemntsList.get(i);
                    Attributes[] attr = attachmentItem.getAttributes();
                    for (int j = 0; j < attr.length; j++) {
                        if (attr[j].getName().equalsIgnoreCase("master_Id")) {
                            attachmentsIdList.add(attr[j].getValue());
                            break;
                        }
                    }

                }
            }
        }
        return attachmentsIdList;
    }

    /**
     * Fetches the result definition from the server, caches it, then runs the search. Only the
     * first returned item is read. The attribute sources are tried in a fixed order: the nested
     * search entity definition's attributes, then the item's attribute array, then the item's own JSON
     * definition. If none applies, no search is issued and the listener gets no result.
     */
    private void loadResultAttributes(final Activity context, final String entityCode, final String searchEntityType,
                                      final String selctedFilters, final String searchCriteria, final AsyncTaskListener listner, final boolean showProgress, final long page_index) {
        // Written with its full package because the imported Attributes type of the home domain
        // has the same simple name.
        com.torlenex.Attributes attributes = new com.torlenex.Attributes(
                new AttributesListener() {

                    @Override
                    public void onAttributesTaskStarted() {
                    }

                    @Override
                    public void onAttributesTaskCompleted(
                            MizeResponse mizeResponse) {
                        // Status is compared without regard to case. Any other status, or null
                        // items, goes to HandleFailure, and no search follows.
                        if (mizeResponse == null
                                || mizeResponse.getMeta() == null
                                || !mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")
                                || mizeResponse.getItems() == null) {
                            HandleFailure(mizeResponse, context);
                        } else {
                            String json = new Gson().toJson(mizeResponse.getItems());
                            SavedSearchDetailItem[] result = new Gson()
                                    .fromJson(json,
                                            SavedSearchDetailItem[].class);
                            // Whichever branch applies stores the attributes under the current
                            // entity name, Activity or ActivityUser, which is the key
                            // checkResultDefAtributes later reads.
                            SearchEntityDefn defn = result[0].getSearchEntityDefn();
                            if (defn != null
                                    && defn.getResultAttributes() != null) {
                                resultAttr = defn.getResultAttributes();
                                if (resultAttr != null) {
                                    saveEntityDefAttributes(context, resultAttr);
                                }
                                doServiceCall(context, entityCode, searchEntityType, selctedFilters, searchCriteria, listner, showProgress, page_index);
                            } else if (result[0].getResultAttributes() != null
                                    && result[0].getResultAttributes().length > 0) {
                                resultAttr = result[0].getResultAttributes();
                                if (resultAttr != null) {
                                    saveEntityDefAttributes(context, resultAttr);
                                }
                                doServiceCall(context, entityCode, searchEntityType, selctedFilters, searchCriteria, listner, showProgress, page_index);
                            } else if (result[0].getResultDefn() != null) {
                                ResultDefinition offlineDefn = new Gson()
                                        .fromJson(result[0].getResultDefn(), ResultDefinition.class);
                                // The definition arrives as a JSON string inside the item, so it
                                // is parsed in a second step.
                                resultAttr = offlineDefn.getAttributes();
                                if (resultAttr != null) {
                                    saveEntityDefAttributes(context, resultAttr);
                                } else {
                                    // An empty array, unlike null, lets doServiceCall build a
                                    // result definition with no attributes instead of failing in
                                    // its loop.
                                    resultAttr = new ResultAttribute[0];
                                }
                                doServiceCall(context, entityCode, searchEntityType, selctedFilters, searchCriteria, listner, showProgress, page_index);
                            }
                        }
                    }
                });
        Bundle data = new Bundle();
        // The definition is requested for the same entity name that the search and the local cache
        // use.
        data.putString("entityName", getEntityName(context));
        data.putBoolean("with_out_login", false);
        // The search starts only from onAttributesTaskCompleted, once this request has answered.
        attributes.getAttributes(context, data);
    }

    /**
     * A null response, or one without meta, shows the connection error. Otherwise the dialog
     * shows the server's app messages.
     */
    private void HandleFailure(MizeResponse mizeResponse, Activity context) {
        if (mizeResponse == null || mizeResponse.getMeta() == null) {
            CommonUtilities
                    .getInstance()
                    .showDialog(context, "",
                            "Error..!",
                            "Cannot connect to Server", "ok");
        } else {
            CommonUtilities.getInstance().showDialog(
                    context,
                    "",
                    "Error..!",
                    getErrorMsg(mizeResponse.getMeta()), "ok");
        }
    }

    /**
     * Joins the toString of each app message with no separator, so messages A and B give AB.
     */
    private String getErrorMsg(ResponseMeta meta) {
        StringBuffer sbf = new StringBuffer();
        for (int i = 0; i < meta.getAppMessages().size(); i++) {
            sbf.append(meta.getAppMessages().get(i).toString());
        }
        return sbf.toString();
    }

    private void saveEntityDefAttributes(Activity context, ResultAttribute[] resultAttr) {
        // Stored as JSON under the entity name; getResultDefAttributes reads it back with the same
        // key.
        offlineDataHelper.saveOrUpdateEntityToDB(context, getEntityName(context), new Gson().toJson(resultAttr));
    }

    /**
     * Returns null when reading or parsing the stored text throws, which sends
     * checkResultDefAtributes to the server path.
     */
    private ResultAttribute[] getResultDefAttributes(Activity context, String entityDef) {
        try {
            String savedJson = offlineDataHelper.getEntityFromDB(context, entityDef);
            ResultAttribute[] values = new Gson().fromJson(savedJson, ResultAttribute[].class);
            return values;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Searches with an empty filter and empty search text. The int page index is widened to long
     * for the full overload.
     */
    public void checkResultDefAtributes(final Activity context, final String entityCode, final String searchEntityType,
                                        final AsyncTaskListener listner, final boolean showProgress, int page_index) {
        checkResultDefAtributes(context, entityCode, searchEntityType, "", "", listner, showProgress, page_index);
    }

    /**
     * A locally stored definition skips the server round trip. Either path ends in doServiceCall
     * with resultAttr already set.
     */
    public void checkResultDefAtributes(final Activity context, final String entityCode, final String searchEntityType,
                                        final String selctedFilters, final String searchCriteria, final AsyncTaskListener listner, final boolean showProgress, final long page_index) {
        ResultAttribute[] savedData = getResultDefAttributes(context, getEntityName(context));
        if (savedData != null) {
            resultAttr = savedData;
            doServiceCall(context, entityCode, searchEntityType, selctedFilters, searchCriteria, listner, showProgress, page_index);
        } else {
            loadResultAttributes(context, entityCode, searchEntityType, selctedFilters, searchCriteria, listner, showProgress, page_index);
        }
    }

    /**
     * Builds one SearchRequest for the Activity label with five attribute conditions, a result
     * definition and paging. It serializes the request as postString and starts the list task.
     */
    private void doServiceCall(final Activity context, final String entityCode, final String searchEntityType, final String selctedFilters, final String searchCriteria, final AsyncTaskListener listner, final boolean showProgress, final long page_index) {
        Bundle bund = new Bundle();
        SearchRequest mizeRequest = new SearchRequest();
        mizeRequest
                .setEntityLabel("Activity");
        SearchRequestAttribute reqAttribute = new SearchRequestAttribute();
        ArrayList<SearchRequestAttribute> attribute = new ArrayList<>();

        reqAttribute.setName("search_text");
        reqAttribute.setCondition("CONTAINS");
        // The search text is matched with CONTAINS; the short overload of checkResultDefAtributes
        // passes an empty string.
        reqAttribute.setValue(searchCriteria);
        attribute.add(reqAttribute);

        SearchRequestAttribute searchRequestAttribute2 = new SearchRequestAttribute();
        searchRequestAttribute2.setCondition("IN");
        searchRequestAttribute2.setName("master_EntityId");
        searchRequestAttribute2.setValue(entityCode);
        attribute.add(searchRequestAttribute2);

        SearchRequestAttribute searchRequestAttribute = new SearchRequestAttribute();
        searchRequestAttribute.setCondition("EQN");
        searchRequestAttribute.setName("master_Status");
        searchRequestAttribute.setValue("DELETED");
        attribute.add(searchRequestAttribute);

        SearchRequestAttribute searchRequestAttribute3 = new SearchRequestAttribute();
        searchRequestAttribute3.setCondition("IN");
        searchRequestAttribute3.setName("master_EntityType");
        searchRequestAttribute3.setValue(searchEntityType);
        attribute.add(searchRequestAttribute3);

        SearchRequestAttribute filtersAttribute = new SearchRequestAttribute();
        filtersAttribute.setCondition("IN");
        // When this feature is on for the user, the filter values go on master_Type; otherwise
        // they go on master_TypeName. Both use the IN condition.
        if (AccessControlManager.getInstance().isFeatureIncluded(context,
                "FEATURE_TRIMBLE_CLIENT")) {
            filtersAttribute.setName("master_Type");
        } else {
            filtersAttribute.setName("master_TypeName");
        }
        filtersAttribute.setValue(selctedFilters);
        attribute.add(filtersAttribute);

        mizeRequest.setAttributes(attribute);

        mizeRequest.setEntityName(getEntityName(context));

        // Copies each result attribute field by field (name, label code, hidden, label, type) into
        // the request's result definition, so the columns asked for follow resultAttr in order.
        if (mizeRequest.getResultDefn() == null) {
            mizeRequest.setResultDefn(new SearchMeta());
            List<SearchResponseAttribute> list = new ArrayList<SearchResponseAttribute>();
            for (int i = 0; i < resultAttr.length; i++) {
                SearchResponseAttribute searchResponseAttr = new SearchResponseAttribute();
                searchResponseAttr.setName(resultAttr[i].getName());
                searchResponseAttr.setLabelCode(resultAttr[i].getLabelCode());
                searchResponseAttr.setHidden(resultAttr[i].getHidden());
                searchResponseAttr.setLabel(resultAttr[i].getLabel());
                searchResponseAttr.setType(resultAttr[i].getType());
                list.add(searchResponseAttr);
            }
            mizeRequest.getResultDefn().setAttributes(list);
        }
        // The page size is fixed at 10 in both the request and the bundle.
        mizeRequest.setPageIndex(page_index);
        mizeRequest.setPageSize(10);

        // The paging values are also put in the bundle, next to the serialized request, for the
        // task that receives it.
        bund.putLong("pageIndex", page_index);
        bund.putInt("pageSize", 10);
        bund.putString("postString", new Gson().toJson(mizeRequest));

        searchEntityActivity(context, bund, listner, showProgress);
    }

    /**
     * Public entry for a caller that already has a bundle with postString; it only creates and
     * starts the list task.
     */
    public void searchEntityActivity(final Activity context,
                                     final Bundle bundle, final AsyncTaskListener listner, final boolean showProgress) {
        RetrieveEntityActivityListAsyncTask at = new RetrieveEntityActivityListAsyncTask(
                context, bundle, listner, showProgress);
        at.execute();
    }

    public Map<String, byte[]> getDownloadedAttachmentsMap() {
        return mMapImages;
    }

    public void setDownloadedAttachmentsMap(Map<String, byte[]> mapImages) {
        mMapImages = mapImages;
    }

    /**
     * Writes each entry that has a non-null key and value through BitmapManager, passing the bytes
     * and the key. The listener gets onDownloadFinished once in every case: when the loop ends,
     * when the map is null, and when copying throws.
     */
    public void copyAttachments(Activity context, ImageDownloadListener
            imageDownloadListener) {
        BitmapManager bitmapManager = new BitmapManager(context);
        try {
            Map<String, byte[]> map1 = getDownloadedAttachmentsMap();
            if (map1 != null) {
                for (Map.Entry<String, byte[]> entry : map1.entrySet()) {
                    if (entry != null && entry.getKey() != null && entry.getValue() != null) {
                        bitmapManager.copyInputStreamToFile(context, entry.getValue(), entry.getKey());
                    }
                }
            }
            imageDownloadListener.onDownloadFinished();
        } catch (Exception e) {
            imageDownloadListener.onDownloadFinished();
            e.printStackTrace();
        }
    }

    /**
     * Resets the byte map first, so only bytes gathered during this download get copied. The task
     * gets no bundle. Its start and progress are passed to the listener, and its completion
     * triggers copyAttachments, which reports finished. Each call runs the task on a new pool of
     * five threads.
     */
    public void downloadAttachmentImages(final Activity context, final ImageDownloadListener
            imageDownloadListener, boolean showDialog) {
        setDownloadedAttachmentsMap(new LinkedHashMap<String, byte[]>());
        AsyncTaskListener listner = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                imageDownloadListener.onDownloadStarted();
            }

            @Override
            public void OnTaskInProgress(int percentageCompleted) {
                System.out.println("devlog===downloadAttachmentImages in progress");
                imageDownloadListener.onDownloadProgress(percentageCompleted);
            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                copyAttachments(context, imageDownloadListener);
            }

        };
        DownloadImageAsyncTask dat = new DownloadImageAsyncTask(context, null, listner, showDialog);
        dat.executeOnExecutor(Executors.newFixedThreadPool(5));
    }

    /**
     * Sends the id as item_id. Calling shutdown right after submitting still lets the queued task
     * run, because ExecutorService shutdown only refuses new submissions.
     */
    public void retrieveDetailsById(Activity context, String entityId, AsyncTaskListener listner, boolean showProgetss) {
        Bundle bundle = new Bundle();
        bundle.putString("item_id", entityId);
        GetEntityActivityAsyncTask getEntityActivityAsyncTask = new GetEntityActivityAsyncTask(context, bundle, listner, showProgetss);
        ExecutorService detailExecutor = Executors.newFixedThreadPool(5);
        getEntityActivityAsyncTask.executeOnExecutor(detailExecutor);
        detailExecutor.shutdown();
    }

    /**
     * Starts the notifications task with the caller's bundle on a new pool of five threads.
     */
    public void retrieveEmailNotifications(Activity context, Bundle bundle, AsyncTaskListener listner, boolean showProgress) {
        RetrieveEmailNotificationsAsyncTask retrieveEmailNotificationsAsyncTask = new RetrieveEmailNotificationsAsyncTask(context, bundle, listner, showProgress);
        retrieveEmailNotificationsAsyncTask.executeOnExecutor(Executors.newFixedThreadPool(5));
    }

    /**
     * Maps each attachment's url to its name, so two attachments with the same url keep the later
     * name. A null list still starts a download, with an empty url map.
     */
    public void downloadAllAttachments(final Activity context, List<EntityAttachment> entityRecordList, final ImageDownloadListener
            imageDownloadListener, boolean showDialog) {
        setAttachmentsUrlMap(new HashMap<String, String>());
        if (entityRecordList != null) {
            for (int i = 0; i < entityRecordList.size(); i++) {
                String url = entityRecordList.get(i).getUrl();
                String name = entityRecordList.get(i).getName();
                addUrlToMap(url, name);
            }
        }
        // The wrapper passes start, progress and finish straight to the caller's listener.
        downloadAttachmentImages(context, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted() {
                System.out.println("devlog EntityActivityManger318=======images download started...");
                imageDownloadListener.onDownloadStarted();
            }

            @Override
            public void onDownloadProgress(int percentage) {
                imageDownloadListener.onDownloadProgress(percentage);
            }

            @Override
            public void onDownloadFinished() {
                System.out.println("devlog EntityActivityManger328=======images download finished...");
                imageDownloadListener.onDownloadFinished();
            }
        }, showDialog);
    }

    /**
     * Without a non-empty url and a non-null name, the caller gets onDownloadFinished at once,
     * with no onDownloadStarted and no task.
     */
    public void downloadAllAttachments(final Activity context, String url, String fileName, final ImageDownloadListener
            imageDownloadListener, boolean showDialog) {
        setAttachmentsUrlMap(new HashMap<String, String>());
        if (url != null && !url.isEmpty() && fileName != null) {
            addUrlToMap(url, fileName);
        } else {
            System.out.println("devlog EntityActivityManger=======invalid image url...");
            imageDownloadListener.onDownloadFinished();
            return;
        }
        downloadAttachmentImages(context, new ImageDownloadListener() {
            @Override
            public void onDownloadStarted() {
                System.out.println("devlog EntityActivityManger318=======images download started...");
                imageDownloadListener.onDownloadStarted();
            }

            @Override
            public void onDownloadProgress(int percentage) {
                imageDownloadListener.onDownloadProgress(percentage);
            }

            @Override
            public void onDownloadFinished() {
                System.out.println("devlog EntityActivityManger328=======images download finished...");
                imageDownloadListener.onDownloadFinished();
            }
        }, showDialog);
    }

    /**
     * Collects attachment urls from one detail request per item and starts a single image download
     * after the last answer. Progress from that download is not passed on.
     */
    public void downloadAllAttachments(final Activity context, ArrayList<HomeList> attachmentsList, final ImageDownloadListener
            imageDownloadListener, final boolean showDialog) {
        setAttachmentsUrlMap(new HashMap<String, String>());

        AsyncTaskListener attachmentsListener = new AsyncTaskListener() {
            @Override
            public void OnTaskStarted() {
                // Each detail task's start sets the shared counter back to zero.
                resultSize = 0;
            }

            @Override
            public void OnTaskInProgress(int percentageCompleted) {

            }

            @Override
            public void OnTaskCompleted(MizeResponse mizeResponse) {
                // Only responses with items are counted. From each one, only the first entity's
                // attachments are added to the url map.
                if (mizeResponse != null
                        && mizeResponse.getItems() != null) {
                    String json = new Gson().toJson(mizeResponse
                            .getItems());
                    EntityActivity[] entity = new Gson()
                            .fromJson(json,
                                    EntityActivity[].class);
                    if (entity != null) {
                        if (entity.length > 0) {
                            if (entity[0].getAttachments() != null) {
                                for (int i = 0; i < entity[0].getAttachments().size(); i++) {
                                    String name = entity[0].getAttachments().get(i).getName();
                                    String url = entity[0].getAttachments().get(i).getUrl();
                                    addUrlToMap(url, name);
                                }
                            }
                        }
                    }
                    resultSize++;
                    // start the image download once every detail request has answered
                    if (attachmentsList.size() == resultSize) {
                        downloadAttachmentImages(context, new ImageDownloadListener() {
                            @Override
                            public void onDownloadStarted() {
                                System.out.println("devlog downloading started");
                                imageDownloadListener.onDownloadStarted();
                            }

                            @Override
                            public void onDownloadProgress(int percentage) {

                            }

                            @Override
                            public void onDownloadFinished() {
                                System.out.println("devlog downloading finished");
                                imageDownloadListener.onDownloadFinished();

                            }
                        }, showDialog);
                    }
                }
            }
        };
        // Each request uses the first attribute named master_Id in any case. A null or empty list
        // sends no request.
        if (attachmentsList != null && attachmentsList.size() > 0) {
            System.out.println("devlog total size" + attachmentsList.size());
            for (int j = 0; j < attachmentsList.size(); j++) {
                Attributes[] attr = attachmentsList.get(j).getAttributes();
                for (int i = 0; i < attr.length; i++) {
                    if (attr[i].getName().equalsIgnoreCase("master_Id")) {
                        retrieveDetailsById(context, attr[i].getValue(), attachmentsListener, false);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A url equal to an earlier one replaces that entry's file name.
     */
    public void addUrlToMap(String url, String fileName) {
        if (attachmentsUrlMap != null) {
            attachmentsUrlMap.put(url, fileName);
        }
    }

    public HashMap<String, String> getAttachmentsUrlMap() {
        return attachmentsUrlMap;
    }

    public void setAttachmentsUrlMap(HashMap<String, String> attachmentsUrlMap) {
        this.attachmentsUrlMap = attachmentsUrlMap;
    }

    // users without the activity save privilege work on the "ActivityUser" entity
    private String getEntityName(Activity context) {
        return (!AccessControlManager.getInstance().isAccessAllowed(context, "ACTIVITY_SAVE", null, null) ? "ActivityUser" : "Activity");
    }

    /**
     * Gathers the comments of every kept item, or the attachments for any other whichList, with
     * one detail request each. It passes the collected list to updateFinished once the count of
     * successful answers equals the number of items.
     */
    public void EntityActivityListOf(Activity context, List totalHomeList, UpdateListener listner, boolean showProgress, String whichList) {
        ArrayList<EntityComment> comments = new ArrayList<EntityComment>();
        ArrayList<EntityAttachment> attach = new ArrayList<EntityAttachment>();
        if (totalHomeList != null) {
            ArrayList<HomeList> commentsList;
            // whichList is compared without regard to case, so Comments and comments both choose
            // the comment filter.
            if (whichList.equalsIgnoreCase("Comments")) {
                commentsList = getCommentsHomeList(totalHomeList);
            } else {
                commentsList = getAttachmentsHomeList(totalHomeList);
            }
            // Reset here because the field is shared with the attachments download.
            resultSize = 0;
            ArrayList<HomeList> list = commentsList;
            AsyncTaskListener lisner = new AsyncTaskListener() {

                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int percentageCompleted) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {
                    if (mizeResponse != null
                            && mizeResponse.getMeta() != null
                            && mizeResponse.getItems() != null
                            && mizeResponse.getMeta().getStatus()
                            .equalsIgnoreCase("SUCCESS")) {
                        String json = new Gson().toJson(mizeResponse
                                .getItems());
                        EntityActivity[] entity = new Gson()
                                .fromJson(json,
                                        EntityActivity[].class);
                        // From each successful response, only the first entity's comments or
                        // attachments are added. All responses of this call add to the same two
                        // lists.
                        if (whichList.equalsIgnoreCase("Comments")) {
                            if (entity != null) {
                                if (entity.length > 0) {
                                    if (entity[0].getComments() != null) {
                                        comments.addAll(entity[0].getComments());
                                    }
                                }
                            }
                        } else {
                            if (entity != null) {
                                if (entity.length > 0) {
                                    if (entity[0].getAttachments() != null) {
                                        attach.addAll(entity[0].getAttachments());
                                    }
                                }
                            }
                        }
                        resultSize++;
                    }
                    // Checked on every response, failed ones included, but only successful ones
                    // raise the count. For example, with three items the list is delivered on the
                    // third successful answer.
                    if (resultSize == list.size()) {
                        if (whichList.equalsIgnoreCase("Comments")) {
                            listner.updateFinished(comments);
                        } else {
                            listner.updateFinished(attach);
                        }
                    }
                }
            };
            for (int j = 0; j < commentsList.size(); j++) {
                Attributes[] attr = commentsList.get(j).getAttributes();
                for (int i = 0; i < attr.length; i++) {
                    // Matched as Master_id in any case, which also covers master_Id.
                    if (attr[i].getName().equalsIgnoreCase("Master_id")) {
                        retrieveDetailsById(context, attr[i].getValue(), lisner, showProgress);
                        break;
                    }
                }
            }
        } else {
            // With a null input, the listener gets the empty attachment list right away, whichever
            // list was asked for.
            listner.updateFinished(attach);
        }
    }

    /**
     * True for png, jpg, jpeg, gif or bmp in any case. FilenameUtils takes the text after the last
     * dot, so a name with no dot gives an empty extension and false.
     */
    private boolean checkImageExtension(String date) {
        String extension = FilenameUtils.getExtension(date);
        if (extension.equalsIgnoreCase("png")) {
            return true;
        } else if (extension.equalsIgnoreCase("jpg")) {
            return true;
        } else if (extension.equalsIgnoreCase("jpeg")) {
            return true;
        } else if (extension.equalsIgnoreCase("gif")) {
            return true;
        } else if (extension.equalsIgnoreCase("bmp")) {
            return true;
        }
        return false;
    }

    /**
     * A request is made only for a non-empty generated name and a non-null file name; both go into
     * the bundle for SyncHandler.
     */
    public void DownloadAttachments(Activity currentActivity, String generatedFileName, String fileName, final ImageDownloadListener
            listener) {
        if (generatedFileName != null && !generatedFileName.isEmpty() && fileName != null) {
            Bundle bundle = new Bundle();
            bundle.putString("generatedFileName", generatedFileName);
            bundle.putString("fileName", fileName);

            // The no-argument Handler binds to the calling thread's Looper, so results arrive on
            // that thread. The receiver only calls the base method.
            SyncHandler.getInstance().downloadAttachments(currentActivity, bundle, new ResultReceiver(new Handler()) {
                @Override
                protected void onReceiveResult(int resultCode, Bundle resultData) {
                    super.onReceiveResult(resultCode, resultData);
                }
            });
        }
    }
}
