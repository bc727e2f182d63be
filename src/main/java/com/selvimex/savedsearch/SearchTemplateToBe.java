package com.selvimex.savedsearch;

import java.io.Serializable;
import java.util.Objects;

/**
 * Links a saved search template to a business entity, and says whether it is that business
 * entity's default search.
 */
public class SearchTemplateToBe implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long searchTemplateId;
    private Long beId;
    private String defaultBE;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getSearchTemplateId() {
        return searchTemplateId;
    }

    public void setSearchTemplateId(Long searchTemplateId) {
        this.searchTemplateId = searchTemplateId;
    }

    public Long getBeId() {
        return beId;
    }

    public void setBeId(Long beId) {
        this.beId = beId;
    }

    public String getDefaultBE() {
        return defaultBE;
    }

    public void setDefaultBE(String defaultBE) {
        this.defaultBE = defaultBE;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchTemplateToBe)) {
            return false;
        }
        SearchTemplateToBe other = (SearchTemplateToBe) o;
        return Objects.equals(id, other.id) && Objects.equals(searchTemplateId, other.searchTemplateId)
                && Objects.equals(beId, other.beId) && Objects.equals(defaultBE, other.defaultBE);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, searchTemplateId, beId, defaultBE);
    }
}
