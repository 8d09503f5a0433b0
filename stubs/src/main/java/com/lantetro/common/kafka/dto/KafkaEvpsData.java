// Stand-in for the maker's shared library (com.lantetro.common.kafka.dto), which cannot be had here.
package com.lantetro.common.kafka.dto;

import com.lantetro.consumer.dto.EvpsData;

/**
 * Marker interface with no members.
 */
public interface KafkaEvpsData extends EvpsData {
}
