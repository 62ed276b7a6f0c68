/*
 * Package-private lookup contract for subscriber methods keyed by class. DEFAULT forwards both
 * calls unchanged to the static methods of SubscriberMethodFinder, so results on any input are
 * whatever those return.
 */
package com.android.vcamera.internal;

import java.util.Map;
import java.util.Set;

interface SubscriberFinder {

    Map<Class<?>, SubscriberMethod> findSubscriberMethods(Object subscriber);

    Map<Class<?>, Set<SubscriberHandler>> findAllSubscribers(Object subscription);

    SubscriberFinder DEFAULT = new SubscriberFinder() {
        @Override
        public Map<Class<?>, SubscriberMethod> findSubscriberMethods(Object subscriber) {
            return SubscriberMethodFinder.findSubscriberMethods(subscriber);
        }

        @Override
        public Map<Class<?>, Set<SubscriberHandler>> findAllSubscribers(Object subscription) {
            return SubscriberMethodFinder.findAllSubscribers(subscription);
        }
    };

}
