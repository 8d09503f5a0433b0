/*
 * Holds a service id and a sequence number as a Lombok data object with builder and constructors,
 * typed as KafkaEvpsData.
 */
package com.lantetro.consumer.dto;

import com.lantetro.common.kafka.dto.KafkaEvpsData;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class EvpsNetPingDto implements KafkaEvpsData {
    private String serviceId;
    private Long sequenceNumber;
}
