/*
 * Names the scenes a role report can have; the request sends the constant's name, such as
 * "CREATE_ROLE".
 */
package com.fentato.sdk.constan;

/**
 * The scene of a role report.
 */
public enum UserUploadType {
    UNDEFINED, EXIT, OTHER, FACTION, UPGRADE, CREATE_ROLE, JOIN_SERVER
}
