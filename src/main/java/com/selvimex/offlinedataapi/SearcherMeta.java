package com.selvimex.offlinedataapi;

/**
 * The searcher metadata the backend sends for offline master data: one item per entity, each
 * with its attributes as key/value pairs (the "tableName" attribute names the offline table).
 */
public class SearcherMeta {

    private Item[] items;

    public Item[] getItems() {
        return items;
    }

    public void setItems(Item[] items) {
        this.items = items;
    }

    public static class Item {

        private String entityKey;
        private Attribute[] attributes;

        public String getEntityKey() {
            return entityKey;
        }

        public void setEntityKey(String entityKey) {
            this.entityKey = entityKey;
        }

        public Attribute[] getAttributes() {
            return attributes;
        }

        public void setAttributes(Attribute[] attributes) {
            this.attributes = attributes;
        }
    }

    public static class Attribute {

        private String key;
        private String value;

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
