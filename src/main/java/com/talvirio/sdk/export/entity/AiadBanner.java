/*
 * Marks the app-facing entity for a loaded banner; it carries only the placement id.
 */
package com.talvirio.sdk.export.entity;

public class AiadBanner extends AiadEntity {
}
