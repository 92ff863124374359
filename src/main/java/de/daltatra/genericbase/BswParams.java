/*
 * Project name, group, version and service settings, kept as public static non-final strings that
 * any code can read or reassign at runtime.
 */
package de.daltatra.genericbase;

public class BswParams {
    public static String PROJECT_NAME = "Gecko";
    public static String PROJECT_GROUP = "de.daltatra.gecko";
    public static String PROJECT_VERSION = "2.1.2";
    public static String GOOGLE_GCM_ID = "YOUR_GCM_SENDER_ID";
    public static String GOOGLE_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
    public static String ASYNC_LOCALHOST = "localhost";
}
