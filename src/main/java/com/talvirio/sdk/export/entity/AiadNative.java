/*
 * Marks the app-facing entity for a loaded native ad; it carries only the placement id.
 */
package com.talvirio.sdk.export.entity;

public class AiadNative extends AiadEntity {
}
