package com.selvimex.pdimanager;

/**
 * Hands out the PDI services client: the one MZPDIManagerImpl instance.
 */
public class PdiFactory {

    private PdiFactory() {
    }

    public static MZPDIManager getMZPDIManager() {
        return MZPDIManagerImpl.getMZPDIManager();
    }
}
