/*
 * Fetches product details for a model and tenant code taken from the Bundle, using a GET on
 * "/productInfo", and parses the reply into a MizeResponse of Product. Only the background step is
 * defined here. AsyncTaskManager receives the context, bundle and listener.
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

public class GetProductInfoAsyncTaskPost extends AsyncTaskManager
{
    public GetProductInfoAsyncTaskPost( Activity context, Bundle bundle, AsyncTaskListener listener )
    {
        super( context, bundle, listener );
    }

    protected MizeResponse doInBackground( Void... params )
    {
        MizeResponse< Product > respDomain = null;
        // Both keys must be present, or null is returned without a request. A key present with a
        // null value still sends that parameter as null.
        if ( bundle != null && bundle.containsKey( "model" ) && bundle.containsKey( "tenantCode" ) )
        {
            try
            {
                Map< String, String > paramsList = new HashMap< String, String >();
                paramsList.put( "model", bundle.getString( "model" ) );
                paramsList.put( "tenantCode", bundle.getString( "tenantCode" ) );
                MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse( "/productInfo", "GET", paramsList, null );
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
