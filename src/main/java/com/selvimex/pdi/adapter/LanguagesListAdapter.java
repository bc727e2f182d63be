package com.selvimex.pdi.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.selvimex.common.BrandingHelper;
import com.selvimex.domain.branding.MZSettingsBrandProperties;
import com.selvimex.domain.localization.Locale;
import com.selvimex.pdi.R;
import com.selvimex.pdi.fragment.LanguageSelectionFragment;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class LanguagesListAdapter extends ArrayAdapter<Locale> {
	private Activity activity;
	private ListView mListView;
	private LanguageSelectionFragment mFragment;
	private int rowLayout;
	private Locale[] mLocales;
	private TextView txtLocaleName;
	public MZSettingsBrandProperties mzSettingsBrandProperties;
	public Map<Integer, ImageView> localecodeMap = new HashMap<Integer, ImageView>();
	private String loggerTag = this.getClass().getName();

	public LanguagesListAdapter(Activity activity, Locale[] localesList,
			ListView listView, LanguageSelectionFragment fragment,
			MZSettingsBrandProperties mzSettingsBrandProperties) {
		super(activity, R.layout.languages_row_layout, localesList);
		this.activity = activity;
		this.rowLayout = R.layout.languages_row_layout;
		this.mLocales = localesList;
		this.mListView = listView;
		this.mFragment = fragment;
		this.mzSettingsBrandProperties = mzSettingsBrandProperties;
	}

	/**
	 * Inflate the layout once and populate it with data for every row.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;

		if (row == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			row = inflater.inflate(rowLayout, parent, false);
		}
		// Runs for new and recycled rows alike, so every bound value is set again here.
		populateRow(row, position);
		return row;
	}

	private void populateRow(View parentView, int position) {
		populateLocalesList(parentView, position);
		// Runs after the icon for this position is stored, so the new or recycled row gets its
		// check mark from the fragment's locale id too.
		setLanguage();
	}

	/**
	 * Binds the locale name and status icon of the row, remembers the icon by
	 * row position and registers the item click listener on the list.
	 * 
	 * @param rootView
	 * @param position
	 */
	private void populateLocalesList(View rootView, final int position) {
		ImageView imgLocaleStatus = (ImageView) rootView.findViewById(R.id.imgLocaleStatus);
		imgLocaleStatus.setTag(mLocales[position] != null ? mLocales[position].getId() : null);
		localecodeMap.put(position,imgLocaleStatus);
		txtLocaleName = (TextView) rootView.findViewById(R.id.txtLocaleName);
		if (mLocales[position] != null && mLocales[position].getName() != null) {
			txtLocaleName.setText(mLocales[position].getName());
		}

		// Each bind replaces the list's single click listener, so only the last one registered is
		// active; it reads the clicked index from the callback, not from the bound row.
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The check mark moves even when the locale is null or its id is not above zero;
				// only then is the fragment left unchanged.
				checkSelectedLanguage(position);
				if (mLocales[position] != null && mLocales[position].getId() > 0) {
					mFragment.setSelectedLocaleId(mLocales[position].getId());
					mFragment.setSelectedLocale(mLocales[position]);
				}
			}
		});
		
		setBrandingToLanguageSelection();
	}
	
	/**
	 * This method is to set the language selection list view font size and font color
	 */
	private void setBrandingToLanguageSelection(){
		// A size that fails Float parsing or a color Color.parseColor rejects is only logged, and
		// the row keeps its default text style.
		try {
			if (!BrandingHelper.isEmptyOrNull(mzSettingsBrandProperties.getLabelFontSize())) {
				txtLocaleName.setTextSize(Float.parseFloat(mzSettingsBrandProperties.getLabelFontSize()));
			}
			if (!BrandingHelper.isEmptyOrNull(mzSettingsBrandProperties.getLabelFontColor())) {
				txtLocaleName.setTextColor(Color.parseColor(mzSettingsBrandProperties.getLabelFontColor()));
			}
		} catch (NumberFormatException e) {
			Log.e(loggerTag,e.getMessage(),e);
		} catch (Exception e) {
			Log.e(loggerTag,e.getMessage(),e);
		}
	}

	/**
	 * Shows the check mark on the selected row (language) and hides it on
	 * all other known rows.
	 * 
	 * @param position
	 */
	private void checkSelectedLanguage(int position) {
		for(Entry<Integer, ImageView> Row : localecodeMap.entrySet()){
			if(Row.getKey() == position){
				localecodeMap.get(position).setImageResource(R.drawable.check_icon);
				// 0 is View.VISIBLE and 8 is View.GONE.
				localecodeMap.get(position).setVisibility(0);
			}else{
				localecodeMap.get(Row.getKey()).setVisibility(8);
			}
		}
		notifyDataSetChanged();
	}

	/**
	 * Shows the check mark on the row whose locale id matches the fragment's
	 * current locale id and hides it on all other rows.
	 */
	private void setLanguage() {
		for(Entry<Integer, ImageView> Row : localecodeMap.entrySet()){
			if(Row.getValue().getTag() != null && (Integer)Row.getValue().getTag() == mFragment.mLocaleId){
				Row.getValue().setImageResource(R.drawable.check_icon);
				Row.getValue().setVisibility(0);
			}else{
				Row.getValue().setVisibility(8);
			}
		}
	}
}
