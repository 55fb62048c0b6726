/*
 * Stand-in for the Facebook Audience Network SDK, which no registry serves: the error that a
 * failed load reports.
 */
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the SDK's error object.
 */
public class b {
}
