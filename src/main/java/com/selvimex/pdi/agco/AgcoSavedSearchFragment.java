package com.selvimex.pdi.agco;

import com.selvimex.pdi.fragment.SavedSearchFragment;

/**
 * The saved searches screen of the AGCO PDI list and downloads: the common saved searches screen,
 * opened from the AGCO tabs.
 */
public class AgcoSavedSearchFragment extends SavedSearchFragment {
}
