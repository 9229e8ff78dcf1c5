/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk), which no registry here serves.
 * Only what the app's code uses is written here.
 */
package com.hihonor.push.sdk;

/**
 * A data (pass-through) message from the push server. This stand-in has no server, so none is ever
 * delivered.
 */
public class HonorPushDataMsg {
}
