/*
 * Mutable record of one device connection: an identifier, a manufacturer code, marketing and model
 * names, a signal strength and a connection state code. Equality and hashCode use only the
 * identifier, so two records with the same identifier match in sets and maps whatever their other
 * fields hold.
 */
package com.android.vcamera.internal;

import java.util.Objects;

public class ConnectionState {

    /**
     * Stays 3 until setConnectionState is called.
     */
    private int connectionState = 3;

    /**
     * Every record starts with this same identifier, so fresh records compare equal to each other.
     */
    private String identifier = "";

    private int manufacturer = 0;

    private String marketingName = "";

    private String modelName = "";

    /**
     * Stays Integer.MIN_VALUE until setRssi is called.
     */
    private int rssi = Integer.MIN_VALUE;

    public ConnectionState() {
    }

    public int getConnectionState() {
        return this.connectionState;
    }

    public String getIdentifier() {
        return this.identifier;
    }

    public int getManufacturer() {
        return this.manufacturer;
    }

    public String getMarketingName() {
        return this.marketingName;
    }

    public String getModelName() {
        return this.modelName;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && this.getClass() == o.getClass()) {
            ConnectionState other = (ConnectionState) o;
            return Objects.equals(this.identifier, other.identifier);
        } else {
            return false;
        }
    }

    public int hashCode() {
        // Objects.hashCode gives 0 for a null identifier, which is consistent with Objects.equals
        // treating two nulls as equal.
        return Objects.hashCode(this.identifier);
    }

    public int getRssi() {
        return this.rssi;
    }

    public void setConnectionState(int connectionState) {
        this.connectionState = connectionState;
    }

    /**
     * Changes both hash and equality, so remove a record from any hashed collection before calling
     * this, or it can no longer be found there.
     */
    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public void setManufacturer(int manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMarketingName(String marketingName) {
        this.marketingName = marketingName;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    public String toString() {
        // The label is a fixed string, and each field is read through its getter.
        return "TVUHandheldDevice(manufacturer=" + this.getManufacturer() + ", identifier=" + this.getIdentifier() + ", modelName=" + this.getModelName() + ", marketingName=" + this.getMarketingName() + ", rssi=" + this.getRssi() + ", connectionState=" + this.getConnectionState() + ")";
    }
}
