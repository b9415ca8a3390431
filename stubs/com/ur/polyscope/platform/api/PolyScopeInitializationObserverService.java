package com.ur.polyscope.platform.api;

/**
 * Stand-in for the host's start-up observer: the host calls every registered one as its
 * initialization begins and ends.
 */
public interface PolyScopeInitializationObserverService {
    void onInitBegin();

    void onInitFinished();

    void onInitCrashed(Exception e);
}
