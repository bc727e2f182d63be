/*
 * Shows the forgot-password screen: it inflates the layout, hides the host activity's action bar,
 * bottom bar and indicator, locks both navigation drawers, and applies branding colours, icon and
 * logo. Tapping the send button validates the typed email and, only when it passes, hands a
 * one-field JSON body to ForgotPasswordTask with this fragment as listener. The task's reply comes
 * back through onForgotPasswordListener, which reduces it to a success flag plus the items as JSON
 * and passes both to handleForgotPasswordResult, which shows the result dialog. Branding
 * properties must be loaded by initBrandPropertiesObject before applyBrandingToForgetPassword
 * reads them, and onCreateView calls them in that order.
 */
package com.selvimex.channelconnect.fragment;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.Utils;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.webview.WebViewActivity;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.activity.BrandingHelper;
import com.selvimex.channelconnect.activity.ChannelConnectActivity;
import com.selvimex.channelconnect.activity.NavigationMenuHelper;
import com.selvimex.channelconnect.activity.RightNavigationMenuHelper;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.branding.MZForgetPasswordProperties;
import com.selvimex.domain.common.Meta;
import com.selvimex.forgotpassword.ForgotPasswordListener;
import com.selvimex.forgotpassword.ForgotPasswordTask;

public class ForgotPasswordFragment extends Fragment implements ForgotPasswordListener{

	private ImageView iconForgetPassword;
	private EditText registeredEmailEditText;
	protected TextView registeredEmailTextView;
	private LinearLayout resultLayout;
	private Button sendMail;
	CustomTextHyperlinkSpannable customSpannable;
	protected TextView txt_mize_hyperlink;
	protected TextView backtologintextview;
	ImageView imageViewcclogo;
	RelativeLayout main_layout;
	LinearLayout cclayout;

	protected TextView txtMizeHyperlink;
	
	protected TextView txtfpwdErrorMessage;
	
	/**
	 * Message for the result dialog; overwritten on every reply, so it holds the text of the
	 * latest one.
	 */
	String forgotPasswordResultText="";
	/**
	 * Starts as an empty properties object so it is never null, even before
	 * initBrandPropertiesObject replaces it with the branded one.
	 */
	MZForgetPasswordProperties mzForgetPasswordProperties=new MZForgetPasswordProperties();
	private boolean isForgotPassword=false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View CC_Login_View = inflater.inflate(R.layout.cc_forgotpwd, container, false);
		isForgotPassword=true;
		ChannelConnectActivity.getInstance().getActionBar().hide();
		
		// Must run before applyBrandingToForgetPassword further down, which reads these
		// properties.
		initBrandPropertiesObject();

		// 1 = drawer locked closed
		ChannelConnectActivity.getInstance().setDrawerLockMode(NavigationMenuHelper.getInstance().mDrawerLayout, 1, NavigationMenuHelper.getInstance().leftNavView);
		ChannelConnectActivity.getInstance().setDrawerLockMode(RightNavigationMenuHelper.getInstance().mRightDrawerLayout, 1, RightNavigationMenuHelper.getInstance().rightNavView);
		
		imageViewcclogo = (ImageView) CC_Login_View.findViewById(R.id.imageViewcclogo);

		txtMizeHyperlink=(TextView) CC_Login_View.findViewById(R.id.txt_hyperlink_to_Mize);
		txt_mize_hyperlink=(TextView) CC_Login_View.findViewById(R.id.txt_mize_hyperlink);
		
		String textDesc=getResources().getString(
				R.string.copyrightsdesc1);
		String textHyperlink=getResources().getString(
				R.string.copyrightsdesc3);
		
		SpannableStringBuilder stringBuilder = new SpannableStringBuilder(
				textHyperlink);
		customSpannable = new CustomTextHyperlinkSpannable(
				"http://vendor.example/", R.color.white) {
			@Override
			public void onClick(View widget) {
				// Opens WebViewActivity with the page address and title passed as extras.
				Intent intent_eula_web = new Intent(ChannelConnectActivity.getInstance(),
						WebViewActivity.class);
				intent_eula_web.putExtra("ACCESS_URL",
						"http://vendor.example/");
				intent_eula_web.putExtra("WEBVIEW_TITLE",
						"Vendor");
				startActivity(intent_eula_web);
			}
		};
		// Span bounds come from string resources so they can follow the hyperlink text of each
		// translation; parseInt throws NumberFormatException if a resource is not a number, and
		// setSpan throws if the range falls outside the text. With bounds 0 and 5, the first five
		// characters become clickable.
		int FROM_TEXT_LENGHT=Integer.parseInt(getResources().getString(R.string.FROM_TEXT_LENGHT));
		int TO_TEXT_LENGHT=Integer.parseInt(getResources().getString(R.string.TO_TEXT_LENGHT));
		stringBuilder.setSpan(customSpannable, FROM_TEXT_LENGHT, TO_TEXT_LENGHT, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		main_layout=(RelativeLayout) CC_Login_View.findViewById(R.id.main_layout);
		txt_mize_hyperlink.setText(stringBuilder, TextView.BufferType.SPANNABLE);

		
		// Without LinkMovementMethod the TextView does not route touches to the span, so its
		// onClick would never fire.
		txt_mize_hyperlink.setMovementMethod(LinkMovementMethod
				.getInstance());

		
		txtfpwdErrorMessage = (TextView) CC_Login_View.findViewById(R.id.txtfpwdErrorMessage);
		registeredEmailTextView = (TextView) CC_Login_View.findViewById(R.id.tv_regEmailid);
		registeredEmailTextView.setTypeface(ChannelConnectActivity.getInstance().typeface_images);
		registeredEmailEditText = (EditText) CC_Login_View.findViewById(R.id.et_reg_mail_id);
		sendMail = (Button) CC_Login_View.findViewById(R.id.btn_send_mail);
		sendMail.setAllCaps(false);
		CXBranding.getInstance().setLoginButtonColor(ChannelConnectActivity.getInstance(), sendMail);
		
		backtologintextview=  (TextView) CC_Login_View.findViewById(R.id.tv_backtologin_link);
		
		registeredEmailTextView.setBackgroundColor(ChannelConnectActivity
				.getInstance().getResources()
				.getColor(R.color.CC_nav_list_icon_Color));

		registeredEmailEditText.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.cc_edittext_highlight));
		
		sendMail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The keyboard is hidden before the request so the dialog that follows is not
				// covered.
				CommonUtilities.getInstance().hideSoftKeyboard(ChannelConnectActivity.getInstance(), R.id.tv_regEmailid);
				forgotPassword();
			}
		});
		
		backtologintextview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the login fragment held by the activity.
				ChannelConnectActivity.getInstance().moveBidirectionalFragment(ChannelConnectActivity.getInstance().getLoginFragment());
			}
		});
		// Runs after the label, logo and main layout views are found, since it writes to all
		// three.
		applyBrandingToForgetPassword();
		
		cclayout=(LinearLayout) CC_Login_View.findViewById(R.id.cclayout);
		
		// When the config source or its tenant code is null, the layout keeps the visibility from
		// the XML; otherwise it is shown only for one tenant code, compared ignoring case.
		if(CXBranding.getInstance().getCxCloudConfigSource()!=null && CXBranding.getInstance().getCxCloudConfigSource().getTenantCode()!=null)
		{
			if(CXBranding.getInstance().getCxCloudConfigSource().getTenantCode().equalsIgnoreCase("mize"))
			{
				cclayout.setVisibility(View.VISIBLE);
			}
			else
			{
				cclayout.setVisibility(View.GONE);
			}
		}
		
		return CC_Login_View;
	}
	@Override
	public void onResume() {
		super.onResume();
		// Repeated on every resume, not only at view creation, so the chrome stays hidden each
		// time the fragment comes back to the front.
		isForgotPassword=true;
		ChannelConnectActivity.getInstance().getActionBar().hide();
		// Asks the activity to rebuild its options menu for this screen.
		ChannelConnectActivity.getInstance().invalidateOptionsMenu();
		ChannelConnectActivity.getInstance().bottomBarLayout.setVisibility(View.GONE);
		ChannelConnectActivity.getInstance().ll_indicator.setVisibility(View.GONE);
		
	}
		@Override
	public void onPause() {
		super.onPause();
		isForgotPassword=false;
	}
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
	}


	/**
	 * First resets the field border and hides the error, so a previous failure's styling does not
	 * linger. Empty input gets a red border and the enter-email message; non-empty input failing
	 * Utils.isValidEmail gets a red border and the invalid-email message; only a valid address
	 * starts the request.
	 */
	private void forgotPassword() {
		registeredEmailEditText.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.cc_edittext_highlight));
		String registeredEmailId="";
		txtfpwdErrorMessage.setVisibility(View.GONE);

		registeredEmailId = registeredEmailEditText.getText().toString();
		String postData="";
		if (registeredEmailId.length() > 0)
		{
			if(Utils.getInstance().isValidEmail(registeredEmailId)) {
				// The typed text is placed between quotes as the loginId value, giving a JSON
				// object with that one field.
				postData = "{"
						+ "\"loginId\":\""+registeredEmailId+"\""
						+ "}";

				Bundle bundle = new Bundle();
				bundle.putString("postData", postData);

			// The task reports back through onForgotPasswordListener on this fragment.
			new ForgotPasswordTask(this)
					.onRecieveForgotPwdTask(getActivity(), bundle);
			}
			else
			{
				registeredEmailEditText.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
				txtfpwdErrorMessage.setVisibility(View.VISIBLE);
				txtfpwdErrorMessage.setText("Please Enter Valid Email ID");
			}
		}
		else
		{
			registeredEmailEditText.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.whitebg_shawdow_red_border));
			txtfpwdErrorMessage.setVisibility(View.VISIBLE);
			txtfpwdErrorMessage.setText(getResources().getString(R.string.forgot_pwd_enter_mail_id));
		}
	}

	@Override
	public void onForgotPasswordListener(MizeResponse mizeResponse) {
		Gson gson = new Gson();
		if(mizeResponse!=null)
		{

		// Items are turned back into JSON so the failure path can parse them as a Meta.
		String json = gson.toJson(mizeResponse.getItems());
        boolean isSuccess=mizeResponse.getMeta().getStatus().equalsIgnoreCase("SUCCESS");

		Log.d("" + String.valueOf(ForgotPasswordFragment.class), "meta info :" + isSuccess+" ###### "+ json);

			handleForgotPasswordResult(isSuccess,json);
		}
	}

	/**
	 * On success the default success message is shown and the email field is cleared. On failure
	 * the default is the invalid-user message, replaced by the short description of the first app
	 * message when the items parse as a Meta with a non-empty message list. A parse error is
	 * logged and the default text is kept; either way one dialog is shown.
	 */
	private void handleForgotPasswordResult(boolean isSuccess,String jsonString) {
		String forgotPasswordDialogHeader="";
		if (isSuccess) {
			forgotPasswordResultText = getResources().getString(R.string.password_success);
			registeredEmailEditText.setText("");
			forgotPasswordDialogHeader="Email Sent!";

		} else {
			forgotPasswordResultText = getResources().getString(R.string.invalid_user);
			forgotPasswordDialogHeader="Error !";
			// When the items were null, Gson writes them as the text null, which parses back to a
			// null Meta and keeps the default message.
			if(jsonString!=null) {
				try {
					// On failure the items carry a Meta with the server's message
					Meta metaObj = new Gson().fromJson(jsonString, Meta.class);
					if(metaObj!=null)
					{
						if(metaObj.getAppMessages()!=null && metaObj.getAppMessages().size()!=0)
						{
							forgotPasswordResultText = metaObj.getAppMessages().get(0).getShortDesc();
						}
					}

				}
				catch (Exception e)
				{
					Log.e("" + String.valueOf(ForgotPasswordFragment.class),"" + e.toString());
					e.printStackTrace();
				}
			}
		}

		// Title argument is empty; the header differs between the success and failure paths.
		CommonUtilities.getInstance().showDialog(ChannelConnectActivity.getInstance(),"",forgotPasswordDialogHeader,forgotPasswordResultText, "OK");

	}

	/**
	 * Looks the properties up by fully qualified class name; when the brand manager has no entry,
	 * a fresh empty object is kept so later getter calls do not hit null.
	 */
	private void initBrandPropertiesObject()
	{
		mzForgetPasswordProperties = (MZForgetPasswordProperties) ChannelConnectActivity.getInstance().brandManager.getBrandingProperties("com.selvimex.domain.branding.MZForgetPasswordProperties");
		if(mzForgetPasswordProperties==null){
			mzForgetPasswordProperties=new MZForgetPasswordProperties();
		}

	}
	/**
	 * The label checks form an else-if chain: only the first property that is set, in the order
	 * colour, font size, icon, is applied, so a set colour means size and icon are ignored. The
	 * logo step is skipped for one named client. Color.parseColor throws IllegalArgumentException
	 * on a malformed colour and parseFloat throws NumberFormatException on a bad size; either ends
	 * the method early, so the logo and background steps are skipped.
	 */
	private void applyBrandingToForgetPassword()
	{
		try {
			if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getLabelColor()))
			{
				registeredEmailTextView.setTextColor(Color.parseColor(mzForgetPasswordProperties.getLabelColor()));
			}
			else if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getLabelFontSize())) {

				// setTextSize(float) takes scaled pixels, so a value of "12" gives 12sp.
				registeredEmailTextView.setTextSize(Float.parseFloat(mzForgetPasswordProperties.getLabelFontSize()));

			}
			else  if (!BrandingHelper.isEmptyOrNull(mzForgetPasswordProperties.getForgetPasswordIcon()))
			{
				registeredEmailTextView.setTextColor(ChannelConnectActivity.getInstance().getResources().getColor(R.color.white));
				BrandingHelper.changeBrandIcon(registeredEmailTextView, mzForgetPasswordProperties.getForgetPasswordIcon());
			}
			if (!Utils.getInstance().isAClient("bluestar")) {
				// Each link from the branding object down to the image URL is checked, and any
				// null one falls back to the bundled logo.
				if (CXBranding.getInstance().getBrandingObj()!=null && CXBranding.getInstance().getBrandingObj().getLogin()!=null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage()!=null && CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl()!=null)
				{
					// Clears the background before Glide draws the loaded image, so the default
					// logo does not show behind it; the placeholder shows while loading and the
					// bundled logo on error.
					imageViewcclogo.setBackground(null);
					Glide.with(ChannelConnectActivity.getInstance())
							.load(CXBranding.getInstance().getBrandingObj().getLogin().getAppImage().getUrl())
							.placeholder(R.drawable.progressbar_drawable_small)
							.error(R.drawable.logoinlogin)
							.into(imageViewcclogo);
				}
				else
				{
					imageViewcclogo.setBackground(null);
					imageViewcclogo.setBackground(ChannelConnectActivity.getInstance().getResources().getDrawable(R.drawable.logoinlogin));
				}

			}

			// Reached only when no step above has thrown.
			CXBranding.getInstance().setLoginBGColor(ChannelConnectActivity.getInstance(),main_layout);

		}
		catch (NumberFormatException ne) {
			Log.e("" + String.valueOf(ForgotPasswordFragment.class),"" + ne.toString());
		}
		catch (Exception ex){
			Log.e("" + String.valueOf(ForgotPasswordFragment.class),"" + ex.toString());
			ex.printStackTrace();
		}
	}



}
