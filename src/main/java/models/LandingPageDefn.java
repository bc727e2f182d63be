/*
 * Describes a landing page as plain fields: a title locale string with a default, a search entity
 * name, a recents flag with a maximum count, and a list of inbox entity items. Each getter returns
 * the stored value and each setter replaces it without checks.
 */
package models;

import java.util.List;

public class LandingPageDefn {

		private String sbTitleLocale;
		
		private String sbTitleLocaleDefault;
		
		private String searchEntityName;

		private boolean recentsEnabled;
		
		/**
		 * Nothing ties this count to recentsEnabled; the int reads 0 and the flag false until they
		 * are set.
		 */
		private int recentMaxCount;
		
		/**
		 * The setter stores the caller's list reference itself, so later changes the caller makes
		 * to that list show up here; it reads null until set.
		 */
		private List<InboxEntityListItem> inboxEntityList;
		
		public String getSbTitleLocale() {
			return sbTitleLocale;
		}

		public void setSbTitleLocale(String sbTitleLocale) {
			this.sbTitleLocale = sbTitleLocale;
		}

		public String getSbTitleLocaleDefault() {
			return sbTitleLocaleDefault;
		}

		public void setSbTitleLocaleDefault(String sbTitleLocaleDefault) {
			this.sbTitleLocaleDefault = sbTitleLocaleDefault;
		}

		public String getSearchEntityName() {
			return searchEntityName;
		}

		public void setSearchEntityName(String searchEntityName) {
			this.searchEntityName = searchEntityName;
		}

		public boolean isRecentsEnabled() {
			return recentsEnabled;
		}

		public void setRecentsEnabled(boolean recentsEnabled) {
			this.recentsEnabled = recentsEnabled;
		}

		public int getRecentMaxCount() {
			return recentMaxCount;
		}

		public void setRecentMaxCount(int recentMaxCount) {
			this.recentMaxCount = recentMaxCount;
		}

		public List<InboxEntityListItem> getInboxEntityListItems() {
			return inboxEntityList;
		}

		public void setInboxEntityListItems(
				List<InboxEntityListItem> inboxEntityListItems) {
			this.inboxEntityList = inboxEntityListItems;
		}
		
		

	}
