/*
 * Hosts the attachments-and-comments screen and holds the state that fragments and the save
 * handler reach through the static getInstance. The constructor points getInstance at the newest
 * instance. onCreate sets the theme, reads the share extras and builds a custom action bar, then
 * picks one of two paths. With IS_KO it parses the KNOWLEDGE_ITEM JSON array, keeps the first
 * element as the domain, copies its attachments into mainAttachments and downloads them before
 * showing the result fragment; otherwise it opens the search fragment with the intent extras. The
 * Save menu action calls saveInfo, which passes the current domain to
 * GlobalAttachmentsAndCommentsSave and tags KO saves with an IS_KO bundle.
 */
package com.selvimex.channelconnect.activity;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selvimex.AsyncTaskListener;
import com.selvimex.CommonUtilities;
import com.selvimex.androidutils.actionbar.NavigationHandler;
import com.selvimex.androidutils.brandingmanager.CXBranding;
import com.selvimex.androidutils.localization.LocalizationHelper;
import com.selvimex.channelconnect.R;
import com.selvimex.channelconnect.asynctaskpost.GlobalAttachmentDownloadAsyncTaskPost;
import com.selvimex.channelconnect.fragment.AttachmentAndCommentsResultFragment;
import com.selvimex.channelconnect.fragment.AttachmentCommentsSearchFragment;
import com.selvimex.channelconnect.fragment.GlobalCommentsFragment;
import com.selvimex.domain.MizeResponse;
import com.selvimex.domain.ResponseMeta;
import com.selvimex.domain.attachmentandcomments.GlobalAttachmentAndCommentsDomain;
import com.selvimex.domain.attachmentandcomments.GlobalAttributes;
import com.selvimex.domain.attachmentandcomments.GlobalComment;
import com.selvimex.domain.attachmentandcomments.KCGlobalAttachmentAndComment;
import com.selvimex.domain.common.EntityAttachment;
import com.selvimex.privileges.cc_privileges.AccessControlManager;
import com.selvimex.web.MizeAsyncTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GlobalAttachmentsCommentsActivity extends Activity {
	/**
	 * Holds the most recently constructed instance; getInstance returns it, or null before any
	 * instance has been constructed.
	 */
	static GlobalAttachmentsCommentsActivity globalAttachmentsCommentsActivity;
	public static boolean isFromShare = false;// True when this page is opened from the share functionality
	/**
	 * Static, so it keeps any earlier value when a later intent carries no SHARE_FILE_PATH extra.
	 */
	public static Uri shareFilePath = null;
	public static String globalCommentType = null;
	private EditText commentsEdiText;
	/**
	 * The working attachment list. onCreate replaces it for KO items, and the save handler
	 * replaces it after a successful KO save.
	 */
	public List<EntityAttachment> mainAttachments = new ArrayList<EntityAttachment>();
	public Map<String, byte[]> mMapImages = new HashMap<>();
	public TextView text_actionbar_title, text_back_arrow_img;
	public RelativeLayout relativeLayoutSave;
	/**
	 * The domain being viewed and saved; in the KO flow it holds a KCGlobalAttachmentAndComment,
	 * which is assignable here.
	 */
	public GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain;
	public String statusCode = null;
	/**
	 * Set when the activity is opened with IS_KO. It decides whether saveInfo adds the IS_KO
	 * bundle and how the save handler parses the result; the back-press paths that call finish
	 * reset it.
	 */
	public boolean isFromKO = false;
	/**
	 * Registered by the comments fragment; while it is null, saves do not refresh that fragment.
	 */
	private GlobalCommentsFragment globalCommentsFragment;
	List<GlobalComment> newCommentsObj;
	GlobalAttributes[] globalAttributes;
	Typeface typeface;

	public EditText getCommentsEdiText() {
		return commentsEdiText;
	}

	public void setCommentsEdiText(EditText commentsEdiText) {
		this.commentsEdiText = commentsEdiText;
	}

	public GlobalCommentsFragment getGlobalCommentsFragment() {
		return globalCommentsFragment;
	}

	public void setGlobalCommentsFragment(GlobalCommentsFragment globalCommentsFragment) {
		this.globalCommentsFragment = globalCommentsFragment;
	}

	public static GlobalAttachmentsCommentsActivity getInstance() {
		return globalAttachmentsCommentsActivity;
	}

	/**
	 * Assigning the static reference in the constructor makes getInstance usable as soon as the
	 * framework constructs the activity, before onCreate runs.
	 */
	public GlobalAttachmentsCommentsActivity() {
		globalAttachmentsCommentsActivity = this;
	}

	public List<GlobalComment> getNewCommentsObj() {
		return newCommentsObj;
	}

	public void setNewCommentsObj(List<GlobalComment> newCommentsObj) {
		this.newCommentsObj = newCommentsObj;
	}

	public GlobalAttributes[] getGlobalAttributes() {
		return globalAttributes;
	}

	public void setGlobalAttributes(GlobalAttributes[] globalAttributes) {
		this.globalAttributes = globalAttributes;
	}

	public List<EntityAttachment> getMainAttachments() {
		return mainAttachments;
	}

	public void setMainAttachments(List<EntityAttachment> mainAttachments) {
		this.mainAttachments = mainAttachments;
	}

	public Map<String, byte[]> getmMapImages() {
		return mMapImages;
	}

	public void setmMapImages(Map<String, byte[]> mMapImages) {
		this.mMapImages = mMapImages;
	}

	public GlobalAttachmentAndCommentsDomain getGlobalAttachmentAndCommentsDomain() {
		return globalAttachmentAndCommentsDomain;
	}

	public void setGlobalAttachmentAndCommentsDomain(
			GlobalAttachmentAndCommentsDomain globalAttachmentAndCommentsDomain) {
		this.globalAttachmentAndCommentsDomain = globalAttachmentAndCommentsDomain;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setAppTheme();

		setContentView(R.layout.activity_global_attachments_comments);
		isFromShare = getIntent().getBooleanExtra("isFromShare", false);
		if (getIntent() != null) {
			if (getIntent().getStringExtra("SHARE_FILE_PATH") != null) {
				shareFilePath = Uri.parse(getIntent().getStringExtra("SHARE_FILE_PATH"));
			}
		}

		// Loads the font that supplies the glyph for the back-arrow text set just below.
		typeface = Typeface.createFromAsset(
				GlobalAttachmentsCommentsActivity.getInstance().getAssets(), "fonts/ccmize.ttf");

		// The default home and title are hidden and replaced by an inflated custom view carrying
		// the title and back arrow; branding colours are applied before that view is attached.
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowHomeEnabled(false);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayHomeAsUpEnabled(false);
		LayoutInflater mInflater = LayoutInflater.from(this);
		View customViewActionBar = mInflater.inflate(R.layout.profile_actionbar_custom, null);
		text_actionbar_title = (TextView) customViewActionBar.findViewById(R.id.text_new_reg_actionbar_title);
		text_back_arrow_img = (TextView) customViewActionBar.findViewById(R.id.text_registration_cross2_Image);
		text_back_arrow_img.setText(R.string.arrow_left8);
		text_back_arrow_img.setTypeface(typeface);

		CXBranding.getInstance().setActionBarTitleColor(this, text_actionbar_title);
		CXBranding.getInstance().setActionBarBackArrowColor(this, text_back_arrow_img);
		CXBranding.getInstance().setActionBarColor(this, customViewActionBar);

		actionBar.setCustomView(customViewActionBar);
		actionBar.setDisplayShowCustomEnabled(true);

		if (getIntent() != null) {
			if (getIntent().getBooleanExtra("IS_KO", false)) {
				isFromKO = true;
				if (getIntent().getStringExtra("KNOWLEDGE_ITEM") != null) {
					String jsonString = getIntent().getStringExtra("KNOWLEDGE_ITEM");
					if (jsonString != null) {
						// The extra is a JSON array; only its first element becomes the domain,
						// and a null or empty array leaves the domain unchanged.
						KCGlobalAttachmentAndComment[] attachmentAndCommentsDomain = new Gson().fromJson(jsonString,
								KCGlobalAttachmentAndComment[].class);
						if (attachmentAndCommentsDomain != null && attachmentAndCommentsDomain.length > 0) {
							setGlobalAttachmentAndCommentsDomain(attachmentAndCommentsDomain[0]);
						}

						// The title prefers the localized label and falls back to a fixed English
						// string.
						if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources()
								.getString(R.string.LABEL_ATTACHMENTS_COMMENTS)) != null) {
							getInstance().text_actionbar_title.setText(LocalizationHelper.getInstance()
									.getLabelDisplayValue(getInstance().getResources()
											.getString(R.string.LABEL_ATTACHMENTS_COMMENTS)));
						} else {
							getInstance().text_actionbar_title.setText("Attachments & Comments");
						}
						if (globalAttachmentAndCommentsDomain != null
								&& globalAttachmentAndCommentsDomain.getAttachments() != null) {
							// Round-trips the attachments through Gson into a typed
							// List<EntityAttachment>, the same conversion the save handler applies
							// after a KO save.
							Gson gson = new Gson();
							String attachmentList = gson
									.toJson(getGlobalAttachmentAndCommentsDomain().getAttachments());
							this.mainAttachments = gson.fromJson(attachmentList,
									new TypeToken<List<EntityAttachment>>() {
							}.getType());
						}
						// The download runs even when no domain or attachments were found; the
						// result fragment is shown only once it completes.
						downloadAttachments();
					}
				}
			} else {
				// The non-KO path forwards all intent extras to the search fragment.
				Bundle bundle = getIntent().getExtras();
				moveToFragment(new AttachmentCommentsSearchFragment(), bundle);
			}
		} else {
			moveToFragment(new AttachmentCommentsSearchFragment());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The portrait lock is re-applied on every resume while the feature flag is on.
		if (AccessControlManager.getInstance().isFeatureIncluded(this, "FEATURE_FORCE_ENABLE_PORTRAIT"))
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	/**
	 * Both overloads place the fragment in content_frame_attachments_comments through
	 * NavigationHandler; an exception is only logged, and the current content stays in place.
	 */
	public void moveToFragment(Fragment fragment) {
		try {
			NavigationHandler naviHandlerObj = NavigationHandler.getInstance();
			FragmentTransaction tx = getFragmentManager().beginTransaction();
			naviHandlerObj.navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), tx,
					fragment);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void moveToFragment(Fragment fragment, Bundle bundle) {
		try {
			NavigationHandler naviHandlerObj = NavigationHandler.getInstance();
			FragmentTransaction tx = getFragmentManager().beginTransaction();
			naviHandlerObj.navigateToFragment(R.id.content_frame_attachments_comments, getFragmentManager(), tx,
					fragment, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onBackPressed() {
		// With at most one back-stack entry the activity finishes and clears isFromKO; execution
		// then continues to the IS_FROM_SO check below.
		if (getFragmentManager().getBackStackEntryCount() <= 1) {
			isFromKO = false;
			finish();
		}
		Bundle bundle = getIntent().getExtras();
		// With IS_FROM_SO the activity finishes without popping a fragment; otherwise, including
		// when the intent has no extras, default back handling runs.
		if (bundle != null)
			if (bundle.getBoolean("IS_FROM_SO")) {
				isFromKO = false;
				finish();
			}else{
				super.onBackPressed();
			}else{
			super.onBackPressed();	
			}
	}

	private void setAppTheme() {
		CXBranding.getInstance().setAppTheme(this, R.style.BaseActionBarTheme);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();
		// The Save action is added when the intent has no extras, or when IS_FROM_GLOBAL_ACTIVITY
		// is not true. Otherwise no menu is inflated, though true is still returned. Both branches
		// do the same setup.
		if (getIntent().getExtras() == null) {
			inflater.inflate(R.menu.global_attachments_comments_save, menu);
			View menu_custom_view = menu.findItem(R.id.attachments_comments_save).getActionView();
			TextView txt_save = (TextView) menu_custom_view.findViewById(R.id.btn_save);
			// The localized label replaces the layout's text only when one is available.
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.Label_Save)) != null) {
				txt_save.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.Label_Save)));
			}

			CXBranding.getInstance().setActionBarBackArrowColor(this, txt_save);
			// The whole save layout is the click target, not just the text view.
			relativeLayoutSave = (RelativeLayout) menu_custom_view.findViewById(R.id.saveLayout);
			relativeLayoutSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveInfo();
				}
			});
		} else if (getIntent().getExtras() != null && !getIntent().getExtras().getBoolean("IS_FROM_GLOBAL_ACTIVITY")) {
			inflater.inflate(R.menu.global_attachments_comments_save, menu);
			View menu_custom_view = menu.findItem(R.id.attachments_comments_save).getActionView();
			TextView txt_save = (TextView) menu_custom_view.findViewById(R.id.btn_save);
			
			if (LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.Label_Save)) != null) {
				txt_save.setText(LocalizationHelper.getInstance().getLabelDisplayValue(getInstance().getResources().getString(R.string.Label_Save)));
			}

			
			CXBranding.getInstance().setActionBarBackArrowColor(this, txt_save);
			relativeLayoutSave = (RelativeLayout) menu_custom_view.findViewById(R.id.saveLayout);
			relativeLayoutSave.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					saveInfo();
				}
			});
		}
		return true;
	}

	/**
	 * Builds a new save handler bound to the shared instance each time. KO saves add a bundle with
	 * IS_KO true, and other saves pass none. No listener is given, so the handler's own dialog,
	 * domain update and refresh logic runs.
	 */
	public void saveInfo() {
		GlobalAttachmentsAndCommentsSave globalAttachmentsAndCommentsSave = new GlobalAttachmentsAndCommentsSave(
				getInstance());
		if (isFromKO) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("IS_KO", true);
			globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(getGlobalAttachmentAndCommentsDomain(), bundle);
		} else {
			globalAttachmentsAndCommentsSave.saveAttachmentsAndComments(getGlobalAttachmentAndCommentsDomain());
		}
	}

	/**
	 * Each short description is followed by a newline, and all are shown in one Info dialog; a
	 * null meta or an empty message list shows nothing.
	 */
	public void handleServiceFailure(ResponseMeta meta) {
		if (meta != null && meta.getAppMessages() != null && meta.getAppMessages().size() > 0) {

			String metaStr = "";
			for (int i = 0; i < meta.getAppMessages().size(); i++) {
				metaStr += meta.getAppMessages().get(i).getShortDesc() + "\n";
			}
			CommonUtilities.getInstance().showDialog(this, null, "Info", metaStr, "Ok");
			return;
		}
	}

	/**
	 * Returns true only when all three arguments are non-null and AccessControlManager allows
	 * access; any null argument gives false without consulting it. For non-null arguments, access
	 * is queried twice: once for the printed line and once for the decision.
	 */
	public boolean isEditable(String aclKey,String statusKey,String statusCode){
		boolean isEditable=false;

		if(aclKey!=null && statusKey!=null && statusCode!=null){
			System.out.println("sam isAccessAllowed "+AccessControlManager.getInstance().isAccessAllowed(getInstance(),aclKey,statusKey,statusCode));
			if(AccessControlManager.getInstance().isAccessAllowed(getInstance(),aclKey,statusKey,statusCode))
			{
				isEditable=true;
			} else 
			{
				isEditable=false;
			}
		}

		return isEditable;
	}

	/*
	 * 
	 * ++++++++++++++++++++++++++++ DOWNLOAD ATTACHMENTS ++++++++++++++++++++
	 */

	private void downloadAttachments() {

		// Only completion matters: it shows the result fragment regardless of the response,
		// including a failed or null one.
		AsyncTaskListener asyncTaskListener = new AsyncTaskListener() {

			@Override
			public void OnTaskStarted() {

			}

			@Override
			public void OnTaskInProgress(int progress) {

			}

			@Override
			public void OnTaskCompleted(MizeResponse mizeResponse) {
				GlobalAttachmentsCommentsActivity.getInstance().moveToFragment(new AttachmentAndCommentsResultFragment());

			}
		};

		// The task receives the activity, null and the listener, and runs on
		// MizeAsyncTask.THREAD_POOL with no parameters.
		GlobalAttachmentDownloadAsyncTaskPost globalAttachmentsDownloadAsyncTaskPost = new GlobalAttachmentDownloadAsyncTaskPost(
				getInstance(), null, asyncTaskListener);
		globalAttachmentsDownloadAsyncTaskPost.executeOnExecutor(MizeAsyncTask.THREAD_POOL, new Void[0]);
	}

}
