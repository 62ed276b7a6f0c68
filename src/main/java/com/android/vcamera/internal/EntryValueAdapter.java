/*
 * Dispatcher that passes each entity, cast to NameRegistry.NameEntry, and its String argument to
 * NameRegistry.access$3300.
 */
package com.android.vcamera.internal;

class EntryValueAdapter extends ListenerDispatcher {

    final NameRegistry owner;

    EntryValueAdapter(NameRegistry registry) {
        super();
        owner = registry;
    }

    @Override
    protected void dispatchTo(Object entity, Object args) {

        NameRegistry.access$3300((NameRegistry.NameEntry) entity, (String) args);
    }
}
