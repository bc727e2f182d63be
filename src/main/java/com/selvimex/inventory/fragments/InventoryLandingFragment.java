/*
 * Shows the inventory landing menu and turns taps on its entries into launches of
 * InventoryAllPartsActivity. onCreateView inflates the layout, hides two entries for the hp client
 * and wires three click listeners. The plain inventory entry starts the activity with no extras,
 * while check-in and check-out pass a Bundle whose LAUNCH_FRAGMENT_TYPE and INVENTORY_TYPE keys
 * both carry the same mode string.
 */
package com.selvimex.inventory.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selvimex.androidutils.Utils;
import com.selvimex.inventory.activity.InventoryAllPartsActivity;
import com.selvimex.partscatalog.R;

public class InventoryLandingFragment extends Fragment {

    Typeface typeFace;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself; attaching it here too would give the view a parent twice.
        View view = inflater.inflate(R.layout.fragment_inventory_landing, container, false);

        typeFace = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        TextView inventory = (TextView) view.findViewById(R.id.inventory);
        TextView inventory_model_search_cart = (TextView) view.findViewById(R.id.inventory_model_search_cart);
        TextView inventory_check_in_from_order = (TextView) view.findViewById(R.id.inventory_check_in_from_order);
        TextView inventory_checkin = (TextView) view.findViewById(R.id.inventory_checkin);
        TextView inventory_checkout = (TextView) view.findViewById(R.id.inventory_checkout);

        // Only for the hp client, the model search cart and check-in-from-order entries are
        // removed; GONE also frees their layout space, unlike INVISIBLE.
        if(Utils.getInstance().isAClient("hp")){
            inventory_model_search_cart.setVisibility(View.GONE);
            inventory_check_in_from_order.setVisibility(View.GONE);
        }

        inventory.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                startActivity(intent);
                return;

            }
        });


        inventory_checkin.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Both keys carry CHECK_IN here; the check-out listener below builds the same
                // shape with CHECK_OUT in both.
                bundle.putString("LAUNCH_FRAGMENT_TYPE", "CHECK_IN");
                bundle.putString("INVENTORY_TYPE", "CHECK_IN");

                Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                return;

            }
        });


        inventory_checkout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                bundle.putString("LAUNCH_FRAGMENT_TYPE", "CHECK_OUT");
                bundle.putString("INVENTORY_TYPE", "CHECK_OUT");

                Intent intent = new Intent(getActivity(), InventoryAllPartsActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                return;

            }
        });


        return view;

    }
}
