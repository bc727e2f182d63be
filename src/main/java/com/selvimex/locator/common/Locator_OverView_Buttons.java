/*
 * Wraps a list of Locator_Overview_Options, starting empty, with a getter, a replacing setter and
 * a toString that prints the list.
 */
package com.selvimex.locator.common;

import java.util.ArrayList;
import java.util.List;

public class Locator_OverView_Buttons {

    private List<Locator_Overview_Options>locator_overview_options = new ArrayList<Locator_Overview_Options>();

    public List<Locator_Overview_Options> getLocatorOverviewOptions() {
        return locator_overview_options;
    }

    /**
     * Stores the given reference as is, so null can replace the empty default.
     */
    public void setLocatorOverviewOptions(List<Locator_Overview_Options> locator_overview_options) {
        this.locator_overview_options = locator_overview_options;
    }

    @Override
    public String toString() {
        return "Locator_OverView_Buttons{" +
                "locator_overview_options=" + locator_overview_options +
                '}';
    }
}
