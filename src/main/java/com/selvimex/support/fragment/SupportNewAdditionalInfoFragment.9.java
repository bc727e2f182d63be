package com.selvimex.support.fragment;

import android.app.Fragment;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import com.selvimex.domain.branding.MZSupportBrandProperties;
import com.selvimex.domain.catalog.CatalogEntryCaches;
import com.selvimex.domain.common.EntityExtension;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.domain.serviceentity.ServiceEntityRequest;
import com.selvimex.domain.serviceentity.ServiceEntityRequestProduct;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.support.common.SupportActionHandler;
import com.selvimex.support.common.SupportSpecs;

import java.util.ArrayList;

public class SupportNewAdditionalInfoFragment extends Fragment {



    private ServiceEntity serviceEntity;
    public MZSupportBrandProperties mzSupportBrandProps;

    TextView updatedDateValue, createdDateValue;
    TextView tv_selected_accessaries_values;



    private EditText returnedDateEditTxt , repairedDateEditTxt , prevRepairDateEditTxt , receivedDateEditTxt , descEditTxt ,
            serviceBulletinEditTxt,et_tracking_number_value,et_product_0_extension_extn09Code_value,et_product_0_extension_extn06Code_value,
            et_extension_extn04Code_value;


    private Spinner productOriginSpinner , claimTypeSpinner  , shipping_methodSpinner,form_of_paymentSpinner;

    ArrayList<CatalogEntryCaches> claimTypeCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> productOriginCatalogEntryCaches;
    ArrayList<CatalogEntryCaches> shippingMethodEntryCaches;
    ArrayList<CatalogEntryCaches> formOfPaymentEntryCaches;

    boolean isTRIMBLE_Client;

    private String isLabourOnlyClaim;
    private String isProofAttached;
    private String isAccessoriesIncluded;
    private String isInvoiceAttached;
    private String isAllowanceClaim;


    /* Builds the accessories text from the first product's extensions: code(quantity)-detail, separated by ", " */
    private void setSelectedAccessoriesValues(){
        String tempSearchString="";
        // Calls get(0) on the service requests without a check, so the entity must already hold at
        // least one request. Only the first request's first product is read.
        if(((ServiceEntityRequest)serviceEntity.getServiceRequests().get(0)).getProduct().size()>0){
            if(((ServiceEntityRequest)serviceEntity.getServiceRequests().get(0)).getProduct().get(0)!=null
                    &&     (((ServiceEntityRequest)serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList()!=null
                    &&     (((ServiceEntityRequest)serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().size()>0) {

                // Example with every field set: entries (A, 2, x) and (B, 1, y) give "A(2)-x,
                // B(1)-y". The last entry gets no trailing separator.
                for (int i = 0; i < (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().size(); i++) {
                    if (i == (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().size() - 1) {
                        if((((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn02Code()!=null){
                        tempSearchString = tempSearchString + (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn02Code();}
                        if((((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn01Decimal()!=null){
                        tempSearchString = tempSearchString + "(" +(((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn01Decimal()+ ")";}
                        if((((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn03Code()!=null){
                        tempSearchString = tempSearchString + "-" +(((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn03Code();}
                    } else {
                        if((((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn02Code()!=null){
                        tempSearchString = tempSearchString + (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn02Code();}
                        if((((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn01Decimal()!=null){
                        tempSearchString = tempSearchString + "(" +(((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn01Decimal()+ ")";}
                        if((((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn03Code()!=null){
                        tempSearchString = tempSearchString + "-" +(((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getProduct().get(0)).getExtensionList().get(i).getExtn03Code()+", ";}
                    }
                }
                // Reached only when the first product has a non-empty extension list. Otherwise
                // the view keeps whatever text it already showed.
                tv_selected_accessaries_values.setText(tempSearchString);
            }
        }

    }


    /**
     * Copies the form fields into serviceEntity. Request-level fields are written only for the
     * TRIMBLE client and only for the categories matched below. Other categories keep just the two
     * dates.
     */
    private void assignValuesToGlobalReference(){
        if(serviceEntity!=null) {
            // The dates are stored as the displayed text, not parsed.
            if (!(createdDateValue.getText()==null)) {
                    serviceEntity.setCreatedDate(createdDateValue.getText().toString());
                }
            if (!(updatedDateValue.getText()==null)) {
                    serviceEntity.setUpdatedDate(updatedDateValue.getText().toString());
                }


            if(isTRIMBLE_Client){
                // serviceEntity is replaced by the returned skeleton here. Every write after this
                // point goes to that returned object.
                serviceEntity = SupportActionHandler.getInstance().getSkeletonOfServiceEntity(serviceEntity);
                if (serviceEntity.getServiceRequests() != null && serviceEntity.getServiceRequests().size() > 0) {
                    if (serviceEntity.getServiceRequests().get(0) != null) {
                        if (serviceEntity.getServiceRequests().get(0).getExtension() == null) {
                            // Makes sure the first request has an extension, so the getExtension()
                            // calls in the switch below have a target.
                            serviceEntity.getServiceRequests().get(0).setExtension(new EntityExtension());
                        }

                    if (serviceEntity!=null && serviceEntity.getEntityCategory()!=null) {
                        switch (serviceEntity.getEntityCategory()) {
                            case "DealerWarrantyClaimRequest":

                                if(!(receivedDateEditTxt.getText()==null)){
                                    (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn02Date(receivedDateEditTxt.getText().toString());
                                }
                                if(!(repairedDateEditTxt.getText()==null)){
                                    (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0))).setRepairDate(repairedDateEditTxt.getText().toString());
                                }
                                if(!(returnedDateEditTxt.getText()==null)){
                                    (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn03Date(returnedDateEditTxt.getText().toString());
                                }
                                if(!(prevRepairDateEditTxt.getText()==null)){
                                    (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn04Date(prevRepairDateEditTxt.getText().toString());
                                }
                                // The spinner position is used directly as an index into the
                                // catalog list. The list order must match the spinner's items.
                                if(productOriginCatalogEntryCaches!=null && productOriginCatalogEntryCaches.size()>-1){
                                    ((((ServiceEntityRequest) ((serviceEntity.getServiceRequests()!=null) ?
                                            serviceEntity.getServiceRequests() : new ArrayList()).get(0)).getProduct()!=null ?
                                            ((ServiceEntityRequest) (serviceEntity.getServiceRequests()!=null ? serviceEntity.getServiceRequests() : new ArrayList()).get(0)).getProduct() : new ArrayList<ServiceEntityRequestProduct>()).get(0).getExtension()!=null ?
                                            (((ServiceEntityRequest) (serviceEntity.getServiceRequests()!=null ? serviceEntity.getServiceRequests() : new ArrayList()).get(0)).getProduct()!=null ?
                                                    ((ServiceEntityRequest) ((serviceEntity.getServiceRequests()!=null) ? serviceEntity.getServiceRequests() : new ArrayList()).get(0)).getProduct() : new ArrayList<ServiceEntityRequestProduct>()).get(0).getExtension()
                                            : new EntityExtension()).setExtn08Code(productOriginCatalogEntryCaches.get(productOriginSpinner.getSelectedItemPosition()).getEntryCode());
                                }
                                // The selected claim type becomes the request type, not an
                                // extension field.
                                if(claimTypeCatalogEntryCaches!=null && claimTypeCatalogEntryCaches.size()>-1){
                                    (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0))).setRequestType( (claimTypeCatalogEntryCaches.get(claimTypeSpinner.getSelectedItemPosition())).getEntryCode() );
                                }
                                // An empty bulletin field leaves any earlier extn09 code on the
                                // request untouched. The description below is written even when
                                // empty, so it overwrites.
                                if(!(serviceBulletinEditTxt.getText()==null) && !(serviceBulletinEditTxt.getText().toString().isEmpty())){
                                    (((ServiceEntityRequest)  serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn09Code( serviceBulletinEditTxt.getText().toString() );
                                }

                                if(!(descEditTxt.getText()==null)){
                                    (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn11Code(descEditTxt.getText().toString());
                                }

                                (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn07Value( isLabourOnlyClaim );
                                (((ServiceEntityRequest)  serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn10Value( isProofAttached );
                                (((ServiceEntityRequest)  serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn12Value( isAllowanceClaim );

                                break;
                            case "RMA":
                                // Category "RMA" with no sub-category writes nothing.
                                if(serviceEntity.getEntitySubCategory()!=null){
                                    switch (serviceEntity.getEntitySubCategory()) {
                                        // Both the joined and the spaced spelling of the
                                        // sub-category are handled the same way.
                                        case "ServiceWorkOrder":
                                        case "Service Work Order":
                                            // A null product list skips the whole product block.
                                            // The bulletin, description and entity extension code
                                            // below still run.
                                            if(serviceEntity.getServiceRequests().get(0).getProduct()!=null){
                                                if(serviceEntity.getServiceRequests().get(0).getProduct().size()==0){
                                                    // Adds a blank product so that index 0 exists for
                                                    // the product-level writes that follow.
                                                    serviceEntity.getServiceRequests().get(0).getProduct().add(new ServiceEntityRequestProduct());
                                                }
                                                if(serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension()==null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).setExtension(new EntityExtension());
                                                }
                                                // The accessories flag is written only when this
                                                // feature is enabled for the activity and a value
                                                // has been chosen.
                                                if(AccessControlManager.getInstance().isFeatureIncluded(SupportSpecs.getInstance().getActivityInstance(), "SUPPORT_PRODUCT_EXTENSION_EXTN11VALUE") && isAccessoriesIncluded!=null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn11Value(isAccessoriesIncluded);
                                                }
                                                // As with the other spinners, the selected position
                                                // indexes the shipping method list directly. A null
                                                // entry code leaves the previous value.
                                                if(shippingMethodEntryCaches!=null && shippingMethodEntryCaches.size()>0 && shippingMethodEntryCaches.size()>=shipping_methodSpinner.getSelectedItemPosition() && shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode()!=null){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn01Value( shippingMethodEntryCaches.get(shipping_methodSpinner.getSelectedItemPosition()).getEntryCode());
                                                }
                                                // The invoice flag is written unconditionally, null
                                                // included.
                                                serviceEntity.getServiceRequests().get(0).getExtension().setExtn14Code(isInvoiceAttached);
                                                if(et_tracking_number_value.getText()!=null){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn02Value(et_tracking_number_value.getText().toString());
                                                }
                                                if(formOfPaymentEntryCaches!=null && formOfPaymentEntryCaches.size()>0 && formOfPaymentEntryCaches.size()>=form_of_paymentSpinner.getSelectedItemPosition() && formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode()!=null){
                                                    serviceEntity.getServiceRequests().get(0).getExtension().setExtn15Code(formOfPaymentEntryCaches.get(form_of_paymentSpinner.getSelectedItemPosition()).getEntryCode());
                                                }

                                                // These checks test whether the view exists, not its
                                                // text. When the view is present, its text is always
                                                // written, even if empty.
                                                if(et_product_0_extension_extn09Code_value!=null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn09Code(et_product_0_extension_extn09Code_value.getText().toString());
                                                }
                                                if(et_product_0_extension_extn06Code_value!=null){
                                                    serviceEntity.getServiceRequests().get(0).getProduct().get(0).getExtension().setExtn06Code(et_product_0_extension_extn06Code_value.getText().toString());
                                                }
                                            }
                                                if(serviceBulletinEditTxt.getText()!=null && !(serviceBulletinEditTxt.getText().toString().isEmpty())){
                                                    (((ServiceEntityRequest)  serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn09Code( serviceBulletinEditTxt.getText().toString() );
                                                }

                                                if(descEditTxt.getText()!=null){
                                                    (((ServiceEntityRequest) serviceEntity.getServiceRequests().get(0)).getExtension()).setExtn11Code(descEditTxt.getText().toString());
                                                }

                                                // Reuses the entity's own extension when it has one,
                                                // so that the extn04 code is set on it.
                                                EntityExtension serviceEntityEntityExtension = new EntityExtension();
                                                if(serviceEntity.getExtension()!=null) {
                                                   serviceEntityEntityExtension = serviceEntity.getExtension();
                                                }
                                            if(et_extension_extn04Code_value!=null){
                                              serviceEntityEntityExtension.setExtn04Code(et_extension_extn04Code_value.getText().toString());
                                            }
                                            break;
                                        default:
                                            break;
                                    }
                                }
                                break;
                            default:
                                break;


                        }
                    }
                    }
                }
            }
        }
    }

    /*region Required initializations for Brand Properties*/
    private void initBrandPropertiesObject(){
        // Looks up the brand properties by their fully qualified class name.
        mzSupportBrandProps = (MZSupportBrandProperties) SupportSpecs.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZSupportBrandProperties");
        // Falls back to a default instance, so mzSupportBrandProps is never null after this
        // method.
        if(mzSupportBrandProps==null){
            mzSupportBrandProps = new MZSupportBrandProperties();
        }
    }
    /*endregion*/
}
