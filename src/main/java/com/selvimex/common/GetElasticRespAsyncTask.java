/*
 * Runs one HTTP GET with Basic authentication off the main thread and returns the response body as
 * a single string, with an optional spinner dialog while it runs. onPreExecute builds and shows
 * the dialog on the UI thread unless hideProgress is set. doInBackground reads the URL from its
 * first parameter, adds the Authorization header and reads the body only on status 200.
 * onPostExecute dismisses the dialog. Any other status, a bad URL or an IOException gives a null
 * result.
 */
package com.selvimex.common;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

import com.selvimex.androidutils.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetElasticRespAsyncTask extends AsyncTask< String, Void, String >
{
    private Activity context;

    private ProgressDialog progressDialog;

    private boolean hideProgress;

    private String progressMsg;

    /**
     * Reset to null at the start of each doInBackground and set only on a 200 response, so it is
     * null after any failure.
     */
    private String server_response;

    public GetElasticRespAsyncTask( Activity context, boolean hideProgress, String message )
    {
        this.context = context;
        this.hideProgress = hideProgress;
        this.progressMsg = message;
    }

    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if ( !hideProgress )
        {
            this.progressDialog = new ProgressDialog( context );
            progressDialog.setIndeterminate( false );
            progressDialog.setProgressStyle( ProgressDialog.STYLE_SPINNER );

            if ( progressMsg != null )
            {
                progressDialog.setMessage( progressMsg );
            }
            else
            {
                // Used when the constructor was given a null message.
                progressDialog.setMessage( "Loading please wait..." );
            }
            // The dialog can't be closed with the back key, so it stays up until onPostExecute
            // dismisses it.
            progressDialog.setCancelable( false );
            // The dialog is not shown over an Activity that is finishing; the isShowing check in
            // onPostExecute then skips the dismiss.
            if ( !context.isFinishing() && progressDialog != null )
            {
                progressDialog.show();
            }
        }
    }

    @Override
    protected String doInBackground( String... params )
    {
        HttpURLConnection urlConnection = null;
        server_response = null;
        try
        {
            Log.v("Elastic URL ", "" + params[ 0 ] );

            // params[0] must be the full URL; calling execute with no arguments throws here,
            // outside the caught exception types.
            URL url = new URL( params[ 0 ] );
            urlConnection = (HttpURLConnection) url.openConnection();

            // The encoded credentials come from Utils, given a properties file name and the keys
            // for user and password; the header becomes "Basic " plus that string.
            String base64EncodedCredentials = Utils.getBasicAuthenticationEncoding( context, "json_user_auth.properties", "USERNAME", "PASSWORD" );

            urlConnection.setRequestProperty( "Authorization", "Basic " + base64EncodedCredentials);

            // make GET request to the given URL
            int responseCode = urlConnection.getResponseCode();
            // getResponseCode sends the request. Only 200 reads the body, so a 404 or 500 leaves
            // server_response null and the error body is never read.
            if ( responseCode == HttpURLConnection.HTTP_OK )
            {
                // get the response object to assign it to the String
                server_response = readStream( urlConnection.getInputStream() );
                Log.v("Elastic Resp", server_response );
            }
        }
        catch ( MalformedURLException e )
        {
            e.printStackTrace();
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            // Runs on success and on a caught exception, so the connection is released either way.
            if ( urlConnection != null )
                urlConnection.disconnect();
        }

        return server_response;
    }

    @Override
    protected void onPostExecute( String s )
    {
        // progressDialog is still null when hideProgress was true, so this is skipped.
        if ( progressDialog != null && progressDialog.isShowing() )
        {
            progressDialog.dismiss();
        }
        super.onPostExecute( s );
    }

    /**
     * Joins the lines with no separator, so a body of "a", newline, "b" comes back as "ab". If a
     * read fails partway, the text read so far is returned. The reader uses the platform default
     * charset.
     */
    private String readStream( InputStream is )
    {
        BufferedReader reader = null;
        StringBuffer response = new StringBuffer();
        try
        {
            reader = new BufferedReader( new InputStreamReader( is ) );
            String line;
            while ( ( line = reader.readLine() ) != null )
            {
                response.append( line );
            }
        }
        catch ( IOException e )
        {
            e.printStackTrace();
        }
        finally
        {
            if ( reader != null )
            {
                try
                {
                    reader.close();
                }
                catch ( IOException e )
                {
                    e.printStackTrace();
                }
            }
        }
        return response.toString();
    }
}
