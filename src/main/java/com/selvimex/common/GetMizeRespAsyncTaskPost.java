/*
 * Sends a GET to a service URL, with query parameters given as a JSON string map in the Bundle,
 * parses the reply into an untyped MizeResponse and reports to one GetMizeRespListener.
 * onPreExecute does the same connectivity check, dialog and OnTaskStarted call as the entity task.
 * onPostExecute passes a SUCCESS result on. A failure status may show a blocked-device alert, and
 * it calls handleFailureData, which gives the listener null. A null status with messages shows a
 * toast and passes the result, and a null result passes null. The dialog is closed at the end
 * unless hideProgress is set.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GetMizeRespAsyncTaskPost extends AsyncTask< Void, Integer, MizeResponse >
{
    /**
     * Five threads, so up to five tasks run at once when started with executeOnExecutor on this
     * pool.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool( 5 );

    GetMizeRespListener mizeRespListener;

    protected Bundle bundle;

    protected Activity context;

    private ProgressDialog progressDialog;

    String serviceUrl;

    public boolean hideProgress;

    /**
     * hideProgress stays false here, so a dialog is shown.
     */
    public GetMizeRespAsyncTaskPost( Activity context, Bundle bundle, GetMizeRespListener mizeRespListener )
    {
        this.bundle = bundle;
        this.mizeRespListener = mizeRespListener;
        this.context = context;
    }

    public GetMizeRespAsyncTaskPost( Activity context, Bundle bundle, GetMizeRespListener mizeRespListener, boolean hideProgress )
    {
        this.bundle = bundle;
        this.mizeRespListener = mizeRespListener;
        this.context = context;
        this.hideProgress = hideProgress;
    }

    @Override
    protected void onPreExecute()
    {
        if ( isInternetConnectionAvailable() )
        {
            if ( !hideProgress && !context.isFinishing() )
            {
                showProgressDialog( context );
            }
            // The listener is used without a null check here and in every callback, so one must be
            // given.
            mizeRespListener.OnTaskStarted();
        }
        else
        {
            cancel( true );
            Toast.makeText( context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * Only the default behaviour runs; after the offline cancel the listener gets no further call.
     */
    @Override
    protected void onCancelled()
    {
        super.onCancelled();
    }

    protected MizeResponse doInBackground( Void... params )
    {
        // run the request at a lowered thread priority
        android.os.Process.setThreadPriority( 9 );
        // Both PARAM_LIST and SERVICE_URL must be present, or null is returned without any
        // request.
        if ( bundle != null && bundle.getString( "PARAM_LIST" )!=null && bundle.getString( "SERVICE_URL" )!=null )
        {
            try
            {
                serviceUrl = bundle.getString( "SERVICE_URL" );
                if ( serviceUrl != null )
                {
                    Gson gsonString = new Gson();
                    // PARAM_LIST must be a JSON object, for example {"id":"42"}, which becomes a
                    // map of id to 42. Bad JSON throws JsonSyntaxException, is caught below, and
                    // gives null.
                    Map< String, String > paramsList = gsonString.fromJson( bundle.getString( "PARAM_LIST" ),
                            new TypeToken< Map< String, String > >() {}.getType() );
                    MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse( serviceUrl, "GET", paramsList, null );
                    JSONParser< Object > parser = new JSONParser< Object >();
                    // Parsed with Object as its type, so callers cast the data themselves.
                    return parser.covertJsonToDomain( response.getData() );
                }
            }
            catch ( JsonSyntaxException e )
            {
                e.printStackTrace();
            }
            catch ( Exception ex )
            {
                ex.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void onPostExecute( MizeResponse result )
    {
        try
        {
            // A null result passes null to the listener. SUCCESS passes the result on. A null status with
            // messages shows the first message as a toast and still passes the result on.
            if ( result != null && result != null && result.getMeta() != null && result.getMeta().getStatus() != null )
            {
                if ( result.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )
                {
                    Gson gson = new Gson();
                    if ( result.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )
                    {
                        if ( !hideProgress )
                        {
                            closeProgressDialog();
                        }
                        // The dialog is closed before the listener runs; the close at the end of
                        // the method repeats on an already dismissed dialog.
                        mizeRespListener.OnTaskCompleted( result );
                    }
                    else
                    {
                        handleFailureData( result.getMeta(), context );
                    }
                }
                else
                {
                    // Each message with a non-null code is handled on its own. The first non-blocked
                    // message calls handleFailureData, so the listener is notified once. Messages
                    // with null codes are skipped, and if every code is null the listener is not
                    // called.
                    if ( result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0 )
                    {
                        // For example, messages DEVICE_BLOCKED, ERR1 and ERR2 show the alert, then
                        // call handleFailureData once, for ERR1. Unlike the entity task, a blocked
                        // message does not stop the loop.
                        boolean failureHandled = false;
                        for ( int i = 0; i < result.getMeta().getAppMessages().size(); i++ )
                        {
                            if( result.getMeta().getAppMessages().get( i ).getCode() != null )
                            {
                                if( result.getMeta().getAppMessages().get( i ).getCode().equalsIgnoreCase( "DEVICE_BLOCKED" ) )
                                {
                                    // A blocked message without short text shows nothing and does
                                    // not count as handled.
                                    if( result.getMeta().getAppMessages().get( i ).getShortDesc() != null )
                                    {
                                        String deviceBlockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator." + "\n" + result.getMeta().getAppMessages().get( i ).getShortDesc();
                                        CommonUtilities.getInstance().showDeviceBlockAlert( context, deviceBlockMsg, "Device Deactivated!", deviceBlockMsg, "OK" );
                                    }
                                }
                                else if ( !failureHandled )
                                {
                                    failureHandled = true;
                                    handleFailureData( result.getMeta(), context );
                                }
                            }
                        }
                    }
                    else
                    {
                        // A failure status with no messages still ends with the listener receiving
                        // null.
                        handleFailureData( result.getMeta(), context );
                    }
                }
            }
            else if( result != null && result.getMeta() != null && result.getMeta().getAppMessages() != null && result.getMeta().getStatus() == null && result.getMeta().getAppMessages().size() > 0 )
            {
                // Only the first message is shown. The full result, not null, then goes to the
                // listener.
                Toast.makeText( context, result.getMeta().getAppMessages().get( 0 ).getShortDesc(), Toast.LENGTH_SHORT ).show();
                if ( !hideProgress )
                {
                    closeProgressDialog();
                }
                mizeRespListener.OnTaskCompleted( result );
            }
            else if ( result == null )
            {
                mizeRespListener.OnTaskCompleted( null );
            }
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();

        }
        // This runs after every branch and after a caught exception. With hideProgress set, no
        // dialog was ever created.
        if ( !hideProgress )
        {
            closeProgressDialog();
        }
    }

    /**
     * Whatever the messages are, this ends by closing the dialog and giving the listener null.
     */
    private void handleFailureData( ResponseMeta responceMeta, Activity activity )
    {

        try
        {
            if ( responceMeta != null && responceMeta.getAppMessages() != null && responceMeta.getAppMessages().size() > 0 )
            {
                String appMesg = "";
                for ( int i = 0; i < responceMeta.getAppMessages().size(); i++ )
                {
                    // Each short text is followed by a newline, so messages "A" and "B" give "A",
                    // newline, "B", newline. A null text is added as "null".
                    appMesg = appMesg + responceMeta.getAppMessages().get( i ).getShortDesc() + "\n";
                }

            }
        }
        catch ( JsonSyntaxException e )
        {
            e.printStackTrace();
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();

        }
        if ( !hideProgress )
        {
            closeProgressDialog();
        }
        // The listener gets null, not the failing response, so it can't tell a failure here from a
        // null parse.
        mizeRespListener.OnTaskCompleted( null );
    }

    private boolean isInternetConnectionAvailable()
    {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService( Context.CONNECTIVITY_SERVICE );
        if ( conMgr != null )
        {
            NetworkInfo[] infos = conMgr.getAllNetworkInfo();
            if ( infos != null )
            {
                for ( int i = 0; i < infos.length; i++ )
                {
                    if ( infos[ i ].getState() == NetworkInfo.State.CONNECTED )
                    {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    protected void onProgressUpdate( Integer... values )
    {
        super.onProgressUpdate( values );
        // Only the first progress value is forwarded; at least one is required.
        mizeRespListener.OnTaskInProgress( values[ 0 ] );
    }

    private void showProgressDialog( Activity context )
    {
        progressDialog = new ProgressDialog( context );
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // Only null falls back here, so an empty localized text shows an empty message, unlike the
        // blank check in the entity task.
        if ( loadingmessage != null )
        {
            progressDialog.setMessage( loadingmessage );
        }
        else
        {
            progressDialog.setMessage( "Loading Please wait..." );
        }
        progressDialog.setIndeterminate( false );
        progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );
        progressDialog.setCancelable( false );
        if ( !context.isFinishing() && progressDialog != null )
        {
            progressDialog.show();
        }
    }

    public void closeProgressDialog()
    {
        if ( progressDialog != null )
        {
            // Skips the dismiss when the Activity is finishing.
            if ( !context.isFinishing() )
            {
                progressDialog.dismiss();
            }
        }
    }
}
