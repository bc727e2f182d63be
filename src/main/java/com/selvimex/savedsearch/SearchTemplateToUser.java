package com.selvimex.savedsearch;

import java.io.Serializable;
import java.util.Objects;

/**
 * Links a saved search template to a user, and says whether it is that user's default search.
 */
public class SearchTemplateToUser implements Serializable {

    private static final long serialVersionUID = 1L;

    private Long id;
    private Long searchTemplateId;
    private Long userId;
    private String defaultUser;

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

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getDefaultUser() {
        return defaultUser;
    }

    public void setDefaultUser(String defaultUser) {
        this.defaultUser = defaultUser;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof SearchTemplateToUser)) {
            return false;
        }
        SearchTemplateToUser other = (SearchTemplateToUser) o;
        return Objects.equals(id, other.id) && Objects.equals(searchTemplateId, other.searchTemplateId)
                && Objects.equals(userId, other.userId) && Objects.equals(defaultUser, other.defaultUser);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, searchTemplateId, userId, defaultUser);
    }
}
