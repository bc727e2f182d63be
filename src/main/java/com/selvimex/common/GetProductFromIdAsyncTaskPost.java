/*
 * Fetches one product by the PRODUCT_ID in the Bundle, using a GET on "/cp/product" with that
 * value as the id parameter, and parses the reply into a MizeResponse of Product. Only the
 * background step is defined here. AsyncTaskManager receives the context, bundle and listener.
 */
package com.selvimex.common;

import android.app.Activity;
import android.os.Bundle;

import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.product.Product;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;

public class GetProductFromIdAsyncTaskPost extends AsyncTaskManager
{
    public GetProductFromIdAsyncTaskPost( Activity context, Bundle bundle, AsyncTaskListener listener )
    {
        super( context, bundle, listener );
    }

    protected MizeResponse doInBackground( Void... params )
    {
        MizeResponse<Product> respDomain = null;
        // Without the PRODUCT_ID key, no request is made and null is returned. If the key is
        // present with a null value, the request is sent with a null id.
        if ( bundle != null && bundle.containsKey( "PRODUCT_ID" ) )
        {
            try
            {
                Map< String, String > paramsList = new HashMap<String, String>();
                paramsList.put( "id", bundle.getString( "PRODUCT_ID" ) );
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse( "/cp/product", "GET", paramsList, null );
                JSONParser< Product > parser = new JSONParser< Product >();
                respDomain = parser.covertJsonToDomain( response.getData() );
            }
            catch ( Exception ex )
            {
                // Any failure in the request or the parse is printed and leaves respDomain null.
                ex.printStackTrace();
            }
        }
        return respDomain;
    }
}
