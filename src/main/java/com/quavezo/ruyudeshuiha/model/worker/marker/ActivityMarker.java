package com.quavezo.ruyudeshuiha.model.worker.marker;

/**
 * Marker interface without methods.
 */
public interface ActivityMarker {
}
