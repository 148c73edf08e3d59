package com.welvavan.resource.filter;

/**
 * Marker interface for filter arguments. Specific filter hierarchies should extend this interface.
 */
public interface FilterArgs {
}
