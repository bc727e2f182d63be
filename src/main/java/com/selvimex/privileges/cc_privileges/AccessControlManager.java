/*
 * Answers role-based access questions for an Android app by comparing the user's saved role set
 * with role and status lists read from asset property files. The role set lives in
 * SharedPreferences "USER_PREF" and is cached in the static rolePreferences field, which
 * saveRolePreference clears. Each lookup map starts empty and is filled on its first call, and
 * loadProperties keeps each parsed file by name, so later calls reuse parsed data. All callers
 * share the one instance from getInstance.
 */
package com.selvimex.privileges.cc_privileges;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Set;

@SuppressWarnings("deprecation")
public class AccessControlManager implements Access_Control_Key_Constants {

	/**
	 * Cached role set. Null means the next getRolePreference call reads SharedPreferences again.
	 */
	public static Set<String> rolePreferences = null;
	/**
	 * Created eagerly; the private constructor leaves this as the only instance.
	 */
	private static AccessControlManager privilegesAuthorization = new AccessControlManager();
	/**
	 * Each map below counts as loaded once it holds any entry; while empty, its loader re-reads
	 * its file on every call.
	 */
	HashMap<String, String> availableEntityNameByRole = new HashMap<String, String>();
	HashMap<String, List<String>> availableACLMap = new HashMap<String, List<String>>();
	HashMap<String, List<String>> availableStatusACLMap = new HashMap<String, List<String>>();
	HashMap<String, List<String>> listOfFeatures = new HashMap<String, List<String>>();
	/**
	 * Parsed files keyed by asset file name. Only successful loads are stored.
	 */
	HashMap<String, Properties> propertiesHashMap = new HashMap<String, Properties>();

	private AccessControlManager() {
	}

	public static AccessControlManager getInstance() {
		return privilegesAuthorization;
	}

	@SuppressWarnings({ "static-access", "unused" })
	public void saveRolePreference(Activity activity, String privilegesKey, Set<String> privilegesList) {
		SharedPreferences user_preferences = (activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE));
		SharedPreferences.Editor editor = user_preferences.edit();
		editor.putStringSet(privilegesKey, privilegesList);
		// commit writes synchronously, so the stored set is in place before the cache is cleared.
		editor.commit();
		// Forces the next read to pick up the set just saved.
		rolePreferences = null;
	}

	@SuppressWarnings({ "unused", "static-access" })
	public Set<String> getRolePreference(Context activity, String privilegesKey) {
		// The cache is not keyed, so once filled it is returned whatever privilegesKey is asked. A
		// missing key leaves it null, so the next call reads again.
		if (rolePreferences == null) {
			SharedPreferences user_preferences = (activity.getSharedPreferences("USER_PREF", Context.MODE_PRIVATE));
			rolePreferences = user_preferences.getStringSet(privilegesKey, null);
		}
		return rolePreferences;
	}

	// Loads the ACL privileges from the assets properties file.
	public HashMap<String, List<String>> availableListOfPrivileges(Context activity) {
		// Each value is split on commas without trimming, so "EDIT=ADMIN, CLERK" gives ["ADMIN", "
		// CLERK"]; isAccessAllowed trims each entry before matching.
		if (availableACLMap.isEmpty()) {
			Properties properties = loadProperties(activity, "aclprivileges.properties");
			{
				if (properties != null) {
					Set<Object> propsSet = properties.keySet();
					Iterator<Object> iterator = propsSet.iterator();
					while (iterator.hasNext()) {
						String propertyKey = (String) iterator.next();
						availableACLMap.put(propertyKey,
								properties.getProperty(propertyKey) != null
										? Arrays.asList(properties.getProperty(propertyKey).split(",")) : null);
					}
				}
			}
		}
		return availableACLMap;
	}

	public HashMap<String, String> availableEntityNameForLogedInRole(Context activity) {
		// Values are kept as whole strings, unsplit.
		if (availableEntityNameByRole.isEmpty()) {
			Properties properties = loadProperties(activity, "entitynamesbyprivileges.properties");
			{
				if (properties != null) {
					Set<Object> propsSet = properties.keySet();
					Iterator<Object> iterator = propsSet.iterator();
					while (iterator.hasNext()) {
						String propertyKey = (String) iterator.next();
						availableEntityNameByRole.put(propertyKey,
								properties.getProperty(propertyKey) != null ? properties.getProperty(propertyKey)
										: null);
					}
				}
			}
		}
		return availableEntityNameByRole;
	}

	public Properties loadProperties(Context activity, String fileName) {
		Properties properties = new Properties();
		// A cache hit returns the same Properties object that earlier callers received.
		if (propertiesHashMap != null && propertiesHashMap.get(fileName) != null) {
			properties = propertiesHashMap.get(fileName);
		} else {
			InputStream aclStream = null;
			try {
				// If the asset is missing or unreadable, the trace is printed and an empty
				// Properties is returned without caching, so a later call tries the file again.
				aclStream = activity.getAssets().open(fileName);
				properties.load(aclStream);
				propertiesHashMap.put(fileName, properties);
			} catch (Exception exception) {
				exception.printStackTrace();
			} finally {
				if (aclStream != null) {
					try {
						aclStream.close();
					} catch (Exception closeException) {
						closeException.printStackTrace();
					}
				}
			}
		}
		return properties;
	}


	/**
	 * True only when the key matches an INCLUDED_FEATURES entry exactly, without trimming. A null
	 * argument, a missing file or a missing entry gives false.
	 */
	public boolean isFeatureIncluded(Context activity, String aclFeatureKey) {
		boolean showFeature = false;
		if (activity != null && aclFeatureKey != null) {
			HashMap<String, List<String>> tempListOfFeatures = getListOfFeatures(activity);
			if (tempListOfFeatures != null) {
				List<String> listOfFeature = tempListOfFeatures.get("INCLUDED_FEATURES");
				if (listOfFeature != null && listOfFeature.size() > 0) {
					if (listOfFeature.contains(aclFeatureKey)) {
						showFeature = true;
					} else {
						showFeature = false;
					}
				}
			}
		}
		return showFeature;
	}
	
	/**
	 * True only for a non-empty name found exactly in the saved "ROLESET" roles.
	 */
	public boolean isInboxEnabled(Context context, String expressoFunction) {
		boolean isFeatureEnabled = false;
		Set<String> rolesSet = getRolePreference(context, "ROLESET");
		if (expressoFunction != null && !expressoFunction.isEmpty() && rolesSet != null
				&& rolesSet.contains(expressoFunction)) {
			isFeatureEnabled = true;
		} else {
			isFeatureEnabled = false;
		}
		return isFeatureEnabled;
	}

	/**
	 * Roles listed for aclKey are tried in order, and the first one the user holds decides the
	 * result. For example, with roles ["ADMIN", " CLERK"] and user roles {CLERK}, index 0 fails,
	 * index 1 trims to "CLERK" and matches. With a null status or value that match returns true;
	 * otherwise aclValue must appear in the status list for aclStatus.
	 */
	public boolean isAccessAllowed(Context activity, String aclKey, String aclStatus, String aclValue) {
		boolean isAccessAllowed = false;
		HashMap<String, List<String>> tempAvailablePrivileges = availableListOfPrivileges(activity);
		HashMap<String, List<String>> tempAvailableStatusPrivileges = availableListOfStatusPrivileges(activity);
		Set<String> rolesSet = getRolePreference(activity, "ROLESET");
		// With no ACL data or no saved roles, the result stays false.
		if (tempAvailablePrivileges != null && tempAvailablePrivileges.size() > 0 && rolesSet != null  && rolesSet.size() > 0) {
			List<String> listOfAcl = tempAvailablePrivileges.get(aclKey);
			if (listOfAcl != null && listOfAcl.size() > 0) {
				for (int i = 0; i < listOfAcl.size(); i++) {
					String listOfRole = listOfAcl.get(i).trim();
					if (rolesSet.contains(listOfRole)) {
						if (aclStatus != null && aclValue != null) {
							// Status entries are not trimmed, so with "A, B" a value "B" does not
							// match " B".
							List<String> listOfStatusAcl = tempAvailableStatusPrivileges.get(aclStatus);
							if(listOfStatusAcl != null && listOfStatusAcl.contains(aclValue)) {
								isAccessAllowed = true;
							} else {
								isAccessAllowed = false;
							}
						} else {
							isAccessAllowed = true;
						}
						// Stops at the first held role so that later entries cannot overwrite its
						// result.
						break;
					} else {
						isAccessAllowed = false;
					}
				}
			}
		}
		return isAccessAllowed;
	}

	/**
	 * True when any selected role, trimmed, is one of the saved roles. Null or empty input gives
	 * false.
	 */
	public boolean isUserRoleExist(Context activity, List<String> selectedRoles) {
		boolean rolesExist = false;
		Set<String> rolesSet = getRolePreference(activity, "ROLESET");
		if (selectedRoles != null && selectedRoles.size() > 0 && rolesSet != null && rolesSet.size() > 0) {
			if (selectedRoles != null && selectedRoles.size() > 0) {
				for (int i = 0; i < selectedRoles.size(); i++) {
					String listOfRole = selectedRoles.get(i).trim();
					if (rolesSet.contains(listOfRole)) {
						rolesExist = true;
						break;
					} else {
						rolesExist = false;
					}
				}
			}
		}
		return rolesExist;
	}
	
	/**
	 * Single-role check. Unlike the list version, it does no trimming.
	 */
	public boolean isUserRoleExist(Context activity, String selectedRole) {
		boolean rolesExist = false;
		Set<String> rolesSet = getRolePreference(activity, "ROLESET");
		if (selectedRole != null && !selectedRole.isEmpty() && rolesSet != null && rolesSet.size() > 0) {
			String listOfRole = selectedRole;
			if(rolesSet.contains(listOfRole)) {
				rolesExist = true;
			} else {
				rolesExist = false;
			}
		}
		return rolesExist;
	}

	/**
	 * loggedInRole must match a saved role exactly. The entity map keys are then compared ignoring
	 * case. If several keys differ only in case, the last one in HashMap order wins. Null is
	 * returned when nothing matches.
	 */
	public String getEntityNamesFromRoleName(Context activity, String loggedInRole) {
		String returnEntityName = null;
		HashMap<String, String> tempavailableEntityNameByRole = availableEntityNameForLogedInRole(activity);
		Set<String> rolesSet = getRolePreference(activity, "ROLESET");
		if (rolesSet != null && rolesSet.size() > 0) {
			if (tempavailableEntityNameByRole != null && tempavailableEntityNameByRole.size() > 0) {
				if (rolesSet.contains(loggedInRole)) {
					Set<String> rolesSetArray = tempavailableEntityNameByRole.keySet();
					if (rolesSetArray != null && rolesSetArray.size() > 0) {
						Iterator<String> iterator = rolesSetArray.iterator();
						if (iterator != null) {
							while (iterator.hasNext()) {
								String rolesName = iterator.next();
								if (rolesName.equalsIgnoreCase(loggedInRole)) {
									returnEntityName = tempavailableEntityNameByRole.get(rolesName);
								}
							}
						}
					}
				}
			}
		}
		return returnEntityName;
	}

	/**
	 * Parsed like the ACL map: comma-split lists per key, with entries left untrimmed.
	 */
	public HashMap<String, List<String>> availableListOfStatusPrivileges(Context activity) {
		if (availableStatusACLMap.isEmpty()) {
			Properties properties = loadProperties(activity, "acl_status_privileges.properties");
			{
				if (properties != null) {
					Set<Object> propsSet = properties.keySet();
					Iterator<Object> iterator = propsSet.iterator();
					while (iterator.hasNext()) {
						String propertyKey = (String) iterator.next();
						availableStatusACLMap.put(propertyKey,
								properties.getProperty(propertyKey) != null
										? Arrays.asList(properties.getProperty(propertyKey).split(",")) : null);
					}
				}
			}
		}
		return availableStatusACLMap;
	}
	
	/**
	 * Only the INCLUDED_FEATURES property is stored. A missing property is stored as null, which
	 * still marks the map as loaded.
	 */
	public HashMap<String, List<String>> getListOfFeatures(Context activity) {
		if (listOfFeatures.isEmpty()) {
			Properties properties = loadProperties(activity, "acl_features.properties");
			{
				if (properties != null) {
					// If the asset failed to load, this stores a null entry, so the map counts as
					// loaded and the file is not retried here.
					listOfFeatures.put("INCLUDED_FEATURES", properties.getProperty("INCLUDED_FEATURES") != null
							? Arrays.asList(properties.getProperty("INCLUDED_FEATURES").split(",")) : null);
				}
			}
		}
		return listOfFeatures;
	}
	
	/**
	 * Reads the status file through the Properties cache on each call instead of using
	 * availableStatusACLMap. Returns null when aclKey is absent.
	 */
	public List<String> getListOfSearchStatus(Activity context, String aclKey) {
		List<String> resultList = null;
		new ArrayList<String>();
		Properties properties = loadProperties(context, "acl_status_privileges.properties");
		if(properties != null && properties.getProperty(aclKey) != null) {
			// Arrays.asList returns a fixed-size list, so callers cannot add to it or remove from
			// it.
			List<String> statusList = Arrays.asList(properties.getProperty(aclKey).split(","));
			resultList = statusList;
		}
		return resultList;
	}

}
