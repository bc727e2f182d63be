/*
 * Fetches one entity, whose URL and id come from the Bundle, parses it into a MizeResponse of
 * ServiceEntity and reports to one of two listener kinds. onPreExecute checks for a connected
 * network: with none it cancels and shows a toast, and otherwise it shows the progress dialog and
 * calls OnTaskStarted. doInBackground sends a GET through ServiceManager and parses the data with
 * JSONParser. onPostExecute routes by the meta status. A DEVICE_BLOCKED message shows an alert and
 * stops, other results go to the listeners, and a null status with messages shows a dialog. The
 * progress dialog is shared state: a ProgressAsyncTaskListener is given it and closes it itself
 * when the status is non-null.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.domain.LocalizationCommonMessages;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.serviceentity.ServiceEntity;
import com.selvimex.networkmanager.MZNetworkResponse;
import com.selvimex.parser.JSONParser;
import com.selvimex.servicemanager.ServiceManager;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class GetEntityDetailsAsyncPost extends AsyncTask< Void, Integer, MizeResponse >
{
    /**
     * A single-thread pool. Tasks passed to executeOnExecutor with it run one at a time, in order.
     */
    public static final Executor THREAD_POOL = Executors.newFixedThreadPool( 1 );

    public AsyncTaskListener listener;

    public ProgressAsyncTaskListener pListener;

    protected Bundle bundle;

    protected Activity context;

    private ProgressDialog progressDialog;

    public boolean hideProgress;

    /**
     * hideProgress stays false here, so the dialog is shown whenever the network check passes and
     * the Activity is not finishing, and it is handed to pListener.
     */
    public GetEntityDetailsAsyncPost( Activity context, Bundle bundle, ProgressAsyncTaskListener listener )
    {
        this.bundle = bundle;
        this.listener = null;
        this.pListener = listener;
        this.context = context;
    }

    /**
     * Only the plain AsyncTaskListener is set. With hideProgress true no dialog is ever created.
     */
    public GetEntityDetailsAsyncPost( Activity context, Bundle bundle, AsyncTaskListener listener, boolean hideProgress )
    {
        this.bundle = bundle;
        this.listener = listener;
        this.pListener = null;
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

            if ( listener != null )
            {
                listener.OnTaskStarted();
            }

            if ( pListener != null )
            {
                pListener.OnTaskStarted();
            }
        }
        else
        {
            // Cancelling before doInBackground starts means AsyncTask calls onCancelled instead of
            // onPostExecute, so no listener gets OnTaskStarted or OnTaskCompleted.
            cancel( true );
            Toast.makeText( context.getApplicationContext(), LocalizationCommonMessages.getInstance().getLocalised_plzcheck_inet_con(), Toast.LENGTH_SHORT ).show();
        }
    }

    /**
     * True as soon as any network reports CONNECTED. It is false if the service or its list is
     * null or every entry is disconnected.
     */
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

    protected MizeResponse doInBackground( Void... params )
    {
        return getEntityDetails();
    }

    private MizeResponse getEntityDetails()
    {
        MizeResponse< ServiceEntity > respDomain = null;
        try
        {
            // A missing ENTITY_URL or ENTITY_ID yields null, which is passed on unchanged to
            // ServiceManager.
            String urlString = bundle.getString( "ENTITY_URL" );
            Map< String, String > paramsList = new HashMap<String, String>();
            paramsList.put( "id", bundle.getString( "ENTITY_ID" ) );
            MZNetworkResponse response = ServiceManager.getInstance().getNetworkResponse( urlString, "GET", paramsList, "" );
            JSONParser< ServiceEntity > parser = new JSONParser< ServiceEntity >();
            respDomain = parser.covertJsonToDomain( response.getData() );
        }
        catch ( Exception e )
        {
            // Any failure, a null response included, is logged and returns null. onPostExecute
            // then calls no listener and only closes the dialog.
            Log.e( "Exception", String.valueOf( e.getMessage() ), e );
        }
        return respDomain;
    }

    @Override
    public void onPostExecute( MizeResponse result )
    {
        try
        {
            // With a non-null status: SUCCESS goes straight to both listeners, and any other
            // status is checked for a blocked device first. With a null status but at least one
            // message, only the first message's short text is shown in a dialog, and no listener
            // is called.
            if ( result != null && result != null && result.getMeta() != null && result.getMeta().getStatus() != null )
            {
                if ( result.getMeta().getStatus().equalsIgnoreCase( "SUCCESS" ) )
                {
                    if ( listener != null )
                    {
                        listener.OnTaskCompleted( result );
                    }
                    if ( pListener != null )
                    {
                        pListener.OnTaskCompleted( result, progressDialog );
                    }
                }
                else
                {
                    if ( result.getMeta().getAppMessages() != null && result.getMeta().getAppMessages().size() > 0 )
                    {
                        for ( int i = 0; i < result.getMeta().getAppMessages().size(); i++ )
                        {
                            // Needs the code DEVICE_BLOCKED and a non-null short text. The return
                            // also skips the listeners and the dialog close at the end of the
                            // method.
                            if( result.getMeta().getAppMessages().get( i ).getCode() != null && result.getMeta().getAppMessages().get( i ).getCode().equalsIgnoreCase( "DEVICE_BLOCKED" ) && result.getMeta().getAppMessages().get( i ).getShortDesc() != null )
                            {
                                String deviceBlockMsg = "This device has been deactivated from the Tech Connect. Please contact your Tech Connect administrator." + "\n" + result.getMeta().getAppMessages().get( i ).getShortDesc();
                                CommonUtilities.getInstance().showDeviceBlockAlert( context, deviceBlockMsg, "Device Deactivated!", deviceBlockMsg, "OK" );

                                return;
                            }
                        }

                        // No blocked message was found, so the non-success result goes to the
                        // listeners as is, and they decide what to do.
                        if ( listener != null )
                        {
                            listener.OnTaskCompleted( result );
                        }

                        if ( pListener != null )
                        {
                            pListener.OnTaskCompleted( result, progressDialog );
                        }
                    }
                    else
                    {
                        // A failure status with no messages is still passed to the listeners.
                        if ( listener != null )
                        {
                            listener.OnTaskCompleted( result );
                        }
                        if ( pListener != null )
                        {
                            pListener.OnTaskCompleted( result, progressDialog );
                        }
                    }
                }
            }
            else if( result != null && result.getMeta() != null && result.getMeta().getAppMessages() != null && result.getMeta().getStatus() == null && result.getMeta().getAppMessages().size() > 0 )
                CommonUtilities.getInstance().showDialog( context, null, "App Message", result.getMeta().getAppMessages().get( 0 ).getShortDesc(), "OK" );
        }
        catch ( Exception ex )
        {
            ex.printStackTrace();
            // On an exception, the dialog is closed here only when no pListener owns it. The check
            // below may close it again.
            if ( !hideProgress && pListener == null )
            {
                closeProgressDialog();
            }

        }
        // The dialog is closed here unless a ProgressAsyncTaskListener was handed the dialog,
        // because that listener closes it itself.
        if ( !hideProgress && ( pListener == null || result == null || result.getMeta() == null || result.getMeta().getStatus() == null ) )
        {
            closeProgressDialog();
        }
    }

    @Override
    protected void onProgressUpdate( Integer... values )
    {
        super.onProgressUpdate( values );
        if ( listener != null )
        {
            // Only the first progress value is forwarded, so publishProgress needs at least one
            // value.
            listener.OnTaskInProgress( values[ 0 ] );
        }
        if ( pListener != null )
        {
            pListener.OnTaskInProgress( values[ 0 ] );
        }
    }

    public void showProgressDialog( Activity context )
    {
        progressDialog = new ProgressDialog( context );
        String loadingmessage = LocalizationCommonMessages.getInstance().getLocalised_loadingplswait_text();
        // A blank localized text also falls back, for example "  ", which trims to length 0.
        if ( loadingmessage != null && loadingmessage.trim().length() > 0 )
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
            // A dialog of a finishing Activity is not dismissed; the reference is kept either way.
            if ( !context.isFinishing() )
            {
                progressDialog.dismiss();
            }
        }
    }
}
