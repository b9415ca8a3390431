/*
 * Bundle lifecycle hooks around one ServiceBinderImpl instance, which is shared by the OSGi
 * registration and an initialization observer. The binder that the injection framework loads is
 * therefore the same object that is later told to open and close the controller link. stop uses
 * both fields without checks, so it relies on start having run.
 */
package com.ur.polyscope.controllerinterface.internal.impl;

import com.ur.injection.ServicesBinder;
import com.ur.polyscope.platform.api.PolyScopeInitializationObserverService;

import org.osgi.framework.BundleActivator;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * Registers the controller interface services binder and starts the controller connection once
 * PolyScope initialization has finished.
 */
public class Activator implements BundleActivator {
    private ServiceRegistration registration;
    private ServiceBinderImpl serviceBinder;

    @Override
    public void start(BundleContext bundleContext) {
        serviceBinder = new ServiceBinderImpl();
        registration = bundleContext.registerService(ServicesBinder.class.getName(), serviceBinder, null);

        Observer observer = new Observer(serviceBinder);
        bundleContext.registerService(PolyScopeInitializationObserverService.class, observer, null);
    }

    @Override
    public void stop(BundleContext bundleContext) {
        // The connection is shut down first, while the binder is still registered; the binder
        // service is withdrawn only afterwards.
        serviceBinder.stopControllerConnection();
        registration.unregister();
    }

    private static final class Observer implements PolyScopeInitializationObserverService {
        private ServiceBinderImpl serviceBinder;

        private Observer(ServiceBinderImpl serviceBinder) {
            this.serviceBinder = serviceBinder;
        }

        @Override
        public void onInitBegin() {}

        @Override
        public void onInitFinished() {
            // startControllerConnection throws IllegalStateException if the binder's load has not
            // yet stored a builder by the time this callback fires.
            serviceBinder.startControllerConnection();
        }

        @Override
        public void onInitCrashed(Exception e) {}
    }
}
