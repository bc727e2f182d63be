/*
 * Sends a pick list to the "/cart/save" service and reports the outcome. saveToCart serialises the
 * PickList to JSON in a Bundle and, when online, runs CartSaveAsyncTaskPost on AsyncTaskManager's
 * thread pool. On a SUCCESS response with a non-null first item, the listener stores the rebuilt
 * list in PickListDetails and shows a dialog that recreates the screen. Other statuses show the
 * joined short descriptions of the response's app messages.
 */
package com.selvimex.androidutils.cart;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.gson.Gson;
import com.selvimex.AsyncTaskListener;
import com.selvimex.AsyncTaskManager;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.networkconnection.ConnectionManager;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.partscatalog.PickList;

public class CartActionHandler {
    /**
     * Created eagerly; the class keeps no state, so one shared instance serves every caller.
     */
    private static CartActionHandler ourInstance = new CartActionHandler();

    public static CartActionHandler getInstance() {
        return ourInstance;
    }

    private CartActionHandler() {
    }


    /**
     * A null pickList does nothing and shows nothing. deleteOrSave only chooses the success
     * message text.
     */
    public void saveToCart(final PickList pickList, final Activity context, final String deleteOrSave) {
        if (pickList != null) {
            final Bundle bundle = new Bundle();

            String addcartJson = new Gson().toJson(pickList, PickList.class);
            bundle.putString("CART_SAVE", addcartJson);
            // SERVICEURL names the endpoint for the task, and CART_SAVE carries the request body.
            bundle.putString("SERVICEURL", "/cart/save");


            AsyncTaskListener cartListener = new AsyncTaskListener() {
                @Override
                public void OnTaskStarted() {

                }

                @Override
                public void OnTaskInProgress(int progress) {

                }

                @Override
                public void OnTaskCompleted(MizeResponse mizeResponse) {

                    Gson gson = new Gson();
                    if (mizeResponse != null && mizeResponse.getMeta() != null) {

                        if (mizeResponse.getMeta() != null && mizeResponse.getMeta().getAppMessages() != null) {
                        }

                        // A SUCCESS with null or empty items, or a null first item, updates
                        // nothing and shows no dialog.
                        if (mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS")) {
                            if (mizeResponse.getItems() != null && !mizeResponse.getItems().isEmpty() && mizeResponse.getItems().get(0) != null) {
                                PickListDetails.getInstance().setPickList(new UpdatedCartItems(context, mizeResponse, null).getUpdatedPickList());
                                showSuccessCartDailog(context, deleteOrSave);

                            }

                        } else {
                            try {
                                String metaStr = "";

                                // The condition rechecks the message list every pass, so a null
                                // list leaves metaStr empty. Each description gets a trailing
                                // newline, so "A" and "B" give "A\nB\n".
                                for (int i = 0; mizeResponse.getMeta().getAppMessages() != null && i < mizeResponse.getMeta().getAppMessages().size(); i++) {


                                    metaStr = metaStr + mizeResponse.getMeta().getAppMessages().get(i).getShortDesc() + "\n";

                                }

                                CommonUtilities.getInstance().showDialog(context, "Failed to add : data missing", "Info", metaStr, "Ok");

                            } catch (Exception ex) {


                            }


                        }

                    }
                }
            };

            // When offline, no task is started and a network message dialog is shown instead.
            if (ConnectionManager.getInstance().isInternetAvailable(context)) {
                new CartSaveAsyncTaskPost(context, bundle, cartListener).executeOnExecutor(AsyncTaskManager.THREAD_POOL, new Void[0]);
            } else {
                CommonUtilities.getInstance().showDialog(context, null, context.getString(R.string.info), context.getString(R.string.Label_netWorkMsg), context.getString(R.string.MSG_OK));
            }

        }
    }
    public void showSuccessCartDailog(final Activity activity, String deleteOrSave) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle("Info");
        // Compared case-insensitively; any other value leaves the dialog with only its title.
        if(deleteOrSave.equalsIgnoreCase("delete")){
            builder.setMessage("Deleted from cart Successfully");
        }else if(deleteOrSave.equalsIgnoreCase("Save")){
            builder.setMessage("Save to cart Successfully");
        }

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Reload the current screen so the updated cart is shown
                activity.finish();
                activity.startActivity(activity.getIntent());

            }
        });
        builder.create().show();

    }
}
