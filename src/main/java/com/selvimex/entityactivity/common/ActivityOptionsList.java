package com.selvimex.entityactivity.common;

import com.selvimex.domain.search.SearchEntityAdditionalAttribute;
import java.util.List;

/**
 * The activity hotspot options of one entity type, stored as JSON in table actiity_options.
 */
public class ActivityOptionsList {

    private List<SearchEntityAdditionalAttribute> activityOptionsList;

    public List<SearchEntityAdditionalAttribute> getActivityOptionsList() {
        return activityOptionsList;
    }

    public void setActivityOptionsList(List<SearchEntityAdditionalAttribute> activityOptionsList) {
        this.activityOptionsList = activityOptionsList;
    }
}
