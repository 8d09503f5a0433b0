package com.lantetro.consumer.dto;

/**
 * Marker interface with no members; the DTOs in this package implement KafkaEvpsData instead.
 */
public interface EvpsData {
}
