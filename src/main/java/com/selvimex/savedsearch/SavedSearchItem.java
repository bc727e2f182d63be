package com.selvimex.savedsearch;

import java.util.List;

/**
 * The saved searches of one entity, as /generic/entity/templatesByEntity answers: the entity and
 * the user's templates for it.
 */
public class SavedSearchItem {

    private String entityName;
    private List<UserTemplate> userTemplates;

    public String getEntityName() {
        return entityName;
    }

    public void setEntityName(String entityName) {
        this.entityName = entityName;
    }

    public List<UserTemplate> getUserTemplates() {
        return userTemplates;
    }

    public void setUserTemplates(List<UserTemplate> userTemplates) {
        this.userTemplates = userTemplates;
    }
}
