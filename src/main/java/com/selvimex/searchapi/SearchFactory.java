package com.selvimex.searchapi;

/**
 * Hands out the search manager: the one MZSearchManagerImpl instance.
 */
public class SearchFactory {

    private SearchFactory() {
    }

    public static MZSearchManager getMZSearchManager() {
        return MZSearchManagerImpl.getMZSearchManager();
    }
}
