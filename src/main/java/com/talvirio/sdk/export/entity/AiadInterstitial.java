/*
 * Marks the app-facing entity for a loaded interstitial; it carries only the placement id.
 */
package com.talvirio.sdk.export.entity;

public class AiadInterstitial extends AiadEntity {
}
