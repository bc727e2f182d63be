/*
 * Defines the actions that can be recorded for offline and recent items; each of the nine
 * constants carries a name and a code.
 */
package com.selvimex.offlinedataapi;

/**
 * Constants used for offline and recent data.
 */

public class OfflineDataConstants {

    public static enum ACTION_ENUM {
        ACTION_VIEW("viewed", "viewed"),
        ACTION_EDIT("edited", "edited"),
        ACTION_DELETE("deleted", "deleted"),
        ACTION_STOLEN("stolen", "stolen"),
        ACTION_TRANSFER("transferred", "transferred"),
        ACTION_REPLACE("replaced", "replaced"),
        ACTION_COPY("copied", "copied"),
        ACTION_SAVE("saved", "saved"),
        ACTION_SUBMIT("submitted", "submitted");

        private String mActionName;
        private String mActionCode;

        /**
         * Every constant passes the same past-tense word as both name and code, so getActionName
         * and getActionCode return equal strings.
         */
        ACTION_ENUM(String actionName, String actionCode) {
            mActionName = actionName;
            mActionCode = actionCode;

        }

        public String getActionCode() {
            return mActionCode;
        }

        public String getActionName() {
            return mActionName;
        }
    }

}
