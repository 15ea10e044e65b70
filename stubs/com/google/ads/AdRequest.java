/*
 * Stand-in for the AdMob SDK's AdRequest, which no registry serves here: an empty request.
 */
package com.google.ads;

/**
 * Holds no options, unlike the SDK's request, which can carry keywords and test devices.
 */
public class AdRequest {
}
