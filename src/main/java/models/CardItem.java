/*
 * Holds one record's data as plain strings: fifteen numbered key slots, plus a record status, a
 * record id, a sync flag, an item id and type, and a display key. Slots one to ten each carry four
 * strings: a value, a title, a locale code and a domain path. Slots eleven to fifteen carry only a
 * value and a domain path, and so do record status and record id. Every member has a matching
 * getter and setter that return or store the field unchanged, with no validation and no link
 * between fields, and any field not yet set reads as null.
 */
package models;

public class CardItem {

		/**
		 * The four strings of the first slot are independent of each other, so setting the key
		 * value leaves its title, locale code and domain path null until each is set; slots two to
		 * ten repeat this four-part layout.
		 */
		private String firstKeyDomainPath;
		private String firstKeyLocaleCode;
		private String firstKeyTitle;
		private String firstKey;


		private String secondKeyDomainPath;
		private String secondKeyLocaleCode;
		private String secondKeyTitle;
		private String secondKey;


		private String thirdKeyDomainPath;
		private String thirdKeyLocaleCode;
		private String thirdKeyTitle;
		private String thirdKey;


		/**
		 * The fourth slot is spelled forth in its fields and in all four of its accessor names,
		 * such as getForthKey and setForthKeyTitle, so callers must use that spelling.
		 */
		private String forthKeyDomainPath;
		private String forthKeyLocaleCode;
		private String forthKeyTitle;
		private String forthKey;

		private String fifthKeyDomainPath;
		private String fifthKeyLocaleCode;
		private String fifthKeyTitle;
		private String fifthKey;

		private String sixthKeyDomainPath;
		private String sixthKeyLocaleCode;
		private String sixthKeyTitle;
		private String sixthKey;

		
		private String seventhKeyDomainPath;
		private String seventhKeyLocaleCode;
		/**
		 * The seventh slot's title field is named sevenKeyTitle, and its accessors
		 * getSevenKeyTitle and setSevenKeyTitle follow that name, while the slot's other three
		 * members use seventh.
		 */
		private String sevenKeyTitle;
		private String seventhKey;

		
		private String eighthKeyDomainPath;
		private String eighthKeyLocaleCode;
		private String eighthKeyTitle;
		private String eighthKey;

		
		private String ninthKeyDomainPath;
		private String ninthKeyLocaleCode;
		private String ninthKeyTitle;
		private String ninthKey;
		
		private String tenthKeyDomainPath;
		private String tenthKeyLocaleCode;
		private String tenthKeyTitle;
		private String tenthKey;
		
		/**
		 * From the eleventh slot on there is no title or locale code field or accessor, only the
		 * key value and its domain path; the twelfth slot is spelled twelveth in its fields and
		 * accessors.
		 */
		private String eleventhKeyDomainPath;
		private String eleventhKey;
		
		private String twelvethKeyDomainPath;
		private String twelvethKey;
		
		private String thirteenthKeyDomainPath;
		private String thirteenthKey;
		
		private String fourteenthKeyDomainPath;
		private String fourteenthKey;
		
		private String fifteenthKeyDomainPath;
		private String fifteenthKey;
		
		/**
		 * Record status and record id have the same two-part shape as slots eleven to fifteen, a
		 * value plus its own domain path, and each part is set on its own.
		 */
		private String recordStatus;
		private String recordStatusDomainPath;
		
		private String recordId;
		private String recordIdDomainPath;
		
		/**
		 * Held as a String rather than a boolean, so it holds whatever text the caller stores; two
		 * accessor pairs, getSyncReady/setSyncReady and getIsSyncReady/setIsSyncReady, both read
		 * and write this one field.
		 */
		private String syncReady;
		
		private String itemId;
		private String itemType;
		
		/**
		 * Stored apart from the numbered keys: no code here copies it from firstKey or derives it
		 * from any other slot, so it changes only through setDisplayKey.
		 */
		private String displayKey;
		
		/**
		 * The accessors are grouped loosely rather than in slot order, starting here with slots
		 * eleven to fifteen; each getter returns the stored reference and each setter overwrites
		 * it, accepting null.
		 */
		public String getEleventhKey() {
			return eleventhKey;
		}
		public void setEleventhKey(String eleventhKey) {
			this.eleventhKey = eleventhKey;
		}
		public String getEleventhKeyDomainPath() {
			return eleventhKeyDomainPath;
		}
		public void setEleventhKeyDomainPath(String eleventhKeyDomainPath) {
			this.eleventhKeyDomainPath = eleventhKeyDomainPath;
		}
		public String getTwelvethKey() {
			return twelvethKey;
		}
		public void setTwelvethKey(String twelvethKey) {
			this.twelvethKey = twelvethKey;
		}
		public String getTwelvethKeyDomainPath() {
			return twelvethKeyDomainPath;
		}
		public void setTwelvethKeyDomainPath(String twelvethKeyDomainPath) {
			this.twelvethKeyDomainPath = twelvethKeyDomainPath;
		}
		public String getThirteenthKey() {
			return thirteenthKey;
		}
		public void setThirteenthKey(String thirteenthKey) {
			this.thirteenthKey = thirteenthKey;
		}
		public String getThirteenthKeyDomainPath() {
			return thirteenthKeyDomainPath;
		}
		public void setThirteenthKeyDomainPath(String thirteenthKeyDomainPath) {
			this.thirteenthKeyDomainPath = thirteenthKeyDomainPath;
		}
		public String getFourteenthKey() {
			return fourteenthKey;
		}
		public void setFourteenthKey(String fourteenthKey) {
			this.fourteenthKey = fourteenthKey;
		}
		public String getFourteenthKeyDomainPath() {
			return fourteenthKeyDomainPath;
		}
		public void setFourteenthKeyDomainPath(String fourteenthKeyDomainPath) {
			this.fourteenthKeyDomainPath = fourteenthKeyDomainPath;
		}
		public String getFifteenthKey() {
			return fifteenthKey;
		}
		public void setFifteenthKey(String fifteenthKey) {
			this.fifteenthKey = fifteenthKey;
		}
		public String getFifteenthKeyDomainPath() {
			return fifteenthKeyDomainPath;
		}
		public void setFifteenthKeyDomainPath(String fifteenthKeyDomainPath) {
			this.fifteenthKeyDomainPath = fifteenthKeyDomainPath;
		}
		/**
		 * Reads the same field as getIsSyncReady below, so the two getters always return the same
		 * value.
		 */
		public String getSyncReady() {
			return syncReady;
		}
		public void setSyncReady(String syncReady) {
			this.syncReady = syncReady;
		}
		public String getRecordStatusDomainPath() {
			return recordStatusDomainPath;
		}
		public void setRecordStatusDomainPath(String recordStatusDomainPath) {
			this.recordStatusDomainPath = recordStatusDomainPath;
		}
		public String getRecordStatus() {
			return recordStatus;
		}
		public void setRecordStatus(String recordStatus) {
			this.recordStatus = recordStatus;
		}
		/**
		 * Second accessor pair for syncReady: after setIsSyncReady("true"), getSyncReady() also
		 * returns "true", and a later setSyncReady(null) makes this getter return null as well.
		 */
		public String getIsSyncReady() {
			return syncReady;
		}
		public void setIsSyncReady(String isSyncReady) {
			this.syncReady = isSyncReady;
		}
		public String getRecordIdDomainPath() {
			return recordIdDomainPath;
		}
		public void setRecordIdDomainPath(String recordIdDomainPath) {
			this.recordIdDomainPath = recordIdDomainPath;
		}
		public String getRecordId() {
			return recordId;
		}
		public void setRecordId(String recordId) {
			this.recordId = recordId;
		}
		/**
		 * The domain paths of slots one to four come first, then their titles and locale codes;
		 * their key values are grouped further down, near the end of the class.
		 */
		public String getFirstKeyDomainPath() {
			return firstKeyDomainPath;
		}
		public void setFirstKeyDomainPath(String firstKeyDomainPath) {
			this.firstKeyDomainPath = firstKeyDomainPath;
		}
		public String getSecondKeyDomainPath() {
			return secondKeyDomainPath;
		}
		public void setSecondKeyDomainPath(String secondKeyDomainPath) {
			this.secondKeyDomainPath = secondKeyDomainPath;
		}
		public String getThirdKeyDomainPath() {
			return thirdKeyDomainPath;
		}
		public void setThirdKeyDomainPath(String thirdKeyDomainPath) {
			this.thirdKeyDomainPath = thirdKeyDomainPath;
		}
		public String getForthKeyDomainPath() {
			return forthKeyDomainPath;
		}
		public void setForthKeyDomainPath(String forthKeyDomainPath) {
			this.forthKeyDomainPath = forthKeyDomainPath;
		}
		public String getFirstKeyTitle() {
			return firstKeyTitle;
		}
		public void setFirstKeyTitle(String firstKeyTitle) {
			this.firstKeyTitle = firstKeyTitle;
		}
		public String getFirstKeyLocaleCode() {
			return firstKeyLocaleCode;
		}
		public void setFirstKeyLocaleCode(String firstKeyLocaleCode) {
			this.firstKeyLocaleCode = firstKeyLocaleCode;
		}
		public String getSecondKeyTitle() {
			return secondKeyTitle;
		}
		public void setSecondKeyTitle(String secondKeyTitle) {
			this.secondKeyTitle = secondKeyTitle;
		}
		public String getSecondKeyLocaleCode() {
			return secondKeyLocaleCode;
		}
		public void setSecondKeyLocaleCode(String secondKeyLocaleCode) {
			this.secondKeyLocaleCode = secondKeyLocaleCode;
		}
		public String getThirdKeyTitle() {
			return thirdKeyTitle;
		}
		public void setThirdKeyTitle(String thirdKeyTitle) {
			this.thirdKeyTitle = thirdKeyTitle;
		}
		public String getThirdKeyLocaleCode() {
			return thirdKeyLocaleCode;
		}
		public void setThirdKeyLocaleCode(String thirdKeyLocaleCode) {
			this.thirdKeyLocaleCode = thirdKeyLocaleCode;
		}
		public String getForthKeyTitle() {
			return forthKeyTitle;
		}
		public void setForthKeyTitle(String forthKeyTitle) {
			this.forthKeyTitle = forthKeyTitle;
		}
		public String getForthKeyLocaleCode() {
			return forthKeyLocaleCode;
		}
		public void setForthKeyLocaleCode(String forthKeyLocaleCode) {
			this.forthKeyLocaleCode = forthKeyLocaleCode;
		}
		/**
		 * For slots five to ten the accessors are grouped per slot, in the order value, title,
		 * domain path, locale code.
		 */
		public String getFifthKey() {
			return fifthKey;
		}
		public void setFifthKey(String fifthKey) {
			this.fifthKey = fifthKey;
		}
		public String getFifthKeyTitle() {
			return fifthKeyTitle;
		}
		public void setFifthKeyTitle(String fifthKeyTitle) {
			this.fifthKeyTitle = fifthKeyTitle;
		}
		public String getFifthKeyDomainPath() {
			return fifthKeyDomainPath;
		}
		public void setFifthKeyDomainPath(String fifthKeyDomainPath) {
			this.fifthKeyDomainPath = fifthKeyDomainPath;
		}
		public String getFifthKeyLocaleCode() {
			return fifthKeyLocaleCode;
		}
		public void setFifthKeyLocaleCode(String fifthKeyLocaleCode) {
			this.fifthKeyLocaleCode = fifthKeyLocaleCode;
		}
		public String getSixthKey() {
			return sixthKey;
		}
		public void setSixthKey(String sixthKey) {
			this.sixthKey = sixthKey;
		}
		public String getSixthKeyTitle() {
			return sixthKeyTitle;
		}
		public void setSixthKeyTitle(String sixthKeyTitle) {
			this.sixthKeyTitle = sixthKeyTitle;
		}
		public String getSixthKeyDomainPath() {
			return sixthKeyDomainPath;
		}
		public void setSixthKeyDomainPath(String sixthKeyDomainPath) {
			this.sixthKeyDomainPath = sixthKeyDomainPath;
		}
		public String getSixthKeyLocaleCode() {
			return sixthKeyLocaleCode;
		}
		public void setSixthKeyLocaleCode(String sixthKeyLocaleCode) {
			this.sixthKeyLocaleCode = sixthKeyLocaleCode;
		}
		public String getSeventhKey() {
			return seventhKey;
		}
		public void setSeventhKey(String seventhKey) {
			this.seventhKey = seventhKey;
		}
		public String getSevenKeyTitle() {
			return sevenKeyTitle;
		}
		public void setSevenKeyTitle(String sevenKeyTitle) {
			this.sevenKeyTitle = sevenKeyTitle;
		}
		public String getSeventhKeyDomainPath() {
			return seventhKeyDomainPath;
		}
		public void setSeventhKeyDomainPath(String seventhKeyDomainPath) {
			this.seventhKeyDomainPath = seventhKeyDomainPath;
		}
		public String getSeventhKeyLocaleCode() {
			return seventhKeyLocaleCode;
		}
		public void setSeventhKeyLocaleCode(String seventhKeyLocaleCode) {
			this.seventhKeyLocaleCode = seventhKeyLocaleCode;
		}
		public String getEighthKey() {
			return eighthKey;
		}
		public void setEighthKey(String eighthKey) {
			this.eighthKey = eighthKey;
		}
		public String getEighthKeyTitle() {
			return eighthKeyTitle;
		}
		public void setEighthKeyTitle(String eighthKeyTitle) {
			this.eighthKeyTitle = eighthKeyTitle;
		}
		public String getEighthKeyDomainPath() {
			return eighthKeyDomainPath;
		}
		public void setEighthKeyDomainPath(String eighthKeyDomainPath) {
			this.eighthKeyDomainPath = eighthKeyDomainPath;
		}
		public String getEighthKeyLocaleCode() {
			return eighthKeyLocaleCode;
		}
		public void setEighthKeyLocaleCode(String eighthKeyLocaleCode) {
			this.eighthKeyLocaleCode = eighthKeyLocaleCode;
		}
		public String getNinthKey() {
			return ninthKey;
		}
		public void setNinthKey(String ninthKey) {
			this.ninthKey = ninthKey;
		}
		public String getNinthKeyTitle() {
			return ninthKeyTitle;
		}
		public void setNinthKeyTitle(String ninthKeyTitle) {
			this.ninthKeyTitle = ninthKeyTitle;
		}
		public String getNinthKeyDomainPath() {
			return ninthKeyDomainPath;
		}
		public void setNinthKeyDomainPath(String ninthKeyDomainPath) {
			this.ninthKeyDomainPath = ninthKeyDomainPath;
		}
		public String getNinthKeyLocaleCode() {
			return ninthKeyLocaleCode;
		}
		public void setNinthKeyLocaleCode(String ninthKeyLocaleCode) {
			this.ninthKeyLocaleCode = ninthKeyLocaleCode;
		}
		public String getTenthKey() {
			return tenthKey;
		}
		public void setTenthKey(String tenthKey) {
			this.tenthKey = tenthKey;
		}
		public String getTenthKeyTitle() {
			return tenthKeyTitle;
		}
		public void setTenthKeyTitle(String tenthKeyTitle) {
			this.tenthKeyTitle = tenthKeyTitle;
		}
		public String getTenthKeyDomainPath() {
			return tenthKeyDomainPath;
		}
		public void setTenthKeyDomainPath(String tenthKeyDomainPath) {
			this.tenthKeyDomainPath = tenthKeyDomainPath;
		}
		public String getTenthKeyLocaleCode() {
			return tenthKeyLocaleCode;
		}
		public void setTenthKeyLocaleCode(String tenthKeyLocaleCode) {
			this.tenthKeyLocaleCode = tenthKeyLocaleCode;
		}
		/**
		 * The key values of slots one to four are kept here, apart from their other members, and
		 * slot two comes before slot one.
		 */
		public String getSecondKey() {
			return secondKey;
		}
		public void setSecondKey(String secondKey) {
			this.secondKey = secondKey;
		}
		public String getFirstKey() {
			return firstKey;
		}
		public void setFirstKey(String firstKey) {
			this.firstKey = firstKey;
		}
		public String getThirdKey() {
			return thirdKey;
		}
		public void setThirdKey(String thirdKey) {
			this.thirdKey = thirdKey;
		}
		public String getForthKey() {
			return forthKey;
		}
		public void setForthKey(String forthKey) {
			this.forthKey = forthKey;
		}
		/**
		 * Display key, item type and item id close the class and use the same store-and-return
		 * accessors as every other field.
		 */
		public String getDisplayKey() {
			return displayKey;
		}
		public void setDisplayKey(String displayKey) {
			this.displayKey = displayKey;
		}
		public String getItemType() {
			return itemType;
		}
		public void setItemType(String itemType) {
			this.itemType = itemType;
		}
		public String getItemId() {
			return itemId;
		}
		public void setItemId(String itemId) {
			this.itemId = itemId;
		}
}
