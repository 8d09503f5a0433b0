package com.lantetro.consumer.dto;

/**
 * Marker interface with no members; the shown DTOs implement KafkaEvpsData instead.
 */
public interface EvpsData {
}
