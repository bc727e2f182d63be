/*
 * Pairs a name and a type code with one LandingPageDefn, all held as plain fields behind
 * store-and-return accessors.
 */
package models;

public class SBLandingDefn {

		private String SBName;
		private String typeCode;
		private LandingPageDefn landing_page_defn;
		
		public LandingPageDefn getLanding_page_defn() {
			return landing_page_defn;
		}
		public void setLanding_page_defn(LandingPageDefn landing_page_defn) {
			this.landing_page_defn = landing_page_defn;
		}

		public String getSBName() {
			return SBName;
		}
		/**
		 * The parameter sBName differs in case from the field SBName, so the assignment needs no
		 * this.
		 */
		public void setSBName(String sBName) {
			SBName = sBName;
		}
		public String getTypeCode() {
			return typeCode;
		}
		public void setTypeCode(String typeCode) {
			this.typeCode = typeCode;
		}
}
