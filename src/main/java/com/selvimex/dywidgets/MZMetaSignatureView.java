/*
 * Shows a form field's signature image, lets the user capture a new one in MZSignatureActivity,
 * uploads it and writes the result into the host activity's domain JSON as an attachment. getView
 * inflates the layout, loads any matching existing signature from the "attachments" array and
 * wires the edit action. Clicking edit stores this view on the MZBaseDyActivity and starts the
 * capture activity with request code 2017. onActivityResult handles that code, shows and uploads
 * the returned bytes, then updates or appends the attachment of this field's signatureType.
 * getView must run before onActivityResult, because it creates the image view and the
 * BitmapManager used there.
 */
package com.selvimex.dywidgets;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.location.Location;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.gpstracker.GPSHandler;
import com.selvimex.androidutils.imageannotations.MZSignatureActivity;
import com.selvimex.bitmapmanager.BitmapManager;
import com.selvimex.bitmapmanager.BitmapUploadListener;
import com.selvimex.common.MZDomainUtils;
import com.selvimex.common.MZStyleUtils;
import com.selvimex.common.UIException;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.uimodel.MZMetaAttrs;
import com.selvimex.uimodel.MZMetaField;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MZMetaSignatureView extends MZDynamicView {
    Activity mzContext;
    LayoutInflater mzInfalter ;
    MZMetaField fieldObj;
    Typeface typeface;
    ArrayList<MZMetaAttrs> attrArr ;
    MZDomainUtils domUtils;
    TextView sigature_error_msg;
    ImageView imgSignature;
    TextView txtLabel;
    /**
     * Taken from the last attachment whose type matches signatureType when the field loads; if
     * still null at upload time, it is built from signatureType.
     */
    private  String attachmentName;
    /**
     * Attachment list parsed from the domain JSON; it is changed in place and serialized back
     * after an upload.
     */
    private List<EntityAttachment> attachments;
    private BitmapManager bitmapManager;
    private int index=0;
    TextView txtEditSignature ;


    /**
     * Loads the icon font from assets for each instance; attrArr is the field's attribute list,
     * read for mapModalKey and signatureType.
     */
    public MZMetaSignatureView(Activity context, MZMetaField fieldObj, MZDomainUtils domUtils){
        mzContext = context;
        mzInfalter = (LayoutInflater) mzContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fieldObj = fieldObj;
        typeface = Typeface.createFromAsset(mzContext.getAssets(), "fonts/ccmize.ttf");
        attrArr = fieldObj.getAttrs();
        this.domUtils=domUtils;
    }

    @Override
    public View getView(int indexId) throws UIException {
        View v = mzInfalter.inflate(R.layout.mzmeta_signature_layout,null);
         // Created here and not in the constructor, so an upload in onActivityResult relies on
         // getView having run.
         bitmapManager = new BitmapManager(mzContext);
        try {
            v.setId(indexId);
        } catch (Exception e1) {
            Log.e("ERR----", e1.getMessage());
            Log.e("ERR----", " "+System.currentTimeMillis());
        }
        imgSignature = (ImageView)v.findViewById(R.id.imgSignaure);
        txtEditSignature = (TextView)v.findViewById(R.id.txtEditSignature);
        txtLabel = (TextView)v.findViewById(R.id.mzSignatureLabel);
        sigature_error_msg = (TextView) v.findViewById(R.id.sigature_error_msg);
        // getValueForKey falls back to the field's own mapModalKey, and setSignatureFromDomain
        // only loads when that key is not blank.
        setSignatureFromDomain(getValueForKey("mapModalKey",attrArr));
        txtEditSignature.setTypeface(typeface);
        if(fieldObj.getLabel().getIntl()!=null)
            this.txtLabel.setText(MZDomainUtils.getDispValue(fieldObj.getLabel().getIntl(),0));

        // Adds indexId to each layout id so that several signature fields on one screen get
        // distinct ids; with index 3, each child id becomes its layout id plus 3.
        imgSignature.setId(imgSignature.getId() + indexId);
        txtEditSignature.setId(txtEditSignature.getId()+indexId);
        txtLabel.setId(txtLabel.getId()+indexId);
        // When the context is not an MZBaseDyActivity, the edit label keeps the visibility set in
        // the layout.
        if(mzContext instanceof MZBaseDyActivity){
            // The edit action is only offered in modes 4 and 5
            if(((MZBaseDyActivity)mzContext).MODE == 4 || ((MZBaseDyActivity)mzContext).MODE == 5) {
                txtEditSignature.setVisibility(View.VISIBLE);
            }else{
                txtEditSignature.setVisibility(View.GONE);
            }
        }

        // Every branch registers this view and starts capture with request 2017. Only a "csmd"
        // tenant with signatureType "CustomerSignature" adds a check: requester.code must be
        // non-empty and requester.typeCode must equal "customer", otherwise a dialog is shown and
        // nothing is launched.
        txtEditSignature.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                if(CXBranding.getInstance().getCxCloudConfigSource() != null) {
                    if (CXBranding.getInstance().getCxCloudConfigSource().getTenantCode() != null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("csmd")) {
                        if (MZDomainUtils.getValueFrmAttrs("signatureType", attrArr) != null && MZDomainUtils.getValueFrmAttrs("signatureType", attrArr).equalsIgnoreCase("CustomerSignature")) {
                            String DOMSTRING = ((MZBaseDyActivity) mzContext).domObjJSonString;
                            // Rebuilds domUtils from the activity's current JSON string, so the
                            // requester check sees the latest edits and not the state from when
                            // the view was built.
                            domUtils = MZDomainUtils.getInstance(DOMSTRING);
                            if (domUtils.getValue("requester.code") != null && !domUtils.getValue("requester.code").isEmpty() && domUtils.getValue("requester.typeCode") != null && domUtils.getValue("requester.typeCode").equalsIgnoreCase("customer")) {
                                ((MZBaseDyActivity) mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                                intent = new Intent(mzContext, MZSignatureActivity.class);
                                mzContext.startActivityForResult(intent, 2017);
                            } else {
                                CommonUtilities.getInstance().showDialog(mzContext, "Customer is not available", "Alert", "Customer is not available", "OK");
                            }
                        } else {
                            ((MZBaseDyActivity) mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                            intent = new Intent(mzContext, MZSignatureActivity.class);
                            mzContext.startActivityForResult(intent, 2017);
                        }
                    }else{
                        ((MZBaseDyActivity)mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                        intent = new Intent(mzContext, MZSignatureActivity.class);
                        mzContext.startActivityForResult(intent,  2017);
                    }
                }else {

                    ((MZBaseDyActivity)mzContext).mzMetaSignatureView = MZMetaSignatureView.this;
                    intent = new Intent(mzContext, MZSignatureActivity.class);
                    mzContext.startActivityForResult(intent, 2017);
                }
                 ((MZBaseDyActivity) mzContext).isDataChangeDetected = true;
            }
        });
        setErrorMessage();
        MZStyleUtils.loadTitleValueStyle(txtLabel,typeface,null);
        return v;
    }

    /**
     * Error keys are mapModalKey, "_" and signatureType joined, for example
     * "attachments_CustomerSignature". Nothing is done in MODE 3 or when the activity has no error
     * map.
     */
    private void setErrorMessage() {
        if(mzContext instanceof  MZBaseDyActivity && ((MZBaseDyActivity)mzContext).MODE != 3 && ((MZBaseDyActivity)mzContext).getErrorMsgMap() !=null){
            String updErrKey = MZDomainUtils.getValueFrmAttrs("mapModalKey", fieldObj.getAttrs())+"_"+ MZDomainUtils.getValueFrmAttrs("signatureType", fieldObj.getAttrs());
            if (((MZBaseDyActivity) mzContext).getErrorMsgMap().containsKey(updErrKey) && ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey) != null) {
                AppMessage appMessage = ((MZBaseDyActivity) mzContext).getErrorMsgMap().get(updErrKey);
                if (appMessage != null && appMessage.getShortDesc() != null) {
                    // The text color comes from the severity-to-color map, keyed by the severity
                    // as a string.
                    String colorStr = MZStyleUtils.componentStyle.getErrorSeverityColor().get(String.valueOf(appMessage.getSeverity()));
                    sigature_error_msg.setVisibility(View.VISIBLE);
                    sigature_error_msg.setTextColor(Color.parseColor(colorStr));
                    sigature_error_msg.setText(appMessage.getShortDesc());
                }
            }else{
                sigature_error_msg.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Returns the trimmed value of the first attribute whose name matches key, ignoring case. For
     * any key with no match, or an empty list, the result is the field's mapModalKey, not null.
     */
    public String getValueForKey(String key, ArrayList<MZMetaAttrs> attributeArr){
        if(attributeArr != null && attributeArr.size() > 0) {
            for (int in = 0; in < attributeArr.size(); in++) {
                if (attributeArr.get(in).getName().equalsIgnoreCase(key)) {
                    return attributeArr.get(in).getValue().trim();
                }
            }
        }
        return fieldObj.getMapModalKey();
    }


    /**
     * inKeyStr only decides whether to load at all; attachments are always read from the
     * "attachments" array. Any exception is printed and leaves the image empty.
     */
    private  void setSignatureFromDomain(String inKeyStr){
        try{
            if(inKeyStr!= null && inKeyStr.trim().length() > 0){
                String attachmentsJson=getExistingAttachments();
                if(attachmentsJson!=null && !attachmentsJson.trim().isEmpty()) {
                    attachments = new Gson().fromJson(attachmentsJson, new TypeToken<List<EntityAttachment>>() {
                    }.getType());
                          Log.e("MZSign","inKey : "+inKeyStr+" domVal : "+attachments);

                    if (attachments != null && attachments.size() > 0) {
                        for (int i = 0; i < attachments.size(); i++) {

                              index=i;

                            // The loop does not stop at a match, so when several attachments share
                            // the signatureType, the last one sets attachmentName and the image.
                            if(attachments.get(i).getType()!=null && attachments.get(i).getType().equalsIgnoreCase(MZDomainUtils.getValueFrmAttrs("signatureType",attrArr)))
                            {
                              attachmentName=attachments.get(i).getName();
                                // Download URL = base URL + "/attachment/file" with the display
                                // name as fileName and the stored URL as generatedFileName.
                                String loadURL=CommonUtilities.getInstance().getBaseURL(mzContext)+"/attachment/file?fileName="+attachments.get(i).getName()+"&generatedFileName="+attachments.get(i).getUrl();

                                Glide.with(mzContext).load(loadURL).into(imgSignature);
                            }
                        }
                    }
                }
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result for request 2017 is handled; clearing the activity's reference
        // ends this view's registration.
        if (requestCode == 2017 && resultCode == Activity.RESULT_OK ) {
            ((MZBaseDyActivity) mzContext).mzMetaSignatureView = null;
            if (data != null) {
                byte[] bytes = data.getByteArrayExtra("imageBytes");
                updateSignature(bytes);

                if(attachmentName==null)
                    attachmentName=MZDomainUtils.getValueFrmAttrs("signatureType",attrArr)+ "Image.jpg";
                // The name is cut at its first dot and the extension is passed separately:
                // "CustomerSignatureImage.jpg" is uploaded as "CustomerSignatureImage" with "jpg".
                // A name without a dot is passed unchanged.
                bitmapManager.uploadBitmap(mzContext, bytes, attachmentName.indexOf(".") < 0 ? attachmentName : attachmentName.substring(0, attachmentName.indexOf(".")), "jpg", new BitmapUploadListener() {
                    @Override
                    public void onBitmapUploadTaskStarted() {
                    }

                    @Override
                    public void OnBitmapUploadTaskCompleted(MizeResponse mizeResponse) {
                                Gson gson = new Gson();
                                // The first response item is turned back into JSON so that its
                                // "fileName" and "generatedFileName" can be read with JSONObject.
                                String jsonString = gson.toJson(mizeResponse.getItems().get(0));
                                try {
                                    JSONObject respJsonObj = new JSONObject(jsonString);

                                    // Attachments are parsed again here because the domain JSON
                                    // may have changed between loading the field and finishing the
                                    // upload.
                                    String tempExistingAtmts=getExistingAttachments();

                                    if(tempExistingAtmts!=null && !tempExistingAtmts.trim().isEmpty()){
                                        attachments = new Gson().fromJson(tempExistingAtmts, new TypeToken<List<EntityAttachment>>() {
                                        }.getType());
                                    }

                                    // Index of the first attachment of this signatureType, or -1;
                                    // that index picks between updating in place and appending.
                                    int attachmentpos=getAttachmentPosition();

                                    // An existing entry keeps its other properties, such as
                                    // location, and gets only a new name, URL and type.
                                    if(attachmentpos>-1&&(tempExistingAtmts=getExistingAttachments())!=null && !tempExistingAtmts.trim().isEmpty()) {

                                        attachments.get(attachmentpos).setName(respJsonObj.getString("fileName"));
                                        attachments.get(attachmentpos).setUrl(respJsonObj.getString("generatedFileName"));
                                        attachments.get(attachmentpos).setType(MZDomainUtils.getValueFrmAttrs("signatureType", attrArr));
                                    } else{
                                        EntityAttachment entityAttachment=new EntityAttachment();
                                        entityAttachment.setName(respJsonObj.getString("fileName"));
                                        entityAttachment.setUrl(respJsonObj.getString("generatedFileName"));

                                        // A new entry carries the current GPS coordinates when a
                                        // location is available and none otherwise.
                                        Location currentLoc= GPSHandler.getInstance().getCurrentLocation();
                                        if(currentLoc!=null) {
                                            entityAttachment.setLongitude(currentLoc.getLongitude());
                                            entityAttachment.setLatitude(currentLoc.getLatitude());
                                        }

                                        entityAttachment.setType(MZDomainUtils.getValueFrmAttrs("signatureType", attrArr));
                                        attachments.add(entityAttachment);
                                    }

                                    ((MZBaseDyActivity) mzContext).domObjJSonString = domUtils.setValueAndRetUpdateJSONArray(MZDomainUtils.getValueFrmAttrs("mapModalKey", attrArr),new Gson().toJson(attachments), new JSONObject(((MZBaseDyActivity) mzContext).domObjJSonString)).toString();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                    }
                });
            }
        }
    }

    private void updateSignature(byte[] bytes) {
        // When the view has been measured, the bitmap is stretched to exactly its width and height
        // without filtering, so a 600x200 capture in a 300x300 view loses its aspect ratio.
        // Otherwise the bitmap is shown as decoded.
        Bitmap bitmaps = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        //Scale the bitmap
        if(imgSignature.getMeasuredWidth() > 0 && imgSignature.getMeasuredHeight() > 0){
            imgSignature.setImageBitmap(Bitmap.createScaledBitmap(bitmaps, imgSignature.getMeasuredWidth(), imgSignature.getMeasuredHeight(), false));
        }else{
            imgSignature.setImageBitmap(bitmaps);
        }
    }


    /**
     * Replaces the domUtils field with a new instance built from the activity's current JSON on
     * every call, so later domUtils calls work on that snapshot.
     */
    private String  getExistingAttachments() {
        this.domUtils = MZDomainUtils.getInstance(((MZBaseDyActivity) mzContext).domObjJSonString.toString());
       String existingAttachmentjson=domUtils.getJSArrayValue("attachments").toString();
       return  existingAttachmentjson;

    }

    /**
     * Returns the index of the first non-null attachment whose type equals signatureType, ignoring
     * case, or -1. With types [Photo, CustomerSignature] and signatureType "customersignature" it
     * returns 1.
     */
    private int getAttachmentPosition()
    {
        int pos=-1;
        List<EntityAttachment> existingAttachments=null;
        String signatureType=null;
        String existingAttachmentjson=getExistingAttachments();
       if(existingAttachmentjson!=null) {
           existingAttachments = new Gson().fromJson(existingAttachmentjson, new TypeToken<List<EntityAttachment>>() {
           }.getType());
           // getValueForKey returns mapModalKey when no signatureType attribute exists, so the
           // match is then made against that key.
           signatureType=getValueForKey("signatureType",attrArr);
           if (existingAttachments != null && existingAttachments.size() > 0 && signatureType != null && !signatureType.trim().isEmpty()) {
               for (int y = 0; y < existingAttachments.size(); y++) {
                   if(existingAttachments.get(y)!=null && existingAttachments.get(y).getType()!=null && existingAttachments.get(y).getType().equalsIgnoreCase(signatureType))
                   {
                       pos=y;
                       return pos;
                   }
               }
           }
       }
       return  pos;
    }

}
