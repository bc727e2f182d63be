package com.selvimex.networkmanager;

/**
 * A Factory class to represent the actual instance of the NetworkManager. Clients can use this class
 * to get an instance of the NetworkManager instance
 *
 */
public class NetworkFactory {
    private static MZNetworkManager networkManager = null;

    /**
     * Builds the manager on the first call and returns that same object on every later call.
     */
    public static MZNetworkManager getNetworkManager() {
        if(networkManager == null){
            networkManager = new MZNetworkManagerImpl();
        }

        return networkManager;
    }
}
