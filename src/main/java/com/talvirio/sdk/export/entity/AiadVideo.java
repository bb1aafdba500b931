/*
 * Marks the app-facing entity for a loaded video; it carries only the placement id.
 */
package com.talvirio.sdk.export.entity;

public class AiadVideo extends AiadEntity {
}
