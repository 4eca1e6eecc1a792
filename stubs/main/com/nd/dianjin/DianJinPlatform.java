package com.nd.dianjin;

/**
 * Stand-in for the DianJin ad platform SDK, which no registry serves: only the member the game
 * calls, doing nothing, so that the game runs without the ad service.
 */
public class DianJinPlatform {

    public static void destroy() {
    }
}
