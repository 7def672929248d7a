/*
 * Role data the game submits; type 3 starts the polling for incomplete orders.
 */
package com.lt.sdk.base.model;

public class UserExtraData {
    private int dataType;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }
}
