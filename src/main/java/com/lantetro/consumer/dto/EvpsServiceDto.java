/*
 * Holds one evps-service record (service id, collection time text and vehicle number) with Lombok
 * accessors, builder, toString and both constructors.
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
public class EvpsServiceDto implements KafkaEvpsData {
    private String serviceId;
    private String clctDt;
    private String evNo;
}
