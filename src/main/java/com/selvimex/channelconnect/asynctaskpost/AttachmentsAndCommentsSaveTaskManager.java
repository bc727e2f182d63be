/*
 * Saves attachments and comments in the background. It picks an endpoint from a bundle flag,
 * serialises the domain object to JSON and POSTs it as a UTF-8 body. It then parses the reply into
 * a MizeResponse. A null domain object means no request is made. Any exception is printed and
 * leaves the returned result null.
 */
package com.selvimex.channelconnect.asynctaskpost;

import android.app.Activity;
import android.os.Bundle;

import com.google.gson.JsonSyntaxException;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.home.HomeList;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import org.apache.http.entity.StringEntity;

public class AttachmentsAndCommentsSaveTaskManager extends AsyncTaskManager {

    public AttachmentsAndCommentsSaveTaskManager(Activity context, Bundle bundle, AsyncTaskListener listener, GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain) {
        super(context, bundle, listener);
        this.globalAttachmentAndCommentsDomain=globalAttachmentAndCommentsDomain;

    }
    /**
     * Assigned in the constructor and read only by doInBackground; when it is null the network
     * call is skipped.
     */
    GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();

        listener.OnTaskStarted();

    }

    @Override
    protected MizeResponse doInBackground(Void... params) {

        MizeResponse mizeResponse = null;
        try{

            String urlSegment;

            // The "IS_KO" flag chooses the endpoint. For example, a bundle with IS_KO=true posts
            // to the knowledge comments update, while a null bundle or a missing flag falls back
            // to "/entity/update".
            if(bundle != null && bundle.getBoolean("IS_KO", false)) {
                urlSegment = "/knowledge/admin/updateknowledgeComments";
            }
            else {
                urlSegment = "/entity/update";
            }

            if(globalAttachmentAndCommentsDomain != null){
                String globalAttachmentsCommentsObject=(new JSONParser()).convertDomainToJson(globalAttachmentAndCommentsDomain);
                MZNetworkResponse mzNetworkResponse =ServiceManager.getInstance().
                        getNetworkResponse(urlSegment, "POST",null,null,new StringEntity(globalAttachmentsCommentsObject, "UTF-8"));
                JSONParser<HomeList> parser = new JSONParser<HomeList>();
                mizeResponse = parser.covertJsonToDomain(mzNetworkResponse.getData());
            }
        }catch (JsonSyntaxException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return mizeResponse;
    }

}
