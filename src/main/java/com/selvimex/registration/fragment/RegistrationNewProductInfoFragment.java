package com.selvimex.registration.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.domain.SearchRequest;
import com.selvimex.domain.SearchRequestAttribute;
import com.selvimex.domain.home.Attributes;
import com.selvimex.domain.home.HomeList;
import com.selvimex.domain.product.ProductRegistration;
import com.selvimex.domain.product.ProductSerial;
import com.selvimex.registration.R;
import com.selvimex.registration.activity.RegistrationCopyActivity;
import com.selvimex.registration.activity.RegistrationNewActivity;
import com.selvimex.registration.common.RegConstants;
import com.selvimex.registration.common.RegistrationActionHandler;
import com.selvimex.registration.common.RegistrationConstants;
import com.selvimex.registration.common.RegistrationHelper;
import com.selvimex.registration.common.RegistrationSpecs;
import com.selvimex.registration.common.RegistrationSummeryItem;
import com.selvimex.registration.domainhandler.ProductRegistrationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Product information section of a new (or copied, or related) registration: the product's
 * category, model and serial number, and its brand. Each of the first three can be looked up:
 * the category in RegistrationCategoriesFragment, the model in RegistrationModelListFragment and
 * the serial number in RegistrationProductSerialFragment. Those screens keep their results in the
 * static lists below and the clicked row in the matching index, and open this fragment again,
 * which takes the chosen row into the registration held by ProductRegistrationDetails.
 */
public class RegistrationNewProductInfoFragment extends Fragment implements RegConstants {

    /* Results of the last category, model and serial lookups, shared with the lookup screens. */
    public static ArrayList<HomeList> categoriesList = null;
    public static ArrayList<HomeList> mModelList = null;
    public static ArrayList<HomeList> serialList = null;
    /* The row chosen in each lookup, or -1 when none is waiting to be taken. */
    public static int mSelectedCategoryIndex = -1;
    public static int mSelectedModelIndex = -1;
    public static int mSelectedSerialIndex = -1;

    private static final String SECTION_CODE = "product_information";

    private ProductRegistration productRegistration;
    private RegistrationSummeryItem sectionHeader;
    private EditText categoryValue;
    private EditText modelValue;
    private EditText serialValue;
    private TextView brandValue;
    private Typeface iconTypeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sectionHeader = new RegistrationHelper().getSectionHeaderObject("registration_information_group", SECTION_CODE);
        iconTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/ccmize.ttf");

        productRegistration = ProductRegistrationDetails.getInstance().getProductRegistration();
        if (productRegistration == null) {
            productRegistration = new ProductRegistration();
            ProductRegistrationDetails.getInstance().setProductRegistration(productRegistration);
        }
        if (productRegistration.getProductSerial() == null) {
            productRegistration.setProductSerial(new ProductSerial());
        }

        View view = buildView();
        setUpActionBar();
        takeSelections();
        showProduct();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        NavigationHandler.getInstance().setCurrentFragment(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        keepEnteredValues();
    }

    private View buildView() {
        Context context = getActivity();
        ScrollView scrollView = new ScrollView(context);
        LinearLayout main = new LinearLayout(context);
        main.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(main, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        if (sectionHeader != null) {
            main.addView(buildSectionHeader());
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.setPadding(padding, padding, padding, padding);
        main.addView(fields);

        categoryValue = addLookupField(fields, "REG_LABEL_CATEGORY", "Category", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchCategories();
            }
        });
        modelValue = addLookupField(fields, "REG_LABEL_MODEL", "Model", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchModels();
            }
        });
        serialValue = addLookupField(fields, "REG_LABEL_SERIAL_NUMBER", "Serial Number", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchSerials();
            }
        });
        fields.addView(label("REG_LABEL_BRAND", "Brand"));
        brandValue = new TextView(context);
        fields.addView(brandValue);
        return scrollView;
    }

    private View buildSectionHeader() {
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View section = inflater.inflate(R.layout.registration_section_layout, null);
        TextView header = (TextView) section.findViewById(R.id.txt_reg_section_header);
        TextView pageIndicator = (TextView) section.findViewById(R.id.txt_reg_section_page_indicator);
        TextView leftArrow = (TextView) section.findViewById(R.id.txt_reg_section_leftarrow);
        TextView rightArrow = (TextView) section.findViewById(R.id.txt_reg_section_rightarrow);
        leftArrow.setTypeface(iconTypeface);
        rightArrow.setTypeface(iconTypeface);
        header.setText(LocalizationHelper.getInstance().getLocaleString(sectionHeader.getLocaleCodeForTitle(),
                sectionHeader.getTitle()));
        pageIndicator.setText(sectionHeader.getScreenNumber());
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepEnteredValues();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getLeftScreenCode(), false);
            }
        });
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepEnteredValues();
                RegistrationActionHandler.getInstance().goToFragment(sectionHeader.getRightScreenCode(), false);
            }
        });
        return section;
    }

    private TextView label(String labelCode, String defaultText) {
        TextView label = new TextView(getActivity());
        label.setText(LocalizationHelper.getInstance().getLocaleString(labelCode, defaultText));
        label.setTypeface(null, Typeface.BOLD);
        return label;
    }

    /** Adds a label, then the value field with its search button beside it. */
    private EditText addLookupField(LinearLayout parent, String labelCode, String defaultText,
                                    View.OnClickListener onSearch) {
        parent.addView(label(labelCode, defaultText));
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.HORIZONTAL);
        EditText value = new EditText(getActivity());
        value.setInputType(InputType.TYPE_CLASS_TEXT);
        value.setSingleLine(true);
        row.addView(value, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button search = new Button(getActivity());
        search.setText(LocalizationHelper.getInstance().getLocaleString("REG_BUTTON_SEARCH", "Search"));
        search.setOnClickListener(onSearch);
        row.addView(search, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        parent.addView(row);
        return value;
    }

    private void setUpActionBar() {
        String title = sectionHeader == null ? "" : LocalizationHelper.getInstance().getLocaleString(
                sectionHeader.getLocaleCodeForTitle(), sectionHeader.getTitle());
        View.OnClickListener backToSummary = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                keepEnteredValues();
                getFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                        getFragmentManager(), getFragmentManager().beginTransaction(), new NewRegistrationSummeryFragment());
            }
        };
        if (RegistrationConstants.IS_IN_COPY_MODE) {
            if (RegistrationCopyActivity.getInstance() == null) {
                return;
            }
            RegistrationCopyActivity.getInstance().setSpinnerVisibility();
            RegistrationCopyActivity.displayLocaleLabels(title);
            RegistrationCopyActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationCopyActivity.text_back_arrow_img.setOnClickListener(backToSummary);
            RegistrationCopyActivity.getInstance().setActionBarSpinnerVisibility();
        } else {
            if (RegistrationNewActivity.getInstance() == null) {
                return;
            }
            RegistrationNewActivity.getInstance().setSpinnerVisibility();
            RegistrationNewActivity.displayLocaleLabels(title);
            RegistrationNewActivity.text_back_arrow_img.setText(R.string.icon_left_arrow);
            RegistrationNewActivity.text_back_arrow_img.setOnClickListener(backToSummary);
            RegistrationNewActivity.getInstance().setActionBarSpinnerVisibility();
        }
    }

    /** Takes the rows chosen in the lookups into the registration's product, once each. */
    private void takeSelections() {
        ProductSerial product = productRegistration.getProductSerial();
        HomeList category = chosen(categoriesList, mSelectedCategoryIndex);
        if (category != null) {
            product.setCategoryCode(attribute(category, "master_Code"));
            product.setCategoryName(attribute(category, "intl_Name"));
        }
        mSelectedCategoryIndex = -1;

        HomeList model = chosen(mModelList, mSelectedModelIndex);
        if (model != null) {
            String modelName = attribute(model, "master_Model");
            product.setModel(modelName != null ? modelName : attribute(model, "master_Code"));
            takeBrandAndCategory(product, model);
        }
        mSelectedModelIndex = -1;

        HomeList serial = chosen(serialList, mSelectedSerialIndex);
        if (serial != null) {
            product.setSerialNumber(attribute(serial, "master_ProductSerialNumber"));
            String modelName = attribute(serial, "master_Model");
            if (modelName != null) {
                product.setModel(modelName);
            }
            takeBrandAndCategory(product, serial);
        }
        mSelectedSerialIndex = -1;
    }

    private static void takeBrandAndCategory(ProductSerial product, HomeList row) {
        String brandCode = attribute(row, "master_BrandCode");
        if (brandCode != null) {
            product.setBrandCode(brandCode);
        }
        String brandName = attribute(row, "master_BrandName");
        if (brandName != null) {
            product.setBrandName(brandName);
        }
        String categoryCode = attribute(row, "master_CategoryCode");
        if (categoryCode != null) {
            product.setCategoryCode(categoryCode);
            product.setCategoryName(attribute(row, "master_CategoryName"));
        }
    }

    private static HomeList chosen(List<HomeList> list, int index) {
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    private static String attribute(HomeList row, String name) {
        if (row == null || row.getAttributes() == null) {
            return null;
        }
        for (Attributes attribute : row.getAttributes()) {
            if (attribute != null && name.equals(attribute.getName())) {
                return attribute.getValue();
            }
        }
        return null;
    }

    private void showProduct() {
        ProductSerial product = productRegistration.getProductSerial();
        categoryValue.setText(product.getCategoryCode());
        modelValue.setText(product.getModel());
        serialValue.setText(product.getSerialNumber());
        brandValue.setText(product.getBrandName() != null ? product.getBrandName() : product.getBrandCode());
    }

    /** Writes what was typed into the registration's product, so no section change loses it. */
    private void keepEnteredValues() {
        if (productRegistration == null || categoryValue == null) {
            return;
        }
        ProductSerial product = productRegistration.getProductSerial();
        product.setCategoryCode(text(categoryValue));
        product.setModel(text(modelValue));
        product.setSerialNumber(text(serialValue));
    }

    private static String text(EditText field) {
        String value = field.getText().toString().trim();
        return value.length() == 0 ? null : value;
    }

    private void searchCategories() {
        keepEnteredValues();
        Bundle args = new Bundle();
        args.putString("search_text", categoryValue.getText().toString().trim());
        openLookup(new RegistrationCategoriesFragment(), args);
    }

    private void searchModels() {
        keepEnteredValues();
        ProductSerial product = productRegistration.getProductSerial();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        attributes.add(requestAttribute("search_text", modelValue.getText().toString().trim(), "CONTAINS"));
        attributes.add(requestAttribute("master_BrandCode", product.getBrandCode() == null ? "" : product.getBrandCode(), "IN"));
        attributes.add(requestAttribute("master_CategoryCode", product.getCategoryCode() == null ? "" : product.getCategoryCode(), "IN"));
        openLookup(new RegistrationModelListFragment(), searchArguments("ProductCatalog", attributes));
    }

    private void searchSerials() {
        keepEnteredValues();
        ProductSerial product = productRegistration.getProductSerial();
        List<SearchRequestAttribute> attributes = new ArrayList<SearchRequestAttribute>();
        attributes.add(requestAttribute("search_text", serialValue.getText().toString().trim(), "CONTAINS"));
        attributes.add(requestAttribute("master_BrandCode", product.getBrandCode() == null ? "" : product.getBrandCode(), "IN"));
        attributes.add(requestAttribute("master_Model", product.getModel() == null ? "" : product.getModel(), "IN"));
        String entityName = null;
        if (RegistrationSpecs.getInstance().registration_entities_properties != null) {
            entityName = RegistrationSpecs.getInstance().registration_entities_properties.getProperty("product_serial");
        }
        openLookup(new RegistrationProductSerialFragment(),
                searchArguments(entityName != null ? entityName : "ProductSerial", attributes));
    }

    private static SearchRequestAttribute requestAttribute(String name, String value, String condition) {
        SearchRequestAttribute attribute = new SearchRequestAttribute();
        attribute.setName(name);
        attribute.setValue(value);
        attribute.setCondition(condition);
        return attribute;
    }

    /** The lookup screens read a SearchRequest as JSON under "postString", first page of 20. */
    private static Bundle searchArguments(String entityName, List<SearchRequestAttribute> attributes) {
        SearchRequest searchRequest = new SearchRequest();
        searchRequest.setEntityName(entityName);
        searchRequest.setAttributes(attributes);
        searchRequest.setPageIndex(1L);
        searchRequest.setPageSize(20);
        Bundle args = new Bundle();
        args.putString("postString", new Gson().toJson(searchRequest));
        return args;
    }

    private void openLookup(Fragment lookup, Bundle args) {
        NavigationHandler.getInstance().navigateToFragment(RegistrationSpecs.getInstance().getContainerID(),
                getFragmentManager(), getFragmentManager().beginTransaction(), lookup, args);
    }
}
