/*
 * Shows a business entity's addresses, taken from the shared CustomerNewActivity instance, and
 * lets the user add, edit and delete them. The add buttons and row taps all start the address
 * editor with request code 3101 and a POSITION extra, which is -1 for a new address.
 * onActivityResult writes the returned address into the entity's list, or removes a deleted one,
 * then refreshes the adapter. A long press offers delete behind a confirmation dialog.
 * updateAdapter reloads the entity and rebuilds the adapter after a save, on resume and when the
 * page becomes visible.
 */
package com.selvimex.components.customer;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.R;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.androidutils.singleClick.AdapterSingleClickListener;
import com.selvimex.domain.appmsg.AppMessage;
import com.selvimex.domain.businessentity.BusinessEntity;
import com.selvimex.domain.businessentity.BusinessEntityAddress;

import java.util.List;

public class CustomerAddressListFragment extends Fragment {
  private TextView leftArrowIcon, rightArrowIcon;
  private TextView addressHeaderPageNo, addAddressIcon;
  private ListView customerAddressList;
  private BusinessEntity businessEntity;
  /**
   * Created only once the entity has at least one address, so it can be null; later code checks
   * for that before use.
   */
  CustomerAddressListAdapter adapter;
  FloatingActionButton fab_add_new_address;

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // The refresh runs only when the fragment is resumed, because setUserVisibleHint can be called
    // before onCreateView has set up customerAddressList.
    if(isVisibleToUser && this.isResumed()){
      updateAdapter();
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.customer_address_list, container, false);
    initializeView(view);
    setHasOptionsMenu(true);
    // This entity's address list is the one shown by the adapter and changed by onActivityResult
    // and deleteSelectedAddress.
    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
    // In contact-edit mode the header shows page two of three and the forward arrow is shown;
    // onResume applies the same settings again.
    if (CustomerNewActivity.getInstance().isContactInBEEdit) {
      addressHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.two_of_three));
      rightArrowIcon.setVisibility(View.VISIBLE);
    }

    // Without a view pager the activity's add icon is shown, and with one the floating button is
    // shown. Both click listeners are attached either way.
    if (!CustomerNewActivity.getInstance().isViewPagerRequied) {
      CustomerNewActivity.getInstance().addIcon.setVisibility(View.VISIBLE);
    }else{
      fab_add_new_address.setVisibility(View.VISIBLE);
    }

    CXBranding.getInstance().setActionBarBackArrowColor(CustomerNewActivity.getInstance(), CustomerNewActivity.getInstance().addIcon);

    CustomerNewActivity.getInstance().addIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Bundle bundle = new Bundle();
        // -1 marks a new address, which onActivityResult appends instead of replacing an entry.
        bundle.putInt("POSITION", -1);
        Intent intent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3101);
      }
    });

    fab_add_new_address.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", -1);
        Intent intent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3101);
      }
    });

    leftArrowIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // With a pager, the previous page is selected. Otherwise the summary fragment replaces
        // this one in the customer_result container.
        if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >=0) {
          CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() - 1);
        } else {
          CustomerSummaryFragment customerSummaryFragment = new CustomerSummaryFragment();
          NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), customerSummaryFragment);
        }
      }
    });

    rightArrowIcon.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        // Forward navigation acts only in contact-edit mode. It moves to the next pager page, or
        // to the contact fragment when there is no pager.
        if (CustomerNewActivity.getInstance().isContactInBEEdit) {
          if (CustomerNewActivity.getInstance().isViewPagerRequied && CustomerNewActivity.getInstance().customer_view_pager != null && CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() >=0) {
            CustomerNewActivity.getInstance().customer_view_pager.setCurrentItem(CustomerNewActivity.getInstance().customer_view_pager.getCurrentItem() + 1);
          } else {
            CustomerContactFragment customerContactFragment = new CustomerContactFragment();
            NavigationHandler.getInstance().navigateToFragment(R.id.customer_result, getFragmentManager(), getFragmentManager().beginTransaction(), customerContactFragment);
          }
        }
      }
    });

    addAddressIcon.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", -1);
        Intent intent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3101);
      }
    });


    // With no addresses the list gets no adapter here; onActivityResult or updateAdapter creates
    // one later.
    if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() != 0) {
      adapter = new CustomerAddressListAdapter(CustomerNewActivity.getInstance(), businessEntity.getAddresses());
      customerAddressList.setAdapter(adapter);
    }

    customerAddressList.setOnItemClickListener(new AdapterSingleClickListener() {
      public void onAdapterSingleClick(AdapterView<?> adapterView, View view, int position, long l) {
        Bundle bundle = new Bundle();
        bundle.putInt("POSITION", position);

        // The address is passed as JSON so the editor can fill in its fields. getPosition maps it
        // by id to an index in the activity's businessEntityObj, and that index selects the
        // server-side messages sent along with it.
        if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0 && businessEntity.getAddresses().get(position) != null) {
          bundle.putString("BUSINESS_ENTITY_ADDRESS", new Gson().toJson(businessEntity.getAddresses().get(position)));

          int index = getPosition(businessEntity.getAddresses().get(position));
          if (index >= 0 && CustomerNewActivity.getInstance().serverSideAppMessagesList != null) {
            List<AppMessage> appMessagesList = CustomerNewActivity.getInstance().getAppMessages(index);
            if (appMessagesList != null) {
              bundle.putString("APP_MESSAGES_LIST", new Gson().toJson((appMessagesList)));
            }
          }
        }
        Intent intent = new Intent(CustomerNewActivity.getInstance(), CustomerNewAddressActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 3101);
      }
    });

    customerAddressList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
      @Override
      public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Registering here and returning false lets the list's default long-press handling go on
        // to open the menu built in onCreateContextMenu.
        registerForContextMenu(customerAddressList);
        return false;
      }
    });

    displayLocaleLabels(view);
    return view;
  }

  /**
   * Searches the activity's businessEntityObj for an address with the same id, ignoring case, and
   * returns its index. It returns -1 when that entity, its list or the given id is null, when no
   * id matches, or when an exception is caught, for example from an entry with a null id.
   */
  private int getPosition(BusinessEntityAddress businessEntityAddress) {
    int position = -1;
    try{
    if(CustomerNewActivity.getInstance().businessEntityObj != null) {
      BusinessEntity businessEntity = CustomerNewActivity.getInstance().businessEntityObj;
      if (businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0 && businessEntityAddress.getId() != null ) {
        for(int i = 0; i < businessEntity.getAddresses().size(); i++){
         if(businessEntity.getAddresses().get(i) !=null && businessEntity.getAddresses().get(i).getId().equalsIgnoreCase(businessEntityAddress.getId()) ) {
           return i;
         }
        }
      }
    }
    } catch (Exception e){
      e.printStackTrace();
    }
    return position;
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // A result can carry POSITION with BUSINESS_ENTITY_ADDRESS to save an address,
    // DELETED_ADDRESS_POSITION to remove one, or both. Both are handled, in that order.
    if (requestCode == 3101 && resultCode == Activity.RESULT_OK) {
      Bundle bundle = new Bundle();
      bundle = data.getExtras();
      if (bundle != null) {
        if (bundle.containsKey("POSITION") && bundle.containsKey("BUSINESS_ENTITY_ADDRESS")) {
          int position = bundle.getInt("POSITION");
          BusinessEntityAddress businessEntityAddress = new Gson().fromJson(bundle.getString("BUSINESS_ENTITY_ADDRESS"), BusinessEntityAddress.class);

          // A non-negative position replaces the entry there, but only if that slot is non-null;
          // -1 appends the returned address.
          if (position >= 0) {
            if(businessEntity != null && businessEntity.getAddresses() !=null && businessEntity.getAddresses().get(position) != null){
              businessEntity.getAddresses().set(position, businessEntityAddress);
            }
          } else {
            if(businessEntity != null && businessEntity.getAddresses() != null){
              businessEntity.getAddresses().add(businessEntityAddress);
            }
          }

          // The existing adapter is given the same list reference, or a new adapter is built if
          // none existed because the list was empty when the view was created.
          if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() != 0) {
            if (adapter != null) {
              adapter.updateList(businessEntity.getAddresses());
            } else {
              adapter = new CustomerAddressListAdapter(CustomerNewActivity.getInstance(), businessEntity.getAddresses());
              customerAddressList.setAdapter(adapter);
            }
          }
        }

        if(bundle.containsKey("DELETED_ADDRESS_POSITION") && bundle.getInt("DELETED_ADDRESS_POSITION") >=0){
          deleteSelectedAddress(bundle.getInt("DELETED_ADDRESS_POSITION"));
        }
      }

    }
  }



  /**
   * Hands the entity to the activity's save routine. The listener rebuilds the adapter from the
   * activity's entity once the save task reports completion.
   */
  public void saveData() {
    CustomerChangeListener customerChangeListener = new CustomerChangeListener() {
      @Override
      public void onBusinessEntityTaskCompleted() {
        updateAdapter();
      }
    };
    CustomerNewActivity.getInstance().saveCustomerDetails(businessEntity, customerChangeListener);
  }

  private void updateAdapter() {
    // The entity is read again from the activity, so the adapter shows whatever object the
    // activity now holds. With no addresses, any previous adapter is left in place.
    businessEntity = CustomerNewActivity.getInstance().getBusinessEntity();
    if (businessEntity != null && businessEntity.getAddresses() != null && businessEntity.getAddresses().size() > 0) {
      adapter = new CustomerAddressListAdapter(CustomerNewActivity.getInstance(), businessEntity.getAddresses());
      customerAddressList.setAdapter(adapter);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    super.onOptionsItemSelected(item);
    boolean isItemSelected = false;
    // Only the customer_save item is handled here and reported as consumed; any other item returns
    // false.
    if (item.getItemId() == R.id.customer_save) {
      saveData();
      isItemSelected = true;
    }

    return isItemSelected;
  }


  @Override
  public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    super.onCreateContextMenu(menu, v, menuInfo);
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    int position = info.position;
    String deleteOption = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_DELETE,R.string.STRING_DELETE);
    // The delete item's id is set to the row position, but onContextItemSelected reads the
    // position from the menu info instead.
    menu.add(0, position, 0, deleteOption);
  }

  @Override
  public boolean onContextItemSelected(MenuItem item) {
    AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
    int tempPosition = info.position;

    // The item is recognized by comparing its title with the same localized delete string used to
    // build the menu.
    if (item.getTitle().equals(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_DELETE,R.string.STRING_DELETE))) {
      confirmDeleteDialog(tempPosition);
    }

    return false;

  }

  /**
   * OK removes the row at the position captured from the context menu; Cancel only closes the
   * dialog.
   */
  public void confirmDeleteDialog(final int tempPosition) {
    AlertDialog.Builder alertDialog = new AlertDialog.Builder(CustomerNewActivity.getInstance());
    String titleInfo = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(),R.string.LOCALE_LABEL_INFO,R.string.MSG_INFO);
    String msgConfirmDelete = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(),R.string.LOCALE_MSG_CONFIRM_DELETE,R.string.MSG_CONFIRM_DELETE);
    String msgOk = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(),R.string.LOCALE_LABEL_OK,R.string.MSG_OK);
    String msgCancel = LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(),R.string.LOCALE_LABEL_CANCEL,R.string.STRING_CANCEL);
    alertDialog.setTitle(titleInfo);
    alertDialog.setMessage(msgConfirmDelete);

    alertDialog.setPositiveButton(msgOk, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        deleteSelectedAddress(tempPosition);
      }
    });

    alertDialog.setNegativeButton(msgCancel, new DialogInterface.OnClickListener() {
      public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
      }
    });
    alertDialog.show();

  }

  private void deleteSelectedAddress(int tempPosition) {
    try {
      // Removes the entry by index from the entity's list and then refreshes the adapter with that
      // list. An exception inside the try, such as one from an index outside the list, is only
      // printed.
      List<BusinessEntityAddress> tempAddressList = businessEntity.getAddresses();
      if (tempAddressList != null) {
        if (tempAddressList.size() >= tempPosition && tempAddressList.get(tempPosition) != null) {
          tempAddressList.remove(tempPosition);
        }
        if (adapter != null) {
          adapter.updateList(businessEntity.getAddresses());
        }
      }
    } catch (Exception e){
      e.printStackTrace();
    }
  }

  @Override
  public void
  onResume() {
    super.onResume();
    // In contact-edit mode the header and forward arrow are set again and the adapter is rebuilt
    // from the activity's current entity.
    if (CustomerNewActivity.getInstance().isContactInBEEdit) {
      addressHeaderPageNo.setText(CustomerNewActivity.getInstance().getResources().getString(R.string.two_of_three));
      rightArrowIcon.setVisibility(View.VISIBLE);
      updateAdapter();
    }
  }
  /**
   * The arrow and add-icon text views use the activity's typeface, and the add icon also gets the
   * branding colour.
   */
  private void initializeView(View view) {
    addressHeaderPageNo = (TextView) view.findViewById(R.id.addressHeaderPageNo);
    leftArrowIcon = (TextView) view.findViewById(R.id.addressLeftArrowIcon);
    leftArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
    rightArrowIcon = (TextView) view.findViewById(R.id.addressRightArrowIcon);
    rightArrowIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
    addAddressIcon = (TextView) view.findViewById(R.id.addAddressIcon);
    addAddressIcon.setTypeface(CustomerNewActivity.getInstance().typeFace);
    customerAddressList = (ListView) view.findViewById(R.id.customerAddressList);
    fab_add_new_address = (FloatingActionButton) view.findViewById(R.id.fab_add_new_address);
    CXBranding.getInstance().setActionBarBackArrowColor(CustomerNewActivity.getInstance(),addAddressIcon);
  }

  /**
   * The header text comes from the localization helper, which is given a locale key and a fallback
   * string resource.
   */
  private void displayLocaleLabels(View convertView){
    TextView customerAddressHeader = (TextView) convertView.findViewById(R.id.customerAddressHeader);
    customerAddressHeader.setText(LocalizationHelper.getInstance().getLocaleString(CustomerNewActivity.getInstance(), R.string.LOCALE_LABEL_ADDRESS,R.string.STRING_ADDRESS));
  }
}
